/*
 * Exercises tab 1 of the traffic screen, the paged port list, from the login, and supplies the
 * helpers that TrafficChartsTest reuses. Page p's rows sit in child 2p + 1 of listContainer, with
 * child 0 holding the column headings, and rows keeps only their contract numbers. Tests change
 * the category, status and size choosers or run a search, then wait with waitRows until the
 * progress dialog is gone and the expected numbers show. settle then lets the list's delayed
 * re-wrap pass before the next tap.
 */
package com.garrivik.mrtgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tab 1 of the traffic screen, the port status list of a category (issue 8), run from the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrafficListTest {

    /** Logs in, taps Home's traffic tile and waits for tab 1's list. */
    static TrafficManagerActivity open() {
        // Home's btn_left2 leads here. The list counts as loaded once it has a child and no
        // progress dialog shows.
        HomeActivity home = AppDriver.loginToHome();
        home.findViewById(R.id.btn_left2).performClick();
        final TrafficManagerActivity t = AppDriver.next(home, TrafficManagerActivity.class);
        AppDriver.waitUntil(() -> t.listContainer.getChildCount() > 0 && t.progressDialog == null, "the port list");
        return t;
    }

    /** The texts of the TextViews under a view, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            // Removing newlines makes a contract number read the same whether or not the list has
            // wrapped it onto two lines.
            out.add(((TextView) v).getText().toString().replace("\n", ""));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The views under a view that satisfy a test, depth first. */
    static List<View> find(View v, java.util.function.Predicate<View> test) {
        List<View> out = new ArrayList<>();
        // The root is tested first, so the result comes in pre-order and may include v itself.
        if (test.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) v).getChildAt(i), test));
            }
        }
        return out;
    }

    static View withText(View root, String text) {
        // Compares with newlines removed, like texts. get(0) throws when no view matches, which
        // fails the test at that point.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().replace("\n", "").equals(text)).get(0);
    }

    /** Taps a chooser field and the item at index in the list it opens. */
    static void choose(View field, int index) {
        // Unlike RepairListTest.pickItem, there is no idle here; callers wait or settle
        // afterwards.
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
    }

    /** Swipes a pager to the right by dx: drag, scroll, lift. */
    static void swipe(View pager, int dx) {
        long now = SystemClock.uptimeMillis();
        // The gesture is a move at x 300 and a lift at x 100, with no down. The offset itself
        // comes from scrollTo, placed between the two so that the lift handling sees the new
        // position.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 100, 0));
        pager.scrollTo(pager.getScrollX() + dx, 0);
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The contract numbers shown on a page of tab 1. */
    static List<String> rows(TrafficManagerActivity t, int page) {
        List<String> out = new ArrayList<>();
        // Page 0 is child 1, below the heading row at child 0. Only texts shaped like contract
        // numbers are kept, which drops bandwidths and aliases.
        for (String s : texts(t.listContainer.getChildAt(2 * page + 1))) {
            if (s.matches("[A-Z]+-\\d+")) {
                out.add(s);
            }
        }
        return out;
    }

    static void waitRows(TrafficManagerActivity t, int page, String what, String... expected) {
        // The child count check guards the page read until that page exists, and the wait ends
        // only on an exact, ordered match of the numbers.
        AppDriver.waitUntil(() -> t.progressDialog == null && t.listContainer.getChildCount() > 2 * page + 1
                && rows(t, page).equals(Arrays.asList(expected)), what);
        settle();
    }

    /** Waits as a user does between taps: a list re-wraps its contract numbers 1 s after it is drawn. */
    static void settle() {
        // Waits 1300 ms of wall-clock time, 300 ms beyond the 1 s re-wrap, measured with
        // System.currentTimeMillis.
        long end = System.currentTimeMillis() + 1300;
        AppDriver.waitUntil(() -> System.currentTimeMillis() > end, "a moment");
    }

    @Test
    public void opensOnTheFirstCategoryInPagesOfTenAndSwipesAPage() {
        final TrafficManagerActivity t = open();
        // The defaults are the first category, all statuses and 10 a page. Its 23 ports fill three
        // pages of 10, 10 and 3.
        assertEquals("數據電路", t.main1Input3.getText().toString());
        assertEquals("全部", t.main1Input4.getText().toString());
        assertEquals("10", t.main1Input5.getText().toString());
        assertEquals("第1頁/共3頁", t.main1PageText.getText().toString());
        assertEquals(Arrays.asList("合約編號", "頻寬", "狀態", "別名", "流量查詢"), texts(t.listContainer.getChildAt(0)));
        // Row texts skip the status column, which is an icon, so the alias comes right after the
        // bandwidth.
        assertEquals(Arrays.asList("ELL-24010001", "20M", "台北-1"), texts(t.listContainer.getChildAt(1)).subList(0, 3));
        assertEquals(10, rows(t, 0).size());
        assertEquals(Arrays.asList("ELL-24010021", "ELL-24010022", "ELL-24010023"), rows(t, 2));
        // the first port is down now, the second up; each row ends with its search icon
        List<View> icons = find(t.listContainer.getChildAt(1), v -> v instanceof ImageView);
        // The icons come in pairs per row, status then search, so index 2 is the second row's
        // status icon and index 3 its search icon.
        assertEquals(R.mipmap.portupdownstatus_n, shadowOf(((ImageView) icons.get(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.traffic_search, shadowOf(((ImageView) icons.get(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.portupdownstatus_y, shadowOf(((ImageView) icons.get(2)).getDrawable()).getCreatedFromResId());

        // A 200 px swipe moves to the next page. currentPage counts from 0 while the label counts
        // from 1.
        swipe(t.listScroll, 200);
        AppDriver.waitUntil(() -> t.main1PageText.getText().toString().equals("第2頁/共3頁"), "the label of page 2");
        assertEquals(1, t.currentPage);
    }

    @Test
    public void choosersLoadFilterAndPageAndTheSearchNarrows() {
        final TrafficManagerActivity t = open();
        // Category index 1 holds only three ports, all on one page.
        choose(t.main1Input3, 1);
        assertEquals("網際網路", t.main1Input3.getText().toString());
        waitRows(t, 0, "the adsl ports from the server", "FTTB-24010001", "FTTB-24010002", "FTTB-24010003");
        assertEquals("第1頁/共1頁", t.main1PageText.getText().toString());

        choose(t.main1Input3, 0);
        waitRows(t, 2, "the ell ports again", "ELL-24010021", "ELL-24010022", "ELL-24010023");
        // Status index 2 keeps the two ports that are down. Index 1 keeps the ports that are up:
        // 23 less those 2 leaves 21, which is ten on page 0 and one on page 2.
        choose(t.main1Input4, 2);
        assertEquals("異常", t.main1Input4.getText().toString());
        waitRows(t, 0, "the ports that are down", "ELL-24010001", "ELL-24010005");
        choose(t.main1Input4, 1);
        // The rows are not listed exactly here, so settle alone is used between these chooser
        // changes instead of waitRows.
        settle();
        assertEquals(10, rows(t, 0).size());
        assertTrue(!rows(t, 0).contains("ELL-24010001") && rows(t, 2).size() == 1);
        choose(t.main1Input4, 0);
        settle();
        // At 25 a page, all 23 ports fit on page 1; numLines holds the size chooser's options.
        choose(t.main1Input5, 1);
        settle();
        assertEquals("25", t.main1Input5.getText().toString());
        assertEquals("第1頁/共1頁", t.main1PageText.getText().toString());
        assertEquals(23, rows(t, 0).size());
        assertEquals(Arrays.asList("10", "25", "50", "100"), t.numLines);

        // The search matches the text against aliases and contract numbers: 台北 finds four ports by
        // alias, and 24010022 finds one by number.
        t.groupInput.performClick();
        t.groupInput.setText("台北");
        t.findViewById(R.id.btn_main1search).performClick();
        waitRows(t, 0, "the ports named 台北", "ELL-24010001", "ELL-24010007", "ELL-24010013", "ELL-24010019");
        t.groupInput.setText("24010022");
        t.findViewById(R.id.btn_main1search).performClick();
        waitRows(t, 0, "the port numbered 24010022", "ELL-24010022");
    }

    @Test
    public void aContractNumberOpensItsDetailPopUpAndTheCloseIconHidesIt() {
        final TrafficManagerActivity t = open();
        // Tapping a contract number shows the in-screen detail layout, filled with that port's
        // details.
        withText(t.listContainer, "ELL-24010002").performClick();
        assertEquals(View.VISIBLE, t.dialogLayout.getVisibility());
        assertEquals("ELL-24010002", t.contractNoInput.getText().toString());
        assertEquals("ELL", t.dialogEdit2.getText().toString());
        assertEquals("台北機房:新竹營業處", t.dialogEdit5.getText().toString());
        assertEquals("100M", t.bandwidthInput.getText().toString());
        t.findViewById(R.id.img_dialog_close).performClick();
        assertEquals(View.GONE, t.dialogLayout.getVisibility());
    }

    @Test
    public void theStatusHeaderReloadsAndARowSearchIconOpensTab2OnThatContract() {
        final TrafficManagerActivity t = open();
        final View before = t.listContainer.getChildAt(1);
        // Tapping the 狀態 heading reloads the list, and a new child 1 object shows that the rows
        // were rebuilt.
        withText(t.listContainer.getChildAt(0), "狀態").performClick();
        AppDriver.waitUntil(() -> t.listContainer.getChildCount() > 1 && t.listContainer.getChildAt(1) != before
                && t.progressDialog == null, "the list reloaded");
        assertEquals(10, rows(t, 0).size());

        // tab 2 opened at once: the reload is drawn behind it, and its re-wrap leaves the cells that are not laid out
        final View shown = t.listContainer.getChildAt(1);
        withText(t.listContainer.getChildAt(0), "狀態").performClick();
        t.menuIcon2.performClick();
        AppDriver.waitUntil(() -> t.progressDialog == null && t.listContainer.getChildAt(1) != shown, "the list reloaded behind tab 2");
        settle();
        assertEquals(10, rows(t, 0).size());
        final View hidden = t.listContainer.getChildAt(1);
        // Returning to tab 1 reloads its list again, so the icons below are taken from a fresh
        // page body after settle.
        t.menuIcon1.performClick();
        AppDriver.waitUntil(() -> t.progressDialog == null && t.listContainer.getChildAt(1) != hidden, "tab 1 reloaded");
        settle();

        List<View> icons = find(t.listContainer.getChildAt(1), v -> v instanceof ImageView);
        // Index 3 is the second row's search icon, for ELL-24010002. It switches to tab 2 and
        // opens page 2, that contract's index in contractNames2 after the placeholder and
        // ELL-24010001.
        icons.get(3).performClick();
        assertEquals(View.VISIBLE, t.main2Layout.getVisibility());
        assertEquals(View.GONE, t.main1Layout.getVisibility());
        AppDriver.waitUntil(() -> t.main2CurrentPage == 2 && t.progressDialog == null
                && texts(t.bottomLayout.getChildAt(2)).contains("最大"), "the charts of ELL-24010002");
        assertEquals("ELL-24010002(新竹-1)", t.main2Input2.getText().toString());
    }

    @Test
    public void theDrawerOpensClosesAndLeadsToAnotherScreen() {
        final TrafficManagerActivity t = open();
        View menu = t.findViewById(R.id.left_RelativeLayout);
        // The top-left button shows the drawer, and tapping its shade hides it. A menu entry then
        // starts BarrierManagerActivity and finishes this screen.
        t.findViewById(R.id.btn_left_top).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        t.findViewById(R.id.shadow_RelativeLayout).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        t.findViewById(R.id.btn_left_top).performClick();
        t.findViewById(R.id.menu5_RelativeLayout).performClick();
        Intent started = shadowOf(t).getNextStartedActivity();
        assertEquals(BarrierManagerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(t.isFinishing());
        assertNotSame(View.VISIBLE, menu.getVisibility());
    }
}
