/*
 * Runs a traffic screen with four panels that the menu icons switch between. Menu 1 shows the
 * contracts as a table that swipes sideways page by page. Menus 2 to 4 each pick one contract from
 * a filtered list, then start TrafficChartLoader, HistoryChartsLoader or CurrentRecordsLoader for
 * it. For menu 1, loadContracts fetches on a worker thread; then, on the UI thread, it stores the
 * content array, and filterContracts and renderContractPage turn it into table pages inside
 * listScroll. Menus 2 to 4 keep parallel label and id lists whose index 0 is a placeholder, so one
 * index gives both the shown text and the id. showEditRect, resetKeyboardShift and
 * onKeyboardHeightChanged share keyboardShifted, shiftOffset and keyboardHeight, and nearly
 * everything reads views that setupViews looks up, so setupViews must run before initData.
 */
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
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.traffic.DrawerActivity;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.barrier.util.HttpUtil;
import app.traffic.TrafficChartLoader;
import app.traffic.CurrentRecordsLoader;
import app.traffic.HistoryChartsLoader;
import app.traffic.MainTableBuilder;
import app.traffic.SubTableBuilder;
import app.traffic.TrafficContractLoader;
import app.util.log.TextLog;
import app.traffic.core.ui.AnimationUtils;

import com.garrivik.mrtgapp.utils.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

/**
 * Screen for browsing traffic by contract. The contract lists, selected id and current page are
 * public, mutable state shared with the chart loader and drawer code.
 * Contract list screen. It builds the paged contract table in code, opens the contract dialog,
 * switches to the traffic menu pages and reacts to the soft keyboard hiding.
 */
public class TrafficManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {
    /**
     * Tag for most log calls in this class. The Runnables inside renderContractPage read it
     * through the static getLogTag.
     */
    public String logTag = TrafficManagerActivity.class.getSimpleName();
    public File sharedFile;
    public String csvText = "";
    public RelativeLayout contentLayout;
    /**
     * Created in setupViews, which posts its load() to the container. onPause clears its listener,
     * refreshData sets the listener back to this activity, and onDestroy releases it.
     */
    public DataLoader layoutHelper;
    /**
     * The four panels the menu icons switch between are main1Layout, main2Layout, detailPanel
     * (menu 3) and historyPanel (menu 4). bottomLayout holds the menu 2 scroll content, and
     * dialogMainLayout is the body of the contract dialog overlay.
     */
    public RelativeLayout main1Layout, main2Layout, main3Layout, main4Layout, bottomLayout, dialogMainLayout;

    public ImageView dialogCloseImage;
    public TextView dialogTitle;
    /**
     * Rows of the contract dialog. Rows 2 to 5 are held here; rows 1 and 6 are held in
     * contractNoInput and bandwidthInput. Tapping a contract number in the table fills all six.
     */
    public EditText dialogEdit1, dialogEdit2, dialogEdit3, dialogEdit4, dialogEdit5, dialogEdit6;
    /**
     * Menu 1 inputs. Input 1 is held in groupInput instead and input 2 is hidden. Inputs 3 to 5
     * are tap-only pickers for product type, port status and rows per page.
     */
    public MyEditText main1Input1, main1Input2, main1Input3, main1Input4, main1Input5;
    public ImageView main1Arrow1, main1Arrow2, main1Arrow3, main1Arrow4, main1Arrow5;
    public TextView main1PageText;
    public HorizontalScrollView main1ScrollView;
    public RelativeLayout main1ScrollContent;
    /**
     * Rows per table page. renderContractPage overwrites it from main1Input5Key on every render,
     * so the 10 here only holds until the first render.
     */
    public int pageSize = 10;
    /**
     * renderContractPage recomputes totalCount, remainderCount and main1PageCount each time. The
     * menu 1 swipe handler keeps its own state in currentPage, downScrollX and baseScrollPage
     * instead.
     */
    public int totalCount = 0, remainderCount = 0, main1PageCount = 0, main1CurrentPage = 0, main1DownScrollX = 0, main1BaseScrollPage = 0;
    /**
     * Contract number of the row whose search icon was tapped. It is stored just before menu 2 is
     * shown and its contracts start loading.
     */
    public String selectedContractNo = "";
    public int selectedContractIndex = 0;
    public int retryCount = 0;
    public MyEditText main2Input1, main2Input2;
    public ImageView main2Arrow1, main2Arrow2;
    public HorizontalScrollView main2ScrollView;
    public RelativeLayout main2ScrollContent;
    public int columnStep = 1;
    /**
     * Menu 2 swipe state. main2DownScrollX is -1 until the first MOVE of a drag records the start
     * scroll, and main2BaseScrollPage is the whole page that start falls in.
     */
    public int main2TotalCount = 0, main2RemainderCount = 0, main2PageCount = 0, main2DownScrollX = -1, main2BaseScrollPage = 0;
    /**
     * Page shown in the menu 2 pager. It is also the index into contractNames2 and contractIds2,
     * because selectPage uses one index for the label, the id and the scroll position.
     */
    public int main2CurrentPage = 0;
    public MyEditText main3Input1, main3Input2, main3Input3, main3Input4, main3Input5, main3Input6;
    public ImageView main3Arrow1, main3Arrow2, main3Arrow3, main3Arrow4, main3Arrow5, main3Arrow6, main3Arrow7, main3Arrow8;
    public HorizontalScrollView main3ScrollView;
    public RelativeLayout main3ScrollContent;
    public int columnCount = 1;
    /**
     * Menu 3 swipe state, kept by the touch listener of main3ScrollView with the same -1 start
     * marker as menu 2.
     */
    public int main3TotalCount = 0, main3RemainderCount = 0, main3PageCount = 0, main3CurrentPage = 0, main3DownScrollX = -1, main3BaseScrollPage = 0;
    public MyEditText main4Input1, main4Input2, main4Input3, main4Input4, main4Input5, main4Input6;
    public ImageView main4Arrow1, main4Arrow2, main4Arrow3, main4Arrow4, main4Arrow5, main4Arrow6, main4Arrow7, main4Arrow8;
    public HorizontalScrollView main4ScrollView;
    public RelativeLayout main4ScrollContent;
    public int stepCount = 1;
    /**
     * Menu 4 swipe state, used by the touch listener of contentScroll. The start value of -1 means
     * no drag has been recorded yet.
     */
    public int main4TotalCount = 0, main4RemainderCount = 0, main4PageCount = 0, main4CurrentPage = 0, main4DownScrollX = -1, main4BaseScrollPage = 0;

    /**
     * Contract number cells of the latest render. Each renderContractPage swaps in a new list, and
     * the delayed wrap pass rewrites the text of the cells in it.
     */
    public List<TextView> pageTextViews = new ArrayList<>();

    public DatePickerDialog.OnDateSetListener main3StartDateListener, main3EndDateListener;
    public TimePickerDialog.OnTimeSetListener main3StartTimeListener, main3EndTimeListener;
    /**
     * Both calendars start at the time the activity is created, until a date or time listener
     * changes them.
     * The start and end are compared as instants by the search checks; the resets set them to
     * today 00:00:00 and 23:59:59.
     */
    public Calendar main3StartCalendar = Calendar.getInstance(),
            main3CalendarEnd = Calendar.getInstance();
    public DatePickerDialog.OnDateSetListener main4StartDateListener, main4EndDateListener;
    public TimePickerDialog.OnTimeSetListener main4StartTimeListener, main4EndTimeListener;
    /**
     * main4StartCalendar is paired with endCalendarMain4 by the menu 4 pickers and search checks.
     * The clear button and the menu 4 switch both replace them with today 00:00:00 and 23:59:59.
     */
    public Calendar main4StartCalendar = Calendar.getInstance(),
            main4CalendarEnd = Calendar.getInstance();

    public List<String> main1Input3Labels = new ArrayList<>();
    public List<String> main1Input3Values = new ArrayList<>();
    public HashMap<String, String> main1Input3Map = new HashMap<>();
    public List<String> main1Input4Labels = new ArrayList<>();
    public List<String> main1Input4Values = new ArrayList<>();
    public HashMap<String, String> main1Input4Map = new HashMap<>();
    public List<String> main1Input5Labels = new ArrayList<>();
    public List<String> main1Input5Values = new ArrayList<>();
    /**
     * Maps a page-size value to its label. initData fills it from numLines and numLineValues once
     * both lists are complete.
     */
    public HashMap<String, String> main1Input5Map = new HashMap<>();
    public String main1Input3Key = "";
    public String main1Input4Key = "";
    /**
     * Current page size as text: 10, 25, 50 or 100 once initData has run. renderContractPage
     * parses it with Integer.valueOf, so it has to stay a plain number.
     */
    public String main1Input5Key = "";

    public List<String> main2Input2Labels = new ArrayList<>();
    public List<String> main2Input2Values = new ArrayList<>();
    public HashMap<String, String> main2Input2Map = new HashMap<>();
    public String main2Input2Key = "";

    public List<String> main3Input2Labels = new ArrayList<>();
    public List<String> main3Input2Values = new ArrayList<>();
    public HashMap<String, String> main3Input2Map = new HashMap<>();
    /**
     * Position last chosen through selectMain3Input2. 0 is the placeholder entry.
     */
    public int main3Input2Index = 0;

    public List<String> main4Input2Labels = new ArrayList<>();
    public List<String> main4Input2Values = new ArrayList<>();
    public HashMap<String, String> main4Input2Map = new HashMap<>();
    /**
     * Position last chosen through selectMain4Input2. 0 is the placeholder entry of
     * contractNames4.
     */
    public int main4Input2Index = 0;

    /**
     * editFocusListener writes focusedViewId when a bound input gains focus. touchListener copies
     * it into lastTouchedViewId the first time that focused view is touched.
     */
    public int focusedViewId = 0, lastTouchedViewId = 0;

    // Remembers the focused view once it has been touched.
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (TrafficManagerActivity.this.focusedViewId == v.getId()) {
                // lastTouchedViewId records which focused view has been touched, so this assignment
                // runs once per focused view until focus moves elsewhere.
                if (TrafficManagerActivity.this.lastTouchedViewId != TrafficManagerActivity.this.focusedViewId) {
                    TrafficManagerActivity.this.lastTouchedViewId = TrafficManagerActivity.this.focusedViewId;
                    return false;
                }
            }
            // Returning false means the touch is not consumed, so the EditText still places the
            // cursor and takes focus; the listener only watches.
            return false;
        }
    };

    /**
     * A tap on a bound input runs showEditRect again even when focus did not move. After Done or a
     * key-hide has undone the shift, the next tap can move the container above the keyboard again.
     */
    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrafficManagerActivity.this.showEditRect(v);
        }
    };

    public View.OnFocusChangeListener editFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A view that already holds the recorded focus id is skipped. Moving from input A to
            // input B calls showEditRect(B) once; later taps on B reach it through
            // editClickListener.
            if (hasFocus && focusedViewId != v.getId()) {
                focusedViewId = v.getId();
                showEditRect(v);
            }

        }
    };
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any action other than Done returns false, so the editor's default handling of that
            // action stays in place.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                HttpUtil.logMessage(logTag, "IME_ACTION_DONE");
                // The keyboard is hidden and the shift undone on the same Done press.
                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                resetKeyboardShift();
                return true;
            }
            return false;
        }
    };
    /**
     * When the soft keyboard is dismissed from a MyEditText, the shift is undone as well.
     * Called by MyEditText when the keyboard is dismissed by a key, so the container slides back
     * the same way as after Done.
     */
    public MyEditText.KeyHideListener keyHideListener = new MyEditText.KeyHideListener() {
        @Override
        public void onKeyHide(int keyCode, KeyEvent event) {
            HttpUtil.logMessage(logTag, "onKeyHide");
            resetKeyboardShift();
        }
    };

    /**
     * Parsed from the response on the worker thread of loadContracts. Its content array is then
     * read inside the Runnable that runs on the UI thread.
     */
    public JSONObject contractResponse;
    /**
     * contractArray is the full menu 1 list that filterContracts narrows. It stays null until the
     * first response parses.
     */
    public JSONArray contractArray, alarmArray;
    /**
     * The source arrays are the lists that the menu 2 and menu 3 search buttons filter. Each
     * filtered array starts with a placeholder object of id 0, so its entry i matches entry i of
     * contractNames2 or contractNames3.
     */
    public JSONArray filteredContractsMain2, sourceContractsMain2, filteredContractsMain3, sourceContractsMain3;
    /**
     * Menu 4's filtered contract objects, built by buildContractOptions. Index 0 holds the same
     * placeholder as contractNames4 and main4Input2Values.
     */
    public JSONArray contractOptions;
    public JSONArray records;
  // Sample contract port list in the server's paged JSON format.
  public String contractPortsJson = "{\"content\":[\n" +
                "{\"contractNo\":\"ELL-09070100000\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"100M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias0\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42501},\n" +
                "{\"contractNo\":\"ELL-09070100001\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"101M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\":false,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42502},\n" +
                "{\"contractNo\":\"ELL-09070100002\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"102M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias2\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42503},\n" +
                "{\"contractNo\":\"ELL-09070100003\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"103M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias3\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42504},\n" +
                "{\"contractNo\":\"ELL-09070100004\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"104M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias4\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\":false,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42505},\n" +
                "{\"contractNo\":\"ELL-09070100005\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"105M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias5\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42506},\n" +
                "{\"contractNo\":\"ELL-09070100006\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"106M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias6\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42507},\n" +
                "{\"contractNo\":\"ELL-09070100007\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"107M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias7\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\":false,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42508},\n" +
                "{\"contractNo\":\"ELL-09070100008\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"108M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias8\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42509},\n" +
                "{\"contractNo\":\"ELL-09070100009\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"109M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias9\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42510},\n" +
                "{\"contractNo\":\"ELL-09070100010\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"110M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias10\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\":false,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42511},\n" +
                "{\"contractNo\":\"ELL-09070100011\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"111M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias11\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42512},\n" +
                "{\"contractNo\":\"ELL-09070100012\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"112M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias12\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42513},\n" +
                "{\"contractNo\":\"ELL-09070100013\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"113M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias13\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\":false,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42514},\n" +
                "{\"contractNo\":\"ELL-09070100014\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(566135632) 65 days, 12:35:56.32\",\"portTrafficMrtgTime\":\"2019/11/04 13:55:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"114M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例企業(股)公司-中區營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"contractAlias14\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42515}\n" +
                "],\"totalElements\": 1,\"totalPages\": 1,\"last\": true,\"numberOfElements\": 1,\"first\": true,\"sort\":[{\"direction\":\"ASC\",\"property\":\"contractNo\",\"ignoreCase\": false,\"nullHandling\":\"NATIVE\",\"ascending\": true,\"descending\":false}],\"size\":1000,\"number\":0}\n";
    // Contract list as a JSON array string.
    public String contractsJson = "[\n" +
            "{\"contractNo\":\"ELL-09070100000\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42501},\n" +
            "{\"contractNo\":\"ELL-09070100001\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42502},\n" +
            "{\"contractNo\":\"ELL-09070100002\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42503},\n" +
            "{\"contractNo\":\"ELL-09070100003\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42504},\n" +
            "{\"contractNo\":\"ELL-09070100004\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42505},\n" +
            "{\"contractNo\":\"ELL-09070100005\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42506},\n" +
            "{\"contractNo\":\"ELL-09070100006\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42507},\n" +
            "{\"contractNo\":\"ELL-09070100007\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42508},\n" +
            "{\"contractNo\":\"ELL-09070100008\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42509},\n" +
            "{\"contractNo\":\"ELL-09070100009\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42510},\n" +
            "{\"contractNo\":\"ELL-09070100010\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42511},\n" +
            "{\"contractNo\":\"ELL-09070100011\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42512},\n" +
            "{\"contractNo\":\"ELL-09070100012\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42513},\n" +
            "{\"contractNo\":\"ELL-09070100013\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42514},\n" +
            "{\"contractNo\":\"ELL-09070100014\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"陳大文\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"Example Corp-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42515}\n" +
            "]\n";

    // Sample responses for the contract detail, chart and record endpoints
    public String sampleDetailJson = "{\"id\": 4250,\"contractType\":\"endpoint\",\"contractNo\":\"ELL-09070100003\",\"equipmentPortId\": 30947,\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(635253662) 73 days, 12:35:36.62\",\"portTrafficMrtgTime\":\"2019/11/12 09:50:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例(股)公司-中區營運中心-(4)\",\"sales\":null,\"charts\": [\n" +
            "{\"chartTitle\":\"每日 圖表 (5 分鐘 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAANSUhEU==\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"360.3 kb/秒 (0.4%)\",\"trafficInAverage\":\"8880.0 b/秒 (0.0%)\",\"trafficInCurrent\":\"2368.0 b/秒 (0.0%)\",\"trafficOutMax\":\"378.2 kb/秒 (0.4%)\",\"trafficOutAverage\":\"8968.0 b/秒 (0.0%)\",\"trafficOutCurrent\":\"4224.0 b/秒 (0.0%)\"},\n" +
            "{\"chartTitle\":\"每週 圖表 (30 分鐘 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"256.4 kb/秒 (0.3%)\",\"trafficInAverage\":\"9000.0 b/秒 (0.0%)\",\"trafficInCurrent\":\"1984.0 b/秒 (0.0%)\",\"trafficOutMax\":\"166.4 kb/秒 (0.2%)\",\"trafficOutAverage\":\"10.8 kb/秒 (0.0%)\",\"trafficOutCurrent\":\"7936.0 b/秒 (0.0%)\"},\n" +
            "{\"chartTitle\":\"每月 圖表 (2 小時 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"538.3 kb/秒 (0.5%)\",\"trafficInAverage\":\"19.0 kb/秒 (0.0%)\",\"trafficInCurrent\":\"1984.0 b/秒 (0.0%)\",\"trafficOutMax\":\"498.3 kb/秒 (0.5%)\",\"trafficOutAverage\":\"19.2 kb/秒 (0.0%)\",\"trafficOutCurrent\":\"6384.0 b/秒 (0.0%)\"},\n" +
            "{\"chartTitle\":\"每年 圖表 (1 天 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"259.6 kb/秒 (0.3%)\",\"trafficInAverage\":\"8960.0 b/秒 (0.0%)\",\"trafficInCurrent\":\"4976.0 b/秒 (0.0%)\",\"trafficOutMax\":\"530.4 kb/秒 (0.5%)\",\"trafficOutAverage\":\"10.9 kb/秒 (0.0%)\",\"trafficOutCurrent\":\"6560.0 b/秒 (0.0%)\"}\n" +
            "],\"contact\":\"王小明 --- 王小明\"}\n";

    /**
     * Chart list in the same shape as the charts array inside sampleDetailJson. Here the
     * current-value caption and the two current-traffic fields are null.
     */
    public String sampleChartsJson = "[{\"chartTitle\":\"每日 圖表 (5 分鐘 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\": null,\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"91.71 k (917.12m%)\",\"trafficInAverage\":\"8.51 k (85.15m%)\",\"trafficInCurrent\": null,\"trafficOutMax\":\"85.67 k (856.72 m%)\",\"trafficOutAverage\":\"8.30 k (82.98 m%)\",\"trafficOutCurrent\": null}]";

    /**
     * Sample record list. Each entry has recordTime as yyyy/MM/dd HH:mm:ss text and integer
     * averageIn and averageOut values.
     */
    public String sampleRecordsJson = "[\n" +
            "{\"recordTime\":\"2019/11/12 00:00:00\",\"averageIn\": 2152,\"averageOut\": 3968},\n" +
            "{\"recordTime\":\"2019/11/12 00:05:00\",\"averageIn\": 2048,\"averageOut\": 3784},\n" +
            "{\"recordTime\":\"2019/11/12 00:10:00\",\"averageIn\": 2111,\"averageOut\": 3811},\n" +
            "{\"recordTime\":\"2019/11/12 00:11:00\",\"averageIn\": 2112,\"averageOut\": 3812},\n" +
            "{\"recordTime\":\"2019/11/12 00:12:00\",\"averageIn\": 2113,\"averageOut\": 3813},\n" +
            "{\"recordTime\":\"2019/11/12 00:13:00\",\"averageIn\": 2114,\"averageOut\": 3814},\n" +
            "{\"recordTime\":\"2019/11/12 00:14:00\",\"averageIn\": 2115,\"averageOut\": 3815},\n" +
            "{\"recordTime\":\"2019/11/12 00:15:00\",\"averageIn\": 2116,\"averageOut\": 3816},\n" +
            "{\"recordTime\":\"2019/11/12 00:16:00\",\"averageIn\": 2117,\"averageOut\": 3817},\n" +
            "{\"recordTime\":\"2019/11/12 00:17:00\",\"averageIn\": 2118,\"averageOut\": 3818},\n" +
            "{\"recordTime\":\"2019/11/12 00:18:00\",\"averageIn\": 2119,\"averageOut\": 3819},\n" +
            "{\"recordTime\":\"2019/11/12 00:19:00\",\"averageIn\": 2120,\"averageOut\": 3820},\n" +
            "{\"recordTime\":\"2019/11/12 00:20:00\",\"averageIn\": 2121,\"averageOut\": 3821},\n" +
            "{\"recordTime\":\"2019/11/12 00:21:00\",\"averageIn\": 2122,\"averageOut\": 3822}\n" +
            "]\n";


    /**
     * Opens the system share chooser for a file. The MIME type comes from the file's extension,
     * and the file itself is passed as a content URI from the app's FileProvider.
     */
    public void shareFile(File file) {
        String shareFileName = file.getName();
        try {
            // The name is URL-encoded before the extension lookup, and + is turned into %20 so a
            // space is encoded the way a URL path expects. If encoding throws, the catch leaves
            // the raw file name in place.
            shareFileName = URLEncoder.encode(shareFileName, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        // The extension is lower-cased, so report.CSV is shared as text/plain. Any extension other
        // than txt, log, csv, jpeg, jpg or png leaves the intent type unset.
        String extension = MimeTypeMap.getFileExtensionFromUrl(shareFileName).toLowerCase();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.equals(extension, "txt") ||
                TextUtils.equals(extension, "log") ||
                TextUtils.equals(extension, "csv"))
            shareIntent.setType("text/plain");
        else if (TextUtils.equals(extension, "jpeg") ||
                TextUtils.equals(extension, "jpg"))
            shareIntent.setType("image/jpeg");
        else if (TextUtils.equals(extension, "png"))
            shareIntent.setType("image/png");

        // The authority must match a FileProvider declared in the manifest. getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri contentUri = FileProvider.getUriForFile(this, "com.garrivik.mrtgapp.fileprovider",
                file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // The chooser title comes from the share_txt string resource.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_txt)));

    }

    /**
     * Shows one contract in the menu 2 pager. It sets the input to that contract's label and
     * currentValue to its id, scrolls the pager to that page, and starts TrafficChartLoader for
     * any index above 0.
     */
    public void selectPage(int page) {
        String[] names = contractNames2.toArray(new String[0]);
        // page must be a valid index into contractNames2, or the array access throws. contractIds2
        // is read at the same index, so both lists must have the same length.
        main2Input2.setText(names[page]);
        currentValue = contractIds2.get(page);

        main2CurrentPage = page;
        // Each page is one device width wide. On a 1080-pixel screen, page 2 scrolls to x = 2160.
        main2ScrollView.scrollTo(Math.round(page * HttpUtil.deviceWidth), 0);
        // Index 0 is the placeholder entry, so choosing it loads nothing and shows no progress.
        if (main2CurrentPage > 0) {
            showProgress(true);
            TrafficChartLoader trafficChartLoader = new TrafficChartLoader(this);
            trafficChartLoader.start();
        }

    }

    public int tablePage = 0;
    public int clickOnSideMenu = 0;
    /**
     * Panel for menu 3, looked up from main3RelativeLayout.
     */
    public RelativeLayout detailPanel;
    /**
     * Panel for menu 4, looked up from main4RelativeLayout.
     */
    public RelativeLayout historyPanel;

    /**
     * Menu icons. The drawable ending in _s marks the selected one, and every menu switch sets all
     * four drawables so exactly one is marked.
     */
    public ImageView menuIcon1;
    public ImageView menuIcon2;
    public ImageView menuIcon3;
    public ImageView menuIcon4;
    public ImageView extraIcon;
    public ImageView main2SearchButton;


    //Main1
    public MyEditText groupInput;
    public JSONArray main1DataJson;
    public List<String> groupNames = new ArrayList<String>();
    public String selectedGroupId = "";

    //Main2
    public MyEditText contractSearchInput;
    /**
     * Menu 1 rows after filtering, rebuilt by filterContracts. renderContractPage and the row
     * click handlers index into it by absolute position.
     */
    public JSONArray filteredContractsMain1;
  
    //Main4
    public JSONArray main4ContractsJson;

    /**
     * Handles every view that registered this activity as its click listener: the menu icons,
     * search and clear buttons, the tap-only picker inputs and the dialog close icon. It
     * dispatches on the view id.
     */
    @Override
    public void onClick(View view) {

        HttpUtil.logMessage(logTag, "onClick onClick onClick");
        // handleMenuClick comes from DrawerActivity. When it returns true the click counts as
        // handled and nothing below runs.
        if (handleMenuClick(view)) {
            return;
        }

        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_main1search: {
                HttpUtil.logMessage(logTag, "btn_main1search");
                // Filtering runs before rendering because renderContractPage reads
                // filteredContractsMain1.
                filterContracts();
                renderContractPage();

                break;
            }
          
            case R.id.btn_main2search: {
                HttpUtil.logMessage(logTag, "btn_main2search");

                // New arrays and lists replace the old ones, so nothing from an earlier search
                // stays in the picker.
                filteredContractsMain2 = new JSONArray();

                try {
                    //清空Main2
                    contractNames2 = new ArrayList<String>();     // spinner 可選項目（顯示給使用者看的）
                    contractIds2 = new ArrayList<String>();       // spinner 可選項目（對應的 id）
                    contractNoById2 = new HashMap<String, String>(); // 對應 ID(id) 與 合約編號(contractNo) 的資料
                    // Index 0 is the placeholder label with an empty id, put into all three
                    // structures so they stay aligned.
                    contractNames2.add("請選擇");
                    contractIds2.add("");
                    contractNoById2.put("", "請選擇");
    
                    // A placeholder object with id 0 goes first, which keeps
                    // filteredContractsMain2 index-aligned with contractNames2 and contractIds2.
                    JSONObject filteredContractsMain2Init = new JSONObject();
                    filteredContractsMain2Init.put("id", 0);
                    filteredContractsMain2Init.put("contractType", "");
                    filteredContractsMain2Init.put("contractNo", "請選擇");
                    filteredContractsMain2.put(filteredContractsMain2Init);
    
                    //處理資料
                    for (int j = 0; j < sourceContractsMain2.length(); j++) {
                        JSONObject contractsJson = sourceContractsMain2.getJSONObject(j);

                        Boolean condition = false;
                        {
      
                            // The text is read again for each contract. An empty input lets every
                            // contract through.
                            String input = contractSearchInput.getText().toString();
                            if (!input.equalsIgnoreCase("")) {
        
                                String contractNo = contractsJson.getString("contractNo");
                                String contractAlias = contractsJson.getString("contractAlias");
        
                                // This is a plain case-sensitive substring test: input 100 keeps
                                // any contract whose number or alias contains 100 anywhere.
                                if (contractNo.indexOf(input) >= 0 || contractAlias.indexOf(input) >= 0) {
                                    condition = true;
                                }
                            } else {
                                condition = true;
                            }
                        }

                        if (condition) {
                            // The numeric id becomes a String, so contractIds2 and the keys of
                            // contractNoById2 are text ids.
                            String id = "" + contractsJson.getInt("id");
                            String contractNo = contractsJson.getString("contractNo");
                            String contractAlias = contractsJson.getString("contractAlias");  // 商業名稱（可能為空）

                            // 處理顯示用名稱
                            if (contractAlias.isEmpty()) {
                                // The label is the contract number alone when the alias is empty,
                                // and number(alias) otherwise.
                                contractNames2.add(contractNo);
                            } else {
                                contractNames2.add(contractNo + "(" + contractAlias + ")");
                            }

                            contractIds2.add(id); // 控制項回傳值是 id
                            contractNoById2.put(id, contractNo);

                            // The matching object is added at the same position as its label and
                            // id.
                            filteredContractsMain2.put(contractsJson);

                        }
                    }
                } catch (Exception e) {
                    String logTagE = logTag;
                    TextLog.logException(e, TextLog.newBuilder("Exception:"), logTagE);
                }

                // This click runs on the UI thread, where runOnUiThread executes MainTableBuilder
                // at once. The pager content therefore exists before selectPage(0) scrolls to the
                // placeholder page.
                runOnUiThread(new MainTableBuilder(this));
                selectPage(0);

                break;
            }
          
            case R.id.btn_main3search: {
              HttpUtil.logMessage(logTag, "btn_main3search");

              // Same filtering as the menu 2 search, but it reads main3Input1 and fills
              // contractNames3, contractIds3, contractNoById3 and filteredContractsMain3.
              filteredContractsMain3 = new JSONArray();

              try {
                  //清空Main3
                  contractNames3 = new ArrayList<String>();     // spinner 可選項目（顯示給使用者看的）
                  contractIds3 = new ArrayList<String>();       // spinner 可選項目（對應的 id）
                  contractNoById3 = new HashMap<String, String>(); // 對應 ID(id) 與 合約編號(contractNo) 的資料
                  contractNames3.add("請選擇");
                  contractIds3.add("");
                  contractNoById3.put("", "請選擇");
  
                  JSONObject filteredContractsMain3Init = new JSONObject();
                  filteredContractsMain3Init.put("id", 0);
                  filteredContractsMain3Init.put("contractType", "");
                  filteredContractsMain3Init.put("contractNo", "請選擇");
                  filteredContractsMain3.put(filteredContractsMain3Init);
  
                  //處理資料
                  for (int j = 0; j < sourceContractsMain3.length(); j++) {
                      JSONObject contractsJson = sourceContractsMain3.getJSONObject(j);

                      Boolean condition = false;
                      {

                          String input = main3Input1.getText().toString();
                          if (!input.equalsIgnoreCase("")) {

                              String contractNo = contractsJson.getString("contractNo");
                              String contractAlias = contractsJson.getString("contractAlias");

                              if (contractNo.indexOf(input) >= 0 || contractAlias.indexOf(input) >= 0) {
                                  condition = true;
                              }
                          } else {
                              condition = true;
                          }
                      }

                      if (condition) {
                          String id = "" + contractsJson.getInt("id");
                          String contractNo = contractsJson.getString("contractNo");
                          String contractAlias = contractsJson.getString("contractAlias");  // 商業名稱（可能為空）

                          // 處理顯示用名稱
                          if (contractAlias.isEmpty()) {
                              contractNames3.add(contractNo);
                          } else {
                              contractNames3.add(contractNo + "(" + contractAlias + ")");
                          }

                          contractIds3.add(id); // 控制項回傳值是 id
                          contractNoById3.put(id, contractNo);

                          filteredContractsMain3.put(contractsJson);

                      }
                  }
              } catch (Exception e) {
                  String logTagE = logTag;
                  TextLog.logException(e, TextLog.newBuilder("Exception:"), logTagE);
              }

              // SubTableBuilder also runs at once here. selectMain3Input2(0) then resets the
              // choice to the placeholder, since the old index may point at a different contract
              // now.
              runOnUiThread(new SubTableBuilder(this));
              selectMain3Input2(0);

              break;
            }
            case R.id.btn_main3_bottom_clear: {
                HttpUtil.logMessage(logTag, "btn_main3_bottom_clear");

                // Only the filter text and the choice are reset. contractNames3 keeps the list
                // from the last search.
                main3Input1.setText(""); //合約
                selectMain3Input2(0);

                //清空時間
                main3StartCalendar = Calendar.getInstance();
                // New Calendar objects replace the old ones. The date and time listeners read
                // these fields by name, so they work on the new objects from here on.
                endCalendarMain3 = Calendar.getInstance();
                //清空成 00:00
                main3StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                main3StartCalendar.set(Calendar.MINUTE, 0);
                main3StartCalendar.set(Calendar.SECOND, 0);
                //清空成 23:59
                endCalendarMain3.set(Calendar.HOUR_OF_DAY, 23);
                // The seconds are set as well, giving a range from today 00:00:00 to 23:59:59.
                endCalendarMain3.set(Calendar.MINUTE, 59);
                endCalendarMain3.set(Calendar.SECOND, 59);

                // The inputs are set to match the calendars: today's date, 00:00 and 23:59.
                main3Input3.setText(getTodayDate());
                main3Input4.setText("00:00");
                main3EndDateInput.setText(getTodayDate());
                main3EndTimeInput.setText("23:59");
              
                break;
            }
          
            case R.id.btn_main3_bottom_search: {

                HttpUtil.logMessage(logTag, "btn_main3_bottom_search");

                // A menu 3 search is refused while the picker shows the placeholder. The check is
                // on the input's text, not on main3Input2Key.
                String a1 = main3ContractInput.getText().toString();
                if(a1.equalsIgnoreCase("請選擇")) {
                    Toast.makeText(context, "請選擇合約編號", Toast.LENGTH_LONG).show();
                }
                else if (endCalendarMain3.before(main3StartCalendar)) {

                    // 顯示提示訊息
                    Toast.makeText(context, "查詢的結束日期必須大於起始日期", Toast.LENGTH_LONG).show();
                }
                else {
                    // The age check measures only the start instant against now. The end has
                    // already been checked not to come before the start.
                    Date currentDate = Calendar.getInstance().getTime();
                    Date checkDate = main3StartCalendar.getTime();

                    long diffInMillis = currentDate.getTime() - checkDate.getTime();
                    // Integer division truncates. A start 397 days and 23 hours ago gives 397 and
                    // is accepted; 398 days gives 398 and is refused. 1000 * 60 * 60 * 24 is
                    // 86,400,000, which fits in an int.
                    long diffInDays = diffInMillis / (1000 * 60 * 60 * 24);

                    if (diffInDays > 397) {
                        // 顯示提示訊息
                        Toast.makeText(context, "最多只能查詢一年內的歷史資料", Toast.LENGTH_LONG).show();
                    } else {
                        // The progress indicator is shown before HistoryChartsLoader starts.
                        showProgress(true);
                        new HistoryChartsLoader(this).start();
                    }
                }

                break;
            }
            case R.id.btn_main4search: { // menu4
                HttpUtil.logMessage(logTag, "btn_main4search");

                // Rebuilds contractNames4, main4Input2Values, main4Input2Map and contractOptions
                // from allContracts, using the text in contractInput as the filter.
                buildContractOptions(); //更新清單

                // Goes back to the placeholder, because the old index may now point at a different
                // contract.
                selectMain4Input2(0); //回到第一項

                break;
            }
            case R.id.btn_main4_bottom_clear: {
                HttpUtil.logMessage(logTag, "btn_main4_bottom_clear");

                // The option list from the last search stays as it is; only the filter text and
                // the choice are reset.
                contractInput.setText("");
                selectMain4Input2(0); // 重新選擇合約編號

                //清空時間
                main4StartCalendar = Calendar.getInstance();
                // As in menu 3, new calendars replace the old ones and are set to today 00:00:00
                // and 23:59:59.
                endCalendarMain4 = Calendar.getInstance();
                //清空成 00:00
                main4StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                main4StartCalendar.set(Calendar.MINUTE, 0);
                main4StartCalendar.set(Calendar.SECOND, 0);
                //清空成 23:59
                endCalendarMain4.set(Calendar.HOUR_OF_DAY, 23);
                endCalendarMain4.set(Calendar.MINUTE, 59);
                endCalendarMain4.set(Calendar.SECOND, 59);

                //時間
                main4Input3.setText(getTodayDate());
                main4Input4.setText("00:00");
                main4EndDateInput.setText(getTodayDate());
                main4EndTimeInput.setText("23:59");

                break;
            }
            case R.id.btn_main4_bottom_search: {
                HttpUtil.logMessage(logTag, "btn_main4_bottom_search");

                // Same placeholder and start-before-end checks as menu 3, then a 32-day limit on
                // the start instead of 397 days.
                if (main4ContractInput.getText().toString().equalsIgnoreCase("請選擇")) {
                    Toast.makeText(context, "請選擇合約編號", Toast.LENGTH_LONG).show();
                } else if (endCalendarMain4.before(main4StartCalendar)) {
                    // 顯示提示訊息
                    Toast.makeText(context, "查詢的結束日期必須大於起始日期", Toast.LENGTH_LONG).show();
                } else {
                    // A start 32 days and some hours ago gives 32 and is accepted; 33 whole days
                    // gives 33 and is refused. 1000L makes the product a long.
                    long daysInOneMonth = 32; // 最多允許查詢一個月內的資料

                    // 獲取當前時間
                    Date currentDate = Calendar.getInstance().getTime();

                    // 計算 `main4StartCalendar` 與當前時間的差距（以毫秒為單位）
                    long diffInMillis = currentDate.getTime() - main4StartCalendar.getTime().getTime();

                    // 轉換為天數
                    long diffInDays = diffInMillis / (1000L * 60 * 60 * 24);

                    // 檢查時間差距是否超過 32 天
                    if (diffInDays > daysInOneMonth) {
                        // 顯示提示訊息
                        Toast.makeText(context, "最多只能查詢一個月內的紀錄", Toast.LENGTH_LONG).show();
                    } else {
                        showProgress(true);
                        // CurrentRecordsLoader starts with the progress indicator already shown.
                        new CurrentRecordsLoader(this).start();
                    }
                }

                break;
            }
            case R.id.img_dialog_close:
                HttpUtil.logMessage(logTag, "img_dialog_close");
                // Only the overlay is hidden. The dialog fields keep the last contract's values
                // until the next row tap fills them again.
                dialogLayout.setVisibility(View.GONE);
                break;
            //MAIN1
            case R.id.et_main1input2: {
                // This input is hidden in setupViews, so a click on it only logs.
                HttpUtil.logMessage(logTag, "et_main1input2");
                break;
            }
            case R.id.et_main1input3: {
                HttpUtil.logMessage(logTag, "et_main1input3");

                // The keyboard is hidden and any shift undone before the list dialog opens, so the
                // container is back in place under the dialog.
                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                resetKeyboardShift();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("請選擇");
                    // The dialog index equals the position in typeLabels, which selectMain1Input3
                    // uses to set key0 before it is logged.
                    builder.setItems(typeLabels.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectMain1Input3(which);
                                dialog.dismiss();
                                String logTagE = logTag;
                                TextLog.logBuilderMessage(TextLog.newBuilder("select_group_id:"), key0, logTagE);
                                // The free-text filter is cleared before the reload, so the new
                                // type's list is not narrowed by old text.
                                groupInput.setText("");
                                // A new product type needs a new request, because key0 is part of
                                // the search URL.
                                loadContracts();
                            }
                        });
                    builder.show();
                } catch (Exception e) {
                    // 忽略錯誤
                }
                break;
            }
            case R.id.et_main1input4: {
                HttpUtil.logMessage(logTag, "et_main1input4");

                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                resetKeyboardShift();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("請選擇");
                    builder.setItems(arrowLabels.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The status choice is applied locally: key1 changes, then the
                                // current contractArray is filtered and drawn again without a
                                // network call.
                                selectMain1Input4(which);
                                dialog.dismiss();
                                String logTagE = logTag;
                                TextLog.logBuilderMessage(TextLog.newBuilder("select_portUpdownStatus_id:"), key1, logTagE);
                                filterContracts();
                                renderContractPage();
                            }
                        });
                    builder.show();
                } catch (Exception e) {
                    // 忽略錯誤
                }
                break;
            }
            case R.id.et_main1input5: {
                HttpUtil.logMessage(logTag, "et_main1input5");

                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                resetKeyboardShift();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("請選擇");
                    builder.setItems(numLines.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A page-size change only redraws. The filtered list is reused,
                                // and the page text starts again at page 1 of the new count.
                                selectMain1Input5(which);
                                dialog.dismiss();
                                String logTagE = logTag;
                                TextLog.logBuilderMessage(TextLog.newBuilder("select_size_id:"), main1Input5Key, logTagE);
                                renderContractPage();
                            }
                        });
                    builder.show();
                } catch (Exception e) {
                    // 忽略錯誤
                }
                break;
            }
          
            //MAIN2
          case R.id.et_main2input2: {
            HttpUtil.logMessage(logTag, "et_main2input2");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            try {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("請選擇");
              
              // The labels are copied out of contractNames2 when the dialog opens.
              String[] mainsItemKey = contractNames2.toArray(new String[0]);
              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,
                R.layout.my_simple_list_item_single_choice,
                mainsItemKey);

              // A checked item of -1 means no row starts checked. A tap selects the row and closes
              // the dialog at once.
              builder.setSingleChoiceItems(
                spinnerArrayAdapter,
                -1,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                                      // which is the row position, equal to the index in
                                      // contractNames2, so it maps straight to a pager page.
                                      selectPage(which);
                                      dialog.dismiss();
                    String logTagE = logTag;
                    TextLog.logBuilderMessage(TextLog.newBuilder("select_contractno_id2:"), currentValue, logTagE);
                  }
                });
              builder.show();
            } catch (Exception e) {
              // 忽略錯誤
            }
            break;
          }

          //MAIN3
          case R.id.et_main3input2: {
            HttpUtil.logMessage(logTag, "et_main3input2");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();
            try {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("請選擇");
              
              String[] mainsItemKey = contractNames3.toArray(new String[0]);
              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,
                R.layout.my_simple_list_item_single_choice,
                mainsItemKey);

              builder.setSingleChoiceItems(
                spinnerArrayAdapter,
                -1,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                                      // selectMain3Input2 only records the choice. Nothing loads
                                      // until the bottom search button is pressed.
                                      selectMain3Input2(which);
                                      dialog.dismiss();

                    String logTagE = logTag;
                    TextLog.logBuilderMessage(TextLog.newBuilder("select_contractno_id3:"), main3Input2Key, logTagE);
                  }
                });
              builder.show();
            } catch (Exception e) {
              // 忽略錯誤
            }
            break;
          }
          case R.id.et_main3input3: { // ✅ 開始日期
            HttpUtil.logMessage(logTag, "et_main3input3");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            // The picker opens on the current start date and cannot go past today.
            // main3DateListener1 receives the result.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, main3DateListener1,
              main3StartCalendar.get(Calendar.YEAR),
              main3StartCalendar.get(Calendar.MONTH),
              main3StartCalendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            return;

          }
          case R.id.et_main3input4: { // ✅ 開始時間
            HttpUtil.logMessage(logTag, "et_main3input4");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            // The picker opens at the start calendar's hour and minute in 24-hour mode, and
            // main3TimeListener1 receives the result.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, main3TimeListener1,
              main3StartCalendar.get(Calendar.HOUR_OF_DAY),
              main3StartCalendar.get(Calendar.MINUTE),
              true
            );
            timePickerDialog.show();
            return;

          }
          case R.id.et_main3input5: { // ✅ 結束日期
            HttpUtil.logMessage(logTag, "et_main3input5");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            // The end-date picker opens on endCalendarMain3, is capped at today, and reports to
            // endDateListener3.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, endDateListener3,
              endCalendarMain3.get(Calendar.YEAR),
              endCalendarMain3.get(Calendar.MONTH),
              endCalendarMain3.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            return;
          }
          case R.id.et_main3input6: { // ✅ 結束時間
            HttpUtil.logMessage(logTag, "et_main3input6");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            // The end-time picker for menu 3 reports to timeSetListener.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeSetListener,
              endCalendarMain3.get(Calendar.HOUR_OF_DAY),
              endCalendarMain3.get(Calendar.MINUTE),
              true
            );
            timePickerDialog.show();
            return;
          }
          //MAIN4
          case R.id.et_main4input2: {
            HttpUtil.logMessage(logTag, "et_main4input2");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            try {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("請選擇");
              
              // Menu 4 labels come from contractNames4, which buildContractOptions builds together
              // with main4Input2Values.
              String[] mainsItemKey = contractNames4.toArray(new String[0]);
              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,
                R.layout.my_simple_list_item_single_choice,
                mainsItemKey);

              builder.setSingleChoiceItems(
                spinnerArrayAdapter,
                -1,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                                      selectMain4Input2(which);
                                      dialog.dismiss();

                    String logTagE = logTag;
                    TextLog.logBuilderMessage(TextLog.newBuilder("select_contractno_id4:"), main4Input2Key, logTagE);
                  }
                });
              builder.show();
            } catch (Exception e) {
              // 忽略錯誤
            }
            break;
          }
          case R.id.et_main4input3: { // ✅ 開始日期
            HttpUtil.logMessage(logTag, "et_main4input3");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            // Menu 4's start-date picker reports to main4DateListener1 and has the same cap at
            // today.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, main4DateListener1,
              main4StartCalendar.get(Calendar.YEAR),
              main4StartCalendar.get(Calendar.MONTH),
              main4StartCalendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            return;

          }
          case R.id.et_main4input4: { // ✅ 開始時間
            HttpUtil.logMessage(logTag, "et_main4input4");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            TimePickerDialog startTimePickerDialog = new TimePickerDialog(this, main4TimeListener1,
              main4StartCalendar.get(Calendar.HOUR_OF_DAY),
              main4StartCalendar.get(Calendar.MINUTE),
              true
            );
            startTimePickerDialog.show();
            return;

          }
          case R.id.et_main4input5: { // ✅ 結束日期
            HttpUtil.logMessage(logTag, "et_main4input5");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            DatePickerDialog endDatePickerDialog = new DatePickerDialog(this, endDateListener4,
              endCalendarMain4.get(Calendar.YEAR),
              endCalendarMain4.get(Calendar.MONTH),
              endCalendarMain4.get(Calendar.DAY_OF_MONTH)
            );
            endDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            endDatePickerDialog.show();
            return;

          }
          case R.id.et_main4input6: { // ✅ 結束時間
            HttpUtil.logMessage(logTag, "et_main4input6");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            TimePickerDialog endTimePickerDialog = new TimePickerDialog(this, endTimeListener4,
              endCalendarMain4.get(Calendar.HOUR_OF_DAY),
              endCalendarMain4.get(Calendar.MINUTE),
              true
            );
            endTimePickerDialog.show();
            return;

          }

          case R.id.traffic_menu1: {
            HttpUtil.logMessage(logTag, "traffic_menu1");
            // Each menu case sets its own icon to the _s drawable and the other three to their
            // plain drawables.
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1_s));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
            // Only one of the four panels is left visible.
            main1Layout.setVisibility(View.VISIBLE);

            main2Layout.setVisibility(View.GONE);
            detailPanel.setVisibility(View.GONE);
            historyPanel.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            groupInput.setText("");
            // Menu 1 fetches again with the current key0, after clearing the text filter.
            loadContracts();
            break;
          }
          case R.id.traffic_menu2: {
            HttpUtil.logMessage(logTag, "traffic_menu2");
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2_s));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
            main1Layout.setVisibility(View.GONE);
            main2Layout.setVisibility(View.VISIBLE);
            detailPanel.setVisibility(View.GONE);
            historyPanel.setVisibility(View.GONE);

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            contractSearchInput.setText("");
            showProgress(true);
            // The tag passed to TrafficContractLoader names the menu that asked for contracts.
            // Menus 3 and 4 pass their own tags.
            new TrafficContractLoader(this, "traffic_menu2").start();

            break;
          }
          case R.id.traffic_menu3: {
            HttpUtil.logMessage(logTag, "traffic_menu3");
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3_s));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
            main1Layout.setVisibility(View.GONE);
            main2Layout.setVisibility(View.GONE);
            detailPanel.setVisibility(View.VISIBLE);
            historyPanel.setVisibility(View.GONE);

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            // Opening menu 3 clears its filter text before the contracts load. The picker choice
            // itself is left as it was.
            main3Input1.setText(""); //合約

            //清空時間
            main3StartCalendar = Calendar.getInstance();
            // The menu 3 range is rebuilt from new calendars: today 00:00:00 to 23:59:59, the same
            // as the clear button.
            endCalendarMain3 = Calendar.getInstance();
            //清空成 00:00
            main3StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
            main3StartCalendar.set(Calendar.MINUTE, 0);
            main3StartCalendar.set(Calendar.SECOND, 0);
            //清空成 23:59
            endCalendarMain3.set(Calendar.HOUR_OF_DAY, 23);
            endCalendarMain3.set(Calendar.MINUTE, 59);
            endCalendarMain3.set(Calendar.SECOND, 59);

            main3Input3.setText(getTodayDate());
            main3Input4.setText("00:00");
            main3EndDateInput.setText(getTodayDate());
            main3EndTimeInput.setText("23:59");
          
            showProgress(true);
            new TrafficContractLoader(this, "traffic_menu3").start();

            break;
          }
          case R.id.traffic_menu4: {
            HttpUtil.logMessage(logTag, "traffic_menu4");
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4_s));
            main1Layout.setVisibility(View.GONE);
            main2Layout.setVisibility(View.GONE);
            detailPanel.setVisibility(View.GONE);
            historyPanel.setVisibility(View.VISIBLE);

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            resetKeyboardShift();

            // Menu 4 resets its filter text and date range the same way before loading its
            // contracts.
            contractInput.setText("");

            //清空時間
            main4StartCalendar = Calendar.getInstance();
            endCalendarMain4 = Calendar.getInstance();
            //清空成 00:00
            main4StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
            main4StartCalendar.set(Calendar.MINUTE, 0);
            main4StartCalendar.set(Calendar.SECOND, 0);
            //清空成 23:59
            endCalendarMain4.set(Calendar.HOUR_OF_DAY, 23);
            endCalendarMain4.set(Calendar.MINUTE, 59);
            endCalendarMain4.set(Calendar.SECOND, 59);

            //時間
            main4Input3.setText(getTodayDate());
            main4Input4.setText("00:00");
            main4EndDateInput.setText(getTodayDate());
            main4EndTimeInput.setText("23:59");

            showProgress(true);
            new TrafficContractLoader(this, "traffic_menu4").start();

            break;
          }
          
        }
    }

  
    /**
     * Contract display names, kept index-aligned with contractIds2.
     * Index i in contractNames2 and in contractIds2 refers to the same contract; both lists are
     * always rebuilt together with index 0 as the placeholder.
     */
    public List<String> contractNames2 = new ArrayList<String>(); // spinner 可選項目
    public List<String> contractIds2 = new ArrayList<String>();   // spinner 對應的 id
    public HashMap<String, String> contractNoById2 = new HashMap<String, String>(); // 存 ID -> 合約編號 對應
    /**
     * Id of the contract picked in menu 2, set by selectPage. It is an empty string for the
     * placeholder.
     */
    public String currentValue = "";
    
    public List<String> contractNames3 = new ArrayList<String>(); // spinner 可選項目（顯示給使用者看的）
    public List<String> contractIds3 = new ArrayList<String>();   // spinner 可選項目（對應的 id）
    public HashMap<String, String> contractNoById3 = new HashMap<String, String>(); // 對應 ID(id) 與 合約編號(contractNo) 的資料
    /**
     * Id picked in menu 3 through selectMain3Input2. It is empty for the placeholder.
     */
    public String main3Input2Key = "";
  
    public List<String> contractNames4 = new ArrayList<String>(); // spinner 可選項目（顯示給使用者看的）
    /**
     * Id picked in menu 4, taken from main4Input2Values at the chosen index.
     */
    public String main4Input2Key = "";
    /**
     * End date and end time inputs of menu 3, with ids et_main3input5 and et_main3input6.
     */
    public MyEditText main3EndDateInput;
    public MyEditText main3EndTimeInput;

    /**
     * Menu 3 contract picker, id et_main3input2. Its text is compared with the placeholder label
     * before a search.
     */
    public MyEditText main3ContractInput;
    /**
     * End of the menu 3 range, paired with main3StartCalendar. before() compares them as instants.
     */
    public Calendar endCalendarMain3 = Calendar.getInstance();

    /**
     * Menu 3's pickers report to main3DateListener1 and main3TimeListener1 for the start, and to
     * endDateListener3 and timeSetListener for the end. All four are assigned in setupViews.
     */
    public TimePickerDialog.OnTimeSetListener main3TimeListener1;
    public DatePickerDialog.OnDateSetListener main3DateListener1;
    /**
     * Menu 4 contract picker (et_main4input2). contractInput on the next line is the menu 4
     * free-text filter (et_main4input1).
     */
    public MyEditText main4ContractInput;
    public MyEditText contractInput;

    public MyEditText main4EndDateInput;
    public MyEditText main4EndTimeInput;
    /**
     * End of the menu 4 range, paired with main4StartCalendar.
     */
    public Calendar endCalendarMain4 = Calendar.getInstance();

    /**
     * Listeners for the menu 4 start date and time. endDateListener4 and endTimeListener4 handle
     * the end; all are assigned in setupViews.
     */
    public TimePickerDialog.OnTimeSetListener main4TimeListener1;
    public DatePickerDialog.OnDateSetListener main4DateListener1;

    public TimePickerDialog.OnTimeSetListener timeSetListener;
    public DatePickerDialog.OnDateSetListener endDateListener3;

    public TimePickerDialog.OnTimeSetListener endTimeListener4;
    public DatePickerDialog.OnDateSetListener endDateListener4;

    /**
     * The view that the keyboard-shift animations move up and back.
     */
    public RelativeLayout containerLayout;
    public File exportFile;
    public JSONArray refreshData;

    /* dialog */
    public RelativeLayout dialogLayout;
    public RelativeLayout dialogLineLayout;
    public TextView dialogItem1;
    public TextView dialogItem2;
    public TextView dialogItem3;
    public TextView dialogItem4;
    public TextView dialogItem5;
    public TextView dialogItem6;
    /**
     * Dialog rows 1 and 6, which show the contract number and the bandwidth.
     */
    public EditText contractNoInput;
    public EditText bandwidthInput;

    /* menu 1 */
    public TextView main1Title1;
    public TextView main1Title2;
    public TextView main1Title3;
    public TextView main1Title4;
    public TextView main1Title5;
    public ImageView main1SearchButton;
    /**
     * Menu 1 pager. Each page is one device width wide and holds one table page.
     */
    public HorizontalScrollView listScroll;
    public RelativeLayout listContainer;
    /**
     * Menu 1 swipe state. downScrollX is -1 between drags, baseScrollPage is the whole page where
     * a drag started, and currentPage is the page snapped to.
     */
    public int pageCount = 0;
    public int currentPage = 0;
    public int downScrollX = -1;
    public int baseScrollPage = 0;
    public String contractNo = "";

    /* menu 2 */
    public TextView main2Title1;
    public TextView main2Title2;

    /* menu 3 */
    public TextView main3Title1;
    public TextView main3Title2;
    public TextView main3Title3;
    public TextView main3To;
    public ImageView main3SearchButton;
    public ImageView main3BottomClear;
    public ImageView main3BottomSearch;

    /* menu 4 */
    public TextView main4Title1;
    public TextView main4Title2;
    public TextView main4Title3;
    public TextView main4To;
    public ImageView main4SearchButton;
    public ImageView main4BottomClear;
    public ImageView main4BottomSearch;
    /**
     * Menu 4 scroll view, id main4scrollView, snapped by page in the same way as the other pagers.
     */
    public HorizontalScrollView contentScroll;
    public int columnWidth3 = 0;

    /**
     * Detaches the activity from layoutHelper while paused. refreshData attaches it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        layoutHelper.listener = null;
    }

    @Override
    public void refreshData() {
        HttpUtil.logMessage(logTag, "resumeAction");
        layoutHelper.listener = this;
    }

    /**
     * Slides the container back by shiftOffset when it is shifted. The offset is zeroed
     * whenever it was positive, even if the container was not shifted.
     */
    public final void resetKeyboardShift() {
        int offset = shiftOffset;
        if (offset > 0) {
            float horizontal = offset;
            if (keyboardShifted) {
                // Animates from -offset back to 0, reversing the shift that showEditRect applied.
                AnimationUtils.animateTranslation(containerLayout, (float) (-horizontal), (float) 0.0f, (float) 1.0f, (float) 1.0f, false);
                keyboardShifted = false;
            }
            shiftOffset = 0;
        }
    }

    /**
     * Looks up and sizes the views of the header, the four panels and the dialog. It wires the
     * click and touch listeners and creates the date and time listeners with their default ranges.
     */
    @Override
    public void setupViews() {

        int x;
        Typeface fontB;

        // containerLayout is looked up first because the load below is posted to it and the
        // keyboard shift moves it.
        containerLayout = (RelativeLayout) findViewById(R.id.container);

        layoutHelper = new DataLoader(this);
        // layoutHelper.load() is posted to the container, so it runs after this method returns and the view
        // is attached.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutHelper.load();
            }
        });

        // topOffset is the header height (42 scaled units) plus the status bar. panelHeight is the
        // rest of the device height below it.
        topOffset = HttpUtil.scaleVerticalInt(42) + statusBarHeight;
        panelHeight = Math.round(HttpUtil.deviceHeight - topOffset);
        // contentHeight takes the status bar away again, leaving the scaled 42 units that the
        // title text gets.
        contentHeight = topOffset - statusBarHeight;

        RelativeLayout topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        // The header spans the full device width from the top left corner.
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
        // The four menu icons are 80 by 70 units, and their left edges are 86 units apart at 11,
        // 97, 183 and 269.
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
        // A 350-unit line at y 79, under the menu row.
        sizeAndCenterView4(mainTopLineRelativeLayout, 5, 79, 350, 1);

        main1Layout = (RelativeLayout) findViewById(R.id.main1RelativeLayout);
        main2Layout = (RelativeLayout) findViewById(R.id.main2RelativeLayout);
        detailPanel = (RelativeLayout) findViewById(R.id.main3RelativeLayout);
        historyPanel = (RelativeLayout) findViewById(R.id.main4RelativeLayout);

        // Each panel starts 80 scaled units down, below the menu row and its line, and takes the
        // rest of panelHeight.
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

        // Dialog rows 1 and 6 go to contractNoInput and bandwidthInput, and rows 2 to 5 to
        // dialogEdit2 to dialogEdit5.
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

        // Value fields start at x 89, just right of the 61-unit labels placed at x 26. They use
        // the same 39-unit row steps as the labels: 88, 127, 166, 205, 244 and 283.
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

        // The second title and input of menu 1 are hidden. That leaves the filter row, the type
        // row, and the status and page-size row.
        main1Title2.setVisibility(View.GONE);

        applyTextStyle(main1Title1, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title2, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title3, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title4, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main1Title5, R.font.microsoft_jhenghei_bold, 12);


        placeViewRight(main1Title1, 15, 6, 61, 34);
        placeViewRight(main1Title3, 15, 53, 61, 34);
        placeViewRight(main1Title4, 15, 99, 61, 34);
        // Status and page size share the row at y 99: the labels sit at x 15 and 192, and the
        // pickers at 79 and 256.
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
        // Inputs 3 and 5 are widened to end at the search button's right edge: width = edge minus
        // the input's own left margin. With the edge at 1050 px and a left margin of 237 px, the
        // width is 813 px. This relies on the placement calls above having set those margins.
        main1Input3.getLayoutParams().width = Math.round((float) main1S1EdgePoint - editTextParams.leftMargin);
        editTextParams = (ViewGroup.MarginLayoutParams) main1Input5.getLayoutParams();
        main1Input5.getLayoutParams().width = Math.round((float) main1S1EdgePoint - editTextParams.leftMargin);

        // Only the text filter gets the keyboard listeners. The three pickers accept no typing and
        // send their clicks to onClick.
        bindEditText(groupInput);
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

        // Table pager height is the page height less 202 scaled units, and it starts 146 units
        // down, under the filter rows.
        x = pageHeight - HttpUtil.scaleVerticalInt(202);
        listScroll = (HorizontalScrollView) findViewById(R.id.main1scrollView);
        listScroll.getLayoutParams().height = x;

        listScroll.setHorizontalScrollBarEnabled(false);
        setTopMargin(listScroll, HttpUtil.scaleVerticalInt(146));
        listContainer = (RelativeLayout) findViewById(R.id.main1scrollView_RelativeLayout);

        // The page text is 20 units tall and sits 30 scaled units above the bottom of the page
        // area.
        main1PageText = (TextView) findViewById(R.id.tv_main1page);
        main1PageText.getLayoutParams().height = HttpUtil.scaleVerticalInt(20);
        fontB = ResourcesCompat.getFont(context, R.font.microsoft_jhenghei);
        main1PageText.setTypeface(fontB);
        setTextSizeRes(main1PageText, HttpUtil.toDevicePx(10.5));
        setTopMargin(main1PageText, Math.round(pageHeight - HttpUtil.scaleVerticalInt(30)));
        setLeftMargin(main1PageText, 0);

        // Snap the horizontal scroll to whole pages after a swipe
        listScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // -1 means no start position has been recorded for this drag yet. The first
                    // MOVE stores it, and ACTION_UP resets it. A drag that begins at scroll 0
                    // keeps that start.
                    if (TrafficManagerActivity.this.downScrollX == -1) {
                        downScrollX = listScroll.getScrollX();
                        // The start page is the start scroll rounded down to a whole page. With a
                        // 1080-pixel width and a start of 2200: 2200 - 2200 % 1080 = 2160, which
                        // is page 2.
                        baseScrollPage = Math.round((float) (downScrollX - (downScrollX % (int) HttpUtil.deviceWidth)) / (float) HttpUtil.deviceWidth);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int upScrollX = listScroll.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + downScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    if (upScrollX >= downScrollX) {
                        // A drag longer than a tenth of the width turns the page. On 1080 pixels,
                        // moving from 2200 to 2350 (150 > 108) snaps to page 3, while 2200 to 2280
                        // stays on page 2.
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
                    // Reset here so the next drag records its own start.
                    downScrollX = -1;

                    // The snap runs 100 ms after the up event: a worker thread sleeps, then posts
                    // the scroll and page text back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100L);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A swipe back from page 0 gives -1, which is clamped to 0
                                        // here.
                                        if (currentPage < 0) {
                                            currentPage = 0;
                                        }

                                        // Shows the page as "page n of main1PageCount", 1-based. The n
                                        // is currentPage + 1.
                                        main1PageText.setText(TextLog.newBuilder("第").append(currentPage + 1).append("頁/共").append(main1PageCount).append("頁").toString());
                                        listScroll.smoothScrollTo(Math.round(currentPage * HttpUtil.deviceWidth), 0);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                    }).start();


                }

                // Returning false keeps the scroll view's own dragging and flinging; the listener
                // only decides where to snap afterwards.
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
        main2Input2 = (MyEditText) findViewById(R.id.et_main2input2);

        applyTextStyle(contractSearchInput, R.font.microsoft_jhenghei_bold, 12);
        applyTextStyle(main2Input2, R.font.microsoft_jhenghei_bold, 12);

        placeViewTopLeft(contractSearchInput, 79, 6, 201, 34);
        placeViewTopLeft(main2Input2, 79, 53, 270, 34);

        // Recomputed from the menu 1 search button, since the menu 2 picker ends at the same right
        // edge.
        main1S1EdgePoint = ((ViewGroup.MarginLayoutParams) main1SearchButton.getLayoutParams()).leftMargin + main1SearchButton.getLayoutParams().width;

        editTextParams = (ViewGroup.MarginLayoutParams) main2Input2.getLayoutParams();
        main2Input2.getLayoutParams().width = Math.round((float) main1S1EdgePoint - editTextParams.leftMargin);
        bindEditText(contractSearchInput);
        disableTextInput(main2Input2);

        main2Arrow2 = (ImageView) findViewById(R.id.img_main2arrow_down2);

        placeViewBottomCentered(main2Arrow2, 329, 53, 34, 13, 8);

        alignLeftOf(main2Arrow2, main2Input2, 7);

        main2SearchButton = (ImageView) findViewById(R.id.btn_main2search);

        sizeAndCenterView4(main2SearchButton, 285, 6, 64, 34);

        main2SearchButton.setClickable(true);
        main2SearchButton.setOnClickListener(this);

        // Menu 2 pager height is the page height less 99 units, and it starts 80 units down, below
        // the two input rows.
        x = pageHeight - HttpUtil.scaleVerticalInt(99);

        main2ScrollView = (HorizontalScrollView) findViewById(R.id.main2scrollView);
        main2ScrollView.getLayoutParams().height = x;
        main2ScrollView.setHorizontalScrollBarEnabled(false);
        setTopMargin(main2ScrollView, HttpUtil.scaleVerticalInt(80));

        // Content of the menu 2 pager, held in bottomLayout.
        bottomLayout = (RelativeLayout) findViewById(R.id.main2scrollView_RelativeLayout);

        main2ScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (TrafficManagerActivity.this.main2DownScrollX == -1) {
                        main2DownScrollX = main2ScrollView.getScrollX();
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

                    main2DownScrollX = -1;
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
                                        TextLog.logBuilderInt(TextLog.newBuilder("get main2currentPage:"), main2CurrentPage, logTag);
                                        main2ScrollView.smoothScrollTo(Math.round((float) main2CurrentPage * HttpUtil.deviceWidth), 0);
                                        // After the snap, selectPage updates the picker text and
                                        // currentValue for that page, and loads its chart unless
                                        // it is page 0.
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
        main3Input3 = (MyEditText) findViewById(R.id.et_main3input3);
        main3Input4 = (MyEditText) findViewById(R.id.et_main3input4);
        main3EndDateInput = (MyEditText) findViewById(R.id.et_main3input5);
        main3EndTimeInput = (MyEditText) findViewById(R.id.et_main3input6);

        applyTextStyle(main3Input1, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3ContractInput, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3Input3, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3Input4, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3EndDateInput, R.font.microsoft_jhenghei_bold, 12);

        applyTextStyle(main3EndTimeInput, R.font.microsoft_jhenghei_bold, 12);

        placeViewTopLeft(main3Input1, 79, 6, 201, 34);
        placeViewTopLeft(main3ContractInput, 79, 53, 270, 34);
        placeViewRight(main3Input3, 19, 113, 91, 34);
        placeViewTopLeft(main3Input4, 113, 113, 61, 34);
        placeViewRight(main3EndDateInput, 195, 113, 91, 34);
        placeViewTopLeft(main3EndTimeInput, 289, 113, 61, 34);

        ViewGroup.MarginLayoutParams mainParams;
        mainParams = (ViewGroup.MarginLayoutParams) main3ContractInput.getLayoutParams();
        // The menu 3 picker is widened to end at the same edge as the menu 1 search button.
        main3ContractInput.getLayoutParams().width = Math.round((float) (((ViewGroup.MarginLayoutParams) main1SearchButton.getLayoutParams()).leftMargin + main1SearchButton.getLayoutParams().width) - mainParams.leftMargin);

        // The "to" label fills the gap between start time and end date
        int arrowLeftEdge = ((ViewGroup.MarginLayoutParams) main3Input4.getLayoutParams()).leftMargin + main3Input4.getLayoutParams().width;
        int arrowTopEdge = ((ViewGroup.MarginLayoutParams) main3Input4.getLayoutParams()).topMargin;
        // arrowRightEdge is really a width: the end-date input's left margin minus the start-time
        // input's right edge, so the label fills exactly the gap between them.
        int arrowRightEdge = ((ViewGroup.MarginLayoutParams) main3EndDateInput.getLayoutParams()).leftMargin - arrowLeftEdge;
        main3To.getLayoutParams().width = arrowRightEdge;
        main3To.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        setLeftMargin(main3To, arrowLeftEdge);
        setTopMargin(main3To, arrowTopEdge);

        bindEditText(main3Input1);
        // Contract, dates and times are tap-only pickers. Only main3Input1 accepts typing.
        disableTextInput(main3ContractInput);
        disableTextInput(main3Input3);
        disableTextInput(main3Input4);
        disableTextInput(main3EndDateInput);
        disableTextInput(main3EndTimeInput);

        main3Arrow2 = (ImageView) findViewById(R.id.img_main3arrow_down2);
        main3Arrow3 = (ImageView) findViewById(R.id.img_main3arrow_down3);
        main3Arrow4 = (ImageView) findViewById(R.id.img_main3arrow_down4);
        main3Arrow5 = (ImageView) findViewById(R.id.img_main3arrow_down5);
        main3Arrow6 = (ImageView) findViewById(R.id.img_main3arrow_down6);


        placeViewBottomCentered(main3Arrow2, 329, 53, 34, 13, 8);
        placeViewBottomCentered(main3Arrow3, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main3Arrow4, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main3Arrow5, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main3Arrow6, 0, 113, 34, 13, 8);

        alignLeftOf(main3Arrow2, main3ContractInput, 7);
        alignLeftOf(main3Arrow3, main3Input3, 3);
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

        // Menu 3 result area: the page height less 219 units, starting 200 units down, below the
        // buttons that end at 188.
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
                    if (TrafficManagerActivity.this.main3DownScrollX == -1) {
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
                    main3DownScrollX = -1;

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
                                        TextLog.logBuilderInt(TextLog.newBuilder("get main3currentPage:"), main3CurrentPage, logTag);

                                        // Menu 3 snaps the same way as menu 1, but selects nothing
                                        // afterwards.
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

        // Start date for menu 3. It writes the date, moves the end date forward if it would be
        // earlier, then resets the start time to 00:00 and the end time to 23:59.
        main3DateListener1 =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        TextLog.logBuilderInt((new StringBuilder()).append("main3date1 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month
                        // is zero-based, as the picker reports it.
                        main3StartCalendar.set(1, year);
                        main3StartCalendar.set(2, month);
                        main3StartCalendar.set(5, day);
                        String mDate1 = formatDate(main3StartCalendar, "yyyy/MM/dd");
                        main3Input3.setText(mDate1);

                        // Keep the end date from lying before the start date
                        String date1String = main3Input3.getText().toString();
                        String date2String = main3EndDateInput.getText().toString();
                        // Both texts are zero-padded yyyy/MM/dd, so string order equals date order
                        // and compareTo can decide which date is earlier.
                        if (date2String.compareTo(date1String) < 0) {
                            endCalendarMain3.set(1, main3StartCalendar.get(1));
                            endCalendarMain3.set(2, main3StartCalendar.get(2));
                            endCalendarMain3.set(5, main3StartCalendar.get(5));
                            main3EndDateInput.setText(formatDate(main3StartCalendar, "yyyy/MM/dd"));
                        }


                        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. Seconds keep their earlier
                        // values, which setup and the resets leave at 0 for the start and 59 for
                        // the end.
                        main3StartCalendar.set(11, 0);
                        main3StartCalendar.set(12, 0);
                        main3Input4.setText(formatDate(main3StartCalendar, "HH:mm"));
                        endCalendarMain3.set(11, 23);
                        endCalendarMain3.set(12, 59);
                        main3EndTimeInput.setText(formatDate(endCalendarMain3, "HH:mm"));
                    }
                };

        // End date for menu 3. It mirrors main3DateListener1 and pulls the start date back when it
        // would fall after the new end.
        endDateListener3 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                TextLog.logBuilderInt((new StringBuilder()).append("main3date2 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                endCalendarMain3.set(1, year);
                endCalendarMain3.set(2, month);
                endCalendarMain3.set(5, day);
                String mDate2 = formatDate(endCalendarMain3, "yyyy/MM/dd");
                main3EndDateInput.setText(mDate2);

                // Keep the start date from lying after the end date
                String date2String = main3EndDateInput.getText().toString();
                String date1String = main3Input3.getText().toString();
                if (date1String.compareTo(date2String) > 0) {
                    main3StartCalendar.set(1, endCalendarMain3.get(1));
                    main3StartCalendar.set(2, endCalendarMain3.get(2));
                    main3StartCalendar.set(5, endCalendarMain3.get(5));
                    main3Input3.setText(formatDate(endCalendarMain3, "yyyy/MM/dd"));
                }

                // Any date change resets both times, so a time picked before the date change is
                // replaced.
                main3StartCalendar.set(11, 0);
                main3StartCalendar.set(12, 0);
                main3Input4.setText(formatDate(main3StartCalendar, "HH:mm"));
                endCalendarMain3.set(11, 23);
                endCalendarMain3.set(12, 59);
                main3EndTimeInput.setText(formatDate(endCalendarMain3, "HH:mm"));

            }
        };

        // Start time only. Nothing here checks it against the end; the search button refuses a
        // range whose end comes before its start.
        main3TimeListener1 = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {


                HttpUtil.logMessage(logTag, "main3time1 onTimeSet:" + hour + "," + minute);
                main3StartCalendar.set(11, hour);
                main3StartCalendar.set(12, minute);
                main3Input4.setText(formatDate(main3StartCalendar, "HH:mm"));
            }
        };

        // End time for menu 3, stored in endCalendarMain3 and shown in main3EndTimeInput.
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                HttpUtil.logMessage(logTag, "main3time2 onTimeSet:" + hour + "," + minute);
                endCalendarMain3.set(11, hour);
                endCalendarMain3.set(12, minute);
                main3EndTimeInput.setText(formatDate(endCalendarMain3, "HH:mm"));
            }
        };

        // Defaults before anything is picked: start today 00:00:00 (field 13 is SECOND) and end
        // today 23:59:59. Milliseconds keep the value they had when the calendars were created.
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

        // Menu 4 fields in order: contractInput is the filter, main4ContractInput the picker, then
        // start date, start time, end date and end time.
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
        // Widened to the same right edge as the menu 3 picker.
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
        main4Arrow3 = (ImageView) findViewById(R.id.img_main4arrow_down3);
        main4Arrow4 = (ImageView) findViewById(R.id.img_main4arrow_down4);
        main4Arrow5 = (ImageView) findViewById(R.id.img_main4arrow_down5);
        main4Arrow6 = (ImageView) findViewById(R.id.img_main4arrow_down6);

        placeViewBottomCentered(main4Arrow2, 329, 53, 34, 13, 8);
        placeViewBottomCentered(main4Arrow3, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main4Arrow4, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main4Arrow5, 0, 113, 34, 13, 8);
        placeViewBottomCentered(main4Arrow6, 0, 113, 34, 13, 8);

        alignLeftOf(main4Arrow2, main4ContractInput, 7);
        alignLeftOf(main4Arrow3, main4Input3, 3);
        alignLeftOf(main4Arrow4, main4Input4, 3);
        alignLeftOf(main4Arrow5, main4EndDateInput, 3);
        alignLeftOf(main4Arrow6, main4EndTimeInput, 3);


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
                    if (TrafficManagerActivity.this.main4DownScrollX == -1) {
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

                    main4DownScrollX = -1;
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
                                        TextLog.logBuilderInt(TextLog.newBuilder("get main4currentPage:"), main4CurrentPage, logTag);
                                        // Menu 4 snaps the same way as menu 3, with no selection
                                        // afterwards.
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

        // Menu 4 start date, with the same move-forward rule for the end and the same time reset
        // as menu 3.
        main4DateListener1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                TextLog.logBuilderInt((new StringBuilder()).append("main4date1 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                main4StartCalendar.set(1, year);
                main4StartCalendar.set(2, month);
                main4StartCalendar.set(5, day);
                String mDate1 = formatDate(main4StartCalendar, "yyyy/MM/dd");
                main4Input3.setText(mDate1);

                // Keep the end date from lying before the start date
                String date1String = main4Input3.getText().toString();
                String date2String = main4EndDateInput.getText().toString();
                if (date2String.compareTo(date1String) < 0) {
                    endCalendarMain4.set(1, main4StartCalendar.get(1));
                    endCalendarMain4.set(2, main4StartCalendar.get(2));
                    endCalendarMain4.set(5, main4StartCalendar.get(5));
                    main4EndDateInput.setText(formatDate(main4StartCalendar, "yyyy/MM/dd"));
                }
                main4StartCalendar.set(11, 0);
                main4StartCalendar.set(12, 0);
                main4Input4.setText(formatDate(main4StartCalendar, "HH:mm"));
                endCalendarMain4.set(11, 23);
                endCalendarMain4.set(12, 59);
                main4EndTimeInput.setText(formatDate(endCalendarMain4, "HH:mm"));

            }
        };

        // Menu 4 end date. It pulls the start date back if the start would fall after it, then
        // resets both times.
        endDateListener4 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                TextLog.logBuilderInt((new StringBuilder()).append("main4date2 onDateSet:").append(year).append(",").append(month).append(","), day, logTag);

                endCalendarMain4.set(1, year);
                endCalendarMain4.set(2, month);
                endCalendarMain4.set(5, day);
                String mDate2 = formatDate(endCalendarMain4, "yyyy/MM/dd");
                main4EndDateInput.setText(mDate2);

                // Keep the start date from lying after the end date
                String date2String = main4EndDateInput.getText().toString();
                String date1String = main4Input3.getText().toString();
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

        // Menu 4 start time, stored in main4StartCalendar and shown as HH:mm.
        main4TimeListener1 = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {

                HttpUtil.logMessage(logTag, "main4time1 onTimeSet:" + hour + "," + minute);
                main4StartCalendar.set(11, hour);
                main4StartCalendar.set(12, minute);
                main4Input4.setText(formatDate(main4StartCalendar, "HH:mm"));
            }
        };

        // Menu 4 end time, stored in endCalendarMain4 and shown as HH:mm.
        endTimeListener4 = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                HttpUtil.logMessage(logTag, "main4time2 onTimeSet:" + hour + "," + minute);
                endCalendarMain4.set(11, hour);
                endCalendarMain4.set(12, minute);
                main4EndTimeInput.setText(formatDate(endCalendarMain4, "HH:mm"));

            }
        };

        // Menu 4 defaults: today 00:00:00 to 23:59:59, the same as menu 3.
        main4StartCalendar.set(11, 0);
        main4StartCalendar.set(12, 0);
        main4StartCalendar.set(13, 0);
        endCalendarMain4.set(11, 23);
        endCalendarMain4.set(12, 59);
        endCalendarMain4.set(13, 59);
    }


    /**
     * Gives a free-text MyEditText the touch, click, focus, Done and key-hide listeners. Typing in
     * it can then move the container above the keyboard, and closing the keyboard moves the
     * container back.
     */
    public void bindEditText(MyEditText editText) {
        editText.setOnTouchListener(touchListener);
        editText.setOnClickListener(editClickListener);
        editText.setOnFocusChangeListener(editFocusListener);
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnKeyBoardHideListener(keyHideListener);

    }

    /**
     * Turns a MyEditText into a tap target. TYPE_NULL keeps the soft keyboard from editing it, and
     * its clicks go to onClick, which opens the picker for its id.
     */
    public void disableTextInput(MyEditText editText) {
        editText.setClickable(true);
        editText.setOnClickListener(this);
        editText.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Sets menu 3's picker text and id from one index. The index must be valid for both
     * contractNames3 and contractIds3.
     */
    public void selectMain3Input2(int index) {
        String[] strsArray = contractNames3.toArray(new String[0]);
        main3ContractInput.setText(strsArray[index]);
        main3Input2Key = contractIds3.get(index);
        main3Input2Index = index;
    }

    /**
     * Menu 4 version, reading labels from contractNames4 and ids from main4Input2Values, which
     * buildContractOptions builds together.
     */
    public void selectMain4Input2(int index) {
        String[] strsArray = contractNames4.toArray(new String[0]);
        main4ContractInput.setText(strsArray[index]);
        main4Input2Key = main4Input2Values.get(index);
        this.main4Input2Index = index;
    }


    /**
     * typeLabels and typeValues must stay parallel. The chosen value becomes key0.
     */
    public void selectMain1Input3(int index) {
        String[] strsArray = typeLabels.toArray(new String[0]);
        main1Input3.setText(strsArray[index]);
        // With the lists from initData, index 2 sets the text to 企業私有網路 and key0 to vpn.
        key0 = typeValues.get(index);
    }

    /**
     * arrowLabels holds the labels and arrowValues the keys at the same positions.
     */
    public void selectMain1Input4(int index) {
        String[] strsArray = arrowLabels.toArray(new String[0]);
        main1Input4.setText(strsArray[index]);
        // Index 1 gives key1 = true, so filterContracts keeps only contracts whose
        // portUpdownStatus is true.
        key1 = arrowValues.get(index);
    }

    /**
     * numLines and numLineValues must stay parallel for the index.
     */
    public void selectMain1Input5(int index) {
        String[] strsArray = numLines.toArray(new String[0]);
        main1Input5.setText(strsArray[index]);
        // Index 3 gives main1Input5Key = 100, so the next render shows 100 rows per page.
        main1Input5Key = numLineValues.get(index);
    }


    /**
     * Static accessors used from the Runnables inside renderContractPage.
     */
    public static String getLogTag(TrafficManagerActivity obj) {
        return obj.logTag;
    }

    /**
     * Returns the value it assigns.
     */
    public static String setCsvText(TrafficManagerActivity obj, String arg) {
        return (obj.csvText = arg);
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

    /**
     * Records the keyboard height reported through KeyboardHeightListener.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String orientationString = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        HttpUtil.logMessage(logTag, "onKeyboardHeightChanged in pixels: " + height + " " + orientationString);
        // A closing keyboard reports 0, which is ignored here. keyboardHeight therefore keeps the
        // last open height for the next showEditRect.
        if (height > 0) {
            keyboardHeight = height;
        }
    }
    public File outputFile;
    public ImageView titleIcon;
    public TimePickerDialog.OnTimeSetListener mTimeSetListener;
    /**
     * Contracts that buildContractOptions filters for menu 4. It has to be set before the menu 4
     * search button is used.
     */
    public JSONArray allContracts;
    // whether the container is currently shifted up above the keyboard
    public boolean keyboardShifted=false;
    // how far the container is shifted up
    public int shiftOffset = 0;
    public int scrollStep = 1;
    public int printLimit = 0;
    /**
     * typeLabels and typeValues are parallel, with the label and request value at the same index.
     * typeLabelsMap maps a value back to its label.
     */
    public List<String>typeLabels=new ArrayList<String>();
    public List<String>typeValues=new ArrayList<String>();
    public HashMap<String,String> typeLabelsMap = new HashMap<String,String>();
    /**
     * Status labels and their values all, true and false, parallel by index. statusLabelsMap maps
     * a value back to its label.
     */
    public List<String>arrowLabels=new ArrayList<String>();
    public List<String>arrowValues=new ArrayList<String>();
    public HashMap<String,String> statusLabelsMap = new HashMap<String,String>();
    /**
     * Page-size labels and values. They are the same strings here.
     */
    public List<String>numLines=new ArrayList<String>();
    public List<String>numLineValues=new ArrayList<String>();
    /**
     * key0 is the product-type value put into the search URL. key1 is the port-status filter: all,
     * true or false.
     */
    public String key0="";
    public String key1="";
    public List<String> contractNames=new ArrayList<String>();
    public List<String> contractNameValues=new ArrayList<String>();
    public HashMap<String,String> contractNameValuesMap = new HashMap<String,String>();
    /**
     * Last positive keyboard height. It is 0 until one is reported, which makes showEditRect wait
     * longer.
     */
    public int keyboardHeight = 0;
    public int editRectState = 0;
    /**
     * Written by the worker thread of loadContracts and by the Runnable it waits on. A non-empty
     * value is shown as a toast.
     */
    public String errorMessage="";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_trafficmanager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The DataLoader created in setupViews is released together with the activity.
        layoutHelper.release();
    }

    /**
     * Fills the three menu 1 pickers, selects the first entry of each, and starts the first
     * contract load.
     */
    @Override
	public void initData() {
		this.setupLeftMenu();

    	// Four product types in this order: ell, adsl, vpn and dcbw. Picker positions follow this
    	// order.
    	for(int ii=0;ii<4;ii++){
	    	if(ii==0){
	    		typeLabels.add("數據電路");
	    		typeValues.add("ell");	    	
	    	}else if(ii==1){
	    		typeLabels.add("網際網路");
	    		typeValues.add("adsl");	    	
	    	}else if(ii==2){
	    		typeLabels.add("企業私有網路");
	    		typeValues.add("vpn");
	    	}else{
	    		typeLabels.add("網路資料中心");
	    		typeValues.add("dcbw");	    	    		
	    	}
    	}
    	
        // Value-to-label map, built after both lists are complete.
        for(int ii=0;ii<typeLabels.size();ii++){
    		typeLabelsMap.put(typeValues.get(ii), typeLabels.get(ii));
    	}
        
        // Status choices all, true and false at positions 0 to 2.
        for(int ii=0;ii<3;ii++){
	    	if(ii==0){
	    		arrowLabels.add("全部");
	    		arrowValues.add("all");	    	
	    	}
	    	if(ii==1){
	    		arrowLabels.add("正常");
	    		arrowValues.add("true");	    	
	    	}
	    	if(ii==2){
	    		arrowLabels.add("異常");
	    		arrowValues.add("false");
	    	}
    	}
        for(int ii=0;ii<arrowLabels.size();ii++){
    		statusLabelsMap.put(arrowValues.get(ii), arrowLabels.get(ii));
    	}
        
        // Page sizes 10, 25, 50 and 100, at positions 0 to 3.
        for(int ii=0;ii<4;ii++){
	    	if(ii==0){
	    		numLines.add("10");
	    		numLineValues.add("10");	    	
	    	}
	    	if(ii==1){
	    		numLines.add("25");
	    		numLineValues.add("25");	    	
	    	}
	    	if(ii==2){
	    		numLines.add("50");
	    		numLineValues.add("50");
	    	}
	    	if(ii==3){
	    		numLines.add("100");
	    		numLineValues.add("100");
	    	}
    	}
        for(int ii=0;ii<numLines.size();ii++){
        	main1Input5Map.put(numLineValues.get(ii), numLines.get(ii));
    	}
		// The defaults are key0 = ell, key1 = all and main1Input5Key = 10. They must be set before
		// loadContracts, which uses key0 in the URL and key1 in the filter.
		this.selectMain1Input3(0);
		this.selectMain1Input4(0);
		this.selectMain1Input5(0);
    	
		this.loadContracts();	
	}

    // Shows the keyboard for the view and, once it is up, shifts the container so the view stays above it
    public void showEditRect(final View view) {
        // The keyboard is requested first. The position check runs later, once the keyboard has
        // had time to open.
        KeyboardUtil.showSoftInput(view);
        // Waits 300 ms while no keyboard height is known, and 100 ms once one is.
        int delay = keyboardHeight == 0 ? 300 : 100;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int totalHeight = (int) HttpUtil.deviceHeight;
                // A view whose bottom lies below maxY would be under the keyboard. On a 2000-pixel
                // screen with an 800-pixel keyboard, maxY is 1200.
                int maxY = Math.round(totalHeight - TrafficManagerActivity.this.keyboardHeight);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                TextLog.logIntMessage("liby totalHeight", totalHeight, logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("liby myKeyboardHeight"), keyboardHeight, logTag);
                TextLog.logIntMessage("liby myUiMaxY", maxY, logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("liby locationW[1]:"), location[1], logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"), shiftOffset, logTag);
                HttpUtil.logMessage(logTag,
                        TextLog.newBuilder("liby view.getMeasuredHeight():").append(view.getMeasuredHeight()).toString());
                // Bottom edge of the view in window coordinates. While the container is already
                // shifted, the view reads shiftOffset higher than its resting place, so that
                // offset is added back to get the unshifted bottom.
                int nowY = view.getMeasuredHeight() + location[1];
                if (keyboardShifted) {
                    nowY = view.getMeasuredHeight() + (location[1] + shiftOffset);
                }
                TextLog.logIntMessage("liby nowY:", nowY, logTag);
                // A view bottom at 1300 with maxY 1200 gives shiftOffset = 10 scaled units + 100.
                // A bottom at or above maxY changes nothing and leaves any current shift in place.
                if (nowY > maxY) {
                    if (keyboardShifted) {
                        // When the container is already shifted, it animates from the old offset
                        // straight to the new one.
                        int oldOffset = shiftOffset;
                        keyboardShifted = false;
                        shiftOffset = HttpUtil.scaleVerticalInt(10) + (nowY - maxY);
                        if (!keyboardShifted) {
                            AnimationUtils.animateTranslation(containerLayout, -(float) oldOffset, -(float) shiftOffset, 1.0F, 1.0F, false);
                            keyboardShifted = true;
                        }
                    } else {
                        // When the container is at rest, it animates from 0 up to the new offset.
                        keyboardShifted = false;
                        shiftOffset = HttpUtil.scaleVerticalInt(10) + (nowY - maxY);
                        if (!keyboardShifted) {
                            AnimationUtils.animateTranslation(containerLayout, 0.0F, -(float) shiftOffset, 1.0F, 1.0F, false);
                            keyboardShifted = true;
                        }
                    }
                    TextLog.logBuilderInt(new StringBuilder().append("liby textBottom:"), shiftOffset, logTag);
                }
                // editRectState is set back to 0 after each check.
                editRectState = 0;
            }
        }, delay);
    }

	/**
	 * Fetches the contract list for key0 on a new thread, then stores, filters and draws it on the
	 * UI thread, and shows a toast on failure.
	 */
	public final void loadContracts(){
		this.showProgress(true);
		new Thread(){
			@Override
			public void run() {
				
				// The URL is base, search path, key0 and suffix, so each product type has its own
				// request and its own cached result.
				String contract_search_Url  = 
						HttpUtil.baseUrl + 
						HttpUtil.searchPath + key0 + HttpUtil.searchSuffix;
                TextLog.logMessage("jsonFullURL", contract_search_Url, logTag);
                                                                        
				// The saved JWT, or an empty string if none is stored, is put after the bearer
				// prefix in the static HttpUtil.basicToken before the request.
				String jwt =	
				preferences.getString("jwt", "");   
                try{
                    HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
                }catch(Exception e){
                    e.printStackTrace();
                }

				// contractPortsJson is used as the result when useSampleData is set; otherwise
				// the network response replaces it.
				String result = contractPortsJson;
				if(!HttpUtil.useSampleData) 
				result =HttpUtil.httpGet(contract_search_Url);	
                TextLog.logMessage(" contract_search_Url_json result:", result, logTag);
	             // errorMessage is cleared at the start of each load.
	             errorMessage="";
	             				
	            // A null or empty response counts as a network error.
	            if (result!=null && !"".equalsIgnoreCase(result)) {                      
	                try {	                    	
	                    //處理JSON資料
	                    contractResponse  = new JSONObject(result);

	                    // The response is kept in a final local so the Runnable can cache it.
	                    final String resultFinal = result;
	                	// The array, the cache write, the filter and the render run on the UI
	                	// thread, because filterContracts and renderContractPage read views.
	                	runOnUiThreadAndWait(new Runnable(){
	                        @Override
	                        public void run() {
	                            try {           
					                    contractArray = contractResponse.getJSONArray("content");
	                                    // The raw response is saved under contract_search_
	                                    // followed by key0.
	                                    saveStringPref(
	                                    "contract_search_" + key0, resultFinal);
		                        		// Filtering and rendering use the new contractArray
		                        		// together with the current groupInput text and key1.
		                        		filterContracts();
		                        		renderContractPage();	
	                            } catch (Exception e) {
	                                errorMessage =
										getString(R.string.api_error);
	                                TextLog.logException(e, 
									TextLog.newBuilder(" contract_search_Url_json 失敗"), logTag);
	                            }
	                        }
	                    });  
	                    
	                    // handleErrorResponse runs on this thread once the posted Runnable has run,
	                    // so a handled error response also clears the error the UI code set.
	                    if(handleErrorResponse(contract_search_Url,contractResponse)) {
		                    errorMessage="";	                    		
		                }	                    
	                } catch (JSONException e) {
	                    // Malformed JSON sets the API error message. contractArray keeps its
	                    // previous value and the table is not drawn again.
	                    errorMessage = 							
							getString(R.string.api_error);    
	                    TextLog.logException(e, 
						TextLog.newBuilder(" contract_search_Url_json 失敗"), logTag);
	                }
	            }else{
	            	// A null or empty response gets the network error text, which is logged and
	            	// then shown as a toast below.
	            	errorMessage = 
					getString(R.string.network_error);	                    
	            	TextLog.logBuilderMessage(TextLog.newBuilder(" contract_search_Url_json 失敗"), 
                    errorMessage, logTag);
	            } 
                // The toast is posted to the UI thread because this code runs on the worker
                // thread.
                if(!errorMessage.equals("")) {
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, 
	                        errorMessage, 
						Toast.LENGTH_LONG).show();    
                    }
                });	                    
                }
                if(
				errorMessage.equalsIgnoreCase(getString(R.string.network_error))){
                }
				showProgress(false);	                
			}
		}.start();  
	}

	public void filterContracts(){
		// key1 = true means up ports are wanted, and any other value gives false. The value all
		// skips the status test altogether.
		Boolean portUpWanted = key1.equalsIgnoreCase("true");
		// A new array on every call, so rows from an earlier filter never remain.
		filteredContractsMain1 = new JSONArray();
		try{
        	for(int i=0;i<
			contractArray.length();i++){
               
                JSONObject c = contractArray.getJSONObject(i);

                Boolean flag1 = true;
                Boolean flag2 = true;

                // Text filter: a case-sensitive substring of the contract number or alias. Empty
                // text lets every contract through.
                String temporaryInput = 
				groupInput.getText().toString();
                if(!temporaryInput
				.equalsIgnoreCase("")){
					String contractNo = c.getString("contractNo");
					String contractAlias = c.getString("contractAlias");
					if((
					contractNo.indexOf(temporaryInput)>=0 
					|| 
					contractAlias.indexOf(temporaryInput)>=0)){
						flag1=true;
					}else{
						flag1=false;
					}
				}
				
				// With key1 = false, a contract whose portUpdownStatus is true fails here and one
				// with false is kept.
				if(!key1.equalsIgnoreCase("all")
					&& portUpWanted!=c.getBoolean("portUpdownStatus")){
						flag2 = false;
				}
				
				// A contract is kept only when both the text test and the status test pass.
				if(flag1&&flag2){
	               	filteredContractsMain1.put(c);				
				}			
			}
        }catch(Exception e){
            // A null contractArray or a missing key stops the loop. The array keeps the contracts
            // accepted before that point.
            TextLog.logException(e, TextLog.newBuilder("Exception:"), logTag);
        }
	}
    
    /**
     * Rebuilds the menu 4 picker: labels in contractNames4, ids in main4Input2Values, id-to-number
     * in main4Input2Map and the JSON objects in contractOptions, each with a placeholder first.
     */
    public void buildContractOptions(){
    	contractOptions = new JSONArray();
        try {
        	contractNames4=new ArrayList<String>();
        	main4Input2Values=new ArrayList<String>();
        	main4Input2Map = new HashMap<String,String>();	
        	
        	contractNames4.add("請選擇");
        	main4Input2Values.add("");
        	main4Input2Map.put("", "請選擇");

            JSONObject contract0 = new JSONObject();
            
            contract0.put("id", 0);
            contract0.put("contractType", "");
            contract0.put("contractNo", "請選擇");
            contractOptions.put(contract0);            
            
	    	// Same matching as the menu 2 search: a substring of number or alias, and an empty
	    	// filter lets all through.
	    	for(int j=0;j<allContracts.length();j++){
	    		JSONObject jsonObject = allContracts.getJSONObject(j);
	        	
            	Boolean flag1 = false;

               	String temporaryInput = contractInput.getText().toString();
                if(!temporaryInput
				.equalsIgnoreCase("")){
		       		String contractNo = jsonObject.getString("contractNo");
		        	String contractAlias = jsonObject.getString("contractAlias");
					if((contractNo.indexOf(
					temporaryInput)>=0 
					|| contractAlias.indexOf(temporaryInput)>=0)){
						flag1=true;
					}
				}else{
				    flag1=true;
				}
                if(flag1){               	   
				    int id = jsonObject.getInt("id");
            		String key = "" + id;
		       		String contractNo = jsonObject.getString("contractNo");
		        	String contractAlias = jsonObject.getString("contractAlias");
	            	// The label is number(alias), or the number alone when the alias is empty.
	            	if(contractAlias.isEmpty()){
	                	contractNames4.add(contractNo);
					}else{
					    contractNames4.add(
						contractNo + "(" + contractAlias +")");
					}
		    		main4Input2Values.add(key);
				    main4Input2Map.put(key, contractNo);
				    contractOptions.put(jsonObject);
                }  	     	
            } 
	    	
        }catch (Exception e) {
        	TextLog.logException(e, TextLog.newBuilder("Exception:"), logTag);
        }              
    }
	public MyEditText		main3Input;
	public ImageView		main2Icon;
	public ImageView		main3Icon;
	public ImageView		main4Icon;
	public RelativeLayout	main2ListContainer;
	public MyEditText		main4Input;

	public int lastKeyboardHeight = 0;

	// MrtgApp 畫面的 list
	public void renderContractPage(){
		// Redraws the whole menu 1 pager from filteredContractsMain1: one page per pageSize rows,
		// each a header plus a vertically scrolling table, laid side by side one device width
		// apart. The work runs in a Runnable on the UI thread, so worker threads can call this
		// too.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Old pages are removed first, so each render starts from an empty container.
				listContainer.removeAllViews();

				pageSize = Integer.valueOf(getMain1Input5Key(TrafficManagerActivity.this));

				try {

					// 23 rows at 10 per page gives remainder 3 and (23 - 3) / 10 = 2 full pages,
					// plus 1 for the remainder, so 3 pages. 20 rows gives exactly 2 pages, and 0
					// rows gives 0.
					totalCount = filteredContractsMain1.length();
					remainderCount = totalCount % pageSize;
					main1PageCount = ((totalCount - remainderCount) / pageSize);
					if (remainderCount > 0) {
						main1PageCount = main1PageCount + 1;
					}

					HttpUtil.logMessage(getLogTag(TrafficManagerActivity.this), "total_cnt" + totalCount);
					HttpUtil.logMessage(getLogTag(TrafficManagerActivity.this), "one_page_num" + pageSize);
					HttpUtil.logMessage(getLogTag(TrafficManagerActivity.this), "total_page" + main1PageCount);

					// The page text starts again at page 1 of the new count.
					main1PageText.setText("第1頁/共" + main1PageCount + "頁");

					// The table body is the pager height less 27 units, which leaves room for the
					// header.
					int tableHeight = listScroll.getLayoutParams().height - HttpUtil.toDevicePxInt(27);

					// tableWidth is 331 units. The column widths add up to 93 + 57 + 64 + 74 + 41
					// = 329, so the last 2 units hold the right border.
					int tableWidth = HttpUtil.toDevicePxInt(331);

					// 第一行標題
					int headCol1Width = HttpUtil.toDevicePxInt(93);
					int headCol2Width = HttpUtil.toDevicePxInt(57);
					int headCol3Width = HttpUtil.toDevicePxInt(64);
					int headCol4Width = HttpUtil.toDevicePxInt(74);
					int headCol5Width = HttpUtil.toDevicePxInt(41);


					int headCol1Left = 0;
					// Each column's left edge is the previous left plus its width: 0, 93, 150, 214
					// and 288 units.
					int headCol2Left = headCol1Left + headCol1Width;
					int headCol3Left = headCol2Left + headCol2Width;
					int headCol4Left = headCol3Left + headCol3Width;
					int headCol5Left = headCol4Left + headCol4Width;

					int headHeight = HttpUtil.toScreenPxInt(22);
					int itemHeight = HttpUtil.toScreenPxInt(29);
					int tvPaddingLeft = HttpUtil.toDevicePxInt(4);
					int tvPaddingRight = HttpUtil.toDevicePxInt(4);
					// Borders are 2 units thick. Dividers are placed 1 unit before a column edge,
					// so they straddle it.
					int width2 = HttpUtil.toDevicePxInt(2);
					int width1 = HttpUtil.toDevicePxInt(1);

					// At least one page is drawn, so an empty result still shows a header and the
					// no-match message.
					int pageCntTotal = main1PageCount;
					if (pageCntTotal == 0) {
						pageCntTotal = 1;
					}

					// The cell list is replaced before the loop, so the wrap pass sees only this
					// render's cells.
					setPageTextViews(TrafficManagerActivity.this, new ArrayList<TextView>());

					// scroll、 line、textView
					int curLeft = 0;
					for (int pageCnt = 0; pageCnt < pageCntTotal; pageCnt++) {

						// Indices are absolute positions in filteredContractsMain1, and endIndex is
						// inclusive. On the last page it is clamped: with 23 items, page 2 runs
						// from 20 to 22 instead of 29. When totalCount is 0, endIndex becomes -1
						// and the row loop is skipped.
						int startIndex = (pageCnt) * pageSize;
						int endIndex = (pageCnt + 1) * pageSize - 1;
						if (endIndex >= totalCount)
							endIndex = totalCount - 1;

						// 表格
						RelativeLayout header = new RelativeLayout(context);
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						// Page n sits n device widths from the left, plus a 14-unit inset. On a
						// 1080-pixel screen, page 2 starts at 2160 px plus the inset.
						lp1.leftMargin = Math.round(HttpUtil.deviceWidth * pageCnt + HttpUtil.toDevicePxInt(14));
						lp1.topMargin = 0;
						header.setLayoutParams(lp1);
						header.getLayoutParams().height = headHeight;
						header.getLayoutParams().width = tableWidth;


						header.setBackgroundColor(ContextCompat.getColor(context, R.color.colorffffff));

						// curLeft ends as the right edge of the last page, which is where the
						// trailing spacer goes.
						curLeft = lp1.leftMargin + tableWidth;
						TextView head_tv_1 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_1_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_1_layoutParams.leftMargin = headCol1Left;
						head_tv_1_layoutParams.topMargin = 0;
						head_tv_1.setLayoutParams(head_tv_1_layoutParams);
						head_tv_1.getLayoutParams().width = headCol1Width;
						head_tv_1.getLayoutParams().height = headHeight;
						head_tv_1.setGravity(Gravity.CENTER);
						head_tv_1.setMaxLines(1);
						head_tv_1.setText(getString(
								R.string.activity_trafficmanager_tv_title_contractno));
						head_tv_1.setTextColor(ContextCompat.getColor(context, R.color.color525252));
						head_tv_1.setTypeface(ResourcesCompat.getFont(context,
								R.font.microsoft_jhenghei_bold));
						setTextSizeRes(head_tv_1, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_1);

						TextView head_tv_2 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_2_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_2_layoutParams.leftMargin = headCol2Left;
						head_tv_2_layoutParams.topMargin = 0;
						head_tv_2.setLayoutParams(head_tv_2_layoutParams);
						head_tv_2.getLayoutParams().width = headCol2Width;
						head_tv_2.getLayoutParams().height = headHeight;
						head_tv_2.setGravity(Gravity.CENTER);
						head_tv_2.setMaxLines(1);
						head_tv_2.setText(getString(
								R.string.activity_trafficmanager_tv_title_bandwidths));
						head_tv_2.setTextColor(ContextCompat.getColor(context, R.color.color525252));
						head_tv_2.setTypeface(
								ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
						setTextSizeRes(head_tv_2, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_2);

						TextView head_tv_3 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_3_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_3_layoutParams.leftMargin = headCol3Left;
						head_tv_3_layoutParams.topMargin = 0;
						head_tv_3.setLayoutParams(head_tv_3_layoutParams);
						head_tv_3.getLayoutParams().width = headCol3Width;
						head_tv_3.getLayoutParams().height = headHeight;
						// The status heading is left-aligned with 3 units of padding, which leaves
						// room for the refresh icon after the word.
						head_tv_3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						head_tv_3.setPadding(HttpUtil.toScreenPxInt(3),0,0,0);
						head_tv_3.setMaxLines(1);
						head_tv_3.setText(getString(
								R.string.activity_trafficmanager_tv_title_portupdownstatus));
						head_tv_3.setTextColor(ContextCompat.getColor(context, R.color.color525252));
						head_tv_3.setTypeface(ResourcesCompat.getFont(context,
								R.font.microsoft_jhenghei_bold));
						setTextSizeRes(head_tv_3, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_3);
						head_tv_3.setClickable(true);
						// Tapping the status heading or its icon fetches the list again for the
						// current key0.
						head_tv_3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									HttpUtil.logMessage(logTag, "onClick:head_tv_3");

									loadContracts();
								}catch (Exception e){}
							}
						});

						ImageView head_img_3 = new ImageView(context);
						RelativeLayout.LayoutParams head_img_3_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_img_3.setLayoutParams(head_img_3_layoutParams);
						head_img_3.setImageResource(R.mipmap.traffic_refresh);
						head_img_3.setScaleType(ImageView.ScaleType.FIT_XY);
						// The refresh icon is first positioned by the helper, then its left edge
						// is moved to 23dp into the status column, wide enough for its word.
						placeViewRightCentered(head_img_3,210,0,22,40,11);
						setLeftMargin(head_img_3,HttpUtil.toDevicePxInt(23) + headCol3Left);
						header.addView(head_img_3);

						head_img_3.setClickable(true);
						head_img_3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									HttpUtil.logMessage(logTag, "onClick:head_img_3");

									loadContracts();
								}catch (Exception e){}
							}
						});


						TextView head_tv_4 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_4_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_4_layoutParams.leftMargin = headCol4Left;
						head_tv_4_layoutParams.topMargin = 0;
						head_tv_4.setLayoutParams(head_tv_4_layoutParams);
						head_tv_4.getLayoutParams().width = headCol4Width;
						head_tv_4.getLayoutParams().height = headHeight;
						head_tv_4.setGravity(Gravity.CENTER);
						head_tv_4.setMaxLines(1);
						head_tv_4.setText(getString(
								R.string.activity_trafficmanager_tv_title_contractalias));
						head_tv_4.setTextColor(ContextCompat.getColor(context, R.color.color525252));
						head_tv_4.setTypeface(
								ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
						setTextSizeRes(head_tv_4, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_4);

						TextView head_tv_5 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_5_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_5_layoutParams.leftMargin = headCol5Left;
						head_tv_5_layoutParams.topMargin = 0;
						head_tv_5.setLayoutParams(head_tv_5_layoutParams);
						head_tv_5.getLayoutParams().width = headCol5Width;
						head_tv_5.getLayoutParams().height = headHeight;
						head_tv_5.setGravity(Gravity.CENTER);
						head_tv_5.setMaxLines(1);
						head_tv_5.setText(getString(
								R.string.activity_trafficmanager_tv_title_trafficsearch));
						head_tv_5.setTextColor(ContextCompat.getColor(context, R.color.color525252));
						head_tv_5.setTypeface(
								ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
						setTextSizeRes(head_tv_5, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_5);

						// 第一行標題 (外框) --start--

						// 表格外框上方線
						int cn_rn = 0;
						// Header border: top, bottom, left and right lines plus four column
						// dividers. They are added after the titles, so they draw over them.
						RelativeLayout table_1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t1.leftMargin = 0;
						t1.topMargin = 0;
						table_1.setLayoutParams(t1);
						table_1.getLayoutParams().height = width2;
						table_1.getLayoutParams().width = tableWidth;
						table_1.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						// 表格外框下方線
						RelativeLayout table_1_down = new RelativeLayout(context);
						RelativeLayout.LayoutParams t3 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t3.leftMargin = 0;
						t3.topMargin = headHeight - width2;
						table_1_down.setLayoutParams(t3);
						table_1_down.getLayoutParams().height = width2;
						table_1_down.getLayoutParams().width = tableWidth;
						table_1_down.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						// 表格外框左邊線
						RelativeLayout table_1_left = new RelativeLayout(context);
						RelativeLayout.LayoutParams t4 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t4.leftMargin = 0;
						t4.topMargin = 0;
						table_1_left.setLayoutParams(t4);
						table_1_left.getLayoutParams().height = headHeight;
						table_1_left.getLayoutParams().width = width2;
						table_1_left.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						// 表格外框右邊線
						RelativeLayout table_1_right = new RelativeLayout(context);
						RelativeLayout.LayoutParams t5 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t5.leftMargin = tableWidth - width2;
						t5.topMargin = 0;
						table_1_right.setLayoutParams(t5);
						table_1_right.getLayoutParams().height = headHeight;
						table_1_right.getLayoutParams().width = width2;
						table_1_right.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						// 欄分隔線1
						RelativeLayout table_1_left1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t6 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Divider 1 starts at 93 - 1 = 92 units and is 2 units wide, covering 92
						// to 94.
						cn_rn = headCol1Width - width1;
						t6.leftMargin = cn_rn;
						t6.topMargin = 0;
						table_1_left1.setLayoutParams(t6);
						table_1_left1.getLayoutParams().height = headHeight;
						table_1_left1.getLayoutParams().width = width2;
						table_1_left1.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						// 欄分隔線2
						RelativeLayout table_1_left2 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t7 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						cn_rn = headCol1Left + headCol1Width + headCol2Width
								- width1;
						t7.leftMargin = cn_rn;
						t7.topMargin = 0;
						table_1_left2.setLayoutParams(t7);
						table_1_left2.getLayoutParams().height = headHeight;
						table_1_left2.getLayoutParams().width = width2;
						table_1_left2.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						// 欄分隔線3
						RelativeLayout table_1_left3 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t8 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						cn_rn = headCol3Left + headCol3Width - width1;
						t8.leftMargin = cn_rn;
						t8.topMargin = 0;
						table_1_left3.setLayoutParams(t8);
						table_1_left3.getLayoutParams().height = headHeight;
						table_1_left3.getLayoutParams().width = width2;
						table_1_left3.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						// 欄分隔線4
						RelativeLayout table_1_left4 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t9 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						cn_rn = headCol4Left + headCol4Width - width1;
						t9.leftMargin = cn_rn;
						t9.topMargin = 0;
						table_1_left4.setLayoutParams(t9);
						table_1_left4.getLayoutParams().height = headHeight;
						table_1_left4.getLayoutParams().width = width2;
						table_1_left4.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));

						header.addView(table_1);
						header.addView(table_1_down);
						header.addView(table_1_left);
						header.addView(table_1_left1);
						header.addView(table_1_left2);
						header.addView(table_1_left3);
						header.addView(table_1_left4);
						header.addView(table_1_right);

						// 第一行標題 (外框) --end--

						listContainer.addView(header);

						/***單筆報表***/
						ScrollView content = new ScrollView(context);

						RelativeLayout.LayoutParams content_RelativeLayout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						content_RelativeLayout.leftMargin = Math.round(HttpUtil.deviceWidth * pageCnt + HttpUtil.toDevicePxInt(14));
						content_RelativeLayout.topMargin = headHeight;
						content.setLayoutParams(content_RelativeLayout);
						content.getLayoutParams().width = tableWidth;
						// Each table body gets the full body height and scrolls vertically on its
						// own.
						content.getLayoutParams().height = tableHeight;
						int k = 0;
						int h0 = 0;
						// 表格內容的總高度
						int tableBottom = 0;

						content.setVerticalScrollBarEnabled(false);

						RelativeLayout context1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						lp.leftMargin = 0;
						lp.topMargin = 0;
						context1.setLayoutParams(lp);

						content.addView(context1);

						int j = 0;

						// With no rows, one centred line with the no-match text takes the place of
						// the first row.
						if(totalCount == 0) {
							TextView tv_none = new TextView(context);
							RelativeLayout.LayoutParams tv_1_0_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_0_layoutParams.leftMargin = 0;
							tv_1_0_layoutParams.topMargin = 0;
							tv_none.setLayoutParams(tv_1_0_layoutParams);
							tv_none.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
							tv_none.getLayoutParams().height = itemHeight;
							tv_none.setGravity(Gravity.CENTER);
							tv_none.setMaxLines(1);
							tv_none.setText(
									"找不到符合的資料");
							tv_none.setTextColor(ContextCompat.getColor(context, R.color.color888888));
							tv_none.setTypeface(
									ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
							setTextSizeRes(tv_none, HttpUtil.toDevicePx(9.5));
							context1.addView(tv_none);
						}

						// Runs from startIndex to endIndex inclusive, as worked out for this page
						// above.
						for (int i = startIndex; i <= endIndex; i++) {

							JSONObject jsonBody = filteredContractsMain1.getJSONObject(i);

							String contractNo = jsonBody.getString("contractNo");
							String bandwidths = jsonBody.getString("bandwidths");
							Boolean portUp = jsonBody.getBoolean("portUpdownStatus");

							String contractAlias = jsonBody.getString("contractAlias");
							// A JSON null read with getString comes back as the text null, which
							// is shown as an empty alias.
							if(contractAlias.equalsIgnoreCase("null")) {
								contractAlias = "";
							}

							int bcColor;
							// j counts rows within this page, so every page starts with the tinted
							// row and alternates from there.
							if (j % 2 == 0) {
								bcColor = ContextCompat.getColor(context, R.color.colorF0F5E9);
							} else {
								bcColor = ContextCompat.getColor(context, R.color.colorffffff);
							}
							j = j + 1;

							// k is the row position within this page. Row k starts at k *
							// itemHeight, and tableBottom follows the lower edge of the last row.
							h0 = k * itemHeight;
							tableBottom = h0 + itemHeight;

							// 背景
							RelativeLayout table_1_0 = new RelativeLayout(context);
							RelativeLayout.LayoutParams tv_1_0_layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_0_layoutParams.leftMargin = 0;
							tv_1_0_layoutParams.topMargin = h0;
							table_1_0.setLayoutParams(tv_1_0_layoutParams);
							table_1_0.getLayoutParams().width = tableWidth;
							table_1_0.getLayoutParams().height = itemHeight;
							table_1_0.setBackgroundColor(bcColor);
							context1.addView(table_1_0);

							// col.1
							TextView tv_1_0 = new TextView(context);
							RelativeLayout.LayoutParams tv_0_0_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_0_0_layoutParams.leftMargin = headCol1Left;
							tv_0_0_layoutParams.topMargin = h0;
							tv_1_0.setLayoutParams(tv_0_0_layoutParams);
							tv_1_0.getLayoutParams().width = headCol1Width;
							tv_1_0.getLayoutParams().height = itemHeight;
							tv_1_0.setPadding(tvPaddingLeft, 0, tvPaddingRight, 0);
							tv_1_0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							// Up to two lines. The delayed wrap pass breaks the number to fit the
							// width of the cell.
							tv_1_0.setMaxLines(2);
							tv_1_0.setText(contractNo);
							tv_1_0.setTextColor(ContextCompat.getColor(context, R.color.color2162c3));
							tv_1_0.setTypeface(
									ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
							setTextSizeRes(tv_1_0, HttpUtil.toDevicePxInt(9));
							// The underline flag is added to the existing paint flags, so
							// anti-aliasing stays.
							tv_1_0.getPaint().setFlags(tv_1_0.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

							// Stored in pageTextViews so the wrap pass can find the cell a second
							// later. The next call adds it to the table by taking the last entry
							// of that list.
							getPageTextViews(TrafficManagerActivity.this).add(tv_1_0);

							context1.addView((View) getPageTextViews(TrafficManagerActivity.this)
									.get(getPageTextViews(TrafficManagerActivity.this).size()-1));

							// The tag holds the absolute index into filteredContractsMain1. The click
							// handlers read the array when tapped, so they depend on the array not
							// having been replaced in the meantime.
							tv_1_0.setTag(i);
							tv_1_0.setClickable(true);
							// Fills the contract dialog from the tapped row and shows it.
							tv_1_0.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try{
										HttpUtil.logMessage(logTag, "onClick:" + v.getTag());

										int i0 = (Integer) v.getTag();

										JSONObject jsonBody = filteredContractsMain1.getJSONObject(i0);

										String contractNo = jsonBody.getString("contractNo");
										String productType = jsonBody.getString("productType");
										String aPoint = jsonBody.getString("aPoint");
										String bPoint = jsonBody.getString("bPoint");
										String bandwidths = jsonBody.getString("bandwidths");

										if(aPoint.equalsIgnoreCase("null")) {
											aPoint = "";
										}
										if(bPoint.equalsIgnoreCase("null")) {
											bPoint = "";
										}

										String portABEnd = "";
										// The A and B ends are joined as a:b when either is set.
										// Only an A end gives a:, and two empty ends leave the
										// field blank.
										if(!aPoint.equalsIgnoreCase("") || !bPoint.equalsIgnoreCase("")) {
											portABEnd = aPoint + ":" + bPoint;
										}

										contractNoInput.setText(contractNo);
										// Rows 2 and 3 both show productType, and row 4 is
										// cleared.
										dialogEdit2.setText(productType);
										dialogEdit3.setText(productType);
										dialogEdit4.setText("");
										dialogEdit5.setText(portABEnd);
										bandwidthInput.setText(bandwidths);

										dialogLayout.setVisibility(View.VISIBLE);
									}catch (Exception e){}
								}
							});

							// col.2
							TextView tv_1_1 = new TextView(context);
							RelativeLayout.LayoutParams tv_1_1_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_1_layoutParams.leftMargin = headCol2Left;
							tv_1_1_layoutParams.topMargin = h0;
							tv_1_1.setLayoutParams(tv_1_1_layoutParams);
							tv_1_1.getLayoutParams().width = headCol2Width;
							tv_1_1.getLayoutParams().height = itemHeight;
							tv_1_1.setPadding(tvPaddingLeft, 0, tvPaddingRight, 0);
							tv_1_1.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
							tv_1_1.setMaxLines(2);
							tv_1_1.setText(bandwidths);
							tv_1_1.setTextColor(ContextCompat.getColor(context, R.color.color888888));
							tv_1_1.setTypeface(
									ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
							setTextSizeRes(tv_1_1, HttpUtil.toDevicePx(9.5));
							context1.addView(tv_1_1);

							// col.3
							ImageView img_1_2 = new ImageView(context);
							RelativeLayout.LayoutParams img_1_2_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);

							img_1_2.setLayoutParams(img_1_2_layoutParams);

							// The status icon is portupdownstatus_y for an up port and
							// portupdownstatus_n otherwise.
							if (portUp) {
								img_1_2.setImageResource(R.mipmap.portupdownstatus_y);
							} else {
								img_1_2.setImageResource(R.mipmap.portupdownstatus_n);
							}
							img_1_2.setScaleType(ImageView.ScaleType.FIT_XY);

							// Icon sizes are 41 by 11 units for status and 14 by 14 for search.
							// Each gets its column's left edge and width and its row's top and
							// height.
							sizeAndCenterView6(img_1_2,
								headCol3Left,
								headCol3Width,
								h0,
								itemHeight,
								41,
								11);

							context1.addView(img_1_2);

							// col.4
							TextView tv_1_3 = new TextView(context);
							RelativeLayout.LayoutParams tv_1_3_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_3_layoutParams.leftMargin = headCol4Left;
							tv_1_3_layoutParams.topMargin = h0;
							tv_1_3.setLayoutParams(tv_1_3_layoutParams);
							tv_1_3.getLayoutParams().width = headCol4Width;
							tv_1_3.getLayoutParams().height = itemHeight;
							tv_1_3.setGravity(Gravity.CENTER);
							tv_1_3.setMaxLines(2);
							tv_1_3.setText(contractAlias);
							tv_1_3.setTextColor(ContextCompat.getColor(context, R.color.color888888));
							tv_1_3.setTypeface(
									ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
							setTextSizeRes(tv_1_3, HttpUtil.toDevicePx(9.5));
							context1.addView(tv_1_3);


							// col.5
							ImageView tv_1_4 = new ImageView(context);
							RelativeLayout.LayoutParams tv_1_4_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_4.setLayoutParams(tv_1_4_layoutParams);

							tv_1_4.setImageResource(R.mipmap.traffic_search);
							tv_1_4.setScaleType(ImageView.ScaleType.FIT_XY);

							sizeAndCenterView6(tv_1_4,
									headCol5Left,
									headCol5Width,
									h0,
									itemHeight,
									14,
									14);

							// The search icon carries the same absolute index as the number cell
							// in its row.
							tv_1_4.setTag(i);
							context1.addView(tv_1_4);
							tv_1_4.setClickable(true);
							tv_1_4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try{
										HttpUtil.logMessage(logTag, "onClick:" + v.getTag());

										int i0 = (Integer) v.getTag();

										JSONObject jsonBody = filteredContractsMain1.getJSONObject(i0);

										// Opens menu 2 for this contract: it stores the number,
										// switches the icons and panels as the menu 2 case does,
										// clears the menu 2 filter, and starts
										// TrafficContractLoader with the traffic_menu2 tag.
										selectedContractNo = jsonBody.getString("contractNo");
										menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1));
										menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2_s));
										menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
										menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
										main1Layout.setVisibility(View.GONE);
										main2Layout.setVisibility(View.VISIBLE);
										detailPanel.setVisibility(View.GONE);
										historyPanel.setVisibility(View.GONE);
										contractSearchInput.setText("");
										showProgress(true);
										new TrafficContractLoader(TrafficManagerActivity.this,
												"traffic_menu2").start();
									}catch (Exception e){}
								}
							});

							// 列分隔線
							RelativeLayout table_1_line = new RelativeLayout(context);
							RelativeLayout.LayoutParams tl1 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tl1.leftMargin = 0;
							// Each row's divider sits on its top edge, so the first one also forms
							// the top edge of the table body.
							tl1.topMargin = h0;
							table_1_line.setLayoutParams(tl1);
							table_1_line.getLayoutParams().height = width2;
							table_1_line.getLayoutParams().width = tableWidth;
							table_1_line.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));

							context1.addView(table_1_line);
							k = k + 1;
						}

						// 表格外框下方線
						int c0_r = tableBottom - width2;
						// Closing bottom line at tableBottom minus 2 units, on the lower edge of
						// the last row.
						RelativeLayout table_1_line = new RelativeLayout(context);
						RelativeLayout.LayoutParams tl1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						tl1.leftMargin = 0;
						tl1.topMargin = c0_r;
						table_1_line.setLayoutParams(tl1);
						table_1_line.getLayoutParams().height = width2;
						table_1_line.getLayoutParams().width = tableWidth;
						table_1_line.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						context1.addView(table_1_line);

						// 表格外框左邊線
						RelativeLayout table_1_left_line = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line.leftMargin = 0;
						t_left_line.topMargin = 0;
						table_1_left_line.setLayoutParams(t_left_line);
						// The outer left line and the dividers run the full height of the rows,
						// tableBottom.
						table_1_left_line.getLayoutParams().height = tableBottom;
						table_1_left_line.getLayoutParams().width = width2;
						table_1_left_line.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line);

						// 欄分隔線1
						int cn_rn_line = headCol1Width - width1;
						RelativeLayout table_1_left_line1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line1.leftMargin = cn_rn_line;
						t_left_line1.topMargin = 0;
						table_1_left_line1.setLayoutParams(t_left_line1);
						table_1_left_line1.getLayoutParams().height = tableBottom;
						table_1_left_line1.getLayoutParams().width = width2;
						table_1_left_line1.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line1);

						// 欄分隔線2
						cn_rn_line = headCol1Left + headCol1Width
								+ headCol2Width - width1;
						RelativeLayout table_1_left_line2 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line2.leftMargin = cn_rn_line;
						t_left_line2.topMargin = 0;
						table_1_left_line2.setLayoutParams(t_left_line2);
						table_1_left_line2.getLayoutParams().height = tableBottom;
						table_1_left_line2.getLayoutParams().width = width2;
						table_1_left_line2.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line2);

						// 欄分隔線3
						cn_rn_line = headCol3Left + headCol3Width - width1;
						RelativeLayout table_1_left_line3 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line3 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line3.leftMargin = cn_rn_line;
						t_left_line3.topMargin = 0;
						table_1_left_line3.setLayoutParams(t_left_line3);
						table_1_left_line3.getLayoutParams().height = tableBottom;
						table_1_left_line3.getLayoutParams().width = width2;
						table_1_left_line3.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line3);

						// 欄分隔線4
						cn_rn_line = headCol4Left + headCol4Width - width1;
						RelativeLayout table_1_left_line4 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line4 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line4.leftMargin = cn_rn_line;
						t_left_line4.topMargin = 0;
						table_1_left_line4.setLayoutParams(t_left_line4);
						table_1_left_line4.getLayoutParams().height = tableBottom;
						table_1_left_line4.getLayoutParams().width = width2;
						table_1_left_line4.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line4);

						// 表格外框右邊線
						cn_rn_line = tableWidth - width2;
						RelativeLayout table_1_left_line5 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line5 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line5.leftMargin = cn_rn_line;
						t_left_line5.topMargin = 0;
						table_1_left_line5.setLayoutParams(t_left_line5);
						table_1_left_line5.getLayoutParams().height = tableBottom;
						table_1_left_line5.getLayoutParams().width = width2;
						table_1_left_line5.setBackgroundColor(ContextCompat.getColor(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line5);

						// 表格下方的留白
						RelativeLayout table_1_r_space = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_r_space = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// A 4-unit spacer under the table gives the ScrollView a little room after
						// the last row.
						t_r_space.leftMargin = 0;
						t_r_space.topMargin = tableBottom;
						table_1_r_space.setLayoutParams(t_r_space);
						table_1_r_space.getLayoutParams().width = HttpUtil
							.toDevicePxInt(4);
						table_1_r_space.getLayoutParams().height = HttpUtil
								.toDevicePxInt(4);
						context1.addView(table_1_r_space);

						// The body is added after the header and placed headHeight below the top
						// of the page.
						listContainer.addView(content);

						/***單筆報表***/
					}

					// 最後一頁右側的留白
					RelativeLayout lastRelativeLayoutSpace
							= new RelativeLayout(context);

					RelativeLayout.LayoutParams lastSpaceParams
							= new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// A 15-unit spacer after the last page leaves a right margin past the final
					// table.
					lastSpaceParams.leftMargin = curLeft;
					lastSpaceParams.topMargin = 0;
					lastRelativeLayoutSpace.setLayoutParams(
							lastSpaceParams);
					lastRelativeLayoutSpace.getLayoutParams().width
							= HttpUtil.toDevicePxInt(15);
					lastRelativeLayoutSpace.getLayoutParams().height
							= headHeight;

					listContainer.addView(lastRelativeLayoutSpace);

					// 延遲一秒後依 TextView 的寬度手動換行
					new Thread(new Runnable() {
						// The wrap pass waits one second on a worker thread, so the new cells have
						// been laid out and have widths.
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								TrafficManagerActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										for(int iii=0;iii<pageTextViews.size();iii++) {
											String body_ss = TrafficManagerActivity.this.pageTextViews.get(iii).getText().toString();
											Paint mPaint = pageTextViews.get(iii).getPaint();
											// The usable width is the cell width less its left and
											// right padding.
											float mTextWidth = TrafficManagerActivity.this.pageTextViews.get(iii).getWidth();
											mTextWidth -= pageTextViews.get(iii).getPaddingLeft() + pageTextViews.get(iii).getPaddingRight();
											// A cell that is not laid out, as in a list drawn behind
											// another tab, has no width to wrap to and keeps its text.
											if (mTextWidth <= 0) {
												continue;
											}
											// Line breaks are removed first, so the split returns
											// the whole text as one piece.
											String[] txt = body_ss.replaceAll("\r", "").replaceAll("\n", "").split("\n");
											StringBuilder mBuilder = new StringBuilder();
											for(String i : txt){
												// Text that fits the usable width is kept as it is.
												if(mPaint.measureText(i) <= mTextWidth){
													mBuilder.append(i);
												}else{
													float add = 0;
													// Otherwise the characters are measured one at a
													// time. With a 100-pixel width and 30-pixel
													// characters, three fit (90). The fourth would make
													// 120, so a newline goes in, the sum starts again at
													// 0, and j-- makes the loop add that character again
													// on the new line.
													for(int j=0;j != i.length();j++){
														char mNextChar = i.charAt(j);
														add+=mPaint.measureText(String.valueOf(mNextChar));
														if(add<= mTextWidth){
															mBuilder.append(mNextChar);
														}else{
															add = 0;
															j --;
															mBuilder.append("\n");
														}
													}
												}
												// Each piece ends with a newline.
												mBuilder.append("\n");
											}

											// 去除最後的換行
											if (!body_ss.endsWith("\n")) {
												// The final newline added above is removed, unless
												// the original text itself ended with one.
												mBuilder.deleteCharAt(mBuilder.length() - 1);
											}

											String wrappedText = mBuilder.toString();

											// Empty text, such as an empty contract number, leaves
											// the cell unchanged.
											if(TextUtils.isEmpty(wrappedText) == false) {
												pageTextViews.get(iii).setText(wrappedText);
											}
										}
									}
								});
							} catch (Exception e) {}
						}
					}).start();
				}catch (Exception e) {
					// An exception while building leaves the pages drawn so far in the container;
					// it is only logged.
					String tag = getLogTag(TrafficManagerActivity.this);
					HttpUtil.logMessage(tag, "gen_main1Table Exception:" + e.getMessage());
				}
			}
		});
	}
}
