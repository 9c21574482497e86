/*
 * Opens the detail classification list when a list operation finishes. When an operation whose key
 * matches taxcodedetailtype, ignoring case, completes, the bastax_code_detailstype list opens in a
 * new main tab.
 */
package kd.bamp.bastax.formplugin.taxcode;

import kd.bos.entity.operate.Donothing;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;

public class TaxcodeListPlugin extends AbstractListPlugin {

    /** 明细分类维护  */
    private static final String OP_TAX_CODE_DETAIL_TYPE_SIGN = "taxcodedetailtype";

    /**
     * 操作事件
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        Object source = evt.getSource();
        // Only Donothing operations carry the key checked below, so any other operation source
        // falls through with no effect.
        if (source instanceof Donothing) {

            Donothing donothing = (Donothing) source;
            String key = donothing.getOperateKey();

            if (OP_TAX_CODE_DETAIL_TYPE_SIGN.equalsIgnoreCase(key)) {
                // 打开明细分类维护列表
                ListShowParameter listShowParameter = new ListShowParameter();
                // 列表标识
                listShowParameter.setBillFormId("bastax_code_detailstype");

                listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(listShowParameter);
            }

        }
    }
}
