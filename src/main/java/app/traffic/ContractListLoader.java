/*
 * Runs on a worker thread to fetch the customer's contracts and turn them into the data behind the
 * contract dropdown on the repair screen: a list of display labels, a parallel list of contract
 * numbers, and a number-to-label map, all stored on the activity. Once they are built, a task
 * handed to the UI thread selects the starting contract, shows progress and starts
 * CustomerInfoLoader, which continues the screen setup. The screen's shared errorMessage field is
 * reset, set on failure, shown as a toast when non-empty, and then the progress indicator is
 * hidden unless CustomerInfoLoader has taken it over.
 */
package app.traffic;

import android.text.TextUtils;
import android.widget.Toast;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.RepairManagerActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractListLoader extends Thread {
    /**
     * Screen this loader reads from (preferences, sample data, initialContractNo) and writes into
     * (contract lists, errorMessage).
     */
    public final RepairManagerActivity activity;
    /**
     * Set once CustomerInfoLoader is started; that loader then hides the progress indicator.
     */
    boolean customerInfoStarted;

    public ContractListLoader(RepairManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //===================================================================
        //下拉選單選項
        //===================================================================
        String jsonMainURL = HttpUtil.baseUrl + HttpUtil.customerContractViewsPath;
        TextLog.logMessage("jsonFullURL", jsonMainURL, activity.tag3);
        //-----JWT 資料-----
        String jwt = activity.preferences.getString("jwt", "");
        try {
            // The token is stored in a static HttpUtil field shared by every loader, so it is set
            // again before each request; with no saved jwt the token is the prefix alone.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //-----取得查詢結果-----
        String jsonStr = HttpUtil.useSampleData ? activity.sampleContractsJson : HttpUtil.httpGet(jsonMainURL);
        //顯示出來檢查用的
        TextLog.logMessage(" customerContractViews_Url_json result:", jsonStr, activity.tag3);
        //-----將所取到的json解析資料轉換成清單-----
        activity.errorMessage = "";
        // A null or empty body counts as a network failure, so no list is built and the dropdown
        // keeps its previous data.
        if (jsonStr == null || "".equalsIgnoreCase(jsonStr)) {
            activity.errorMessage = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.errorMessage, activity.tag3);
        } else {
            try {
                // The body must be a JSON array; an error object from the server throws here, sets
                // api_error, and is then checked again by the object parse further down.
                activity.contractArray = new JSONArray(jsonStr);
                activity.contractNoOptions = new ArrayList<>();
                activity.contractNoValues = new ArrayList<>();
                activity.contractNoDisplayMap = new HashMap<>();
                // Index 0 of the labels and values is a placeholder with an empty value, so
                // position i in both lists refers to the same entry, and contract k of the
                // response sits at i = k + 1.
                activity.contractNoOptions.add("請選擇");
                activity.contractNoValues.add("");
                activity.contractNoDisplayMap.put("", "請選擇");
                for (int i = 0; i < activity.contractArray.length(); i++) {
                    JSONObject contractObj = activity.contractArray.getJSONObject(i);
                    String contractNo = contractObj.getString("contractNo");
                    String contractAlias = contractObj.getString("contractAlias");
                    // Example: contractNo C01 with alias Main gives the label C01(Main); when the
                    // alias arrives as the text null the label is just C01.
                    String display = contractNo + "(" + contractAlias + ")";
                    if (contractAlias.equalsIgnoreCase("null")) {
                        display = contractNo;
                    }
                    activity.contractNoOptions.add(display);
                    activity.contractNoValues.add(contractNo);
                    // If two contracts share a number, the map keeps the later label while both
                    // lists keep both entries.
                    activity.contractNoDisplayMap.put(contractNo, display);
                }

                activity.runOnUiThreadAndWait(new Runnable() {
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(activity.initialContractNo)) {
                                // Because the values list is parallel to the labels, the index
                                // found here is also the dropdown position; a number that is not
                                // in the list falls back to 0, the placeholder.
                                int index = activity.contractNoValues.indexOf(activity.initialContractNo);
                                if (index >= 0) {
                                    activity.applyContractNo(index);
                                } else {
                                    activity.applyContractNo(0);  // 找不到則選中第一個索引
                                }
                            } else {
                                activity.applyContractNo(0);
                            }
                            // Progress is shown again before CustomerInfoLoader starts, and the
                            // flag set after it is what stops the end of run from hiding progress
                            // that the second loader now owns.
                            activity.showProgress(true);
                            new CustomerInfoLoader(activity).start();
                            customerInfoStarted = true;
                        } catch (Exception e) {
                            // An exception here leaves customerInfoStarted false, so the end of
                            // run hides the progress itself and the api_error message becomes a
                            // toast.
                            activity.errorMessage = activity.getString(R.string.api_error);
                            TextLog.logException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.tag3);
                        }
                    }
                });
            } catch (JSONException e) {
                activity.errorMessage = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.tag3);
            }

            try {
                // Parsing the body again as an object lets server error responses reach
                // handleErrorResponse; for the usual array body the constructor throws and the
                // catch skips the check.
                if (activity.handleErrorResponse(jsonMainURL, new JSONObject(jsonStr))) {
                    activity.errorMessage = "";
                }
            } catch (Exception jsonStrJsonObjectException) {
                // Response is not an object {}
            }

        }
        //----- 顯示錯誤訊息 -----
        if (!activity.errorMessage.equals("")) {
            // The toast reads errorMessage only when it runs on the UI thread, not when it is
            // posted.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity.context, activity.errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }

        if (activity.errorMessage.equalsIgnoreCase(activity.getString(R.string.network_error))) {
        }

        //----- 隱藏進度 -----
        if (!customerInfoStarted) {
            // Hidden here only when CustomerInfoLoader was not started, for example after a
            // network or parse failure.
            activity.showProgress(false);
        }
    }
}
