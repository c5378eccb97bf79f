/*
 * Shows the home screen, a grid of six icon buttons, each with a caption under it. Tapping either
 * the icon or the caption opens another screen, or asks whether to log out. setupViews builds the
 * viewHelper and the layout, so it must run before refreshData, onPause and onDestroy, which all
 * dereference viewHelper. refreshData attaches this activity as the viewHelper listener and
 * onPause detaches it. refreshData also either leaves the screen because of the notification flag
 * or starts a login check. The last keyboard height reported to onKeyboardHeightChanged is what
 * showEditRect uses to slide the whole container up so an edited view stays above the keyboard.
 */
package com.garrivik.mrtgapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.barrier.util.HttpUtil;
import app.traffic.DrawerActivity;
import app.traffic.HomeCheckLoginTask;
import app.traffic.LogoutTask;
import app.traffic.core.ui.AnimationUtils;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.util.log.TextLog;

import org.json.JSONObject;

public class HomeActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {

    public String logTag = HomeActivity.class.getSimpleName();

    /**
     * Root layout that showEditRect translates upward while a view would be hidden by the
     * keyboard.
     */
    public RelativeLayout containerLayout;

    public ImageView leftButton1;
    public ImageView leftButton2;
    public ImageView leftButton3;
    public ImageView rightButton1;
    public ImageView rightButton2;
    public ImageView rightButton3;

    public JSONObject responseJson;

    /**
     * Created in setupViews and loaded only after the container has been posted. Its listener
     * field is set to this activity in refreshData and cleared in onPause.
     */
    public DataLoader viewHelper;

    /**
     * Together these record whether containerLayout is currently translated up and by how many
     * pixels. showEditRect reads them to animate from the old offset to the new one.
     */
    public boolean textShifted = false;
    public int shiftedTextBottom = 0;
    public String errorMessage = "";

    public String sampleCheckLoginResponse = "{\"jwt\":\"YOUR_JWT_TOKEN\",\"loginStatus\":true}";

    public Boolean loggedIn = false;

    /**
     * Stays 0 until the first positive height is reported. showEditRect treats 0 as the keyboard
     * not having been seen yet.
     */
    public int keyboardHeight = 0;
    public int unusedCount = 0;
    public int repositionCount = 0;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches this activity so viewHelper holds no listener while paused. refreshData
        // attaches it again.
        viewHelper.listener = null;

    }

    @Override
    public void initData() {

    }



    @Override
    public void refreshData() {
        HttpUtil.logMessage(logTag,"resumeAction");
        viewHelper.listener = this;
        // The notification flag is compared case-insensitively and cleared before finishing, so it
        // is acted on only once. In that case no login check is started.
        if (HttpUtil.fromNotification.equalsIgnoreCase("Y")) {
            HttpUtil.fromNotification = "";
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.rightout);

        } else {
            // Progress is shown before the task starts, and HomeCheckLoginTask receives this
            // activity.
            showProgress(true);
            new HomeCheckLoginTask(HomeActivity.this).start();

        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

        String oStr = "portrait";
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {        // anything other than portrait is reported as landscape
            oStr = "landscape";
        }
        HttpUtil.logMessage(logTag,"onKeyboardHeightChanged in pixels: " + height + " " + oStr);
        // Only positive heights are stored. A report of 0 leaves the last known height in place
        // for showEditRect.
        if (height>0 ) {
            keyboardHeight = height;
        }
    }
    @Override
    public void setupViews() {

        containerLayout = (RelativeLayout) findViewById(R.id.container);

        viewHelper = new DataLoader(this);
        // Queued with post, so load runs on the UI thread after setupViews has returned rather
        // than inside it.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                viewHelper.load();
            }
        });

        // Header height is the scaled 78 design units plus the status bar, and the main area gets
        // the rest of the device height. For example, if the scaled 78 is 156, the status bar is
        // 48 and the device height is 1920, the header is 204 and mainHeight is 1716.
        int topLogoHeight = HttpUtil.scaleVerticalInt(78)+statusBarHeight;
        int mainHeight = Math.round(HttpUtil.deviceHeight-topLogoHeight);

        // icon  114*47

        int smallLogoY = topLogoHeight - statusBarHeight;

        RelativeLayout topRelativeLayout =  (RelativeLayout) findViewById(R.id.topRelativeLayout);
        topRelativeLayout.getLayoutParams().width  = Math.round(HttpUtil.deviceWidth);
        topRelativeLayout.getLayoutParams().height = topLogoHeight;
        setTopMargin( topRelativeLayout, 0);
        setLeftMargin( topRelativeLayout, 0);

        ImageView topLogoImg = (ImageView) findViewById(R.id.topLogo);
        topLogoImg.getLayoutParams().width = HttpUtil.toScreenPxInt(114);
        topLogoImg.getLayoutParams().height = HttpUtil.toScreenPxInt(47);

        // Starts at the scaled x of 123, then adds half the difference between a scaled 114-unit
        // width and the logo's raw 114 px width, which centres the logo in that slot. For example,
        // 246 + (228 - 171) / 2 = 274.5, which rounds to 275.
        int topLogo_x = Math.round( (float)HttpUtil.scaleHorizontal(123.0)+(float)((float)(HttpUtil.scaleHorizontal(114.0) - (float)HttpUtil.toScreenPxRaw(114.0))/2f));
        // Centres the 47-unit logo vertically in the header area below the status bar. With a
        // header of 156, a logo of 94 and a status bar of 48, this gives 48 + (156 - 94) / 2 = 79.
        int topLogo_y =  statusBarHeight + (smallLogoY - HttpUtil.toScreenPxInt(47)) / 2;
        setLeftMargin( topLogoImg, topLogo_x);
        setTopMargin( topLogoImg, topLogo_y);

        RelativeLayout mainRelativeLayout =  (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        mainRelativeLayout.getLayoutParams().width  = Math.round(HttpUtil.deviceWidth);
        mainRelativeLayout.getLayoutParams().height = mainHeight;
        // The main area starts directly under the header, so its top margin equals the full header
        // height, status bar included.
        setTopMargin( mainRelativeLayout, topLogoHeight);
        setLeftMargin( mainRelativeLayout, 0);

        // Icon rows are 171 design units apart (y of 25, 196 and 367). Left icons use
        // placeViewRight at 59, and right icons use placeViewTopLeft at 211.
        leftButton1 =  (ImageView) findViewById(R.id.btn_left1);
        placeViewRight(leftButton1, 59, 25, 90, 90);

        leftButton2 =  (ImageView) findViewById(R.id.btn_left2);
        placeViewRight(leftButton2, 59, 196, 90, 90);

        leftButton3 =  (ImageView) findViewById(R.id.btn_left3);
        placeViewRight(leftButton3, 59, 367, 90, 90);

        rightButton1 =  (ImageView) findViewById(R.id.btn_right1);
        placeViewTopLeft(rightButton1, 211, 25, 90, 90);
        rightButton2 =  (ImageView) findViewById(R.id.btn_right2);
        placeViewTopLeft(rightButton2, 211, 196, 90, 90);
        rightButton3 =  (ImageView) findViewById(R.id.btn_right3);
        placeViewTopLeft(rightButton3, 211, 367, 90, 90);

        // Each caption sits 98 units below its icon's top (25 + 98 = 123, 196 + 98 = 294, 367 + 98
        // = 465) in a 98 by 54 box.
        TextView tvLeftButton1 =  (TextView) findViewById(R.id.tv_left1);
        placeViewRight(tvLeftButton1, 55, 123, 98, 54);
        applyTextStyle(tvLeftButton1, R.font.microsoft_jhenghei_bold, 24);

        TextView tvLeftButton2 =  (TextView) findViewById(R.id.tv_left2);
        placeViewRight(tvLeftButton2, 55, 294, 98, 54);
        applyTextStyle(tvLeftButton2, R.font.microsoft_jhenghei_bold, 24);

        TextView tvLeftButton3 =  (TextView) findViewById(R.id.tv_left3);
        placeViewRight(tvLeftButton3, 55, 465, 98, 54);
        applyTextStyle(tvLeftButton3, R.font.microsoft_jhenghei_bold, 24);

        TextView tvRightButton1 =  (TextView) findViewById(R.id.tv_right1);
        placeViewTopLeft(tvRightButton1, 208, 123, 98, 54);
        applyTextStyle(tvRightButton1, R.font.microsoft_jhenghei_bold, 24);

        TextView tvRightButton2 =  (TextView) findViewById(R.id.tv_right2);
        placeViewTopLeft(tvRightButton2, 208, 294, 98, 54);
        applyTextStyle(tvRightButton2, R.font.microsoft_jhenghei_bold, 24);

        TextView tvRightButton3 =  (TextView) findViewById(R.id.tv_right3);
        placeViewTopLeft(tvRightButton3, 208, 465, 98, 54);
        applyTextStyle(tvRightButton3, R.font.microsoft_jhenghei_bold, 24);

        // A multiplier of 0.8 packs caption lines closer than the font's normal spacing, so a
        // two-line caption fits in the 54-unit box.
        tvLeftButton1.setLineSpacing(0, 0.8f);
        tvLeftButton2.setLineSpacing(0, 0.8f);
        tvLeftButton3.setLineSpacing(0, 0.8f);

        tvRightButton1.setLineSpacing(0, 0.8f);
        tvRightButton2.setLineSpacing(0, 0.8f);
        tvRightButton3.setLineSpacing(0, 0.8f);

        // Icons and captions both send clicks to this activity, and onClick groups each icon id
        // with its caption id. That makes either target behave the same.
        leftButton1.setClickable(true);
        leftButton1.setOnClickListener(this);

        leftButton2.setClickable(true);
        leftButton2.setOnClickListener(this);

        leftButton3.setClickable(true);
        leftButton3.setOnClickListener(this);

        rightButton1.setClickable(true);
        rightButton1.setOnClickListener(this);

        rightButton2.setClickable(true);
        rightButton2.setOnClickListener(this);

        rightButton3.setClickable(true);
        rightButton3.setOnClickListener(this);

        tvLeftButton1.setClickable(true);
        tvLeftButton1.setOnClickListener(this);

        tvLeftButton2.setClickable(true);
        tvLeftButton2.setOnClickListener(this);

        tvLeftButton3.setClickable(true);
        tvLeftButton3.setOnClickListener(this);

        tvRightButton1.setClickable(true);
        tvRightButton1.setOnClickListener(this);

        tvRightButton2.setClickable(true);
        tvRightButton2.setOnClickListener(this);

        tvRightButton3.setClickable(true);
        tvRightButton3.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        HttpUtil.logMessage(logTag,"onBackPressed");
        // Moves the whole task to the background instead of finishing, so pressing back never
        // closes the home screen.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        HttpUtil.logMessage(logTag,"onClick onClick onClick");

        Intent intent = null;
        // Each case pairs an icon id with its caption id. Five cases pick a target activity, and
        // the last one opens a dialog instead.
        switch (v.getId()) {
            case R.id.btn_left1:
            case R.id.tv_left1:
                HttpUtil.logMessage(logTag,"btn_left1");
                intent = new Intent(context, TermOfServiceActivity.class);
                break;
            case R.id.btn_left2:
            case R.id.tv_left2:
                HttpUtil.logMessage(logTag,"btn_left2");
                intent = new Intent(context, TrafficManagerActivity.class);
                break;
            case R.id.btn_left3:
            case R.id.tv_left3:
                HttpUtil.logMessage(logTag,"btn_left3");
                intent = new Intent(context, AlarmAndMessageActivity.class);
                break;
            case R.id.btn_right1:
            case R.id.tv_right1:
                HttpUtil.logMessage(logTag,"btn_right1");
                intent = new Intent(context, AccountManagerActivity.class);
                break;
            case R.id.btn_right2:
            case R.id.tv_right2:
                HttpUtil.logMessage(logTag,"btn_right2");
                intent = new Intent(context, BarrierManagerActivity.class);
                break;
            case R.id.btn_right3:
            case R.id.tv_right3:
                HttpUtil.logMessage(logTag, "btn_right3");
                // Logging out needs confirmation. The positive button shows progress and starts
                // LogoutTask with this activity, and the negative button only dismisses. Because
                // intent stays null in this case, the navigation block below is skipped.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.logout_confirm));
                builder.setPositiveButton(getString(R.string.logout_y), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress(true);
                                new LogoutTask(HomeActivity.this).start();
                            }
                        });
                builder.setNegativeButton(getString(R.string.logout_n), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
        }
        // The intent is null for the logout case and for any id not listed, so nothing is started
        // then.
        if (intent!=null) {
            // The intent is recorded in the intent field before starting it.
            this.intent = intent;
            activity.startActivity(intent);
            // Forward navigation uses the rightin/leftout pair. Leaving a screen through finish
            // uses leftin/rightout.
            overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needs the viewHelper created in setupViews.
        viewHelper.release();
    }
    /**
     * Shows the soft keyboard for the view, then checks it after a delay. If the bottom of the
     * view in the window falls below the keyboard top (device height minus keyboardHeight), it
     * animates containerLayout up so the bottom sits a scaled 10 above the keyboard. If the view
     * already fits, the container keeps its current offset.
     */
    public void showEditRect (final View view) {
        KeyboardUtil.showSoftInput(view);
        // 如果是第一次，先等keyboard show出來。久一些
        int delayMillis = keyboardHeight==0 ? 300:100;

        view.postDelayed(new Runnable() {
            @Override
            public void run() {

                int 	totalHeight =  (int)(HttpUtil.deviceHeight);
                // Example: a device height of 1920 with an 800 px keyboard gives a myUiMaxY of
                // 1120.
                int 	myUiMaxY = Math.round(totalHeight  - keyboardHeight);

                int[] locationW = new int[2];
                view.getLocationInWindow(locationW);
                TextLog.logIntMessage("liby totalHeight",totalHeight,logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("liby myKeyboardHeight"),keyboardHeight,logTag);
                TextLog.logIntMessage("liby myUiMaxY",myUiMaxY,logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("liby locationW[1]:"),locationW[1],logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"),shiftedTextBottom,logTag);

                HttpUtil.logMessage(logTag,TextLog.newBuilder("liby view.getMeasuredHeight():").append(view.getMeasuredHeight()).toString());

                // When a shift is active, the stored shift is added to the measured top. The
                // comparison then treats the view as if it were at its unshifted position, so the
                // new shift is a total and not an increment.
                int linesUsedY = locationW[1] + view.getMeasuredHeight();
                if (textShifted) {
                    linesUsedY = locationW[1] + shiftedTextBottom + view.getMeasuredHeight();
                }
                TextLog.logIntMessage("liby nowY:",linesUsedY,logTag);

                if (linesUsedY>myUiMaxY){ // 原地,view超過底線抬view
                    if ( textShifted) { // shift過
                        // Already shifted, so the animation runs from the old offset to the new
                        // total. Example: old 50, top 1000, height 150 gives 1200 against 1120, so
                        // with a scaled 10 of 20 the new shift is 100, animated from -50 to -100.
                        int old_textBottom = shiftedTextBottom;
                        textShifted = false;
                        shiftedTextBottom = HttpUtil.scaleVerticalInt(10)+(linesUsedY - myUiMaxY);
                        int new_textBottom = shiftedTextBottom;
                        if (!textShifted) {
                            AnimationUtils.animateTranslation(containerLayout, -old_textBottom, -new_textBottom, 1.0f, 1.0f, false);
                            textShifted = true;
                        }
                        TextLog.logBuilderInt(new StringBuilder().append("liby textBottom:"),shiftedTextBottom,logTag);
                    } else {
                        // First shift, animated from 0. Example: a top of 1000 and a height of 150
                        // give 1150 against 1120, so with a scaled 10 of 20 the container moves to
                        // -50.
                        textShifted = false;
                        shiftedTextBottom = HttpUtil.scaleVerticalInt(10)+(linesUsedY - myUiMaxY);
                        int new_textBottom = shiftedTextBottom;
                        if (!textShifted) {
                            AnimationUtils.animateTranslation(containerLayout, 0, -new_textBottom, 1.0f, 1.0f, false);
                            textShifted = true;
                        }
                        TextLog.logBuilderInt(new StringBuilder().append("liby textBottom:"),shiftedTextBottom,logTag);

                    }
                }
                // Reset after every delayed check, whether or not the container moved.
                repositionCount = 0;
            }
        }
                , delayMillis
        );
    }

}
