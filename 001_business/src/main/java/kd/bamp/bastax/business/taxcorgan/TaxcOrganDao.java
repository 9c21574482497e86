package kd.bamp.bastax.business.taxcorgan;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 征收机关DAO层处理类
 */
public class TaxcOrganDao {

    public static DynamicObject[] queryTaxcOrganFromDB(String fields) {
        return new DynamicObject[0];
    }

    public static DynamicObject queryOneTaxcOrganFromDBById(String fields, Long id) {
        return null;
    }

    public static DynamicObject queryOneTaxcOrganFromDBByNumber(String fields, String number) {
        return null;
    }

    public static DynamicObject queryOneTaxcOrganFromDBByName(String fields, String name) {
        return null;
    }
}
