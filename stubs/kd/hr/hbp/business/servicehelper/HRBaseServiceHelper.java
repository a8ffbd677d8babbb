/* Stand-in for the host platform: the in-memory table of an entity, of the type that the host declared. */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
    private static long lastId = 100000L;

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Declares an entity type with an empty table. */
    public static void declare(String entityName, String... propertyNames) {
        TYPES.put(entityName, new DynamicObjectType(entityName, propertyNames));
        TABLES.put(entityName, new LinkedHashMap<>());
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(TYPES.get(entityName));
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return find(filters, Arrays.asList(selectProperties.split(",")));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return find(filters, propertyNames());
    }

    /** Gives a record without an id a new one and stores a copy of it. */
    public void saveOne(DynamicObject record) {
        if (record.getLong("id") == 0L) {
            // Ids come from an in-memory counter that starts above 100000, not from the platform's
            // id generator.
            record.set("id", ++lastId);
        }
        TABLES.get(entityName).put(record.getLong("id"), copy(record, propertyNames()));
    }

    private Collection<String> propertyNames() {
        return TYPES.get(entityName).getProperties().stream().map(IDataEntityProperty::getName)
                .collect(Collectors.toList());
    }

    private DynamicObject[] find(QFilter[] filters, Collection<String> properties) {
        return TABLES.get(entityName).values().stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .map(record -> copy(record, properties)).toArray(DynamicObject[]::new);
    }

    private DynamicObject copy(DynamicObject record, Collection<String> properties) {
        DynamicObject copy = generateEmptyDynamicObject();
        properties.forEach(property -> copy.set(property, record.get(property)));
        return copy;
    }
}
