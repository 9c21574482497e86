// A stand-in for the host platform: a column of a list: its key and the field path it shows.
package kd.bos.list;

public class ListColumn implements IListColumn {

    private final String listFieldKey;
    private final String fieldPath;

    public ListColumn(String listFieldKey, String fieldPath) {
        this.listFieldKey = listFieldKey;
        this.fieldPath = fieldPath;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    public String getFieldPath() {
        return fieldPath;
    }
}
