// A stand-in for the host platform: deletes records from the in-memory store by primary key.
package kd.bos.servicehelper.operation;

import kd.bos.entity.MainEntityType;
import kd.bos.host.Store;

public class DeleteServiceHelper {

    public static int delete(MainEntityType type, Object[] pks) {
        int count = 0;
        for (Object pk : pks) {
            count += Store.delete(type.getName(), pk) ? 1 : 0;
        }
        return count;
    }
}
