/* Stand-in for the host platform: a form item that embeds another entity's form. */
package kd.bos.metadata.form.control.embedform;

public class EmbedFormAp {

    private final EmbedFormShowParam showParam;

    public EmbedFormAp(EmbedFormShowParam showParam) {
        this.showParam = showParam;
    }

    public EmbedFormShowParam getShowParam() {
        return showParam;
    }
}
