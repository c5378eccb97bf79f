/*
 * Shows repair records in horizontally swiped pages, filtered by page size, process status and a
 * creation date-time range. initData fills parallel label/value lists for the two choosers, resets
 * the filters and fixes the oldest allowed date. setupViews finds and sizes the views from the
 * device dimensions and posts the first DataLoader load. Taps on the filter fields, which take no
 * typed input, open dialogs that write both the field text and the matching state fields; search
 * parses those texts back, validates the range and starts a BarrierRepairsLoader. A touch listener
 * snaps the scroll view to whole screen-width pages and keeps currentPage and the page label in
 * step.
 */
package com.garrivik.mrtgapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.util.log.TextLog;
import app.traffic.BarrierRepairsLoader;
import app.traffic.DrawerActivity;
import app.traffic.core.ui.AnimationUtils;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.barrier.util.HttpUtil;

import com.garrivik.mrtgapp.Model.CustomerRepairData;
import com.garrivik.mrtgapp.utils.MyEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is the click listener for every tappable view wired here and also receives keyboard
 * height changes. initSearchFilter, called from initData, writes into et_size and the other filter
 * fields, so setupViews must have found those views before initData runs, or the resets hit null
 * fields.
 */
public class BarrierManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {

    /**
     * Created in setupViews and released in onDestroy; its listener is pointed at this activity in
     * refreshData and cleared in onPause.
     */
    public DataLoader dataLoader;
    public String TAG = BarrierManagerActivity.class.getSimpleName();
    public boolean keyboardShifted = false;
    public int textBottom = 0;


    /**
     * Starts empty in initData; it holds CustomerRepairData records for the list.
     */
    public List<CustomerRepairData> cabinetRepairList;
    public RelativeLayout containerLayout;
    /**
     * The filter inputs. search reads only their text, so the text shown is the filter used,
     * whatever the int fields below hold.
     */
    public MyEditText et_size, et_process_status_text, et_start_create_date, et_start_create_time, et_end_create_date, et_end_create_time;

    public TextView tv_search_result;
    public HorizontalScrollView repairScrollView;
    public RelativeLayout repairScrollContent;
    public TextView pageTextView;

    /**
     * Parallel to processStatusValueList: the label at index i belongs to the value at index i.
     * selectProcessStatus depends on both lists having the same length and order.
     */
    public List<String> processStatusOptionList = new ArrayList<>();
    public List<String> processStatusValueList = new ArrayList<>();

    /**
     * Maps each size value to its label; initData builds it from the two size lists, and here each
     * label equals its value.
     */
    public HashMap<String, String> sizeDisplayMap = new HashMap<>();
    /**
     * Value string of the chosen page size, set only through selectSize; other classes read it
     * through getSelectSizeId.
     */
    public String selectSizeId = "";
    public List<String> sizeOptionList = new ArrayList<>();
    public List<String> sizeValueList = new ArrayList<>();

    public HashMap<String, String> processStatusDisplayMap = new HashMap<>();
    /**
     * Value string of the chosen process status, one of "-1", "0", "1" or "2" as added in
     * initData.
     */
    public String selectProcessStatusId = "";

    public int pageSize = 10;
    /**
     * currentPage is the zero-based page index that the swipe snapping computes; pageCount is the
     * total printed after it in the page label.
     */
    public int pageIndex = 0;
    public int totalElements = 0;
    public int pageCount = 0;
    public int yu_cnt = 0;
    public int currentPage = 0;
    /**
     * -1 means "no swipe in progress". The first ACTION_MOVE records the real scroll position
     * here, and ACTION_UP resets it to -1.
     */
    public int touchStartScrollX = -1;
    /**
     * Whole-page index under the left edge when a swipe began, computed from touchStartScrollX on
     * the first MOVE.
     */
    public int touchStartPage = 0;

    /**
     * Date and time state for the pickers. Months are zero-based as Calendar and DatePicker use
     * them, so the displayed month is one higher; these values seed the dialogs, but search reads
     * the field texts instead.
     */
    public int startYear, startMonth, startDay, startHour, startMinute;
    public int endYear, endMonth, endDay, endHour, endMinute;
    /**
     * Set in initData to 397 days before that moment; search rejects any start or end time earlier
     * than it.
     */
    public Date earliestDate;

    /**
     * Last positive keyboard height in pixels. A reported height of 0 never overwrites it, so
     * showEditRect can still use the last known height.
     */
    public int keyboardHeight = 0;
    public int previousKeyboardHeight = 0;
    /**
     * Reset to 0 each time the delayed layout check in showEditRect finishes.
     */
    public int editRectState = 0;
    public String responseString = "";

    public JSONObject responseJsonObject;
    /**
     * Sample paged response body: a "content" array of two repair records, followed by paging
     * fields such as totalElements, totalPages, size and number.
     */
    public String createSampleString = "{\"content\":[{\"id\": 0,\"isDelete\": true,\"createAccountId\": 0,\"createTime\": \"2019/11/20 11:24:33\",\"updateAccountId\": 0,\"updateTime\": \"2019/11/20 11:24:33\",\"createAccountName\": \"tester\",\"updateAccountName\": \"string\",\"customerId\": 0,\"contactName\": \"string\",\"contactPhone1\": \"string\",\"contactPhone2\": \"string\",\"email\": \"string\",\"troubleDescription\": \"string\",\"troubleType\": \"string\",\"processStatus\": \"2\",\"processName\": \"string\",\"processDescription\": \"string\",\"contractType\": \"endpoint\",\"contractId\": 0,\"contractNo\": \"ELL-09070100003\",\"contractCategory\": \"ell\",\"contractAlias\": \"string\",\"customerAccountNo\": \"string\",\"customerName\": \"string\",\"contractCategoryLabel\": \"string\"},{\"id\": 2,\"isDelete\": true,\"createAccountId\": 2,\"createTime\": \"2019/11/20 11:27:33\",\"updateAccountId\": 0,\"updateTime\": \"2019/11/20 11:27:33\",\"createAccountName\": \"tester\",\"updateAccountName\": \"string\",\"customerId\": 0,\"contactName\": \"string\",\"contactPhone1\": \"string\",\"contactPhone2\": \"string\",\"email\": \"string\",\"troubleDescription\": \"string\",\"troubleType\": \"string\",\"processStatus\": \"0\",\"processName\": \"string\",\"processDescription\": \"string\",\"contractType\": \"endpoint\",\"contractId\": 0,\"contractNo\": \"APT-201908013\",\"contractCategory\": \"ell\",\"contractAlias\": \"string\",\"customerAccountNo\": \"string\",\"customerName\": \"string\",\"contractCategoryLabel\": \"string\"}],\"totalElements\" : 0,\"totalPages\" : 0,\"last\" : true,\"numberOfElements\" : 0,\"first\" : true,\"sort\" : null,\"size\" : 10,\"number\" : 0}";


    /**
     * The static getters below return the activity's fields by reference, so a caller that changes
     * a returned list or view changes this activity's own state.
     */
    public static HorizontalScrollView getRepairScrollView(BarrierManagerActivity activity) {
        return activity.repairScrollView;
    }

    public static TextView getPageTextView(BarrierManagerActivity activity) {
        return activity.pageTextView;
    }

    public static RelativeLayout getRepairScrollContent(BarrierManagerActivity activity) {
        return activity.repairScrollContent;
    }

    public static List<String> getProcessStatusValueList(BarrierManagerActivity activity) {
        return activity.processStatusValueList;
    }

    public static List<String> getProcessStatusOptionList(BarrierManagerActivity activity) {
        return activity.processStatusOptionList;
    }

    public static String getTag(BarrierManagerActivity activity) {
        return activity.TAG;
    }

    public static String getSelectSizeId(BarrierManagerActivity activity) {
        return activity.selectSizeId;
    }

    @Override
    public void refreshData() {
        HttpUtil.logMessage(TAG, "resumeAction");
        dataLoader.listener = this;
    }

    @Override
    public void initData() {
        setupLeftMenu();


        // Four page-size choices, with the same string used as label and value, so the first one,
        // "10", is the default that initSearchFilter selects through index 0.
        sizeOptionList.add("10");
        sizeValueList.add("10");

        sizeOptionList.add("25");
        sizeValueList.add("25");

        sizeOptionList.add("50");
        sizeValueList.add("50");

        sizeOptionList.add("100");
        sizeValueList.add("100");


        // Builds the value-to-label map by index, so the size lists must stay the same length.
        for (int i = 0; i < sizeOptionList.size(); i++) {
            sizeDisplayMap.put(sizeValueList.get(i), sizeOptionList.get(i));
        }

        // Process status choices. Index 0 pairs the "all" label with value "-1", and
        // initSearchFilter selects index 0 as the default.
        processStatusOptionList.add(activity.getString(R.string.activity_barrier_manager_process_status_all));
        processStatusValueList.add("-1");

        processStatusOptionList.add(activity.getString(R.string.activity_barrier_manager_process_status_bulletin));
        processStatusValueList.add("0");

        processStatusOptionList.add(activity.getString(R.string.activity_barrier_manager_process_status_process));
        processStatusValueList.add("1");

        processStatusOptionList.add(activity.getString(R.string.activity_barrier_manager_process_status_exclude));
        processStatusValueList.add("2");

        for (int i = 0; i < processStatusOptionList.size(); i++) {
            processStatusDisplayMap.put(processStatusValueList.get(i), processStatusOptionList.get(i));
        }

        // Must come after both option lists are filled, because initSearchFilter calls
        // selectSize(0) and selectProcessStatus(0), which index into them.
        cabinetRepairList = new ArrayList<>();

        initSearchFilter();

        // Earliest allowed time is now minus 397 days, with the same time of day; search compares
        // both ends of the range against it.
        Calendar c_earliestDate = Calendar.getInstance();
        c_earliestDate.add(Calendar.DAY_OF_YEAR, -397);
        earliestDate = c_earliestDate.getTime();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_barriermanager;
    }

    @Override
    public void setupViews() {
        containerLayout = findViewById(R.id.container);
        // The first load is posted to the container, so it runs on the UI thread only after the
        // current setup work is done and the container is attached.
        dataLoader = new DataLoader(this);
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                dataLoader.load();
            }
        });
        // The top bar is a scaled 42 units plus the status bar. For example, with a scaled 84 px
        // and a 48 px status bar, topOffset is 132, contentHeight is 84 and panelHeight is
        // deviceHeight minus 132.
        int offset_top_height = HttpUtil.scaleVerticalInt(42);
        topOffset = offset_top_height + statusBarHeight;
        panelHeight = Math.round(HttpUtil.deviceHeight - topOffset);
        contentHeight = topOffset - statusBarHeight;
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        rl_top.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        rl_top.getLayoutParams().height = topOffset;

        setTopMargin(rl_top, 0);
        setLeftMargin(rl_top, 0);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.getLayoutParams().height = contentHeight;
        setLeftMargin(tv_title, 0);
        // The title sits below the status bar and fills the rest of the top bar, because its
        // height is contentHeight.
        setTopMargin(tv_title, statusBarHeight);
        applyTextStyle(tv_title, R.font.microsoft_jhenghei_bold, 22);
        RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        rl_main.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        rl_main.getLayoutParams().height = panelHeight;
        setLeftMargin(rl_main, 0);
        ImageView iv_i_need_repair = (ImageView) findViewById(R.id.iv_i_need_repair);
        setViewSize(iv_i_need_repair, 151, 29);
        setTopMargin(iv_i_need_repair, HttpUtil.toScreenPxInt(15));
        setRightMargin(iv_i_need_repair, HttpUtil.toScreenPxInt(15));
        iv_i_need_repair.setClickable(true);
        // Opens the repair screen for a result with request code 777; onActivityResult runs search
        // again when that code returns.
        iv_i_need_repair.setOnClickListener(this);
        RelativeLayout rl_top_line = (RelativeLayout) findViewById(R.id.rl_top_line);
        rl_top_line.getLayoutParams().height = HttpUtil.toScreenPxInt(2);
        RelativeLayout rl_search_layout = (RelativeLayout) findViewById(R.id.rl_filter_layout);

        setTopMargin(rl_search_layout, HttpUtil.toScreenPxInt(33));
        setLeftMargin(rl_search_layout, HttpUtil.toScreenPxInt(16));
        setRightMargin(rl_search_layout, HttpUtil.toScreenPxInt(15));


        applyTextStyle((TextView) findViewById(R.id.tv_show_title), R.font.microsoft_jhenghei_bold, 12);
        et_size = (MyEditText) findViewById(R.id.et_show_size);

        setViewSize(et_size, 61, 34);
        // Each filter field goes through setupPickerInput, so tapping it opens a dialog from
        // onClick instead of the soft keyboard.
        setupPickerInput(et_size);
        setLeftMargin(et_size, HttpUtil.toScreenPxInt(5));
        setRightMargin(et_size, HttpUtil.toScreenPxInt(5));
        applyEditTextStyle(et_size, R.font.microsoft_jhenghei_bold, 12);
        // The left padding and the right margin on the arrow image leave room for the drop-down
        // arrow that sits inside the field.
        et_size.setPadding(HttpUtil.toScreenPxInt(17), 0, 0, 0);
        ImageView img_show_size_arrow_down = (ImageView) findViewById(R.id.img_show_size_arrow_down);
        setViewSize(img_show_size_arrow_down, 13, 8);
        setRightMargin(img_show_size_arrow_down, HttpUtil.toScreenPxInt(10));
        applyTextStyle((TextView) findViewById(R.id.tv_size_title), R.font.microsoft_jhenghei_bold, 12);
        TextView tv_now_status_title = (TextView) findViewById(R.id.tv_now_status_title);
        applyTextStyle(tv_now_status_title, R.font.microsoft_jhenghei_bold, 12);
        setLeftMargin(tv_now_status_title, HttpUtil.toScreenPxInt(13));
        et_process_status_text = (MyEditText) findViewById(R.id.et_process_status_text);
        et_process_status_text.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setupPickerInput(et_process_status_text);
        applyEditTextStyle(et_process_status_text, R.font.microsoft_jhenghei_bold, 12);
        setLeftMargin(et_process_status_text, HttpUtil.toScreenPxInt(1));
        et_process_status_text.setGravity(Gravity.CENTER);
        ImageView img_process_status_arrow_down = (ImageView) findViewById(R.id.img_process_status_arrow_down);
        setViewSize(img_process_status_arrow_down, 13, 8);
        setRightMargin(img_process_status_arrow_down, HttpUtil.toScreenPxInt(5));
        TextView tv_date_search = (TextView) findViewById(R.id.tv_date_search);
        applyTextStyle(tv_date_search, R.font.microsoft_jhenghei_bold, 12);
        setLeftMargin(tv_date_search, HttpUtil.toScreenPxInt(15));
        setTopMargin(tv_date_search, HttpUtil.toScreenPxInt(9));

        LinearLayout ll_date_range = (LinearLayout) findViewById(R.id.ll_date_range);
        setTopMargin(ll_date_range, HttpUtil.toScreenPxInt(4));
        setLeftMargin(ll_date_range, HttpUtil.toScreenPxInt(15));
        setRightMargin(ll_date_range, HttpUtil.toScreenPxInt(15));

        et_start_create_date = (MyEditText) findViewById(R.id.et_start_create_date);
        et_start_create_date.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setupPickerInput(et_start_create_date);
        applyEditTextStyle(et_start_create_date, R.font.microsoft_jhenghei_bold, 12);
        // Placeholder texts. initSearchFilter replaces all four date and time texts with today and
        // the full-day times whenever it runs.
        et_start_create_date.setText("2019/08/13");

        ImageView img_start_create_date_arrow_down = (ImageView) findViewById(R.id.img_start_create_date_arrow_down);
        setViewSize(img_start_create_date_arrow_down, 13, 8);
        setRightMargin(img_start_create_date_arrow_down, HttpUtil.toScreenPxInt(3));

        RelativeLayout rl_start_create_time = (RelativeLayout) findViewById(R.id.rl_start_create_time);
        setLeftMargin(rl_start_create_time, HttpUtil.toScreenPxInt(3));

        et_start_create_time = (MyEditText) findViewById(R.id.et_start_create_time);
        et_start_create_time.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setupPickerInput(et_start_create_time);
        applyEditTextStyle(et_start_create_time, R.font.microsoft_jhenghei_bold, 12);
        et_start_create_time.setPadding(HttpUtil.toScreenPxInt(3), 0, 0, 0);
        et_start_create_time.setText("11:25");

        ImageView img_start_create_time_arrow_down = (ImageView) findViewById(R.id.img_start_create_time_arrow_down);
        setViewSize(img_start_create_time_arrow_down, 13, 8);
        setRightMargin(img_start_create_time_arrow_down, HttpUtil.toScreenPxInt(2));
        TextView tv_text_to = (TextView) findViewById(R.id.tv_text_to);
        tv_text_to.getLayoutParams().width = HttpUtil.toScreenPxInt(18);
        applyTextStyle(tv_text_to, R.font.microsoft_jhenghei_bold, 12);

        et_end_create_date = (MyEditText) findViewById(R.id.et_end_create_date);
        et_end_create_date.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setupPickerInput(et_end_create_date);
        applyEditTextStyle(et_end_create_date, R.font.microsoft_jhenghei_bold, 12);
        et_end_create_date.setText("2019/08/13");

        ImageView img_end_create_date_arrow_down = (ImageView) findViewById(R.id.img_end_create_date_arrow_down);
        setViewSize(img_end_create_date_arrow_down, 13, 8);
        setRightMargin(img_end_create_date_arrow_down, HttpUtil.toScreenPxInt(3));

        RelativeLayout rl_end_create_time = (RelativeLayout) findViewById(R.id.rl_end_create_time);
        setLeftMargin(rl_end_create_time, HttpUtil.toScreenPxInt(3));

        et_end_create_time = (MyEditText) findViewById(R.id.et_end_create_time);
        et_end_create_time.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setupPickerInput(et_end_create_time);
        applyEditTextStyle(et_end_create_time, R.font.microsoft_jhenghei_bold, 12);
        et_end_create_time.setPadding(HttpUtil.toScreenPxInt(3), 0, 0, 0);
        et_end_create_time.setText("11:25");

        ImageView img_end_create_time_arrow_down = (ImageView) findViewById(R.id.img_end_create_time_arrow_down);
        setViewSize(img_end_create_time_arrow_down, 13, 8);
        setRightMargin(img_end_create_time_arrow_down, HttpUtil.toScreenPxInt(2));
        RelativeLayout rl_bottom_btn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);

        setTopMargin(rl_bottom_btn, HttpUtil.toScreenPxInt(12));
        setLeftMargin(rl_bottom_btn, HttpUtil.toScreenPxInt(15));
        setRightMargin(rl_bottom_btn, HttpUtil.toScreenPxInt(15));
        ImageView iv_clear_search_filter = (ImageView) findViewById(R.id.iv_clear_search_filter);
        setViewSize(iv_clear_search_filter, 151, 29);
        iv_clear_search_filter.setClickable(true);
        iv_clear_search_filter.setOnClickListener(this);
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        setViewSize(iv_search, 151, 29);
        iv_search.setClickable(true);
        iv_search.setOnClickListener(this);
        tv_search_result = (TextView) findViewById(R.id.tv_search_result);
        applyTextStyle(tv_search_result, R.font.microsoft_jhenghei_bold, 14.5);
        setTopMargin(tv_search_result, HttpUtil.toScreenPxInt(22));
        setLeftMargin(tv_search_result, HttpUtil.toScreenPxInt(15));
        // Hidden at first; nothing in this file makes it visible again.
        tv_search_result.setVisibility(View.GONE);

        // The scroll view takes the panel height minus a scaled 294 units kept for the filter area
        // above it.
        int mRepairScrollViewHeight = panelHeight - HttpUtil.scaleVerticalInt(294);

        repairScrollView = (HorizontalScrollView) findViewById(R.id.repair_scrollView);

        repairScrollView.getLayoutParams().height = mRepairScrollViewHeight;
        // The scroll bar is hidden; the page label below shows the position instead.
        repairScrollView.setHorizontalScrollBarEnabled(false);
        setTopMargin(repairScrollView, HttpUtil.toScreenPxInt(10));

        repairScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first MOVE of a swipe records its start. Later MOVE events see a
                // recorded touchStartScrollX and keep that start, also when it is 0.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (touchStartScrollX == -1) {
                        touchStartScrollX = repairScrollView.getScrollX();

                        // Rounds the scroll position down to a whole page. With a screen width of
                        // 1080 px and scrollX 2500, the remainder is 340, so (2500 - 340) / 1080
                        // gives page 2.
                        touchStartPage = Math.round((touchStartScrollX - (touchStartScrollX % (int) HttpUtil.deviceWidth)) / HttpUtil.deviceWidth);


                    }
                }

                // snap to a neighbouring page once the swipe exceeds a tenth of the screen width
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // downScrollX is the position recorded on the first MOVE of this swipe. The
                    // difference to the position at release decides the direction and whether the
                    // swipe passed the threshold.
                    int downScrollX = touchStartScrollX;
                    int upScrollX = repairScrollView.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + downScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    if (upScrollX >= downScrollX) {
                        // The threshold is a tenth of the screen width. At 1080 px a swipe from
                        // 2160 to 2300 moves 140 px, which is more than 108, so page 2 becomes
                        // page 3; a 90 px move stays on page 2.
                        if ((upScrollX - downScrollX) > HttpUtil.deviceWidth / 10) {
                            currentPage = touchStartPage + 1;
                        } else {
                            currentPage = touchStartPage;
                        }
                    } else {
                        if ((downScrollX - upScrollX) > HttpUtil.deviceWidth / 10) {
                            currentPage = touchStartPage - 1;
                        } else {
                            currentPage = touchStartPage;
                        }
                    }
                    // Marks that no swipe is in progress, so the next swipe records a new start.
                    touchStartScrollX = -1;
                    // Waits 100 ms on a background thread, then snaps on the UI thread. This lets
                    // the scroll view finish handling the release before smoothScrollTo runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A left swipe from page 0 gives -1; it is clamped so the
                                        // label and scroll target stay at the first page.
                                        if (currentPage < 0) {
                                            currentPage = 0;
                                        }
                                        // The label shows the one-based page number and pageCount,
                                        // and the view scrolls to the left edge of that page,
                                        // currentPage times the screen width.
                                        pageTextView.setText(TextLog.newBuilder("第").append(currentPage + 1).append("頁/共").append(pageCount).append("頁").toString());
                                        repairScrollView.smoothScrollTo(Math.round(currentPage * HttpUtil.deviceWidth), 0);
                                    }
                                });
                            } catch (Exception exception) {
                            }
                        }
                    }).start();
                }
                // Returning false leaves the event unconsumed, so the HorizontalScrollView still
                // scrolls normally and the snap is applied on top of that.
                return false;
            }
        });
        repairScrollContent = (RelativeLayout) findViewById(R.id.repair_scrollView_RelativeLayout);

        pageTextView = (TextView) findViewById(R.id.tv_repair_page);
        pageTextView.getLayoutParams().height = HttpUtil.scaleVerticalInt(20);
        applyTextStyle(pageTextView, R.font.microsoft_jhenghei, 10.5);
    }

    /**
     * Resets every filter to its default: the first size, the first status ("all"), and a range of
     * today from 00:00 to 23:59. It is used both while initialising and for the clear button.
     */
    public final void initSearchFilter() {
        selectSize(0);
        selectProcessStatus(0);


        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        startYear = mYear;
        startMonth = mMonth;
        startDay = mDay;
        startHour = 0;
        startMinute = 0;
        endYear = mYear;
        endMonth = mMonth;
        endDay = mDay;
        endHour = 23;
        endMinute = 59;
        // Calendar months are zero-based, so month index 2 and day 5 give ".../03/05". The "%02d"
        // pads single digits, and a four-digit year stays as it is, which makes the texts in this
        // yyyy/MM/dd form sort in date order.
        String ymd = String.format(Locale.getDefault(), "%02d", mYear) + "/" + String.format(Locale.getDefault(), "%02d", (mMonth + 1)) + "/" + String.format(Locale.getDefault(), "%02d", mDay);
        et_start_create_date.setText(ymd);
        et_end_create_date.setText(ymd);

        String time = String.format(Locale.getDefault(), "%02d", startHour) + ":" + String.format(Locale.getDefault(), "%02d", startMinute);

        String endTime = String.format(Locale.getDefault(), "%02d", endHour) + ":" + String.format(Locale.getDefault(), "%02d", endMinute);

        et_start_create_time.setText(time);
        et_end_create_time.setText(endTime);
    }

    /**
     * index must be valid for both status lists. The label is shown in the field and the value at
     * the same index becomes the selected id.
     */
    public void selectProcessStatus(int index) {
        String showName = processStatusOptionList.toArray(new String[0])[index];
        et_process_status_text.setText(showName);
        selectProcessStatusId = processStatusValueList.get(index);
    }

    /**
     * Same rule as selectProcessStatus, applied to the size lists and the size field.
     */
    public void selectSize(int index) {
        String showName = sizeOptionList.toArray(new String[0])[index];
        et_size.setText(showName);
        selectSizeId = sizeValueList.get(index);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops DataLoader callbacks while the activity is paused; refreshData sets the listener
        // back.
        dataLoader.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader after the superclass teardown; the listener may already be null from
        // onPause.
        dataLoader.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TextLog.logIntMessage("onActivityResult:", requestCode, TAG);
        // Code 777 is the request used when opening RepairManagerActivity. Any result for it,
        // whatever resultCode says, reruns search with the current filters. Other codes go to the
        // superclass.
        switch (requestCode) {
            case 777:
                search();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String orientationString = "landscape";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationString = "portrait";
        }
        HttpUtil.logMessage(TAG, "onKeyboardHeightChanged in" + " pixels: " + height + " " + orientationString);
        // A height of 0 is ignored, so keyboardHeight keeps the last open-keyboard height;
        // showEditRect uses it to choose its delay.
        if (height > 0) {
            keyboardHeight = height;
        }
    }

    @Override
    public void onClick(View v) {
        HttpUtil.logMessage(TAG, "onClick onClick onClick");
        // Drawer menu views are handled by the superclass first; when it reports the click as
        // handled, none of the branches below run.
        if (handleMenuClick(v)) return;
        Intent intent;
        if (v.getId() == R.id.iv_i_need_repair) {
            HttpUtil.logMessage(TAG, "i_need_repair");
            // Opens the repair screen with an empty contract number and editing allowed, using the
            // request code that onActivityResult checks for.
            intent = new Intent(context, RepairManagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("contractNo", "");
            bundle.putBoolean("canEdit", true);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 777);
            overridePendingTransition(R.anim.rightin, R.anim.leftout);
        } else if (v.getId() == R.id.iv_search) {
            search();
        } else if (v.getId() == R.id.iv_clear_search_filter) {
            HttpUtil.logMessage(TAG, "clear_search_filter");
            initSearchFilter();
        } else if (v.getId() == R.id.et_show_size) {
            HttpUtil.logMessage(TAG, "et_show_size");
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("請選擇");
                // The dialog lists the size labels in list order, so the tapped index "which"
                // lines up with the value list in selectSize.
                dialog.setItems(sizeOptionList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectSize(which);
                        dialog.dismiss();
                        TextLog.logBuilderMessage(TextLog.newBuilder("select_size_id:"), selectSizeId, TAG);
                    }
                });
                dialog.show();
            } catch (Exception exception) {
            }
        } else if (v.getId() == R.id.et_process_status_text) {
            HttpUtil.logMessage(TAG, "et_process_status_text");
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("請選擇");
                dialog.setItems(processStatusOptionList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectProcessStatus(which);
                        dialog.dismiss();
                        TextLog.logBuilderMessage(TextLog.newBuilder("select_process_status_id:"), selectProcessStatusId, TAG);
                    }
                });
                dialog.show();
            } catch (Exception exception) {
            }
        } else if (v.getId() == R.id.et_start_create_date) {
            // The dialog opens on the stored start date. Dates after now cannot be picked because
            // the max date is the current time.
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String ymd = String.format(Locale.getDefault(), "%02d", year) + "/" + String.format(Locale.getDefault(), "%02d", (monthOfYear + 1)) + "/" + String.format(Locale.getDefault(), "%02d", dayOfMonth);

                    et_start_create_date.setText(ymd);
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                    String start_ymd = et_start_create_date.getText().toString();
                    String end_ymd = et_end_create_date.getText().toString();
                    // The dates are compared as "yyyy/MM/dd" strings, which follows date order. If
                    // the new start is after the end, for example "/09/01" against "/08/13", the
                    // end date is moved to the start date.
                    if (end_ymd.compareTo(start_ymd) < 0) {
                        endYear = startYear;
                        endMonth = startMonth;
                        endDay = startDay;
                        et_end_create_date.setText(et_start_create_date.getText().toString());
                    }
                    // Choosing any date resets both times, so the range covers whole days from
                    // 00:00 to 23:59 until a time is picked again.
                    startHour = 0;
                    startMinute = 0;
                    et_start_create_time.setText("00:00");
                    endHour = 23;
                    endMinute = 59;
                    et_end_create_time.setText("23:59");
                }
            }, startYear, startMonth, startDay);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            long currentTimeMillis = System.currentTimeMillis();
            datePicker.setMaxDate(currentTimeMillis);
            datePickerDialog.setTitle("");
            datePickerDialog.show();
        } else if (v.getId() == R.id.et_end_create_date) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    String ymd = String.format(Locale.getDefault(), "%02d", year) + "/" + String.format(Locale.getDefault(), "%02d", (monthOfYear + 1)) + "/" + String.format(Locale.getDefault(), "%02d", dayOfMonth);

                    et_end_create_date.setText(ymd);

                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;

                    String start_ymd = et_start_create_date.getText().toString();
                    String end_ymd = et_end_create_date.getText().toString();
                    // Mirror of the start-date rule: an end date before the start pulls the start
                    // date back to the end date.
                    if (end_ymd.compareTo(start_ymd) < 0) {
                        startYear = endYear;
                        startMonth = endMonth;
                        startDay = endDay;
                        et_start_create_date.setText(et_end_create_date.getText().toString());
                    }
                    startHour = 0;
                    startMinute = 0;
                    et_start_create_time.setText("00:00");
                    endHour = 23;
                    endMinute = 59;
                    et_end_create_time.setText("23:59");
                }
            }, endYear, endMonth, endDay);

            DatePicker datePicker = datePickerDialog.getDatePicker();
            long currentTimeMillis = System.currentTimeMillis();
            datePicker.setMaxDate(currentTimeMillis);
            datePickerDialog.setTitle("");
            datePickerDialog.show();
        } else if (v.getId() == R.id.et_start_create_time) {
            // A 24-hour time dialog. Only the start time changes here; an end time earlier than
            // the start is caught later by search.
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            startHour = hourOfDay;
                            startMinute = minute;

                            String time = String.format(Locale.getDefault(), "%02d", hourOfDay) + ":" + String.format(Locale.getDefault(), "%02d", minute);
                            et_start_create_time.setText(time);
                        }
                    }, startHour, startMinute, true);
            timePickerDialog.setTitle("");
            timePickerDialog.show();
        } else if (v.getId() == R.id.et_end_create_time) {
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    endHour = hourOfDay;
                    endMinute = minute;

                    String time = String.format(Locale.getDefault(), "%02d", hourOfDay) + ":" + String.format(Locale.getDefault(), "%02d", minute);
                    et_end_create_time.setText(time);
                }
            }, endHour, endMinute, true);
            timePickerDialog.setTitle("");
            timePickerDialog.show();
        }
    }

    /**
     * The field is made clickable and routed to onClick, and TYPE_NULL keeps the soft keyboard
     * from opening, so its text only changes through the dialogs.
     */
    public void setupPickerInput(MyEditText et) {
        et.setClickable(true);
        et.setOnClickListener(this);
        et.setInputType(InputType.TYPE_NULL);
    }

    public void showEditRect(final View view) {
        KeyboardUtil.showSoftInput(view);
        // If no keyboard height is known yet, the method waits 300 ms instead of 100 ms, giving
        // onKeyboardHeightChanged time to report one before the position check.
        int delay = keyboardHeight == 0 ? 300 : 100;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int totalHeight = (int) HttpUtil.deviceHeight;
                // myUiMaxY is the top of the keyboard. With a device height of 2000 px and an 800
                // px keyboard it is 1200, and any view bottom below that is hidden.
                int myUiMaxY = Math.round(totalHeight - keyboardHeight);
                int[] locationW = new int[2];
                view.getLocationInWindow(locationW);
                TextLog.logIntMessage("kiro totalHeight", totalHeight, TAG);
                TextLog.logBuilderInt(TextLog.newBuilder("kiro myKeyboardHeight"), keyboardHeight, TAG);
                TextLog.logIntMessage("kiro myUiMaxY", myUiMaxY, TAG);
                TextLog.logBuilderInt(TextLog.newBuilder("kiro locationW[1]:"), locationW[1], TAG);
                TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"), textBottom, TAG);
                HttpUtil.logMessage(TAG, TextLog.newBuilder("kiro view.getMeasuredHeight():").append(view.getMeasuredHeight()).toString());
                // nowY is the view's bottom edge in window coordinates. When the container is
                // already shifted (keyboardShifted), the current shift textBottom is added back, so the
                // measurement is against the unshifted layout.
                int nowY = view.getMeasuredHeight() + locationW[1];
                if (keyboardShifted) {
                    nowY = view.getMeasuredHeight() + (locationW[1] + textBottom);
                }
                TextLog.logIntMessage("kiro nowY:", nowY, TAG);
                // shift the container up so the view stays above the keyboard
                if (nowY > myUiMaxY) {
                    if (keyboardShifted) {
                        int oldTextBottom = textBottom;
                        // The flag is cleared just before the check, so the check always passes
                        // and the flag is set again after the animation starts.
                        keyboardShifted = false;
                        textBottom = HttpUtil.scaleVerticalInt(10) + (nowY - myUiMaxY);
                        if (!keyboardShifted) {
                            AnimationUtils.animateTranslation(containerLayout, -(float) oldTextBottom, -(float) textBottom, 1.0F, 1.0F, false);
                            keyboardShifted = true;
                        }
                    } else {
                        keyboardShifted = false;
                        textBottom = HttpUtil.scaleVerticalInt(10) + (nowY - myUiMaxY);
                        if (!keyboardShifted) {
                            AnimationUtils.animateTranslation(containerLayout, 0.0F, -(float) textBottom, 1.0F, 1.0F, false);
                            keyboardShifted = true;
                        }
                    }
                    TextLog.logBuilderInt(new StringBuilder().append("kiro textBottom:"), textBottom, TAG);
                }
                editRectState = 0;
            }
        }, delay);
    }

    /**
     * Builds the start and end times from the four field texts, adding ":00" seconds, and parses
     * them with the same pattern the date texts use.
     */
    public final void search() {
        HttpUtil.logMessage(TAG, "search");

        String start_ymd = et_start_create_date.getText().toString();
        String start_hms = et_start_create_time.getText().toString() + ":00";
        String start_createTime = start_ymd + " " + start_hms;
        SimpleDateFormat start_sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        Date start_date = null;
        try {
            start_date = start_sdf.parse(start_createTime);
        } catch (ParseException ignored) {
        }
        String end_ymd = et_end_create_date.getText().toString();
        String end_hms = et_end_create_time.getText().toString() + ":00";
        String end_createTime = end_ymd + " " + end_hms;
        SimpleDateFormat end_sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        Date end_date = null;
        try {
            end_date = end_sdf.parse(end_createTime);
        } catch (ParseException ignored) {
        }

        // The checks run in order: start too old, end too old, end before start. Only the first
        // failing rule shows its error dialog, and the loader starts only when all three pass.
        if (start_date.getTime() < earliestDate.getTime()) {
            showErrorDialog(activity, activity.getString(R.string.activity_barrier_manager_more_find_year_data_start));
        } else if (end_date.getTime() < earliestDate.getTime()) {
            showErrorDialog(activity, activity.getString(R.string.activity_barrier_manager_more_find_year_data_end));
        } else if (end_date.getTime() < start_date.getTime()) {
            showErrorDialog(activity, activity.getString(R.string.activity_barrier_manager_end_date_need_over_start_date));
        } else {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(start_date);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(end_date);

            // The gap is counted in calendar days and ignores the time of day. The day-of-year
            // difference is corrected by the length of each year crossed. For example, day 354 of
            // a 365-day year to day 10 of the next year gives 10 - 354 + 365 = 21.
            int day1 = c1.get(Calendar.DAY_OF_YEAR);
            int day2 = c2.get(Calendar.DAY_OF_YEAR);
            int day_diff = day2 - day1;
            // add the length of every year crossed between the two dates
            Calendar yearCursor = (Calendar) c1.clone();
            while (yearCursor.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
                day_diff += yearCursor.getActualMaximum(Calendar.DAY_OF_YEAR);
                yearCursor.add(Calendar.YEAR, 1);
            }
            TextLog.logIntMessage("day_diff:", day_diff, TAG);
            // Ranges of up to 32 day boundaries are allowed. The progress indicator is shown
            // before the loader starts, and longer ranges show the day-difference error instead.
            if (day_diff <= 32) {
                showProgress(true);
                new BarrierRepairsLoader(this).start();
            } else {
                showErrorDialog(activity, activity.getString(R.string.activity_barrier_manager_day_diff_error));
            }
        }
    }
}
