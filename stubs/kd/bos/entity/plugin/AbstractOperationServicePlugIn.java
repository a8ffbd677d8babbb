/* Stand-in for the host platform: the base of operation plugins, with the events that the host calls in turn. */
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {

    protected OperateOption operateOption;
    private OperationResult operationResult;

    /** Called by the host before the first event. */
    public void initialize(OperateOption option, OperationResult result) {
        this.operateOption = option;
        this.operationResult = result;
    }

    public OperateOption getOption() {
        return operateOption;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void onPreparePropertys(PreparePropertysEventArgs args) {
    }

    public void onAddValidators(AddValidatorsEventArgs args) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs args) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
    }
}
