/*
 * Null and emptiness checks delegate to ObjectUtils.isEmpty.
 */
package kd.bamp.bastax.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

/**
 * 判空工具：null、空串、空集合、空数组都视为空
 */
public class EmptyCheckUtils {

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
