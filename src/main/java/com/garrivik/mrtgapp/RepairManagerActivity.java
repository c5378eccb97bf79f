/*
 * Shows a repair request form that either takes a new repair for a contract and sends it, or shows
 * a stored repair read-only, depending on the canEdit intent extra. setupViews finds, sizes and
 * styles the views, and initData relies on those fields, so setupViews must run first. initData
 * then builds the category and status pick lists, reads the extras and switches the form into edit
 * or view mode. In edit mode the search button filters contracts, and single-choice dialogs write
 * the picks into selectedContractNo and selectedContractCategory, which the send button checks
 * before starting RepairFormSubmitter. Text fields share listeners that shift the whole container
 * up, so the focused field stays above the soft keyboard; the shift uses the height reported to
 * onKeyboardHeightChanged and is undone by resetKeyboardShift.
 */
package com.garrivik.mrtgapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.barrier.util.HttpUtil;
import app.traffic.ContractListLoader;
import app.traffic.DrawerActivity;
import app.traffic.RepairFormSubmitter;
import app.traffic.core.ui.AnimationUtils;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.Model.CustomerRepairData;
import com.garrivik.mrtgapp.utils.MyEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the buttons and picker fields handled in onClick, and
 * KeyboardHeightListener so the keyboard helper can report heights to onKeyboardHeightChanged.
 */
public class RepairManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {
    /**
     * Log tag passed to every logging call in this class.
     */
    public String tag3 = RepairManagerActivity.class.getSimpleName();
    public TextView onlineMsgView;
    public RelativeLayout containerLayout;
    /**
     * Created and loaded in setupViews. refreshData sets its listener to this activity, onPause
     * clears it, and onDestroy releases it.
     */
    public DataLoader keyboardHelper;
    /**
     * keyboardShifted and shiftOffset describe the container's translation together: while
     * shifted, the container sits shiftOffset pixels up. resetKeyboardShift moves it back, clears
     * the flag and sets shiftOffset to 0.
     */
    public boolean keyboardShifted = false;
    public int shiftOffset = 0;
    public RelativeLayout searchLayout;
    public MyEditText searchInput;
    public RelativeLayout contractNoLayout;
    public MyEditText contractNoInput;
    /**
     * Parallel lists rebuilt by each search. Index i of contractNoOptions is the label shown in
     * the dialog, and index i of contractNoValues is the contract number stored when that row is
     * chosen. Index 0 is the placeholder with an empty value. Both lists are assigned only in the
     * search case.
     */
    public List<String> contractNoOptions, contractNoValues;
    /**
     * Maps a contract number to its display label; for duplicate numbers, only the last label is
     * kept.
     */
    public HashMap<String, String> contractNoDisplayMap;
    public ImageView contractNoArrow, contractCategoryArrow;
    public MyEditText contactNameInput, contactPhone1Input, contactPhone2Input, emailInput;
    public MyEditText contractCategoryInput;
    /**
     * Filled in initData. Index 0 is the please-select entry with value "", which is why an
     * unpicked category fails the send check.
     */
    public List<String> contractCategoryOptions = new ArrayList<>(), contractCategoryValues = new ArrayList<>();
    /**
     * Maps each category value to its label; the empty value maps to the please-select text.
     */
    public HashMap<String, String> contractCategoryDisplayMap = new HashMap<>();
    /**
     * Set only by applyContractCategory. An empty value means no real category is chosen.
     */
    public String selectedContractCategory = "";
    public MyEditText troubleDescriptionInput, createTimeInput, updateTimeInput;
    public RelativeLayout createTimeLayout, processStatusLayout, updateTimeLayout;
    public MyEditText processStatusInput;
    /**
     * Used only to turn a stored status code into its label in view mode; index 0 is the empty
     * placeholder.
     */
    public List<String> processStatusOptions = new ArrayList<>(), processStatusValues = new ArrayList<>();
    public HashMap<String, String> processStatusDisplayMap = new HashMap<>();
    public ImageView cancelButton, sendButton, backButton;
    public String initialContractNo, initialContractContent;
    /**
     * Set only by applyContractNo. An empty value means no contract is chosen, and it blocks
     * sending.
     */
    public String selectedContractNo = "";
    public String contractText;
    public String accountId;
    public boolean saveSucceeded, canEdit;
    /**
     * Inline JSON array of contract objects whose fields include the contractNo and contractAlias
     * strings that the search reads.
     */
    public String sampleContractsJson = "[\n" +
            "{\"contractNo\":\"ELL-09070100000\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42501}," +
            "\n{\"contractNo\":\"ELL-09070100001\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42502}," +
            "\n{\"contractNo\":\"ELL-09070100002\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42503}," +
            "\n{\"contractNo\":\"ELL-09070100003\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42504}," +
            "\n{\"contractNo\":\"ELL-09070100004\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42505}," +
            "\n{\"contractNo\":\"ELL-09070100005\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42506}," +
            "\n{\"contractNo\":\"ELL-09070100006\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42507}," +
            "\n{\"contractNo\":\"ELL-09070100007\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42508}," +
            "\n{\"contractNo\":\"ELL-09070100008\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42509}," +
            "\n{\"contractNo\":\"ELL-09070100009\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42510}," +
            "\n{\"contractNo\":\"ELL-09070100010\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42511}," +
            "\n{\"contractNo\":\"ELL-09070100011\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42512}," +
            "\n{\"contractNo\":\"ELL-09070100012\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42513}," +
            "\n{\"contractNo\":\"ELL-09070100013\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42514}," +
            "\n{\"contractNo\":\"ELL-09070100014\",\"equipmentPortId\": 30947,\"portNumber\":\"4\",\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(626612792) 72 days, 12:35:27.92\",\"portTrafficMrtgTime\":\"2019/11/11 17:20:11\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"張三\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例公司-營運中心-(4)\",\"contractCategory\":\"ell\",\"productType\":\"ELL\",\"aPoint\":\"\",\"bPoint\":\"\",\"contractAlias\":\"台北-1\",\"portInterface\":\"4\",\"nmsCustomId\": null,\"portUpdownStatus\": true,\"chinaEnterprise\": false,\"contractType\":\"endpoint\",\"id\": 42515}\n" +
            "]\n";
    /**
     * Read by the search case of onClick. Each element must have string fields contractNo and
     * contractAlias; otherwise getString throws, and filtering stops with the entries gathered so
     * far.
     */
    public JSONArray contractArray;
    public String sampleAccountJson = "{\"accountId\":111,\"accountType\":\"accountType\",\"accountNo\":\"accountNo\",\"name\":\"name\",\"employeeNo\":\"string\",\"department\":\"string\",\"email\":\"jordan.test@mail.example\",\"tel\":\"0912345678\",\"mobile\":\"0987654321\",\"startTime\": \"2019/03/02 07:07:07\",\"endTime\": \"2019/03/02 17:07:07\",\"lastLogonTime\": \"2019/03/02 17:07:07\",\"loginFailTimes\": 0,\"lastLoginFailTime\": \"2019/03/02 17:07:07\",\"lockTime\": \"2019/03/02 07:07:07\",\"unlockTime\": \"2019/03/02 07:07:07\",\"companyId\":\"companyId\",\"companyOwnerName\":\"companyOwnerName\",\"customerAddress\": \"customerAddress\",\"roomShow\": true,\"ordinaryCustomerId\":0,\"ordinaryCustomerName\":\"string\"}";
    public String sampleSaveResultJson = "{\"saveStatus\":true}";
    /**
     * Last positive keyboard height from onKeyboardHeightChanged, in pixels. It stays 0 until the
     * first report, and showEditRect treats 0 as not yet known.
     */
    public int keyboardHeight = 0;
    /**
     * focusedViewId is the id of the field that last gained focus through focusListener.
     * lastTouchedViewId records a touch on that same field and is cleared to 0 at the end of every
     * showEditRect run.
     */
    public int focusedViewId = 0, lastTouchedViewId = 0;

    /**
     * Notes a touch on a field and returns false, so the touch still reaches the EditText and its
     * normal handling.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Records the id only when the touched field is the one that already has focus and was
            // not already recorded.
            if (focusedViewId == view.getId() && lastTouchedViewId != focusedViewId) {
                lastTouchedViewId = focusedViewId;
            }

            return false;
        }
    };

    /**
     * A tap on a field that already has focus brings no focus change, so this click path re-runs
     * showEditRect for it, for example after the keyboard was closed while the field kept focus.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showEditRect(view);
        }
    };

    /**
     * Losing focus is ignored. A field whose id is already focusedViewId is not handled again
     * here, so only a move to a different field runs showEditRect from this listener.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b && focusedViewId != view.getId()) {
                focusedViewId = view.getId();
                showEditRect(view);
            }
        }
    };

    /**
     * Handles the keyboard Done action by hiding the keyboard and moving the container back.
     * Returning true consumes the action; any other action returns false and keeps its default
     * handling.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                HttpUtil.logMessage(tag3, "IME_ACTION_DONE");
                hideKeyboardAndCollapse();
                return true;
            }
            return false;
        }
    };
    /**
     * Called by MyEditText through onKeyHide. It only moves the container back and does not call
     * hideKeyboard itself.
     */
    public MyEditText.KeyHideListener keyboardHideListener = new MyEditText.KeyHideListener() {
        @Override
        public void onKeyHide(int keyCode, KeyEvent event) {
            HttpUtil.logMessage(tag3, "onKeyHide");
            resetKeyboardShift();
        }
    };

    public String errorMessage = "";


    /**
     * Builds the two pick lists, reads the intent extras, then configures the form for editing or
     * viewing. It needs every view field assigned in setupViews.
     */
    @Override
    public void initData() {
        setupLeftMenu();

        // Labels and values are added in pairs, so one index points to matching entries in both
        // lists. The empty value at index 0 marks the placeholder.
        contractCategoryOptions.add(activity.getString(R.string.activity_repair_manager_please_select));
        contractCategoryValues.add("");
        contractCategoryOptions.add(activity.getString(R.string.activity_repair_manager_contract_category_ell));
        contractCategoryValues.add("ell");
        contractCategoryOptions.add(activity.getString(R.string.activity_repair_manager_contract_category_adsl));
        contractCategoryValues.add("adsl");
        contractCategoryOptions.add(activity.getString(R.string.activity_repair_manager_contract_category_vpn));
        contractCategoryValues.add("vpn");
        contractCategoryOptions.add(activity.getString(R.string.activity_repair_manager_contract_category_dcbw));
        contractCategoryValues.add("dcbw");

        // Builds the value-to-label map from the paired lists, for example "adsl" to the adsl
        // label and "" to the please-select text.
        for (int i = 0; i < contractCategoryOptions.size(); i++) {
            contractCategoryDisplayMap.put(contractCategoryValues.get(i), contractCategoryOptions.get(i));
        }

        processStatusOptions.add(activity.getString(R.string.activity_repair_manager_please_select));
        processStatusValues.add("");
        processStatusOptions.add(activity.getString(R.string.activity_repair_manager_process_status_bulletin));
        processStatusValues.add("0");
        processStatusOptions.add(activity.getString(R.string.activity_repair_manager_process_status_process));
        processStatusValues.add("1");
        processStatusOptions.add(activity.getString(R.string.activity_repair_manager_process_status_exclude));
        processStatusValues.add("2");

        for (int i = 0; i < processStatusOptions.size(); i++) {
            processStatusDisplayMap.put(processStatusValues.get(i), processStatusOptions.get(i));
        }

        // These defaults hold if the extras cannot be read. getExtras returns null when the intent
        // carries none, so the getString call throws, and the screen opens in view mode with an
        // empty contract number.
        initialContractNo = "";
        canEdit = false;

        try {
            Bundle b = getIntent().getExtras();
            initialContractNo = b.getString("contractNo", "");
            initialContractContent = b.getString("contractContent", "");
            canEdit = b.getBoolean("canEdit", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Edit mode: the online message and search row become visible, the contract row moves to
        // the top, and every input is enabled and wired to the shared listeners.
        if (canEdit == true) {
            onlineMsgView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            setTopMargin(contractNoLayout, 0);
            contractNoInput.setEnabled(true);
            contractNoInput.setClickable(true);
            contractNoInput.setOnClickListener(this);
            // TYPE_NULL keeps the soft keyboard from opening for this field, so it acts as a
            // button that opens the contract dialog through onClick.
            contractNoInput.setInputType(InputType.TYPE_NULL);
            // When focus moves onto this picker field, any open keyboard is closed and the shift
            // left by the previous text field is undone.
            contractNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b)
                        hideKeyboardAndCollapse();
                }
            });
            contractNoArrow.setVisibility(View.VISIBLE);
            contactNameInput.setEnabled(true);
            contactNameInput.setOnTouchListener(touchListener);
            contactNameInput.setOnClickListener(clickListener);
            contactNameInput.setOnFocusChangeListener(focusListener);
            contactNameInput.setOnEditorActionListener(editorActionListener);
            contactNameInput.setOnKeyBoardHideListener(keyboardHideListener);
            contactPhone1Input.setEnabled(true);
            contactPhone1Input.setOnTouchListener(touchListener);
            contactPhone1Input.setOnClickListener(clickListener);
            contactPhone1Input.setOnFocusChangeListener(focusListener);
            contactPhone1Input.setOnEditorActionListener(editorActionListener);
            contactPhone1Input.setOnKeyBoardHideListener(keyboardHideListener);
            contactPhone2Input.setEnabled(true);
            contactPhone2Input.setOnTouchListener(touchListener);
            contactPhone2Input.setOnClickListener(clickListener);
            contactPhone2Input.setOnFocusChangeListener(focusListener);
            contactPhone2Input.setOnEditorActionListener(editorActionListener);
            contactPhone2Input.setOnKeyBoardHideListener(keyboardHideListener);
            emailInput.setEnabled(true);
            emailInput.setOnTouchListener(touchListener);
            emailInput.setOnClickListener(clickListener);
            emailInput.setOnFocusChangeListener(focusListener);
            emailInput.setOnEditorActionListener(editorActionListener);
            emailInput.setOnKeyBoardHideListener(keyboardHideListener);
            contractCategoryInput.setEnabled(true);
            contractCategoryInput.setClickable(true);
            contractCategoryInput.setOnClickListener(this);
            // Same keyboard-free picker setup as the contract field; onClick opens the category
            // dialog.
            contractCategoryInput.setInputType(InputType.TYPE_NULL);
            contractCategoryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b)
                        hideKeyboardAndCollapse();
                }
            });
            contractCategoryArrow.setVisibility(View.VISIBLE);
            troubleDescriptionInput.setEnabled(true);
            troubleDescriptionInput.setOnTouchListener(touchListener);
            troubleDescriptionInput.setOnClickListener(clickListener);
            troubleDescriptionInput.setOnFocusChangeListener(focusListener);
            troubleDescriptionInput.setOnEditorActionListener(editorActionListener);
            troubleDescriptionInput.setOnKeyBoardHideListener(keyboardHideListener);
            // Prefills the description from the contractContent extra, which defaults to "" when
            // the key is absent.
            troubleDescriptionInput.setText(initialContractContent);
            createTimeLayout.setVisibility(View.GONE);
            processStatusLayout.setVisibility(View.GONE);
            updateTimeLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            // Starts with the placeholder category, so selectedContractCategory is "" until the
            // user picks one.
            applyContractCategory(0);
            // Shows progress, then starts ContractListLoader with this activity.
            showProgress(true);
            new ContractListLoader(this).start();
        } else {
            // View mode: every input is disabled, the create time, status and update time rows
            // appear, and only the back button is shown.
            onlineMsgView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            // Without the search row above it, the contract row gets a top margin of
            // HttpUtil.toScreenPxInt(13) instead of 0.
            setTopMargin(contractNoLayout, HttpUtil.toScreenPxInt(13));
            contractNoInput.setEnabled(false);
            contractNoArrow.setVisibility(View.GONE);
            contactNameInput.setEnabled(false);
            contactPhone1Input.setEnabled(false);
            contactPhone2Input.setEnabled(false);
            emailInput.setEnabled(false);
            contractCategoryInput.setEnabled(false);
            contractCategoryArrow.setVisibility(View.GONE);
            troubleDescriptionInput.setEnabled(false);
            createTimeLayout.setVisibility(View.VISIBLE);
            createTimeInput.setEnabled(false);
            processStatusLayout.setVisibility(View.VISIBLE);
            processStatusInput.setEnabled(false);
            updateTimeLayout.setVisibility(View.VISIBLE);
            updateTimeInput.setEnabled(false);

            cancelButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);

            try {
                // A missing key yields "", which JSONObject rejects, so the catch below leaves
                // every field empty.
                String jsonString = preferences.getString("customer_repairs", "");
                String content = new JSONObject(jsonString).getString("content");
                // TypeToken keeps the element type ArrayList<CustomerRepairData> at runtime, so
                // Gson builds CustomerRepairData objects instead of generic maps.
                Type type = new TypeToken<ArrayList<CustomerRepairData>>() {
                }.getType();
                Gson gson = new GsonBuilder().create();
                List<CustomerRepairData> repairs = gson.fromJson(content, type);

                // The id extra defaults to -1 when absent. A repair must match both the contract
                // number and this id, and the break makes the first match the only one used.
                for (int i = 0; i < repairs.size(); i++) {
                    // Fills the form from the repair with the contract number and id passed in.
                    // With no match, the fields stay empty.
                    if (repairs.get(i).getContractNo().equals(initialContractNo) && repairs.get(i).getId() == getIntent().getIntExtra("id", -1)) {
                        // The number shown is the one passed in, which equals the matched repair's
                        // number.
                        contractNoInput.setText(initialContractNo);
                        contactNameInput.setText(repairs.get(i).getContactName());
                        HttpUtil.logMessage(tag3, "getContactPhone1:" + repairs.get(i).getContactPhone1());
                        contactPhone1Input.setText(repairs.get(i).getContactPhone1());
                        contactPhone2Input.setText(repairs.get(i).getContactPhone2());
                        emailInput.setText(repairs.get(i).getEmail());
                        String contract_category = "";
                        if (!TextUtils.isEmpty(repairs.get(i).getContractCategory())) {
                            // An unknown category value makes indexOf return -1; the stored
                            // value is then shown as it is, and the fields that follow still fill.
                            int index = contractCategoryValues.indexOf(repairs.get(i).getContractCategory());
                            contract_category = index < 0 ? repairs.get(i).getContractCategory() : contractCategoryOptions.get(index);
                        }
                        contractCategoryInput.setText(contract_category);

                        troubleDescriptionInput.setText(repairs.get(i).getTroubleDescription());
                        createTimeInput.setText(repairs.get(i).getCreateTime());

                        String process_status = "";
                        if (!TextUtils.isEmpty(repairs.get(i).getProcessStatus())) {
                            // Same lookup as the category: an unknown status value is shown as it
                            // is, and update time is still set.
                            int index = processStatusValues.indexOf(repairs.get(i).getProcessStatus());
                            process_status = index < 0 ? repairs.get(i).getProcessStatus() : processStatusOptions.get(index);
                        }
                        processStatusInput.setText(process_status);

                        updateTimeInput.setText(repairs.get(i).getUpdateTime());
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or in a repair's getters lands here. Fields already
                // filled keep their values, and the rest stay empty.
                e.printStackTrace();
            }
        }
    }

    /**
     * Single handler for the buttons and picker fields registered with this activity. Drawer menu
     * views are tried first, and handling ends if handleMenuClick returns true.
     */
    @Override
    public void onClick(View v) {
        HttpUtil.logMessage(tag3, "onClick onClick onClick");
        if (handleMenuClick(v)) {
            return;
        }

        switch (v.getId()) {
            // Back in view mode and cancel in edit mode leave the screen the same way.
            case R.id.iv_btn_back:
            case R.id.iv_btn_cancel:
                HttpUtil.logMessage(tag3, "btn_back");
                exitWithAnimation();
                break;
            // Rebuilds the contract pick lists from contractArray, filtered by the search text,
            // then selects the placeholder, so any earlier choice is cleared.
            case R.id.btn_search:
                // The keyboard is closed and the container shift undone before filtering.
                KeyboardUtil.hideKeyboard(this);
                resetKeyboardShift();

                try {
                    // New lists are made each time, so no entries from an earlier search remain.
                    // The placeholder is added before the loop, so index 0 exists even if the loop
                    // throws.
                    contractNoOptions = new ArrayList<>();
                    contractNoValues = new ArrayList<>();
                    contractNoDisplayMap = new HashMap<>();
                    contractNoOptions.add("請選擇");
                    contractNoValues.add("");
                    contractNoDisplayMap.put("", "請選擇");

                    for (int i = 0; i < contractArray.length(); i++) {
                        JSONObject jObject = contractArray.getJSONObject(i);
                        Boolean isShow = false;
                        // Matching is a case-sensitive substring test on the contract number or
                        // the alias: a search for "AB" matches "X-AB1" but not "x-ab1". Empty text
                        // keeps every contract, and the text is not trimmed.
                        String searchText = searchInput.getText().toString();

                        if (!searchText.equalsIgnoreCase("")) {
                            String value = jObject.getString("contractNo");
                            String label = jObject.getString("contractAlias");

                            if (value.indexOf(searchText) >= 0 || label.indexOf(searchText) >= 0) {
                                isShow = true;
                            }
                        } else {
                            isShow = true;
                        }

                        if (isShow) {
                            String contractNo = jObject.getString("contractNo");
                            String contractAlias = jObject.getString("contractAlias");
                            // The display form is number(alias), for example "N1(Main)". If the
                            // alias text equals "null" in any case, only the number is shown.
                            String contractDisplay = contractNo + "(" + contractAlias + ")";
                            HttpUtil.logMessage(tag3, "filter_customerContract contractAlias:" + contractAlias);

                            if (contractAlias.equalsIgnoreCase("null"))
                                contractDisplay = contractNo;
                            contractNoOptions.add(contractDisplay);
                            contractNoValues.add(contractNo);
                            // Contracts with the same number get separate rows in the lists, but
                            // the map keeps only the label of the last one.
                            contractNoDisplayMap.put(contractNo, contractDisplay);
                        }
                    }
                } catch (Exception e) {
                    // A failure is logged, and the lists keep the entries added before the failing
                    // element.
                    TextLog.logException(e, TextLog.newBuilder("Exception:"), tag3);
                }

                // Index 0 is the placeholder here, so selectedContractNo becomes "" and a new pick
                // is needed before sending.
                applyContractNo(0);
                break;
            // Shows contractNoOptions in a single-choice dialog with nothing preselected (-1). The
            // chosen index goes to applyContractNo, and it is in range because the adapter is
            // built from the same list that applyContractNo indexes.
            case R.id.et_contract_no:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("請選擇");

                    String[] items = contractNoOptions.toArray(new String[0]);
                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<>(context, R.layout.my_simple_list_item_single_choice, items);

                    DialogInterface.OnClickListener myOnClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applyContractNo(which);
                            dialog.dismiss();
                            // The log reads selectedContractNo after applyContractNo has set it,
                            // so it shows the new choice.
                            TextLog.logBuilderMessage(TextLog.newBuilder("select_contract_no_id:"), selectedContractNo, tag3);
                        }
                    };

                    builder.setSingleChoiceItems(adapter, -1, myOnClickListener);
                    builder.show();
                } catch (Exception e) {
                    // the dialog is simply not shown
                }
                break;
            // Same dialog pattern as the contract picker, over the fixed category list from
            // initData.
            case R.id.et_contract_category:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("請選擇");

                    String[] items = contractCategoryOptions.toArray(new String[0]);
                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<>(context, R.layout.my_simple_list_item_single_choice, items);

                    DialogInterface.OnClickListener myOnClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applyContractCategory(which);

                            dialog.dismiss();
                            TextLog.logBuilderMessage(TextLog.newBuilder("select_contract_category_id:"), selectedContractCategory, tag3);
                        }
                    };
                    builder.setSingleChoiceItems(adapter, -1, myOnClickListener);
                    builder.show();
                } catch (Exception e) {
                    // the dialog is simply not shown
                }
                break;
            // Checks required fields in the order below and reports only the first missing one, as
            // the please-enter text followed by that field's label. contactPhone1Input is not
            // among the checks.
            case R.id.iv_btn_send:
                String msg = "";
                // Contract and category are checked by their selected values, not by field text,
                // because those fields always show a label, even the placeholder.
                if (TextUtils.isEmpty(selectedContractNo)) {
                    msg = activity.getString(R.string.please_enter) + activity.getString(R.string.activity_repair_manager_contract_no);
                } else if (TextUtils.isEmpty(contactNameInput.getText().toString())) {
                    msg = activity.getString(R.string.please_enter) + activity.getString(R.string.activity_repair_manager_contact_name);
                } else if (TextUtils.isEmpty(contactPhone2Input.getText().toString())) {
                    msg = activity.getString(R.string.please_enter) + activity.getString(R.string.activity_repair_manager_contact_phone2);
                } else if (TextUtils.isEmpty(emailInput.getText().toString())) {
                    msg = activity.getString(R.string.please_enter) + activity.getString(R.string.activity_repair_manager_email);
                } else if (TextUtils.isEmpty(selectedContractCategory)) {
                    msg = activity.getString(R.string.please_enter) + activity.getString(R.string.activity_repair_manager_contract_category);
                } else if (TextUtils.isEmpty(troubleDescriptionInput.getText().toString())) {
                    msg = activity.getString(R.string.please_enter) + activity.getString(R.string.activity_repair_manager_trouble_description);
                } else {
                    // All checks passed: progress is shown and RepairFormSubmitter starts with
                    // this activity.
                    showProgress(true);
                    new RepairFormSubmitter(this).start();
                    // This break leaves the switch before the toast below, so the toast runs only
                    // for a failed check.
                    break;
                }

                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * Layout inflated for this screen.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_repairmanager;
    }

    /**
     * Finds, sizes and styles every view, and registers this activity as click listener for the
     * search, cancel, send and back buttons. Every view field that initData uses is assigned here.
     */
    @Override
    public void setupViews() {
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        keyboardHelper = new DataLoader(this);
        // post queues load on the UI thread, so it runs after setupViews returns rather than
        // during it.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.load();
            }
        });

        // topOffset is the scaled 42-unit bar plus the status bar, panelHeight is the rest of the
        // screen, and contentHeight is the bar without the status bar. For example, a status bar
        // of 60 and a scaled bar of 120 give topOffset 180 and contentHeight 120; on a
        // 1920-pixel-high device, panelHeight is 1740.
        topOffset = HttpUtil.scaleVerticalInt(42) + statusBarHeight;

        panelHeight = Math.round(HttpUtil.deviceHeight - topOffset);
        contentHeight = topOffset - statusBarHeight;

        RelativeLayout topLayout = ((RelativeLayout) findViewById(R.id.topRelativeLayout));
        topLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        topLayout.getLayoutParams().height = topOffset;
        setTopMargin(topLayout, 0);
        setLeftMargin(topLayout, 0);

        TextView titleName = ((TextView) findViewById(R.id.tv_title));
        titleName.getLayoutParams().height = contentHeight;
        setLeftMargin(titleName, 0);
        // The title sits below the status bar inside the top bar, so its height is contentHeight
        // and its top margin is statusBarHeight.
        setTopMargin(titleName, statusBarHeight);
        applyTextStyle(titleName, R.font.microsoft_jhenghei_bold, 22);

        RelativeLayout mainLayout = ((RelativeLayout) findViewById(R.id.mainRelativeLayout));
        mainLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        mainLayout.getLayoutParams().height = panelHeight;

        setLeftMargin(mainLayout, 0);

        // The online message is shown only in edit mode; initData sets its visibility.
        onlineMsgView = (TextView) findViewById(R.id.tv_input_online_msg);
        setTopMargin(onlineMsgView, HttpUtil.toScreenPxInt(13));
        setLeftMargin(onlineMsgView, HttpUtil.toScreenPxInt(16));
        setBottomMargin(onlineMsgView, HttpUtil.toScreenPxInt(13));
        applyTextStyle(onlineMsgView, R.font.microsoft_jhenghei_bold, 14.5);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search_contract);
        setRightMargin(searchLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(searchLayout, HttpUtil.toScreenPxInt(13));
        TextView tempText = (TextView) findViewById(R.id.tv_search_contract);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        searchInput = (MyEditText) findViewById(R.id.et_search_contract);
        setViewSize(searchInput, 171, 34);
        applyEditTextStyle(searchInput, R.font.microsoft_jhenghei_bold, 12);
        // btn_search routes to the search case of onClick.
        ImageView btn_search = (ImageView) findViewById(R.id.btn_search);
        setLeftMargin(btn_search, HttpUtil.toScreenPxInt(6));
        setViewSize(btn_search, 64, 34);
        btn_search.setClickable(true);
        btn_search.setOnClickListener(this);

        contractNoLayout = (RelativeLayout) findViewById(R.id.rl_contract_no);
        setRightMargin(contractNoLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(contractNoLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_contract_no);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        // Each field label is the string resource followed by a full-width colon "：".
        tempText.setText(activity.getString(R.string.activity_repair_manager_contract_no) + "：");
        contractNoInput = (MyEditText) findViewById(R.id.et_contract_no);
        setViewSize(contractNoInput, 241, 34);
        applyEditTextStyle(contractNoInput, R.font.microsoft_jhenghei_bold, 12);
        contractNoArrow = (ImageView) findViewById(R.id.img_contract_no_arrow_down);
        setViewSize(contractNoArrow, 13, 8);
        setRightMargin(contractNoArrow, HttpUtil.toScreenPxInt(5));

        RelativeLayout contactNameLayout = (RelativeLayout) findViewById(R.id.rl_contact_name);
        setRightMargin(contactNameLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(contactNameLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_contact_name);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        tempText.setText(activity.getString(R.string.activity_repair_manager_contact_name) + "：");
        contactNameInput = (MyEditText) findViewById(R.id.et_contact_name);
        setViewSize(contactNameInput, 241, 34);
        applyEditTextStyle(contactNameInput, R.font.microsoft_jhenghei_bold, 12);

        RelativeLayout contactPhone1Layout = (RelativeLayout) findViewById(R.id.rl_contact_phone1);
        setRightMargin(contactPhone1Layout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(contactPhone1Layout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_contact_phone1);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        tempText.setText(activity.getString(R.string.activity_repair_manager_contact_phone1) + "：");
        contactPhone1Input = (MyEditText) findViewById(R.id.et_contact_phone1);
        setViewSize(contactPhone1Input, 241, 34);
        applyEditTextStyle(contactPhone1Input, R.font.microsoft_jhenghei_bold, 12);

        RelativeLayout contactPhone2Layout = (RelativeLayout) findViewById(R.id.rl_contact_phone2);
        setRightMargin(contactPhone2Layout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(contactPhone2Layout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_contact_phone2);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        tempText.setText(activity.getString(R.string.activity_repair_manager_contact_phone2) + "：");
        contactPhone2Input = (MyEditText) findViewById(R.id.et_contact_phone2);
        setViewSize(contactPhone2Input, 241, 34);
        applyEditTextStyle(contactPhone2Input, R.font.microsoft_jhenghei_bold, 12);

        RelativeLayout emailLayout = (RelativeLayout) findViewById(R.id.rl_email);
        setRightMargin(emailLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(emailLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_email);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        tempText.setText(activity.getString(R.string.activity_repair_manager_email) + "：");
        emailInput = (MyEditText) findViewById(R.id.et_email);
        setViewSize(emailInput, 241, 34);
        applyEditTextStyle(emailInput, R.font.microsoft_jhenghei_bold, 12);

        RelativeLayout contractCategoryLayout = (RelativeLayout) findViewById(R.id.rl_contract_category);
        setRightMargin(contractCategoryLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(contractCategoryLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_contract_category);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        tempText.setText(activity.getString(R.string.activity_repair_manager_contract_category) + "：");
        contractCategoryInput = (MyEditText) findViewById(R.id.et_contract_category);
        setViewSize(contractCategoryInput, 241, 34);
        applyEditTextStyle(contractCategoryInput, R.font.microsoft_jhenghei_bold, 12);
        contractCategoryArrow = (ImageView) findViewById(R.id.img_contract_category_arrow_down);
        setViewSize(contractCategoryArrow, 13, 8);
        setRightMargin(contractCategoryArrow, HttpUtil.toScreenPxInt(5));

        RelativeLayout troubleDescriptionLayout = (RelativeLayout) findViewById(R.id.rl_trouble_description);
        setRightMargin(troubleDescriptionLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(troubleDescriptionLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_trouble_description);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        setTopMargin(tempText, HttpUtil.toScreenPxInt(11));
        tempText.setText(activity.getString(R.string.activity_repair_manager_trouble_description) + "：");
        troubleDescriptionInput = (MyEditText) findViewById(R.id.et_trouble_description);
        // Taller than the single-line fields: 110 high instead of 34.
        setViewSize(troubleDescriptionInput, 241, 110);
        applyEditTextStyle(troubleDescriptionInput, R.font.microsoft_jhenghei_bold, 12);

        // The create time, status and update time rows are styled here for both modes; initData
        // hides them in edit mode.
        createTimeLayout = (RelativeLayout) findViewById(R.id.rl_create_time);
        setRightMargin(createTimeLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(createTimeLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_create_time);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        createTimeInput = (MyEditText) findViewById(R.id.et_create_time);
        setViewSize(createTimeInput, 241, 34);
        applyEditTextStyle(createTimeInput, R.font.microsoft_jhenghei_bold, 12);

        processStatusLayout = (RelativeLayout) findViewById(R.id.rl_process_status);
        setRightMargin(processStatusLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(processStatusLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_process_status);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        processStatusInput = (MyEditText) findViewById(R.id.et_process_status);
        setViewSize(processStatusInput, 241, 34);
        applyEditTextStyle(processStatusInput, R.font.microsoft_jhenghei_bold, 12);

        updateTimeLayout = (RelativeLayout) findViewById(R.id.rl_update_time);
        setRightMargin(updateTimeLayout, HttpUtil.toScreenPxInt(16));
        setBottomMargin(updateTimeLayout, HttpUtil.toScreenPxInt(13));
        tempText = (TextView) findViewById(R.id.tv_update_time);
        applyTextStyle(tempText, R.font.microsoft_jhenghei_bold, 12);
        updateTimeInput = (MyEditText) findViewById(R.id.et_update_time);
        setViewSize(updateTimeInput, 241, 34);
        applyEditTextStyle(updateTimeInput, R.font.microsoft_jhenghei_bold, 12);

        // Cancel and send show only in edit mode and back only in view mode; all three go to
        // onClick.
        cancelButton = (ImageView) findViewById(R.id.iv_btn_cancel);
        setViewSize(cancelButton, 268, 34);
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.iv_btn_send);
        setViewSize(sendButton, 268, 34);
        sendButton.setClickable(true);
        sendButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        setViewSize(backButton, 268, 34);
        backButton.setClickable(true);
        backButton.setOnClickListener(this);
    }

    /**
     * Shows the label at position and stores the matching value. position must lie within the
     * category lists: 0 gives the placeholder and an empty selectedContractCategory, and an index
     * past the end makes the array access throw.
     */
    public final void applyContractCategory(int position) {
        String[] items = contractCategoryOptions.toArray(new String[0]);
        String optionName = items[position];
        contractCategoryInput.setText(optionName);
        selectedContractCategory = contractCategoryValues.get(position);
    }

    /**
     * Works like applyContractCategory, over the contract lists built by the search, which must
     * exist before this is called; index 0 clears the selection.
     */
    public void applyContractNo(int position) {
        String[] items =
                contractNoOptions.toArray(new String[0]);
        String optionName = items[position];
        contractNoInput.setText(optionName);
        selectedContractNo = contractNoValues.get(position);
    }

    /**
     * keyboardHelper has no listener from here until refreshData sets it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        keyboardHelper.listener = null;
    }

    /**
     * Releases the keyboard helper created in setupViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHelper.release();
    }

    /**
     * Used when focus or the Done action leaves text editing: closes the keyboard, then moves the
     * container back.
     */
    private void hideKeyboardAndCollapse() {
        KeyboardUtil.hideKeyboard(this);
        resetKeyboardShift();
    }

    /**
     * Animates the container from -shiftOffset back to 0 only while it is shifted, then sets
     * shiftOffset to 0. With shiftOffset already 0 it does nothing, so repeated calls have no
     * further effect.
     */
    public final void resetKeyboardShift() {
        if (shiftOffset > 0) {
            if (keyboardShifted) {
                AnimationUtils.animateTranslation(containerLayout, -shiftOffset, 0, 1.0f, 1.0f, false);
                keyboardShifted = false;
            }
            shiftOffset = 0;
        }
    }

    /**
     * Sets this activity as keyboardHelper's listener again after onPause cleared it.
     */
    @Override
    public void refreshData() {
        HttpUtil.logMessage(tag3, "resumeAction");
        this.keyboardHelper.listener = this;
    }

    /**
     * Keeps only positive heights, so a 0 report when the keyboard closes leaves the last known
     * height for the next showEditRect. The orientation is only logged.
     */
    @Override
    public void onKeyboardHeightChanged(final int keyboardHeight, int orientation) {
        String orientationS = "landscape";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationS = "portrait";
        }

        HttpUtil.logMessage(tag3, "onKeyboardHeightChanged in pixels: " + keyboardHeight + " " + orientationS);

        if (keyboardHeight > 0) {
            this.keyboardHeight = keyboardHeight;
        }
    }

    // Moves the container up so that the edited view stays above the keyboard.
    public void showEditRect(final View view) {
        // Opens the keyboard, then waits before measuring: 300 ms while no keyboard height is
        // known yet, 100 ms otherwise.
        KeyboardUtil.showSoftInput(view);

        int time;
        if (keyboardHeight == 0)
            time = 300;
        else
            time = 100;

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int myUiMaxY;
                int totalHeight;
                int[] locationW = new int[2];

                totalHeight = (int) (HttpUtil.deviceHeight);

                // myUiMaxY is the lowest screen y still above the keyboard, for example 1920 - 800
                // = 1120 with an 800-pixel keyboard.
                myUiMaxY = Math.round(totalHeight - keyboardHeight);

                view.getLocationInWindow(locationW);
                TextLog.logIntMessage("jordan totalHeight", totalHeight, tag3);
                TextLog.logBuilderInt(TextLog.newBuilder("jordan myKeyboardHeight"), keyboardHeight, tag3);
                TextLog.logIntMessage("jordan myUiMaxY", myUiMaxY, tag3);
                TextLog.logBuilderInt(TextLog.newBuilder("jordan locationW[1]:"), locationW[1], tag3);
                TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"), shiftOffset, tag3);
                HttpUtil.logMessage(tag3, TextLog.newBuilder("jordan view.getMeasuredHeight():").append(view.getMeasuredHeight()).toString());

                // nowY is the field's bottom edge in window coordinates. When the container is
                // already shifted, adding shiftOffset back gives the bottom it would have at rest,
                // so the new offset is measured from the unshifted position.
                int nowY = locationW[1] + view.getMeasuredHeight();

                if (keyboardShifted) {
                    nowY = locationW[1] + shiftOffset + view.getMeasuredHeight();
                }
                TextLog.logIntMessage("jordan nowY:", nowY, tag3);

                // Shifts only when the bottom falls below myUiMaxY. For example, a field at y 1100
                // with height 100 gives nowY 1200 against 1120, so the container moves up by 80
                // plus a scaled 10. A field already above the keyboard leaves any current shift as
                // it is.
                if (nowY > myUiMaxY) {
                    // Already shifted: the animation goes from the old offset straight to the new
                    // one instead of starting from 0.
                    if (keyboardShifted) {
                        int old_textBottom = shiftOffset;
                        keyboardShifted = false;
                        shiftOffset = (nowY - myUiMaxY) + HttpUtil.scaleVerticalInt(10);
                        AnimationUtils.animateTranslation(containerLayout, -old_textBottom, -shiftOffset, 1.0f, 1.0f, false);
                        keyboardShifted = true;
                        TextLog.logBuilderInt(TextLog.newBuilder("jordan textBottom:"), shiftOffset, tag3);
                    } else {
                        keyboardShifted = false;
                        shiftOffset = (nowY - myUiMaxY) + HttpUtil.scaleVerticalInt(10);
                        // Not yet shifted: the animation starts at rest (0) and ends at
                        // -shiftOffset.
                        AnimationUtils.animateTranslation(containerLayout, 0, -shiftOffset, 1.0f, 1.0f, false);
                        keyboardShifted = true;
                        TextLog.logBuilderInt(TextLog.newBuilder("jordan textBottom:"), shiftOffset, tag3);
                    }
                }

                // Clears the touch marker at the end of every run, whether or not the container
                // moved.
                lastTouchedViewId = 0;
            }
        }, time);
    }

}
