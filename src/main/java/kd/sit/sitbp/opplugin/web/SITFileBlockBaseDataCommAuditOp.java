/*
 * After a file record's operation transaction ends, this plugin moves the records of related
 * entities forward so they match the file. Records in status A are submitted and then audited, and
 * records in status B are audited. findFileDetailRelateEntity reads the runtime metadata of the
 * matching file-detail form and collects the entity number, model type and join field of each
 * embedded form. auditFileRelateData then uses the join field to select each related entity's
 * records by the file IDs or the employee IDs of the processed batch. A failed submit or audit
 * throws KDBizException, which stops all remaining passes.
 */
package kd.sit.sitbp.opplugin.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;
import kd.bos.metadata.form.control.embedform.EmbedFormShowParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.business.history.BaseDataHisHelper;
import kd.sit.sitbp.common.api.TaxFileInfoService;
import kd.sit.sitbp.common.model.TaxFileInfoServiceFactory;

/**
 * @Description: 文件夹关联的基础数据审核签结束操作插件
 **/
public final class SITFileBlockBaseDataCommAuditOp extends AbstractOperationServicePlugIn {

    /**
     * 文件夹关联的基础数据联动：
     *
     *<pre>
     *  暂存的数据先提交再审核，
     *  已提交的数据审核
     *</pre>
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        DynamicObject[] objs = args.getDataEntities();
        if (objs == null) {
            return;
        }
        // Every entity in the batch is assumed to share the first one's type, and that type
        // decides which file-detail form is read.
        String entityName = objs[0].getDataEntityType().getName();
        List<Map<String, Object>> relateEntitys = findFileDetailRelateEntity(entityName);
        if (CollectionUtils.isEmpty(relateEntitys)) {
            return;
        }
        // Both ID lists are built from the whole batch. The join field of each related entity
        // later decides which list is used as the filter.
        List<Long> fileIds = Arrays.stream(objs).map(obj -> obj.getLong("id")).collect(Collectors.toList());
        List<Long> employeeIds = Arrays.stream(objs).map(obj -> obj.getLong("employee.id")).collect(Collectors.toList());
        for (Map<String, Object> conf : relateEntitys) {
            // The A pass runs first. The B pass then queries by status again, so it sees whatever
            // the A pass left in status B.
            auditFileRelateData(fileIds, employeeIds, conf, "A"); //提交操作的联动
            auditFileRelateData(fileIds, employeeIds, conf, "B"); //审核操作的联动
        }
    }

    /**
     * 获取文件夹关联的实体
     *
     * @param entityName 基础数据实体
     * @return 文件夹关联的实体
     */
    public List<Map<String, Object>> findFileDetailRelateEntity(String entityName) {
        // Every entity other than hcsi_sinsurfile falls back to the itc_taxbase form.
        String fileDetailEntityName = "itc_taxbase";
        if ("hcsi_sinsurfile".equals(entityName)) {
            fileDetailEntityName = "hcsi_filebase"; //社保文件底稿
        }
        FormMetadata entMetadata = (FormMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(fileDetailEntityName, MetaCategory.Form), MetaCategory.Form);
        List<Map<String, Object>> relateEntitys = new ArrayList<>(10);
        // This is a raw list of form items, and only EmbedFormAp items contribute entries.
        List items = entMetadata.getItems();
        for (Object item : items) {
            if (item instanceof EmbedFormAp) {
                EmbedFormAp embedFormAp = (EmbedFormAp) item;
                EmbedFormShowParam showParam = embedFormAp.getShowParam();
                // The keys entityNumber, modelType and rightJoinField are the ones
                // auditFileRelateData reads back.
                Map<String, Object> map = new HashMap<>(16);
                map.put("entityNumber", showParam.getRefEntityNumber());
                map.put("modelType", showParam.getRefModelType());
                map.put("rightJoinField", showParam.getRightJoinField());
                TaxFileInfoService infoService = TaxFileInfoServiceFactory.byEntityNumber(showParam.getRefEntityNumber());
                // The map is built before this check but is dropped for excluded entities, so only
                // embedded entities without a TaxFileInfoService that are not dynamic forms are
                // returned.
                if (infoService != null || "DynamicFormModel".equals(showParam.getRefModelType())) {
                    // 引用的实体有档案信息服务，或者引用的是动态表单，就跳过
                    continue;
                }
                relateEntitys.add(map);
            }
        }
        return relateEntitys;
    }

    /**
     * 文件夹关联数据审核
     *
     * @param fileIds     ids
     * @param employeeIds employeeIds
     * @param conf        conf
     * @param status      status  A：暂存-提交   B:提交-审核
     */
    private void auditFileRelateData(List<Long> fileIds, List<Long> employeeIds, Map<String, Object> conf, String status) {
        String pageNumber = String.valueOf(conf.get("entityNumber"));
        // The ".id" suffix is stripped so the join field can be used as a filter field. For
        // example, "employee.id" becomes "employee".
        String mainPropKey = Objects.toString(conf.get("rightJoinField"), "").replace(".id", "");
        // A key containing "employee" selects type 2, which filters by employee IDs. Any other key
        // selects type 1, which filters by file IDs. For example, "taxfile.id" becomes "taxfile",
        // type 1, and is matched against fileIds.
        String dataQueryType = mainPropKey.contains("employee") ? "2" : "1";
        if (mainPropKey == null || mainPropKey.trim().length() == 0) {
            return;
        }
        final HRBaseServiceHelper tmpSerHelper = new HRBaseServiceHelper(pageNumber);
        // An empty object is generated only to inspect the entity type's properties for a field
        // named status.
        Optional<IDataEntityProperty> statusProp = tmpSerHelper.generateEmptyDynamicObject().getDataEntityType().getProperties()
                .stream().filter(prop -> "status".equals(prop.getName())).findAny();
        // 有些实体只有启停状态字段，没有status 字段，这里判断一下，排除掉。
        if (!statusProp.isPresent()) {
            return;
        }
        // Only records whose status equals the pass code (A or B) are picked up.
        QFilter tmpFilter = new QFilter("status", QCP.equals, status);
        if ("1".equals(dataQueryType)) {
            tmpFilter.and(mainPropKey, QCP.in, fileIds);
        } else if ("2".equals(dataQueryType)) {
            tmpFilter.and(mainPropKey, QCP.in, employeeIds);
        }

        // The selected fields come from BaseDataHisHelper for this entity. The records found are
        // the ones passed to the operations below.
        DynamicObject[] dataArr = tmpSerHelper.query(BaseDataHisHelper.getSelectProperties(tmpSerHelper.getEntityName()),
                new QFilter[]{tmpFilter});
        if (dataArr == null || dataArr.length == 0) {
            return;
        }

        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operate = OperateOption.create();
        // One option object, with permission checks skipped, is reused for both the submit and the
        // audit call.
        operate.setVariableValue("ishasright", String.valueOf(true));
        operate.setVariableValue("skipCheckDataPermission", Boolean.toString(true));
        operate.setVariableValue("skipCheckSpecialDataPermission", Boolean.toString(true));

        if ("A".equals(status)) { // 只有是暂存（A）才需要提交
            // Only the A pass submits. Submit must succeed before audit, or the whole operation
            // fails with the submit message.
            OperationResult opResultSubmit = opImpl.localInvokeOperation("submit", dataArr, operate);
            if (!opResultSubmit.isSuccess()) {
                throw new KDBizException(opResultSubmit.getMessage());
            }
        }
        // The same queried array is audited: after the submit in the A pass, or on its own in the
        // B pass.
        OperationResult opResultAudit = opImpl.localInvokeOperation("audit", dataArr, operate);
        if (!opResultAudit.isSuccess()) {
            throw new KDBizException(opResultAudit.getMessage());
        }

    }


}
