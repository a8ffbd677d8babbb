/* Stand-in for the host platform: the versions that a version save stored, and its errors by position. */
package kd.hr.hbp.common.model.history.param;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HisCreateVersionReturnData {

    private final List<DynamicObject> dataList;
    private final Map<Integer, String> errors;

    public HisCreateVersionReturnData(List<DynamicObject> dataList, Map<Integer, String> errors) {
        this.dataList = dataList;
        this.errors = errors;
    }

    public List<DynamicObject> getDataList() {
        return dataList;
    }

    /** The error of each object that was not saved, by its position in the saved array. */
    public Map<Integer, String> getErrors() {
        return errors;
    }
}
