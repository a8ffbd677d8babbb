/* Stand-in for the host platform: the history-model configs that the host declared for its entities. */
package kd.hr.hbp.business.service.history;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.model.history.HisModelEntityConfig;

public class HisModelCommonService {

    private static final HisModelCommonService INSTANCE = new HisModelCommonService();

    private final Map<String, HisModelEntityConfig> configs = new HashMap<>();

    public static HisModelCommonService getInstance() {
        return INSTANCE;
    }

    public void register(String entityNumber, HisModelEntityConfig config) {
        configs.put(entityNumber, config);
    }

    public HisModelEntityConfig getEntityConfigWithException(String entityNumber) {
        HisModelEntityConfig config = configs.get(entityNumber);
        if (config == null) {
            throw new KDBizException(entityNumber + " has no history model config");
        }
        return config;
    }
}
