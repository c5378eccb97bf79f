package com.garrivik.mrtgapp;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.traffic.DrawerActivity;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.barrier.util.HttpUtil;

import com.garrivik.mrtgapp.utils.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {
    public String logTag = TrafficManagerActivity.class.getSimpleName();
    public File sharedFile;
    public String keyword = "";
    public RelativeLayout contentLayout;
    public boolean menuVisible = false;
    public int menuScrollOffset = 0;
    public DataLoader layoutHelper;

    public ImageView menuIcon1, menuIcon2, menuIcon3, menuIcon4;
    public RelativeLayout main1Layout, main2Layout, main3Layout, main4Layout, bottomLayout, dialogMainLayout;

    public ImageView dialogCloseImage;
    public TextView dialogTitle;
    public RelativeLayout dialogLayout;
    public TextView dialogItem1, dialogItem2, dialogItem3, dialogItem4, dialogItem5, dialogItem6;
    public EditText dialogEdit1, dialogEdit2, dialogEdit3, dialogEdit4, dialogEdit5, dialogEdit6;

    public TextView main1Title1, main1Title2, main1Title3, main1Title4, main1Title5;
    public MyEditText main1Input1, main1Input2, main1Input3, main1Input4, main1Input5;
    public ImageView main1Arrow1, main1Arrow2, main1Arrow3, main1Arrow4, main1Arrow5;
    public TextView main1PageText;
    public HorizontalScrollView main1ScrollView;
    public RelativeLayout main1ScrollContent;
    /**
     * Rows per page; the page counts and remainder counts of the four panels are derived from this
     * and a total.
     */
    public int pageSize = 10;
    /**
     * The main1 paging state; main2, main3 and main4 each keep a separate set with the same names,
     * so changing one panel's paging leaves the others unchanged.
     */
    public int totalCount = 0, remainderCount = 0, main1PageCount = 0, main1CurrentPage = 0, main1DownScrollX = 0, main1BaseScrollPage = 0;
    public String selectedContractNo = "";
    public int retryCount = 0;

    public TextView main2Title1, main2Title2;
    public MyEditText main2Input1, main2Input2;
    public ImageView main2Arrow1, main2Arrow2;
    public HorizontalScrollView main2ScrollView;
    public RelativeLayout main2ScrollContent;
    public int columnStep = 1;
    public int main2TotalCount = 0, main2RemainderCount = 0, main2PageCount = 0, main2CurrentPage = 0, main2DownScrollX = 0, main2BaseScrollPage = 0;

    public TextView main3Title1, main3Title2, main3Title3, main3To;
    public MyEditText main3Input1, main3Input2, main3Input3, main3Input4, main3Input5, main3Input6;
    public ImageView main3Arrow1, main3Arrow2, main3Arrow3, main3Arrow4, main3Arrow5, main3Arrow6, main3Arrow7, main3Arrow8;
    public HorizontalScrollView main3ScrollView;
    public RelativeLayout main3ScrollContent;
    public int columnCount = 1;
    public int main3TotalCount = 0, main3RemainderCount = 0, main3PageCount = 0, main3CurrentPage = 0, main3DownScrollX = 0, main3BaseScrollPage = 0;

    public TextView main4Title1, main4Title2, main4Title3, main4To;
    public MyEditText main4Input1, main4Input2, main4Input3, main4Input4, main4Input5, main4Input6;
    public ImageView main4Arrow1, main4Arrow2, main4Arrow3, main4Arrow4, main4Arrow5, main4Arrow6, main4Arrow7, main4Arrow8;
    public HorizontalScrollView main4ScrollView;
    public RelativeLayout main4ScrollContent;
    public int stepCount = 1;
    public int main4TotalCount = 0, main4RemainderCount = 0, main4PageCount = 0, main4CurrentPage = 0, main4DownScrollX = 0, main4BaseScrollPage = 0;

    public List<TextView> pageTextViews = new ArrayList<>();

    public DatePickerDialog.OnDateSetListener main3StartDateListener, main3EndDateListener;
    public TimePickerDialog.OnTimeSetListener main3StartTimeListener, main3EndTimeListener;
    /**
     * Both calendars start at the time the activity is created, until a date or time listener
     * changes them.
     */
    public Calendar main3StartCalendar = Calendar.getInstance(),
            main3CalendarEnd = Calendar.getInstance();
    public DatePickerDialog.OnDateSetListener main4StartDateListener, main4EndDateListener;
    public TimePickerDialog.OnTimeSetListener main4StartTimeListener, main4EndTimeListener;
    public Calendar main4StartCalendar = Calendar.getInstance(),
            main4CalendarEnd = Calendar.getInstance();

    /**
     * Labels and Values are parallel lists read by the same index, and the map ties a label to its
     * value; all three must be filled together.
     */
    public List<String> main1Input3Labels = new ArrayList<>();
    public List<String> main1Input3Values = new ArrayList<>();
    public HashMap<String, String> main1Input3Map = new HashMap<>();
    public List<String> main1Input4Labels = new ArrayList<>();
    public List<String> main1Input4Values = new ArrayList<>();
    public HashMap<String, String> main1Input4Map = new HashMap<>();
    public List<String> main1Input5Labels = new ArrayList<>();
    public List<String> main1Input5Values = new ArrayList<>();
    public HashMap<String, String> main1Input5Map = new HashMap<>();
    /**
     * Holds the selected key for main1Input3; an empty string means nothing has been chosen yet.
     */
    public String main1Input3Key = "";
    public String main1Input4Key = "";
    public String main1Input5Key = "";

    public List<String> main2Input2Labels = new ArrayList<>();
    public List<String> main2Input2Values = new ArrayList<>();
    public HashMap<String, String> main2Input2Map = new HashMap<>();
    public String main2Input2Key = "";

    public List<String> main3Input2Labels = new ArrayList<>();
    public List<String> main3Input2Values = new ArrayList<>();
    public HashMap<String, String> main3Input2Map = new HashMap<>();
    public String main3Input2Key = "";
    /**
     * Position of the current choice in main3Input2Labels and main3Input2Values; it must stay
     * within the list sizes whenever those lists are reloaded.
     */
    public int main3Input2Index = 0;

    public List<String> main4Input2Labels = new ArrayList<>();
    public List<String> main4Input2Values = new ArrayList<>();
    public HashMap<String, String> main4Input2Map = new HashMap<>();
    public String main4Input2Key = "";
    public int main4Input2Index = 0;

    public int mode = 0;
    /**
     * A value of 0 means no view has been recorded, so any view id compared against it is treated
     * as new.
     */
    public int focusedViewId = 0, scrollPending = 0;

    // Remembers the focused view once it has been touched.
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on a touch of the view that already has focus; a touch on any other view
            // changes nothing here.
            if (TrafficManagerActivity.this.focusedViewId == v.getId()) {
                // scrollPending records which focused view has been touched, so this assignment
                // runs once per focused view until focus moves elsewhere.
                if (TrafficManagerActivity.this.scrollPending != TrafficManagerActivity.this.focusedViewId) {
                    TrafficManagerActivity.this.scrollPending = TrafficManagerActivity.this.focusedViewId;
                    return false;
                }
            }
            // Always returns false, so the touch is never consumed and the view still handles it
            // normally (cursor placement, click).
            return false;
        }
    };

    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click always calls showEditRect, even on the already focused field, which the
            // focus listener alone would skip.
            TrafficManagerActivity.this.showEditRect(v);
        }
    };

    public View.OnFocusChangeListener editFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Skips repeat focus events for the same view, so showEditRect runs once per newly
            // focused field rather than on every focus gain.
            if (hasFocus && focusedViewId != v.getId()) {
                focusedViewId = v.getId();
                showEditRect(v);
            }

        }
    };
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed; returning false for other actions leaves them to
            // the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                HttpUtil.logMessage(logTag, "IME_ACTION_DONE");
                // The keyboard is hidden before the menu, so both close on the same Done press.
                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                hideMenu();
                return true;
            }
            return false;
        }
    };
    /**
     * Called by MyEditText when the keyboard is dismissed by a key, so the menu closes the same
     * way as after Done.
     */
    public MyEditText.KeyHideListener keyHideListener = new MyEditText.KeyHideListener() {
        @Override
        public void onKeyHide(int keyCode, KeyEvent event) {
            HttpUtil.logMessage(logTag, "onKeyHide");
            hideMenu();
        }
    };
    public String currentValue = "";

    public JSONObject contractResponse;
    public JSONArray contractArray, alarmArray;
    public JSONArray allContracts, allContractsJson;
    public JSONArray filteredContractsMain2, sourceContractsMain2, filteredContractsMain3, sourceContractsMain3;
    public JSONArray contractOptions;
}
