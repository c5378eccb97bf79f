/*
 * Robolectric tests of the repair form RepairManagerActivity, opened from the barrier list on a
 * fixed 360 by 640 dp xhdpi screen. openForm taps the list's repair button and waits until the
 * account is known and the loading dialog is gone. items opens a chooser, reads its labels and
 * leaves the dialog showing; choose then clicks the label's index in that dialog. Sent repairs are
 * checked on the StandInServer by their count and by the fields of the last one.
 */
package com.garrivik.mrtgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The repair form in edit mode (issue 10, jobs 2 and 3): its choosers, the account's contact, sending. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairFormTest {

    /** Taps "I need repair" on the list and waits for the contracts and the account. */
    static RepairManagerActivity openForm(BarrierManagerActivity b) {
        b.findViewById(R.id.iv_i_need_repair).performClick();
        RepairManagerActivity r = AppDriver.next(b, RepairManagerActivity.class);
        AppDriver.waitUntil(() -> r.accountId != null && r.progressDialog == null, "the contracts and the account");
        return r;
    }

    /** Opens a chooser and gives its items. */
    static List<String> items(View field) {
        field.performClick();
        // The latest alert dialog is taken to be the one the click opened, and its adapter items
        // become strings in display order.
        ListAdapter adapter = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    static void choose(View field, String item) {
        int index = items(field).indexOf(item);
        // The item itself is the failure message, so a missing label is named in the output.
        assertTrue(item, index >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        AppDriver.idle();
    }

    static void send(RepairManagerActivity r) {
        r.sendButton.performClick();
        AppDriver.idle();
    }

    @Test
    public void opensInEditModeWithTheContractsAndTheAccountsContact() {
        RepairManagerActivity r = openForm(RepairListTest.openList());
        assertEquals(View.VISIBLE, r.searchLayout.getVisibility());
        assertEquals(View.VISIBLE, r.sendButton.getVisibility());
        assertEquals(View.GONE, r.createTimeLayout.getVisibility());
        // Both choosers start on the placeholder 請選擇, while the contact fields come filled in from
        // the account.
        assertEquals("請選擇", r.contractNoInput.getText().toString());
        assertEquals("請選擇", r.contractCategoryInput.getText().toString());
        assertEquals("林志明", r.contactNameInput.getText().toString());
        assertEquals("02-23456789", r.contactPhone1Input.getText().toString());
        assertEquals(StandInServer.MOBILE, r.contactPhone2Input.getText().toString());
        assertEquals(AppDriver.server().email(), r.emailInput.getText().toString());

        List<String> contracts = items(r.contractNoInput);
        // 30 items means 29 contracts plus the placeholder at index 0.
        assertEquals(30, contracts.size());
        assertEquals("請選擇", contracts.get(0));
        assertEquals("ELL-24010001(台北-1)", contracts.get(1));
        assertTrue(contracts.contains("IDC-24010001(台北-1)"));
        // The open chooser is dismissed before searching, so the next items call reads a newly
        // opened one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        r.searchInput.setText("VPN");
        r.findViewById(R.id.btn_search).performClick();
        // The search narrows the contract chooser to the matching contracts, still led by the
        // placeholder.
        assertEquals(List.of("請選擇", "VPN-24010001(台北-1)", "VPN-24010002(新竹-1)"), items(r.contractNoInput));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppDriver.idle();
        assertEquals("VPN-24010002(新竹-1)", r.contractNoInput.getText().toString());
        // The field keeps the bracketed part of the chosen label, but selectedContractNo holds
        // only the number before it: VPN-24010002(新竹-1) gives VPN-24010002.
        assertEquals("VPN-24010002", r.selectedContractNo);
    }

    @Test
    public void sendingAFilledFormCreatesTheRepairShownInTheList() {
        BarrierManagerActivity b = RepairListTest.openList();
        RepairManagerActivity r = openForm(b);
        // The count is taken after the form has opened, so only the send can raise it.
        int before = AppDriver.server().repairCount();
        choose(r.contractNoInput, "FTTB-24010002(新竹-1)");
        choose(r.contractCategoryInput, "ADSL");
        r.troubleDescriptionInput.setText("早上起無法上網。");
        send(r);
        AppDriver.waitUntil(() -> "申告單已送出".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), "the done dialog");
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(before + 1, AppDriver.server().repairCount());
        assertEquals("FTTB-24010002", AppDriver.server().lastRepair("contractNo"));
        // The category is chosen by its label ADSL but reaches the server as adsl.
        assertEquals("adsl", AppDriver.server().lastRepair("contractCategory"));
        assertEquals("早上起無法上網。", AppDriver.server().lastRepair("troubleDescription"));
        assertEquals("林志明", AppDriver.server().lastRepair("contactName"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(r.isFinishing());

        // back on the list, which searches again (today, all statuses)
        shadowOf(b).receiveResult(r.getIntent(), Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        AppDriver.waitUntil(() -> b.progressDialog == null, "the list");
        String first = RepairListTest.rows(b).get(0);
        assertTrue(first, first.matches("FTTB-24010002\\|.*\\|報修\\|.*"));
    }

    /** Each missing required field is named in order, and nothing is sent; phone 1 may stay empty. */
    @Test
    public void aMissingRequiredFieldIsNamedAndNothingIsSent() {
        RepairManagerActivity r = openForm(RepairListTest.openList());
        int before = AppDriver.server().repairCount();
        // Clearing the filled-in contact fields leaves six required fields missing, plus phone 1,
        // which is optional.
        r.contactNameInput.setText("");
        r.contactPhone1Input.setText("");
        r.contactPhone2Input.setText("");
        r.emailInput.setText("");
        String[][] steps = {{"請輸入合約編號", "contract"}, {"請輸入聯絡人", "name"}, {"請輸入行動電話", "phone2"},
                {"請輸入電子郵件", "email"}, {"請輸入合約類別", "category"}, {"請輸入障礙描述", "description"}};
        // Each round sends, expects the toast for the first field still missing and an unchanged
        // count, then fills just that field; the steps follow the order in which the form checks
        // the fields.
        for (String[] step : steps) {
            send(r);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            assertEquals(before, AppDriver.server().repairCount());
            switch (step[1]) {
                case "contract": choose(r.contractNoInput, "ELL-24010003(台中-1)"); break;
                case "name": r.contactNameInput.setText("王小明"); break;
                case "phone2": r.contactPhone2Input.setText("0922333444"); break;
                case "email": r.emailInput.setText("wang@example.com"); break;
                case "category": choose(r.contractCategoryInput, "ELL"); break;
                // The default branch fills the last step, the trouble description.
                default: r.troubleDescriptionInput.setText("斷線");
            }
        }
        // With all six fields filled and phone 1 still empty, the send goes through.
        send(r);
        AppDriver.waitUntil(() -> before + 1 == AppDriver.server().repairCount(), "the repair sent without phone 1");
        assertEquals("0922333444", AppDriver.server().lastRepair("contactPhone2"));
    }
}
