/*
 * Compares two date periods for overlap, treating a null end date as open-ended.
 */
package kd.bamp.bastax.common.util;

import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 两个期间是否不重叠：起止日期都包含在期间内，止为空表示长期有效
     *
     * @return true表示不重叠
     */
    public static boolean checkTimeRepeat(Date start1, Date end1, Date start2, Date end2) {
        // before is strict, so a first period that ends on the very day the second starts still
        // counts as overlapping.
        boolean firstEndsBefore = end1 != null && start2 != null && end1.before(start2);
        boolean secondEndsBefore = end2 != null && start1 != null && end2.before(start1);
        // If either period has a null end, or both of the starts it is compared with are null,
        // neither test can pass, and the periods count as overlapping.
        return firstEndsBefore || secondEndsBefore;
    }
}
