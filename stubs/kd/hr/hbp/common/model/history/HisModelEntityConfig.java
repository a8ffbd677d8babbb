/* Stand-in for the host platform: an entity's history-model config. */
package kd.hr.hbp.common.model.history;

import kd.hr.hbp.common.constants.history.HisModelTypeEnum;

public class HisModelEntityConfig {

    private final HisModelTypeEnum modelType;

    public HisModelEntityConfig(HisModelTypeEnum modelType) {
        this.modelType = modelType;
    }

    public HisModelTypeEnum getModelType() {
        return modelType;
    }
}
