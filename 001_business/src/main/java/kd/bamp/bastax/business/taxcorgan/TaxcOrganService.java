package kd.bamp.bastax.business.taxcorgan;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 征收机关过滤
 */
public class TaxcOrganService {

    public static DynamicObject[] filterOneLevelOffice(DynamicObject[] organs) {
        return new DynamicObject[0];
    }

    public static DynamicObject[] filterTaxcOfficeByNumber(DynamicObject[] organs, String number) {
        return new DynamicObject[0];
    }
}
