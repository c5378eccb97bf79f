package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AlarmListTest.rows;
import static com.garrivik.mrtgapp.AlarmListTest.texts;
import static com.garrivik.mrtgapp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageListTest {

    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Job 3: the message tab lists every message with its picture; a tapped picture opens full screen. */
    @Test
    public void messageTabListsMessagesWithPictures() throws Exception {
        AlarmAndMessageActivity screen = AlarmListTest.open();
        screen.findViewById(R.id.iv_normal_btn).performClick();
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement m : AlarmListTest.get(screen, "api/normalPushRecords").getAsJsonArray("content")) {
            messages.add(m.getAsJsonObject());
        }
        waitUntil(() -> rows(screen.normalContainer).size() == messages.size(), messages.size() + " message rows");
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i);
            ViewGroup row = rows(screen.normalContainer).get(i);
            assertEquals(m.get("createTime").getAsString().substring(0, 16) + "|" + m.get("title").getAsString() + "\n"
                    + m.get("content").getAsString() + "|", texts(row));
            ImageView picture = (ImageView) row.getChildAt(0);
            waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable, "the picture of row " + i);
            assertEquals(480, bitmap(picture).getWidth());
        }

        ImageView picture = (ImageView) rows(screen.normalContainer).get(1).getChildAt(0);
        picture.performClick();
        ShowPictureActivity shown = AppDriver.next(screen, ShowPictureActivity.class);
        Bitmap full = bitmap(shown.pictureView);
        assertEquals(bitmap(picture).getWidth(), full.getWidth());
        int expected = bitmap(picture).getPixel(5, 5), actual = full.getPixel(5, 5);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 8);
        }
    }
}
