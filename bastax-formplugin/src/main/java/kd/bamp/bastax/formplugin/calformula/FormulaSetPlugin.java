/*
 * Runs the formula editor dialog, a form that builds, translates and returns a CRFormula. On new
 * data the formula JSON from the caller fills the expression, description and translation fields.
 * After binding, the field tree from the caller is shown and cached in the page cache, or a
 * placeholder root is shown if there is none. Tree clicks insert field ids, operator buttons
 * insert symbols, and the tax type button opens a bd_taxcategory list whose pick inserts taxType_
 * plus the chosen id. Every expression change recomputes the translation, which swaps tax type ids
 * and field ids for names. OK validates by translating, then returns the formula JSON to the
 * parent and closes.
 */
package kd.bamp.bastax.formplugin.calformula;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.FormulaEditHelper;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.FormulaException;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 计算结果设置界面
 * 
 *
 */
public class FormulaSetPlugin extends AbstractFormPlugin implements TreeNodeClickListener, SearchEnterListener {

	private static final Log LOGGER = LogFactory.getLog(FormulaSetPlugin.class);
	
	private static final String OK = "btnok";
	private static final String CANCEL = "btncancel";
	private static final String TAX_TYPE = "taxtype";
	private static final String CLEAR = "clr";
	private static final String BACKSPACE = "backspace";

	private static final String ADD = "btnadd";
	private static final String SUBTRACTION = "btnsubtraction";
	private static final String MULTIPLICATION = "btnmultiplication";
	private static final String DIVISION = "btndivison";
	private static final String EQUAL = "btnequal";
	private static final String NOT_EQUAL = "btnnotequal";
	private static final String LESS_THAN = "btnlessthen";
	private static final String MORE_THAN = "btnmorethen";
	private static final String LESS_EQUAL = "btnlessequal";
	private static final String MORE_EQUAL = "btnmoreequal";
	private static final String AND = "btnand";
	private static final String OR = "btnor";
	private static final String LEFT = "btnleft";
	private static final String RIGHT = "btnright";

	private static final String TREE_FIELD = "tv_fields";
	private static final String FORMULA = "formula";
	private static final String TREE_NODE = "treenodes";

	private static final String TRANSFER = "ftranexpr";
	private static final String EXPRESS = "fexpression";
	private static final String DESC = "fdescription";

	private static final String TAXTYPEMAPPING = "taxTypeMapping";
	/**
	 * Marker placed in front of a tax category primary key inside the expression. receiveTaxType
	 * writes it and translateTaxType reads it back.
	 */
	private static final String PREFIX = "taxType_";

	/**
	 * 处理全局搜索标识
	 */
	private static final String AP_SEARCH_AP_SIGN = "searchap";

	/**
	 * The page cache holds the untouched tree JSON so each search can start again from the full
	 * tree rather than from the last filtered one.
	 */
	private static final String CACHE_PARAM_TREE_NODE_JSON_KEY = "treeNode";

	@Override
	public void initialize() {
		super.initialize();
		// 注册点击事件
		addClickListeners(new String[] { OK, CANCEL });
		addClickListeners(new String[] {TAX_TYPE, CLEAR, BACKSPACE});

		addClickListeners(new String[] { ADD, SUBTRACTION, MULTIPLICATION, DIVISION, EQUAL, NOT_EQUAL, LESS_THAN,
				MORE_THAN, LESS_EQUAL, MORE_EQUAL, AND, OR, LEFT, RIGHT });

		//注册树形控件监听类
		TreeView tv = getView().getControl(TREE_FIELD);
		// The tree click listener is added here because field insertion depends on it from the
		// moment the view is built.
		tv.addTreeNodeClickListener(this);
	}
	
	@Override
	public void registerListener(EventObject e) {
		// 注册全局搜索的监听事件
		Search search = this.getView().getControl(AP_SEARCH_AP_SIGN);
		if (search != null) {
			search.addEnterListener(this);
		}
	}
	
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		//解析内容 存储的json
		String conditionJson = (String) this.getView().getFormShowParameter().getCustomParam(FORMULA);
		// A blank param gives an empty new CRFormula, so a first-time edit starts from empty
		// fields.
		CRFormula formulaObj = deserialize(conditionJson);
		setFormulaObj(formulaObj);
		
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		//加载树节点
		String json = (String) this.getView().getFormShowParameter().getCustomParam(TREE_NODE);
		// The tree is cached only when the caller supplied one, so search does nothing on the
		// placeholder tree.
		if(StringUtils.isNotBlank(json)) {//生成树节点
			fillTreeNodes(json);
			
			// 缓存树节点
			this.getPageCache().put(CACHE_PARAM_TREE_NODE_JSON_KEY, json);
		} else {// 生成一个树根节点
			addTreeRootNode();
		}
	}
	
	public void click(EventObject evt) {
		super.click(evt);
		Control ctlSource = (Control) evt.getSource();
		if(OK.equalsIgnoreCase(ctlSource.getKey())){//确定
			// The caller's formula is deserialized again rather than built new, so any of its
			// properties this form does not edit are carried into the returned JSON.
			String conditionJson = (String) this.getView().getFormShowParameter().getCustomParam(FORMULA);
			CRFormula formulaObj = deserialize(conditionJson);
			getFormulaObj(formulaObj);
			// Translation doubles as the syntax check. On any error the message is shown, nothing
			// is returned, and the dialog stays open.
			try {
			    // 验证解析语法和翻译内容
				String tranExpr = tranFormula(formulaObj);
				formulaObj.setExprTran(tranExpr);
			} catch (FormulaException ex) {
				getView().showErrorNotification(String.format(ResManager.loadKDString("表达式有语法错误：%s", "FormulaSetPlugin_0", "bamp-bastax-formplugin"), ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage()));
				return;
			} catch (Throwable t) {
				getView().showErrorNotification(String.format(ResManager.loadKDString("表达式有语法错误：%s", "FormulaSetPlugin_0", "bamp-bastax-formplugin"), t.getMessage()));
				return;
			}
			// The parent receives this string in its closedCallBack.
			getView().returnDataToParent(SerializationUtils.toJsonString(formulaObj));
			getView().close();
		}else if(CANCEL.equalsIgnoreCase(ctlSource.getKey())){//取消
			this.getView().close();
		}else if(StringUtils.equalsIgnoreCase(ctlSource.getKey(), TAX_TYPE)){
			showTaxTypeSetting();
		}else if(StringUtils.equalsIgnoreCase(ctlSource.getKey(), CLEAR)){
			this.getModel().setValue(EXPRESS, "");
			// After clearing, the cursor is put back at position 0 so the next insert starts at
			// the beginning.
			FormulaEditHelper.setCursorIndex(this.getView(), EXPRESS, 0);
		}else if(StringUtils.equalsIgnoreCase(ctlSource.getKey(), BACKSPACE)){
			FormulaEditHelper.backSpaceExpression(this.getView(), BACKSPACE, EXPRESS);
		}else{	//加减乘除比较按钮处理
			// Any other registered key falls through here; keys unknown to clickCompareButton
			// insert nothing.
			clickCompareButton(ctlSource.getKey());
		}
	}

	@Override
	public void treeNodeClick(TreeNodeEvent e) {
		// The clicked node's id is inserted as written, so the expression holds field ids such as
		// "entry1.amount", never their display names.
		FormulaEditHelper.insertExpression(this.getView(), TREE_FIELD, EXPRESS, e.getNodeId().toString());
	}

	@Override
	public void treeNodeDoubleClick(TreeNodeEvent e) {
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		// Errors never block editing here. The translation field shows the error text instead, so
		// the user sees the problem live.
		if(e.getProperty().getName().equalsIgnoreCase(EXPRESS)){
			String expression = (String) this.getModel().getValue(EXPRESS);
			String tranExpr = "";
			try {
				tranExpr = tranExpression(expression);
			} catch (FormulaException ex) {
				LOGGER.error(ex);
				tranExpr = ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage();
			} catch (Throwable t) {
				LOGGER.error(t);// 未知异常
				tranExpr = ResManager.loadKDString("表达式语法解析错误，自动翻译失败", "FormulaSetPlugin_1", "bamp-bastax-formplugin");
			}
			this.getModel().setValue(TRANSFER, tranExpr);
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		// Only the tax type list's return is handled, and only when it carries data.
		if(StringUtils.equals(closedCallBackEvent.getActionId(), TAX_TYPE) && !StringUtils.isBlank(closedCallBackEvent.getReturnData())){
			receiveTaxType((ListSelectedRowCollection)closedCallBackEvent.getReturnData());
		}
	}
	
	/**
	 * 将Json加载成Formula对象
	 */
	protected CRFormula deserialize(String json){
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

	protected void setFormulaObj(CRFormula formulaObj){
		//业务参数
		this.getModel().setValue(EXPRESS,formulaObj.getExpression());
		this.getModel().setValue(DESC, formulaObj.getDescription().toString());
		this.getModel().setValue(TRANSFER, formulaObj.getExprTran());
	}
	
	/**
	 * The expression is overwritten from the field.
	 */
	protected void getFormulaObj(CRFormula formulaObj){
		//业务参数
		String expression = (String) this.getModel().getValue(EXPRESS);
		formulaObj.setExpression(expression);
		String desc = (String) this.getModel().getValue(DESC);
		// Only the session language's entry of the description is overwritten, and other languages
		// keep their values.
		formulaObj.getDescription().setItem(Lang.get().toString(), desc);
	}

	
	/**
	 * 新增树节点内容
	 */
	private void fillTreeNodes(String strJson) {
		TreeNode node = (TreeNode) SerializationUtils.fromJsonString(strJson, TreeNode.class);
		TreeView tree = this.getView().getControl(TREE_FIELD);
		tree.addNode(node);
	}

	/**
	 * 树表头赋值(根节点)
	 */
	private void addTreeRootNode(){
		TreeNode root = new TreeNode("","0",ResManager.loadKDString("单据字段列表", "FormulaSetPlugin_2", "bamp-bastax-formplugin"));
		TreeView tree = this.getView().getControl(TREE_FIELD);
		tree.addNode(root);
	}
	
	/**
	 * The button key first maps to a code, and the code then maps to a symbol. For example,
	 * "btnlessequal" gives 8, which gives "<=". An unmatched key leaves the code at -1 and the
	 * symbol empty, so nothing is inserted.
	 */
	private void clickCompareButton(String compareKey){
		String compareValue = "";
		int compareCode = -1;
		switch(compareKey){
		case ADD:
			compareCode = 0;
			break;
		case SUBTRACTION:
			compareCode = 1;
			break;
		case MULTIPLICATION:
			compareCode = 2;
			break;
		case DIVISION:
			compareCode = 3;
			break;
		case EQUAL:
			compareCode = 4;
			break;
		case NOT_EQUAL:
			compareCode = 5;
			break;
		case LESS_THAN:
			compareCode = 6;
			break;
		case MORE_THAN:
			compareCode = 7;
			break;
		case LESS_EQUAL:
			compareCode = 8;
			break;
		case MORE_EQUAL:
			compareCode = 9;
			break;
		case AND:
			compareCode = 10;
			break;
		case OR:
			compareCode = 11;
			break;
		case LEFT:
			compareCode = 12;
			break;
		case RIGHT:
			compareCode = 13;
			break;
		}
		
		switch(compareCode){
		case 0:
			compareValue = "+";
			break;
		case 1:
			compareValue = "-";
			break;
		case 2:
			compareValue = "*";
			break;
		case 3:
			compareValue = "/";
			break;
		case 4:
			compareValue = "=";
			break;
		case 5:
			compareValue = "<>";
			break;
		case 6:
			compareValue = "<";
			break;
		case 7:
			compareValue = ">";
			break;
		case 8:
			compareValue = "<=";
			break;
		case 9:
			compareValue = ">=";
			break;
		case 10:
			compareValue = "and";
			break;
		case 11:
			compareValue = "or";
			break;
		case 12:
			compareValue = "(";
			break;
		case 13:
			compareValue = ")";
			break;
		}
		if(!StringUtils.isBlank(compareValue)){
            FormulaEditHelper.insertExpression(this.getView(), compareKey, EXPRESS, compareValue);
		}
	}
	
	protected String tranFormula(CRFormula formulaObj){
		return tranExpression(formulaObj.getExpression());
	}
	
	/**
	 * 翻译表达式，将表达式里的字段编码替换为字段名称
	 */
    protected String tranExpression(String expression){
		// A blank expression translates to an empty string, which also passes OK's check.
		if (StringUtils.isBlank(expression)){
			return "";
		}
		
		// Tax type ids are translated first. The field replacements below work on this text, but
		// the variable names come from the original expression.
		String expressionDesc = translateTaxType(expression);
		
		String[] vars = FormulaEngine.extractVariables(expression);
		
		// When no variables are found, the original expression is returned as is, without the tax
		// type names from the step above.
		if (vars.length == 0 || StringUtils.isBlank(vars[0])){
			return expression;
		}

		// 树节点
		String json = (String) this.getView().getFormShowParameter().getCustomParam(TREE_NODE);
		// Without a tree param an empty node is searched, so every variable keeps its own name.
		TreeNode rootNode = new TreeNode();
		if(StringUtils.isNotBlank(json)) {//生成树节点
			rootNode = (TreeNode) SerializationUtils.fromJsonString(json, TreeNode.class);
		}


		List<String> orderVars = new ArrayList(10);
		for(String varName: vars){
			orderVars.add(varName);
		}

		//按照字符串长度降序排列，解决"V1和V12"这种包含情况
		orderVars.sort(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				if(o1.length() > o2.length()) {
					return -1;
				}else if(o1.length() < o2.length()) {
					return 1;
				}else {
					return o2.compareTo(o1);
				}
			}
		});

		Map<String, String> tmpVariables = new HashMap<>(16);

		int i = 1;

		for(String varName: orderVars){
			//替换为临时标识
			String tempVariable = String.format("###%s###", String.valueOf(i));
			//表达式中的字段变量不在树节点中时，保留原变量名
			String varCaption = varName;
			// 查找子节点下是否存在此节点,不存在返回null
			TreeNode node = rootNode.getTreeNode(varName, 5);
			if (node != null) {
				varCaption = node.getText();
			}
			tmpVariables.put(tempVariable, varCaption);
			expressionDesc = expressionDesc.replace(varName, tempVariable);
			i++;
		}

		for(Map.Entry<String, String>  entry: tmpVariables.entrySet()){
			expressionDesc = expressionDesc.replace(entry.getKey(), entry.getValue());
		}

		return expressionDesc;
	}
    
    /**
     * 从表达式中查找出所有的税类ID，并替换为税类的名称
     * @param expression 规则中引用的DataModel字段的表达式，如：v1+v2*v3、{v1}/{v2}*2
     * @return 税类ID替换为税类名称后的表达式文本
     */
    private String translateTaxType(String expression) {
    	// The expression is split on the marker, and each part after the first begins with an id.
    	// For example, "taxType_12*2+taxType_3" splits into "", "12*2+" and "3", giving ids 12 and
    	// 3.
    	String[] parts = expression.split(PREFIX);
    	
    	Set<String> taxTypeIds = new HashSet(parts.length);
    	
    	if (parts.length == 1) {
    		// 表达式中未包含taxType_前缀，不需要处理
    		return expression;
    	}
    	
    	for (int i = 1; i < parts.length; i++) {
    		int index = 0;
    		while (index < parts[i].length() && Character.isDigit(parts[i].charAt(index))) {
    			index++; 
    		}
    		// If the marker is not followed by digits, the id is empty and Long.valueOf throws
    		// below. Both callers catch this and show it as an error text.
    		taxTypeIds.add(parts[i].substring(0, index));
    	}

    	Set<Long> taxTypeId = taxTypeIds.stream().map(o -> Long.valueOf(o)).collect(Collectors.toSet());
    	
    	// One query fetches the names of all referenced ids together.
    	DynamicObjectCollection collection = QueryServiceHelper.query("bd_taxcategory", "id,name",new QFilter[] { new QFilter("id", "in", taxTypeId) });
    	
    	Map<String, String> id2Name = new HashMap<>();

    	for (DynamicObject taxType : collection) {
			// Ids are keyed as strings so they can be matched directly against the expression
			// text.
			id2Name.put(taxType.getString("id"), taxType.getString("name"));
    	}
    	
    	List<Map.Entry<String, String>> entries = new ArrayList<>(id2Name.entrySet());
    	// Longer ids are replaced first, and an id only where no digit follows it, so that
    	// "taxType_1" cannot cut into "taxType_12". Ids not found in bd_taxcategory stay in the text
    	// as written.
    	entries.sort((e1, e2) -> e2.getKey().length() - e1.getKey().length());

        for (Map.Entry<String, String> entry : entries) {
            expression = expression.replaceAll(PREFIX + entry.getKey() + "(?!\\d)", entry.getValue());
        }
    	
    	return expression;
    }


	
    private void showTaxTypeSetting() {
		// Only enabled tax categories are listed, and just one can be picked.
		ListShowParameter parameter = ShowFormHelper.createShowListForm("bd_taxcategory", true, 2);
		parameter.setCloseCallBack(new CloseCallBack(this, TAX_TYPE));
		parameter.setMultiSelect(false);
		
		QFilter enable = new QFilter("enable", "=", "1");
		parameter.getListFilterParameter().setFilter(enable);
		this.getView().showForm(parameter);
	}
	
	private void receiveTaxType(ListSelectedRowCollection listSelectedRows) {
		if(null == listSelectedRows || listSelectedRows.size() == 0) {
			return;
		}
		// Only the first selected row is used. For example, primary key 12 inserts "taxType_12".
		String taxTypeExpress = PREFIX + listSelectedRows.get(0).getPrimaryKeyValue();

        FormulaEditHelper.insertExpression(this.getView(), TAX_TYPE, EXPRESS, taxTypeExpress);
	}
	
	/**
	 * 全局搜索
	 */
	@Override
	public void search(SearchEnterEvent evt) {
		Search search = (Search) evt.getSource();
		// 获取缓存参数列表
		String treeNodeJson = this.getPageCache().get(CACHE_PARAM_TREE_NODE_JSON_KEY);
		// 业务处理
		if (AP_SEARCH_AP_SIGN.equals(search.getKey()) && StringUtils.isNotEmpty(treeNodeJson)) {
			TreeNode treeNode = (TreeNode) SerializationUtils.fromJsonString(treeNodeJson, TreeNode.class);
			// 过滤出需要的树节点
			List<TreeNode> treeNodes = searchTree(treeNode, evt.getText());
			// 加载树节点信息
			TreeView treeView = this.getControl(TREE_FIELD);
			// The shown tree is replaced with the filtered copy; the cache keeps the full tree.
			treeView.updateNodes(treeNodes);
		}
	}

	/**
	 * 全局搜索，按节点名称过滤树节点
	 */
	private List<TreeNode> searchTree(TreeNode rootNode, String searchValue) {
		// An empty search or a match on the root text returns the whole tree. Otherwise the root's
		// children are pruned in place.
		if (StringUtils.isEmpty(searchValue)) {
			return Collections.singletonList(rootNode);
		}
		// 根节点匹配时返回整棵树
		if (rootNode.getText().contains(searchValue)) {
			return Collections.singletonList(rootNode);
		}

		// 筛选子节点的信息
		List<TreeNode> children = rootNode.getChildren();
		filterTreeBySearchValue(children, searchValue);

		return Collections.singletonList(rootNode);
	}

	/**
	 * The filter works depth first. A node whose text matches keeps all its descendants. A node
	 * that does not match stays only if some descendant survives. For example, searching "Amt"
	 * under "Currency" with children "Rate" and "Amt total" keeps Currency with only "Amt total".
	 */
	private void filterTreeBySearchValue(List<TreeNode> treeNodes, String searchValue) {
		if (CollectionUtils.isEmpty(treeNodes)) {
			return;
		}

		Iterator<TreeNode> iterator = treeNodes.iterator();
		while (iterator.hasNext()) {
			TreeNode treeNode = iterator.next();

			if (treeNode.getText().contains(searchValue)) {
				continue;
			}

			filterTreeBySearchValue(treeNode.getChildren(), searchValue);

			// 如果搜索的下级列表是空的话，删除掉父节点
			if (CollectionUtils.isEmpty(treeNode.getChildren())) {
				iterator.remove();
			}
		}
	}
}
