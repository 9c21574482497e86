/*
 * Declares lookups over tax organ ids and records, all returned as Map<String, Object>; unlike the
 * tax organization service, none takes a tenant id.
 */
package kd.bamp.bastax.mservice.api.taxcorgan;

import java.util.List;
import java.util.Map;

public interface TaxcOrganMService {
    Map<String, Object> queryFirstLevelTaxcOrganIds();
    Map<String, Object> getOneLevelTaxcOrganIdById(Long id);
    Map<String, Object> getChildTaxcOrganIdsById(Long id);
    Map<String, Object> getChildTaxcOrganIdsByName(String name);

    Map<String, Object> getTaxcOrganByIds(List<Long> taxDeptIds);
}
