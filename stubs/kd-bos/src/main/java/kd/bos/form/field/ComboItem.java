// A stand-in for the host platform: an item shown by a combo editor.
package kd.bos.form.field;

public class ComboItem {

    private String value;
    private String caption;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
