package kd.bamp.bastax.common.util;

import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    public static boolean checkTimeRepeat(Date start1, Date end1, Date start2, Date end2) {
        return true;
    }
}
