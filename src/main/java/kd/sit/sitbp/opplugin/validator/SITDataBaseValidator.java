/*
 * Abstract base for operation validators that gets the application ID used for permission checks
 * by passing itself and a fallback app number to SITPermissionServiceHelper.
 */
package kd.sit.sitbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

public abstract class SITDataBaseValidator extends AbstractValidator {

	/**
	 * 获取校验应用ID
	 *
	 * @param defaultAppId 默认应用编号
	 * @return 校验应用ID
	 */
	protected String getCheckRightAppId(String defaultAppId) {
		return SITPermissionServiceHelper.getCheckRightAppId(this, defaultAppId);
	}

}
