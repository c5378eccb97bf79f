/*
 * Checks tabs 2 to 4 of the traffic screen and the picture screen by driving
 * TrafficManagerActivity from the login, reusing TrafficListTest's open, choose, find, texts and
 * swipe helpers. openTab switches tab and waits until that tab's contract list has been replaced.
 * charts waits for a tab-2 page to hold a chart card, and refused checks that a search button
 * answers with a toast and loads nothing. Tab 4's records are compared with a direct HTTP read of
 * the same range, and the CSV file from its share icon is read back from disk.
 */
package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AppDriver.pickDate;
import static com.garrivik.mrtgapp.AppDriver.pickTime;
import static com.garrivik.mrtgapp.TrafficListTest.choose;
import static com.garrivik.mrtgapp.TrafficListTest.find;
import static com.garrivik.mrtgapp.TrafficListTest.open;
import static com.garrivik.mrtgapp.TrafficListTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.barrier.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tabs 2 to 4 of the traffic screen and the picture screen (issue 9), run from the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrafficChartsTest {

    /**
     * n must be 2, 3 or 4. The two nulls pad the list so that index n selects that tab's contract
     * list, and any n other than 2 or 3 taps menuIcon4.
     */
    static TrafficManagerActivity openTab(int n) {
        final TrafficManagerActivity t = open();
        final List<String> names = Arrays.asList(null, null, t.contractNames2, t.contractNames3, t.contractNames4).get(n);
        (n == 2 ? t.menuIcon2 : n == 3 ? t.menuIcon3 : t.menuIcon4).performClick();
        // The wait compares references, so it ends only once the tab's list field holds a
        // different list object than before the tap, a null one counting as different, and the
        // progress dialog has gone.
        AppDriver.waitUntil(() -> t.progressDialog == null && Arrays.asList(null, null, t.contractNames2, t.contractNames3,
                t.contractNames4).get(n) != names, "the contracts of tab " + n);
        return t;
    }

    /** Waits for the chart cards of tab 2's page and returns its view. */
    static ViewGroup charts(final TrafficManagerActivity t, final int page) {
        // bottomLayout holds one page per entry of contractNames2. A page counts as loaded when it
        // exists and its texts include 目前, one of the chart card's labels. Each page is a
        // ScrollView whose single child holds the cards.
        AppDriver.waitUntil(() -> t.progressDialog == null && t.bottomLayout.getChildCount() > page
                && texts(t.bottomLayout.getChildAt(page)).contains("目前"), "the charts of page " + page);
        return (ViewGroup) ((ScrollView) t.bottomLayout.getChildAt(page)).getChildAt(0);
    }

    static Bitmap bitmap(ImageView v) {
        // Returns null until the ImageView holds a BitmapDrawable, so waits can poll it before any
        // image is set.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    static String today(int daysBack) {
        // Gives the date daysBack days ago in the fields' yyyy/MM/dd form; adding negative days to
        // DAY_OF_MONTH rolls back across months and years.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    /** Taps a search button that must refuse: its message shows and nothing is loaded. */
    static void refused(TrafficManagerActivity t, int button, ViewGroup results, String message) {
        // Resetting first means a toast from an earlier step can't satisfy the check. The toast is
        // read right after the click with no idle, so the refusal must happen on the click itself,
        // and an empty results group shows that no search ran.
        ShadowToast.reset();
        t.findViewById(button).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(t.progressDialog == null && results.getChildCount() == 0);
    }

    @Test
    public void tab2ListsTheContractsAndShowsTheChosenOnesChartsAndTheSearchNarrows() {
        final TrafficManagerActivity t = openTab(2);
        // There are thirty pages, one per entry of contractNames2 with the 請選擇 placeholder at
        // index 0, just as the six pages after the search below match its six names.
        assertEquals(30, t.bottomLayout.getChildCount());
        assertEquals("請選擇", t.main2Input2.getText().toString());
        assertEquals("ELL-24010001(台北-1)", t.contractNames2.get(1));

        choose(t.main2Input2, 1);
        // The card's first seven texts are fixed labels, and the title keeps a trailing space. The
        // eighth is the first value: a rate with an optional k or M, followed by a percentage.
        List<String> card = texts(charts(t, 1));
        assertEquals(Arrays.asList("每日 圖表 ", "5 分鐘 平均", "最大", "平均", "目前", "流入", "流出"), card.subList(0, 7));
        assertTrue(card.get(7), card.get(7).matches("[\\d.]+ [kM]?b/秒 \\([\\d.]+%\\)"));
        // Page 1 holds four chart images. The first image arrives later, so the wait polls until
        // it is a bitmap, which must be 500 px wide.
        assertEquals(4, find(charts(t, 1), v -> v instanceof ImageView).size());
        final ImageView chart = (ImageView) find(charts(t, 1), v -> v instanceof ImageView).get(0);
        AppDriver.waitUntil(() -> bitmap(chart) != null, "the chart image");
        assertEquals(500, bitmap(chart).getWidth());

        // A 300 px swipe to the right moves to the next page. charts waits for page 2 to load, and
        // the chooser follows to that page's contract, index 2 of the list.
        TrafficListTest.swipe(t.main2ScrollView, 300);
        charts(t, 2);
        assertEquals("ELL-24010002(新竹-1)", t.main2Input2.getText().toString());

        // The narrowing search applies on the click with no wait. The list keeps the placeholder
        // plus each contract whose alias contains 台中, from both ELL and FTTB, and the pages are
        // rebuilt to match.
        t.contractSearchInput.setText("台中");
        t.findViewById(R.id.btn_main2search).performClick();
        assertEquals(Arrays.asList("請選擇", "ELL-24010003(台中-1)", "ELL-24010009(台中-2)", "ELL-24010015(台中-3)",
                "ELL-24010021(台中-4)", "FTTB-24010003(台中-1)"), t.contractNames2);
        assertEquals(6, t.bottomLayout.getChildCount());
        assertEquals("請選擇", t.main2Input2.getText().toString());
    }

    @Test
    public void aChartImageOpensThePictureScreenAndItsCloseIconReturns() {
        final TrafficManagerActivity t = openTab(2);
        // Clicking image index 1 on page 3 stores the picture as a PNG data URL in
        // HttpUtil.pictureBase64, and the picture screen shows it as a 500 x 150 bitmap.
        choose(t.main2Input2, 3);
        find(charts(t, 3), v -> v instanceof ImageView).get(1).performClick();
        assertTrue(HttpUtil.pictureBase64.startsWith("data:image/png;base64,"));
        ShowPictureActivity picture = AppDriver.next(t, ShowPictureActivity.class);
        Bitmap shown = bitmap(picture.pictureView);
        assertEquals(500, shown.getWidth());
        assertEquals(150, shown.getHeight());
        picture.findViewById(R.id.icon_close).performClick();
        assertTrue(picture.isFinishing());
    }

    @Test
    public void tab3ChecksTheRangeThenShowsHistoryChartsOrNoDataAndClearResets() {
        final TrafficManagerActivity t = openTab(3);
        // The results sit two levels down, inside the ScrollView that is main3ScrollContent's
        // first child.
        ViewGroup results = (ViewGroup) ((ScrollView) t.main3ScrollContent.getChildAt(0)).getChildAt(0);
        // The refusals come in order: no contract, then an end before the start (10:00 to 09:00),
        // then a start more than a year back. Each case builds on the fields the one before left.
        refused(t, R.id.btn_main3_bottom_search, results, "請選擇合約編號");
        choose(t.main3ContractInput, 2);
        assertEquals("ELL-24010002(新竹-1)", t.main3ContractInput.getText().toString());
        pickTime(t.main3Input4, 10, 0);
        pickTime(t.main3EndTimeInput, 9, 0);
        refused(t, R.id.btn_main3_bottom_search, results, "查詢的結束日期必須大於起始日期");
        pickDate(t.main3Input3, 400);
        assertEquals(today(400), t.main3Input3.getText().toString());
        refused(t, R.id.btn_main3_bottom_search, results, "最多只能查詢一年內的歷史資料");

        pickDate(t.main3Input3, 3);
        t.findViewById(R.id.btn_main3_bottom_search).performClick();
        // Three days back is inside the year. The search has ended once the progress dialog is
        // gone and the results show the 流出 label.
        AppDriver.waitUntil(() -> t.progressDialog == null && texts(results).contains("流出"), "the history charts");
        assertEquals(Arrays.asList("歷史流量圖", "所選時間區間的流量統計", "每週 圖表 (30 分鐘 平均)"), texts(results).subList(0, 3));

        // With the start moved to today at 23:59, the search is not refused, and the results hold
        // only the no-data text.
        pickDate(t.main3Input3, 0);
        pickTime(t.main3Input4, 23, 59);
        t.findViewById(R.id.btn_main3_bottom_search).performClick();
        AppDriver.waitUntil(() -> t.progressDialog == null && texts(results).equals(Arrays.asList("找不到符合的資料")), "no data");

        // Clear restores the placeholder contract and the whole of today, 00:00 to 23:59.
        t.findViewById(R.id.btn_main3_bottom_clear).performClick();
        assertEquals(Arrays.asList("請選擇", today(0), "00:00", today(0), "23:59"), Arrays.asList(
                t.main3ContractInput.getText().toString(), t.main3Input3.getText().toString(), t.main3Input4.getText().toString(),
                t.main3EndDateInput.getText().toString(), t.main3EndTimeInput.getText().toString()));
    }

    @Test
    public void tab4ShowsTheRecordsOfTheContractChosenFromTheNarrowedList() throws Exception {
        final TrafficManagerActivity t = openTab(4);
        ViewGroup results = t.main4ScrollContent;
        refused(t, R.id.btn_main4_bottom_search, results, "請選擇合約編號");
        // Typing FTTB and tapping the narrowing search rebuilds contractNames4 at once to the FTTB
        // contracts, so index 2 is FTTB-24010002.
        t.contractInput.setText("FTTB");
        t.findViewById(R.id.btn_main4search).performClick();
        assertEquals(Arrays.asList("請選擇", "FTTB-24010001(台北-1)", "FTTB-24010002(新竹-1)", "FTTB-24010003(台中-1)"), t.contractNames4);
        choose(t.main4ContractInput, 2);
        pickDate(t.main4Input3, 40);
        // Tab 4 allows a month where tab 3 allows a year, so 40 days back is refused.
        refused(t, R.id.btn_main4_bottom_search, results, "最多只能查詢一個月內的紀錄");
        pickDate(t.main4Input3, 0);
        pickTime(t.main4Input4, 10, 0);
        pickTime(t.main4EndTimeInput, 9, 0);
        refused(t, R.id.btn_main4_bottom_search, results, "查詢的結束日期必須大於起始日期");
        pickTime(t.main4Input4, 0, 0);
        pickTime(t.main4EndTimeInput, 23, 59);

        t.findViewById(R.id.btn_main4_bottom_search).performClick();
        // The table starts with the title and three column headings, then gives three texts per
        // record, the first record being at 00:00 today.
        AppDriver.waitUntil(() -> t.progressDialog == null && texts(results).contains("平均流出"), "the records");
        List<String> table = texts(results);
        assertEquals(Arrays.asList("詳細流量", "記錄時間", "平均流入", "平均流出", today(0) + " 00:00"), table.subList(0, 5));
        // the stand-in's records of FTTB-24010002 (id 42525) for the same range
        String range = "?startTime=" + URLEncoder.encode(today(0) + " 00:00:00", "UTF-8")
                + "&endTime=" + URLEncoder.encode(today(0) + " 23:59:59", "UTF-8");
        // The query carries the range with seconds. URLEncoder turns the space into + and each /
        // and : into %2F and %3A. The request reuses the token left in HttpUtil.basicToken, and
        // the first record's averageIn and averageOut must equal the table's texts 5 and 6.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.baseUrl + "api/currentTrafficRecords/endpoint/42525" + range).openConnection();
        c.setRequestProperty("Authorization", HttpUtil.basicToken);
        JSONObject first = new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals(Arrays.asList(first.getString("averageIn"), first.getString("averageOut")), table.subList(5, 7));
    }

    @Test
    public void theShareIconWritesTheTableAsUtf8CsvAndOffersItInAChooser() throws Exception {
        final TrafficManagerActivity t = openTab(4);
        choose(t.main4ContractInput, 1);
        t.findViewById(R.id.btn_main4_bottom_search).performClick();
        AppDriver.waitUntil(() -> t.progressDialog == null && texts(t.main4ScrollContent).contains("平均流出"), "the records");
        List<String> table = texts(t.main4ScrollContent);

        // The first ImageView in the records view is the share icon. Tapping it writes sharedFile
        // and starts a chooser around an ACTION_SEND whose stream is a file-provider URI for that
        // file.
        find(t.main4ScrollContent, v -> v instanceof ImageView).get(0).performClick();
        Intent chooser = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garrivik.mrtgapp.fileprovider", uri.getAuthority());
        assertEquals(t.sharedFile.getName(), uri.getLastPathSegment());
        byte[] csv = Files.readAllBytes(t.sharedFile.toPath());
        // The CSV opens with the UTF-8 byte order mark EF BB BF, and the text after the mark is
        // split on CRLF.
        assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, Arrays.copyOf(csv, 3));
        String[] lines = new String(csv, 3, csv.length - 3, StandardCharsets.UTF_8).split("\r\n");
        assertEquals("記錄時間,平均流入,平均流出", lines[0]);
        // Times in the CSV carry seconds, and every field of a data line is quoted while the
        // header line is not.
        assertTrue(lines[1], lines[1].matches("\"" + today(0) + " 00:00:00\",\"" + table.get(5) + "\",\"" + table.get(6) + "\""));
        // There is one CSV line per record plus the header. After the table's four heading texts,
        // each record gives three texts, so 34 texts hold 10 records and make 11 lines.
        assertEquals((table.size() - 4) / 3 + 1, lines.length);
    }
}
