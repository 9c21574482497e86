// A stand-in for the host platform: a query condition, evaluated here on records in memory.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    /** The properties of this filter and of those joined to it (the host's own use). */
    public List<String> getProperties() {
        List<String> properties = new ArrayList<>();
        properties.add(property);
        for (Object[] nest : nests) {
            properties.addAll(((QFilter) nest[1]).getProperties());
        }
        return properties;
    }

    /** Whether a record meets this filter and those joined to it, in their order (the host's own use). */
    public boolean test(DynamicObject record) {
        boolean result = matches(record);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(record);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(DynamicObject record) {
        for (Object found : record.values(property)) {
            if (compare(normalize(found))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each operator is checked here in memory against the normalized text of each value a record
     * holds, whereas the platform turns a QFilter into SQL for the database to evaluate.
     */
    private boolean compare(Object actual) {
        switch (cp) {
            case "=":
                return actual != null && actual.equals(normalize(value));
            case "!=":
            case "<>":
                return !Objects.equals(actual, normalize(value));
            case "in":
                return values().contains(actual);
            case "not in":
                return !values().contains(actual);
            case "like":
                return actual != null && actual.toString().matches(
                        normalize(value).toString().replace(".", "\\.").replace("%", ".*").replace("_", "."));
            case "is null":
                return actual == null || "".equals(actual);
            case "is not null":
                return actual != null && !"".equals(actual);
            default:
                return actual != null && order(actual, normalize(value));
        }
    }

    /**
     * Compares as decimals when both texts parse as numbers, and otherwise as strings in character
     * order, rather than by the column's type in the database as the platform does.
     */
    private boolean order(Object actual, Object expected) {
        int sign;
        try {
            sign = new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        } catch (NumberFormatException e) {
            sign = actual.toString().compareTo(expected.toString());
        }
        switch (cp) {
            case ">":
                return sign > 0;
            case "<":
                return sign < 0;
            case ">=":
                return sign >= 0;
            default:
                return sign <= 0;
        }
    }

    private List<Object> values() {
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
        List<Object> normalized = new ArrayList<>();
        for (Object item : items) {
            normalized.add(normalize(item));
        }
        return normalized;
    }

    /** A value as compared: true/false as "1"/"0", a number as its text, a record as its id. */
    public static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean || "true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean(value.toString()) ? "1" : "0";
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.size() + " more");
    }
}
