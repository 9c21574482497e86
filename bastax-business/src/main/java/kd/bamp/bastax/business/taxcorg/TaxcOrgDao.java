/*
 * Loads tax organizations (bastax_taxorg) selected by organization id, organization number, record
 * id, unified social credit code, or taxpayer name or code. Each public finder builds one header
 * or entry condition and passes it to the three-argument queryTaxcOrgByQfilter. That method can
 * add a condition on the entries' taxation system and then loads the records in a single call. The
 * two-argument overload always asks for records that have an entry of the given system. A null
 * system id adds no entry condition, so the caller's filter alone decides.
 */
package kd.bamp.bastax.business.taxcorg;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 纳税组织DAO层处理类：按条件读取纳税组织，税收制度不为空时只取含该税收制度分录的纳税组织
 */
public class TaxcOrgDao {

    private static final String ENTITY_NAME = "bastax_taxorg";

    private static final String ENTRY_TAXATIONSYS = "entryentity.entry_taxationsys";

    public static DynamicObject[] queryTaxcOrgFromDbByOrgIds(List<Long> orgIds, Long taxationsysId) {
        // Matches on the organization reference itself, so the list must hold organization ids,
        // not tax organization record ids; queryTaxcOrgFromDbByIds is the finder for record ids.
        return queryTaxcOrgByQfilter(new QFilter("org", "in", orgIds), taxationsysId);
    }

    public static DynamicObject[] queryTaxcOrgFromDbByOrgNums(List<String> orgNums, Long taxationsysId) {
        return queryTaxcOrgByQfilter(new QFilter("org.number", "in", orgNums), taxationsysId);
    }

    public static DynamicObject[] queryTaxcOrgFromDbByIds(List<Long> ids, Long taxationsysId) {
        return queryTaxcOrgByQfilter(new QFilter("id", "in", ids), taxationsysId);
    }

    public static DynamicObject[] queryTaxcOrgFromDbByUnifiedsocialcodes(List<String> codes, Long taxationsysId) {
        // The code is held on the entries, so a record matches when any of its entries carries one
        // of the codes.
        return queryTaxcOrgByQfilter(new QFilter("entryentity.entry_unifiedsocialcode", "in", codes), taxationsysId);
    }

    /**
     * 纳税人参数为纳税人名称或纳税人识别号（统一社会信用代码）
     */
    public static DynamicObject[] queryTaxcOrgFromDbByTaxpayers(List<String> taxpayers, Long taxationsysId) {
        // The same list is tested against two entry fields joined with or. For example, one list
        // can hold a taxpayer name and a credit code, and records matching either are returned.
        QFilter filter = new QFilter("entryentity.entry_taxpayer", "in", taxpayers)
                .or(new QFilter("entryentity.entry_unifiedsocialcode", "in", taxpayers));
        return queryTaxcOrgByQfilter(filter, taxationsysId);
    }

    public static DynamicObject[] queryTaxcOrgByQfilter(QFilter filter, Long taxationsysId) {
        return queryTaxcOrgByQfilter(filter, taxationsysId, true);
    }

    /**
     * @param isIncludeTaxationsys true取含该税收制度分录的纳税组织，false取含其他税收制度分录的纳税组织
     */
    public static DynamicObject[] queryTaxcOrgByQfilter(QFilter filter, Long taxationsysId,
                                                        boolean isIncludeTaxationsys) {
        // Holds at most the caller's filter and the taxation-system condition. A null filter and a
        // null system leave the array empty, and the load then has no conditions.
        List<QFilter> filters = new ArrayList<>(2);
        if (filter != null) {
            filters.add(filter);
        }
        if (taxationsysId != null) {
            // The condition is on an entry field, so it compares entry rows, not the header. With
            // isIncludeTaxationsys false it uses "!=", and a record can then match through any
            // entry whose system differs.
            filters.add(new QFilter(ENTRY_TAXATIONSYS, isIncludeTaxationsys ? "=" : "!=", taxationsysId));
        }
        // The whole entry collection is loaded, so callers can read each entry's status, taxation
        // system and taxpayer flag without a second query.
        return BusinessDataServiceHelper.load(ENTITY_NAME, "id,org,status,taxpayer,istaxpayer,unifiedsocialcode,"
                + "isvirtual,entryentity", filters.toArray(new QFilter[0]));
    }
}
