// A stand-in for the host platform: the user service.
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserServiceHelper {

    public static List<Map<String, Object>> getUserInfoByID(List<Long> userIds) {
        return new ArrayList<>();
    }
}
