/*
 * Reads collection authority records (bastax_taxorgan) with a caller-chosen field list, either all
 * of them or one by id, number or name. The three single-record finders build one equality filter
 * and share queryOne, which turns the loaded array into a single object or null.
 */
package kd.bamp.bastax.business.taxcorgan;

import kd.bamp.bastax.common.constant.TaxcOrganConstant;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 征收机关DAO层处理类
 */
public class TaxcOrganDao {

    public static DynamicObject[] queryTaxcOrganFromDB(String fields) {
        // A null filter array puts no condition on the load, so every collection authority is
        // returned.
        return BusinessDataServiceHelper.load(TaxcOrganConstant.ENTITYNAME, fields, null);
    }

    public static DynamicObject queryOneTaxcOrganFromDBById(String fields, Long id) {
        return queryOne(fields, new QFilter(TaxcOrganConstant.ID, "=", id));
    }

    public static DynamicObject queryOneTaxcOrganFromDBByNumber(String fields, String number) {
        return queryOne(fields, new QFilter(TaxcOrganConstant.NUMBER, "=", number));
    }

    public static DynamicObject queryOneTaxcOrganFromDBByName(String fields, String name) {
        return queryOne(fields, new QFilter(TaxcOrganConstant.NAME, "=", name));
    }

    /**
     * Only the first loaded record is returned, and null when nothing matches. If several records
     * share a number or name, the others are dropped, so the caller cannot tell that there was
     * more than one.
     */
    private static DynamicObject queryOne(String fields, QFilter filter) {
        DynamicObject[] organs = BusinessDataServiceHelper.load(TaxcOrganConstant.ENTITYNAME, fields,
                new QFilter[]{filter});
        return organs.length > 0 ? organs[0] : null;
    }
}
