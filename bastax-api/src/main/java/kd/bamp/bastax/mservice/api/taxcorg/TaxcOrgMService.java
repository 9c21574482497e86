/*
 * Declares lookups for tax organizations by org id, org number, unified social credit code,
 * taxpayer identifier, name or id, singly or in lists. Each method takes a tenant id to scope the
 * query and returns a Map<String, Object>, so callers read results by key rather than through
 * typed fields. Many lookups come in pairs, one returning ids and one returning records, and
 * several add a taxpayer filter.
 */
package kd.bamp.bastax.mservice.api.taxcorg;

import java.util.List;
import java.util.Map;

public interface TaxcOrgMService {
    Map<String, Object> isTaxcOrgExistByOrgId(Long orgId, Long tenantId);
    Map<String, Object> isTaxcOrgExistByOrgIdAndIsTaxpayer(Long orgId, Long tenantId);

    Map<String, Object> queryTaxcOrgIdByOrgNum(String orgNum, Long tenantId);
    Map<String, Object> queryTaxcOrgByOrgIdIsTaxpayer(Long orgId, Long tenantId);
    Map<String, Object> queryTaxcOrgByOrgId(Long orgId, Long tenantId);
    Map<String, Object> queryAllTaxcUnifiedsocialcode(Long tenantId);
    /**
     * Despite its singular name, orgId here is a list of ids.
     */
    Map<String, Object> queryTaxcUnifiedsocialcodeByOrgId(List<Long> orgId, Long tenantId);
    Map<String, Object> queryTaxcOrgByOrgIdAndIsTaxpayer(List<Long> orgIds, Long tenantId);
    Map<String, Object> queryTaxcOrgIdByOrgIds(List<Long> orgIds, Long tenantId);

    Map<String, Object> queryTaxcOrgByOrgIds(List<Long> orgIds, Long tenantId);

    /**
     * Overloads the two-argument form with an isIncludeDisable flag. Keep both signatures, since
     * existing callers may use either.
     */
    Map<String, Object> queryTaxcOrgByOrgIds(List<Long> orgIds, Long tenantId, boolean isIncludeDisable);

    Map<String, Object> queryTaxcOrgIdByIsTaxpayer(Long tenantId);

    /**
     * Both flags are boxed Booleans, so callers can pass null; the interface does not define what
     * null means.
     */
    Map<String, Object> queryTaxOrgIdsByStatusAndIsvirtual(Boolean status, Boolean isvirtual, Long tenantId);

    Map<String, Object> queryTaxcOrgByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long tenantId);
    Map<String, Object> queryTaxcOrgIdsByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long tenantId);
    /**
     * Overloads the single-argument form above, taking the taxpayer flag as a primitive boolean
     * that cannot be null.
     */
    Map<String, Object> queryTaxcOrgIdByIsTaxpayer(Long tenantId, boolean isTaxpayer);
    Map<String, Object> queryTaxcOrgIdByUnifiedsocialcode(List<String> unifiedsocialcode, Long tenantId);
    Map<String, Object> queryTaxcOrgByUnifiedsocialcode(List<String> unifiedsocialcode, Long tenantId);
    Map<String, Object> queryAllTaxcOrgId(Long tenantId);
    Map<String, Object> queryAllTaxcOrgNumbers(Long tenantId);

    Map<String, Object> queryTaxcOrgByOrgNum(List<String> taxcOrgNum, Long tenantId);
    Map<String, Object> isTaxcOrgExistByOrgNum(String orgNum, Long tenantId);
    //纳税人识别号=登记证号，查询多少个税务组织
    Map<String, Object> queryTaxcOrgIdByTaxpayer(String taxpayer, Long tenantId);
    Map<String, Object> queryTaxcOrgByTaxpayer(String taxpayer, Long tenantId);
    Map<String, Object> queryTaxcOrgByNsrmc(String nsrmc, Long tenantId);
    Map<String, Object> queryTaxcOrgByIds(List<Long> ids, Long tenantId);
}
