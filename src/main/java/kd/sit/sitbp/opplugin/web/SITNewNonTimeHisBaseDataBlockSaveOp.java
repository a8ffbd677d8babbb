/*
 * Save plugin for the popup form of non-time-versioned base data. When the caller's option
 * variable status is C, every saved entity's status is set to C before the transaction runs.
 * Otherwise the entered status is kept. After the transaction, the result message is replaced with
 * a localized save-succeeded text.
 */
package kd.sit.sitbp.opplugin.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 非时间版基础数据弹窗界面保存操作
 * <pre>
 *  非时间版基础数据 弹窗界面选择生效方式进行保存，生效：状态为已审核。暂存：状态为暂存
 * </pre>
 */
public final class SITNewNonTimeHisBaseDataBlockSaveOp extends AbstractOperationServicePlugIn {

    /**
     * 构建事务前处理
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        // 基础数据
        DynamicObject[] dataEntities = args.getDataEntities();
        if (dataEntities == null) {
            return;
        }

        String statusParam = getOption().getVariableValue("status", null);
        // A missing value, or any value other than C, leaves the entities' statuses as they are.
        if (statusParam != null && "C".equals(statusParam)) {
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("status", "C");
            }
        }
    }

    /**
     * 构建事务提交后处理
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // The message is overwritten whatever the earlier steps reported.
        this.getOperationResult()
                .setMessage(ResManager.loadKDString("保存成功。", "SITNewNonTimeHisBaseDataBlockSaveOp_0",
                        "sit-sitbp-opplugin", new Object[0]));
    }

}
