/* Stand-in for the host platform: the result of an operation, failed once any record has an error. */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class OperationResult {

    private final List<IOperateInfo> allErrorOrValidateInfo = new ArrayList<>();
    private String message;

    public boolean isSuccess() {
        return allErrorOrValidateInfo.isEmpty();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return allErrorOrValidateInfo;
    }

    public void addErrorInfo(DynamicObject dataEntity, String errorMessage) {
        allErrorOrValidateInfo.add(new IOperateInfo() {
            @Override
            public String getMessage() {
                return errorMessage;
            }

            @Override
            public DynamicObject getDataEntity() {
                return dataEntity;
            }
        });
    }
}
