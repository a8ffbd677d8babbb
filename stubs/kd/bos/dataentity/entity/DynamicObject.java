/* Stand-in for the host platform: a record of an entity type, its values held by property name. */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDBizException;

public class DynamicObject {

    private final DynamicObjectType dataEntityType;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public DynamicObjectType getDataEntityType() {
        return dataEntityType;
    }

    /** A dotted name such as employee.id reads through the referenced object. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(checkProperty(name));
        }
        Object ref = get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        values.put(checkProperty(name), value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    private String checkProperty(String name) {
        if (dataEntityType.getProperties().stream().noneMatch(prop -> prop.getName().equals(name))) {
            throw new KDBizException(dataEntityType.getName() + " has no property " + name);
        }
        return name;
    }
}
