/*
 * Form plugin for the tax project bill that keeps its fields consistent while the user edits. The
 * selected org decides which tax organizations the taxorg picker offers, and it fills taxorg by
 * default when only one candidate exists. On a new bill opened with a tree parent, the plugin sets
 * the group and makes four fields required; on load, the group number decides whether three of
 * those fields are required. The swqsytfl value decides which swyt options are offered. Changing
 * swqsytfl on a bill that has tdzzsentryentity rows asks for confirmation: OK clears the rows, and
 * Cancel restores the old value, using the page-cache cancelFlag to avoid asking again.
 */
package kd.bamp.bastax.formplugin.taxproject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bamp.bastax.common.util.StringUtil;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.AdminDivisionEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * Registers itself as the F7 listener, so beforeF7Select runs in this same instance.
 */
public class TaxprojectEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {

	private static final String TAXORG = "taxorg";

	private static final String ORG = "org";

	private static final String ID = "id";

	/**
	 * Public key of the classification field whose changes re-filter the swyt options.
	 */
	public static final String SWQSYTFL = "swqsytfl";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Only the taxorg control gets this listener, but beforeF7Select still checks the field
		// name.
		BasedataEdit taxOrg = this.getControl(TAXORG);
		taxOrg.addBeforeF7SelectListener(this);
	}

	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String name = beforeF7SelectEvent.getProperty().getName();
		DynamicObject accountOrg = (DynamicObject) this.getModel().getValue(ORG);
		// With no org chosen, no filter is added and the picker lists without this restriction.
		if (StringUtil.equalsIgnoreCase(name, TAXORG) && accountOrg != null) {
			Long accountOrgId = accountOrg.getLong(ID);
			// The same lookup is used by afterCreateNewData and by the save validator in
			// TaxprojectOp, so the picker offers the ids the validator later checks against.
			List<Long> taxOrgIds = OrgUnitServiceHelper.getAllToOrg("10", "40", accountOrgId);
			QFilter idQFilter = new QFilter("id", "in", taxOrgIds);
			// The cast expects the F7 to open a list form.
			ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			// 往页面filter列表中添加指定过滤条件
			formShowParameter.getListFilterParameter().getQFilters().add(idQFilter);
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// 设置税务组织
		DynamicObject accountOrg = (DynamicObject) this.getModel().getValue(ORG);
		if (accountOrg != null) {
			Long accountOrgId = accountOrg.getLong(ID);
			List<Long> taxOrgIds = OrgUnitServiceHelper.getAllToOrg("10", "40", accountOrgId);
			// The field is filled only when exactly one candidate exists; with none or several it
			// stays empty for the user to pick.
			if (taxOrgIds != null && taxOrgIds.size() == 1) {
				this.getModel().setValue("taxorg", taxOrgIds.get(0));
			}
		}

		Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
		Object parentParam = params.get("tree_parent_id");
		// Without a tree parent the bill keeps its default group and required flags.
		if (parentParam == null) {
			return;
		}

		// Only a map-shaped parameter is used: its "value" entry becomes the group, and other
		// parameter types are ignored.
		if (parentParam instanceof Map) {
			Map<String, Object> parentParamMap = (Map<String, Object>) parentParam;
			Object value = parentParamMap.get("value");
			this.getModel().setValue("group", value);
			setMustInput("taxorgan", true);
			setMustInput("projectlocation", true);
			setMustInput("zsfs", true);
			setMustInput("syslzsl", true);
		}

	}

	/**
	 * The control for key must be a FieldEdit, or the cast fails.
	 */
	private void setMustInput(String key, boolean mustInput) {
		FieldEdit control = this.getControl(key);
		control.setMustInput(mustInput);
	}

	@Override
	public void afterLoadData(EventObject e) {
		DynamicObject groupObj = (DynamicObject) this.getModel().getValue("group");

		// Group number "003" makes these three fields optional, and any other group makes them
		// required; syslzsl is not touched here.
		if ("003".equals(groupObj.get("number"))) {
			((BasedataEdit) this.getControl("taxorgan")).setMustInput(false);
			((AdminDivisionEdit) this.getControl("projectlocation")).setMustInput(false);
			((ComboEdit) this.getControl("zsfs")).setMustInput(false);
		} else {
			((BasedataEdit) this.getControl("taxorgan")).setMustInput(true);
			((AdminDivisionEdit) this.getControl("projectlocation")).setMustInput(true);
			((ComboEdit) this.getControl("zsfs")).setMustInput(true);
		}

		String swqsytfl = (String) this.getModel().getValue("swqsytfl");
		// Re-applies the swyt filtering for a saved classification, since option lists are not
		// kept with the data.
		if (StringUtil.isNotEmpty(swqsytfl)) {
			updateComboItems(swqsytfl);
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String fieldKey = e.getProperty().getName();
		// Only the first changed row of the change set is read.
		ChangeData changeData = e.getChangeSet()[0];
		if (StringUtils.equals(SWQSYTFL, fieldKey)) {
			updateComboItems((String) changeData.getNewValue());
		}
	}

	/**
	 * Rebuilds the options from the property metadata on every call, so earlier removals do not
	 * pile up. For example, "0" drops the option at index 1, "2" drops the one at index 2, "1"
	 * restores the full list, and any other value leaves the control unchanged.
	 */
	public void updateComboItems(String newValue) {
		ComboEdit combo = this.getControl("swyt");
		ComboProp comboProp = (ComboProp) this.getModel().getProperty("swyt");
		List<ValueMapItem> swytComboItems = comboProp.getComboItems();
		List<ComboItem> comboItems = swytComboItems.stream().map(mapItem -> {
			ComboItem item = new ComboItem();
			item.setValue(mapItem.getValue());
			item.setCaption(mapItem.getName());
			return item;
		}).collect(Collectors.toList());
		if ("0".equals(newValue)) {
			// The removed positions depend on the order of the options in the swyt metadata.
			comboItems.remove(1);
			combo.setComboItems(comboItems);
		} else if ("2".equals(newValue)) {
			comboItems.remove(2);
			combo.setComboItems(comboItems);
		} else if ("1".equals(newValue)) {
			combo.setComboItems(comboItems);
		}

	}

	@Override
	public void beforePropertyChanged(PropertyChangedArgs e) {
		String fieldKey = e.getProperty().getName();
		if ("swqsytfl".equals(fieldKey)) {
			Object oldProject = e.getChangeSet()[0].getOldValue();
			Object newProject = e.getChangeSet()[0].getNewValue();
			String cancelFlag = this.getPageCache().get("cancelFlag");
			// No prompt when the change comes from the restore in confirmCallBack (flag
			// "Boolean.TRUE") or when there was no old value, as on a first selection.
			boolean modifyExistBill = !"Boolean.TRUE".equals(cancelFlag) && oldProject != null;
			if (modifyExistBill && !oldProject.equals(newProject)) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("swqsytfl", oldProject);

				// 访问界面下方表格的行
				DynamicObjectCollection tdzzsCol = this.getModel().getEntryEntity("tdzzsentryentity");
				// With no rows below, the change goes through without asking.
				if (tdzzsCol == null || tdzzsCol.size() == 0) {
					return;
				}
				// 取消则弹页面恢复值；确定则清空列表行数据
				String jsonString = JSON.toJSONString(map);
				String msg = ResManager.loadKDString("下方表格区域所有内容会被清空，是否继续操作？",
						"TaxprojectEdit_0", "bamp-bastax-formplugin", new Object[0]);
				// The callback id is the field key, which confirmCallBack matches on.
				ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(fieldKey, this);
				this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBackListener,
						new HashMap<>(), jsonString);
			}
		}
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent evt) {
		String callBackId = evt.getCallBackId();
		if ("swqsytfl".equals(callBackId)) {
			if (MessageBoxResult.Yes.equals(evt.getResult())) {
				// On OK the new value, already set, stays, and every land VAT row is removed.
				this.getModel().deleteEntryData("tdzzsentryentity");
			} else {
				// The flag is raised before setValue so beforePropertyChanged skips the prompt for
				// this restoring change, then lowered so later user edits prompt again; setValue
				// also fires propertyChanged, which re-filters swyt for the old value.
				this.getPageCache().put("cancelFlag", "Boolean.TRUE");
				Map<String, Object> map = JSONObject.parseObject(evt.getCustomVaule());
				this.getModel().setValue("swqsytfl", map.get("swqsytfl"));
				this.getPageCache().put("cancelFlag", "Boolean.FALSE");
			}
		}

	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		// 获取当前操作标识
		FormOperate source = (FormOperate) args.getSource();
		String key = source.getOperateKey();
		// Adding a swyt row is refused until a classification is chosen, because the swyt options
		// depend on it.
		if ("newswytentry".equals(key)) {
			// 取值非空判断
			String swqsytfl = (String) this.getModel().getValue("swqsytfl");
			if (StringUtil.isEmpty(swqsytfl)) {
				this.getView()
						.showTipNotification(ResManager.loadKDString("请先选择税务清算业态分类。",
								"TaxprojectEdit_1", "bamp-bastax-formplugin", new Object[0]));
				// 操作取消
				args.setCancel(true);
			}
		}
	}
}
