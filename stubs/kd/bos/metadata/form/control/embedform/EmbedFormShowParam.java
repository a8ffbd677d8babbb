/* Stand-in for the host platform: which entity an embedded form shows and the field that joins it. */
package kd.bos.metadata.form.control.embedform;

public class EmbedFormShowParam {

    private final String refEntityNumber;
    private final String refModelType;
    private final String rightJoinField;

    public EmbedFormShowParam(String refEntityNumber, String refModelType, String rightJoinField) {
        this.refEntityNumber = refEntityNumber;
        this.refModelType = refModelType;
        this.rightJoinField = rightJoinField;
    }

    public String getRefEntityNumber() {
        return refEntityNumber;
    }

    public String getRefModelType() {
        return refModelType;
    }

    public String getRightJoinField() {
        return rightJoinField;
    }
}
