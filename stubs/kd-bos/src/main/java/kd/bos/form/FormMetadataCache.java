// A stand-in for the host platform: form configurations from the metadata.
package kd.bos.form;

public class FormMetadataCache {

    public static FormConfig getListFormConfig(String entityNumber) {
        return null;
    }
}
