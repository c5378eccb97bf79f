/*
 * Runs the app's activities under Robolectric as a user would, against a StandInServer on port
 * 18080 kept in a static field. A static block widens the JVM's HTTP methods before any request,
 * and startServer must run before a login. The wait helpers idle the main looper while they poll,
 * so posted work and background replies can land. loginToHome chains the other helpers: it waits
 * for the captcha, fills the form with the server's own account, password and captcha answer, then
 * follows the started intent to Home with next.
 */
package com.garrivik.mrtgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.barrier.util.HttpUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Drives the app under Robolectric against the stand-in server, the way a user runs it. */
public final class AppDriver {
    /** The JVM's HttpURLConnection refuses PATCH (Android's sends it): PATCH takes TRACE's place in its method list. */
    static {
        try {
            // The change is made in place on the static array, so it holds for every later
            // connection in this JVM; a missing or inaccessible field makes class loading fail
            // with IllegalStateException.
            Field field = HttpURLConnection.class.getDeclaredField("methods");
            field.setAccessible(true);
            String[] methods = (String[]) field.get(null);
            methods[methods.length - 1] = "PATCH";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shared by every test in the JVM and replaced on each successful startServer call.
     */
    private static StandInServer server;

    private AppDriver() {
    }

    /** Waits up to 5 minutes while another JVM's tests hold the port. Storage counts as allowed at an earlier start. */
    public static synchronized void startServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tries 0 to 300 make 301 attempts with a one-second pause after each failure, so the last
        // IOException is rethrown after about 300 seconds.
        for (int tries = 0; ; tries++) {
            try {
                server = StandInServer.start(18080);
                return;
            } catch (IOException e) {
                if (tries == 300) {
                    throw new IllegalStateException(e);
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Goes through startServer on every call, then returns the instance that call stored.
     */
    public static StandInServer server() {
        startServer();
        return server;
    }

    /**
     * Five passes give work posted while an earlier pass runs, such as callbacks from another
     * thread, more chances to run before the caller checks results.
     */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Polls for up to 20 seconds of wall time; each round first advances the main looper's clock
     * 50 ms, so delayed posts that fall due run, then checks cond, then sleeps 20 ms so background
     * threads can progress. An interrupt is set on the thread again and the loop keeps going.
     */
    public static void waitUntil(BooleanSupplier cond, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for: " + what);
    }

    /** Waits for a shown dialog whose title or message is text, and returns it. */
    public static AlertDialog dialog(String text) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing message or title into the text null, so a dialog with
            // only a title does not throw here.
            return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getMessage()))
                    || text.equals(String.valueOf(shadowOf(d).getTitle())));
        }, "a dialog saying " + text);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks a date daysBack days ago in the date field's dialog. */
    public static void pickDate(View field, int daysBack) {
        field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, e.g. 3 days back from the 2nd of a month
        // lands in the previous month; MONTH is zero-based, as updateDate expects.
        c.add(Calendar.DAY_OF_YEAR, -daysBack);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button runs the dialog's date-set callback, and idle lets the screen handle
        // what it posts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the following
     * start. The new activity is built from that intent, keeping its extras, and taken through
     * create, start and resume by setup.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, "an activity started from " + from.getClass().getSimpleName());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    public static HomeActivity loginToHome() {
        startServer();
        // Both static flags outlive a test; clearing them keeps an earlier logout or notification
        // tap from steering the new MainActivity.
        HttpUtil.logoutFlag = "";
        HttpUtil.fromNotification = "";
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.encryptedCaptcha != null && !main.encryptedCaptcha.isEmpty(), "the captcha");
        main.input1Field.setText(StandInServer.ACCOUNT);
        main.input2Field.setText(StandInServer.MOBILE);
        main.input3Field.setText(server.password());
        // The server works out the answer to the captcha it issued, so the login can pass the
        // captcha check.
        main.input4Field.setText(server.captchaText(main.encryptedCaptcha));
        main.findViewById(R.id.btn_loginRelativeLayout).performClick();
        final HomeActivity home = next(main, HomeActivity.class);
        waitUntil(() -> home.loggedIn, "the session check on Home");
        return home;
    }
}
