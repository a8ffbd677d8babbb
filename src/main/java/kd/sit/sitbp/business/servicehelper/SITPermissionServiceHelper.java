/*
 * Gives plugins and validators the application ID that permission checks use: the one that the
 * operation's option carries in checkRightAppId, or the caller's default.
 */
package kd.sit.sitbp.business.servicehelper;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.validate.AbstractValidator;

public final class SITPermissionServiceHelper {

    /**
     * 获取操作插件的校验应用ID
     *
     * @param plugIn       操作插件
     * @param defaultAppId 默认应用编号
     * @return 校验应用ID
     */
    public static String getCheckRightAppId(AbstractOperationServicePlugIn plugIn, String defaultAppId) {
        return plugIn.getOption().getVariableValue("checkRightAppId", defaultAppId);
    }

    /**
     * 获取校验器的校验应用ID
     *
     * @param validator    校验器
     * @param defaultAppId 默认应用编号
     * @return 校验应用ID
     */
    public static String getCheckRightAppId(AbstractValidator validator, String defaultAppId) {
        return validator.getOption().getVariableValue("checkRightAppId", defaultAppId);
    }

}
