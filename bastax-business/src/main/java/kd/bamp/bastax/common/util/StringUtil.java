/*
 * String comparisons and emptiness checks that accept null.
 */
package kd.bamp.bastax.common.util;

/**
 * 空值安全的字符串工具
 */
public class StringUtil {

    public static boolean equals(String a, String b) {
        // Two nulls count as equal, and null never equals a non-null string.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEmpty(String text) {
        // Only null and "" count as empty, so a string of spaces is not empty.
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
