/*
 * Operation plugin for non-time-versioned base data. It first asks for the bsed and bsled fields
 * to be loaded with the entities. At transaction start it builds a fresh empty object of the same
 * entity type for each record, fills it from that record through
 * SITBaseDataHelper.transferDynamicObject, sets its status to C and saves it. After the transaction
 * it sets a localized save-succeeded message.
 */
package kd.sit.sitbp.opplugin.web;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.business.servicehelper.SITBaseDataHelper;

/**
 * 非时间版基础数据新增、保存后处理
 *
 */
public class SITNewNonTimeHisBaseDataSaveAfterAuditOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {

        List<String> fieldKeys = args.getFieldKeys();
        // Adding these keys makes the date fields available on the entities this plugin receives.
        fieldKeys.add("bsed");
        fieldKeys.add("bsled");
    }

    /**
     * 构建事务前处理
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] objs = args.getDataEntities();
        if (objs == null) {
            return;
        }
        // A single helper is built from the first entity's type and serves the whole batch.
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(objs[0].getDataEntityType().getName());
        DynamicObject hisDyn = null;
        for (DynamicObject dynamicObject : objs) {

            // A new target object is made for each record. The two null arguments are passed to
            // transferDynamicObject unchanged.
            hisDyn = serviceHelper.generateEmptyDynamicObject();
            SITBaseDataHelper.transferDynamicObject(dynamicObject, hisDyn, null, null);
            hisDyn.set("status", "C");
            serviceHelper.saveOne(hisDyn);
        }

    }

    /**
     * 构建事务提交后处理
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        OperationResult operationResult = this.getOperationResult();
        operationResult.setMessage(
                ResManager.loadKDString("保存成功。", "SITNewNonTimeHisBaseDataBlockSaveOp_0", "sit-sitbp-opplugin", new Object[0]));
    }

}
