/*
 * Finds the TaxFileInfoService of an entity among the implementations that the modules on the
 * classpath declare in META-INF/services.
 */
package kd.sit.sitbp.common.model;

import java.util.ServiceLoader;

import kd.sit.sitbp.common.api.TaxFileInfoService;

public final class TaxFileInfoServiceFactory {

    /**
     * 获取实体的档案信息服务
     *
     * @param entityNumber 实体编码
     * @return 档案信息服务，没有则为 null
     */
    public static TaxFileInfoService byEntityNumber(String entityNumber) {
        for (TaxFileInfoService service : ServiceLoader.load(TaxFileInfoService.class)) {
            if (service.getEntityNumber().equals(entityNumber)) {
                return service;
            }
        }
        return null;
    }

}
