/*
 * Drives the tax code edit form. It narrows the tax type and tax area group pickers to what is
 * already chosen upstream, and it keeps dependent fields consistent when the taxation system, tax
 * type or area group changes. When detail rows exist, such a change first goes through a confirm
 * box, and its callback either clears the rows or restores the old value. Page cache keys carry
 * state between these events: the field keys, change, isflag and currentrow. Clicking valuenumber
 * opens a value dialog or a filtered basedata list, and closedCallBack writes the pick into the
 * row cached as currentrow.
 */
package kd.bamp.bastax.formplugin.taxcode;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bamp.bastax.business.taxtype.TaxTypeBusiness;
import kd.bamp.bastax.common.util.EmptyCheckUtils;
import kd.bamp.bastax.common.util.StringUtil;
import kd.bamp.bastax.formplugin.common.AbstractTaxPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @description: 税码维护插件
 */
public class TaxcodePlugin  extends AbstractTaxPlugin implements BeforeF7SelectListener {

    /**基础资料字段 税制*/
    private static final String BASE_FIELD_TAXATION_SYS_SIGN = "taxationsys";
    /**基础资料字段 税种*/
    private static final String BASE_FIELD_TAX_TYPE_SIGN = "taxtype";
    /**基础资料字段 税务辖区组*/
    private static final String BASE_FIELD_TAX_AREA_GROUP_SIGN = "taxareagroup";
    /** 字段 抵扣率 */
    private static final String FIELD_DEDUCTION_RATE_SIGN = "deductionrate";

    /** 字段 是否递延税金*/
    private static final String FIELD_DEFERRED_TAX_SIGN = "deferredtax";
    /** 字段 是否代扣税*/
    private static final String FIELD_WITH_HOLDING_TAX_SIGN = "withholdingtax";


    /**
     * Form id of the modal value dialog, also used as its close-callback action id so
     * closedCallBack can tell its return apart from the lookup list's.
     */
    private static final String BASTAX_VALUE_DIALOG = "bastax_value_dialog";
    /**
     * Page cache key set to true just before a cancelled edit is rolled back, so the property
     * change caused by that rollback is skipped once.
     */
    private static final String CHANGE = "change";
    /**
     * 事件注册
     */
    @Override
    public void registerListener(EventObject e) {


        BasedataEdit taxType = this.getView().getControl(BASE_FIELD_TAX_TYPE_SIGN);

        // Both basedata fields route their pickers through beforeF7Select below, which filters
        // them by the fields chosen before them.
        taxType.addBeforeF7SelectListener(this);

        BasedataEdit taxAreaGroup = this.getView().getControl(BASE_FIELD_TAX_AREA_GROUP_SIGN);

        taxAreaGroup.addBeforeF7SelectListener(this);
        // Clicks on valuenumber go to click, which opens a value picker for the current detail
        // row.
        this.addClickListeners("valuenumber");

    }

    /**
     * beforeF7Select 打开基础资料事件前触发
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {


        // The property name tells which registered field is opening its picker; the tax type check
        // ignores case, the area group check does not.
        String fieldKey = beforeF7SelectEvent.getProperty().getName();

        if (StringUtils.equalsIgnoreCase(fieldKey, BASE_FIELD_TAX_TYPE_SIGN)) {
            // A tax type can only be listed within a taxation system, so the picker is cancelled
            // with an error until one is chosen.
            DynamicObject taxationSys =  (DynamicObject)  this.getModel().getValue(BASE_FIELD_TAXATION_SYS_SIGN);
            if (taxationSys == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先填写税收制度。", "TaxcodePlugin_5", "bamp-bastax-formplugin"));
                beforeF7SelectEvent.setCancel(true);
                return;
            }
            // 过滤税制
            QFilter filter = new QFilter("taxationsysid", QCP.equals,taxationSys.get("id"));
            // The picker for these fields is a list, so the show parameter is cast to
            // ListShowParameter in order to replace its filter.
            ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            listShowParameter.getListFilterParameter().setFilter(filter);

        } else if (StringUtils.equals(fieldKey, BASE_FIELD_TAX_AREA_GROUP_SIGN)) {

            // 选择税收辖区组
            DynamicObject taxTypeObject = this.getModel().getDataEntity().getDynamicObject(BASE_FIELD_TAX_TYPE_SIGN);
            // getTaxAreaGroupIds reads the tax type without a null check, so this guard must stay
            // ahead of that call.
            if (taxTypeObject == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先填写税种。", "TaxcodePlugin_12", "bamp-bastax-formplugin"));
                beforeF7SelectEvent.setCancel(true);
                return;
            }


            List<Long> areaGroupIds = getTaxAreaGroupIds();

            ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            if (!CollectionUtils.isEmpty(areaGroupIds)) {
                // 过滤征税辖区组
                QFilter idQFilter = new QFilter("id", QCP.in, areaGroupIds);
                listShowParameter.getListFilterParameter().setFilter(idQFilter);
            } else {
                // With no area groups on the tax type, the filter asks for id -1 so the picker is
                // still filtered rather than left showing every group.
                listShowParameter.getListFilterParameter().setFilter(new QFilter("id", QCP.equals, -1));
            }

        }


    }

    /**
     * 获取对应的征税辖区组
     */
    private List<Long> getTaxAreaGroupIds() {
        // Precondition: the tax type is set, which both callers check first. The ids come from the
        // tax type's taxarea entries in their stored order.
        long taxTypeId = this.getModel().getDataEntity().getDynamicObject(BASE_FIELD_TAX_TYPE_SIGN).getLong("id");

        // 查询税种
        DynamicObject taxType = TaxTypeBusiness.getDataById(taxTypeId, "taxarea");
        // 对应的征收辖区数据
        return taxType.getDynamicObjectCollection("taxarea")
                .stream().map(p -> p.getLong("fbasedataid.id"))
                .collect(Collectors.toList());

    }

    /**
     * 值改变的事件处理
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // All fields share this handler; each branch below picks by property name, ignoring case.
        String fieldKey = e.getProperty().getName();

        //税制/税种/征税辖区变化处理
        if (Stream.of(BASE_FIELD_TAXATION_SYS_SIGN, BASE_FIELD_TAX_TYPE_SIGN, BASE_FIELD_TAX_AREA_GROUP_SIGN).anyMatch(p -> p.equalsIgnoreCase(fieldKey))) {

            // 防止事件循环
            if ("true".equalsIgnoreCase(this.getPageCache().get(CHANGE))) {
                // This change came from the rollback in confirmCallBack, so the flag is cleared
                // and the next real edit is handled normally.
                this.getPageCache().remove(CHANGE);
                return;
            }

            // 值刷新，如果存在税码明细信息，清空明细信息
            DynamicObjectCollection taxCodeDetails = this.getModel().getEntryEntity("entryentity1");
            // Only a non-empty detail entry needs confirmation; with no rows the dependent fields
            // are reset at once in the else branch.
            if (!CollectionUtils.isEmpty(taxCodeDetails)) {
                //调用确认框，询问用户修改信息
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(fieldKey, this);

                // The confirm box does not block: the new value already stands in the model, and
                // confirmCallBack receives fieldKey as callback id to keep or undo it.
                this.getView().showConfirm(
                        ResManager.loadKDString("修改税收制度、税种或税收辖区将导致税码明细和相关维护数据被清空，是否确认修改？", "TaxcodePlugin_6", "bamp-bastax-formplugin"),
                        MessageBoxOptions.OKCancel, confirmCallBackListener);

               // 记录原来的值，当用户不确认修改时使用
                DynamicObject oldValue = (DynamicObject) e.getChangeSet()[0].getOldValue();

                // The old value of the first change item is cached under the field key as its id
                // string, or an empty string when it was empty, for confirmCallBack to restore on
                // cancel.
                this.getPageCache().put(fieldKey, ObjectUtils.isEmpty(oldValue) ? "" : oldValue.getString("id"));
            } else {
                // 不存在税码明细， 那么直接进行数据更新

                // 字段确认， 数据模型赋值
                if ("taxationsys".equalsIgnoreCase(fieldKey)) {
                    // Clearing the tax type fires this handler again for taxtype, so the area
                    // group is reset in the same pass.
                    changeTaxationSysValue();
                } else if ("taxtype".equalsIgnoreCase(fieldKey)) {
                    changeTaxTypeValue();
                }
                // The five flags go back to false after each accepted change; setting deductible
                // to false in turn sets the deduction rate to 0 through the deductible branch.
                setInitValue();
            }

        } else if (StringUtils.equalsIgnoreCase("result", fieldKey)) {
            // Each change item is one detail row, and the result picked there decides how
            // valuetype and valuesource are prefilled.
            ChangeData[] changedData = e.getChangeSet();
            for (ChangeData changedDatum : changedData) {

                DynamicObject newValue = (DynamicObject) changedDatum.getNewValue();
                if (EmptyCheckUtils.isNotEmpty(newValue)) {

                    Long smmxjgid = 0L;
                    int row = changedDatum.getRowIndex();
                    if (!ObjectUtils.isEmpty(newValue)) {
                        smmxjgid = newValue.getLong("id");
                    // For the two results named in the comments below, isflag is set before
                    // valuetype so the valuetype change fired by setValue keeps the source set on
                    // the next line.
                    if (1652818108961927168L == smmxjgid) {
                            // 税率
                            this.getPageCache().put("isflag","1");

                            this.getModel().setValue("valuetype", 0 , row);
                            this.getModel().setValue("valuesource", "bd_taxrate" , row);
                        } else if (1652818532024594432L == smmxjgid) {
                            // 最低税额
                            this.getPageCache().put("isflag","1");
                            this.getModel().setValue("valuetype", 0 , row);
                            this.getModel().setValue("valuesource", "bd_minimumtax" , row);
                        } else {
                            // Any other result clears type and source; isflag 0 lets the valuetype
                            // branch do its own clearing.
                            this.getPageCache().put("isflag","0");
                            this.getModel().setValue("valuetype", null , row);
                            this.getModel().setValue("valuesource", null , row);
                    }

                        // The picked value is cleared whatever the result, since it belonged to
                        // the previous source.
                        this.getModel().setValue("valuenumber", "" , row);
                        this.getModel().setValue("valueId", ""  , row);
                        // The flag covers only the value type set just above, not later user edits.
                        this.getPageCache().remove("isflag");
                }
                }
            }

        } else if (StringUtils.equalsIgnoreCase("valuetype", fieldKey)) {
            // The current row of entryentity1 is taken as the row whose valuetype changed.
            int row = getModel().getEntryCurrentRowIndex("entryentity1");
            String valuetype =  (String) this.getView().getModel().getValue("valuetype", row);
            String isflag =  this.getPageCache().get("isflag");

            // A value type chosen by the user invalidates the source and picked value. When isflag
            // is 1, the change came from the result branch, which has just set the source, so it
            // is kept.
            if (StringUtil.isNotEmpty(valuetype) && !"1".equals(isflag)) {

                this.getModel().setValue("valuesource", null , row);
                this.getModel().setValue("valuenumber", "" , row);
            }
        } else if ("deductible".equalsIgnoreCase(fieldKey)) {
            // Checking deductible sets the deduction rate to 1 and unchecking sets 0; for example,
            // setInitValue's false leaves a rate of 0.
            Boolean deductAble = (Boolean) this.getModel().getValue("deductible");
            if (!deductAble) {
                this.getModel().setValue("deductionrate", 0);
            } else {
                this.getModel().setValue("deductionrate", 1);
            }
        }
    }

    /**
     * 变更税制对应的数据
     */
    private void changeTaxationSysValue() {
        // 清空 税种值
        this.getModel().setValue(BASE_FIELD_TAX_TYPE_SIGN, null);
    }

    /**
     * 变更税种对应的数据
     */
    private void changeTaxTypeValue() {

        // 获取征税辖区的默认初始化默认值
        DynamicObject taxTypeObject = (DynamicObject) this.getModel().getValue(BASE_FIELD_TAX_TYPE_SIGN);
        // Without a tax type, or when it has no area groups, the area group is cleared; otherwise
        // the first group id of the tax type becomes the default.
        if (taxTypeObject == null) {
            this.getModel().setValue(BASE_FIELD_TAX_AREA_GROUP_SIGN, null);
        } else {
            List<Long> taxAreaGroupIds = getTaxAreaGroupIds();
            if (CollectionUtils.isEmpty(taxAreaGroupIds)) {
                this.getModel().setValue(BASE_FIELD_TAX_AREA_GROUP_SIGN, null);
            } else {
                this.getModel().setValue(BASE_FIELD_TAX_AREA_GROUP_SIGN, taxAreaGroupIds.get(0));
            }

        }
    }

    /**
     * 确认框回调处理
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {

        String fieldKey = messageBoxClosedEvent.getCallBackId();

        // Only confirm boxes raised by propertyChanged for the three key fields are handled; other
        // callback ids are ignored.
        if (Stream.of(BASE_FIELD_TAXATION_SYS_SIGN, BASE_FIELD_TAX_TYPE_SIGN, BASE_FIELD_TAX_AREA_GROUP_SIGN).anyMatch(p -> p.equalsIgnoreCase(fieldKey))) {


            // 字段确认， 数据模型赋值
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                // 删除原来的税码明细信息
                this.getModel().deleteEntryData("entryentity1");
                // 字段确认， 数据模型赋值
                if ("taxationsys".equalsIgnoreCase(fieldKey)) {
                    // Rows are deleted before the dependents are reset, so the nested change
                    // events see an empty entry and skip the confirm box.
                    changeTaxationSysValue();
                } else if ("taxtype".equalsIgnoreCase(fieldKey)) {
                    changeTaxTypeValue();
                }
                // 刷新下系统中的值
                setInitValue();
            } else {
                // The flag must be set before setValue, because restoring the cached id fires
                // propertyChanged again, which would otherwise raise another confirm box.
                this.getPageCache().put(CHANGE, "true");
                // 还原原来的值，会再次触发值改变事件
                this.getModel().setValue(fieldKey, this.getPageCache().get(fieldKey));
            }

        }


    }

    /**
     * 刷新基础初始值
     */
    private void setInitValue() {
        // Called after each accepted change of taxation system, tax type or area group.
        this.getModel().setValue("offsetlogo", false);
        this.getModel().setValue("deductible", false);
        this.getModel().setValue("impactcost", false);
        this.getModel().setValue("deferredtax", false);
        this.getModel().setValue("withholdingtax", false);
    }

    @Override

    public void click(EventObject evt) {
        // Only valuenumber is registered in registerListener, so it is the only key acted on.
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        if ("valuenumber".equals(key)) {
            int row = getModel().getEntryCurrentRowIndex("entryentity1");
            String valuetype = (String) this.getView().getModel().getValue("valuetype", row);
            DynamicObject result = (DynamicObject) this.getView().getModel().getValue("result", row);
            String valuenumber = (String) this.getView().getModel().getValue("valuenumber", row);
            // Both result and value type are required, because the value type decides which picker
            // opens.
            if (StringUtil.isEmpty(valuetype) || EmptyCheckUtils.isEmpty(result) ) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先维护结果和值类型。", "TaxcodePlugin_7", "bamp-bastax-formplugin"));
                return;
            }

            // Value type 0 means the value is picked from the basedata named by valuesource; any
            // other type opens the value dialog with the current value.
            if (!"0".equals(valuetype)) {

                this.getPageCache().put("currentrow", String.valueOf(row));
                this.openPage(row, BASTAX_VALUE_DIALOG, valuenumber);
            } else {
                DynamicObject dynamicObject = (DynamicObject) this.getView().getModel().getValue("valuesource", row);
                if (dynamicObject == null) {
                    this.getView().showErrorNotification(ResManager.loadKDString("请先维护值来源。", "TaxcodePlugin_8", "bamp-bastax-formplugin"));
                    return;
                }
                // The valuesource record's id is itself an entity number, for example bd_taxrate
                // as set in propertyChanged, and openPage lists that entity.
                String entity = dynamicObject.getString("id");
                this.openPage(row, entity, valuenumber);
            }

        }
    }
    /**
     * Opens either the value dialog or a single-select lookup list for entity, caching row as
     * currentrow so closedCallBack knows which detail row to fill.
     */
    private void openPage(int row, String entity, String value) {
        if (BASTAX_VALUE_DIALOG.equals(entity)) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setFormId(entity);
            parameter.setCloseCallBack(new CloseCallBack(this,BASTAX_VALUE_DIALOG));
            Map<String, Object> params = new HashMap<>(1);
            params.put("valuenumber",value);
            this.getPageCache().put("currentrow", String.valueOf(row));
            parameter.setCustomParams(params);

            this.getView().showForm(parameter);

        } else {
            ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId(entity);
            // Entities with no list form config or no table alias are rejected with an error
            // before anything opens.
            FormConfig formConfig = FormMetadataCache.getListFormConfig(entity);
            if (ObjectUtils.isEmpty(formConfig)) {
                this.getView().showErrorNotification(ResManager.loadKDString("基础资料打开异常。", "TaxcodePlugin_9", "bamp-bastax-formplugin"));
                return;
            }
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entity);

            if (ObjectUtils.isEmpty(entityType.getAlias())) {
                this.getView().showErrorNotification(ResManager.loadKDString("已选择基础资料类型的表不存在，请检查。", "TaxcodePlugin_10", "bamp-bastax-formplugin"));
                return;
            }


            if (StringUtil.isNotEmpty(entity)) {
                // Only the tax rate and minimum tax lists are narrowed, to ids returned by
                // getValidDataId for the chosen taxation system and tax type.
                if ("bd_taxrate".equals(entity) || "bd_minimumtax".equals(entity)) {
                    // 只显示在税制-税种-征税辖区下有效的数据
                    DynamicObject taxationsys = (DynamicObject) this.getModel().getValue("taxationsys");
                    DynamicObject taxtype = (DynamicObject) this.getModel().getValue("taxtype");
                    DynamicObject taxareagroup = (DynamicObject) this.getModel().getValue("taxareagroup");

                    if (EmptyCheckUtils.isEmpty(taxationsys) || EmptyCheckUtils.isEmpty(taxtype)) {
                        this.getView().showTipNotification(ResManager.loadKDString("需同时选择税收制度和税种。", "TaxcodePlugin_11", "bamp-bastax-formplugin"));
                        return;
                    }
                    List<Long> validIds = this.getValidDataId(taxationsys.getLong("id"), taxtype.getLong("id"), "1",taxareagroup,entity);
                    QFilter idsFilter = new QFilter("id", QCP.in,validIds);
                    showParameter.getListFilterParameter().setFilter(idsFilter);
                }
            }

            // The list uses the entity's F7 list form, shown as a 960 by 580 pixel modal without a
            // title, single select in lookup mode.
            showParameter.setFormId(formConfig.getF7ListFormId());
            StyleCss css = new StyleCss();
            css.setWidth("960px");
            css.setHeight("580px");
            showParameter.getOpenStyle().setInlineStyleCss(css);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setShowTitle(false);
            showParameter.setMultiSelect(false);
            showParameter.setLookUp(true);
            showParameter.setCustomParam("selectaction", "doOpenParent");
            showParameter.setCustomParam("modeltype", "BaseFormModel");
            showParameter.setCustomParam("isShowAllNoOrg", "true");

            this.getPageCache().put("currentrow", String.valueOf(row));
            CloseCallBack closeCallBack = new CloseCallBack(this, "valuenumber");
            showParameter.setCloseCallBack(closeCallBack);

            this.getView().showForm(showParameter);
        }

    }

    /**
     * 获取有效的id
     */
    public List<Long> getValidDataId(Long taxationsysid, Long taxtypeid, String  enable, DynamicObject taxareagroup, String entity) {
        List<Long> bids = new ArrayList<>(10);
        QFilter taxationsysFilter = new QFilter("taxationsys", QCP.equals,taxationsysid);
        QFilter taxtypeFilter = new QFilter("taxcategoryid", QCP.equals,taxtypeid);
        QFilter enableFilter = new QFilter("enable", QCP.equals,enable);
        QFilter totalFilter = taxationsysFilter.and(taxtypeFilter).and(enableFilter);
        if (EmptyCheckUtils.isNotEmpty(taxareagroup)) {
            QFilter taxareagroupFilter = new QFilter("taxarea", QCP.equals,taxareagroup.get("id"));
            totalFilter.and(taxareagroupFilter);
        }

        // Loads the entity's records matching the taxation system, the tax type and the enable
        // value, and returns their ids in load order.
        DynamicObject[] records = BusinessDataServiceHelper.load(entity, "id,number,expdate", new QFilter[]{totalFilter});
        for (DynamicObject bd : records) {
            bids.add(bd.getLong("id"));
        }
        return bids;
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        if (StringUtils.equalsIgnoreCase("valuenumber", closedCallBackEvent.getActionId())) {

            // The lookup list returns its selection as a ListSelectedRowCollection; closing it
            // with nothing selected leaves the row unchanged.
            ListSelectedRowCollection listDatas = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            if (!ObjectUtils.isEmpty(listDatas) && listDatas.size() > 0) {

                // The target row is the row whose value was clicked, cached as currentrow.
                int row = Integer.parseInt(this.getPageCache().get("currentrow"));
                // The list is single select, so only the first row is used: its name is shown and
                // its primary key is kept in valueId.
                ListSelectedRow selectedRow = listDatas.get(0);
                this.getModel().setValue("valuenumber",selectedRow.getName(), row);
                this.getModel().setValue("valueId",selectedRow.getPrimaryKeyValue() , row);
            }
        }
        else if(StringUtils.equalsIgnoreCase(BASTAX_VALUE_DIALOG, closedCallBackEvent.getActionId())){
            // The dialog returns a map holding valuenumber; a null return leaves the row
            // unchanged.
            Map<String,String> result = (Map)closedCallBackEvent.getReturnData();
            if(result==null)return;
            String valuenumber = result.get("valuenumber");
            int row = Integer.parseInt(this.getPageCache().get("currentrow"));
            this.getModel().setValue("valuenumber",valuenumber , row);
            // The dialog yields only a typed value, so the same string goes into both valuenumber
            // and valueId.
            this.getModel().setValue("valueId",valuenumber , row);


        }
    }








}
