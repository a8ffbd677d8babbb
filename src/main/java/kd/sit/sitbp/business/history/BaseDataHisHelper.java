/*
 * Time-versioned base data helper. getSelectProperties lists an entity's properties for a query.
 * saveTimeVersion stores objects as new time versions of their business objects (boid): an object
 * without a boid starts its own, one whose boid has no stored version is reported by its position.
 */
package kd.sit.sitbp.business.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.history.param.HisCreateVersionReturnData;

public final class BaseDataHisHelper {

    /**
     * 获取实体的查询字段
     *
     * @param entityName 实体
     * @return 以逗号分隔的属性名
     */
    public static String getSelectProperties(String entityName) {
        return new HRBaseServiceHelper(entityName).generateEmptyDynamicObject().getDataEntityType().getProperties()
                .stream().map(IDataEntityProperty::getName).collect(Collectors.joining(","));
    }

    /**
     * 保存时态版本
     *
     * @param versions         版本数据
     * @param isCurrentVersion 保存的版本是否成为当前版本
     * @return code 200：全部保存；data：保存的版本和按位置的错误
     */
    public static HrApiResponse<HisCreateVersionReturnData> saveTimeVersion(DynamicObject[] versions,
            boolean isCurrentVersion) {
        List<DynamicObject> saved = new ArrayList<>(versions.length);
        Map<Integer, String> errors = new HashMap<>(16);
        for (int i = 0; i < versions.length; i++) {
            DynamicObject version = versions[i];
            HRBaseServiceHelper helper = new HRBaseServiceHelper(version.getDataEntityType().getName());
            long boid = version.getLong("boid");
            DynamicObject[] stored = helper.loadDynamicObjectArray(new QFilter[]{new QFilter("boid", QCP.equals, boid)});
            if (boid != 0L && stored.length == 0) {
                errors.put(i, ResManager.loadKDString("业务数据%s没有已保存的版本。", "BaseDataHisHelper_0",
                        "sit-sitbp-business", boid));
                continue;
            }
            if (isCurrentVersion) {
                for (DynamicObject old : stored) {
                    old.set("iscurrentversion", false);
                    helper.saveOne(old);
                }
                version.set("iscurrentversion", true);
            }
            version.set("id", null);
            helper.saveOne(version);
            if (boid == 0L) {
                version.set("boid", version.getLong("id"));
                helper.saveOne(version);
            }
            saved.add(version);
        }
        return new HrApiResponse<>(errors.isEmpty() ? "200" : "500", new HisCreateVersionReturnData(saved, errors));
    }

}
