/*
 * Saves four tax organizations, then checks the TaxcOrgService filters on the loaded records. Each
 * entry holds a taxation system, a status and a taxpayer flag. The filters keep a record when one
 * of its entries satisfies all of the conditions together: that system (or any other system),
 * status "1", and the taxpayer flag. The virtual filter looks at the header only.
 */
package kd.bamp.bastax.business.taxcorg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The status, taxation-system, taxpayer and virtual filters on tax orgs saved to and loaded from the store. */
class TaxcOrgServiceTest {

    /**
     * Reloaded before each test, so the assertions work on records read back from the store and
     * not on the objects that were saved.
     */
    private DynamicObject[] loaded;

    @BeforeEach
    void saveTaxOrgs() {
        // Empties the store first, so records from an earlier test cannot change the results.
        Store.clear();
        // Entries are given as {taxation system, status, is taxpayer}. Records 1 and 4 each have
        // one active system-1 entry, but only record 1's entry is a taxpayer.
        save(1L, false, new Object[]{1L, "1", true});
        // Record 2 has an inactive system-1 taxpayer entry and an active system-2 entry that is
        // not a taxpayer, so it tests that the conditions must hold on the same entry.
        save(2L, true, new Object[]{1L, "0", true}, new Object[]{2L, "1", false});
        save(3L, false, new Object[]{2L, "1", true});
        save(4L, true, new Object[]{1L, "1", false});
        loaded = BusinessDataServiceHelper.load("bastax_taxorg", "id", null);
    }

    private static void save(long id, boolean virtual, Object[]... entries) {
        DynamicObject taxOrg = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        taxOrg.set("id", id);
        taxOrg.set("isvirtual", virtual);
        for (Object[] entry : entries) {
            DynamicObject row = taxOrg.getDynamicObjectCollection("entryentity").addNew();
            row.set("entry_taxationsys", entry[0]);
            row.set("entry_status", entry[1]);
            row.set("entry_istaxpayer", entry[2]);
        }
        SaveServiceHelper.save(MetadataServiceHelper.getDataEntityType("bastax_taxorg"), new Object[]{taxOrg});
    }

    /**
     * Ids are sorted, so the assertions do not depend on the order the store returns records in.
     */
    private static long[] ids(DynamicObject[] docs) {
        return Arrays.stream(docs).mapToLong(doc -> doc.getLong("id")).sorted().toArray();
    }

    @Test
    void statusFiltersKeepActiveEntriesOfTheSystemAsked() {
        // Record 2 is left out because its only system-1 entry has status "0". Record 3 has no
        // system-1 entry.
        assertArrayEquals(new long[]{1, 4}, ids(TaxcOrgService.filterBillStatusAndStatus(loaded, 1L)));
        // A null system means the system is not checked, so all four records are kept.
        assertArrayEquals(new long[]{1, 2, 3, 4}, ids(TaxcOrgService.filterBillStatusAndStatus(loaded, (Long) null)));
        Map<Long, Boolean> otherSystem = new TreeMap<>();
        for (DynamicObject doc : loaded) {
            // With false, a record is kept when it has an active entry of a system other than 1,
            // which applies only to records 2 and 3.
            otherSystem.put(doc.getLong("id"), TaxcOrgService.filterBillStatusAndStatus(doc, 1L, false));
        }
        assertEquals("{1=false, 2=true, 3=true, 4=false}", otherSystem.toString());
        // A null array gives an empty array, not null.
        assertEquals(0, TaxcOrgService.filterBillStatusAndStatus((DynamicObject[]) null, 1L).length);
    }

    @Test
    void taxpayerAndVirtualFilters() {
        // The taxpayer filter does not check status, so record 2 is kept through its inactive
        // system-1 taxpayer entry.
        assertArrayEquals(new long[]{1, 2}, ids(TaxcOrgService.filterIsTaxPayer(loaded, 1L)));
        // Adding the status check removes record 2, and record 4's active entry is not a taxpayer.
        assertArrayEquals(new long[]{1}, ids(TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(loaded, 1L)));
        // Among other-system entries, only record 3's is both active and a taxpayer. Record 2's
        // active system-2 entry is not a taxpayer.
        assertArrayEquals(new long[]{3}, ids(TaxcOrgService.filterBillStatusAndStatusAndIsTaxPayer(loaded, 1L, false)));
        assertArrayEquals(new long[]{2, 4}, ids(TaxcOrgService.filterIsVirtual(loaded, true)));
    }
}
