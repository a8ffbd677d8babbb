/*
 * Base data helper: copies the values of one record into another of the same or a related entity
 * type, property by property.
 */
package kd.sit.sitbp.business.servicehelper;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public final class SITBaseDataHelper {

    /**
     * 复制基础数据
     *
     * @param source       源数据
     * @param target       目标数据，复制其实体中源实体也有的属性
     * @param excludeProps 不复制的属性，null 不排除
     * @param includeProps 只复制的属性，null 不限制
     */
    public static void transferDynamicObject(DynamicObject source, DynamicObject target, Set<String> excludeProps,
            Set<String> includeProps) {
        Set<String> sourceProps = source.getDataEntityType().getProperties().stream().map(IDataEntityProperty::getName)
                .collect(Collectors.toSet());
        for (IDataEntityProperty prop : target.getDataEntityType().getProperties()) {
            String name = prop.getName();
            if (sourceProps.contains(name) && (excludeProps == null || !excludeProps.contains(name))
                    && (includeProps == null || includeProps.contains(name))) {
                target.set(name, source.get(name));
            }
        }
    }

}
