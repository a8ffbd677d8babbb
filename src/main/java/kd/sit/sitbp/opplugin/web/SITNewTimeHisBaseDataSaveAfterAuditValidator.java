/*
 * Validator for saving time-versioned base data. Entities whose history model type is
 * ONLY_ONE_EFFECT_VERSION are skipped entirely. For all others, every record must have an
 * effective date in bsed, and when both bsed and bsled are set, bsled must not fall before bsed.
 */
package kd.sit.sitbp.opplugin.web;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.service.history.HisModelCommonService;
import kd.hr.hbp.common.constants.history.HisModelConstants;
import kd.hr.hbp.common.constants.history.HisModelTypeEnum;
import kd.hr.hbp.common.model.history.HisModelEntityConfig;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 时间版基础数据保存新增校验器
 */
public class SITNewTimeHisBaseDataSaveAfterAuditValidator extends AbstractValidator implements HisModelConstants {

    @Override
    public void validate() {

        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        if (dataEntities.length == 0) {
            return;
        }

        // The history model config is read once, from the first record's entity type, and applies
        // to the whole batch.
        String                 entityNumber           = dataEntities[0].getDataEntity().getDataEntityType().getName();
        HisModelEntityConfig   hisModelEntityConfig   =
                HisModelCommonService.getInstance().getEntityConfigWithException(entityNumber);
        if (hisModelEntityConfig.getModelType() == HisModelTypeEnum.ONLY_ONE_EFFECT_VERSION){
            return;
        }

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            String errorMsg = validateStartDateNullForOp(data);
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                addErrorMessage(dataEntity, errorMsg);
            }
            // A record with no bsed already has its missing-date error, so the range check is
            // skipped and that record gets one error at most.
            if (data.getDate("bsed") == null) {
                continue;
            }
            errorMsg = validateDateRange(data);
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                addErrorMessage(dataEntity, errorMsg);
            }
        }

    }

    /**
     * 校验：变更生效方式
     * 操作时生效日期为空校验
     */
    public String validateStartDateNullForOp(DynamicObject version) {
        Date startDate = version.getDate("bsed");
        // Returns null when the date is present, which the caller reads as no error.
        return startDate == null ?
                ResManager.loadKDString("请填写生效日期。", "SITNewTimeHisBaseDataSaveAfterAuditValidator_0", "hrmp-hbp-business", new Object[0])
                : null;
    }

    /**
     * 生效日期和失效日期校验
     */
    public String validateDateRange(DynamicObject version) {
        Date startDate = version.getDate("bsed");
        Date endDate   = version.getDate("bsled");
        // Equal dates pass. A bsled one day before bsed fails. A missing date on either side also
        // passes this check.
        return (endDate != null && startDate != null && endDate.before(startDate)) ?
                ResManager.loadKDString("生效日期不能大于失效日期。", "SITNewTimeHisBaseDataSaveAfterAuditValidator_1",
                        "hrmp-hbp-business", new Object[0])
                : null;
    }

}
