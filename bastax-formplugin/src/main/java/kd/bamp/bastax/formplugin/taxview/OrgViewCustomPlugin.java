/*
 * Form plugin for a custom tax control view scheme. It opens locked schemes read-only and saves
 * the scheme for a parent page, leaving the saved id in that page's cache. The lock flag and the
 * cache key are shared with OrgViewMainPlugin, which supplies both.
 */
package kd.bamp.bastax.formplugin.taxview;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 税务管控视图（自定义方案）表单插件
 */
public class OrgViewCustomPlugin extends AbstractBillPlugIn {

    /**
     * 无修改权限或方案被他人锁定时（lockflag为"1"），方案以查看状态打开
     */
    @Override
    public void afterBindData(EventObject e) {
        // The flag is compared as the string "1". A missing parameter or any other value leaves
        // the form editable.
        if ("1".equals(this.getView().getFormShowParameter().getCustomParam(OrgViewMainPlugin.PARAM_LOCK))) {
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    /**
     * 保存当前视图方案（新方案为非默认、可用），并把方案id放入父页面缓存
     */
    public void save(IFormView parentView) {
        DynamicObject view = this.getModel().getDataEntity();
        Object id = view.getPkValue();
        // A null or zero key marks a scheme that has not been saved yet, so only new schemes get
        // these defaults; existing schemes keep their flags.
        if (id == null || Long.valueOf(0L).equals(id)) {
            view.set(OrgViewMainPlugin.ISDEFAULT, Boolean.FALSE);
            view.set(OrgViewMainPlugin.ENABLE, "1");
        }
        SaveServiceHelper.save(new DynamicObject[]{view});
        // Clears the changed flag, so the form no longer counts the saved values as unsaved
        // changes.
        this.getModel().setDataChanged(false);
        // The id is read after the save, so for a new scheme the parent's cache gets whatever key
        // the save left on the object.
        parentView.getPageCache().put(OrgViewMainPlugin.PARAM_VIEWID, String.valueOf(view.getPkValue()));
    }
}
