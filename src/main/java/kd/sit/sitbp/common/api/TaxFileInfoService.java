/*
 * The information service of a tax or social-insurance file entity, provided by the module that
 * owns the entity and found through TaxFileInfoServiceFactory.
 */
package kd.sit.sitbp.common.api;

public interface TaxFileInfoService {

    /**
     * @return 服务的档案实体编码
     */
    String getEntityNumber();

}
