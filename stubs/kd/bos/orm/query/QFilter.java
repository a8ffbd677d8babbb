/* Stand-in for the host platform: a query filter, conditions joined by and. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp, value});
        return this;
    }

    /** A property holding a referenced object compares by that object's id. */
    public boolean test(DynamicObject record) {
        for (Object[] condition : conditions) {
            Object value = record.get((String) condition[0]);
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).get("id");
            }
            boolean match = QCP.in.equals(condition[1]) ? ((Collection<?>) condition[2]).contains(value)
                    : Objects.equals(value, condition[2]);
            if (!match) {
                return false;
            }
        }
        return true;
    }
}
