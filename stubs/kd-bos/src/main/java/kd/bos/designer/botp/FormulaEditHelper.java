// A stand-in for the host platform: edits a formula expression field.
package kd.bos.designer.botp;

import kd.bos.form.IFormView;

public class FormulaEditHelper {

    public static void insertExpression(IFormView view, String controlKey, String fieldKey, String text) {
    }

    public static void setCursorIndex(IFormView view, String fieldKey, int index) {
    }

    public static void backSpaceExpression(IFormView view, String controlKey, String fieldKey) {
    }
}
