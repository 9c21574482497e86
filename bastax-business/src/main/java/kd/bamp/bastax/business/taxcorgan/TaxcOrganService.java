/*
 * Filters arrays of collection authorities already in memory by their long number, in which the
 * codes of each level are joined by "." from the top down. Neither method queries the database,
 * and a null array gives an empty array rather than null.
 */
package kd.bamp.bastax.business.taxcorgan;

import java.util.Arrays;

import kd.bamp.bastax.common.constant.TaxcOrganConstant;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * 征收机关过滤：长编码以"."连接上下级编码
 */
public class TaxcOrganService {

    /**
     * 一级征收机关：长编码中没有"."
     */
    public static DynamicObject[] filterOneLevelOffice(DynamicObject[] organs) {
        if (organs == null) {
            return new DynamicObject[0];
        }
        // For example, "01" has no "." and is kept as top level, while "01.0102" is dropped.
        return Arrays.stream(organs).filter(o -> !o.getString(TaxcOrganConstant.LONGNUMBER).contains("."))
                .toArray(DynamicObject[]::new);
    }

    /**
     * 编码为number的征收机关及其下级：长编码中有一段等于number
     */
    public static DynamicObject[] filterTaxcOfficeByNumber(DynamicObject[] organs, String number) {
        if (organs == null) {
            return new DynamicObject[0];
        }
        // Splitting on the escaped dot compares whole segments, not prefixes. With
        // "01.0102.010203", number "0102" keeps the record as that authority or one of its
        // descendants, but "010" matches no segment.
        return Arrays.stream(organs)
                .filter(o -> Arrays.asList(o.getString(TaxcOrganConstant.LONGNUMBER).split("\\.")).contains(number))
                .toArray(DynamicObject[]::new);
    }
}
