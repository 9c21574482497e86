// A stand-in for the host platform: the editor of an admin division field.
package kd.bos.form.field;

public class AdminDivisionEdit extends FieldEdit {

    public AdminDivisionEdit(String key) {
        super(key);
    }
}
