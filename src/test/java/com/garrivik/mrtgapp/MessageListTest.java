/*
 * Robolectric tests of the message tab of AlarmAndMessageActivity, run with native graphics so
 * pictures decode to real pixels. openMessages opens the screen through AlarmListTest, switches to
 * the message tab, and fetches the same records from the server's normalPushRecords path. It then
 * waits until the screen shows one row per record. The tests compare rows with those records
 * through AlarmListTest's row helpers, follow a picture to ShowPictureActivity, and drive paging,
 * the page-size chooser and search.
 */
package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AlarmListTest.pages;
import static com.garrivik.mrtgapp.AlarmListTest.rowText;
import static com.garrivik.mrtgapp.AlarmListTest.rows;
import static com.garrivik.mrtgapp.AlarmListTest.texts;
import static com.garrivik.mrtgapp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import app.barrier.util.HttpUtil;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The message tab of AlarmAndMessageActivity and the list controls (issue 11, jobs 3 and 4). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageListTest {

    /**
     * Works only for views whose drawable is already a BitmapDrawable; anything else fails the
     * cast, so callers wait for one first.
     */
    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static AlarmAndMessageActivity openMessages(List<JsonObject> messages) throws Exception {
        AlarmAndMessageActivity screen = AlarmListTest.open();
        screen.findViewById(R.id.iv_normal_btn).performClick();
        // The caller's list is filled in place, since the method's return value is the screen.
        messages.addAll(AlarmListTest.get(screen, "api/normalPushRecords"));
        waitUntil(() -> rows(screen.normalContainer).size() == messages.size(), messages.size() + " message rows");
        return screen;
    }

    /** A finger drag of dx pixels across the view. */
    static void drag(HorizontalScrollView view, int dx) {
        long t = SystemClock.uptimeMillis();
        // A leftward drag starts at x 280 and a rightward one at x 40. For example, dx -200 moves
        // from 280 to 80 in ten 20-pixel steps 40 ms apart and lifts at 1000 ms.
        int x = dx < 0 ? 280 : 40;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, 50, 0));
    }

    /** Waits for the label and for the view to scroll to the page (the last page may end a pixel short). */
    static void waitForPage(AlarmAndMessageActivity screen, String label, int page) {
        waitUntil(() -> {
            // computeScroll steps the scroller on each poll, letting any scroll the drag started
            // move toward its end; page p sits at p times deviceWidth.
            screen.normalScrollView.computeScroll();
            return screen.normalPageLabel.getText().toString().equals(label)
                    && Math.abs(screen.normalScrollView.getScrollX() - page * HttpUtil.deviceWidth) <= 1;
        }, label);
    }

    /** Job 3: the message tab lists every message with its picture; a tapped picture opens full screen. */
    @Test
    public void messageTabListsMessagesWithPictures() throws Exception {
        List<JsonObject> messages = new ArrayList<>();
        AlarmAndMessageActivity screen = openMessages(messages);
        for (int i = 0; i < messages.size(); i++) {
            ViewGroup row = rows(screen.normalContainer).get(i);
            assertEquals(rowText(messages.get(i)), texts(row));
            ImageView picture = (ImageView) row.getChildAt(0);
            // Each picture loads after its row appears, so the wait comes before its bitmap is
            // read, and that bitmap's width must be 480.
            waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable, "the picture of row " + i);
            assertEquals(480, bitmap(picture).getWidth());
        }

        ImageView picture = (ImageView) rows(screen.normalContainer).get(1).getChildAt(0);
        picture.performClick();
        ShowPictureActivity shown = AppDriver.next(screen, ShowPictureActivity.class);
        Bitmap full = bitmap(shown.pictureView);
        assertEquals(bitmap(picture).getWidth(), full.getWidth());
        // Pixel (5,5) is compared for blue, green and red (shifts 0, 8 and 16), and each channel
        // may differ by at most 7; alpha is not checked.
        int expected = bitmap(picture).getPixel(5, 5), actual = full.getPixel(5, 5);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 8);
        }
    }

    /** Job 4: pages of 10 swipe with their label; the page size and the search text narrow the list. */
    @Test
    public void pageSizeSearchAndSwipe() throws Exception {
        List<JsonObject> messages = new ArrayList<>();
        AlarmAndMessageActivity screen = openMessages(messages);
        // 11 to 20 messages give exactly two pages at 10 per page; for example, 14 messages split
        // into pages of 10 and 4.
        assertTrue(messages.size() > 10 && messages.size() <= 20);
        assertEquals(List.of(10, messages.size() - 10), pages(screen.normalContainer).stream().map(List::size).collect(Collectors.toList()));
        assertEquals("第1頁/共2頁", screen.normalPageLabel.getText().toString());
        // Dragging left moves to page 2, whose first row is the 11th message; dragging right
        // returns to page 1.
        drag(screen.normalScrollView, -200);
        waitForPage(screen, "第2頁/共2頁", 1);
        assertEquals(rowText(messages.get(10)), texts(pages(screen.normalContainer).get(1).get(0)));
        drag(screen.normalScrollView, 200);
        waitForPage(screen, "第1頁/共2頁", 0);

        screen.showSizeEdit.performClick();
        AlertDialog sizes = AppDriver.dialog("請選擇");
        ListAdapter items = sizes.getListView().getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(String.valueOf(items.getItem(i)));
        }
        assertEquals(List.of("10", "25", "50", "100"), labels);
        // Item 1 is 25, which is at least the message count here, so every message fits on one
        // page.
        shadowOf(sizes).clickOnItem(1);
        waitUntil(() -> pages(screen.normalContainer).size() == 1, "one page");
        assertEquals("25", screen.showSizeEdit.getText().toString());
        assertEquals("第1頁/共1頁", screen.normalPageLabel.getText().toString());
        assertEquals(messages.size(), rows(screen.normalContainer).size());

        String word = "通知";
        screen.searchEdit.setText(word);
        // The expected rows are the messages whose title or content contains the word, in their
        // original order. The word must match some messages but not all, or the check would prove
        // nothing.
        List<String> expected = messages.stream().filter(m -> m.get("title").getAsString().contains(word)
                || m.get("content").getAsString().contains(word)).map(AlarmListTest::rowText).collect(Collectors.toList());
        assertTrue(expected.size() > 0 && expected.size() < messages.size());
        waitUntil(() -> rows(screen.normalContainer).size() == expected.size(), "the found messages");
        assertEquals(expected, rows(screen.normalContainer).stream().map(AlarmListTest::texts).collect(Collectors.toList()));
        // A word that no message contains replaces the rows with the no-data text.
        screen.searchEdit.setText("沒有這個字");
        waitUntil(() -> texts(screen.normalContainer).contains(
                screen.getString(R.string.activity_alarm_and_message_tv_title_no_find_data)), "the no-data text");
        screen.searchEdit.setText("");
        waitUntil(() -> rows(screen.normalContainer).size() == messages.size(), "all messages again");
    }
}
