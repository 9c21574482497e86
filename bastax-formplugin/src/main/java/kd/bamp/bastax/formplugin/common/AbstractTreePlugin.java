package kd.bamp.bastax.formplugin.common;

import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 左树右表单的表单插件基类：接收树节点点击
 */
public abstract class AbstractTreePlugin extends AbstractFormPlugin implements TreeNodeClickListener {
}
