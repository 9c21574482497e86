// A stand-in for the host platform: edits a formula expression field at its cursor, through setValue.
package kd.bos.designer.botp;

import kd.bos.form.IFormView;

public class FormulaEditHelper {

    /** Where the helper left the cursor while the text is as it left it; after typing, the end. */
    private static int cursor(IFormView view, String fieldKey, String text) {
        boolean left = text.equals(view.getPageCache().get("formula.text." + fieldKey));
        return left ? Integer.parseInt(view.getPageCache().get("formula.cursor." + fieldKey)) : text.length();
    }

    private static String text(IFormView view, String fieldKey) {
        Object value = view.getModel().getValue(fieldKey);
        return value == null ? "" : value.toString();
    }

    /** Inserts the text at the field's cursor and moves the cursor behind it. */
    public static void insertExpression(IFormView view, String controlKey, String fieldKey, String text) {
        String expression = text(view, fieldKey);
        int cursor = cursor(view, fieldKey, expression);
        view.getModel().setValue(fieldKey, expression.substring(0, cursor) + text + expression.substring(cursor));
        setCursorIndex(view, fieldKey, cursor + text.length());
    }

    public static void setCursorIndex(IFormView view, String fieldKey, int index) {
        view.getPageCache().put("formula.cursor." + fieldKey, String.valueOf(index));
        view.getPageCache().put("formula.text." + fieldKey, text(view, fieldKey));
    }

    /** Removes the character before the cursor. */
    public static void backSpaceExpression(IFormView view, String controlKey, String fieldKey) {
        String expression = text(view, fieldKey);
        int cursor = cursor(view, fieldKey, expression);
        if (cursor > 0) {
            view.getModel().setValue(fieldKey, expression.substring(0, cursor - 1) + expression.substring(cursor));
            setCursorIndex(view, fieldKey, cursor - 1);
        }
    }
}
