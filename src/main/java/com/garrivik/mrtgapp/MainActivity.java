/*
 * Builds the login form in code by sizing and placing each view from scaled numbers, then decides
 * on each resume whether to check the session or show a fresh form. refreshData either starts
 * MainCheckLoginTask behind the progress indicator, or, when HttpUtil.logoutFlag is "Y", clears
 * that flag, empties the password and captcha fields and loads a new captcha. onClick starts
 * LoginTask, reloads the captcha, or opens ForgetPasswordActivity. fetchCaptcha does its request
 * on a new thread and hands the image back to the UI thread.
 */
package com.garrivik.mrtgapp;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.barrier.util.HttpUtil;
import app.traffic.DrawerActivity;
import app.traffic.LoginTask;
import app.traffic.MainCheckLoginTask;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.utils.MyEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen and launcher. A stored jwt that is still valid opens HomeActivity at once;
 * otherwise the form is shown with a captcha from the server.
 */
public class MainActivity extends DrawerActivity implements View.OnClickListener {

    /**
     * Tag passed to HttpUtil.logMessage and TextLog, taken from the class name.
     */
    public String logTag = MainActivity.class.getSimpleName();

    public MyEditText input1Field;//帳號
    public MyEditText input2Field;//手機
    public MyEditText input3Field;//密碼
    public MyEditText input4Field;//驗證碼
    public ImageView captchaImage;

    /**
     * Empty until the first captcha answer arrives; after that it is written from fetchCaptcha's
     * worker thread, not from the UI thread.
     */
    public String encryptedCaptcha = "";
    public String errorMessage = "";
    public JSONObject responseJson;
    public Boolean loggedIn = false;

    public String sampleLoginResponse = "{\"jwt\":\"YOUR_JWT_TOKEN\",\"loginStatus\":true}";
    public String sampleCheckLoginResponse = "{\"jwt\":\"YOUR_JWT_TOKEN\",\"loginStatus\":true}";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void setupViews() {
        // The header is the scaled 78 plus the status bar. For example, with a status bar of 24
        // and 78 scaling to 78, it is 102 pixels tall.
        int topRHeight = HttpUtil.scaleVerticalInt(78) + statusBarHeight;

        RelativeLayout topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        topRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        topRelativeLayout.getLayoutParams().height = topRHeight;
        setTopMargin(topRelativeLayout, 0);
        setLeftMargin(topRelativeLayout, 0);

        ImageView topLogo = (ImageView) findViewById(R.id.topLogo);
        placeViewTopLeft(topLogo, 123, 16, 114, 47);
        // Centres the logo in the header below the status bar. With a status bar of 24, a header
        // of 102 and 47 scaling to 47, the margin is 24 + (102 - 24 - 47) / 2 = 24 + 15 = 39,
        // where integer division drops the half.
        setTopMargin(topLogo, statusBarHeight + (topRHeight - statusBarHeight - HttpUtil.toScreenPxInt(47)) / 2);

        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        mainRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        // The main area is the screen height minus the header, and it starts where the header
        // ends, so the two regions together cover the screen.
        mainRelativeLayout.getLayoutParams().height = Math.round(HttpUtil.deviceHeight - topRHeight);
        setTopMargin(mainRelativeLayout, topRHeight);
        setLeftMargin(mainRelativeLayout, 0);

        input1Field = (MyEditText) findViewById(R.id.et_input1);
        input2Field = (MyEditText) findViewById(R.id.et_input2);
        input3Field = (MyEditText) findViewById(R.id.et_input3);
        input4Field = (MyEditText) findViewById(R.id.et_input4);
        // The four inputs sit 50 apart, at 40, 90, 140 and 190, each 34 high, which leaves a gap
        // of 16 between them.
        placeViewTopLeft(input1Field, 37, 40, 286, 34);
        placeViewTopLeft(input2Field, 37, 90, 286, 34);
        placeViewTopLeft(input3Field, 37, 140, 286, 34);
        placeViewTopLeft(input4Field, 37, 190, 170, 34);
        applyTextStyle(input1Field, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(input2Field, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(input3Field, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(input4Field, R.font.microsoft_jhenghei_bold, 12);
        // The account and mobile of the last login are filled in again.
        input1Field.setText(preferences.getString("met_input1", ""));
        input2Field.setText(preferences.getString("met_input2", ""));

        captchaImage = (ImageView) findViewById(R.id.iv_captcha);
        // The captcha field and its image share the row at 190. 37 + 170 = 207 leaves a gap of 10
        // before 217, and 217 + 106 = 323 matches 37 + 286, where the wider fields end.
        placeViewTopLeft(captchaImage, 217, 190, 106, 34);
        captchaImage.setClickable(true);
        // A tap on the image goes to onClick, which loads a new captcha.
        captchaImage.setOnClickListener(this);

        RelativeLayout loginLayout = (RelativeLayout) findViewById(R.id.btn_loginRelativeLayout);
        // The login button spans the same 37 to 323 as the inputs and sits 70 below the captcha
        // row.
        sizeAndCenterView4(loginLayout, 37, 260, 286, 34);
        setRoundedBackground(loginLayout, 1.7, R.color.color58bf00);
        loginLayout.setClickable(true);
        loginLayout.setOnClickListener(this);
        applyTextStyle((TextView) findViewById(R.id.tv_loginTitle), R.font.microsoft_jhenghei_bold, 14.5);

        TextView forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        placeViewTopLeft(forgetPassword, 37, 310, 286, 30);
        applyTextStyle(forgetPassword, R.font.microsoft_jhenghei_bold, 12);
        forgetPassword.setClickable(true);
        forgetPassword.setOnClickListener(this);
    }

    /**
     * A tap on a push notification starts this screen with fromFCM "Y" among its extras.
     */
    @Override
    public void initData() {
        // Comparing from the literal means a missing extra, which gives null, simply counts as not
        // from a notification.
        if ("Y".equalsIgnoreCase(getIntent().getStringExtra("fromFCM"))) {
            HttpUtil.fromNotification = "Y";
        }
        // The CSV share of the traffic records writes to external storage.
        if (!HttpUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * After a logout the form is shown with a new captcha; otherwise the stored jwt is checked
     * first.
     */
    @Override
    public void refreshData() {
        HttpUtil.logMessage(logTag, "resumeAction");
        if (HttpUtil.logoutFlag.equalsIgnoreCase("Y")) {
            // The flag is cleared first, so the next resume goes back to checking the stored jwt.
            HttpUtil.logoutFlag = "";
            // Only the password and captcha are emptied. The account and mobile stay filled for
            // the next login.
            input3Field.setText("");
            input4Field.setText("");
            fetchCaptcha();
        } else {
            // The progress indicator is shown before the check task starts and is not hidden in
            // this class.
            showProgress(true);
            new MainCheckLoginTask(MainActivity.this).start();
        }
    }

    @Override
    public void onClick(View v) {
        HttpUtil.logMessage(logTag, "onClick onClick onClick");
        switch (v.getId()) {
            case R.id.iv_captcha:
                fetchCaptcha();
                break;
            case R.id.btn_loginRelativeLayout:
                // The progress indicator is shown before the login task starts. Repeated taps each
                // start another LoginTask.
                showProgress(true);
                new LoginTask(MainActivity.this).start();
                break;
            case R.id.tv_forget_password:
                // intent, context and activity are not declared here and come from DrawerActivity.
                intent = new Intent(context, ForgetPasswordActivity.class);
                activity.startActivity(intent);
                // The rightin and leftout animations replace the default transition to the new
                // screen.
                overridePendingTransition(R.anim.rightin, R.anim.leftout);
                break;
        }
    }

    /**
     * Loads a new captcha on a worker thread, keeps its encCaptcha for LoginTask and shows its
     * image. It may be called from any thread.
     */
    public void fetchCaptcha() {
        // A new thread is used because Android forbids network calls on the main thread, and each
        // call starts one more thread.
        new Thread() {
            @Override
            public void run() {
                String url = HttpUtil.baseUrl + HttpUtil.captchaPath;
                String result = HttpUtil.httpGet(url);
                try {
                    JSONObject captchaJson = new JSONObject(result);
                    // Stored before the image is decoded, so an answer with encCaptcha but an
                    // unreadable captchaImage still replaces the stored value.
                    encryptedCaptcha = captchaJson.getString("encCaptcha");
                    final Bitmap bitmap = HttpUtil.decodeBase64Bitmap(captchaJson.getString("captchaImage"));
                    // Views may only be touched on the UI thread, so the bitmap is posted there
                    // instead of being set from the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            captchaImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks either key, is only logged, and the
                    // image on screen stays as it was.
                    TextLog.logJsonException(e, TextLog.newBuilder(" captcha_Url_json 失敗"), logTag);
                }
            }
        }.start();
    }
}
