// A stand-in for the host platform: saves records to the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.host.Store;

public class SaveServiceHelper {

    public static Object[] save(MainEntityType type, Object[] dataEntities) {
        for (Object entity : dataEntities) {
            Store.save(type.getName(), (DynamicObject) entity);
        }
        return dataEntities;
    }

    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject entity : dataEntities) {
            Store.save(entity.getDataEntityType().getName(), entity);
        }
        return dataEntities;
    }

    public static void update(DynamicObject dataEntity) {
        save(new DynamicObject[]{dataEntity});
    }

    public static void update(DynamicObject[] dataEntities) {
        save(dataEntities);
    }
}
