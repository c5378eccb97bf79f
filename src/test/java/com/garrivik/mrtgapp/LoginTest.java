/*
 * Robolectric tests of the login screen MainActivity and what surrounds it. They cover logging in,
 * skipping the form with a stored jwt, the storage permission request, wrong input, the
 * forgot-password screen, lifting that form above the keyboard, and push notifications. start
 * waits for the captcha image so the form is ready. login fills the four fields with the fixed
 * account and mobile before clicking the button. Outcomes are read from the StandInServer, toasts,
 * dialogs and started intents.
 */
package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AppDriver.server;
import static com.garrivik.mrtgapp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.barrier.util.HttpUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static MainActivity start() {
        AppDriver.startServer();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.captchaImage.getDrawable() != null, "the captcha image");
        return main;
    }

    private static void login(MainActivity main, String password, String captcha) {
        main.input1Field.setText(StandInServer.ACCOUNT);
        main.input2Field.setText(StandInServer.MOBILE);
        main.input3Field.setText(password);
        main.input4Field.setText(captcha);
        main.findViewById(R.id.btn_loginRelativeLayout).performClick();
    }

    /** Jobs 1 and 2: a login opens Home and keeps account and mobile; a valid jwt skips the form, which asks for storage. */
    @Test
    public void loginThenStartAgain() {
        HomeActivity home = AppDriver.loginToHome();
        String jwt = home.preferences.getString("jwt", "");
        assertTrue(server().isLoggedIn(jwt));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a jwt still valid on the server, a new MainActivity goes straight to Home without
        // showing the form.
        HomeActivity skipped = AppDriver.next(again, HomeActivity.class);
        waitUntil(() -> skipped.loggedIn, "the session check on Home");

        // Overwriting the jwt with a value the server never issued makes the next start fall back
        // to the form, which keeps account and mobile from the earlier login.
        home.preferences.edit().putString("jwt", "ended").apply();
        MainActivity form = start();
        assertEquals(StandInServer.ACCOUNT, form.input1Field.getText().toString());
        assertEquals(StandInServer.MOBILE, form.input2Field.getText().toString());
        assertNull(shadowOf(form).getNextStartedActivity());

        // AppDriver.startServer grants this permission, so it is denied here before setup, where
        // MainActivity asks for it.
        shadowOf(form.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity asking = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Job 1: a wrong password or captcha shows the stand-in's message and leaves the form. */
    @Test
    public void wrongPasswordOrCaptchaStaysOnForm() {
        MainActivity main = start();
        // The captcha is answered correctly so that only the password is wrong.
        login(main, "wrong-pass", server().captchaText(main.encryptedCaptcha));
        waitUntil(() -> StandInServer.BAD_LOGIN.equals(ShadowToast.getTextOfLatestToast()), "the bad login message");

        // The old captcha is kept to show that tapping the image fetches a different one.
        String used = main.encryptedCaptcha;
        main.captchaImage.performClick();
        waitUntil(() -> !used.equals(main.encryptedCaptcha), "a new captcha on tap");
        // This time the password is correct but the captcha answer is wrong, so the server's
        // BAD_CAPTCHA message is expected.
        login(main, server().password(), "WRONG");
        waitUntil(() -> StandInServer.BAD_CAPTCHA.equals(ShadowToast.getTextOfLatestToast()), "the bad captcha message");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Job 3, and issue 7 job 6: the link opens forgot password, which resets the password for a matching account and mobile. */
    @Test
    public void forgotPassword() {
        MainActivity main = start();
        main.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = AppDriver.next(main, ForgetPasswordActivity.class);
        View send = forget.findViewById(R.id.iv_btn_send_new_pwd);
        // Empty fields are checked in order, account then mobile, and each one is named in a
        // toast.
        send.performClick();
        assertEquals(forget.getString(R.string.activity_forget_password_account_no), ShadowToast.getTextOfLatestToast());
        forget.accountNoEdit.setText(StandInServer.ACCOUNT);
        send.performClick();
        assertEquals(forget.getString(R.string.activity_forget_password_mobile), ShadowToast.getTextOfLatestToast());

        String password = server().password();
        // A mobile that does not match the account gets the not-ok dialog and leaves the server's
        // password unchanged.
        forget.mobileEdit.setText("0900000000");
        send.performClick();
        AppDriver.dialog(forget.getString(R.string.activity_forget_password_send_pwd_not_ok)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(password, server().password());
        forget.mobileEdit.setText(StandInServer.MOBILE);
        send.performClick();
        AppDriver.dialog(forget.getString(R.string.activity_forget_password_send_pwd_ok)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertNotEquals(password, server().password());
        assertTrue(forget.isFinishing());
    }

    /** A finger tap: it focuses a field, or clicks the one already focused. */
    private static void tap(View view) {
        // Down and up come 50 ms apart at (5,5), inside the view and well under the long-press
        // timeout, so the view treats them as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Issue 3: a tapped field that the keyboard would cover lifts the page by the overlap with the height DataLoader reports. */
    @Test
    public void forgotPasswordFieldsShiftForKeyboard() {
        MainActivity main = start();
        main.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = AppDriver.next(main, ForgetPasswordActivity.class);
        AppDriver.idle();
        // The page's original size and the mobile field's bottom edge in window coordinates are
        // taken once, before any lifting.
        View decor = forget.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        int[] at = new int[2];
        forget.mobileEdit.getLocationInWindow(at);
        int bottom = at[1] + forget.mobileEdit.getMeasuredHeight();
        for (int overlap : new int[] {40, 90}) {
            // The keyboard height puts its top edge, deviceHeight - keyboard, overlap pixels above
            // the field's bottom. For example, deviceHeight 1920, bottom 1500 and overlap 40 give
            // keyboard 460, with a top edge at 1460.
            int keyboard = (int) HttpUtil.deviceHeight - bottom + overlap;
            // Growing the decor by the keyboard height and firing a global layout makes the screen
            // measure a keyboard.
            decor.layout(0, 0, width, height + keyboard);
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(keyboard, forget.keyboardHeight);
            tap(forget.mobileEdit);
            // The expected lift is the overlap plus a scaled 10-pixel margin, applied upward as a
            // negative translationY.
            int shift = overlap + HttpUtil.scaleVerticalInt(10);
            waitUntil(() -> forget.containerLayout.getTranslationY() == -shift, "the page lifted by " + shift);
            assertEquals(shift, forget.textBottom);
            forget.mobileEdit.getLocationInWindow(at);
            // The new bottom is compared with the original bottom, so the second round proves the
            // lift for 90 is set absolutely and is not added to the 40 before it.
            assertEquals(bottom - shift, at[1] + forget.mobileEdit.getMeasuredHeight());
        }
    }

    /** Jobs 4 and 5: a push message posts a notification that opens the login screen with its data, a newer one's replacing it; a token refresh is logged. */
    @Test
    public void pushMessageAndTokenRefresh() throws Exception {
        AppDriver.startServer();
        Context context = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Both messages have the same title and text, with alarmIds 6 and 7. Only notification 0
        // is read afterwards, so the second message must have replaced the first there.
        service.onMessageReceived(new RemoteMessage("告警通知", "線路中斷", Collections.singletonMap("alarmId", "6")));
        service.onMessageReceived(new RemoteMessage("告警通知", "線路中斷", Collections.singletonMap("alarmId", "7")));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("告警通知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("線路中斷", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent starts MainActivity with the newer message's alarmId.
        notification.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("7", tapped.getStringExtra("alarmId"));
        // The flag is cleared before the launch so the Y seen afterwards can only come from this
        // MainActivity, and cleared again after so it does not carry into later tests.
        HttpUtil.fromNotification = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        assertEquals("Y", HttpUtil.fromNotification);
        waitUntil(() -> main.captchaImage.getDrawable() != null, "the captcha image");
        HttpUtil.fromNotification = "";

        // onTokenRefresh logs the current instance id token; the check looks for a log line whose
        // message is exactly that token.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> token.equals(log.msg)));
    }
}
