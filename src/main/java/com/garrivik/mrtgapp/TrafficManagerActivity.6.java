package com.garrivik.mrtgapp;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.util.log.TextLog;
import app.traffic.DrawerActivity;
import app.barrier.util.HttpUtil;
import app.traffic.core.view.AnimationUtils;
import app.traffic.core.view.KeyboardHeightListener;
import app.traffic.core.view.LayoutHelper;
import lib.support.res.font.FontLoader;

import com.garrivik.mrtgapp.utils.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class TrafficManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {

    public RelativeLayout containerLayout;
    public LayoutHelper layoutHelper;
    public boolean menuVisible = false;
    public int menuScrollOffset = 0;
    public String logTag = TrafficManagerActivity.class.getSimpleName();
    public File exportFile;
    public String keyword = "";
    public List<TextView> pageTextViews = new ArrayList<>();
    public JSONArray refreshData;

    public ImageView menuIcon1;
    public ImageView menuIcon2;
    public ImageView menuIcon3;
    public ImageView menuIcon4;

    public RelativeLayout main1Layout;
    public RelativeLayout main2Layout;
    public RelativeLayout detailPanel;
    public RelativeLayout historyPanel;

    /* dialog */
    public RelativeLayout dialogLayout;
    public RelativeLayout dialogMainLayout;
    public ImageView dialogCloseImage;
    public TextView dialogTitle;
    public RelativeLayout dialogLineLayout;
    public TextView dialogItem1;
    public TextView dialogItem2;
    public TextView dialogItem3;
    public TextView dialogItem4;
    public TextView dialogItem5;
    public TextView dialogItem6;
    public EditText contractNoInput;
    public EditText dialogEdit2;
    public EditText dialogEdit3;
    public EditText dialogEdit4;
    public EditText dialogEdit5;
    public EditText bandwidthInput;

    /* menu 1 */
    public TextView main1Title1;
    public TextView main1Title2;
    public TextView main1Title3;
    public TextView main1Title4;
    public TextView main1Title5;
    public MyEditText groupInput;
    public MyEditText main1Input2;
    public MyEditText main1Input3;
    public MyEditText main1Input4;
    public MyEditText main1Input5;
    public ImageView main1SearchButton;
    public ImageView main1Arrow2;
    public ImageView main1Arrow3;
    public ImageView main1Arrow4;
    public ImageView main1Arrow5;
    public TextView main1PageText;
    public HorizontalScrollView listScroll;
    public RelativeLayout listContainer;
    public int pageCount = 0;
    public int currentPage = 0;
    public int downScrollX = 0;
    public int baseScrollPage = 0;
    public List<String> groupNames = new ArrayList<>();
    public List<String> main1Input3Values = new ArrayList<>();
    public List<String> main4Arrow6 = new ArrayList<>();
    public List<String> main1Input4Values = new ArrayList<>();
    public List<String> main1Input5Labels = new ArrayList<>();
    public List<String> main1Input5Values = new ArrayList<>();
    public String contractNo = "";
    public String main1Input4Key = "";
    public String main1Input5Key = "";

    /* menu 2 */
    public TextView main2Title1;
    public TextView main2Title2;
    public MyEditText contractSearchInput;
    public MyEditText aliasSearchInput;
    public ImageView dialogIcon;
    public ImageView main2Arrow2;
    public HorizontalScrollView main2ScrollView;
    public RelativeLayout bottomLayout;
    public int columnStep = 1;
    public int main2CurrentPage = 0;
    public int main2DownScrollX = 0;
    public int main2BaseScrollPage = 0;

    /* menu 3 */
    public TextView main3Title1;
    public TextView main3Title2;
    public TextView main3Title3;
    public TextView main3To;
    public MyEditText main3Input1;
    public MyEditText main3ContractInput;
    public MyEditText filterEdit;
    public MyEditText main3Input4;
    public MyEditText main3EndDateInput;
    public MyEditText main3EndTimeInput;
    public ImageView main3SearchButton;
    public ImageView main3BottomClear;
    public ImageView main3BottomSearch;
    public ImageView main3Arrow2;
    public ImageView main3Arrow3;
    public ImageView main3Arrow4;
    public ImageView main3Arrow5;
    public ImageView main3Arrow6;
    public HorizontalScrollView main3ScrollView;
    public RelativeLayout main3ScrollContent;
    public int main3CurrentPage = 0;
    public int main3DownScrollX = 0;
    public int main3BaseScrollPage = 0;
    public DatePickerDialog.OnDateSetListener main3DateListener1;
    public DatePickerDialog.OnDateSetListener endDateListener3;
    public TimePickerDialog.OnTimeSetListener main3TimeListener1;
    public TimePickerDialog.OnTimeSetListener timeSetListener;
    public Calendar main3StartCalendar = Calendar.getInstance();
    public Calendar endCalendarMain3 = Calendar.getInstance();
    public List<String> contractNames3 = new ArrayList<>();
    public List<String> contractIds3 = new ArrayList<>();
    public String main3Input2Key = "";
    public int main3Input2Index = 0;

    /* menu 4 */
    public TextView main4Title1;
    public TextView main4Title2;
    public TextView main4Title3;
    public TextView main4To;
    public MyEditText contractInput;
    public MyEditText main4ContractInput;
    public MyEditText main4Input3;
    public MyEditText main4Input4;
    public MyEditText main4EndDateInput;
    public MyEditText main4EndTimeInput;
    public ImageView main4SearchButton;
    public ImageView main4BottomClear;
    public ImageView main4BottomSearch;
    public ImageView main4Arrow2;
    public ImageView itemIcon2;
    public ImageView main4Arrow4;
    public ImageView itemIcon3;
    public ImageView clearIcon;
    public HorizontalScrollView contentScroll;
    public RelativeLayout main4ScrollContent;
    public int main4CurrentPage = 0;
    public int main4DownScrollX = 0;
    public int main4BaseScrollPage = 0;
    public DatePickerDialog.OnDateSetListener main4DateListener1;
    public DatePickerDialog.OnDateSetListener endDateListener4;
    public TimePickerDialog.OnTimeSetListener main4TimeListener1;
    public TimePickerDialog.OnTimeSetListener endTimeListener4;
    public Calendar main4StartCalendar = Calendar.getInstance();
    public Calendar endCalendarMain4 = Calendar.getInstance();
    public List<String> contractNames4 = new ArrayList<>();
    public List<String> main4Input2Values = new ArrayList<>();
    public String main4Input2Key = "";
    public int alternateIndex = 0;
    public int columnWidth3 = 0;

    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showEditRect(v);
        }
    };

    public View.OnFocusChangeListener editFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Acts only when focus reaches a different view than last time. Regaining focus on
                // the same field does not call showEditRect again.
                if (focusedViewId != v.getId()) {
                    focusedViewId = v.getId();
                    showEditRect(v);
                }
            }
        }
    };

    public MyEditText.KeyHideListener keyHideListener = new MyEditText.KeyHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                HttpUtil.logMessage(logTag, "onKeyHide");
                hideMenu();
            }
    };

    /**
     * Detaches the activity from layoutHelper while paused. resumeAction attaches it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        layoutHelper.mainActivity = null;
    }

    @Override
    public void resumeAction() {
        HttpUtil.logMessage(logTag, "resumeAction");
        layoutHelper.mainActivity = this;
    }

    /**
     * Slides the container back by menuScrollOffset when the menu is shown. The offset is zeroed
     * whenever it was positive, even if the menu was already hidden.
     */
    public final void hideMenu() {
        int offset = menuScrollOffset;
        if (offset > 0) {
            float horizontal = offset;
            if (menuVisible) {
                AnimationUtils.animateTranslation(containerLayout, (float) (-horizontal), (float) 0.0f, (float) 1.0f, (float) 1.0f, false);
                menuVisible = false;
            }
            menuScrollOffset = 0;
        }
    }

    @Override
    public void setupViews() {

        int x;
        Typeface fontB;

        containerLayout = (RelativeLayout) findViewById(R.id.container);

        layoutHelper = new LayoutHelper(this);
        // loadData is posted to the container, so it runs after this method returns and the view
        // is attached.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutHelper.loadData();
            }
        });

        // Header height is 42 scaled units plus the status bar. The panel below takes the rest of
        // the screen, and contentHeight is the header without the status bar.
        topOffset = HttpUtil.scaleVerticalInt(42) + statusBarHeight;
        panelHeight = Math.round(HttpUtil.deviceHeight - topOffset);
        contentHeight = topOffset - statusBarHeight;

        RelativeLayout topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        topRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        topRelativeLayout.getLayoutParams().height = topOffset;
        setTopMargin(topRelativeLayout, 0);
        setLeftMargin(topRelativeLayout, 0);

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.getLayoutParams().height = contentHeight;
        setLeftMargin(titleTextView, 0);
        setTopMargin(titleTextView, statusBarHeight);
        applyTextStyle(titleTextView, R.font.microsoft_jhenghei_bold, 22);

        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        mainRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        mainRelativeLayout.getLayoutParams().height = panelHeight;
        setTopMargin(mainRelativeLayout, topOffset);
        setLeftMargin(mainRelativeLayout, 0);

        menuIcon1 = (ImageView) findViewById(R.id.traffic_menu1);
        menuIcon2 = (ImageView) findViewById(R.id.traffic_menu2);
        menuIcon3 = (ImageView) findViewById(R.id.traffic_menu3);
        menuIcon4 = (ImageView) findViewById(R.id.traffic_menu4);
        sizeAndCenterView4(menuIcon1, 11, 4, 80, 70);
        sizeAndCenterView4(menuIcon2, 97, 4, 80, 70);
        sizeAndCenterView4(menuIcon3, 183, 4, 80, 70);
        sizeAndCenterView4(menuIcon4, 269, 4, 80, 70);

        menuIcon1.setClickable(true);
        menuIcon1.setOnClickListener(this);
        menuIcon2.setClickable(true);
        menuIcon2.setOnClickListener(this);
        menuIcon3.setClickable(true);
        menuIcon3.setOnClickListener(this);
        menuIcon4.setClickable(true);
        menuIcon4.setOnClickListener(this);

        RelativeLayout mainTopLineRelativeLayout = (RelativeLayout) findViewById(R.id.mainTopLineRelativeLayout);
        sizeAndCenterView4(mainTopLineRelativeLayout, 5, 79, 350, 1);

        main1Layout = (RelativeLayout) findViewById(R.id.main1RelativeLayout);
        main2Layout = (RelativeLayout) findViewById(R.id.main2RelativeLayout);
        detailPanel = (RelativeLayout) findViewById(R.id.main3RelativeLayout);
        historyPanel = (RelativeLayout) findViewById(R.id.main4RelativeLayout);

        // Each of the four menu pages sits 80 scaled units below the panel top and fills the
        // remaining height.
        int pageHeight = panelHeight - HttpUtil.scaleVerticalInt(80);
        int pageTop = HttpUtil.scaleVerticalInt(80);

        main1Layout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        main1Layout.getLayoutParams().height = pageHeight;
        setTopMargin(main1Layout, pageTop);
        setLeftMargin(main1Layout, 0);
        main2Layout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        main2Layout.getLayoutParams().height = pageHeight;
        setTopMargin(main2Layout, pageTop);
        setLeftMargin(main2Layout, 0);
        detailPanel.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        detailPanel.getLayoutParams().height = pageHeight;
        setTopMargin(detailPanel, pageTop);
        setLeftMargin(detailPanel, 0);
        historyPanel.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        historyPanel.getLayoutParams().height = pageHeight;
        setTopMargin(historyPanel, pageTop);
        setLeftMargin(historyPanel, 0);

        // popup for choose
        dialogLayout = (RelativeLayout) findViewById(R.id.dialogRelativeLayout);
        dialogLayout.setClickable(true);
        dialogLayout.setOnClickListener(this);
        dialogMainLayout = (RelativeLayout) findViewById(R.id.dialogMainRelativeLayout);
        sizeAndCenterView5(dialogMainLayout, 0, 360, 170, 300, 327);

        dialogCloseImage = (ImageView) findViewById(R.id.img_dialog_close);
        placeViewBottom(dialogCloseImage, 264, 8, 30, 30);
        dialogCloseImage.setClickable(true);
        dialogCloseImage.setOnClickListener(this);
        dialogLineLayout = (RelativeLayout) findViewById(R.id.line_dialogRelativeLayout);
        placeViewTopLeftCentered(dialogLineLayout, 0, 300, 75, 283, 2);

        dialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        applyTextStyle(dialogTitle, R.font.microsoft_jhenghei_bold, 14.5);
        placeViewRight(dialogTitle, 26, 45, 61, 24);

        dialogItem1 = (TextView) findViewById(R.id.tv_dialog_item1);
        dialogItem2 = (TextView) findViewById(R.id.tv_dialog_item2);
        dialogItem3 = (TextView) findViewById(R.id.tv_dialog_item3);
        dialogItem4 = (TextView) findViewById(R.id.tv_dialog_item4);
        dialogItem5 = (TextView) findViewById(R.id.tv_dialog_item5);
        dialogItem6 = (TextView) findViewById(R.id.tv_dialog_item6);

        applyTextStyle(dialogItem1, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(dialogItem2, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(dialogItem3, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(dialogItem4, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(dialogItem5, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(dialogItem6, R.font.microsoft_jhenghei_bold, 12);

        placeViewRight(dialogItem1, 26, 88, 61, 24);
        placeViewRight(dialogItem2, 26, 127, 61, 24);
        placeViewRight(dialogItem3, 26, 166, 61, 24);
        placeViewRight(dialogItem4, 26, 205, 61, 24);
        placeViewRight(dialogItem5, 26, 244, 61, 24);
        placeViewRight(dialogItem6, 26, 283, 61, 24);

        contractNoInput = (EditText) findViewById(R.id.et_dialog_item1);
        dialogEdit2 = (EditText) findViewById(R.id.et_dialog_item2);
        dialogEdit3 = (EditText) findViewById(R.id.et_dialog_item3);
        dialogEdit4 = (EditText) findViewById(R.id.et_dialog_item4);
        dialogEdit5 = (EditText) findViewById(R.id.et_dialog_item5);
        bandwidthInput = (EditText) findViewById(R.id.et_dialog_item6);
        applyTextStyle(contractNoInput, R.font.microsoft_jhenghei, 10);

        applyTextStyle(dialogEdit2, R.font.microsoft_jhenghei, 10);

        applyTextStyle(dialogEdit3, R.font.microsoft_jhenghei, 10);

        applyTextStyle(dialogEdit4, R.font.microsoft_jhenghei, 10);

        applyTextStyle(dialogEdit5, R.font.microsoft_jhenghei, 10);

        applyTextStyle(bandwidthInput, R.font.microsoft_jhenghei, 10);

        placeViewTopLeft(contractNoInput, 89, 88, 190, 24);
        placeViewTopLeft(dialogEdit2, 89, 127, 190, 24);
        placeViewTopLeft(dialogEdit3, 89, 166, 190, 24);
        placeViewTopLeft(dialogEdit4, 89, 205, 190, 24);
        placeViewTopLeft(dialogEdit5, 89, 244, 190, 24);
        placeViewTopLeft(bandwidthInput, 89, 283, 190, 24);

        // menu 1

        main1Title1 = (TextView) findViewById(R.id.tv_main1title1);
        main1Title2 = (TextView) findViewById(R.id.tv_main1title2);
        main1Title3 = (TextView) findViewById(R.id.tv_main1title3);
        main1Title4 = (TextView) findViewById(R.id.tv_main1title4);
        main1Title5 = (TextView) findViewById(R.id.tv_main1title5);

        // Give the title the focus instead of the inputs
        main1Title1.setFocusable(true);
        main1Title1.setFocusableInTouchMode(true);
        main1Title1.requestFocus();

        main1Title2.setVisibility(View.GONE);

        applyTextStyle(main1Title1, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title2, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title3, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title4, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title5, R.font.microsoft_jhenghei_bold, 12);


        placeViewRight(main1Title1, 15, 6, 61, 34);
        placeViewRight(main1Title3, 15, 53, 61, 34);
        placeViewRight(main1Title4, 15, 99, 61, 34);
        placeViewRight(main1Title5, 192, 99, 61, 34);

        main1SearchButton = (ImageView) findViewById(R.id.btn_main1search);
        sizeAndCenterView4(main1SearchButton, 285, 6, 64, 34);

        groupInput = (MyEditText) findViewById(R.id.et_main1input1);
        main1Input2 = (MyEditText) findViewById(R.id.et_main1input2);
        main1Input3 = (MyEditText) findViewById(R.id.et_main1input3);
        main1Input4 = (MyEditText) findViewById(R.id.et_main1input4);
        main1Input5 = (MyEditText) findViewById(R.id.et_main1input5);

        main1Input2.setVisibility(View.GONE);

        applyTextStyle(groupInput, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Input2, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Input3, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Input4, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Input5, R.font.microsoft_jhenghei_bold, 12);

        placeViewTopLeft(groupInput, 79, 6, 201, 34);

        placeViewTopLeft(main1Input3, 79, 53, 270, 34);
        placeViewTopLeft(main1Input4, 79, 99, 93, 34);
        placeViewTopLeft(main1Input5, 256, 99, 93, 34);

        // Right edge of the search button; the wide inputs stretch up to it
        int main1S1EdgePoint = ((ViewGroup.MarginLayoutParams) main1SearchButton.getLayoutParams()).leftMargin + main1SearchButton.getLayoutParams().width;

        ViewGroup.MarginLayoutParams editTextParams;
        editTextParams = (ViewGroup.MarginLayoutParams) main1Input3.getLayoutParams();
        // The width must be set after placeViewTopLeft, because it reads the left margin that call
        // stored.
        main1Input3.getLayoutParams().width = Math.round((float) main1S1EdgePoint - editTextParams.leftMargin);
        editTextParams = (ViewGroup.MarginLayoutParams) main1Input5.getLayoutParams();
        main1Input5.getLayoutParams().width = Math.round((float) main1S1EdgePoint - editTextParams.leftMargin);

        bindEditText(groupInput);
        // These fields only open choosers: typing is disabled and clicks go to this activity's
        // onClick.
        disableTextInput(main1Input3);
        disableTextInput(main1Input4);
        disableTextInput(main1Input5);

        main1Arrow2 = (ImageView) findViewById(R.id.img_main1arrow_down2);
        main1Arrow3 = (ImageView) findViewById(R.id.img_main1arrow_down3);
        main1Arrow4 = (ImageView) findViewById(R.id.img_main1arrow_down4);
        main1Arrow5 = (ImageView) findViewById(R.id.img_main1arrow_down5);

        main1Arrow2.setVisibility(View.GONE);

        placeViewBottomCentered(main1Arrow3, 329, 53, 34, 13, 8);
        placeViewBottomCentered(main1Arrow4, 154, 99, 34, 13, 8);
        placeViewBottomCentered(main1Arrow5, 329, 99, 34, 13, 8);

        alignLeftOf(main1Arrow3, main1Input3, 7);
        alignLeftOf(main1Arrow4, main1Input4, 4);
        alignLeftOf(main1Arrow5, main1Input5, 4);

        main1SearchButton.setClickable(true);
        main1SearchButton.setOnClickListener(this);

        // The list fills the page below the 146-unit search area. The 202 subtracted also leaves
        // room for the page label placed 30 units above the bottom.
        x = pageHeight - HttpUtil.scaleVerticalInt(202);
        listScroll = (HorizontalScrollView) findViewById(R.id.main1scrollView);
        listScroll.getLayoutParams().height = x;

        listScroll.setHorizontalScrollBarEnabled(false);
        setTopMargin(listScroll, HttpUtil.scaleVerticalInt(146));
        listContainer = (RelativeLayout) findViewById(R.id.main1scrollView_RelativeLayout);

        main1PageText = (TextView) findViewById(R.id.tv_main1page);
        main1PageText.getLayoutParams().height = HttpUtil.scaleVerticalInt(20);
        fontB = FontLoader.loadFont(context, R.font.microsoft_jhenghei);
        main1PageText.setTypeface(fontB);
        setTextSize(main1PageText, HttpUtil.toDevicePx(10.5));
        // The page label sits 30 scaled units above the page bottom.
        setTopMargin(main1PageText, Math.round(pageHeight - HttpUtil.scaleVerticalInt(30)));
        setLeftMargin(main1PageText, 0);

        // Snap the horizontal scroll to whole pages after a swipe
        listScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Zero means no start position has been recorded for this drag yet. The first
                    // MOVE stores it, and ACTION_UP resets it. A drag that begins at scroll 0
                    // keeps re-recording until the view actually moves.
                    if (TrafficManagerActivity.this.downScrollX == 0) {
                        downScrollX = listScroll.getScrollX();
                        // Page index the drag started on, rounded down to a whole page. With a
                        // 1080 px wide screen and a scroll of 2300 px: (2300 - 2300 % 1080) / 1080
                        // = 2160 / 1080 = page 2.
                        baseScrollPage = Math.round((float) (downScrollX - (downScrollX % (int) HttpUtil.deviceWidth)) / (float) HttpUtil.deviceWidth);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int upScrollX = listScroll.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + downScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    // A swipe counts as a page turn only when it travels more than a tenth of the
                    // screen width, for example 108 px on a 1080 px screen. Shorter drags snap
                    // back to the start page.
                    if (upScrollX >= downScrollX) {
                        if (upScrollX - downScrollX > (float) HttpUtil.deviceWidth / 10.0f) {
                            currentPage = baseScrollPage + 1;
                        } else {
                            currentPage = baseScrollPage;
                        }
                    } else {
                        if ((downScrollX - upScrollX) > (float) HttpUtil.deviceWidth / 10.0f) {
                            currentPage = baseScrollPage - 1;
                        } else {
                            currentPage = baseScrollPage;
                        }
                    }
                    // Cleared so the next drag records a fresh start position.
                    downScrollX = 0;

                    // Returning false leaves the UP event to the scroll view's own handling. The
                    // snap runs 100 ms later on the UI thread, so it scrolls after that handling
                    // has had its turn.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100L);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A left swipe from page 0 yields -1, so it is clamped
                                        // back to the first page. No upper bound is applied here.
                                        if (currentPage < 0) {
                                            currentPage = 0;
                                        }

                                        // Shows the page as "page n of pageCount", 1-based. The n
                                        // is currentPage + 1.
                                        main1PageText.setText(TextLog.newBuilder("第").append(currentPage + 1).append("頁/共").append(pageCount).append("頁").toString());
                                        listScroll.smoothScrollTo(Math.round(currentPage * HttpUtil.deviceWidth), 0);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                    }).start();


                }

                return false;
            }
        });
        // menu 2

        main2Title1 = (TextView) findViewById(R.id.tv_main2title1);
        main2Title2 = (TextView) findViewById(R.id.tv_main2title2);

        // Give the title the focus instead of the inputs
        main2Title1.setFocusable(true);
        main2Title1.setFocusableInTouchMode(true);
        main2Title1.requestFocus();

        applyTextStyle(main2Title1, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(main2Title2, R.font.microsoft_jhenghei_bold, 12);

        placeViewRight(main2Title1, 15, 6, 61, 34);
        placeViewRight(main2Title2, 15, 53, 61, 34);

        contractSearchInput = (MyEditText) findViewById(R.id.et_main2input1);
        aliasSearchInput = (MyEditText) findViewById(R.id.et_main2input2);

        applyTextStyle(contractSearchInput, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(aliasSearchInput, R.font.microsoft_jhenghei_bold, 12);

        placeViewTopLeft(contractSearchInput, 79, 6, 201, 34);
        placeViewTopLeft(aliasSearchInput, 79, 53, 270, 34);

        main1S1EdgePoint = ((ViewGroup.MarginLayoutParams) main1SearchButton.getLayoutParams()).leftMargin + main1SearchButton.getLayoutParams().width;

        editTextParams = (ViewGroup.MarginLayoutParams) aliasSearchInput.getLayoutParams();
        aliasSearchInput.getLayoutParams().width = Math.round((float) main1S1EdgePoint - editTextParams.leftMargin);
        bindEditText(contractSearchInput);
        disableTextInput(aliasSearchInput);

        main2Arrow2 = (ImageView) findViewById(R.id.img_main2arrow_down2);

        placeViewBottomCentered(main2Arrow2, 329, 53, 34, 13, 8);

        alignLeftOf(main2Arrow2, aliasSearchInput, 7);

        dialogIcon = (ImageView) findViewById(R.id.btn_main2search);

        sizeAndCenterView4(dialogIcon, 285, 6, 64, 34);

        dialogIcon.setClickable(true);
        dialogIcon.setOnClickListener(this);

        x = pageHeight - HttpUtil.scaleVerticalInt(99);

        main2ScrollView = (HorizontalScrollView) findViewById(R.id.main2scrollView);
        main2ScrollView.getLayoutParams().height = x;
        main2ScrollView.setHorizontalScrollBarEnabled(false);
        setTopMargin(main2ScrollView, HttpUtil.scaleVerticalInt(80));

        bottomLayout = (RelativeLayout) findViewById(R.id.main2scrollView_RelativeLayout);

        main2ScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (TrafficManagerActivity.this.main2DownScrollX == 0) {
                        main2DownScrollX = main2ScrollView.getScrollX();
                        // Same whole-page rounding as the first list. See the first list's touch
                        // listener.
                        main2BaseScrollPage = Math.round((float) (main2DownScrollX - (main2DownScrollX % (int) HttpUtil.deviceWidth)) / (float) HttpUtil.deviceWidth);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int upScrollX = main2ScrollView.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + main2DownScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    if (upScrollX >= main2DownScrollX) {
                        if (upScrollX - main2DownScrollX > (float) HttpUtil.deviceWidth / 10.0f) {
                            main2CurrentPage = main2BaseScrollPage + 1;
                        } else {
                            main2CurrentPage = main2BaseScrollPage;
                        }
                    } else {
                        if (main2DownScrollX - upScrollX > (float) HttpUtil.deviceWidth / 10.0f) {
                            main2CurrentPage = main2BaseScrollPage - 1;
                        } else {
                            main2CurrentPage = main2BaseScrollPage;
                        }
                    }

                    main2DownScrollX = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100L);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (main2CurrentPage < 0) {
                                            main2CurrentPage = 0;
                                        }
                                        TextLog.appendAndLog(TextLog.newBuilder("get main2currentPage:"), main2CurrentPage, logTag);
                                        main2ScrollView.smoothScrollTo(Math.round((float) main2CurrentPage * HttpUtil.deviceWidth), 0);
                                        // Unlike the other lists, this one also tells selectPage
                                        // which page it landed on.
                                        selectPage(main2CurrentPage);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                    }).start();

                }

                return false;
            }
        });


        // menu 3

        main3Title1 = (TextView) findViewById(R.id.tv_main3title1);
        main3Title2 = (TextView) findViewById(R.id.tv_main3title2);
        main3Title3 = (TextView) findViewById(R.id.tv_main3title3);
        main3To = (TextView) findViewById(R.id.tv_main3to);

        // Give the title the focus instead of the inputs
        main3Title1.setFocusable(true);
        main3Title1.setFocusableInTouchMode(true);
        main3Title1.requestFocus();

        applyTextStyle(main3Title1, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3Title2, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3Title3, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3To, R.font.microsoft_jhenghei_bold, 12);

        placeViewRight(main3Title1, 15, 6, 61, 34);
        placeViewRight(main3Title2, 15, 53, 61, 34);
        placeViewRight(main3Title3, 15, 86, 61, 34);

        main3Input1 = (MyEditText) findViewById(R.id.et_main3input1);
        main3ContractInput = (MyEditText) findViewById(R.id.et_main3input2);
        filterEdit = (MyEditText) findViewById(R.id.et_main3input3);
        main3Input4 = (MyEditText) findViewById(R.id.et_main3input4);
        main3EndDateInput = (MyEditText) findViewById(R.id.et_main3input5);
        main3EndTimeInput = (MyEditText) findViewById(R.id.et_main3input6);

        applyTextStyle(main3Input1, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3ContractInput, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(filterEdit, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3Input4, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3EndDateInput, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3EndTimeInput, R.font.microsoft_jhenghei_bold, 12);

        placeViewTopLeft(main3Input1, 79, 6, 201, 34);
        placeViewTopLeft(main3ContractInput, 79, 53, 270, 34);
        placeViewRight(filterEdit, 19, 113, 91, 34);
        placeViewTopLeft(main3Input4, 113, 113, 61, 34);
        placeViewRight(main3EndDateInput, 195, 113, 91, 34);
        placeViewTopLeft(main3EndTimeInput, 289, 113, 61, 34);

        ViewGroup.MarginLayoutParams mainParams;
        mainParams = (ViewGroup.MarginLayoutParams) main3ContractInput.getLayoutParams();
        main3ContractInput.getLayoutParams().width = Math.round((float) (((ViewGroup.MarginLayoutParams) main1SearchButton.getLayoutParams()).leftMargin + main1SearchButton.getLayoutParams().width) - mainParams.leftMargin);

        // The "to" label fills the gap between start time and end date
        int arrowLeftEdge = ((ViewGroup.MarginLayoutParams) main3Input4.getLayoutParams()).leftMargin + main3Input4.getLayoutParams().width;
        int arrowTopEdge = ((ViewGroup.MarginLayoutParams) main3Input4.getLayoutParams()).topMargin;
        int arrowRightEdge = ((ViewGroup.MarginLayoutParams) main3EndDateInput.getLayoutParams()).leftMargin - arrowLeftEdge;
        main3To.getLayoutParams().width = arrowRightEdge;
        // Height uses toScreenPxInt(34) rather than the vertical scaling used elsewhere.
        main3To.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setLeftMargin(main3To, arrowLeftEdge);
        setTopMargin(main3To, arrowTopEdge);

        bindEditText(main3Input1);
        disableTextInput(main3ContractInput);
        disableTextInput(filterEdit);
        disableTextInput(main3Input4);
        disableTextInput(main3EndDateInput);
        disableTextInput(main3EndTimeInput);

        main3Arrow2 = (ImageView) findViewById(R.id.img_main3arrow_down2);
        main3Arrow3 = (ImageView) findViewById(R.id.img_main3arrow_down3);
        main3Arrow4 = (ImageView) findViewById(R.id.img_main3arrow_down4);
        main3Arrow5 = (ImageView) findViewById(R.id.img_main3arrow_down5);
        main3Arrow6 = (ImageView) findViewById(R.id.img_main3arrow_down6);


        placeViewBottomCentered(main3Arrow2, 329, 53, 34, 13, 8);
        // The x of 0 is replaced by alignLeftOf below, which positions each arrow against its own
        // field.
        placeViewBottomCentered(main3Arrow3, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main3Arrow4, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main3Arrow5, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main3Arrow6, 0, 113, 34, 13, 8);

        alignLeftOf(main3Arrow2, main3ContractInput, 7);
        alignLeftOf(main3Arrow3, filterEdit, 3);
        alignLeftOf(main3Arrow4, main3Input4, 3);
        alignLeftOf(main3Arrow5, main3EndDateInput, 3);
        alignLeftOf(main3Arrow6, main3EndTimeInput, 3);


        // search
        main3SearchButton = (ImageView) findViewById(R.id.btn_main3search);
        sizeAndCenterView4(main3SearchButton, 285, 6, 64, 34);
        main3SearchButton.setClickable(true);
        main3SearchButton.setOnClickListener(this);

        main3BottomClear = (ImageView) findViewById(R.id.btn_main3_bottom_clear);
        main3BottomSearch = (ImageView) findViewById(R.id.btn_main3_bottom_search);

        sizeAndCenterView4(main3BottomClear, 19, 159, 156, 29);
        sizeAndCenterView4(main3BottomSearch, 194, 159, 156, 29);

        main3BottomClear.setClickable(true);
        main3BottomClear.setOnClickListener(this);
        main3BottomSearch.setClickable(true);
        main3BottomSearch.setOnClickListener(this);

        // The result list starts 200 scaled units down, below the bottom clear and search buttons
        // at 159. It fills the rest of the page.
        x = pageHeight - HttpUtil.scaleVerticalInt(219);
        main3ScrollView = (HorizontalScrollView) findViewById(R.id.main3scrollView);
        main3ScrollView.getLayoutParams().height = x;
        main3ScrollView.setHorizontalScrollBarEnabled(false);
        setTopMargin(main3ScrollView, HttpUtil.scaleVerticalInt(200));

        main3ScrollContent = (RelativeLayout) findViewById(R.id.main3scrollView_RelativeLayout);

        main3ScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (TrafficManagerActivity.this.main3DownScrollX == 0) {
                        main3DownScrollX = main3ScrollView.getScrollX();
                        main3BaseScrollPage = Math.round((float) (main3DownScrollX - (main3DownScrollX % (int) HttpUtil.deviceWidth)) / (float) HttpUtil.deviceWidth);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int upScrollX = main3ScrollView.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + main3DownScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    if (upScrollX >= main3DownScrollX) {
                        if (upScrollX - main3DownScrollX > (float) HttpUtil.deviceWidth / 10.0f) {
                            main3CurrentPage = main3BaseScrollPage + 1;
                        } else {
                            main3CurrentPage = main3BaseScrollPage;
                        }
                    } else {
                        if (main3DownScrollX - upScrollX > (float) HttpUtil.deviceWidth / 10.0f) {
                            main3CurrentPage = main3BaseScrollPage - 1;
                        } else {
                            main3CurrentPage = main3BaseScrollPage;
                        }
                    }
                    main3DownScrollX = 0;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100L);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (main3CurrentPage < 0) {
                                            main3CurrentPage = 0;
                                        }
                                        TextLog.appendAndLog(TextLog.newBuilder("get main3currentPage:"), main3CurrentPage, logTag);

                                        main3ScrollView.smoothScrollTo(Math.round((float) main3CurrentPage * HttpUtil.deviceWidth), 0);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                    }).start();


                }

                return false;
            }
        });

        main3DateListener1 =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        TextLog.appendAndLog((new StringBuilder()).append("main3date1 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                        // Calendar field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH. The picker's
                        // month is zero-based, matching Calendar.MONTH.
                        main3StartCalendar.set(1, year);
                        main3StartCalendar.set(2, month);
                        main3StartCalendar.set(5, day);
                        String mDate1 = formatDate(main3StartCalendar, "yyyy/MM/dd");
                        filterEdit.setText(mDate1);

                        // Keep the end date from lying before the start date
                        String date1String = filterEdit.getText().toString();
                        String date2String = main3EndDateInput.getText().toString();
                        if (date2String.compareTo(date1String) < 0) {
                            endCalendarMain3.set(1, main3StartCalendar.get(1));
                            endCalendarMain3.set(2, main3StartCalendar.get(2));
                            endCalendarMain3.set(5, main3StartCalendar.get(5));
                            main3EndDateInput.setText(formatDate(main3StartCalendar, "yyyy/MM/dd"));
                        }


                        // Every date pick resets the range to the whole day, 00:00 to 23:59. Any
                        // time chosen earlier is discarded, so times must be picked after dates.
                        main3StartCalendar.set(11, 0);
                        main3StartCalendar.set(12, 0);
                        main3Input4.setText(formatDate(main3StartCalendar, "HH:mm"));
                        endCalendarMain3.set(11, 23);
                        endCalendarMain3.set(12, 59);
                        main3EndTimeInput.setText(formatDate(endCalendarMain3, "HH:mm"));
                    }
                };

        endDateListener3 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                TextLog.appendAndLog((new StringBuilder()).append("main3date2 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                endCalendarMain3.set(1, year);
                endCalendarMain3.set(2, month);
                endCalendarMain3.set(5, day);
                String mDate2 = formatDate(endCalendarMain3, "yyyy/MM/dd");
                main3EndDateInput.setText(mDate2);

                // Keep the start date from lying after the end date
                String date2String = main3EndDateInput.getText().toString();
                String date1String = filterEdit.getText().toString();
                if (date1String.compareTo(date2String) > 0) {
                    main3StartCalendar.set(1, endCalendarMain3.get(1));
                    main3StartCalendar.set(2, endCalendarMain3.get(2));
                    main3StartCalendar.set(5, endCalendarMain3.get(5));
                    filterEdit.setText(formatDate(endCalendarMain3, "yyyy/MM/dd"));
                }

                main3StartCalendar.set(11, 0);
                main3StartCalendar.set(12, 0);
                main3Input4.setText(formatDate(main3StartCalendar, "HH:mm"));
                endCalendarMain3.set(11, 23);
                endCalendarMain3.set(12, 59);
                main3EndTimeInput.setText(formatDate(endCalendarMain3, "HH:mm"));

            }
        };

        main3TimeListener1 = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {


                HttpUtil.logMessage(logTag, "main3time1 onTimeSet:" + hour + "," + minute);
                // Field 11 is HOUR_OF_DAY (0 to 23) and field 12 is MINUTE. Only the time part
                // changes, so the range check on dates is not repeated.
                main3StartCalendar.set(11, hour);
                main3StartCalendar.set(12, minute);
                main3Input4.setText(formatDate(main3StartCalendar, "HH:mm"));
            }
        };

        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                HttpUtil.logMessage(logTag, "main3time2 onTimeSet:" + hour + "," + minute);
                endCalendarMain3.set(11, hour);
                endCalendarMain3.set(12, minute);
                main3EndTimeInput.setText(formatDate(endCalendarMain3, "HH:mm"));
            }
        };

        // Initial range covers the whole current day: the start at 00:00:00 and the end at
        // 23:59:59. Field 13 is SECOND.
        main3StartCalendar.set(11, 0);
        main3StartCalendar.set(12, 0);
        main3StartCalendar.set(13, 0);
        endCalendarMain3.set(11, 23);
        endCalendarMain3.set(12, 59);
        endCalendarMain3.set(13, 59);


        // menu 4

        main4Title1 = (TextView) findViewById(R.id.tv_main4title1);
        main4Title2 = (TextView) findViewById(R.id.tv_main4title2);
        main4Title3 = (TextView) findViewById(R.id.tv_main4title3);
        main4To = (TextView) findViewById(R.id.tv_main4to);

        // Give the title the focus instead of the inputs
        main4Title1.setFocusable(true);
        main4Title1.setFocusableInTouchMode(true);
        main4Title1.requestFocus();

        applyTextStyle(main4Title1, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main4Title2, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main4Title3, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main4To, R.font.microsoft_jhenghei_bold, 12);

        placeViewRight(main4Title1, 15, 6, 61, 34);
        placeViewRight(main4Title2, 15, 53, 61, 34);
        placeViewRight(main4Title3, 15, 86, 61, 34);

        contractInput = (MyEditText) findViewById(R.id.et_main4input1);
        main4ContractInput = (MyEditText) findViewById(R.id.et_main4input2);
        main4Input3 = (MyEditText) findViewById(R.id.et_main4input3);
        main4Input4 = (MyEditText) findViewById(R.id.et_main4input4);
        main4EndDateInput = (MyEditText) findViewById(R.id.et_main4input5);
        main4EndTimeInput = (MyEditText) findViewById(R.id.et_main4input6);

        applyTextStyle(contractInput, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(main4ContractInput, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(main4Input3, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(main4Input4, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(main4EndDateInput, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(main4EndTimeInput, R.font.microsoft_jhenghei_bold, 12);

        placeViewTopLeft(contractInput, 79, 6, 201, 34);
        placeViewTopLeft(main4ContractInput, 79, 53, 270, 34);
        placeViewRight(main4Input3, 19, 113, 91, 34);
        placeViewTopLeft(main4Input4, 113, 113, 61, 34);
        placeViewRight(main4EndDateInput, 195, 113, 91, 34);
        placeViewTopLeft(main4EndTimeInput, 289, 113, 61, 34);


        mainParams = (ViewGroup.MarginLayoutParams) main4ContractInput.getLayoutParams();
        main4ContractInput.getLayoutParams().width = Math.round((float) (((ViewGroup.MarginLayoutParams) main1SearchButton.getLayoutParams()).leftMargin + main1SearchButton.getLayoutParams().width) - mainParams.leftMargin);

        arrowLeftEdge = ((ViewGroup.MarginLayoutParams) main4Input4.getLayoutParams()).leftMargin + main4Input4.getLayoutParams().width;
        arrowTopEdge = ((ViewGroup.MarginLayoutParams) main4Input4.getLayoutParams()).topMargin;
        arrowRightEdge = ((ViewGroup.MarginLayoutParams) main4EndDateInput.getLayoutParams()).leftMargin - arrowLeftEdge;
        main4To.getLayoutParams().width = arrowRightEdge;
        main4To.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setLeftMargin(main4To, arrowLeftEdge);
        setTopMargin(main4To, arrowTopEdge);

        bindEditText(contractInput);
        disableTextInput(main4ContractInput);
        disableTextInput(main4Input3);
        disableTextInput(main4Input4);
        disableTextInput(main4EndDateInput);
        disableTextInput(main4EndTimeInput);

        main4Arrow2 = (ImageView) findViewById(R.id.img_main4arrow_down2);
        itemIcon2 = (ImageView) findViewById(R.id.img_main4arrow_down3);
        main4Arrow4 = (ImageView) findViewById(R.id.img_main4arrow_down4);
        itemIcon3 = (ImageView) findViewById(R.id.img_main4arrow_down5);
        clearIcon = (ImageView) findViewById(R.id.img_main4arrow_down6);

        placeViewBottomCentered(main4Arrow2, 329, 53, 34, 13, 8);
        placeViewBottomCentered(itemIcon2, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main4Arrow4, 0, 113, 34, 13, 8);
        placeViewBottomCentered(itemIcon3, 0, 113, 34, 13, 8);
        placeViewBottomCentered(clearIcon, 0, 113, 34, 13, 8);

        alignLeftOf(main4Arrow2, main4ContractInput, 7);
        alignLeftOf(itemIcon2, main4Input3, 3);
        alignLeftOf(main4Arrow4, main4Input4, 3);
        alignLeftOf(itemIcon3, main4EndDateInput, 3);
        alignLeftOf(clearIcon, main4EndTimeInput, 3);


        // search
        main4SearchButton = (ImageView) findViewById(R.id.btn_main4search);
        sizeAndCenterView4(main4SearchButton, 285, 6, 64, 34);
        main4SearchButton.setClickable(true);
        main4SearchButton.setOnClickListener(this);

        main4BottomClear = (ImageView) findViewById(R.id.btn_main4_bottom_clear);
        main4BottomSearch = (ImageView) findViewById(R.id.btn_main4_bottom_search);

        sizeAndCenterView4(main4BottomClear, 19, 159, 156, 29);
        sizeAndCenterView4(main4BottomSearch, 194, 159, 156, 29);

        main4BottomClear.setClickable(true);
        main4BottomClear.setOnClickListener(this);
        main4BottomSearch.setClickable(true);
        main4BottomSearch.setOnClickListener(this);

        x = pageHeight - HttpUtil.scaleVerticalInt(219);
        contentScroll = (HorizontalScrollView) findViewById(R.id.main4scrollView);
        contentScroll.getLayoutParams().height = x;
        contentScroll.setHorizontalScrollBarEnabled(false);
        setTopMargin(contentScroll, HttpUtil.scaleVerticalInt(200));
        main4ScrollContent = (RelativeLayout) findViewById(R.id.main4scrollView_RelativeLayout);

        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (TrafficManagerActivity.this.main4DownScrollX == 0) {
                        main4DownScrollX = contentScroll.getScrollX();
                        main4BaseScrollPage = Math.round((float) (main4DownScrollX - (main4DownScrollX % (int) HttpUtil.deviceWidth)) / (float) HttpUtil.deviceWidth);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int upScrollX = contentScroll.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + main4DownScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    if (upScrollX >= main4DownScrollX) {
                        if (upScrollX - main4DownScrollX > (float) HttpUtil.deviceWidth / 10.0f) {
                            main4CurrentPage = main4BaseScrollPage + 1;
                        } else {
                            main4CurrentPage = main4BaseScrollPage;
                        }
                    } else {
                        if (main4DownScrollX - upScrollX > (float) HttpUtil.deviceWidth / 10.0f) {
                            main4CurrentPage = main4BaseScrollPage - 1;
                        } else {
                            main4CurrentPage = main4BaseScrollPage;
                        }
                    }

                    main4DownScrollX = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100L);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (main4CurrentPage < 0) {
                                            main4CurrentPage = 0;
                                        }
                                        TextLog.appendAndLog(TextLog.newBuilder("get main4currentPage:"), main4CurrentPage, logTag);
                                        contentScroll.smoothScrollTo(Math.round((float) main4CurrentPage * HttpUtil.deviceWidth), 0);

                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                    }).start();


                }

                return false;
            }
        });

        main4DateListener1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                TextLog.appendAndLog((new StringBuilder()).append("main4date1 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                main4StartCalendar.set(1, year);
                main4StartCalendar.set(2, month);
                main4StartCalendar.set(5, day);
                String mDate1 = formatDate(main4StartCalendar, "yyyy/MM/dd");
                main4Input3.setText(mDate1);

                // Keep the end date from lying before the start date
                String date1String = main4Input3.getText().toString();
                String date2String = main4EndDateInput.getText().toString();
                // Same "yyyy/MM/dd" string ordering as the third menu. An empty end field is
                // replaced by the start date.
                if (date2String.compareTo(date1String) < 0) {
                    endCalendarMain4.set(1, main4StartCalendar.get(1));
                    endCalendarMain4.set(2, main4StartCalendar.get(2));
                    endCalendarMain4.set(5, main4StartCalendar.get(5));
                    main4EndDateInput.setText(formatDate(main4StartCalendar, "yyyy/MM/dd"));
                }
                // As in the third menu, picking a date resets the times to 00:00 and 23:59.
                main4StartCalendar.set(11, 0);
                main4StartCalendar.set(12, 0);
                main4Input4.setText(formatDate(main4StartCalendar, "HH:mm"));
                endCalendarMain4.set(11, 23);
                endCalendarMain4.set(12, 59);
                main4EndTimeInput.setText(formatDate(endCalendarMain4, "HH:mm"));

            }
        };

        endDateListener4 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                TextLog.appendAndLog((new StringBuilder()).append("main4date2 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                endCalendarMain4.set(1, year);
                endCalendarMain4.set(2, month);
                endCalendarMain4.set(5, day);
                String mDate2 = formatDate(endCalendarMain4, "yyyy/MM/dd");
                main4EndDateInput.setText(mDate2);

                // Keep the start date from lying after the end date
                String date2String = main4EndDateInput.getText().toString();
                String date1String = main4Input3.getText().toString();
                // A start date later than the new end date is moved onto the end date.
                if (date1String.compareTo(date2String) > 0) {
                    main4StartCalendar.set(1, endCalendarMain4.get(1));
                    main4StartCalendar.set(2, endCalendarMain4.get(2));
                    main4StartCalendar.set(5, endCalendarMain4.get(5));
                    main4Input3.setText(formatDate(endCalendarMain4, "yyyy/MM/dd"));
                }
                main4StartCalendar.set(11, 0);
                main4StartCalendar.set(12, 0);
                main4Input4.setText(formatDate(main4StartCalendar, "HH:mm"));
                endCalendarMain4.set(11, 23);
                endCalendarMain4.set(12, 59);
                main4EndTimeInput.setText(formatDate(endCalendarMain4, "HH:mm"));

            }
        };

        main4TimeListener1 = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {

                HttpUtil.logMessage(logTag, "main4time1 onTimeSet:" + hour + "," + minute);
                main4StartCalendar.set(11, hour);
                main4StartCalendar.set(12, minute);
                main4Input4.setText(formatDate(main4StartCalendar, "HH:mm"));
            }
        };

        endTimeListener4 = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                HttpUtil.logMessage(logTag, "main4time2 onTimeSet:" + hour + "," + minute);
                endCalendarMain4.set(11, hour);
                endCalendarMain4.set(12, minute);
                main4EndTimeInput.setText(formatDate(endCalendarMain4, "HH:mm"));

            }
        };

        // Initial range for this menu is also the whole current day, from 00:00:00 to 23:59:59.
        main4StartCalendar.set(11, 0);
        main4StartCalendar.set(12, 0);
        main4StartCalendar.set(13, 0);
        endCalendarMain4.set(11, 23);
        endCalendarMain4.set(12, 59);
        endCalendarMain4.set(13, 59);
    }


    /**
     * Wires a typeable field to the shared touch, click, focus, editor-action and keyboard-hide
     * handlers.
     */
    public void bindEditText(MyEditText editText) {
        editText.setOnTouchListener(touchListener);
        editText.setOnClickListener(editClickListener);
        editText.setOnFocusChangeListener(editFocusListener);
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnKeyBoardHideListener(keyHideListener);

    }

    /**
     * Turns a field into a tap target. TYPE_NULL keeps the soft keyboard from opening, and the
     * click is handled by this activity's onClick.
     */
    public void disableTextInput(MyEditText editText) {
        editText.setClickable(true);
        editText.setOnClickListener(this);
        editText.setInputType(InputType.TYPE_NULL);
    }

    /**
     * The index must be valid for both contractNames3 and contractIds3. The two lists are
     * parallel, name and key at the same position.
     */
    public void selectMain3Input2(int index) {
        String[] strsArray = contractNames3.toArray(new String[0]);
        main3ContractInput.setText(strsArray[index]);
        main3Input2Key = contractIds3.get(index);
        main3Input2Index = index;
    }

    /**
     * contractNames4 and main4Input2Values must stay parallel and hold the index.
     */
    public void selectMain4Input2(int index) {
        String[] strsArray = contractNames4.toArray(new String[0]);
        main4ContractInput.setText(strsArray[index]);
        main4Input2Key = main4Input2Values.get(index);
        this.alternateIndex = index;
    }


    /**
     * groupNames and main1Input3Values must stay parallel. The chosen value becomes contractNo.
     */
    public void selectMain1Input3(int index) {
        String[] strsArray = groupNames.toArray(new String[0]);
        main1Input3.setText(strsArray[index]);
        contractNo = main1Input3Values.get(index);
    }

    /**
     * main4Arrow6 holds the labels and main1Input4Values the keys at the same positions.
     */
    public void selectMain1Input4(int index) {
        String[] strsArray = main4Arrow6.toArray(new String[0]);
        main1Input4.setText(strsArray[index]);
        main1Input4Key = main1Input4Values.get(index);
    }

    /**
     * main1Input5Labels and main1Input5Values must stay parallel for the index.
     */
    public void selectMain1Input5(int index) {
        String[] strsArray = main1Input5Labels.toArray(new String[0]);
        main1Input5.setText(strsArray[index]);
        main1Input5Key = main1Input5Values.get(index);
    }


    /**
     * Static accessors read or write the fields of the given instance. The setters return the
     * value just assigned.
     */
    public static String getLogTag(TrafficManagerActivity obj) {
        return obj.logTag;
    }

    public static String setKeyword(TrafficManagerActivity obj, String arg) {
        return (obj.keyword = arg);
    }
    public static List setPageTextViews(TrafficManagerActivity obj, List arg) {
        return (obj.pageTextViews = arg);
    }
    public static List getPageTextViews(TrafficManagerActivity obj) {
    	return obj.pageTextViews;
    }

    public static String getMain1Input5Key(TrafficManagerActivity obj) {
    	return obj.main1Input5Key;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String orientationString = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        HttpUtil.logMessage(logTag, "onKeyboardHeightChanged in pixels: " + height + " " + orientationString);
        // A height of 0 is reported when the keyboard closes. The last positive height is kept in
        // that case.
        if (height > 0) {
            columnWidth3 = height;
        }
    }
}
