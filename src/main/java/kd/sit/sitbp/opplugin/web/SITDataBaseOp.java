/*
 * Abstract base for operation plugins that gets the application ID used for permission checks by
 * passing itself and a fallback app number to SITPermissionServiceHelper.
 */
package kd.sit.sitbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;

public abstract class SITDataBaseOp extends AbstractOperationServicePlugIn {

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
