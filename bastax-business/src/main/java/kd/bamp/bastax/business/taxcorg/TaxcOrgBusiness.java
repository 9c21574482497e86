/*
 * Looks up taxpayer-organization records for one taxation system and returns them as objects,
 * organization ids, unified social credit codes or existence flags. Most query methods run the
 * same pipeline: TaxcOrgDao fetches raw records, TaxcOrgService.filterOrgViewEnbale narrows them,
 * a bill-status-and-status filter (sometimes with a taxpayer filter) narrows them again, and
 * DyoToDtoUtils maps what remains. A few methods leave out filters on purpose, so callers must
 * pick the variant that matches the records they want. saveData writes bastax_taxorg records in a
 * new transaction and then fires a sync event. The logger is the only shared state.
 */
package kd.bamp.bastax.business.taxcorg;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bamp.bastax.common.util.DyoToDtoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;

/**
 * Has only static methods, and each call goes to the DAO again. Methods with the same name but
 * different parameter types apply different filters, so an overload is not interchangeable with
 * another.
 */
public class TaxcOrgBusiness {

    /**
     * Used only by saveData, to record the stack trace of a failed save.
     */
    private static final Log LOGGER = LogFactory.getLog(TaxcOrgBusiness.class);

    /**
     * 根据组织参数判断组织维护信息是否存在
     *
     * @param orgid           组织参数
     * @param taxationsysType 税制类型
     * @return
     */
    public static Boolean isTaxcOrgExistByOrgId(Long orgid, Long taxationsysType) {
        // The single id is wrapped in a list so that one-id lookups reuse the DAO's batch query by
        // organization ids.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(Collections.singletonList(orgid), taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        // The result reflects only records that pass both filters, so an organization with a
        // stored but filtered-out record yields whatever isExsitOrg returns for an empty set.
        return TaxcOrgService.isExsitOrg(TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType));
    }

    /**
     * 通过组织参数是否存在纳税人信息
     *
     * @param orgid           组织参数
     * @param taxationsysType 税制类型
     * @return
     */
    public static Boolean isTaxcOrgExistByOrgIdAndIsTaxpayer(Long orgid, Long taxationsysType) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(Collections.singletonList(orgid), taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        // Unlike isTaxcOrgExistByOrgId, this adds the taxpayer filter. An organization whose
        // record passes the status checks but not the taxpayer check is counted as existing there
        // and not here.
        return TaxcOrgService.isExsitOrg(TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysType));
    }

    /**
     * 通过组织编码查询组织id
     *
     * @param orgid 组织编码
     * @return
     */
    public static Long queryTaxcOrgIdByOrgNum(String orgid, Long taxationsysType) {
        // The argument is matched as an organization number, not an id, because it goes to
        // queryTaxcOrgFromDbByOrgNums.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgNums(Collections.singletonList(orgid), taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        // queryTaxcOrg reduces the filtered array to one object, and the returned id is read from
        // that object's org.id property rather than from the record's own id.
        DynamicObject queryTaxcOrg = TaxcOrgService.queryTaxcOrg(TaxcOrgService.filterBillStatusAndStatus(orgs,
                taxationsysType));
        return DyoToDtoUtils.dyoToLong(queryTaxcOrg, "org.id");
    }

    /**
     * 获取组织纳税人信息
     *
     * @param orgId
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject queryTaxcOrgByOrgIdIsTaxpayer(Long orgId, Long taxationsysType) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(Collections.singletonList(orgId), taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        DynamicObject[] taxcOrgs = TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysType);
        // If several records survive, only the first in DAO order is returned; if none survive,
        // the result is null.
        if (taxcOrgs != null && taxcOrgs.length > 0) {
            return taxcOrgs[0];
        }
        return null;
    }

    /**
     * 获取组织纳税人信息
     *
     * @param orgId           组织id
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject queryTaxcOrgByOrgId(Long orgId, Long taxationsysType) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(Collections.singletonList(orgId), taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        // Same selection as queryTaxcOrgByOrgIdIsTaxpayer, but without the taxpayer filter, so
        // non-taxpayer records can be returned.
        DynamicObject[] taxcOrgs = TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType);
        if (taxcOrgs != null && taxcOrgs.length > 0) {
            return taxcOrgs[0];
        }
        return null;
    }

    /**
     * 查询所有有效纳税人对象的统一社会信用代码
     *
     * @param taxationsysType 税制类型
     * @return
     */
    public static List<String> queryAllTaxcUnifiedsocialcode(Long taxationsysType) {
        // A null filter asks the DAO for every record of this taxation system, and all narrowing
        // then happens on the returned array.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgByQfilter(null, taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        // Codes are read from the entry_unifiedsocialcode field of the entryentity rows, not from
        // the record header.
        return DyoToDtoUtils.dyoToStr(TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType),
                "entryentity.entry_unifiedsocialcode");
    }

    /**
     * 通过组织参数查询统一社会信用代码
     *
     * @param orgid           组织参数
     * @param taxationsysType 税制类型
     * @return
     */
    public static List<String> queryTaxcUnifiedsocialcodeByOrgId(List<Long> orgid, Long taxationsysType) {
        // Takes any number of organization ids in one DAO call, unlike the single-id methods
        // above.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(orgid, taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return DyoToDtoUtils.dyoToStr(TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType),
                "entryentity.entry_unifiedsocialcode");
    }

    /**
     * 获取组织纳税人信息
     *
     * @param orgid           组织参数
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject[] queryTaxcOrgByOrgIdAndIsTaxpayer(List<Long> orgid, Long taxationsysType) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(orgid, taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysType);
    }

    /**
     * 获取组织纳税人信息
     *
     * @param orgid           组织参数
     * @param taxationsysType 税制类型
     * @return
     */
    public static List<Long> queryTaxcOrgIdByOrgId(List<Long> orgid, Long taxationsysType) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(orgid, taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        // Returns the org.id of each surviving record, so the output lists organizations, not
        // record ids.
        return DyoToDtoUtils.dyoToLong(TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType), "org.id");
    }

    /**
     * 获取组织纳税人信息
     *
     * @param orgid             组织参数
     * @param taxationsysType   税制类型
     * @param isIncludeDisable  是否包含禁用
     * @return
     */
    public static DynamicObject[] queryTaxcOrgByOrgId(List<Long> orgid, Long taxationsysType, boolean isIncludeDisable) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(orgid, taxationsysType);
        // With isIncludeDisable true, the DAO output is returned as is: neither the view filter
        // nor the status filter runs, so every record the DAO fetched is included.
        if (isIncludeDisable) {
            return orgs;
        }
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType);
    }

    /**
     * 获取组织纳税人信息
     *
     * @param taxationsysType 税制类型
     * @return
     */
    public static List<Long> queryTaxcOrgIdByIsTaxpayer(Long taxationsysType) {
        // Fetches all records for the taxation system and keeps only those passing the status and
        // taxpayer filters.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgByQfilter(null, taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return DyoToDtoUtils.dyoToLong(TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysType),
                "org.id");
    }

    /**
     * 获取组织纳税人信息
     *
     * @param isEnable        是否启用
     * @param taxationsysType 税制类型
     * @return
     */
    public static List<Long> queryTaxOrgIdsByStatusAndIsvirtual(Boolean isEnable, Boolean isVirtual,
                                                                Long taxationsysType) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgByQfilter(null, taxationsysType);
        // A null flag means "do not filter on this dimension". For example, isEnable=null and
        // isVirtual=true keeps only the isVirtual filter, so records of any status are mapped.
        // This method never applies filterOrgViewEnbale.
        if (isEnable != null) {
            orgs = TaxcOrgService.filterBillStatusAndStatus(orgs, isEnable, taxationsysType);
        }
        if (isVirtual != null) {
            orgs = TaxcOrgService.filterIsVirtual(orgs, isVirtual);
        }
        return DyoToDtoUtils.dyoToLong(orgs, "org.id");
    }

    /**
     * 获取组织纳税人信息
     *
     * @param taxationsysType     税制类型
     * @param isIncludeTaxationsys 是否包含税制
     * @return
     */
    public static List<Long> queryTaxcOrgIdByIsTaxpayer(Long taxationsysType, boolean isIncludeTaxationsys) {
        // isIncludeTaxationsys is passed to both the DAO query and the taxpayer filter, so
        // fetching and filtering treat the taxation system the same way.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgByQfilter(null, taxationsysType, isIncludeTaxationsys);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return DyoToDtoUtils.dyoToLong(
                TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysType, isIncludeTaxationsys),
                "org.id");
    }

    /**
     * 通过组织id查询纳税人
     *
     * @param orgIds
     * @param taxationsysId
     * @return
     */
    public static DynamicObject[] queryTaxcOrgByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        // The body is identical to queryTaxcOrgByOrgIdAndIsTaxpayer; both return records that pass
        // the view, status and taxpayer filters.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(orgIds, taxationsysId);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysId);
    }

    /**
     * 通过组织id查询纳税人
     *
     * @param orgIds
     * @param taxationsysId
     * @return
     */
    public static List<Long> queryTaxcOrgIdsByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgIds(orgIds, taxationsysId);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        // Only filterIsTaxPayer runs after the view filter. Unlike
        // queryTaxcOrgByOrgIdsAndIsTaxpayer, there is no bill-status-and-status check, so this can
        // return more organizations.
        return DyoToDtoUtils.dyoToLong(TaxcOrgService.filterIsTaxPayer(orgs, taxationsysId), "org.id");
    }

    /**
     * @param unifiedsocialcodes
     * @param taxationsysType    税制类型
     * @return
     */
    public static List<Long> queryTaxcOrgIdByUnifiedsocialcode(List<String> unifiedsocialcodes, Long taxationsysType) {
        // Records are found by their unified social credit codes, and the org.id of each surviving
        // record is returned.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByUnifiedsocialcodes(unifiedsocialcodes, taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return DyoToDtoUtils.dyoToLong(TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType), "org.id");
    }

    /**
     * @param unifiedsocialcodes
     * @param taxationsysType    税制类型
     * @return
     */
    public static DynamicObject[] queryTaxcOrgByUnifiedsocialcode(List<String> unifiedsocialcodes,
                                                                  Long taxationsysType) {
        // Same lookup as queryTaxcOrgIdByUnifiedsocialcode, but returns the filtered records
        // themselves instead of their organization ids.
        DynamicObject[] dyoArray = TaxcOrgDao.queryTaxcOrgFromDbByUnifiedsocialcodes(unifiedsocialcodes,
                taxationsysType);
        dyoArray = TaxcOrgService.filterOrgViewEnbale(dyoArray);
        return TaxcOrgService.filterBillStatusAndStatus(dyoArray, taxationsysType);
    }

    /**
     * 查找所有有效纳税人对象中的组织
     *
     * @param taxationsysType 税制类型
     * @return
     */
    public static List<Long> queryAllTaxcOrgId(Long taxationsysType) {
        // Fetches all records for the taxation system; only those passing both filters contribute
        // an org.id.
        DynamicObject[] dyoArray = TaxcOrgDao.queryTaxcOrgByQfilter(null, taxationsysType);
        dyoArray = TaxcOrgService.filterOrgViewEnbale(dyoArray);
        return DyoToDtoUtils.dyoToLong(TaxcOrgService.filterBillStatusAndStatus(dyoArray, taxationsysType), "org.id");
    }

    /**
     * 查找所有有效纳税人对象中的组织
     *
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject[] queryAllTaxcOrg(Long taxationsysType) {
        // Record-returning counterpart of queryAllTaxcOrgId, with the same filters.
        DynamicObject[] dyoArray = TaxcOrgDao.queryTaxcOrgByQfilter(null, taxationsysType);
        dyoArray = TaxcOrgService.filterOrgViewEnbale(dyoArray);
        return TaxcOrgService.filterBillStatusAndStatus(dyoArray, taxationsysType);
    }

    /**
     * 通过组织编码查找纳税人对象
     *
     * @param orgNums         组织编码
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject[] queryTaxcOrgByOrgNum(List<String> orgNums, Long taxationsysType) {
        // Batch form of the organization-number lookup; an empty result array means no number
        // matched after filtering.
        DynamicObject[] dyoArray = TaxcOrgDao.queryTaxcOrgFromDbByOrgNums(orgNums, taxationsysType);
        dyoArray = TaxcOrgService.filterOrgViewEnbale(dyoArray);
        return TaxcOrgService.filterBillStatusAndStatus(dyoArray, taxationsysType);
    }

    /**
     * 纳税人 组织编码是否存在
     *
     * @param orgNum          组织编码
     * @param taxationsysType 税制类型
     * @return
     */
    public static Boolean isTaxcOrgExistByOrgNum(String orgNum, Long taxationsysType) {
        // Single-number counterpart of isTaxcOrgExistByOrgId: the number is wrapped in a
        // one-element list for the DAO.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByOrgNums(Collections.singletonList(orgNum), taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return TaxcOrgService.isExsitOrg(TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType));
    }

    /**
     * 纳税人 使用纳税人参数查找组织id
     *
     * @param taxpayer        纳税人编码或纳税人名称
     * @param taxationsysType 税制类型
     * @return
     */
    public static Long queryTaxcOrgIdByTaxpayer(String taxpayer, Long taxationsysType) {
        // The one taxpayer string is wrapped in a list for the DAO's taxpayer lookup. The record
        // then reaches queryTaxcOrg only if it also passes the taxpayer filter.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByTaxpayers(Collections.singletonList(taxpayer),
                taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        DynamicObject queryTaxcOrg = TaxcOrgService.queryTaxcOrg(
                TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysType));
        return DyoToDtoUtils.dyoToLong(queryTaxcOrg, "org.id");
    }

    /**
     * 纳税人 使用纳税人参数纳税人名称获取纳税人对象
     *
     * @param taxpayer        纳税人编码或纳税人名称
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject queryTaxcOrgByTaxpayer(String taxpayer, Long taxationsysType) {
        // Same selection as queryTaxcOrgIdByTaxpayer, but returns the chosen record instead of its
        // org.id.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByTaxpayers(Collections.singletonList(taxpayer),
                taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return TaxcOrgService.queryTaxcOrg(
                TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(orgs, taxationsysType));
    }

    /**
     * 纳税人 使用纳税人参数纳税人名称获取纳税人对象
     *
     * @param taxpayer        纳税人编码或纳税人名称
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject queryTaxcOrgByNsrmc(String taxpayer, Long taxationsysType) {
        // Unlike queryTaxcOrgByTaxpayer, no taxpayer filter is applied, so a record that passes
        // the status checks is returned even if it is not flagged as a taxpayer.
        DynamicObject[] orgs = TaxcOrgDao.queryTaxcOrgFromDbByTaxpayers(Collections.singletonList(taxpayer),
                taxationsysType);
        orgs = TaxcOrgService.filterOrgViewEnbale(orgs);
        return TaxcOrgService.queryTaxcOrg(TaxcOrgService.filterBillStatusAndStatus(orgs, taxationsysType));
    }

    /**
     * 通过id获取数据纳税人对象
     *
     * @param ids
     * @param taxationsysType 税制类型
     * @return
     */
    public static DynamicObject[] queryTaxcOrgByIds(List<Long> ids, Long taxationsysType) {
        // Looks records up by their own ids, not by organization ids.
        DynamicObject[] dyoArray = TaxcOrgDao.queryTaxcOrgFromDbByIds(ids, taxationsysType);
        dyoArray = TaxcOrgService.filterOrgViewEnbale(dyoArray);
        return TaxcOrgService.filterBillStatusAndStatus(dyoArray, taxationsysType);
    }

    /**
     * 通过id获取数据纳税人对象
     *
     * @param ids ID集合
     * @return 纳税人对象集合
     */
    public static DynamicObject[] queryTaxcOrgByIds(List<Long> ids) {
        // Passes a null taxation system and applies no filter, so the raw DAO rows are returned,
        // including records the two-argument overload would drop.
        return TaxcOrgDao.queryTaxcOrgFromDbByIds(ids, null);
    }

    /**
     * 保存数据
     *
     * @param saveTaxOrgList 待保存的纳税人对象集合
     * @param orgIds 待同步的组织ID集合
     * @return 保存结果
     */
    public static boolean saveData(List<DynamicObject> saveTaxOrgList, Set<Long> orgIds) {
        // 使用事务
        try (TXHandle requiresNew = TX.requiresNew()) {
            // The inner catch lets the method mark the rollback before the try-with-resources
            // closes the handle and ends the new transaction, which is independent of any caller
            // transaction.
            try {
                // The whole list is saved in one call against the bastax_taxorg entity type. The
                // sync event for orgIds is fired only after that call returns, inside the same
                // transaction.
                SaveServiceHelper.save(MetadataServiceHelper.getDataEntityType("bastax_taxorg"),
                        saveTaxOrgList.toArray());
                // 发送同步事件
                TaxcOrgService.fireTaxOrgSyncEvent(orgIds);
                // True is returned only when both the save and the sync event finished without
                // throwing.
                return true;
            } catch (Exception e) {
                // A failure in either the save or the event marks the transaction for rollback, so
                // records are not kept when the event could not be sent.
                requiresNew.markRollback();
                // The exception is logged with its full stack trace and then swallowed; callers
                // see only the false result and must check it.
                LOGGER.error("=======kd.bamp.bastax.business.taxcorg.TaxcOrgBusiness#saveData===error:{}",
                        ExceptionUtils.getExceptionStackTraceMessage(e));
                return false;
            }
        }
    }

}
