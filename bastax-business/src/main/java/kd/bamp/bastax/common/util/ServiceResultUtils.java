/*
 * Builds the four-key map returned by micro-service calls.
 */
package kd.bamp.bastax.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 微服务返回结果：成功标识、错误码、提示信息和数据
 */
public class ServiceResultUtils {

    public static final String SUCCESS = "success";
    public static final String ERROR_CODE = "errorCode";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";

    public static Map<String, Object> returnResultHandler(Object data) {
        // The single-argument form stands for success: success true, error code "0", an empty
        // message and the given data.
        return returnResultHandler(Boolean.TRUE, "0", "", data);
    }

    public static Map<String, Object> returnResultHandler(Boolean success, String errorCode, String message,
                                                          Object data) {
        // Every key is always present, even when the message or data is null, so callers can read
        // each key without a containsKey check.
        Map<String, Object> result = new HashMap<>(4);
        result.put(SUCCESS, success);
        result.put(ERROR_CODE, errorCode);
        result.put(MESSAGE, message);
        result.put(DATA, data);
        return result;
    }
}
