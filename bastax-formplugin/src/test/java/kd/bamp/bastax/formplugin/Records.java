/*
 * Shared helpers for form plugin tests that save records built from key/value pairs and build list
 * parameters for an entity.
 */
package kd.bamp.bastax.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Test data: records saved to the stand-in store, and list parameters. */
public final class Records {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private Records() {
    }

    /**
     * Keys and values alternate, so the count must be even. The saved object is returned so a test
     * can read its fields back.
     */
    public static DynamicObject save(String entity, Object... pairs) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            record.set((String) pairs[i], pairs[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    /**
     * Sets only the bill form, so every other display option is left as the ListShowParameter
     * default.
     */
    public static ListShowParameter list(String entity) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(entity);
        return parameter;
    }
}
