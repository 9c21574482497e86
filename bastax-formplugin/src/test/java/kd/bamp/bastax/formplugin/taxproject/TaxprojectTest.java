/*
 * Tests the tax project bill and its save checks. The fixture saves five orgs, delegations
 * 101→201, 102→202 and 102→203 (view types 10 to 40), and groups 1 and 3, and sets the current org
 * to 101. open builds the bill with an optional pk and tree parent; filled and row prepare bills
 * for save; failure runs save and returns the first error or null. Whether fields are mandatory
 * varies with the group and swqsytfl values, and save rejects missing delegations and overlapping
 * entry periods.
 */
package kd.bamp.bastax.formplugin.taxproject;

import static kd.bamp.bastax.formplugin.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bamp.bastax.common.util.DateUtils;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.host.FormHost;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormModel;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** The tax project bill and its save checks. */
class TaxprojectTest {

    @BeforeEach
    void orgs() {
        Store.clear();
        for (long org : new long[]{101, 102, 201, 202, 203}) {
            save("bos_org", "id", org, "number", "O" + org, "name", "org" + org);
        }
        // Org 101 delegates to one tax org and 102 to two, so a new bill under 101 fills taxorg
        // with 201, while under 102 it stays empty and the F7 lists both.
        delegate(101, 201);
        delegate(102, 202);
        delegate(102, 203);
        save("bastax_taxprojectgroup", "id", 1L, "number", "001");
        save("bastax_taxprojectgroup", "id", 3L, "number", "003");
        // The current org decides which delegations apply; tests that switch to 102 do so before
        // opening the bill.
        RequestContext.get().setOrgId(101L);
    }

    private static void delegate(long from, long to) {
        save("bos_org_delegation", "fromorg", from, "toorg", to, "fromviewtype", "10", "toviewtype", "40");
    }

    /**
     * The tree parent is wrapped in a map under key "value"; null skips the param, and a null pk
     * opens a new bill.
     */
    private static FormView open(Object pk, Object treeParent) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("bastax_taxproject");
        parameter.setPkId(pk);
        if (treeParent != null) {
            parameter.setCustomParam("tree_parent_id", Collections.singletonMap("value", treeParent));
        }
        return FormHost.open(parameter);
    }

    private static boolean mustInput(FormView bill, String key) {
        return ((FieldEdit) bill.getControl(key)).isMustInput();
    }

    private static List<String> swytItems(FormView bill) {
        return ((ComboEdit) bill.getControl("swyt")).getComboItems().stream().map(item -> item.getValue())
                .collect(Collectors.toList());
    }

    /**
     * Midnight UTC of an ISO date, so each value is the same whatever the JVM's default zone.
     */
    private static Date day(String text) {
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    private static String lastNotice(FormView view) {
        // No empty check: throws when the view has raised no notification.
        return view.getNotifications().get(view.getNotifications().size() - 1)[1];
    }

    @Test
    void newBillTakesTheDelegatedTaxOrgAndTheTreeGroup() {
        FormView bill = open(null, null);
        assertEquals(201L, ((DynamicObject) bill.getModel().getValue("taxorg")).getLong("id"));
        assertFalse(mustInput(bill, "taxorgan"));

        RequestContext.get().setOrgId(102L);
        // Under org 102 with tree group 1: taxorg stays empty, the F7 offers 202 and 203, the
        // group becomes 001 and four fields turn mandatory, so the first save fails on 主管税务机关 and
        // stores nothing.
        bill = open(null, 1L);
        assertNull(bill.getModel().getValue("taxorg"));
        List<Object> listed = new ArrayList<>();
        ((BillList) bill.f7("taxorg", 0).getControl("billlistap")).getRows().forEach(row -> listed.add(row.get("id")));
        assertEquals(List.of(202L, 203L), listed);
        assertEquals("001", ((DynamicObject) bill.getModel().getValue("group")).getString("number"));
        for (String key : new String[]{"taxorgan", "projectlocation", "zsfs", "syslzsl"}) {
            assertTrue(mustInput(bill, key));
        }
        bill.getModel().setValue("taxorg", 202L);
        assertEquals("请填写“主管税务机关”。", failure(bill));
        assertEquals(0, BusinessDataServiceHelper.load("bastax_taxproject", "id", null).length);

        // Project 7 (group 3, swqsytfl "0") keeps the three fields optional and limits swyt to 1
        // and 3; project 8 (group 1) makes them mandatory.
        save("bastax_taxproject", "id", 7L, "org", 101L, "group", 3L, "swqsytfl", "0");
        save("bastax_taxproject", "id", 8L, "org", 101L, "group", 1L);
        FormView optional = open(7L, null);
        FormView mandatory = open(8L, null);
        for (String key : new String[]{"taxorgan", "projectlocation", "zsfs"}) {
            assertFalse(mustInput(optional, key));
            assertTrue(mustInput(mandatory, key));
        }
        assertEquals(List.of("1", "3"), swytItems(optional));
    }

    @Test
    void swqsytflDecidesTheSwytItemsAndClearsRowsOnYes() {
        FormView bill = open(null, null);
        FormModel model = bill.getModel();
        // Adding a swyt row before swqsytfl is chosen returns no result, raises a notice and adds
        // no row.
        assertNull(bill.operation("newswytentry"));
        assertEquals("请先选择税务清算业态分类。", lastNotice(bill));
        assertTrue(model.getEntryEntity("tdzzsentryentity").isEmpty());

        // swqsytfl "0" allows swyt 1 and 3, "2" allows 1 and 2, and "1" allows all three.
        model.setValue("swqsytfl", "0");
        assertEquals(List.of("1", "3"), swytItems(bill));
        model.setValue("swqsytfl", "2");
        assertEquals(List.of("1", "2"), swytItems(bill));
        model.setValue("swqsytfl", "1");
        assertEquals(List.of("1", "2", "3"), swytItems(bill));

        // Changing swqsytfl while a row exists asks first: Yes clears the rows, while No restores
        // the previous value "2", leaves no open confirm and keeps the row.
        bill.operation("newswytentry");
        model.setValue("swqsytfl", "2");
        bill.answer(MessageBoxResult.Yes);
        assertTrue(model.getEntryEntity("tdzzsentryentity").isEmpty());

        bill.operation("newswytentry");
        model.setValue("swqsytfl", "0");
        bill.answer(MessageBoxResult.No);
        assertEquals("2", model.getValue("swqsytfl"));
        assertTrue(bill.getConfirms().isEmpty());
        assertEquals(1, model.getEntryEntity("tdzzsentryentity").size());
    }

    /**
     * Sets the number, tax org, group 3 and yzjsqdff "1"; save passes when the tax org is
     * delegated from the current org and no entry check fails.
     */
    private static FormView filled(long taxOrg) {
        FormView bill = open(null, null);
        bill.getModel().setValue("number", "P1");
        bill.getModel().setValue("taxorg", taxOrg);
        bill.getModel().setValue("group", 3L);
        bill.getModel().setValue("yzjsqdff", "1");
        return bill;
    }

    /**
     * Land VAT rows also take swyt and use yxqq/yxqz; any other entry is treated as income tax and
     * uses sdsyxqq/sdsyxqz; a null end leaves the period open.
     */
    private static void row(FormView bill, String entry, String swyt, String from, String to) {
        FormModel model = bill.getModel();
        int row = model.createNewEntryRow(entry);
        boolean landVat = "tdzzsentryentity".equals(entry);
        if (landVat) {
            model.setValue("swyt", swyt, row);
        }
        model.setValue(landVat ? "yxqq" : "sdsyxqq", day(from), row);
        model.setValue(landVat ? "yxqz" : "sdsyxqz", to == null ? null : day(to), row);
    }

    private static String failure(FormView bill) {
        OperationResult result = bill.operation("save");
        return result.isSuccess() ? null : result.getAllErrorInfo().get(0).getMessage();
    }

    @Test
    void saveChecksDelegationAndPeriods() {
        // Under org 102 the save first demands the tax org, then the group, and stores nothing.
        RequestContext.get().setOrgId(102L);
        FormView bill = open(null, null);
        bill.getModel().setValue("number", "P1");
        bill.getModel().setValue("name", "P1");
        assertEquals("请填写“税务组织”。", failure(bill));
        bill.getModel().setValue("taxorg", 202L);
        assertEquals("请填写“项目分组”。", failure(bill));
        assertEquals(0, BusinessDataServiceHelper.load("bastax_taxproject", "id", null).length);

        RequestContext.get().setOrgId(101L);
        // Two rows with different swyt values may overlap (Jan–Jun and Mar onward); the save
        // succeeds and the stored bill has syjhjsff set.
        bill = filled(201L);
        row(bill, "tdzzsentryentity", "1", "2024-01-01", "2024-06-30");
        row(bill, "tdzzsentryentity", "2", "2024-03-01", null);
        assertNull(failure(bill));
        DynamicObject saved = BusinessDataServiceHelper.load("bastax_taxproject", "id", null)[0];
        assertTrue(saved.getBoolean("syjhjsff"));

        // Tax org 202 is delegated only from 102, so saving under 101 fails with the delegation
        // message.
        assertEquals("当前核算组织与税务组织间不存在委托关系，请前往“基础服务>业务单元间协作>核算组织委托税务管理”中修改核算组织与税务组织间的委托关系。",
                failure(filled(202L)));

        bill = filled(201L);
        // An end date before the start date is reported with its row number, here row 1.
        row(bill, "tdzzsentryentity", "1", "2024-06-30", "2024-01-01");
        assertEquals("土地增值税第1行预征率的“有效期止/降免预征有效期止”不能小于“有效期起/降免预征有效期起”。", failure(bill));

        bill = filled(201L);
        // Same swyt, with the first period ending 2024-06-30 and the second starting that same
        // day: sharing one day counts as an overlap.
        row(bill, "tdzzsentryentity", "1", "2024-01-01", "2024-06-30");
        row(bill, "tdzzsentryentity", "1", "2024-06-30", null);
        assertEquals("土地增值税参数中，相同税务业态分录的有效期起止不能存在重叠。", failure(bill));

        bill = filled(201L);
        // An open-ended income tax period from 2024 covers the 2030 row; only the one earlier
        // successful save exists.
        row(bill, "sdsentryentity", null, "2024-01-01", null);
        row(bill, "sdsentryentity", null, "2030-01-01", "2030-12-31");
        assertEquals("企业所得税参数中，分录的有效期起止不能存在重叠。", failure(bill));
        assertEquals(1, BusinessDataServiceHelper.load("bastax_taxproject", "id", null).length);
    }

    @Test
    void periodsOverlapUnlessOneEndsBeforeTheOtherStarts() {
        // checkTimeRepeat returns true when the periods are apart and false when they overlap; a
        // null end is open-ended, and a shared end/start day counts as an overlap.
        assertTrue(DateUtils.checkTimeRepeat(day("2024-01-01"), day("2024-01-31"), day("2024-02-01"), null));
        assertTrue(DateUtils.checkTimeRepeat(day("2024-02-01"), null, day("2024-01-01"), day("2024-01-31")));
        assertFalse(DateUtils.checkTimeRepeat(day("2024-01-01"), day("2024-01-31"), day("2024-01-31"), null));
        assertFalse(DateUtils.checkTimeRepeat(day("2024-01-01"), null, day("2020-01-01"), null));
    }
}
