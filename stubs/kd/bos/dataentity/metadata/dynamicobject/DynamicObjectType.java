/* Stand-in for the host platform: an entity type, its name and its properties. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObjectType {

    private final String name;
    private final List<IDataEntityProperty> properties = new ArrayList<>();

    public DynamicObjectType(String name, String... propertyNames) {
        this.name = name;
        for (String propertyName : propertyNames) {
            // These properties have only a name, unlike the platform's typed properties.
            properties.add(() -> propertyName);
        }
    }

    public String getName() {
        return name;
    }

    public List<IDataEntityProperty> getProperties() {
        return properties;
    }
}
