/*
 * Drives AccountManagerActivity from HomeActivity against StandInServer and checks its results
 * both on screen and in the server's stored email and password. The helpers open the screen and
 * wait for the loaded account, save and read the toast, and confirm a dialog found by its message.
 * Failed validations are proven by the server's data staying unchanged. The last test feeds both
 * saves an HTML answer through HttpUtil.useSampleData.
 */
package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AppDriver.server;
import static com.garrivik.mrtgapp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import app.barrier.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static AccountManagerActivity openAccount(HomeActivity home) {
        home.findViewById(R.id.btn_right1).performClick();
        AccountManagerActivity account = AppDriver.next(home, AccountManagerActivity.class);
        // The email field fills only once the account answer arrives, which makes it the sign that
        // loading has finished.
        waitUntil(() -> account.emailInput.length() > 0, "the account from the stand-in");
        return account;
    }

    /**
     * Reads the latest toast right after the click, so it only fits checks that show their toast
     * without waiting for a request.
     */
    private static void save(AccountManagerActivity account, String toast) {
        account.findViewById(R.id.btn_saveRelativeLayout).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void ok(AccountManagerActivity account, int message) {
        // The dialog is looked up by its message text, and idle then lets the work triggered by OK
        // run.
        AppDriver.dialog(account.getString(message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Job 4: the account shows account no., mobile and email; a new email is checked, saved and shown again. */
    @Test
    public void showsAccountAndChangesEmail() {
        HomeActivity home = AppDriver.loginToHome();
        AccountManagerActivity account = openAccount(home);
        assertEquals(account.getString(R.string.activity_accountmanager_tv_accountno) + StandInServer.ACCOUNT, account.accountNoLabel.getText().toString());
        assertEquals(account.getString(R.string.activity_accountmanager_tv_mobile) + StandInServer.MOBILE, account.mobileLabel.getText().toString());
        String email = server().email();
        assertEquals(email, account.emailInput.getText().toString());

        account.findViewById(R.id.btn_edit1).performClick();
        account.emailInput.setText("");
        // An empty email gives the first toast. "lin.new@example" has no dot after the @, so it
        // fails the format check.
        save(account, "請輸入新Email");
        account.emailInput.setText("lin.new@example");
        save(account, "Email格式不正確，請重新輸入");
        // The server's email is unchanged, which shows that neither refused input was sent.
        assertEquals(email, server().email());
        account.emailInput.setText("lin.new@example.com");
        account.findViewById(R.id.btn_saveRelativeLayout).performClick();
        ok(account, R.string.activity_accountmanager_save_email_ok);
        assertEquals("lin.new@example.com", server().email());

        // Reopening the screen loads the account again from the server, so the new email shown
        // here comes from the server, not from the old screen.
        AccountManagerActivity again = openAccount(home);
        assertEquals("lin.new@example.com", again.emailInput.getText().toString());
    }

    /** Job 5: the password rules are checked before any request, a wrong old one is refused by the stand-in, a right one saves. */
    @Test
    public void changesPassword() {
        AccountManagerActivity account = openAccount(AppDriver.loginToHome());
        String old = server().password();
        account.findViewById(R.id.btn_edit2).performClick();
        account.oldPasswordInput.setText(old);
        account.newPasswordInput.setText("abc1234");
        // "abc1234" has 7 characters, so it is too short. "abcdefg|" has 8, but "|" is not a
        // letter or digit. Both give the same toast.
        save(account, "新密碼須至少為8碼的英數字");
        account.newPasswordInput.setText("abcdefg|");
        save(account, "新密碼須至少為8碼的英數字");
        account.newPasswordInput.setText("Newpass123");
        account.reNewPasswordInput.setText("Newpass124");
        save(account, "再輸入一次的新密碼錯誤，請重新輸入");
        account.reNewPasswordInput.setText("Newpass123");
        // The new password now passes the checks, so the request is sent and only the server can
        // refuse the wrong old password.
        account.oldPasswordInput.setText("not-" + old);
        account.findViewById(R.id.btn_saveRelativeLayout).performClick();
        AppDriver.dialog("舊密碼錯誤").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(old, server().password());

        account.oldPasswordInput.setText(old);
        account.findViewById(R.id.btn_saveRelativeLayout).performClick();
        ok(account, R.string.activity_accountmanager_save_password_ok);
        assertEquals("Newpass123", server().password());
        // After a save the old-password field shows eight asterisks in place of what was typed.
        assertEquals("********", account.oldPasswordInput.getText().toString());

        // With an empty jwt, the new MainActivity shows the login form instead of opening
        // HomeActivity.
        account.preferences.edit().putString("jwt", "").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.captchaImage.getDrawable() != null, "the login form");
        main.input3Field.setText(old);
        // The account and mobile fields come back from preferences. captchaText gives the answer
        // that matches the encrypted captcha the form received.
        main.input4Field.setText(server().captchaText(main.encryptedCaptcha));
        main.findViewById(R.id.btn_loginRelativeLayout).performClick();
        waitUntil(() -> StandInServer.BAD_LOGIN.equals(ShadowToast.getTextOfLatestToast()), "the old password refused");
    }

    /** An answer that is not JSON, such as a proxy's error page, is reported as api_error on either save. */
    @Test
    public void unreadableSaveAnswerShowsApiError() {
        AccountManagerActivity account = openAccount(AppDriver.loginToHome());
        // Both answer texts are set to a proxy-style HTML page that cannot be parsed as JSON.
        account.changeEmailStatusJsonText = "<html><body>502 Bad Gateway</body></html>";
        account.changeStatusJsonText = account.changeEmailStatusJsonText;
        HttpUtil.useSampleData = true;
        try {
            account.findViewById(R.id.btn_edit1).performClick();
            account.emailInput.setText("lin.new@example.com");
            account.findViewById(R.id.btn_saveRelativeLayout).performClick();
            ok(account, R.string.api_error);

            // Cancel leaves the email edit before the password edit is opened.
            account.findViewById(R.id.btn_cancelRelativeLayout).performClick();
            account.findViewById(R.id.btn_edit2).performClick();
            account.oldPasswordInput.setText(server().password());
            account.newPasswordInput.setText("Newpass123");
            account.reNewPasswordInput.setText("Newpass123");
            account.findViewById(R.id.btn_saveRelativeLayout).performClick();
            ok(account, R.string.api_error);
        } finally {
            // The flag is static, so it is reset even on failure. Otherwise later tests would keep
            // reading the canned texts.
            HttpUtil.useSampleData = false;
        }
    }
}
