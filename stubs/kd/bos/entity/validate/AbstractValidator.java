/* Stand-in for the host platform: the base of validators, run by the host before an operation's transaction. */
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities;
    private OperateOption option;
    private OperationResult operationResult;

    /** Called by the host before validate. */
    public void initialize(ExtendedDataEntity[] dataEntities, OperateOption option, OperationResult result) {
        this.dataEntities = dataEntities;
        this.option = option;
        this.operationResult = result;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    protected void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        operationResult.addErrorInfo(dataEntity.getDataEntity(), message);
    }
}
