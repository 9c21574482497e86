package kd.bamp.bastax.formplugin.common;

import kd.bos.bill.AbstractBillPlugIn;

/**
 * 税务基础资料单据插件基类
 */
public abstract class AbstractTaxPlugin extends AbstractBillPlugIn {
}
