/*
 * Checks the alarm and message lists of AlarmAndMessageActivity against the answers StandInServer
 * gives for the same token. Helpers walk the screen's views: pages finds each ScrollView's list,
 * rows flattens those lists, and texts joins every TextView under a row so that it can be compared
 * with rowText. The expected icon for each alarm is worked out from its alarmType, its alarmStatus
 * and the contract's open repairs. settle and waitUntil run the main looper while worker threads
 * finish, because list building runs there.
 */
package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.barrier.util.HttpUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The alarm tab of AlarmAndMessageActivity (issue 11, jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmListTest {

    /**
     * Logs in to a freshly seeded stand-in, taps Home's alarms tile, and lets the screen's loads (on
     * open and on resume) finish.
     */
    static AlarmAndMessageActivity open() {
        // Stopping the server first means loginToHome starts it again, so each test begins from
        // the server's seeded data.
        AppDriver.server().stop();
        HomeActivity home = AppDriver.loginToHome();
        home.findViewById(R.id.btn_left3).performClick();
        AlarmAndMessageActivity screen = AppDriver.next(home, AlarmAndMessageActivity.class);
        waitUntil(() -> screen.alarmContainer.getChildCount() > 0, "the alarm list");
        settle();
        return screen;
    }

    /** Runs the main looper for a second while the worker threads finish. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            // idleFor moves Robolectric's clock and runs due main-looper work, and the sleep gives
            // real time to the network threads. Ten rounds come to about a second of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so the thread still reports the
                // interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A list's pages, each the rows of its vertical list. */
    static List<List<ViewGroup>> pages(ViewGroup container) {
        List<List<ViewGroup>> pages = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ScrollView) {
                // A page's rows sit in the single child of its ScrollView.
                ViewGroup list = (ViewGroup) ((ViewGroup) container.getChildAt(i)).getChildAt(0);
                List<ViewGroup> rows = new ArrayList<>();
                for (int r = 0; r < list.getChildCount(); r++) {
                    // Only rows that are ViewGroups with at least one child are kept, so empty
                    // spacers are not counted as rows.
                    if (list.getChildAt(r) instanceof ViewGroup && ((ViewGroup) list.getChildAt(r)).getChildCount() > 0) {
                        rows.add((ViewGroup) list.getChildAt(r));
                    }
                }
                pages.add(rows);
            }
        }
        return pages;
    }

    static List<ViewGroup> rows(ViewGroup container) {
        List<ViewGroup> rows = new ArrayList<>();
        // Rows keep page order, so index i matches the i-th item of the server's list.
        pages(container).forEach(rows::addAll);
        return rows;
    }

    /** The texts under a view, each followed by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView ends the walk down its branch. For example, a row holding TextViews "A"
            // and "B\nC" gives "A|B\nC|", and a view with no text gives "".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** The stand-in's list for a GET, asked with the app's saved token. */
    static List<JsonObject> get(AlarmAndMessageActivity screen, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.baseUrl + path).openConnection();
        // Uses the jwt the app saved, so the server answers for the same user the screen shows.
        c.setRequestProperty("Authorization", "Bearer " + screen.preferences.getString("jwt", ""));
        List<JsonObject> list = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The items are read from the "content" array of the paged answer. Any other shape, or
            // a non-2xx status, makes this throw.
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("content")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A row's text as shown: the date to the minute, then title and content on two lines. */
    static String rowText(JsonObject item) {
        // The first 16 characters of a "yyyy-MM-dd HH:mm:ss" time keep it down to the minute.
        return item.get("createTime").getAsString().substring(0, 16) + "|" + item.get("title").getAsString() + "\n"
                + item.get("content").getAsString() + "|";
    }

    static int centerPixel(Drawable d) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is compared, and the cast expects a BitmapDrawable.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static void assertIcon(Activity screen, int mipmap, ImageView view) {
        // The icon is compared only once a BitmapDrawable is in place, because it may still be
        // loading.
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable, "an icon");
        Bitmap b = BitmapFactory.decodeResource(screen.getResources(), mipmap);
        assertEquals(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), centerPixel(view.getDrawable()));
    }

    static ViewGroup rowWith(AlarmAndMessageActivity screen, String text) {
        // Returns the first row whose joined text contains the given text, or null if no row does.
        return rows(screen.alarmContainer).stream().filter(r -> texts(r).contains(text)).findFirst().orElse(null);
    }

    /** The last view of a row: the repair icon, clickable only on an unfixed alarm without an open repair. */
    static boolean canRepair(ViewGroup row) {
        return row.getChildAt(row.getChildCount() - 1).isClickable();
    }

    /** Job 1: every alarm of the last 32 days is listed with its icon, date and text. */
    @Test
    public void alarmTabListsAlarms() throws Exception {
        AlarmAndMessageActivity screen = open();
        Set<String> repaired = new HashSet<>();
        // Size 5000 fetches all the repairs in one page. Status 0 or 1, which the regex [01]
        // matches, counts as an open repair.
        for (JsonObject r : get(screen, "api/customerRepairs?size=5000")) {
            if (r.get("processStatus").getAsString().matches("[01]")) {
                repaired.add(r.get("contractNo").getAsString());
            }
        }
        List<JsonObject> alarms = get(screen, "api/alarmPushRecords");
        List<ViewGroup> rows = rows(screen.alarmContainer);
        assertEquals(alarms.size(), rows.size());
        Set<Integer> icons = new HashSet<>();
        for (int i = 0; i < alarms.size(); i++) {
            JsonObject a = alarms.get(i);
            assertEquals(rowText(a), texts(rows.get(i)));
            // alarmType "1" wins first and gives the recovery icon. Otherwise alarmStatus "1"
            // gives already fixed. Otherwise a contract with an open repair gives the repair icon,
            // and only the remaining alarms get ic_an_notice.
            int icon = a.get("alarmType").getAsString().equals("1") ? R.mipmap.ic_recovery_notice
                    : a.get("alarmStatus").getAsString().equals("1") ? R.mipmap.ic_an_notice_already_fixed
                    : repaired.contains(a.get("contractNo").getAsString()) ? R.mipmap.ic_an_notice_repair : R.mipmap.ic_an_notice;
            icons.add(icon);
            assertIcon(screen, icon, (ImageView) rows.get(i).getChildAt(0));
            // The repair icon is clickable exactly on the rows that show ic_an_notice.
            assertEquals(icon == R.mipmap.ic_an_notice, canRepair(rows.get(i)));
        }
        // The seeded data must produce all four kinds of icon, so every branch above is exercised.
        assertEquals(4, icons.size());
        assertFalse(texts(screen.alarmContainer).contains(screen.getString(R.string.activity_alarm_and_message_tv_title_no_find_data)));
        // All the alarms fit on one page.
        assertEquals("第1頁/共1頁", screen.alarmPageLabel.getText().toString());
    }

    /** Job 2: an alarm's repair icon opens the form for its contract and text; once sent, the alarm shows its repair. */
    @Test
    public void repairIconOpensTheFormAndTheAlarmThenShowsItsRepair() {
        AlarmAndMessageActivity screen = open();
        ViewGroup row = rows(screen.alarmContainer).stream().filter(AlarmListTest::canRepair).findFirst().get();
        // The row's third view holds the alarm text. The form is expected to copy it into the
        // trouble description and take its contract from it.
        String text = ((TextView) row.getChildAt(2)).getText().toString();
        row.getChildAt(row.getChildCount() - 1).performClick();
        RepairManagerActivity form = AppDriver.next(screen, RepairManagerActivity.class);
        // Waits until the form has its account and its progress dialog is gone, which shows its
        // contracts have loaded.
        waitUntil(() -> form.accountId != null && form.progressDialog == null, "the form's contracts");
        // The contract number appears in the text after a space and before "(".
        assertTrue(text.contains(" " + form.selectedContractNo + "("));
        assertEquals(text, form.troubleDescriptionInput.getText().toString());
        RepairFormTest.choose(form.contractCategoryInput, "ADSL");
        RepairFormTest.send(form);
        AppDriver.dialog(form.getString(R.string.activity_repair_manager_repair_forms_ok))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(form.isFinishing());

        // Robolectric does not bring the screen back by itself. Handing it the form's result, even
        // RESULT_CANCELED, is what the test expects to trigger a reload.
        shadowOf(screen).receiveResult(form.getIntent(), Activity.RESULT_CANCELED, null);
        waitUntil(() -> rowWith(screen, text) != null && !canRepair(rowWith(screen, text)), "the alarm's repair");
        ViewGroup after = rowWith(screen, text);
        assertIcon(screen, R.mipmap.ic_an_notice_repair, (ImageView) after.getChildAt(0));
        // After the reload the row shows the repair icon, and its fourth view shows ic_repair_d.
        assertIcon(screen, R.mipmap.ic_repair_d, (ImageView) after.getChildAt(3));
    }

    /**
     * Both tabs tapped at once, and both answers in before the UI thread runs either step: each list
     * is still built from its own answer (a repair made meanwhile shows, the messages are messages).
     */
    @Test
    public void eachListParsesItsOwnAnswerWhenLoadsOverlap() throws Exception {
        AlarmAndMessageActivity screen = open();
        String text = ((TextView) rows(screen.alarmContainer).stream().filter(AlarmListTest::canRepair).findFirst().get()
                .getChildAt(2)).getText().toString();
        // "合約 " is three characters long, so the number is taken from just after it up to "(". For
        // example, "合約 A12(" gives "A12".
        String contractNo = text.substring(text.indexOf("合約 ") + 3, text.indexOf('('));
        // postJson sends basicToken to every URL except the login one, so this makes it act as the
        // logged-in user.
        HttpUtil.basicToken = HttpUtil.bearerPrefix + screen.preferences.getString("jwt", "");
        JSONObject repair = new JSONObject().put("contractNo", contractNo).put("troubleDescription", "斷線").put("processStatus", 0);
        // The repair is posted straight to the server with processStatus 0, so only a fresh alarm
        // answer can show it.
        assertTrue(HttpUtil.postJson(HttpUtil.baseUrl + HttpUtil.customerRepairPath, repair).contains("true"));
        List<JsonObject> messages = get(screen, "api/normalPushRecords");

        screen.findViewById(R.id.iv_normal_btn).performClick();
        // The two taps come back to back. The real sleep then lets both answers arrive before the
        // main looper runs the step that builds either list.
        screen.findViewById(R.id.iv_alarm_btn).performClick();
        Thread.sleep(1500);
        // The alarm row turning unrepairable shows the alarm list was built from the new alarm
        // answer and not from the message answer.
        waitUntil(() -> !canRepair(rowWith(screen, text)), "the alarm's new repair");
        waitUntil(() -> rows(screen.normalContainer).size() == messages.size(), "the message rows");
        for (int i = 0; i < messages.size(); i++) {
            assertEquals(rowText(messages.get(i)), texts(rows(screen.normalContainer).get(i)));
        }
    }

    /** A session ended elsewhere: the tab's answer (401 with a message) brings the logout dialog, whose OK logs out. */
    @Test
    public void endedSessionBringsTheLogoutDialog() {
        AlarmAndMessageActivity screen = open();
        HttpUtil.basicToken = HttpUtil.bearerPrefix + screen.preferences.getString("jwt", "");
        // Logging out on the server ends the jwt the app still holds, so the next load gets a 401
        // with BAD_TOKEN as its message.
        HttpUtil.postJson(HttpUtil.baseUrl + HttpUtil.logoutPath, new JSONObject());
        screen.findViewById(R.id.iv_normal_btn).performClick();
        AppDriver.dialog(StandInServer.BAD_TOKEN).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // OK clears the stored jwt to "" and sets logoutFlag, so that MainActivity's next resume
        // shows the form with a new captcha.
        assertEquals("", screen.preferences.getString("jwt", null));
        assertEquals("Y", HttpUtil.logoutFlag);
        assertTrue(screen.isFinishing());
    }
}
