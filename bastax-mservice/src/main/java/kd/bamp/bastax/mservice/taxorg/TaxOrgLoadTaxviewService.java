/*
 * Creates a bastax_taxorg record for every enabled organisation in the default organisation view
 * scheme that has none yet. saveData reads the scheme's organisations, drops those whose ids are
 * already primary keys of bastax_taxorg, and builds one new record per remaining organisation.
 * Each record gets a taxpayer flag and name from the organisation's pattern type, its social
 * credit code if no stored record has it, its business type, and one entry row with a tax area
 * row. The batch is then saved through TaxcOrgBusiness, and the entry cache is cleared only when
 * that save reports success. syncTaxOrgData hands saveData to a thread pool instead of running it
 * on the caller's thread.
 */
package kd.bamp.bastax.mservice.taxorg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bamp.bastax.business.taxcorg.TaxcOrgBusiness;
import kd.bamp.bastax.business.taxcorg.TaxcOrgService;
import kd.bamp.bastax.common.constant.OrgConstant;
import kd.bamp.bastax.common.util.OrgUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.workflow.EventServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.JSONUtils;

/**
 * 记录组织单元信息，纳税组织单元表总表记录
 * 
 */
public class TaxOrgLoadTaxviewService {
	/**
	 * Only fireTaxOrgSyncEvent writes to this logger.
	 */
	private static Log logger = LogFactory.getLog(TaxOrgLoadTaxviewService.class);
	//分录-考核体系
	private static final String ENTRY_TAXATIONSYS = "entry_taxationsys";
	//分录-是否纳税主体
	private static final String ENTRY_ISTAXPAYER = "entry_istaxpayer";
	//分录-纳税主体
	private static final String ENTRY_TAXPAYER = "entry_taxpayer";
	//分录-统一社会信用代码
	private static final String ENTRY_UNIFIEDSOCIALCODE = "entry_unifiedsocialcode";
	//分录-状态
	private static final String ENTRY_STATUS = "entry_status";
	/**
	 * 开启线程执行同步纳税组织数据
	 */
	public void syncTaxOrgData() {
		// The pool task is named "syncTaxOrgData", and saveData runs there rather than on the
		// calling thread.
		ThreadPools.executeOnce("syncTaxOrgData", this::saveData);
	}

	/**
	 * 为尚未记录的组织新增纳税组织单元并保存
	 */
	public void saveData() {
		//获取当前默认组织视图方案
		Long orgDefaultViewSchemaId = OrgUtils.getDefaultViewSchemaInfoId();
		/**放入map中用于保存*/
		Map<String, Map<String, Object>> allViewOrg = OrgUtils.getAllOrgMapByView(orgDefaultViewSchemaId,new QFilter("org.enable","=","1"));
		//获取组织ID
		Set<Long> allViewOrgIds = allViewOrg.keySet().stream().map(Long::valueOf).collect(Collectors.toSet());
		//获取纳税组织单元数据ID
		DynamicObject[] taxOrgs = BusinessDataServiceHelper.load("bastax_taxorg","id",null);
		//剔除已存在的纳税组织单元
		Stream.of(taxOrgs).map(DataEntityBase::getPkValue).map(o -> (Long)o).forEach(allViewOrgIds::remove);
		//创建大小为allViewOrgIds的ArrayList
		List<DynamicObject> saveDatas = new ArrayList<>(allViewOrgIds.size());
		// At this point allViewOrgIds holds only organisations with no stored record; allViewOrg
		// is keyed by the id as a string, hence the String.valueOf lookup.
		for (Long orgId : allViewOrgIds) {
			//获取组织ID，OrgId的map
			Map<String, Object> map = allViewOrg.get(String.valueOf(orgId));
			//获取组织的动态对象
			DynamicObject org = (DynamicObject) map.get("org");
			//获取组织类别
			Long cmborgtypeId = (Long) map.get("cmborgtype");
			//根据标识创建动态对象
			DynamicObject saveObj = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
			//对动态类型赋值
			saveObj.set("id", org.getLong("masterid"));
			saveObj.set("org", org);
			saveObj.set("status", "1");
			saveObj.set("creator", RequestContext.get().getUserId());

			// This one result sets both the taxpayer name and the istaxpayer flag, and both are
			// copied into the entry row below.
			boolean istaxpayer = isEntityByOrg(org);
			if(istaxpayer){
				saveObj.set("taxpayer", org.getString("name"));
			}

			String uniformsocialcreditcode = (String) org.get("uniformsocialcreditcode");
			if(StringUtils.isNotBlank(uniformsocialcreditcode)){
				// The code is written only when no stored bastax_taxorg record already has it;
				// otherwise unifiedsocialcode stays unset and the entry row copies that unset
				// value.
				boolean exists = QueryServiceHelper.exists("bastax_taxorg", new QFilter[]{new QFilter("unifiedsocialcode", "=", uniformsocialcreditcode)});
				if(!exists){
					saveObj.set("unifiedsocialcode", uniformsocialcreditcode);
				}
			}

			saveObj.set("istaxpayer", istaxpayer);

			// If no bos_org_biz row matches cmborgtypeId, cmborgtype is left unset on the new
			// record.
			DynamicObject[] cmborgtypeObjs = BusinessDataServiceHelper.load("bos_org_biz","id,fname,fnumber",new QFilter[]{new QFilter("id", "=",cmborgtypeId)});
			if(cmborgtypeObjs != null && cmborgtypeObjs.length > 0){
				DynamicObject cmborgtypeObj = cmborgtypeObjs[0];
				saveObj.set("cmborgtype",cmborgtypeObj);
				saveObj.set("cmborgtype.fname", cmborgtypeObj.get("fname"));
			}

			// 处理考核体系分录
			DynamicObjectCollection collection = saveObj.getDynamicObjectCollection("entryentity");
			// Each new record gets exactly one entry row, and its values are read back from
			// saveObj, so these lines must stay after the taxpayer, flag and code are set above.
			DynamicObject newRow = collection.addNew();
			newRow.set(ENTRY_TAXATIONSYS, OrgConstant.CHN_TAXATIONSYS);
			newRow.set(ENTRY_TAXPAYER, saveObj.get("taxpayer"));
			newRow.set(ENTRY_ISTAXPAYER, saveObj.get("istaxpayer"));
			newRow.set(ENTRY_UNIFIEDSOCIALCODE, saveObj.get("unifiedsocialcode"));
			newRow.set(ENTRY_STATUS, "1");

			DynamicObjectCollection areaDyns = newRow.getDynamicObjectCollection("entry_taxarea");
			DynamicObject area = areaDyns.addNew();
			// Every entry row gets one tax area row pointing at the same fixed base data id.
			area.set("fbasedataid_id", 1708040530098667520L);

			saveDatas.add(saveObj);
		}
		// Both the built records and the id set go to TaxcOrgBusiness.saveData;
		// removeTaxOrgEntryCache runs only when it returns true.
		if(TaxcOrgBusiness.saveData(saveDatas, allViewOrgIds)){
			TaxcOrgService.removeTaxOrgEntryCache(saveDatas.toArray(new DynamicObject[saveDatas.size()]));
		}
	}

	/**
	 * Sends the organisation ids and the app id as JSON to the "bastax_taxorg.sync" event; any
	 * exception is logged and swallowed, so the caller never sees a failed trigger.
	 */
	private void fireTaxOrgSyncEvent(Set<Long> orgIds) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("ids", orgIds);
			params.put("appId", "bastax");

			EventServiceHelper.triggerEventSubscribe("bastax_taxorg.sync",
					JSONUtils.toString(params));
		} catch (Exception e) {
			logger.error("【TaxOrgLoadTaxviewService】bastax_taxorg.sync：" + e.getMessage(), e);
		}
	}

	// 组织形态为 1 或 2 时视为纳税主体
	private boolean isEntityByOrg(DynamicObject orgObj){
		if(null == orgObj){
			return false;
		}
		// An organisation without an orgpattern is not a taxpayer; pattern type "1" or "2" makes
		// it one, and any other type does not.
		DynamicObject pattern = orgObj.getDynamicObject("orgpattern");
		if(null != pattern){
			String patternType = pattern.getString("patterntype");
			return patternType.equals("1") || patternType.equals("2");
		}
		return false;
	}

}
