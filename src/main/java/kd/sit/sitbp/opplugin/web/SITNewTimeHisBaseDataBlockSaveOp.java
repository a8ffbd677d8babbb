/*
 * Save plugin for the popup form of time-versioned base data. Records are submitted and then
 * audited after the transaction ends, but only when the caller chose to make them effective
 * (option status C, no statusCancel) and the saved records are still in status A. Each step
 * reloads the records by ID and invokes the operation locally with interaction and permission
 * checks skipped. A failed result becomes KDBizException unless its message is empty or contains
 * the save-succeeded, cancelled or validation-error text. After the transaction, the result
 * message is set to the save-succeeded text.
 */
package kd.sit.sitbp.opplugin.web;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 时间服基础数据弹窗界面保存操作
 * <pre>
 *  时间服基础数据 弹窗界面选择生效方式进行保存，生效：自动提交、审核，暂存：状态为暂存
 * </pre>
 */
public final class SITNewTimeHisBaseDataBlockSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        DynamicObject[] dataCol = args.getDataEntities();
        // An empty or missing batch skips the whole effect step.
        if (dataCol == null || dataCol.length == 0) {
            return;
        }
        String statusCancelParam = getOption().getVariableValue("statusCancel", null);
        String statusParam = getOption().getVariableValue("status", null);
        // 已提示是否生效，取消之后，不执行提交和审核操作
        if (statusCancelParam == null && statusParam != null && "C".equals(statusParam)
                && "A".equals(dataCol[0].get("status"))) { // 生效后，执行提交
            // Only the first record's status is checked. When it is A, the whole batch is
            // submitted and audited.
            doSaveTimeHisEffect(dataCol, operateOption);
        }
    }

    /**
     * 生效后提交、审核时态版本数据
     *
     * @param dataCol 时态版本数据
     */
    private void doSaveTimeHisEffect(DynamicObject[] dataCol, OperateOption operateOption) {
        // 提交
        executeOp("submit", dataCol);
        // 审核
        executeOp("audit", dataCol);
    }

    /**
     * 发起指定操作
     */
    private void executeOp(String opName, DynamicObject[] dataCol) {
        if (dataCol == null || dataCol.length == 0) {
            return;
        }

        // The IDs go into a set, so duplicates collapse. The records are reloaded by ID so the
        // operation runs on freshly loaded objects instead of the in-memory entities.
        Set<Long> ids = Arrays.stream(dataCol).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        String entityNumber = dataCol[0].getDataEntityType().getName();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityNumber);
        QFilter filter = new QFilter("id", QCP.in, ids);
        final DynamicObject[] dys = helper.loadDynamicObjectArray(new QFilter[]{filter});

        // These variables are written onto the plugin's own operateOption, so they stay set on
        // that object after the call. The audit call writes the same values again.
        operateOption.setVariableValue("ignoreinteraction", String.valueOf(true));
        operateOption.setVariableValue("ishasright", String.valueOf(true));
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.toString(true));
        operateOption.setVariableValue("skipCheckSpecialDataPermission", Boolean.toString(true));
        operateOption.setVariableValue("OPERATE_SRC", "doSaveTimeHisEffect");

        // Audit runs only if the submit call returned without dealOperationResult throwing.
        OperationResult operationResult = new OperationServiceImpl().localInvokeOperation(opName, dys, operateOption);
        dealOperationResult(opName, operationResult);
    }

    /**
     * 处理操作结果
     *
     * @param opName          操作名称
     * @param operationResult 操作结果
     */
    private void dealOperationResult(String opName, OperationResult operationResult) {
        if (operationResult.isSuccess()) {
            return;
        }
        // When errors or validation infos exist, only the first one's message is raised.
        List<IOperateInfo> operateInfos = operationResult.getAllErrorOrValidateInfo();
        if (!CollectionUtils.isEmpty(operateInfos)) {
            throw new KDBizException(operateInfos.get(0).getMessage());
        }

        String successMsg =
                ResManager.loadKDString("保存成功。", "SITNewNonTimeHisBaseDataBlockSaveOp_0", "sit-sitbp-opplugin", new Object[0]);
        String cancelMsg = ResManager.loadKDString("取消了操作", "SITNewNonTimeHisBaseDataBlockSaveOp_1", "sit-sitbp-opplugin",
                new Object[0]);
        String validateMsg =
                ResManager.loadKDString("数据校验发现错误。", "EntityOperateService_11", "bos-mservice-operation", new Object[0]);
        String msg = operationResult.getMessage();
        // A failure whose message is empty, or contains the success, cancel or validation text, is
        // ignored and the save completes. For example, a result with no error infos and the
        // validation-error text returns silently.
        if (StringUtils.isEmpty(msg) || msg.contains(successMsg) || msg.contains(cancelMsg) || msg.contains(validateMsg)) {
            return;
        }
        throw new KDBizException(msg);
    }

    /**
     * 构建事务提交后处理
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        this.getOperationResult()
                .setMessage(ResManager.loadKDString("保存成功。", "SITNewNonTimeHisBaseDataBlockSaveOp_0",
                        "sit-sitbp-opplugin", new Object[0]));
    }

}
