/*
 * Checks DateDeserializer through Gson: a time written as yyyy/MM/dd HH:mm:ss becomes the same
 * Date that a SimpleDateFormat of that pattern gives in the default time zone.
 */
package com.garrivik.mrtgapp.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class DateDeserializerTest {

    static class Holder {
        Date createTime;
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    @Test
    public void parsesServerTimesAndYieldsNullForOthers() throws Exception {
        Holder ok = gson.fromJson("{\"createTime\":\"2026/12/01 08:30:15\"}", Holder.class);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse("2026/12/01 08:30:15"), ok.createTime);
        // A string in another layout yields a null field rather than an exception.
        assertNull(gson.fromJson("{\"createTime\":\"2026-12-01T08:30:15\"}", Holder.class).createTime);
    }
}
