// A stand-in for the host platform: the record cache of an entity; keeps the keys it evicted for a run to read.
package kd.bos.orm.datamanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.entity.MainEntityType;

public class DataEntityCacheManager {

    private static final List<Object> EVICTED = Collections.synchronizedList(new ArrayList<>());

    public DataEntityCacheManager(MainEntityType type) {
    }

    public void removeByPrimaryKey(Object[] pks) {
        EVICTED.addAll(Arrays.asList(pks));
    }

    /** Every key evicted so far (the host's own use, for a run). */
    public static List<Object> evicted() {
        return EVICTED;
    }
}
