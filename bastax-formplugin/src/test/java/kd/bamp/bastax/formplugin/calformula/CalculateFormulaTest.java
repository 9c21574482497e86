/*
 * Opens the calculation formula bill for a test bill entity and drives its formula dialog. The
 * dialog shows the entity's fields as a tree, builds an expression from node clicks and operator
 * buttons, and shows a translated copy with field and tax type names. On OK it writes the result
 * back to the bill. Setup saves a tax category with id 12, and the picker test expects that
 * category to appear in the expression as "taxType_12".
 */
package kd.bamp.bastax.formplugin.calformula;

import static kd.bamp.bastax.formplugin.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.host.FormHost;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** The calculation formula bill and its formula dialog. */
class CalculateFormulaTest {

    private FormView bill;

    @BeforeEach
    void openBill() {
        Store.clear();
        // Registers the entity that the bill field points to. Its field tree is what the dialog
        // shows.
        save("bos_entityobject", "id", "bd_testbill", "number", "bd_testbill", "name", "测试单");
        save("bd_taxcategory", "id", 12L, "name", "增值税", "enable", "1");
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("bastax_calformula");
        bill = FormHost.open(parameter);
        bill.getModel().setValue("number", "F1");
        bill.getModel().setValue("bill", "bd_testbill");
    }

    /**
     * Each click on "formula" opens a new dialog, so the last shown form is the one just opened.
     */
    private FormView dialog() {
        bill.click("formula");
        List<FormShowParameter> shown = bill.getShownForms();
        return (FormView) bill.getView(shown.get(shown.size() - 1).getPageId());
    }

    /**
     * Lists descendants depth first, each node before its children. The root's own id is left out.
     */
    private static List<String> ids(TreeNode node) {
        List<String> ids = new ArrayList<>();
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                ids.add(child.getId());
                ids.addAll(ids(child));
            }
        }
        return ids;
    }

    private static Object value(FormView dialog, String key) {
        return dialog.getModel().getValue(key);
    }

    @Test
    void formulaIsSetInTheDialogAndSaved() {
        FormView dialog = dialog();
        assertEquals("bastax_formula_set", dialog.getFormShowParameter().getFormId());
        // The tree reaches the dialog as a JSON custom parameter, so it is decoded here the same
        // way to check it.
        TreeNode root = (TreeNode) SerializationUtils.fromJsonString(
                (String) dialog.getFormShowParameter().getCustomParam("treenodes"), TreeNode.class);
        assertEquals("bd_testbill", root.getId());
        // Reference fields appear as a node named after the referenced entity, with that entity's
        // fields below it. Entry fields are prefixed with the entry key.
        assertEquals(List.of("amount", "amounttax", "material.bd_material", "bd_material.material.cost", "entry.price"),
                ids(root));
        dialog.click("btncancel");
        // Cancel leaves the bill's stored formula untouched, so it stays null.
        assertNull(bill.getModel().getValue("saveformula"));

        dialog = dialog();
        ((TreeView) dialog.getControl("tv_fields")).clickNode("amount");
        dialog.click("btnmultiplication");
        ((TreeView) dialog.getControl("tv_fields")).clickNode("entry.price");
        dialog.click("btnok");
        assertTrue(dialog.isClosed());
        CRFormula formula = (CRFormula) SerializationUtils.fromJsonString(
                (String) bill.getModel().getValue("saveformula"), CRFormula.class);
        assertEquals("amount*entry.price", formula.getExpression());
        assertEquals("金额*单价", bill.getModel().getValue("formula"));

        bill.operation("save");
        // After save the bill's status reads "C".
        assertEquals("C", BusinessDataServiceHelper.load("bastax_calformula", "id", null)[0].getString("status"));
    }

    @Test
    void dialogEditsAndTranslatesTheExpression() {
        FormView dialog = dialog();
        TreeView tree = dialog.getControl("tv_fields");
        tree.clickNode("amounttax");
        dialog.click("btnsubtraction");
        tree.clickNode("amount");
        // Each click updates both the key expression and its translation.
        assertEquals("含税金额-金额", value(dialog, "ftranexpr"));
        dialog.click("btnadd");
        dialog.click("taxtype");
        // The taxtype button opens a list picker. Returning the selected rows appends the tax type
        // key to the expression.
        FormView picker = (FormView) dialog.getView(dialog.getShownForms().get(0).getPageId());
        BillList types = picker.getControl("billlistap");
        types.select(0);
        picker.returnDataToParent(types.getSelectedRows());
        picker.close();
        // The picked category with id 12 appears as "taxType_12" in the expression and under its
        // name "增值税" in the translation.
        assertEquals("amounttax-amount+taxType_12", value(dialog, "fexpression"));
        assertEquals("含税金额-金额+增值税", value(dialog, "ftranexpr"));
        dialog.getModel().setValue("fexpression", "zzz*taxType_99+entry.price");
        // Setting the expression directly translates it again. Unknown keys such as "zzz" and
        // "taxType_99" are kept as they are, while known fields are still translated.
        assertEquals("zzz*taxType_99+单价", value(dialog, "ftranexpr"));

        dialog.click("backspace");
        // Backspace removes a single character, even in the middle of a field key.
        assertEquals("zzz*taxType_99+entry.pric", value(dialog, "fexpression"));
        dialog.click("clr");
        dialog.click("btnleft");
        tree.clickNode("amount");
        dialog.click("btnadd");
        dialog.click("btnok");
        // "(amount+" has an open bracket and a trailing operator, so OK keeps the expression and
        // does not close the dialog.
        assertEquals("(amount+", value(dialog, "fexpression"));
        // Index 1 of a notification holds its message text. The message starts with the syntax
        // error prefix.
        assertTrue(dialog.getNotifications().get(0)[1].startsWith("表达式有语法错误："));
        assertFalse(dialog.isClosed());

        ((Search) dialog.getControl("searchap")).enter("单价");
        // The search keeps only nodes whose name matches. The nodes it hides can no longer be
        // clicked.
        assertEquals(List.of("entry.price"), ids(tree.getNodes().get(0)));
        assertThrows(IllegalArgumentException.class, () -> tree.clickNode("amount"));
        ((Search) dialog.getControl("searchap")).enter("");
        // An empty search brings back all five field nodes.
        assertEquals(5, ids(tree.getNodes().get(0)).size());
    }
}
