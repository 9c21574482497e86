// A stand-in for the host platform: the editor of a combo field.
package kd.bos.form.field;

import java.util.List;

public class ComboEdit extends FieldEdit {

    private List<ComboItem> comboItems;

    public ComboEdit(String key) {
        super(key);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
