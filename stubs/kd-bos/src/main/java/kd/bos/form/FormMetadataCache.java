// A stand-in for the host platform: form configurations from the metadata.
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;

public class FormMetadataCache {

    /** The entity's list configuration, from the "f7ListForm" of its metadata; null where it names none. */
    public static FormConfig getListFormConfig(String entityNumber) {
        JSONObject meta = EntityMetadataCache.read(entityNumber);
        return meta == null || meta.getString("f7ListForm") == null ? null : new FormConfig(meta.getString("f7ListForm"));
    }
}
