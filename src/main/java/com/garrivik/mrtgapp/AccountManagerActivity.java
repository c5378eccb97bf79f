/*
 * Runs an account settings screen where the user edits either the email address or the password,
 * one group at a time. setupViews sizes the layout and posts the data load, and initData opens the
 * drawer menu, shows progress and starts a login URL lookup. The edit icons choose which group is
 * active and swap the back button for cancel and save. Save checks the active group and starts the
 * matching change task. The focus, touch and keyboard callbacks share keyboardHeight, textBottom
 * and keyboardShifted to slide the container above the soft keyboard and back down again.
 */
package com.garrivik.mrtgapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.traffic.ChangeEmailTask;
import app.traffic.ChangePasswordTask;
import app.traffic.DrawerActivity;
import app.traffic.FindLoginUrlTask;
import app.traffic.core.ui.AnimationUtils;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.barrier.util.HttpUtil;

import com.garrivik.mrtgapp.utils.MyEditText;

import org.json.JSONObject;

/**
 * Serves as its own click handler for the edit icons and the three bottom buttons. It also takes
 * keyboard height reports, so the keyboard shift can use the measured height instead of a guess.
 */
public class AccountManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {
    public String logTag = AccountManagerActivity.class.getSimpleName();
    public RelativeLayout containerLayout;
    public DataLoader dataLoader;


    public TextView accountNoLabel;
    public TextView mobileLabel;
    public TextView emailLabel;
    public TextView oldPasswordLabel;
    public TextView newPasswordLabel;
    public TextView reNewPasswordLabel;
    public TextView passwordRuleLabel;

    public MyEditText emailInput;

    public MyEditText oldPasswordInput;
    public MyEditText newPasswordInput;
    public MyEditText reNewPasswordInput;


    public ImageView editEmailIcon;//電子郵件修改
    public ImageView editPasswordIcon;//密碼修改

    public RelativeLayout backLayout;
    public RelativeLayout cancelLayout;
    public RelativeLayout saveLayout;



    /**
     * Starts as an empty string rather than null, so it can be concatenated or compared without a
     * null check.
     */
    public String errorMessage = "";

    public JSONObject responseJson;

    public String accountJsonText = "{\"accountId\":111,\"accountType\":\"accountType\",\"accountNo\":\"accountNo\",\"name\":\"name\",\"employeeNo\":\"string\",\"department\":\"string\",\"email\":\"mira.test@mail.example\",\"tel\":\"0912345678\",\"mobile\":\"0987654321\",\"startTime\": \"2019/03/02 07:07:07\",\"endTime\": \"2019/03/02 17:07:07\",\"lastLogonTime\": \"2019/03/02 17:07:07\",\"loginFailTimes\": 0,\"lastLoginFailTime\": \"2019/03/02 17:07:07\",\"lockTime\": \"2019/03/02 07:07:07\",\"unlockTime\": \"2019/03/02 07:07:07\",\"companyId\":\"companyId\",\"companyOwnerName\":\"companyOwnerName\",\"customerAddress\": \"customerAddress\",\"roomShow\": true}";


    public String changeStatusJsonText = "{\"changeStatus\":true}";
    /**
     * Boxed Boolean flags like this one start as false explicitly, so unboxing them in an if never
     * meets a null.
     */
    public Boolean passwordChanged=false;

    public String changeEmailStatusJsonText = "{\"changeEmailStatus\":true}";
    public Boolean emailChanged=false;

    /**
     * Exactly one of emailEnabled and passwordEnabled is set after an edit icon is confirmed. The
     * enable and disable methods below always flip them in pairs, and onClick branches on them to
     * choose a confirmation dialog and a save path.
     */
    public Boolean emailEnabled=false;//編輯電子郵件
    public Boolean passwordEnabled=false;//密碼改變

    /**
     * Holds the last positive keyboard height in pixels. It stays 0 until the first report, and
     * showEditRect treats 0 as "height not yet known".
     */
    public int keyboardHeight = 0;
    @Override
    public void onKeyboardHeightChanged(int heightInPx, int orientation) {
        // keyboard height has changed:
        // a positive value is the keyboard height when it is open
        // 0 means keyboard is closed

        String message = "portrait";
        // Any orientation other than portrait is logged as landscape. Orientation only affects the
        // log text, not the stored height.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            message = "landscape";
        }
        message = "onKeyboardHeightChanged in pixels: " + heightInPx + " " + message;
        HttpUtil.logMessage(logTag, message);
        // A closing keyboard reports 0. That value is ignored so the last open height is kept for
        // the next showEditRect, which runs before the new height report may arrive.
        if (heightInPx > 0) {
            keyboardHeight = heightInPx;
        }
    }





    /**
     * View id of the edit field that last gained focus, or 0. focusListener uses it to skip
     * repeated focus events from the same field, and touchListener compares against it.
     */
    public int focusedId = 0;
    /**
     * Set by touchListener when the already-focused field is touched, and cleared to 0 at the end
     * of each delayed shift in showEditRect.
     */
    public int touchedId = 0;





    /**
     * True while containerLayout is translated upward by textBottom pixels. resetKeyboardShift and
     * showEditRect read it to decide whether to animate from the current offset or from 0.
     */
    public boolean keyboardShifted = false;
    /**
     * Current upward offset of the container in pixels, or 0 when no shift is active.
     */
    public int textBottom = 0;
    @Override
    public void setupViews() {
        // The container gets both the data load and, later, the keyboard translation animations.
        containerLayout = (RelativeLayout) findViewById(R.id.container);


        dataLoader = new DataLoader(this);
        // Posting the load puts it after the pending layout pass, so the loader runs once the
        // container is attached and measured.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                dataLoader.load();
            }
        });

        // Top
        topOffset = statusBarHeight + HttpUtil.scaleVerticalInt(42);
        // Splits the screen height into a top bar and a content panel. With a status bar of 60 px
        // and a scaled 42 of 126 px, topOffset is 186 and the panel gets the rest of the screen.
        // contentHeight comes out as just the scaled 42, the title height below the status bar.
        panelHeight = Math.round(HttpUtil.deviceHeight - topOffset);
        contentHeight = topOffset - statusBarHeight;
        RelativeLayout topRelativeLayout = (RelativeLayout) this.findViewById(R.id.topRelativeLayout);
        topRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        topRelativeLayout.getLayoutParams().height = topOffset;
        setTopMargin(topRelativeLayout, 0);
        setLeftMargin(topRelativeLayout, 0);
        TextView titleTextView = (TextView) this.findViewById(R.id.tv_title);
        titleTextView.getLayoutParams().height = contentHeight;
        setLeftMargin(titleTextView, 0);
        // The title sits below the status bar inside a top bar that starts at 0, so its text is
        // not drawn under the status icons.
        setTopMargin(titleTextView, statusBarHeight);
        applyTextStyle(titleTextView, R.font.microsoft_jhenghei_bold, 22);
        // Text
        RelativeLayout mainRelativeLayout = (RelativeLayout) this.findViewById(R.id.mainRelativeLayout);
        mainRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        mainRelativeLayout.getLayoutParams().height = panelHeight;
        // The main panel starts where the top bar ends, so the two never overlap.
        setTopMargin(mainRelativeLayout, topOffset);//最上至下位置
        setLeftMargin(mainRelativeLayout, 0);
        setupTextViews();
    }


    @Override
    public void initData() {
        // The menu is set up before the progress indicator and the login URL task start, so
        // handleMenuClick can route drawer clicks once the screen is live.
        setupLeftMenu();
        showProgress(true);
        new FindLoginUrlTask(this).start();
    }

    @Override
    public void refreshData() {
        String logText = "resumeAction";
        HttpUtil.logMessage(logTag, logText);
        // Reattaches this activity as the loader's listener on each resume. onPause clears it
        // again, so loader callbacks reach the screen only while it is in the foreground.
        dataLoader.listener = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        dataLoader.listener = null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_accountmanager;
    }




    public void onDestroy(){
        super.onDestroy();
        // Releases the loader after the base class teardown, ending the lifecycle that setupViews
        // began with its creation.
        dataLoader.release();
    }





    /**
     * A disabled field gets the bordered drawable, while an enabled one gets a flat gray fill. The
     * background is the only visual cue of which group is editable.
     */
    public void disableEmailEdit(){
        emailEnabled=false;
        emailInput.setEnabled(false);
        emailInput.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_border));

    }
    public void enableEmailEdit(){
        emailEnabled=true;
        emailInput.setEnabled(true);
        emailInput.setBackgroundColor(ContextCompat.getColor(context, R.color.colore5e5e5));
        // Focus is requested right after enabling, which fires focusListener and, through
        // showEditRect, opens the keyboard and shifts the layout if needed.
        emailInput.requestFocus();


    }

    /**
     * Collapses the password group back to a single field. The new-password fields, their labels
     * and the rule hint are hidden with GONE, so they take no layout space, and the first label
     * goes back to its "change password" caption.
     */
    public void disablePasswordEdit(){
        passwordEnabled=false;
        oldPasswordInput.setEnabled(false);
        newPasswordInput.setEnabled(false);
        reNewPasswordInput.setEnabled(false);

        oldPasswordInput.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_border));
        newPasswordInput.setBackground(context.getDrawable(R.drawable.edittext_border));
        reNewPasswordInput.setBackground(context.getDrawable(R.drawable.edittext_border));
        newPasswordLabel.setVisibility(View.GONE);
        reNewPasswordLabel.setVisibility(View.GONE);
        passwordRuleLabel.setVisibility(View.GONE);
        newPasswordInput.setVisibility(View.GONE);
        reNewPasswordInput.setVisibility(View.GONE);

        oldPasswordLabel.setText(getString(R.string.activity_accountmanager_tv_change_password));
    }
    /**
     * Opens the full password form. The old-password field is cleared of its masked placeholder
     * before focusing, so the user types the current password into an empty field, and the label
     * changes to its "old password" caption.
     */
    public void enablePasswordEdit(){
        passwordEnabled=true;
        oldPasswordInput.setEnabled(true);
        newPasswordInput.setEnabled(true);
        reNewPasswordInput.setEnabled(true);

        oldPasswordInput.setBackgroundColor(ContextCompat.getColor(context, R.color.colore5e5e5));
        newPasswordInput.setBackgroundColor(context.getColor(R.color.colore5e5e5));
        reNewPasswordInput.setBackgroundColor(context.getColor(R.color.colore5e5e5));
        newPasswordLabel.setVisibility(View.VISIBLE);
        reNewPasswordLabel.setVisibility(View.VISIBLE);
        passwordRuleLabel.setVisibility(View.VISIBLE);
        newPasswordInput.setVisibility(View.VISIBLE);
        reNewPasswordInput.setVisibility(View.VISIBLE);

        oldPasswordInput.setText("");
        oldPasswordInput.requestFocus();
        oldPasswordLabel.setText(getString(R.string.activity_accountmanager_tv_old_password));

    }
    /**
     * The back button and the cancel/save pair are mutually exclusive. This shows the plain view
     * state, and showCancelSaveButtons shows the editing state.
     */
    public void showBackButton() {
        backLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
    }
    public void showCancelSaveButtons() {
        backLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Animates the container from its current offset of minus textBottom back to 0. It then clears
     * the offset so the next showEditRect starts from an unshifted layout. When textBottom is 0
     * nothing happens, so repeated keyboard hide or Done events are harmless.
     */
    public final void resetKeyboardShift(){
        int oldTextBottom = textBottom;
        if (oldTextBottom > 0) {
            float myDelta = oldTextBottom;
            if (keyboardShifted) {
                AnimationUtils.animateTranslation(containerLayout, -myDelta, 0, 1, 1, false);
                keyboardShifted = false;
            }
            textBottom = 0;
        }
    }

    /**
     * Finds, styles and positions every label, input, icon and button, then wires the four inputs
     * to the shared listeners. The listeners must be attached here, because each keyboard-handling
     * path starts from one of them.
     */
    private void setupTextViews() {
        accountNoLabel = (TextView) findViewById(R.id.tv_accountNo);
        mobileLabel = (TextView) findViewById(R.id.tv_mobile);
        emailLabel = (TextView) findViewById(R.id.tv_email);

        oldPasswordLabel = (TextView) findViewById(R.id.tv_old_password);
        newPasswordLabel = (TextView) findViewById(R.id.tv_new_password);
        reNewPasswordLabel = (TextView) findViewById(R.id.tv_re_new_password);

        passwordRuleLabel = (TextView) findViewById(R.id.tv_password_rule);

        // Labels stack at a fixed left of 28 with increasing tops. The password rows at 260 and
        // 327 are hidden until enablePasswordEdit makes them visible.
        placeViewTopLeft(accountNoLabel, 28, 20, 330, 13);
        placeViewTopLeft(mobileLabel, 28, 62, 330, 13);
        placeViewTopLeft(emailLabel, 28, 107, 330, 13);


        placeViewTopLeft(oldPasswordLabel, 28, 193, 330, 13);
        placeViewTopLeft(newPasswordLabel, 28, 260, 330, 13);
        placeViewTopLeft(reNewPasswordLabel, 28, 327, 330, 13);

        placeViewTopLeft(passwordRuleLabel, 28, 387, 330, 13);


        applyTextStyle(accountNoLabel, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(mobileLabel, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(emailLabel, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(oldPasswordLabel, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(newPasswordLabel, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(reNewPasswordLabel, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(passwordRuleLabel, R.font.microsoft_jhenghei_bold, 12);

        emailInput = (MyEditText) findViewById(R.id.et_email);

        oldPasswordInput = (MyEditText) findViewById(R.id.et_old_password);
        newPasswordInput = (MyEditText) findViewById(R.id.et_new_password);
        reNewPasswordInput = (MyEditText) findViewById(R.id.et_re_new_password);


        applyTextStyle(emailInput, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(oldPasswordInput, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(newPasswordInput, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(reNewPasswordInput, R.font.microsoft_jhenghei_bold, 12);

        placeViewTopLeft(emailInput, 27.0, 127, 251, 34);
        placeViewTopLeft(oldPasswordInput, 27, 212, 251, 34);
        placeViewTopLeft(newPasswordInput, 27, 279, 301, 34);
        placeViewTopLeft(reNewPasswordInput, 27, 347, 301, 34);

        // All four inputs share the same five listeners. Keyboard shifting therefore behaves the
        // same for any field, and all of them update the same focusedId, touchedId and offset
        // state.
        emailInput.setOnTouchListener(touchListener);
        emailInput.setOnClickListener(clickListener);
        emailInput.setOnFocusChangeListener(focusListener);
        emailInput.setOnEditorActionListener(editorListener);
        emailInput.setOnKeyBoardHideListener(keyHideListener);

        oldPasswordInput.setOnTouchListener(touchListener);
        oldPasswordInput.setOnClickListener(clickListener);
        oldPasswordInput.setOnFocusChangeListener(focusListener);
        oldPasswordInput.setOnEditorActionListener(editorListener);
        oldPasswordInput.setOnKeyBoardHideListener(keyHideListener);

        newPasswordInput.setOnTouchListener(touchListener);
        newPasswordInput.setOnClickListener(clickListener);
        newPasswordInput.setOnFocusChangeListener(focusListener);
        newPasswordInput.setOnEditorActionListener(editorListener);
        newPasswordInput.setOnKeyBoardHideListener(keyHideListener);

        reNewPasswordInput.setOnTouchListener(touchListener);
        reNewPasswordInput.setOnClickListener(clickListener);
        reNewPasswordInput.setOnFocusChangeListener(focusListener);
        reNewPasswordInput.setOnEditorActionListener(editorListener);
        reNewPasswordInput.setOnKeyBoardHideListener(keyHideListener);

        editEmailIcon = (ImageView) findViewById(R.id.btn_edit1);
        editPasswordIcon = (ImageView) findViewById(R.id.btn_edit2);

        // Each edit icon sits at the same top as its input, 127 for email and 212 for the old
        // password, so it lines up to the right of its field.
        sizeAndCenterView4(editEmailIcon, 283, 127, 64, 34);
        sizeAndCenterView4(editPasswordIcon, 283, 212, 64, 34);

        editEmailIcon.setClickable(true);
        editEmailIcon.setOnClickListener(this);
        editPasswordIcon.setClickable(true);
        editPasswordIcon.setOnClickListener(this);

        /***** button *****/
        backLayout = (RelativeLayout) findViewById(R.id.btn_backRelativeLayout);
        // Back sits at top 481, and cancel and save sit at 472 and 515. This works because back is
        // never shown at the same time as cancel and save.
        sizeAndCenterView4(backLayout, 46, 481, 268, 34);
        //round
        setRoundedBackground(backLayout, 1.7, R.color.color58bf00);
        backLayout.setClickable(true);
        backLayout.setOnClickListener(this);
        TextView backTextView = (TextView) findViewById(R.id.tv_backTitle);
        applyTextStyle(backTextView, R.font.microsoft_jhenghei_bold, 14.5);

        cancelLayout = (RelativeLayout) findViewById(R.id.btn_cancelRelativeLayout);
        sizeAndCenterView4(cancelLayout, 46, 472, 268, 34);
        //round
        setRoundedBackground(cancelLayout, 1.7, R.color.colora0a0a0);
        cancelLayout.setClickable(true);
        cancelLayout.setOnClickListener(this);
        TextView cancelTextView = (TextView) findViewById(R.id.tv_cancelTitle);
        applyTextStyle(cancelTextView, R.font.microsoft_jhenghei_bold, 14.5);

        saveLayout = (RelativeLayout) findViewById(R.id.btn_saveRelativeLayout);
        sizeAndCenterView4(saveLayout, 46, 515, 268, 34);
        //round
        setRoundedBackground(saveLayout, 1.7, R.color.color58bf00);
        saveLayout.setClickable(true);
        saveLayout.setOnClickListener(this);
        TextView saveTextView = (TextView) findViewById(R.id.tv_saveTitle);
        applyTextStyle(saveTextView, R.font.microsoft_jhenghei_bold, 14.5);

    }
    /**
     * Returns false so the event still reaches the field's normal touch handling and click
     * listener. It only records that the field already holding focus was touched again.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean isFocused = (focusedId == view.getId());
            boolean isTouched = (touchedId == focusedId);

            if (isFocused && (!isTouched)) {
                touchedId = focusedId;
            }

            return false;
        }
    };

    /**
     * A tap on a field that already has focus triggers no focus change, so the click path calls
     * showEditRect to reopen the keyboard and recheck the shift.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showEditRect(view);
        }
    };

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View editTextView, boolean focused) {
            // Runs showEditRect only when focus moves to a different field. This keeps the focus
            // and click paths from both handling the first tap on a new field.
            if (focused && (focusedId != editTextView.getId())) {
                focusedId = editTextView.getId();
                showEditRect(editTextView);
            }
        }
    };

    /**
     * On the Done key, hides the keyboard and undoes the shift, and returns true so the action is
     * consumed. Other actions return false and keep their default behaviour.
     */
    public TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                HttpUtil.logMessage(logTag, "IME_ACTION_DONE");
                KeyboardUtil.hideKeyboard(AccountManagerActivity.this);
                AccountManagerActivity.this.resetKeyboardShift();
                return true;
            }
            return false;
        }
    };
    /**
     * Called by MyEditText when it reports the keyboard being hidden by a key. It undoes the shift
     * so the layout does not stay raised over an empty space.
     */
    public MyEditText.KeyHideListener keyHideListener = new MyEditText.KeyHideListener() {
        @Override
        public void onKeyHide(int keyCode, KeyEvent event) {
            HttpUtil.logMessage(logTag, "onKeyHide");
            AccountManagerActivity.this.resetKeyboardShift();
        }
    };

    //調整鍵盤位置
    public void showEditRect(final View view) {
        // Shows the keyboard first, then measures after a delay so the window has time to resize.
        // The delay is 300 ms while the keyboard height is still unknown and 100 ms once one has
        // been recorded.
        KeyboardUtil.showSoftInput(view);
        int pageDelay = 300;
        if (keyboardHeight == 0) {
            pageDelay = 300;
        } else {
            pageDelay = 100;
        }
        Runnable runnableR = new Runnable() {
            @Override
            public void run() {
                // uiMaxY is the lowest visible y for a field's bottom edge: screen height minus
                // keyboard minus a 90-unit bar allowance. Example: a screen of 1920, a keyboard of
                // 800 and a bar of 270 px give uiMaxY 850.
                int barHeight = HttpUtil.toScreenPxInt(50 + 40);
                int totalHeight = (int) HttpUtil.deviceHeight;
                int uiMaxY = Math.round(totalHeight - keyboardHeight - barHeight);

                int[] location = new int[2];
                view.getLocationInWindow(location);
                String logText = "mira totalHeight" + totalHeight;
                HttpUtil.logMessage(logTag, logText);
                logText = "mira myKeyboardHeight" + keyboardHeight;
                HttpUtil.logMessage(logTag, logText);
                logText = "mira myUiMaxY" + uiMaxY;
                HttpUtil.logMessage(logTag, logText);
                logText = "mira locationW[1]:" + location[1];
                HttpUtil.logMessage(logTag, logText);
                logText = "old_textBottom:" + textBottom;
                HttpUtil.logMessage(logTag, logText);
                logText = "mira view.getMeasuredHeight():" + view.getMeasuredHeight();
                HttpUtil.logMessage(logTag, logText);

                // nowY is the field's bottom edge in window coordinates. While a shift is active,
                // textBottom is added back to the window position before comparing.
                int nowY = location[1] + view.getMeasuredHeight();
                if (keyboardShifted) {
                    nowY = location[1] + textBottom + view.getMeasuredHeight();
                }
                HttpUtil.logMessage(logTag, "mira nowY:" + nowY);

                // Only fields whose bottom falls below uiMaxY cause a shift, so a field already
                // above the keyboard leaves the layout as it is. Example: a field at 900 with a
                // height of 100 gives nowY 1000 against 850, so textBottom becomes 150 plus a
                // scaled 10-unit margin.
                if (nowY > uiMaxY) {
                    if (keyboardShifted) {
                        float oldTextOffset = textBottom;
                        // The flag is cleared just before the check below, so the animation always
                        // runs. It moves from the old offset straight to the new one, with no
                        // reset to 0 in between.
                        keyboardShifted = false;
                        textBottom = (nowY - uiMaxY) + HttpUtil.scaleVerticalInt(10);

                        float newTextOffset = textBottom;
                        if (!keyboardShifted) {
                            AnimationUtils.animateTranslation(containerLayout, -oldTextOffset, -newTextOffset, 1, 1, false);
                            keyboardShifted = true;
                        }
                        logText = "mira textBottom:" + textBottom;
                        HttpUtil.logMessage(logTag, logText);
                    } else {
                        keyboardShifted = false;
                        // With no shift active, the container animates from 0 up to minus the new
                        // offset, and then the flag marks the shift as active for
                        // resetKeyboardShift.
                        textBottom = (nowY - uiMaxY) + HttpUtil.scaleVerticalInt(10);

                        float newTextOffset = textBottom;
                        if (!keyboardShifted) {
                            AnimationUtils.animateTranslation(containerLayout, 0, -newTextOffset, 1, 1, false);
                            keyboardShifted = true;
                        }
                        logText = "mira textBottom:" + textBottom;
                        HttpUtil.logMessage(logTag, logText);
                    }
                }
                // The touch marker is cleared after each measurement, so the next touch on the
                // focused field records it again.
                touchedId = 0;
            }
        };
        view.postDelayed(runnableR, pageDelay);
    }


    @Override
    public void onClick(View v) {
        HttpUtil.logMessage(logTag,"onClick onClick onClick");
        // Drawer menu clicks are handled by the base class and stop here, before the id switch.
        if (handleMenuClick(v)){
            return;
        }
        switch (v.getId()) {
            case R.id.btn_edit1:
                HttpUtil.logMessage(logTag,"btn_edit1");
                // Switching from password editing to email editing asks for confirmation. The
                // btn_yes button is placed in the negative slot and performs the switch, while
                // btn_no in the positive slot only dismisses.
                if(passwordEnabled){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    try {
                        builder.setMessage(getString(R.string.activity_accountmanager_comfirm1));
                        builder.setPositiveButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The masked placeholder is put back, so the collapsed password
                                // field looks as it did before editing.
                                oldPasswordInput.setText("********");
                                enableEmailEdit();
                                disablePasswordEdit();
                                showCancelSaveButtons();
                            }
                        });
                        AlertDialog ad = builder.create();
                        ad.show();
                    } catch (Exception e) {
                        HttpUtil.logMessage(logTag,"show_error_dialog Exception:" + e.getMessage());
                    }
                }else {
                    enableEmailEdit();
                    disablePasswordEdit();
                    showCancelSaveButtons();
                }

                break;
            case R.id.btn_edit2:
                HttpUtil.logMessage(logTag,"btn_edit2");
                if(emailEnabled){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    try {
                        builder.setMessage(getString(R.string.activity_accountmanager_comfirm2));
                        builder.setPositiveButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Switching to password editing first restores originalEmail, so
                                // an abandoned email edit is not left in the field.
                                emailInput.setText(originalEmail);
                                enablePasswordEdit();
                                disableEmailEdit();
                                showCancelSaveButtons();
                            }
                        });
                        AlertDialog ad = builder.create();
                        ad.show();
                    } catch (Exception e) {
                        HttpUtil.logMessage(logTag,"show_error_dialog Exception:" + e.getMessage());
                    }

                }else {
                    enablePasswordEdit();
                    disableEmailEdit();
                    showCancelSaveButtons();

                }
                break;
            case R.id.btn_backRelativeLayout:
                HttpUtil.logMessage(logTag,"btn_backRelativeLayout");
                // The slide-in and slide-out animation is applied right after finish, so the
                // screen leaves in the direction opposite to how drawer screens enter.
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightout);
                break;

            case R.id.btn_cancelRelativeLayout:
                HttpUtil.logMessage(logTag,"btn_cancelRelativeLayout");
                // Cancel turns both groups off and brings back the back button, then restores the
                // stored email and the masked password placeholder. The screen returns to its
                // read-only state whichever group was open.
                disableEmailEdit();
                disablePasswordEdit();
                showBackButton();
                emailInput.setText(originalEmail);
                oldPasswordInput.setText("********");
                break;
            case R.id.btn_saveRelativeLayout:
                HttpUtil.logMessage(logTag,"btn_saveRelativeLayout");
                // Save follows the email path whenever email editing is on, and otherwise the
                // password path. Save is only reachable after an edit icon has turned one group
                // on.
                if(emailEnabled){
                    HttpUtil.logMessage(logTag,"btn_saveRelativeLayout btn_edit1_enable");
                    String message;
                    // Comparing to "" with equalsIgnoreCase is just an emptiness test.
                    // Whitespace-only input passes this check and is then rejected by the format
                    // check.
                    if (emailInput.getText().toString().equalsIgnoreCase("")) {
                        message = "請輸入新Email";
                        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    //1.是否email格式
                    else if (!emailInput.getText().toString().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {

                        //錯誤訊息(email)
                        message ="Email格式不正確，請重新輸入";
                        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Progress is shown only after validation passes, so each early return leaves
                    // the screen idle with just a toast.
                    showProgress(true);
                    new ChangeEmailTask(this).start();
                }else{
                    HttpUtil.logMessage(logTag,"btn_saveRelativeLayout btn_edit2_enable");
                    String message;
                    // Password checks run in a fixed order: old password present, new password
                    // present, new password valid, and re-entry present and identical. The first
                    // failure shows its toast and returns, so only one message appears per tap.
                    if (oldPasswordInput.getText().toString().equalsIgnoreCase("")) {//請輸入舊密碼
                        //錯誤訊息(password)
                        message = "請輸入舊密碼";
                        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                        return;
                    }else  if(newPasswordInput.getText().toString().equalsIgnoreCase("")){//請輸入新密碼
                        message ="請輸入新密碼";
                        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                        return;
                    }else if(!isValidPassword(newPasswordInput.getText().toString())){//新密碼需至少為8碼的英數字
                        message = "新密碼須至少為8碼的英數字";
                        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                        return;
                    }else  if(reNewPasswordInput.getText().toString().equalsIgnoreCase("") || (!reNewPasswordInput.getText().toString().equals(newPasswordInput.getText().toString()))){//請再輸入一次的新密碼錯誤，請重新輸入
                        message ="再輸入一次的新密碼錯誤，請重新輸入";
                        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    showProgress(true);
                    new ChangePasswordTask(this).start();
                }
                break;
        }

    }
    /**
     * The email written back into the field on cancel and when switching to password editing. It
     * starts empty.
     */
    public String originalEmail="";
    /**
     * Accepts passwords of at least 8 characters made only of ASCII letters and digits, counting
     * each class by stripping it and measuring the length drop. Example: abc12345 gives 3 letters,
     * 5 digits and 0 others, so it is valid. abc_1234 has 1 other character, so it is rejected.
     * Only length and character set are checked, not a mix of both classes.
     */
    private boolean isValidPassword(String password)
    {
        boolean valid = false;
        int num_cnt=0;
        int eng_cnt=0;
        int oth_cnt;
        if (password.length() < 8) {
            // The password itself is never logged, only a mask and a code for the short-length
            // case.
            HttpUtil.logMessage("isValidPassword password:", "********,1");
        }
        else {
            String no_eng = password.replaceAll("[a-zA-Z]", "");
            eng_cnt = password.length() - no_eng.length();
            String no_num = no_eng.replaceAll("[0-9]", "");
            num_cnt = no_eng.length() - no_num.length();
            oth_cnt = no_num.length();
            HttpUtil.logMessage("isValidPassword eng_cnt:", eng_cnt + "");
            HttpUtil.logMessage("isValidPassword num_cnt:", num_cnt + "");
            HttpUtil.logMessage("isValidPassword oth_cnt:", "" + oth_cnt);
            // Any character left after removing letters and digits, including spaces and accented
            // letters, makes the password invalid.
            if (oth_cnt > 0){

                valid = false;
            }
            else{
                valid = true;
            }
        }
        return valid;
    }
}
