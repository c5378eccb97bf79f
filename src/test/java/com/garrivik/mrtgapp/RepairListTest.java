/*
 * Drives the repair list screen from the login. openList reaches BarrierManagerActivity through
 * Home, the pick helpers fill its choosers and date and time fields, and search taps the search
 * icon and waits for progressDialog to become null. The table is read back by flattening the
 * TextViews under repairScrollContent with texts and grouping them into four-field rows; swipe and
 * scrolledTo drive its horizontal paging. createRepair posts repairs over HTTP with the stored
 * JWT, so searches see more data than the server starts with. Each test starts again from the
 * login.
 */
package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AppDriver.pickDate;
import static com.garrivik.mrtgapp.AppDriver.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.barrier.util.HttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The repair list (issue 10, jobs 1 and 4): search, paging, the range checks, a row's read-only form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairListTest {

    /**
     * Home's btn_right2 leads to the repair list, and AppDriver.next returns the activity that
     * this click started, typed as BarrierManagerActivity.
     */
    static BarrierManagerActivity openList() {
        HomeActivity home = AppDriver.loginToHome();
        home.findViewById(R.id.btn_right2).performClick();
        return AppDriver.next(home, BarrierManagerActivity.class);
    }

    /**
     * Gives the date daysBack days before today as yyyy/MM/dd, the form the date fields show.
     * Locale.US keeps the digits ASCII, and the + 1 turns the zero-based Calendar.MONTH into a
     * calendar month, so month index 0 prints as 01.
     */
    static String ymd(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysBack);
        return String.format(Locale.US, "%04d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The field opens a list dialog when clicked, and the item is picked on the newest
     * AlertDialog. idle then runs any work the pick queued before the caller reads the field.
     */
    static void pickItem(View field, int index) {
        field.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        AppDriver.idle();
    }

    /**
     * idle runs the click's queued work before the wait polls for progressDialog to be null, which
     * the tests take as the sign that the load ended.
     */
    static void search(BarrierManagerActivity b) {
        b.findViewById(R.id.iv_search).performClick();
        AppDriver.idle();
        AppDriver.waitUntil(() -> b.progressDialog == null, "the repair list");
    }

    /** The texts of the TextViews under a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A TextView, EditText and Button included, adds its text and ends the descent there. Any
        // other leaf view adds nothing, so icons are left out.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The table's data rows as "contract|created|status|updated". */
    static List<String> rows(BarrierManagerActivity b) {
        // Finds each contract number (capitals, a dash, digits) in the flattened texts and joins
        // it with the three texts after it; i += 3 plus the loop's i++ moves past all four cells.
        // Heading texts don't match the pattern and are skipped, and the bound i + 3 < size drops
        // a number with fewer than three texts after it. Example: [..., "ELL-24010005", created,
        // status, updated] gives "ELL-24010005|created|status|updated".
        List<String> all = texts(b.repairScrollContent), rows = new ArrayList<>();
        for (int i = 0; i + 3 < all.size(); i++) {
            if (all.get(i).matches("[A-Z]+-\\d+")) {
                rows.add(String.join("|", all.subList(i, i + 4)));
                i += 3;
            }
        }
        return rows;
    }

    /** Drags the table (by its header) until it is scrolled to toX, then lifts the finger. */
    static void swipe(BarrierManagerActivity b, int toX) {
        View v = b.repairScrollView;
        // This is the finger x that makes the drag length equal the scroll change. Going from
        // scrollX 0 to toX 144, the finger moves from 360 to 216, which is 144 px to the left.
        float x = 360 - (toX - v.getScrollX());
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        // The view is placed at toX between the move and the lift, so the snap that follows the
        // lift starts from toX.
        v.scrollTo(toX, 0);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Runs the scroll animation a frame on (as drawing does) and tells whether it is at x. */
    static boolean scrolledTo(BarrierManagerActivity b, int x) {
        // Each computeScroll call advances any running scroll animation by a step; waitUntil calls
        // this repeatedly until the position reaches x.
        b.repairScrollView.computeScroll();
        return b.repairScrollView.getScrollX() == x;
    }

    /** Creates a repair at the stand-in as the logged-in customer. */
    static void createRepair(BarrierManagerActivity b, String contractNo, String text) throws Exception {
        // The token is the one stored under "jwt" in the activity's preferences, with
        // HttpUtil.bearerPrefix in front; an absent entry leaves just the prefix. The repair is
        // sent with processStatus 0, and the only check is that the reply contains "true".
        HttpUtil.basicToken = HttpUtil.bearerPrefix + b.preferences.getString("jwt", "");
        JSONObject o = new JSONObject().put("contractNo", contractNo).put("troubleDescription", text).put("processStatus", 0);
        assertTrue(HttpUtil.postJson(HttpUtil.baseUrl + HttpUtil.customerRepairPath, o).contains("true"));
    }

    @Test
    public void searchesByStatusAndRangeInPagesAndClears() throws Exception {
        BarrierManagerActivity b = openList();
        // Picks index 2 of the status list and index 1 of the size list, then sets a start 20 days
        // back at 08:30. With 處理中 chosen, exactly one repair falls in that range.
        pickItem(b.et_process_status_text, 2);
        pickItem(b.et_size, 1);
        pickDate(b.et_start_create_date, 20);
        pickTime(b.et_start_create_time, 8, 30);
        assertEquals("處理中", b.et_process_status_text.getText().toString());
        assertEquals("25", b.et_size.getText().toString());
        search(b);
        List<String> rows = rows(b);
        assertEquals(1, rows.size());
        // The row must carry contract ELL-24010005 and created and updated times in the form
        // yyyy/MM/dd HH:mm.
        assertTrue(rows.get(0), rows.get(0).matches("ELL-24010005\\|\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d\\|處理中\\|\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, b.tv_search_result.getVisibility());
        assertEquals("第1頁/共1頁", b.pageTextView.getText().toString());

        // all statuses, 10 a page: every repair of the last 20 days (all but the one of 45 days ago)
        for (int i = 0; i < 9; i++) {
            createRepair(b, "IDC-24010001", "測試 " + i);
        }
        pickItem(b.et_process_status_text, 0);
        pickItem(b.et_size, 0);
        search(b);
        // The count is read from the server after the nine posts, so the expected total follows
        // whatever the server holds. pages is the ceiling of count / 10; for example, 23 rows give
        // (23 + 9) / 10 = 3 pages.
        int count = AppDriver.server().repairCount() - 1;
        int pages = (count + 9) / 10;
        rows = rows(b);
        // rows reads the whole scroll content, so every page's rows are laid out at once and the
        // total equals count, not the ten on page 1. The newest repair comes first.
        assertEquals(count, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("IDC-24010001|"));
        assertFalse(texts(b.repairScrollContent).contains("找不到符合的資料"));
        assertEquals("第1頁/共" + pages + "頁", b.pageTextView.getText().toString());
        // Each page is deviceWidth pixels wide. Dragging from 0 to width / 5 (144 of 720) goes
        // past a tenth of the width, so the table snaps forward to width, which is page 2.
        int width = Math.round(HttpUtil.deviceWidth);
        swipe(b, width / 5);
        AppDriver.waitUntil(() -> scrolledTo(b, width), "the snap to page 2");
        assertEquals("第2頁/共" + pages + "頁", b.pageTextView.getText().toString());
        // a swipe under a tenth of the width snaps back
        swipe(b, width - width / 20);
        AppDriver.waitUntil(() -> scrolledTo(b, width), "the snap back");
        assertEquals("第2頁/共" + pages + "頁", b.pageTextView.getText().toString());
        // a new search starts again on page 1
        search(b);
        // Searching again resets the scroll to 0 and the label to page 1, while the page total
        // stays the same.
        assertEquals(0, b.repairScrollView.getScrollX());
        assertEquals("第1頁/共" + pages + "頁", b.pageTextView.getText().toString());

        // nothing in a range without repairs
        pickDate(b.et_end_create_date, 30);
        pickDate(b.et_start_create_date, 31);
        search(b);
        assertEquals(0, rows(b).size());
        // An empty result shows the 找不到符合的資料 text inside the table and still counts as one page.
        assertTrue(texts(b.repairScrollContent).contains("找不到符合的資料"));
        assertEquals("第1頁/共1頁", b.pageTextView.getText().toString());

        // The clear icon resets the fields synchronously, so the asserts read them with no idle in
        // between.
        b.findViewById(R.id.iv_clear_search_filter).performClick();
        assertEquals("10", b.et_size.getText().toString());
        assertEquals("全部", b.et_process_status_text.getText().toString());
        assertEquals(ymd(0), b.et_start_create_date.getText().toString());
        assertEquals(ymd(0), b.et_end_create_date.getText().toString());
        assertEquals("00:00", b.et_start_create_time.getText().toString());
        assertEquals("23:59", b.et_end_create_time.getText().toString());
    }

    /** Each bad range shows its message and sends nothing; 32 days is still searched. */
    @Test
    public void rejectsBadRangesWithTheirMessage() {
        BarrierManagerActivity b = openList();
        // Each case holds the start's days back, the start time, the end time and the expected
        // message. All cases run on one screen, so each later case overwrites the times the one
        // before set. The third case, 398 days back, is also longer than 32 days, yet it expects
        // the one-year message, so that check is met first.
        String[][] cases = {{"0", "12:00", "11:59", "結束時間不可早於開始時間"},
                {"33", "00:00", "23:59", "查詢區間不可超過32天"},
                {"398", "00:00", "23:59", "開始時間不可早於一年前"}};
        for (String[] c : cases) {
            pickDate(b.et_start_create_date, Integer.parseInt(c[0]));
            String[] from = c[1].split(":"), to = c[2].split(":");
            pickTime(b.et_start_create_time, Integer.parseInt(from[0]), Integer.parseInt(from[1]));
            pickTime(b.et_end_create_time, Integer.parseInt(to[0]), Integer.parseInt(to[1]));
            // This uses a plain click and idle rather than search: a refused search must leave
            // progressDialog null and the result label hidden, which is checked after the message
            // dialog is dismissed.
            b.findViewById(R.id.iv_search).performClick();
            AppDriver.idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[3], shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
            assertEquals(null, b.progressDialog);
            assertEquals(View.GONE, b.tv_search_result.getVisibility());
        }
        // A range from 32 days back at 00:00 to today at 23:59 is accepted where 33 days was
        // refused, and the search runs until the result label shows.
        pickDate(b.et_start_create_date, 32);
        search(b);
        assertEquals(View.VISIBLE, b.tv_search_result.getVisibility());
    }

    @Test
    public void tappingAContractOpensThatRepairReadOnly() throws Exception {
        BarrierManagerActivity b = openList();
        // The new repair is created now and the range starts two days back, so both it and the
        // seeded ELL-24010005 repair fall inside it.
        createRepair(b, "ELL-24010005", "又斷線了");
        pickDate(b.et_start_create_date, 2);
        search(b);
        // the newest first: the new repair, then the seeded one of the same contract
        ArrayList<View> cells = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        // Two cells means both repairs are shown, and index 1 is the older one because the list is
        // newest first.
        b.repairScrollContent.findViewsWithText(cells, "ELL-24010005", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, cells.size());
        cells.get(1).performClick();
        // The form shows the clicked repair's fields, with the second phone and the email matching
        // what the server holds for the account.
        RepairManagerActivity r = AppDriver.next(b, RepairManagerActivity.class);
        assertEquals("ELL-24010005", r.contractNoInput.getText().toString());
        assertEquals("線路中斷，無法連線。", r.troubleDescriptionInput.getText().toString());
        assertEquals("林志明", r.contactNameInput.getText().toString());
        assertEquals("02-23456789", r.contactPhone1Input.getText().toString());
        assertEquals(StandInServer.MOBILE, r.contactPhone2Input.getText().toString());
        assertEquals(AppDriver.server().email(), r.emailInput.getText().toString());
        assertEquals("ELL", r.contractCategoryInput.getText().toString());
        assertEquals("處理中", r.processStatusInput.getText().toString());
        assertTrue(r.createTimeInput.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Read-only shows as disabled inputs, a hidden send button and search area, and a visible
        // update-time row.
        assertFalse(r.contactNameInput.isEnabled());
        assertFalse(r.troubleDescriptionInput.isEnabled());
        assertEquals(View.GONE, r.sendButton.getVisibility());
        assertEquals(View.GONE, r.searchLayout.getVisibility());
        assertEquals(View.VISIBLE, r.updateTimeLayout.getVisibility());
        // The back button finishes the form.
        r.backButton.performClick();
        assertTrue(r.isFinishing());
    }
}
