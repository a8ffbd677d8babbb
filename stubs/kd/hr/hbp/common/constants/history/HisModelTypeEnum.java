/* Stand-in for the host platform: the history models, one effective version or several time versions. */
package kd.hr.hbp.common.constants.history;

public enum HisModelTypeEnum {
    ONLY_ONE_EFFECT_VERSION,
    TIME_VERSIONS
}
