/*
 * Exercises the tax-org and tax-authority micro-services through DispatchServiceHelper against a
 * fixture rebuilt before each test, and checks the data field of each result map. The fixture puts
 * orgs 101 to 105 in view 4000, leaving 103 out of the view structure, and gives each org a tax
 * org. 101 and 102 are non-virtual under system 1, one taxpayer and one not; 103 and 104 are
 * virtual under system 1 with status 1 and 0; 105 is virtual under system 2. Record results are
 * reduced to their ids so the assertions compare plain lists.
 */
package kd.bamp.bastax.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The tax org and tax authority micro-services, called through the dispatcher. */
class TaxcOrgMServiceTest {

    /**
     * Tenant id passed as the tenant argument of every org-service call.
     */
    private static final Long TENANT = 7L;

    /**
     * pairs alternates field name and value, so ("id", 5L, "fname", "法人") sets two fields, and an
     * odd count fails on pairs[i + 1]. The saved record is returned so callers can read a
     * generated id; the load-service test imports this helper as well.
     */
    static DynamicObject save(String entity, Object... pairs) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            record.set((String) pairs[i], pairs[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    /** A tax org with one entry: taxation system, status, taxpayer flag, taxpayer name, credit code. */
    private static void taxOrg(long orgId, boolean virtual, long system, String status, boolean taxpayer) {
        DynamicObject taxOrg = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        // The tax org takes the org's id as its own id, so ids in the results also name the orgs.
        taxOrg.set("id", orgId);
        taxOrg.set("org", orgId);
        taxOrg.set("isvirtual", virtual);
        DynamicObject entry = taxOrg.getDynamicObjectCollection("entryentity").addNew();
        entry.set("entry_taxationsys", system);
        entry.set("entry_status", status);
        entry.set("entry_istaxpayer", taxpayer);
        entry.set("entry_taxpayer", "payer" + orgId);
        entry.set("entry_unifiedsocialcode", "C" + orgId);
        SaveServiceHelper.save(new DynamicObject[]{taxOrg});
    }

    @BeforeEach
    void fixture() {
        Store.clear();
        save("bos_org_viewschema", "id", 4000L, "number", "40");
        for (long org = 101; org <= 105; org++) {
            save("bos_org", "id", org, "number", "A" + org, "enable", true);
            // Org 103 is left out of view 4000's structure while still getting a tax org.
            if (org != 103) {
                save("bos_org_structure", "org", org, "view", 4000L);
            }
        }
        taxOrg(101, false, 1, "1", true);
        taxOrg(102, false, 1, "1", false);
        taxOrg(103, true, 1, "1", true);
        taxOrg(104, true, 1, "0", true);
        taxOrg(105, true, 2, "1", true);
    }

    /**
     * Every call must succeed, and data is returned raw, so callers either compare it as it is or
     * convert it first.
     */
    static Object call(String service, String method, Object... args) {
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bamp", "bastax",
                service, method, args);
        assertEquals(Boolean.TRUE, result.get("success"));
        return result.get("data");
    }

    private static Object org(String method, Object... args) {
        Object data = call("TaxcOrgMService", method, args);
        // An array becomes a list of ids and a single record becomes its id; any other data, such
        // as booleans and id lists, passes through.
        if (data instanceof DynamicObject[]) {
            return Arrays.stream((DynamicObject[]) data).map(o -> o.getLong("id")).toList();
        }
        return data instanceof DynamicObject ? ((DynamicObject) data).getLong("id") : data;
    }

    /**
     * Boxes the ids into an unmodifiable List<Long> so it equals the lists the services return.
     */
    private static List<Long> ids(long... ids) {
        return Arrays.stream(ids).boxed().toList();
    }

    @Test
    void existence() {
        assertEquals(true, org("isTaxcOrgExistByOrgId", 101L, TENANT));
        // Org 103's tax org is not found by org id, even though it has status 1.
        assertEquals(false, org("isTaxcOrgExistByOrgId", 103L, TENANT));
        assertEquals(false, org("isTaxcOrgExistByOrgIdAndIsTaxpayer", 102L, TENANT));
        assertEquals(true, org("isTaxcOrgExistByOrgNum", "A101", TENANT));
        assertEquals(false, org("isTaxcOrgExistByOrgNum", "A104", TENANT));
        // A disabled org 106 with an otherwise valid tax org is expected to report false.
        save("bos_org", "id", 106L, "number", "A106", "enable", false);
        save("bos_org_structure", "org", 106L, "view", 4000L);
        taxOrg(106, false, 1, "1", true);
        assertEquals(false, org("isTaxcOrgExistByOrgId", 106L, TENANT));
    }

    @Test
    void byOrgIds() {
        List<Long> all = ids(101, 102, 103, 104, 105);
        assertEquals(101L, org("queryTaxcOrgByOrgId", 101L, TENANT));
        assertNull(org("queryTaxcOrgByOrgIdIsTaxpayer", 102L, TENANT));
        // By default only the non-virtual tax orgs 101 and 102 come back.
        assertEquals(ids(101, 102), org("queryTaxcOrgIdByOrgIds", all, TENANT));
        assertEquals(ids(101, 102), org("queryTaxcOrgByOrgIds", all, TENANT));
        // Including disabled ones adds 103 and 104 but not 105, whose entry uses system 2.
        assertEquals(ids(101, 102, 103, 104), org("queryTaxcOrgByOrgIds", all, TENANT, true));
        assertEquals(ids(101), org("queryTaxcOrgByOrgIdAndIsTaxpayer", all, TENANT));
        assertEquals(ids(101), org("queryTaxcOrgByOrgIdsAndIsTaxpayer", all, TENANT));
        // The id variant answers 101 and 104, while both record variants above answer only 101.
        assertEquals(ids(101, 104), org("queryTaxcOrgIdsByOrgIdsAndIsTaxpayer", all, TENANT));
    }

    @Test
    void byOrgNumbers() {
        assertEquals(102L, org("queryTaxcOrgIdByOrgNum", "A102", TENANT));
        assertEquals(ids(101), org("queryTaxcOrgByOrgNum", Arrays.asList("A101", "A103"), TENANT));
    }

    @Test
    void creditCodes() {
        // Only the codes of 101 and 102 appear.
        assertEquals(Arrays.asList("C101", "C102"), org("queryAllTaxcUnifiedsocialcode", TENANT));
        assertEquals(Collections.singletonList("C101"), org("queryTaxcUnifiedsocialcodeByOrgId", ids(101, 104), TENANT));
        assertEquals(ids(102), org("queryTaxcOrgIdByUnifiedsocialcode", Arrays.asList("C102", "C103"), TENANT));
        assertEquals(ids(101), org("queryTaxcOrgByUnifiedsocialcode", Arrays.asList("C101"), TENANT));
    }

    @Test
    void taxpayerIdOrName() {
        assertEquals(101L, org("queryTaxcOrgIdByTaxpayer", "payer101", TENANT));
        // The lookup matches the credit code C101 and finds 101, while the taxpayer name payer102
        // finds nothing.
        assertEquals(101L, org("queryTaxcOrgByTaxpayer", "C101", TENANT));
        assertNull(org("queryTaxcOrgByTaxpayer", "payer102", TENANT));
        // By name, the same payer102 finds 102.
        assertEquals(102L, org("queryTaxcOrgByNsrmc", "payer102", TENANT));
    }

    @Test
    void wholeLists() {
        assertEquals(ids(101, 102), org("queryAllTaxcOrgId", TENANT));
        assertEquals(Arrays.asList("A101", "A102"), org("queryAllTaxcOrgNumbers", TENANT));
        assertEquals(ids(101), org("queryTaxcOrgIdByIsTaxpayer", TENANT));
        // With the flag false, only 105 is returned.
        assertEquals(ids(105), org("queryTaxcOrgIdByIsTaxpayer", TENANT, false));
        // Tax org 103 is left out even when asked for by tax-org id.
        assertEquals(ids(101), org("queryTaxcOrgByIds", ids(101, 103), TENANT));
    }

    @Test
    void byStatusAndVirtualFlag() {
        // status false with isvirtual true gives the virtual tax orgs 103 and 104.
        assertEquals(ids(103, 104), org("queryTaxOrgIdsByStatusAndIsvirtual", false, true, TENANT));
        assertEquals(ids(101, 102), org("queryTaxOrgIdsByStatusAndIsvirtual", true, null, TENANT));
        // With both flags null the answer is 101 to 104, and 105 still does not appear.
        assertEquals(ids(101, 102, 103, 104), org("queryTaxOrgIdsByStatusAndIsvirtual", null, null, TENANT));
    }

    @Test
    void taxAuthorities() {
        // longnumber is the dot-joined path of numbers from the top level, so 01 is the root of
        // 01.0102.010203 and 02 is a second root.
        long first = save("bastax_taxorgan", "number", "01", "name", "一局", "longnumber", "01").getLong("id");
        long middle = save("bastax_taxorgan", "number", "0102", "name", "二局", "longnumber", "01.0102").getLong("id");
        long last = save("bastax_taxorgan", "number", "010203", "name", "三局", "longnumber", "01.0102.010203")
                .getLong("id");
        long other = save("bastax_taxorgan", "number", "02", "name", "四局", "longnumber", "02").getLong("id");
        assertEquals(ids(first, other), call("TaxcOrganMService", "queryFirstLevelTaxcOrganIds"));
        // The top-level ancestor of last is first.
        assertEquals(first, call("TaxcOrganMService", "getOneLevelTaxcOrganIdById", last));
        // Children by id include the authority itself, so middle gives middle and last.
        assertEquals(ids(middle, last), call("TaxcOrganMService", "getChildTaxcOrganIdsById", middle));
        assertEquals(ids(middle, last), call("TaxcOrganMService", "getChildTaxcOrganIdsByName", "二局"));
        // An unknown id or name gives an empty list, not null.
        assertEquals(ids(), call("TaxcOrganMService", "getChildTaxcOrganIdsById", 99L));
        assertEquals(ids(), call("TaxcOrganMService", "getChildTaxcOrganIdsByName", "无"));
        assertEquals(ids(first, last), call("TaxcOrganMService", "getTaxcOrganByIds", ids(first, last)));
    }
}
