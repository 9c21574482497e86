package kd.bamp.bastax.formplugin.taxview;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.IFormView;

/**
 * 税务管控视图（自定义方案）表单插件
 */
public class OrgViewCustomPlugin extends AbstractBillPlugIn {

    public void save(IFormView parentView) {
    }
}
