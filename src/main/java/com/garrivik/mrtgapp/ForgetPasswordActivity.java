/*
 * Builds a forgotten-password screen whose header, logo, account-number and mobile fields and two
 * image buttons are sized and placed from device-scaled measurements. Send checks that both fields
 * are non-empty, then shows progress and starts ForgetPasswordTask with this activity. While a
 * field is being edited, the whole container is translated upward by textBottom pixels so the
 * field clears the soft keyboard, using the last height reported to onKeyboardHeightChanged. The
 * keyboard, focus and editor-action listeners share layoutShifted, textBottom and keyboardHeight,
 * and resetLayoutShift returns the container to its resting position when the keyboard is hidden
 * or Done is pressed.
 */
package com.garrivik.mrtgapp;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.traffic.DrawerActivity;
import app.traffic.ForgetPasswordTask;
import app.barrier.util.HttpUtil;
import app.traffic.core.ui.AnimationUtils;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.utils.MyEditText;

import org.json.JSONObject;

public class ForgetPasswordActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {

    /**
     * Tag passed to every HttpUtil and TextLog call in this class.
     */
    public String tag = ForgetPasswordActivity.class.getSimpleName();

    /**
     * True only while the container is translated upward by textBottom.
     */
    public boolean layoutShifted = false;
    /**
     * Current upward offset of the container in pixels; 0 means not shifted.
     */
    public int textBottom = 0;
    public RelativeLayout containerLayout;
    /**
     * Starts at 0 and is only overwritten by positive reports, so a later report of 0 keeps the
     * last known height.
     */
    public int keyboardHeight = 0;

    /**
     * Id of the edit field that last gained focus; lastTouchedViewId records a touch on that
     * already-focused field and is cleared after each shift pass.
     */
    public int focusedViewId = 0;
    public int lastTouchedViewId = 0;
    public String statusMessage = "";
    public DataLoader keyboardHeightHelper;
    public MyEditText accountNoEdit;
    public MyEditText mobileEdit;


    public JSONObject responseJson;
    public String sampleJson = "{\"targetEmail\":\"string\",\"changeStatus\":true}";
    public Boolean changeStatus = false;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    public void setupViews() {
        containerLayout = findViewById(R.id.container);
        keyboardHeightHelper = new DataLoader(this);
        // Posted so load runs after this setup pass, once the container is attached.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightHelper.load();
            }
        });

        // The header covers the status bar too, so its height is the scaled 78 plus
        // statusBarHeight.
        int topRHeight = HttpUtil.scaleVerticalInt(78) + statusBarHeight;

        RelativeLayout topRelativeLayout = findViewById(R.id.topRelativeLayout);
        topRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        topRelativeLayout.getLayoutParams().height = topRHeight;
        setTopMargin(topRelativeLayout, 0);
        setLeftMargin(topRelativeLayout, 0);

        ImageView topLogo = (ImageView) findViewById(R.id.topLogo);
        topLogo.getLayoutParams().width = HttpUtil.toScreenPxInt(114);
        topLogo.getLayoutParams().height = HttpUtil.toScreenPxInt(47);
        float topLogoLeft = (float) HttpUtil.scaleHorizontal(123.0);
        // Half the gap between the horizontally scaled slot and the logo's pixel width is added to
        // the left margin, centring the logo in its slot; for example a 120 px slot and a 114 px
        // logo move it right by 3.
        float topLogoWidthDiff = (float) (HttpUtil.scaleHorizontal(114.0) - (float) HttpUtil.toScreenPxRaw(114.0));
        int topLogoLeftMargin = Math.round(topLogoLeft + topLogoWidthDiff / 2);

        int topLogoRHeight = topRHeight-statusBarHeight;
        // Centres the logo vertically in the header area below the status bar.
        int topLogoTopMargin = statusBarHeight + (topLogoRHeight - HttpUtil.toScreenPxInt(47)) / 2;
        setLeftMargin(topLogo, topLogoLeftMargin);
        setTopMargin(topLogo, topLogoTopMargin);


        /** Main view **/
        RelativeLayout mainRelativeLayout = findViewById(R.id.mainRelativeLayout);
        setLeftMargin(mainRelativeLayout, 0);

        LinearLayout accountNoLayout = (LinearLayout) findViewById(R.id.ll_account_no_layout);
        setTopMargin(accountNoLayout, HttpUtil.toScreenPxInt(44));
        setLeftMargin(accountNoLayout, HttpUtil.toScreenPxInt(37));
        setRightMargin(accountNoLayout, HttpUtil.toScreenPxInt(26));

        TextView accountNo = (TextView) findViewById(R.id.tv_account_no);
        applyTextStyle(accountNo, R.font.microsoft_jhenghei_bold, 12);

        accountNoEdit = findViewById(R.id.et_account_no);
        setViewSize(accountNoEdit, 206, 34);
        applyTextStyle(accountNoEdit, R.font.microsoft_jhenghei_bold, 12);
        setLeftMargin(accountNoEdit, HttpUtil.toScreenPxInt(8));

        // Both edit fields are wired to the same four listeners, so the keyboard-shift logic is
        // shared between them.
        accountNoEdit.setOnTouchListener(touchListener);
        accountNoEdit.setOnClickListener(clickListener);
        accountNoEdit.setOnFocusChangeListener(focusChangeListener);
        accountNoEdit.setOnEditorActionListener(editorActionListener);
        accountNoEdit.setOnKeyBoardHideListener(keyHideListener);



        LinearLayout mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile_layout);
        setTopMargin(mobileLayout, HttpUtil.toScreenPxInt(21));
        setLeftMargin(mobileLayout, HttpUtil.toScreenPxInt(37));
        setRightMargin(mobileLayout, HttpUtil.toScreenPxInt(26));

        TextView mobile = (TextView) findViewById(R.id.tv_mobile);
        applyTextStyle(mobile, R.font.microsoft_jhenghei_bold, 12);

        mobileEdit = findViewById(R.id.et_mobile);
        setViewSize(mobileEdit, 206, 34);
        applyTextStyle(mobileEdit, R.font.microsoft_jhenghei_bold, 12);
        setLeftMargin(mobileEdit, HttpUtil.toScreenPxInt(8));

        mobileEdit.setOnTouchListener(touchListener);
        mobileEdit.setOnClickListener(clickListener);
        mobileEdit.setOnFocusChangeListener(focusChangeListener);
        mobileEdit.setOnEditorActionListener(editorActionListener);
        mobileEdit.setOnKeyBoardHideListener(keyHideListener);



        ImageView btnCancelNewPwd = findViewById(R.id.iv_btn_cancel);
        setViewSize(btnCancelNewPwd, 286, 34);
        setTopMargin(btnCancelNewPwd, HttpUtil.toScreenPxInt(73));
        btnCancelNewPwd.setClickable(true);
        btnCancelNewPwd.setOnClickListener(this);

        ImageView btnSendNewPwd = findViewById(R.id.iv_btn_send_new_pwd);
        setViewSize(btnSendNewPwd, 286, 34);
        setTopMargin(btnSendNewPwd, HttpUtil.toScreenPxInt(8));
        btnSendNewPwd.setClickable(true);
        btnSendNewPwd.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    /**
     * Returns false so the touch is not consumed and normal focus and click handling still run.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a touch on the field that already has focus is recorded.
            if (focusedViewId == v.getId() && lastTouchedViewId != focusedViewId) {
                lastTouchedViewId = focusedViewId;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        HttpUtil.logMessage(tag, "onClick onClick onClick");
        // Drawer or menu views are handled by the base class first and end processing here.
        if (handleMenuClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_btn_cancel:
                HttpUtil.logMessage(tag, "btn_back");
                exitWithAnimation();
                break;
            // The account number is checked before the mobile number, and only one empty-field
            // toast is shown per tap; the task starts only when both are non-empty.
            case R.id.iv_btn_send_new_pwd:
                String accountNo = accountNoEdit.getText().toString();
                if (TextUtils.isEmpty(accountNo)) {
                    Toast.makeText(context, activity.getString(R.string.activity_forget_password_account_no), Toast.LENGTH_LONG).show();
                } else {
                    String mobile = mobileEdit.getText().toString();
                    if (TextUtils.isEmpty(mobile)) {
                        Toast.makeText(context, activity.getString(R.string.activity_forget_password_mobile), Toast.LENGTH_LONG).show();
                    } else {
                        showProgress(true);
                        new ForgetPasswordTask(this).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops keyboard-height callbacks while paused; refreshData attaches the activity again.
        keyboardHeightHelper.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper when the activity is destroyed.
        keyboardHeightHelper.release();
    }

    @Override
    public void refreshData() {
        HttpUtil.logMessage(tag,"resumeAction");
        keyboardHeightHelper.listener = this;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            showEditRect(view);
        }
    };

    /**
     * Opens the keyboard, then after a delay compares the field's bottom edge with the keyboard's
     * top edge and shifts the container; the delay is 300 ms while no keyboard height is known yet
     * and 100 ms otherwise.
     */
    public void showEditRect(final View view) {

        KeyboardUtil.showSoftInput(view);
        long delay = keyboardHeight == 0 ? 300 : 100;
        // 延遲執行畫面移動

        view.postDelayed(new Runnable() {
            @Override
            public void run() {

                int totalHeight = (int) HttpUtil.deviceHeight;
                // Example: deviceHeight 1920 and keyboardHeight 800 give a limit of 1120.
                int myUiMaxY = Math.round(totalHeight - keyboardHeight);//使用者操作點上限(鍵盤的上緣)max(deviceHeight) - keyboardHeight
                int[] location = new int[2];
                view.getLocationInWindow(location);
                TextLog.logIntMessage("kato totalHeight", totalHeight, tag);
                TextLog.logBuilderInt(TextLog.newBuilder("kato myKeyboardHeight"), keyboardHeight, tag);
                TextLog.logIntMessage("kato myUiMaxY", myUiMaxY, tag);
                TextLog.logBuilderInt(TextLog.newBuilder("kato locationW[1]:"), location[1], tag);
                TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"), textBottom, tag);
                HttpUtil.logMessage(tag,
                        TextLog.newBuilder("kato view.getMeasuredHeight():").append(view.getMeasuredHeight()).toString());
                int nowY = location[1] + view.getMeasuredHeight();
                // While shifted, the current offset is added so nowY is measured against the
                // unshifted layout.
                if(layoutShifted){//目前是否為鍵盤開啟
                    nowY = textBottom + location[1] + view.getMeasuredHeight();
                }
                TextLog.logIntMessage("kato nowY:", nowY, tag);
                // Example: nowY 1300 against a limit of 1120 with a scaled margin of 15 gives
                // textBottom 195; when the field already fits, an existing shift is left as it is.
                if (nowY > myUiMaxY) {
                    //整頁移
                    if (layoutShifted) {// 上下移動
                        int old_textBottom = textBottom;
                        layoutShifted = false;
                        textBottom = nowY - myUiMaxY + HttpUtil.scaleVerticalInt(10);
                        // Animates from the previous offset straight to the new one, so moving
                        // between fields does not first return to 0.
                        AnimationUtils.animateTranslation(containerLayout, -old_textBottom, -textBottom, 1.0f, 1.0f, false);
                        layoutShifted = true;
                    }else{
                        layoutShifted = false;
                        textBottom = nowY - myUiMaxY + HttpUtil.scaleVerticalInt(10);
                        // From rest the animation starts at 0.
                        AnimationUtils.animateTranslation(containerLayout, 0, -textBottom, 1.0f, 1.0f, false);
                        layoutShifted = true;
                    }
                    TextLog.logBuilderInt(new StringBuilder().append("kato textBottom:"), textBottom, tag);
                }
                lastTouchedViewId = 0;
            }
        }, delay);
    }

    // 鍵盤收起時還原畫面位置
    public MyEditText.KeyHideListener keyHideListener = new MyEditText.KeyHideListener() {
        @Override
        public void onKeyHide(int keyCode, KeyEvent event) {
            HttpUtil.logMessage(tag, "onKeyHide");
            resetLayoutShift();
        }
    };

    /**
     * Does nothing when textBottom is 0; otherwise it animates back to 0 only if shifted, and
     * always clears textBottom.
     */
    public final void resetLayoutShift() {
        if(textBottom>0){
            int old_textBottom=textBottom;
            if (layoutShifted) {// 上下移動
                AnimationUtils.animateTranslation(containerLayout, -old_textBottom, 0, 1.0f, 1.0f, false);
                layoutShifted = false;
            }
            textBottom = 0;
        }
    }

    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // Runs only when a different field gains focus; taps on a field that already has focus
            // reach showEditRect through clickListener instead.
            if (hasFocus) {
                if (focusedViewId != view.getId()) {
                    focusedViewId = view.getId();
                    showEditRect(view);
                }
            }
        }
    };

    // 鍵盤完成鍵
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done hides the keyboard and undoes the shift; returning true consumes the action,
            // and any other action falls through to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                HttpUtil.logMessage(tag, "IME_ACTION_DONE");
                KeyboardUtil.hideKeyboard(ForgetPasswordActivity.this);
                resetLayoutShift();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onKeyboardHeightChanged(int originHeightPixels, int orientation) {
        String orientationString = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait":"landscape";
        HttpUtil.logMessage(tag, "onKeyboardHeightChanged in pixels: " + originHeightPixels + " " + orientationString);
        // Non-positive reports are ignored so keyboardHeight never drops back to 0, which would
        // make showEditRect use the longer first-time delay again.
        if(originHeightPixels>0){
            keyboardHeight = originHeightPixels;
        }
    }

}
