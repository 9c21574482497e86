/*
 * Keeps a bill's calculation formula. Clicking the formula control opens the bastax_formula_set
 * dialog as a modal form. It passes two custom params: a JSON tree of the selected bill's decimal
 * fields and the currently stored formula JSON. When the dialog closes with data, the returned
 * CRFormula JSON is stored raw in saveformula, and its translated, human-readable text is shown in
 * formula. Every Save operation also forces the status field to "C" first.
 */
package kd.bamp.bastax.formplugin.calformula;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.operate.Save;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 计算结果设置表单插件
 * 
 *
 */
public class CalculateFormulaEditPlugin extends AbstractFormPlugin {

	private static final String FORMULA = "formula";// 单据数据包执行解析自定义参数
	private static final String BILL = "bill";// 业务对象
	private static final String SAVE_FORMULA = "saveformula";// 计算结果设置
	/**
	 * Form id of the formula editor dialog that click opens and that answers through
	 * closedCallBack.
	 */
	private static final String FORM_FORMULA_SET_SIGN = "bastax_formula_set";
	
	@Override
	public void registerListener(EventObject e) {
		// 注册设置计算结果
		addClickListeners(new String[] { "formula" });
	}
	
	@Override
	public void click(EventObject evt) {
		// The close callback is tagged "formulaSet" so closedCallBack can tell this dialog's
		// return from others.
		FormShowParameter formshowParameter = new FormShowParameter();
		formshowParameter.setFormId(FORM_FORMULA_SET_SIGN);
		// 设置回调
		CloseCallBack closeCallBack = new CloseCallBack(this, "formulaSet");
		formshowParameter.setCloseCallBack(closeCallBack);
		DynamicObject bill = (DynamicObject)this.getModel().getValue(BILL);
		// The field tree param is added only when a bill is selected; without it the dialog falls
		// back to its own placeholder root.
		if(null != bill) {
			// The bill number is passed as both root and entity number with an empty prefix, so
			// the bill's own header decimal fields get bare ids.
			formshowParameter.setCustomParam("treenodes", SerializationUtils.toJsonString(buildDigitFieldsTree(bill.getString("number"),bill.getString("number"), bill.getString("name"), true, "")));
		}
		formshowParameter.setCustomParam(FORMULA, this.getModel().getValue(SAVE_FORMULA));
		formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
		this.getView().showForm(formshowParameter);
	}
	
	/**
	 * 生成数值字段树，包含其下级(基础资料)字段
     * @param rootEntityNumber 根实体标识
     * @param entityNumber 实体标识
     * @param entityName 实体名称
     * @param isRoot 是否为根节点
     * @param prefix 字段标识前缀
     * @return TreeNode
	 */
	private TreeNode buildDigitFieldsTree( String rootEntityNumber, String entityNumber, String entityName, boolean isRoot, String prefix) {
		// An empty number or an entity with no metadata yields null, which the recursive caller
		// skips.
		if(StringUtils.isEmpty(entityNumber)) {
			return null;
		}
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
		if(null == entityType) {
			return null;
		}
		Map<String, IDataEntityProperty> entityTypeMap = entityType.getAllFields();
		TreeNode root = new TreeNode(null, prefix + entityNumber, entityName);
		root.setIsOpened(isRoot);
		List<TreeNode> childrens = new ArrayList<>();
		for(Map.Entry<String, IDataEntityProperty> entry : entityTypeMap.entrySet()) {
			IDataEntityProperty property = entry.getValue();
			// Fields owned by another part of the entity are qualified by that part's extend name.
			// For example, a decimal "amount" on an entry whose extend name is "entry1" gets the
			// id "entry1.amount", while one on the root header gets "amount".
			String parentNumber = rootEntityNumber.equals(property.getParent().getExtendName())?"":property.getParent().getExtendName() + ".";
			if(property instanceof DecimalProp) {
				childrens.add(new TreeNode(entityNumber, parentNumber + prefix + property.getName(), property.getDisplayName().getLocaleValue()));
			}else if(isRoot && property instanceof BasedataProp) {
				// Base data fields are expanded only from the root call. The nested call passes
				// isRoot false, so the tree is at most one base data level deep. The nested call's
				// prefix is the owning path plus the field key and a dot.
				TreeNode child = buildDigitFieldsTree("", ((BasedataProp)property).getBaseEntityId(), property.getDisplayName().getLocaleValue(), false, parentNumber + entry.getKey() + ".");
				if(null != child) {
					childrens.add(child);
				}
			}
		}
		root.setChildren(childrens);
		return root;	
	}
	
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		String formulaJson = (String) closedCallBackEvent.getReturnData();
		CRFormula formulaObj = deserialize(formulaJson);
		// A cancelled dialog returns null, so the fields stay unchanged. The raw JSON is kept so
		// the next click can hand it back to the dialog for editing.
		if (null != formulaJson && formulaObj != null && "formulaSet".equals(closedCallBackEvent.getActionId())) {
			// 设置解析内容、翻译内容
			this.getModel().setValue(SAVE_FORMULA, formulaJson);
			this.getModel().setValue(FORMULA, formulaObj.getExprTran());
		}
	}
		
	/**
	 * 将Json加载成Formula对象
	 */
	private CRFormula deserialize(String json){
        CRFormula formulaObj = null;
        if (StringUtils.isBlank(json))
        { 
            formulaObj = new CRFormula();
        }
        else
        {
            formulaObj = (CRFormula)SerializationUtils.fromJsonString(json, CRFormula.class);
        }
        return formulaObj;
   }

	// 保存前给“状态”字段设置默认值
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		// Only the Save operation triggers this; other operations leave status as it is.
		if (args.getSource() instanceof Save) {
			this.getModel().setValue("status", "C");
		}

	}
	
}
