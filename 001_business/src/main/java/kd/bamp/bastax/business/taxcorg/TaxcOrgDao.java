package kd.bamp.bastax.business.taxcorg;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 纳税组织DAO层处理类
 */
public class TaxcOrgDao {

    public static DynamicObject[] queryTaxcOrgFromDbByOrgIds(List<Long> orgIds, Long taxationsysId) {
        return new DynamicObject[0];
    }

    public static DynamicObject[] queryTaxcOrgFromDbByOrgNums(List<String> orgNums, Long taxationsysId) {
        return new DynamicObject[0];
    }

    public static DynamicObject[] queryTaxcOrgFromDbByIds(List<Long> ids, Long taxationsysId) {
        return new DynamicObject[0];
    }

    public static DynamicObject[] queryTaxcOrgFromDbByUnifiedsocialcodes(List<String> codes, Long taxationsysId) {
        return new DynamicObject[0];
    }

    public static DynamicObject[] queryTaxcOrgFromDbByTaxpayers(List<String> taxpayers, Long taxationsysId) {
        return new DynamicObject[0];
    }

    public static DynamicObject[] queryTaxcOrgByQfilter(QFilter filter, Long taxationsysId) {
        return new DynamicObject[0];
    }

    public static DynamicObject[] queryTaxcOrgByQfilter(QFilter filter, Long taxationsysId,
                                                        boolean isIncludeTaxationsys) {
        return new DynamicObject[0];
    }
}
