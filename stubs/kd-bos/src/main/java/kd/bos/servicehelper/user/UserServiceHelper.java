// A stand-in for the host platform: the user service, answering from the bos_user records.
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class UserServiceHelper {

    public static List<Map<String, Object>> getUserInfoByID(List<Long> userIds) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (DynamicObject user : QueryServiceHelper.query("bos_user", "id,name",
                new QFilter[]{new QFilter("id", "in", userIds)})) {
            Map<String, Object> info = new HashMap<>(2);
            info.put("id", user.get("id"));
            info.put("name", user.get("name"));
            users.add(info);
        }
        return users;
    }
}
