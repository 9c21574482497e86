/*
 * Customizes the tax organization list: which filter fields and columns appear, which
 * organizations are listed, and how toolbar buttons, hyperlinks and enable/disable operations
 * behave. Most branches first ask SystemParamUtil.isOverseasTaxOrg about the root org. In domestic
 * mode they hide entry-level tax fields, and in overseas mode they hide header-level fields.
 * Enable/disable is prepared in beforeDoOperation, which records the selected rows whose status
 * really changes in an operation variable and shows a summary; afterDoOperation then refreshes the
 * list. Detail links and the maintain button open a tax information page through showTaxOrgInfo,
 * and its close callback sets taxpayerdetail to "1", which the package-data listener later shows
 * as link text.
 */
package kd.bamp.bastax.formplugin.taxorg;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bamp.bastax.common.constant.OrgConstant;
import kd.bamp.bastax.common.util.OrgUtils;
import kd.bamp.bastax.common.util.StringUtil;
import kd.bamp.bastax.common.util.param.SystemParamUtil;
import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.filter.FilterContainer;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.threads.ThreadPools;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 基础税务组织列表插件
 *
 */
public class TaxOrgListPlugin extends AbstractListPlugin {
    /**
     * Control key of the quick filter container, looked up in initialize to attach the init
     * listener.
     */
    private static final String FILTERCONTAINERAP = "filtercontainerap";

    @Override
    public void initialize() {
        super.initialize();
        FilterContainer filterContainer = this.getView().getControl(FILTERCONTAINERAP);
        // Registered here so that filterContainerInit runs when the filter container builds its
        // scheme columns.
        filterContainer.addFilterContainerInitListener(event -> filterContainerInit(event));
    }

    /**
     * 设置快速过滤条件隐藏字段
     * @param filterContainerInitEvent
     */
    private void filterContainerInit(FilterContainerInitEvent filterContainerInitEvent) {
        // The two modes hide complementary field sets: overseas mode drops the header-level
        // taxpayer fields, and domestic mode drops every entry_ field. Filter names reach entry
        // base data through fbasedataid, unlike the column keys used in beforeCreateListColumns.
        if (SystemParamUtil.isOverseasTaxOrg(OrgUnitServiceHelper.getRootOrgId())) {
            List<String> hiddenList = Arrays.asList(new String[]{"taxpayer", "istaxpayer", "unifiedsocialcode", "isvirtual", "status","taxpayerdetail"});
            filterContainerInitEvent.getSchemeFilterColumns().removeIf(column -> hiddenList.contains(column.getFieldName()));
        } else {
            List<String> hiddenList = Arrays.asList(new String[]{"entry_taxationsys.name", "entry_taxpayer", "entry_taxarea.fbasedataid.name", "entry_istaxpayer","entry_unifiedsocialcode","entry_applytaxtype.fbasedataid.name","entry_status","entry_taxpayerdetail"});
            filterContainerInitEvent.getSchemeFilterColumns().removeIf(column -> hiddenList.contains(column.getFieldName()));
        }
    }
 
    /**
     * Removes list columns before they are built. For appid "bastax", both taxpayer detail columns
     * go whatever the mode, and then the hidden set for the current mode is removed by list field
     * key.
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args){
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String appid = (String) customParams.get("appid");
        List<IListColumn> listColumns = args.getListColumns();
        if("bastax".equals(appid)){
            listColumns.removeIf(column -> "taxpayerdetail".equalsIgnoreCase(column.getListFieldKey()));
            listColumns.removeIf(column -> "entry_taxpayerdetail".equalsIgnoreCase(column.getListFieldKey()));
            args.setListColumns(listColumns);
        }
        if (SystemParamUtil.isOverseasTaxOrg(OrgUnitServiceHelper.getRootOrgId())) {
            List<String> hiddenList = Arrays.asList(new String[]{"taxpayer", "istaxpayer", "unifiedsocialcode", "isvirtual", "status","taxpayerdetail"});
            listColumns.removeIf(column -> hiddenList.contains(column.getListFieldKey()));
        } else {
            List<String> hiddenList = Arrays.asList(new String[]{"entry_taxationsys.name", "entry_taxpayer", "entry_taxarea.name", "entry_istaxpayer","entry_unifiedsocialcode","entry_applytaxtype.name","entry_status","entry_taxpayerdetail"});
            listColumns.removeIf(column -> hiddenList.contains(column.getListFieldKey()));
        }
    }

    /**
     * Limits rows to the organizations returned for view number "40". In overseas mode it also
     * moves the user's status condition from the header field to the entry field.
     */
    @Override
    public void setFilter(SetFilterEvent e) {

        List<Long> list = OrgUnitServiceHelper.getAllOrgByViewNumber( "40",false);

        List<QFilter> allQFilterList = e.getQFilters();

        //海外需求
        if (SystemParamUtil.isOverseasTaxOrg(OrgUnitServiceHelper.getRootOrgId())) {
            // If several status filters are present, the loop keeps the value of the last one. All
            // of them are removed below and replaced by a single entryentity.entry_status equality
            // filter, so a status chosen in the filter panel applies to entry rows.
            Object status = null;
            for (QFilter qFilter : allQFilterList) {
                if (StringUtil.equalsIgnoreCase(qFilter.getProperty(), "status")) {
                    status = qFilter.getValue();
                }
            }
            allQFilterList.removeIf(qFilter -> StringUtil.equalsIgnoreCase(qFilter.getProperty(), "status"));
            // If no status filter was present, status stays null and no entry status condition is
            // added.
            if (null != status) {
                e.getQFilters().add(new QFilter("entryentity.entry_status", "=", status));
            }
        }

        // Added after the status rewrite in both modes, so the list only shows rows whose org is
        // in the view's organization list.
        QFilter viewOrgsQ = new QFilter("org","in",list);
        e.getQFilters().add(viewOrgsQ);

    }

    /**
     * Warns the user to sync tax organizations first only when the caller passed nonematch as
     * Boolean FALSE; a missing key or any other value shows nothing. For appid "bastax", the
     * maintain button and the detail control are hidden as well.
     */
    @Override
    public void afterCreateNewData(EventObject evt) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String appid = (String) customParams.get("appid");
        if(customParams.containsKey("nonematch") && Boolean.FALSE.equals(customParams.get("nonematch"))){
            this.getView().showTipNotification(ResManager.loadKDString("请先“同步税务组织”。", "TaxOrgListPlugin_8", "bamp-bastax-formplugin"));
        }
        if("bastax".equals(appid)) {
            getView().setVisible(Boolean.FALSE, new String[]{"tblmaintaintaxinfo","taxpayerdetail"});
        }
    }

    /**
     * The shown column keys are read once here, so the listener added below checks the columns
     * present at bind time rather than per row.
     */
    @Override
    public void beforeBindData(EventObject e) {
        BillList billList = this.getControl("billlistap");
        List<String> fieldList = billList.getShowListColumns().stream().map(row -> row.getListFieldKey()).collect(Collectors.toList());
        // Each packaged row whose stored detail flag is exactly "1" gets the localized "详情" text
        // in place of the flag, so the cell shows link text. Other values such as "0" or null are
        // displayed as stored. Header and entry fields are handled separately, each only when its
        // column is shown.
        billList.addPackageDataListener(pkgEvt -> {
            DynamicObject rowData = pkgEvt.getRowData();
            if(fieldList.contains("taxpayerdetail")){
                String taxpayerdetail = rowData.getString("taxpayerdetail");
                if("1".equals(taxpayerdetail)){
                    rowData.set("taxpayerdetail",ResManager.loadKDString("详情", "TaxOrgListPlugin_0", "bamp-bastax-formplugin"));
                }
            }
            if(fieldList.contains("entry_taxpayerdetail")){
                String entryTaxpayerdetail = rowData.getString("entryentity.entry_taxpayerdetail");
                if("1".equals(entryTaxpayerdetail)){
                    rowData.set("entryentity.entry_taxpayerdetail",ResManager.loadKDString("详情", "TaxOrgListPlugin_0", "bamp-bastax-formplugin"));
                }
            }

        });

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    /**
     * The new button opens the tctb_org_view_main page in a new main tab; the click event itself
     * is not cancelled here.
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();

        if (StringUtils.equalsIgnoreCase(key, "tblnew")) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("tctb_org_view_main");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setShowTitle(true);
            this.getView().showForm(showParameter);
        }
    }


    /**
     * Enable and disable go to disAndEnableStatus with target status "1" or "0", plus the message
     * used for rows already in that status. Export only shows a six-second hint naming the
     * template that matches the current mode.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();

        if (StringUtil.equalsIgnoreCase(operateKey, "entry_enable")) {
            disAndEnableStatus(args, "1", ResManager.loadKDString("数据已可用。", "TaxOrgListPlugin_3", "bamp-bastax-formplugin"));
        } else if (StringUtil.equalsIgnoreCase(operateKey, "entry_disable")) {
            disAndEnableStatus(args, "0", ResManager.loadKDString("数据已禁用。", "TaxOrgListPlugin_4", "bamp-bastax-formplugin"));
        } else if (StringUtil.equalsIgnoreCase(operateKey, "exportlist")) {
            if (SystemParamUtil.isOverseasTaxOrg(OrgUnitServiceHelper.getRootOrgId())) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择导出模板“税务组织列表导入模板（启用海外税）”导出。", "TaxOrgListPlugin_11", "bamp-bastax-formplugin"), 6000);
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("请选择导出模板“税务组织列表导入模板”导出。", "TaxOrgListPlugin_12", "bamp-bastax-formplugin"), 6000);
            }

        }
    }

    /**
     * 主业务组织启用禁用
     */
    private void disAndEnableStatus(BeforeDoOperationEventArgs args, String status, String info) {
        // Compares the current status of the selected rows with the target status, records the
        // rows that would change in the operation variable extendParam, and tells the user the
        // outcome before the operation runs. The operation is not cancelled, even when nothing
        // changes.
        FormOperate formOperate = (FormOperate) args.getSource();


        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        // Only rows that carry an entry primary key count as entry selections. If any such row
        // exists, the entry branch is used and header-only rows in the same selection are not
        // queried.
        List<Object> entryPkIdList = selectedRows.stream().filter(row-> ObjectUtils.isNotEmpty(row.getEntryPrimaryKeyValue())).map(row-> row.getEntryPrimaryKeyValue()).collect(Collectors.toList());
        List<Long> successEntryPkIdList = new ArrayList<>();
         List<Long> successPkIdList = new ArrayList<>();

        if (ObjectUtils.isNotEmpty(entryPkIdList)) {
            // Entry ids whose entry_status already equals the target are skipped, and the rest are
            // collected as changing entries. pkId stays empty in this branch.
            DynamicObjectCollection collection = QueryServiceHelper.query("bastax_taxorg", "entryentity.id as id ,entryentity.entry_status as status", new QFilter[]{new QFilter("entryentity.id", "in", entryPkIdList)});
            for (DynamicObject row : collection) {
                if (!StringUtil.equalsIgnoreCase(row.getString("status"), status)) {
                    successEntryPkIdList.add(row.getLong("id"));
                }
            }
        } else {
            // Without entry keys, header ids are checked against the header status. Each changing
            // id is added to both lists, so entryId and pkId carry the same header ids.
            List<Object> pkIdList = selectedRows.stream().map(row-> row.getPrimaryKeyValue()).collect(Collectors.toList());
            DynamicObjectCollection collection = QueryServiceHelper.query("bastax_taxorg", "id,status", new QFilter[]{new QFilter("id", "in", pkIdList)});
            for (DynamicObject row : collection) {
                if (!StringUtil.equalsIgnoreCase(row.getString("status"), status)) {
                    successEntryPkIdList.add(row.getLong("id"));
                    successPkIdList.add(row.getLong("id"));
                }
            }
        }
        JSONObject extendJsonObject = new JSONObject();
        extendJsonObject.put("status", status);
        extendJsonObject.put("entryId", successEntryPkIdList);
        extendJsonObject.put("pkId", successPkIdList);
        extendJsonObject.put("selectedRows", selectedRows.size());

        // WriteClassName adds type information to the JSON text. Status, both id lists and the
        // selection count are stored together under one variable.
        formOperate.getOption().setVariableValue("extendParam", JSONObject.toJSONString(extendJsonObject,SerializerFeature.WriteClassName));

        // Example: one row already in the target status gives sizes 1 and 0, so only the tip
        // appears. Three rows with one unchanged give 3 and 2, so the second branch builds a
        // result with bill count 3, the two changing ids as successes and one error entry carrying
        // info. Any other case shows the success text for the target status.
        if (selectedRows.size() == 1 && successEntryPkIdList.size() == 0) {
            this.getView().showTipNotification(info);
        } else if (selectedRows.size() - successEntryPkIdList.size() >= 1 && selectedRows.size() > 1) {

            List<String> errorInfos = new ArrayList(16);
            OperationResult result = new OperationResult();
            result.setBillCount(selectedRows.size());
            result.setSuccessPkIds(new ArrayList(successEntryPkIdList));
            result.setSuccess(false);
            List<OperateErrorInfo> errorInfoes = new ArrayList(8);
            result.setAllErrorInfo(errorInfoes);

            // One error entry is created per selected row that does not change. Every entry
            // carries the same message, since which rows were unchanged is not tracked.
            for (int i = 0; i < selectedRows.size() - successEntryPkIdList.size(); i++) {
                errorInfos.add(info);
            }

            for (String msg : errorInfos) {
                OperateErrorInfo errorInfo = new OperateErrorInfo();
                errorInfo.setErrorLevel(ErrorLevel.Error.name());
                errorInfo.setMessage(msg);
                errorInfoes.add(errorInfo);
            }

            this.getView().showOperationResult(result);
        } else {
            this.getView().showSuccessNotification(StringUtil.equalsIgnoreCase(status, "1") ?
                    ResManager.loadKDString("启用成功。", "TaxOrgListPlugin_5", "bamp-bastax-formplugin")
                    : ResManager.loadKDString("禁用成功。", "TaxOrgListPlugin_6", "bamp-bastax-formplugin"));
        }
    }

    /**
     * Runs after operations complete. Sync calls syncTaxOrg, maintain opens the tax information
     * page for exactly one row, and enable or disable refreshes the list so the new statuses
     * appear.
     */
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        final String key = afterDoOperationEventArgs.getOperateKey();
        if (StringUtil.equalsIgnoreCase("synctaxcorg", key)) {
            syncTaxOrg();
        } else if (StringUtils.equalsIgnoreCase(key, "tblmaintaintaxinfo")) {
            final BillList billlist = this.getControl("billlistap");
            final ListSelectedRowCollection list = billlist.getSelectedRows();
            // The maintain button needs exactly one selected row; none or more than one only shows
            // a tip and opens nothing.
            if (list == null || list.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "TaxOrgListPlugin_1", "bamp-bastax-formplugin"));
                return;
            }
            if (list.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择一条数据执行。", "TaxOrgListPlugin_2", "bamp-bastax-formplugin"));
                return;
            }
            // The header primary key is passed, while showTaxOrgInfo separately reads the entry
            // key of the current row.
            final Long pkId = (Long) list.get(0).getPrimaryKeyValue();
            showTaxOrgInfo(pkId, key);
        } else if (StringUtil.equalsIgnoreCase(key, "entry_enable") || StringUtil.equalsIgnoreCase(key, "entry_disable")) {
            ((ListView) getView()).refresh();
        } else if (StringUtil.equalsIgnoreCase(key, "refresh")) {
		}
    }

    /**
     * Detail links in the header or entry column cancel the default action and open the tax
     * information page. The org number link opens a form only when no bastax_taxorg record has
     * that key.
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        final String fieldName = args.getFieldName();
        if("taxpayerdetail".equals(fieldName)){
            args.setCancel(true);
            final BillList list = this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
            Long pkv =  (Long)currentSelectedRowInfo.getPrimaryKeyValue();
            showTaxOrgInfo(pkv,fieldName);
        }else if("org_number".equals(fieldName)){
            final BillList list = this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
            Long pkv =  (Long)currentSelectedRowInfo.getPrimaryKeyValue();
            // When the record exists, the click is not cancelled and the list's default handling
            // goes on.
            boolean exists = QueryServiceHelper.exists("bastax_taxorg", pkv);
            if(!exists){
                args.setCancel(true);
                BaseShowParameter param=new BaseShowParameter();
                Map<String,Object> customParams =new HashMap<>(4);
                String orgId = String.valueOf(pkv);
                customParams.put("listOrgId",orgId);
                // The org type is read from the page cache under "cmborgtype_" plus the org id and
                // sent under the key cmborttypeId as spelled. It is null if nothing was cached for
                // that id.
                customParams.put("cmborttypeId",getPageCache().get("cmborgtype_"+orgId));
                param.setFormId("bastax_taxorg");
                param.setCustomParams(customParams);
                param.getOpenStyle().setShowType(ShowType.NonModal);
                // The "bastax_taxorg" action id makes closedCallBack refresh the list after this
                // form closes.
                CloseCallBack closeCallBack = new CloseCallBack(this, "bastax_taxorg");
                param.setCloseCallBack(closeCallBack);
                this.getView().showForm(param);
            }
        }else if("entry_taxpayerdetail".equals(fieldName)){
            args.setCancel(true);
            final BillList list = this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
            Long pkv =  (Long)currentSelectedRowInfo.getPrimaryKeyValue();
            showTaxOrgInfo(pkv,fieldName);
        }



    }

    /**
     * 打开单据前
     */
    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        // Passes the current mode to the opened bill form as the custom parameter
        // isOverseasTaxOrg.
        super.beforeShowBill(e);
        BillList list = this.getControl("billlistap");
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        Long pkv =  (Long)currentSelectedRowInfo.getPrimaryKeyValue();
        e.getParameter().getCustomParams().put("isOverseasTaxOrg", SystemParamUtil.isOverseasTaxOrg(OrgUnitServiceHelper.getRootOrgId()));
    }

    /**
     * Handles the two popups opened by this plugin, told apart by their action ids.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        if("taxOrgInfo".equals(actionId)){
            // showTaxOrgInfo 弹窗回调
            Long returnData = (Long) evt.getReturnData();
            // A positive Long returned from the tax information page is treated as a tax org id.
            // Its taxpayerdetail is set to "1" and saved, and beforeBindData then shows it as the
            // detail text. A null or non-positive return changes nothing.
            if(returnData!=null && returnData >0){
                //更新税务组织详情状态
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("bastax_taxorg",
                        "id,taxpayerdetail",new QFilter[]{new QFilter("id","=",returnData)});
                if(dynamicObjects!=null && dynamicObjects.length > 0){
                    DynamicObject dynamicObject = dynamicObjects[0];
                    dynamicObject.set("taxpayerdetail", "1");
                    SaveServiceHelper.update(dynamicObject);
                }
            }
        } else if ("bastax_taxorg".equals(actionId)) {
			// Reloads the list after the org form opened from the org number link closes.
			this.getView().invokeOperation("refresh");
		}
    }

    /**
     * Opens the tctb_tax_info_home page for the given header id. It passes the taxation system of
     * the current entry row, or OrgConstant.CHN_TAXATIONSYS as text when no entry row is selected.
     * For the maintain button the row must not have status "0"; hyperlink clicks pass their field
     * name as operateKey and skip that check.
     */
    private void showTaxOrgInfo(Long pkv,String operateKey) {
        final BillList billlist = this.getControl("billlistap");
        // The entry key comes from the list's current row, not from pkv, so both are expected to
        // describe the same row.
        ListSelectedRow selectedRowInfo = billlist.getCurrentSelectedRowInfo();

        // -- 根据所选主组织分录行选择默认的税务系统，且分录行必须启用
        Object entryPrimaryKeyValue = selectedRowInfo.getEntryPrimaryKeyValue();
        String taxationSys = String.valueOf(OrgConstant.CHN_TAXATIONSYS);
        if(ObjectUtils.isNotEmpty(entryPrimaryKeyValue)) {
            // The query by entry id yields the org number, entry status and taxation system of
            // that entry. The system's id replaces the default once the status check passes.
            DynamicObject  dyo = QueryServiceHelper.queryOne("bastax_taxorg", "org.number,entryentity.entry_taxationsys.name,entryentity.entry_status,entryentity.entry_taxationsys.id", new QFilter[]{new QFilter("entryentity.id", "=", entryPrimaryKeyValue)});
                // 维护信息必须是启用状态
            if("tblmaintaintaxinfo".equals(operateKey) && StringUtil.equalsIgnoreCase("0", dyo.getString("entryentity.entry_status"))){
                this.getView().showTipNotification(String.format(ResManager.loadKDString("%1$s：%2$s对应的税务组织信息未启用，请先启用。", "TaxOrgListPlugin_10", "bamp-bastax-formplugin"),
                        dyo.getString("org.number"),dyo.getString("entryentity.entry_taxationsys.name")));
                return;
            }
            taxationSys = dyo.getString("entryentity.entry_taxationsys.id");

        } else {
            // Header-only path: the header status decides the check, and the default taxation
            // system is kept.
            DynamicObject  dyo = QueryServiceHelper.queryOne("bastax_taxorg", "org.number,status", new QFilter[]{new QFilter("id", "=", pkv)});
            if("tblmaintaintaxinfo".equals(operateKey) && StringUtil.equalsIgnoreCase("0", dyo.getString("status"))){
                this.getView().showTipNotification(String.format(ResManager.loadKDString("%1$s：税务组织信息未启用，请先启用。", "TaxOrgListPlugin_7", "bamp-bastax-formplugin"),
                        dyo.getString("org.number")));
                return;
            }
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setShowTitle(true);
        // The id is sent as text under listOrgId, together with listFlag true. Closing the page
        // fires closedCallBack with action id taxOrgInfo.
        showParameter.setCustomParam("listOrgId",pkv.toString());
        showParameter.setCustomParam("taxationsys",taxationSys);
        showParameter.setCustomParam("listFlag",true);
        showParameter.setFormId("tctb_tax_info_home");
        CloseCallBack closeCallBack = new CloseCallBack(this, "taxOrgInfo");
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    /**
     * 税务组织映射到新版视图
     */
    private void syncTaxOrg() {
        // Runs the saveData method of the TaxOrgLoadTaxviewService business service in the bamp
        // cloud and bastax app, and then refreshes the list.
        DispatchServiceHelper.invokeBizService("bamp", "bastax", "TaxOrgLoadTaxviewService", "saveData");
        this.getView().invokeOperation("refresh");
        
        // 同步旧版视图
        if (OrgUtils.isSyncOldTaxView("syncoldview")) {
            // When OrgUtils.isSyncOldTaxView reports the syncoldview flag, the old view sync runs
            // as a background task through ThreadPools.executeOnce. The refresh above does not
            // wait for it, and any exception it throws is raised in that task rather than in this
            // operation's call.
            ThreadPools.executeOnce("synOldTaxOrgViewOrg", this::synOldTaxOrgViewOrg);
        }
    }
        
    /**
     * 同步旧版视图
     */
    private void synOldTaxOrgViewOrg() {

        // 1.分别获取默认视图组织维度、税务组织视图组织维度的树形结构（输出组织id、父组织id）
        Map<String, Map<String, String>> fromTreeMap =
            OrgUtils.getAllOrgByViewId(OrgUtils.getDefaultViewSchemaInfoId());
        // Brings the tree of view 947076820862300160 in line with the default view. Ids found only
        // in that view are deleted from its duty, ids found only in the default view are added,
        // and ids whose parent differs are re-parented. Both maps are keyed by org id text and
        // hold parentid in the inner map.
        Map<String, Map<String, String>> toTreeMap = OrgUtils.getAllOrgByViewId(947076820862300160L);

        // 2.对比获取新增的、要删除的、要编辑的组织id
        Set<String> fromOrgIds = fromTreeMap.keySet();
        // Example: a default view {A→0, B→A, D→B} and a target {A→0, C→A, D→A} give delete [C],
        // add [B], and an edit list that includes D, whose parent changed from A to B.
        Set<String> toOrgIds = toTreeMap.keySet();
        // 取出key为org_id，value为parent_id
        Map<String, String> fromOrgAndParentOrgMap = fromTreeMap.entrySet().stream()
            .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().get("parentid"), (k1, k2) -> k1));
        // Keys from an entry set are already unique, so the merge function (k1, k2) -> k1 only
        // satisfies toMap's duplicate handling.
        Map<String, String> toOrgAndParentOrgMap = toTreeMap.entrySet().stream()
            .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().get("parentid"), (k1, k2) -> k1));
        // 旧版视图组织维度中必须删除的组织id
        List<String> deleteOrgIds =
            toOrgIds.stream().filter(orgId -> !fromOrgIds.contains(orgId)).collect(Collectors.toList());
        // 默认视图中有而旧版视图中没有的组织id
        List<String> addOrgIds = fromOrgIds.stream().filter(item -> !toOrgIds.contains(item))
            .collect(Collectors.toList());
        // 父组织与旧版视图中不一致的组织id
        List<String> editOrgIds = fromOrgAndParentOrgMap.entrySet().stream()
            .filter(e -> !StringUtil.equals(toOrgAndParentOrgMap.get(e.getKey()), e.getValue())).map(e -> e.getKey())
            .collect(Collectors.toList());

        // 3.将要删除和新增的id转化为OrgParam格式，方便调API
        List<OrgParam> delParamList = new ArrayList<>(deleteOrgIds.size());
        // Deletions carry only the id and the duty "10_taxc", with no parent.
        deleteOrgIds.stream().forEach(orgId -> {
            long orgIdLong = Long.parseLong(orgId);
            OrgParam orgParam = new OrgParam();
            orgParam.setDuty("10_taxc"); // 指定维度

            orgParam.setId(orgIdLong);
            delParamList.add(orgParam);
        });
        List<OrgParam> addAndEditList = new ArrayList<>();
        // Added and re-parented orgs get the same shape: the id, the parent from the default view,
        // and a multiViewMap holding that parent under "10_taxc". Both kinds go into one
        // addOrUpdate call.
        addOrgIds.stream().forEach(orgId -> {
            long orgIdLong = Long.parseLong(orgId);
            // Parent ids are parsed from the default view's parentid text, so each must be a
            // numeric string.
            long parentIdLong = Long.parseLong(fromOrgAndParentOrgMap.get(orgId));
            OrgParam orgParam = new OrgParam();
            // 添加维度的信息
            TreeMap<String, OrgDutyView> multiViewMap = new TreeMap<>();
            OrgDutyView dutyView = new OrgDutyView();
            dutyView.setParentId(parentIdLong);
            multiViewMap.put("10_taxc", dutyView);
            orgParam.setMultiViewMap(multiViewMap);
            orgParam.setId(orgIdLong);
            orgParam.setParentId(parentIdLong);// 父id
            addAndEditList.add(orgParam);
        });
        editOrgIds.stream().forEach(orgId -> {
            long orgIdLong = Long.parseLong(orgId);
            long parentIdLong = Long.parseLong(fromOrgAndParentOrgMap.get(orgId));
            OrgParam orgParam = new OrgParam();
            TreeMap<String, OrgDutyView> multiViewMap = new TreeMap<>();
            OrgDutyView dutyView = new OrgDutyView();
            dutyView.setParentId(parentIdLong);
            multiViewMap.put("10_taxc", dutyView);
            orgParam.setMultiViewMap(multiViewMap);
            orgParam.setId(orgIdLong);
            orgParam.setParentId(parentIdLong);
            addAndEditList.add(orgParam);
        });

        // 4.调API删除和新增
        OrgUnitServiceHelper.deleteDuty(delParamList);
        // Deletion runs before addOrUpdate, and both calls finish before any result is checked, so
        // a failed deletion does not stop the second call.
        OrgUnitServiceHelper.addOrUpdate(addAndEditList);

        // Delete results are checked before add and update results. The first failing param ends
        // the check with its message.
        showSaveResult(delParamList);
        showSaveResult(addAndEditList);
    }

    
    /**
     * 存在失败结果时抛出异常
     */
    private void showSaveResult(List<OrgParam> paramList) {
        // Reads the isSuccess and getMsg values that the org service calls above left on each
        // param. An empty list passes without error.
        for (OrgParam orgParam : paramList) {
            if (!orgParam.isSuccess()) {
                throw new KDBizException(orgParam.getMsg());
            }
        }
    }
}
