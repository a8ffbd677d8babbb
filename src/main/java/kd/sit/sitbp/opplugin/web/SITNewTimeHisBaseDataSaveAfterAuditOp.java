/*
 * Save plugin for time-versioned base data. At transaction start it builds an object of the entity
 * named without "his" for each saved record, marks it status C, sets the current user and time as
 * creator and create time, and saves all of them in one call to BaseDataHisHelper.saveTimeVersion.
 * The history fields are loaded beforehand so the copies carry them.
 * SITNewTimeHisBaseDataSaveAfterAuditValidator checks the dates first. A code-200 response with
 * data stores the first new record's id in the option variable newPkId, and any returned data goes
 * to addErrorInfo with the source entities. The final message is set to the save-succeeded text.
 */
package kd.sit.sitbp.opplugin.web;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.constants.history.HisModelConstants;
import kd.hr.hbp.common.model.history.param.HisCreateVersionReturnData;
import kd.sit.sitbp.business.history.BaseDataHisHelper;
import kd.sit.sitbp.business.servicehelper.SITBaseDataHelper;

/**
 * 时间服基础数据新增、保存后，自动执行提交、审核
 *
 */
public final class SITNewTimeHisBaseDataSaveAfterAuditOp extends AbstractSITCommonAddErrorOpPlugin implements HisModelConstants {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {

        // These version, status and audit fields must be loaded so the copy made at transaction
        // start has them.
        List<String> hisFields = Stream.of("boid",
                "iscurrentversion",
                "bsed",
                "bsled",
                "firstbsed",
                "datastatus",
                "sourcevid",
                "entryboid",
                "hisversion",
                "status",
                "enable",
                "creator",
                "createtime",
                "modifier",
                "modifytime"
        ).collect(Collectors.toList());

        args.getFieldKeys().addAll(hisFields);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The date validator runs before the transaction, so records failing its checks never
        // reach the version save.
        args.addValidator(new SITNewTimeHisBaseDataSaveAfterAuditValidator());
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
        // The creator is an otherwise empty bos_user object that holds only the current user's ID.
        DynamicObject currUser = new HRBaseServiceHelper("bos_user").generateEmptyDynamicObject();
        currUser.set("id", RequestContext.get().getCurrUserId()); // 创建人

        // replace removes every occurrence of "his" in the entity name. For example, "abc_hisrate"
        // becomes "abc_rate".
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(objs[0].getDataEntityType().getName().replace("his", ""));
        List<DynamicObject>     newHisDys = new ArrayList<>(10);
        DynamicObject           hisDyn    = null;
        for (DynamicObject dynamicObject : objs) {

            hisDyn = serviceHelper.generateEmptyDynamicObject();
            SITBaseDataHelper.transferDynamicObject(dynamicObject, hisDyn, null, null);
            hisDyn.set("status", "C");
            hisDyn.set("creator", currUser);
            hisDyn.set("createtime", new Date());
            newHisDys.add(hisDyn);

        }
        // All converted records are sent together in a single save call.
        HrApiResponse<HisCreateVersionReturnData> res = BaseDataHisHelper.saveTimeVersion(newHisDys.toArray(new DynamicObject[0]), true);
        if (res != null) {
            // This requires code "200" and a non-empty data list. Only the first returned id is
            // kept, so a batch of several records records just one id.
            if ("200".equals(res.getCode()) && !CollectionUtils.isEmpty(res.getData().getDataList())) {
                getOption().setVariableValue("newPkId", res.getData().getDataList().get(0).getString("id"));
            }
            // Returned data is passed to addErrorInfo whenever present, even when the code is not
            // 200.
            HisCreateVersionReturnData data = res.getData();
            if (data != null) {
                addErrorInfo(data, objs, args);//填充界面
            }
        }
    }

    /**
     * 构建事务提交后处理
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // The message is always overwritten with the success text, even when addErrorInfo reported
        // errors earlier.
        this.getOperationResult()
                .setMessage(ResManager.loadKDString("保存成功。", "SITNewNonTimeHisBaseDataBlockSaveOp_0",
                        "sit-sitbp-opplugin", new Object[0]));
    }

}
