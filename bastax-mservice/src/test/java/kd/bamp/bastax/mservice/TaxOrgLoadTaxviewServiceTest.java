/*
 * Runs the tax-org load service against in-memory fixtures of the default org view and checks
 * which tax orgs it creates, which fields it fills in them, the single sync event it sends and the
 * cache entries it evicts. Every test starts from a cleared store, event list and eviction list
 * with user 88, so nothing carries over from one test to the next. The second test makes event
 * sending fail to show that the new tax orgs are undone, then runs the sync again once events
 * work.
 */
package kd.bamp.bastax.mservice;

import static kd.bamp.bastax.mservice.TaxcOrgMServiceTest.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bamp.bastax.mservice.taxorg.TaxOrgLoadTaxviewService;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.workflow.EventServiceHelper;

/** The sync creates the missing tax orgs of the default view's enabled orgs. */
class TaxOrgLoadTaxviewServiceTest {

    /**
     * Five orgs sit in view 10, the default schema. 201 already has tax org 201, 202 is a plain
     * candidate, and 203 reuses the code HELD that tax org 900 already holds. 204 has no code and
     * an org type 99 that has no bos_org_biz record, and 205 is disabled.
     */
    @BeforeEach
    void defaultView() {
        // Clears the data, the recorded events and the evictions first, because the assertions
        // count them from zero.
        Store.clear();
        EventServiceHelper.events().clear();
        DataEntityCacheManager.evicted().clear();
        // The created tax orgs are expected to record this user as their creator.
        RequestContext.get().setCurrUserId(88L);
        save("bos_org_viewschema", "id", 10L, "number", "01", "isdefault", true);
        save("bos_org_pattern", "id", 1L, "patterntype", "1");
        save("bos_org_pattern", "id", 3L, "patterntype", "3");
        save("bos_org_biz", "id", 5L, "fname", "法人", "fnumber", "01");
        // The tax area on each new entry is expected to resolve to this division's name.
        save("bd_admindivision", "id", 1708040530098667520L, "name", "中国");
        org(201, true, 3L, "C201", 5L);
        org(202, true, 1L, "C202", 5L);
        org(203, true, 3L, "HELD", 5L);
        org(204, true, 3L, null, 99L);
        org(205, false, 1L, "C205", 5L);
        // An existing tax org for org 201 means the sync must not create a second one.
        save("bastax_taxorg", "id", 201L, "org", 201L, "status", "1");
        // Tax org 900 has no org and only holds the credit code HELD; it stays in the final set
        // untouched.
        save("bastax_taxorg", "id", 900L, "unifiedsocialcode", "HELD");
    }

    @AfterEach
    void eventsWork() {
        // Resets the failure switch so a test that makes events fail cannot affect a later test.
        EventServiceHelper.setFailing(false);
    }

    /**
     * Saves an org whose masterid equals its id and links it into view 10, the default view.
     */
    private static void org(long id, boolean enable, long pattern, String code, long type) {
        save("bos_org", "id", id, "masterid", id, "number", "N" + id, "name", "org" + id, "enable", enable,
                "orgpattern", pattern, "uniformsocialcreditcode", code, "orgtype", type);
        save("bos_org_structure", "org", id, "view", 10L);
    }

    private static Map<Long, DynamicObject> taxOrgs() {
        // A TreeMap keeps the ids ascending, so keySet().toString() can be compared with a fixed
        // string.
        Map<Long, DynamicObject> taxOrgs = new TreeMap<>();
        for (DynamicObject taxOrg : BusinessDataServiceHelper.load("bastax_taxorg", "id", null)) {
            taxOrgs.put(taxOrg.getLong("id"), taxOrg);
        }
        return taxOrgs;
    }

    @Test
    void saveDataCreatesTheMissingTaxOrgs() {
        DispatchServiceHelper.invokeBizService("bamp", "bastax", "TaxOrgLoadTaxviewService", "saveData");

        Map<Long, DynamicObject> taxOrgs = taxOrgs();
        // Orgs 202, 203 and 204 gain tax orgs, disabled 205 does not, and 201 and 900 remain.
        assertEquals("[201, 202, 203, 204, 900]", taxOrgs.keySet().toString());
        DynamicObject payer = taxOrgs.get(202L);
        assertEquals("1", payer.getString("status"));
        assertEquals("88", payer.getString("creator"));
        assertEquals("org202", payer.getString("taxpayer"));
        assertTrue(payer.getBoolean("istaxpayer"));
        assertEquals("C202", payer.getString("unifiedsocialcode"));
        // The org type's name is copied from the bos_org_biz record with id 5.
        assertEquals("法人", payer.getString("cmborgtype.fname"));
        // Org 203's code HELD is already taken by tax org 900, and the test expects both its
        // taxpayer and its credit code to stay null.
        assertNull(taxOrgs.get(203L).getString("taxpayer"));
        assertNull(taxOrgs.get(203L).getString("unifiedsocialcode"));
        // Org type 99 has no record, so no cmborgtype is linked.
        assertNull(taxOrgs.get(204L).get("cmborgtype"));
        List<Object> entryIds = new ArrayList<>();
        // Ids 202 to 204 are exactly the created tax orgs; each must get one entry with system 1,
        // status 1 and one tax area.
        for (long id = 202; id <= 204; id++) {
            DynamicObject entry = taxOrgs.get(id).getDynamicObjectCollection("entryentity").get(0);
            assertEquals(1L, entry.getLong("entry_taxationsys.id"));
            assertEquals("1", entry.getString("entry_status"));
            assertEquals(1, entry.getDynamicObjectCollection("entry_taxarea").size());
            assertEquals("中国", entry.getString("entry_taxarea.fbasedataid.name"));
            entryIds.add(entry.getPkValue());
        }
        // A single event covers the whole batch instead of one event per tax org.
        assertEquals(1, EventServiceHelper.events().size());
        assertEquals("bastax_taxorg.sync", EventServiceHelper.events().get(0)[0]);
        JSONObject event = JSON.parseObject(EventServiceHelper.events().get(0)[1]);
        assertEquals("bastax", event.getString("appId"));
        // The ids go into a TreeSet so the check does not depend on their order in the JSON array.
        assertEquals("[202, 203, 204]", new TreeSet<>(event.getJSONArray("ids").toJavaList(Long.class))
                .toString());
        // The evictions must equal the primary keys of the new entries, no more and no fewer.
        assertEquals(entryIds.size(), DataEntityCacheManager.evicted().size());
        assertTrue(DataEntityCacheManager.evicted().containsAll(entryIds));

        // A second run finds nothing missing, so there are still five tax orgs and no further
        // event.
        DispatchServiceHelper.invokeBizService("bamp", "bastax", "TaxOrgLoadTaxviewService", "saveData");
        assertEquals(5, taxOrgs().size());
        assertEquals(1, EventServiceHelper.events().size());
    }

    @Test
    void aFailedEventRollsTheSaveBack() throws InterruptedException {
        // With event sending failing, the save is expected to be undone, leaving only 201 and 900
        // and nothing evicted.
        EventServiceHelper.setFailing(true);
        DispatchServiceHelper.invokeBizService("bamp", "bastax", "TaxOrgLoadTaxviewService", "saveData");
        assertEquals("[201, 900]", taxOrgs().keySet().toString());
        assertTrue(DataEntityCacheManager.evicted().isEmpty());

        EventServiceHelper.setFailing(false);
        // Calls the sync method directly instead of going through the dispatcher.
        new TaxOrgLoadTaxviewService().syncTaxOrgData();
        // Polls up to 100 times at 50 ms, about 5 seconds, until all three entry evictions appear,
        // because the sync may finish after the call returns.
        for (int wait = 0; wait < 100 && DataEntityCacheManager.evicted().size() < 3; wait++) {
            Thread.sleep(50);
        }
        assertEquals("[201, 202, 203, 204, 900]", taxOrgs().keySet().toString());
    }
}
