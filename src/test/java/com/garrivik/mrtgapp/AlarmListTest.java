package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmListTest {

    /** Logs in, taps Home's alarms tile and waits for the alarm tab's first list. */
    static AlarmAndMessageActivity open() {
        HomeActivity home = AppDriver.loginToHome();
        home.findViewById(R.id.btn_left3).performClick();
        AlarmAndMessageActivity screen = AppDriver.next(home, AlarmAndMessageActivity.class);
        waitUntil(() -> screen.alarmContainer.getChildCount() > 0, "the alarm list");
        return screen;
    }

    /** The rows of a list container: each row's views, in order across the pages. */
    static List<ViewGroup> rows(ViewGroup container) {
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof android.widget.ScrollView) {
                ViewGroup list = (ViewGroup) ((ViewGroup) container.getChildAt(i)).getChildAt(0);
                for (int r = 0; r < list.getChildCount(); r++) {
                    if (list.getChildAt(r) instanceof ViewGroup && ((ViewGroup) list.getChildAt(r)).getChildCount() > 0) {
                        rows.add((ViewGroup) list.getChildAt(r));
                    }
                }
            }
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** The stand-in's answer to a GET, sent with the app's saved token. */
    static JsonObject get(AlarmAndMessageActivity screen, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + screen.preferences.getString("jwt", ""));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    static int centerPixel(Drawable d) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int centerPixel(AlarmAndMessageActivity screen, int mipmap) {
        Bitmap b = BitmapFactory.decodeResource(screen.getResources(), mipmap);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Job 1: every alarm of the last 32 days is listed with its icon, date and text. */
    @Test
    public void alarmTabListsAlarms() throws Exception {
        AlarmAndMessageActivity screen = open();
        Set<String> open = new HashSet<>();
        for (JsonElement r : get(screen, "api/customerRepairs?size=5000").getAsJsonArray("content")) {
            String status = r.getAsJsonObject().get("processStatus").getAsString();
            if (status.equals("0") || status.equals("1")) {
                open.add(r.getAsJsonObject().get("contractNo").getAsString());
            }
        }
        List<JsonObject> alarms = new ArrayList<>();
        get(screen, "api/alarmPushRecords").getAsJsonArray("content").forEach(a -> alarms.add(a.getAsJsonObject()));
        waitUntil(() -> rows(screen.alarmContainer).size() == alarms.size(), alarms.size() + " alarm rows");
        Set<Integer> icons = new HashSet<>();
        for (int i = 0; i < alarms.size(); i++) {
            JsonObject a = alarms.get(i);
            ViewGroup row = rows(screen.alarmContainer).get(i);
            assertEquals(a.get("createTime").getAsString().substring(0, 16) + "|" + a.get("title").getAsString() + "\n"
                    + a.get("content").getAsString() + "|", texts(row));
            int icon = a.get("alarmType").getAsString().equals("1") ? R.mipmap.ic_recovery_notice
                    : a.get("alarmStatus").getAsString().equals("1") ? R.mipmap.ic_an_notice_already_fixed
                    : open.contains(a.get("contractNo").getAsString()) ? R.mipmap.ic_an_notice_repair : R.mipmap.ic_an_notice;
            icons.add(icon);
            ImageView iconView = (ImageView) row.getChildAt(0);
            waitUntil(() -> iconView.getDrawable() != null, "the icon of row " + i);
            assertEquals(centerPixel(screen, icon), centerPixel(iconView.getDrawable()));
        }
        assertEquals(4, icons.size());
        assertFalse(texts(screen.alarmContainer).contains(screen.getString(R.string.activity_alarm_and_message_tv_title_no_find_data)));
        assertEquals("第1頁/共1頁", screen.alarmPageLabel.getText().toString());
    }

    /** Job 2: an alarm's repair icon opens the form for its contract and text; once sent, the alarm shows its repair. */
    @Test
    public void repairIconOpensTheFormAndTheAlarmThenShowsItsRepair() {
        AlarmAndMessageActivity screen = open();
        waitUntil(() -> rows(screen.alarmContainer).stream().anyMatch(r -> r.getChildAt(r.getChildCount() - 1).isClickable()), "a repair icon");
        ViewGroup row = rows(screen.alarmContainer).stream().filter(r -> r.getChildAt(r.getChildCount() - 1).isClickable()).findFirst().get();
        String text = ((TextView) row.getChildAt(2)).getText().toString();
        row.getChildAt(row.getChildCount() - 1).performClick();
        RepairManagerActivity form = AppDriver.next(screen, RepairManagerActivity.class);
        waitUntil(() -> form.lastSearchText != null && form.progressDialog == null, "the form's contracts");
        assertTrue(text.contains(" " + form.selectedContractNo + "("));
        assertEquals(text, form.troubleDescriptionInput.getText().toString());
        RepairFormTest.choose(form.contractCategoryInput, "ADSL");
        RepairFormTest.send(form);
        AppDriver.idle(); try { Thread.sleep(2000); } catch (Exception e) { } AppDriver.idle();
        System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dlg=" + (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null ? null : org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()) + " no=" + form.selectedContractNo + " cat=" + form.selectedContractCategory + " name=" + form.contactNameInput.getText() + " p2=" + form.contactPhone2Input.getText()+ " em=" + form.emailInput.getText());
        AppDriver.dialog(form.getString(R.string.activity_repair_manager_repair_forms_ok)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(form.isFinishing());

        org.robolectric.Shadows.shadowOf(screen).receiveResult(form.getIntent(), android.app.Activity.RESULT_CANCELED, null);
        waitUntil(() -> rows(screen.alarmContainer).stream().anyMatch(r -> texts(r).contains(text) && !r.getChildAt(r.getChildCount() - 1).isClickable()), "the alarm's repair");
        ViewGroup after = rows(screen.alarmContainer).stream().filter(r -> texts(r).contains(text)).findFirst().get();
        ImageView icon = (ImageView) after.getChildAt(0), repair = (ImageView) after.getChildAt(3);
        waitUntil(() -> icon.getDrawable() != null && repair.getDrawable() != null, "the icons");
        assertEquals(centerPixel(screen, R.mipmap.ic_an_notice_repair), centerPixel(icon.getDrawable()));
        assertEquals(centerPixel(screen, R.mipmap.ic_repair_d), centerPixel(repair.getDrawable()));
    }
}
