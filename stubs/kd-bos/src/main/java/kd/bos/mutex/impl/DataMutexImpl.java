// A stand-in for the host platform: reads the edit locks on data.
package kd.bos.mutex.impl;

import java.util.Map;

public class DataMutexImpl {

    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        return null;
    }
}
