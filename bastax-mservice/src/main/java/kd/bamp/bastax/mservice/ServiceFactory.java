/*
 * Maps micro-service names to implementation class names and builds a new instance by reflection
 * on every getService call, so callers never share an object. An unregistered name returns null,
 * while a class that cannot be loaded or built through its no-argument constructor raises
 * IllegalStateException carrying the service name.
 */
package kd.bamp.bastax.mservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用微服务注册：服务名到实现类
 */
public class ServiceFactory {

    private static final Map<String, String> SERVICES = new HashMap<>(4);

    static {
        SERVICES.put("TaxcOrgMService", "kd.bamp.bastax.mservice.taxcorg.TaxcOrgMServiceImpl");
        SERVICES.put("TaxcOrganMService", "kd.bamp.bastax.mservice.taxcorgan.TaxcOrganMServiceImpl");
        SERVICES.put("TaxOrgLoadTaxviewService", "kd.bamp.bastax.mservice.taxorg.TaxOrgLoadTaxviewService");
    }

    public static Object getService(String serviceName) {
        String className = SERVICES.get(serviceName);
        if (className == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor; any reflective failure, such as a missing class or
            // constructor, lands in the catch below.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("service " + serviceName, e);
        }
    }
}
