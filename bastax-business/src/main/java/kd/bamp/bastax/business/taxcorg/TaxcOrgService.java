/*
 * Filters arrays of tax-entity records by their entry rows, by whether their organization is in
 * org view "40", and by a virtual flag. It can also evict cached entry rows and publish a sync
 * event. Each array filter runs a per-record predicate, keeps input order, and returns an empty
 * array for null or empty input. filterOrgViewEnbale(DynamicObject[]) is the exception and returns
 * null instead. The per-record predicates scan the "entryentity" collection and pass when any
 * entry row matches, optionally limited to one taxation system id or to all other systems.
 */
package kd.bamp.bastax.business.taxcorg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.workflow.EventServiceHelper;
import kd.bos.util.JSONUtils;

import org.apache.commons.lang3.ObjectUtils;

public class TaxcOrgService {

    private static Log logger = LogFactory.getLog(TaxcOrgService.class);

    /**
     * 纳税主体查询结果非空
     */
    public static Boolean isExsitOrg(DynamicObject[] dyo) {
    	// Null and zero-length arrays both count as no result.
    	return null != dyo && dyo.length > 0;
    }

    public static DynamicObject queryTaxcOrg(DynamicObject[] doc) {
    	// Returns the first record, or null when the array is empty; a null array is not handled
    	// here.
    	return doc.length > 0 ? doc[0] :null;
    }


    /**
     * 纳税主体过滤为分录状态为生效
     * @param taxationsysId 目标纳税体系的Id，为空时不限纳税体系
     */
    public static DynamicObject[] filterBillStatusAndStatus(DynamicObject[] docs, Long taxationsysId) {
        // A record passes when at least one of its entry rows has status "1"; when an id is given,
        // that row must also belong to that taxation system.
        List<DynamicObject> list= new ArrayList<>();

        if (docs == null || docs.length <= 0) {
            return list.toArray(new DynamicObject[0]);
        }

        for(DynamicObject doc : docs) {
            if(filterBillStatusAndStatus(doc, taxationsysId))list.add(doc);
        }

        return list.toArray(new DynamicObject[0]);
    }

    /**
     * 纳税主体组织业务状态过滤
     * @param isEnable true查询有效组织，false查询无效组织
     * @param taxationsysId 目标纳税体系的Id，为空时不限纳税体系
     */
    public static DynamicObject[] filterBillStatusAndStatus(DynamicObject[] docs, Boolean isEnable, Long taxationsysId) {
        List<DynamicObject> list= new ArrayList<>();

        if (docs == null || docs.length <= 0) {
            return list.toArray(new DynamicObject[0]);
        }
        // The view "40" org ids are fetched once per call and reused for every record rather than
        // looked up per record.
        List<Long> orgIds = OrgUnitServiceHelper.getAllOrgByViewNumber("40", false);

        for(DynamicObject doc : docs) {
            if(filterBillStatusAndStatus(orgIds, doc, isEnable, taxationsysId))list.add(doc);
        }

        return list.toArray(new DynamicObject[0]);
    }

    /**
     * @Description    :根据是否虚拟标识过滤纳税主体
     * @param isVirtual  :是否虚拟
     * @return : kd.bos.dataentity.entity.DynamicObject[]
     */
    public static DynamicObject[] filterIsVirtual(DynamicObject[] docs, Boolean isVirtual) {
        List<DynamicObject> list= new ArrayList<>();

        if (docs == null || docs.length <= 0) {
            return list.toArray(new DynamicObject[0]);
        }

        for(DynamicObject doc : docs) {
            if(filterIsVirtual(doc, isVirtual))list.add(doc);
        }

        return list.toArray(new DynamicObject[0]);
    }

    /**
     * 查询的数据结果遍历过滤为分录状态生效并且是纳税人
     * @param taxationsysId 目标纳税体系的Id，为空时不限纳税体系
     */
    public static DynamicObject[] filterBillStatusAndStatusAndIsTaxPayer(DynamicObject[] docs, Long taxationsysId) {
        List<DynamicObject> list= new ArrayList<>();
    	
		if (docs == null || docs.length <= 0) {
			return list.toArray(new DynamicObject[0]);
		}
		
		for(DynamicObject doc : docs) {
			// The two checks run independently, so the active row and the taxpayer row may be
			// different entries of the same record.
			if(filterBillStatusAndStatus(doc, taxationsysId) && isTaxpayer(doc, taxationsysId))list.add(doc);
		}
		
		return list.toArray(new DynamicObject[0]);
	}

    /**
     *过滤纳税人的纳税主体
     * @param docs:业务对象
     * @param taxationsysId:目标纳税体系的Id
     */
    public static DynamicObject[] filterIsTaxPayer(DynamicObject[] docs, Long taxationsysId) {
        List<DynamicObject> list= new ArrayList<>();

        if (docs == null || docs.length <= 0) {
            return list.toArray(new DynamicObject[0]);
        }

        for(DynamicObject doc : docs) {
            // A null taxationsysId accepts a taxpayer entry under any taxation system.
            if(isTaxpayer(doc, taxationsysId))list.add(doc);
        }

        return list.toArray(new DynamicObject[0]);
    }

    /**
     * isIncludeTaxationsys为true时匹配该纳税体系的分录，为false时匹配其他纳税体系的分录
     */
    public static DynamicObject[] filterBillStatusAndStatusAndIsTaxPayer(DynamicObject[] docs, Long taxationsysId,
                                                                         boolean isIncludeTaxationsys) {
        List<DynamicObject> list= new ArrayList<>();

        if (docs == null || docs.length <= 0) {
            return list.toArray(new DynamicObject[0]);
        }

        for(DynamicObject doc : docs) {
            // The include or exclude mode is applied to both the status check and the taxpayer
            // check.
            if(filterBillStatusAndStatus(doc, taxationsysId, isIncludeTaxationsys) && isTaxpayer(doc, taxationsysId, isIncludeTaxationsys))list.add(doc);
        }

        return list.toArray(new DynamicObject[0]);

    }

    /**
     * Succeeds when some entry row has entry_istaxpayer set and, if an id is given, belongs to
     * that system; a null record yields false.
     */
    private static boolean isTaxpayer(DynamicObject dyo, Long taxationsysId) {
        if (null != dyo) {
            DynamicObjectCollection entryentity = dyo.getDynamicObjectCollection("entryentity");
            Optional<DynamicObject> entryObj;
            if(taxationsysId != null) {
                entryObj = entryentity.stream().filter(o -> o.getBoolean("entry_istaxpayer") && o.getLong("entry_taxationsys.id")==taxationsysId).findFirst();
                }else {
                entryObj = entryentity.stream().filter(o -> o.getBoolean("entry_istaxpayer")).findFirst();
                }

            return  entryObj.isPresent();
        }
        return false;

    }

    /**
     * With isIncludeTaxationsys false, only taxpayer rows of another system count. For example,
     * rows under systems 1 and 2 with id 1 match on the system-2 row. The flag is ignored when
     * taxationsysId is null.
     */
    private static boolean isTaxpayer(DynamicObject dyo,  Long taxationsysId, boolean isIncludeTaxationsys) {
        if (null != dyo) {
            DynamicObjectCollection entryentity = dyo.getDynamicObjectCollection("entryentity");
            Optional<DynamicObject> entryObj;
            if(taxationsysId != null) {
                if(isIncludeTaxationsys) {
                    entryObj = entryentity.stream().filter(o -> o.getBoolean("entry_istaxpayer") && o.getLong("entry_taxationsys.id")==taxationsysId).findFirst();
                }else {
                    entryObj = entryentity.stream().filter(o -> o.getBoolean("entry_istaxpayer") && o.getLong("entry_taxationsys.id")!=taxationsysId).findFirst();
                }
            }else {
                entryObj = entryentity.stream().filter(o -> o.getBoolean("entry_istaxpayer")).findFirst();
            }

            return  entryObj.isPresent();
        }
        return false;

    }

    /**
     * Entry status is compared as the string "1", and null rows inside the collection are skipped
     * rather than failing.
     */
    public static Boolean filterBillStatusAndStatus(DynamicObject doc, Long taxationsysId){


        if(null != doc) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("entryentity");
            Optional<DynamicObject> entryObj;
            if(taxationsysId != null) {
                    entryObj = entryentity.stream().filter(o -> null != o && "1"
                            .equals(o.getString("entry_status")) && o.getLong("entry_taxationsys.id") == taxationsysId).findFirst();

            }else {
                    entryObj = entryentity.stream().filter(o -> null != o && "1"
                            .equals(o.getString("entry_status"))).findFirst();

            }
            return entryObj.isPresent();

        }
        return Boolean.FALSE;

    }

    /**
     * Here entry_status is read as a boolean and compared with isEnable, so a request for inactive
     * records matches rows whose status is false.
     */
    public static Boolean filterBillStatusAndStatus(List<Long> orgIds, DynamicObject doc, Boolean isEnable, Long taxationsysId){


        if(null != doc) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("entryentity");
            Optional<DynamicObject> entryObj;
            if(taxationsysId != null) {
                entryObj = entryentity.stream().filter(o -> null != o && isEnable
                        .equals(o.getBoolean("entry_status")) && o.getLong("entry_taxationsys.id") == taxationsysId).findFirst();

            }else {
                entryObj = entryentity.stream().filter(o -> null != o && isEnable
                        .equals(o.getBoolean("entry_status"))).findFirst();

            }
            // 有效：组织在视图中且存在匹配分录；无效：组织不在视图中或存在匹配分录
            if (isEnable) {
                // Example: an org in view 40 whose only entry has status false fails when isEnable
                // is true. It passes when isEnable is false, because that entry then matches.
                return filterOrgViewEnbale(orgIds, doc) && entryObj.isPresent();
            }else {
                return !filterOrgViewEnbale(orgIds, doc) || entryObj.isPresent();
            }

        }
        return Boolean.FALSE;

    }

    public static Boolean filterIsVirtual(DynamicObject doc, Boolean isVirtual){
        if(null != doc) {
            // The record's isvirtual flag must equal the requested value; a null record gives
            // false.
            return isVirtual.equals(doc.getBoolean("isvirtual"));
        }
        return Boolean.FALSE;
    }

    public static Boolean filterBillStatusAndStatus(DynamicObject doc, Long taxationsysId,
                                                    boolean isIncludeTaxationsys){


        if(null != doc) {
            DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("entryentity");
            Optional<DynamicObject> entryObj;
            if(taxationsysId != null) {
                if(isIncludeTaxationsys) {
                    entryObj = entryentity.stream().filter(o -> null != o && "1"
                            .equals(o.getString("entry_status")) && o.getLong("entry_taxationsys.id") == taxationsysId).findFirst();
                }else {
                    // In exclude mode an active row under any other system is enough, so a record
                    // active only in the given system is rejected.
                    entryObj = entryentity.stream().filter(o -> null != o && "1"
                            .equals(o.getString("entry_status")) && o.getLong("entry_taxationsys.id") != taxationsysId).findFirst();
                }

            }else {
                entryObj = entryentity.stream().filter(o -> null != o && "1"
                        .equals(o.getString("entry_status"))).findFirst();

            }
            return entryObj.isPresent();
        }
        return Boolean.FALSE;

    }


    /**
     * 过滤出组织属于视图"40"的纳税主体
     */
    public static DynamicObject[] filterOrgViewEnbale(DynamicObject[] docs){
        // The view lookup is skipped for null or empty input.
        if ((null != docs) && (docs.length > 0)) {
            List<Long> orgIds = OrgUnitServiceHelper.getAllOrgByViewNumber("40", false);
           // Keeps records whose org id appears in the view list, in input order.
           List<DynamicObject> collect = Arrays.stream(docs).filter(o -> orgIds.contains(o.getLong("org.id")))
                    .collect(Collectors.toList());
            return collect.toArray(new DynamicObject[0]);
        }
        return null;
    }

    /**
     * 判断纳税主体的组织是否在给定的组织集合中
     */
    public static boolean filterOrgViewEnbale(List<Long> orgIds, DynamicObject doc) {
        if ((null != doc)) {
            // A null record is treated as outside the view.
            return  orgIds.contains(doc.getLong("org.id"));
        }
        return false;
    }

    /**
     * Evicts the cached bastax_taxorg_entry rows for every entry of the given records, identified
     * by primary key.
     */
    public static void removeTaxOrgEntryCache(DynamicObject[] taxOrgs) {
        try {
            if (taxOrgs == null || taxOrgs.length == 0) {
                return;
            }

            // 获取分录主键
            List<Object> pkIds = new ArrayList<>(10);
            for (DynamicObject row : taxOrgs) {
                // Records loaded without the entry collection are skipped rather than failing on
                // the missing property.
                if (row.containsProperty("entryentity")) {
                    DynamicObjectCollection entryCol = row.getDynamicObjectCollection("entryentity");
                    for (DynamicObject entry :
                            entryCol) {
                        // Entries with an empty primary key are left out of the eviction list.
                        if (ObjectUtils.isNotEmpty(entry.getPkValue())) {
                            pkIds.add(entry.getPkValue());
                        }
                    }
                }
            }

            // Metadata and the cache manager are built only when there is at least one key to
            // remove.
            if (pkIds.size() > 0) {
                MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("bastax_taxorg_entry");
                DataEntityCacheManager cacheManager = new DataEntityCacheManager(dataEntityType);
                cacheManager.removeByPrimaryKey(pkIds.toArray(new Object[pkIds.size()]));
            }
        }catch (Exception e) {
            // Any failure is only logged, with its stack trace, so eviction problems never reach the
            // caller, whose save is already done. Stale cache entries may remain.
            logger.error("removeTaxOrgEntryCache error", e);
        }
    }

    /**
     * Publishes "bastax_taxorg.sync" with a JSON body holding the ids under "ids" and "bastax"
     * under "appId". A null or empty set publishes nothing, and a serialization failure reaches
     * the caller as IOException.
     */
    public static void fireTaxOrgSyncEvent(Set<Long> orgIds) throws IOException {
        if (CollectionUtils.isEmpty(orgIds)) {
            return;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("ids", orgIds);
        params.put("appId", "bastax");

        EventServiceHelper.triggerEventSubscribe("bastax_taxorg.sync", JSONUtils.toString(params));
    }
}
