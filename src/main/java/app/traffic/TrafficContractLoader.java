/*
 * Worker thread for the traffic screen that fetches the customer's contracts and, depending on
 * menuType, rebuilds one of three sets of activity fields for menus 2, 3 or 4. Each set holds the
 * parsed array, a copy with a placeholder object at index 0, a list of display labels, a list of
 * id strings and an id-to-number map, all in step, so position k + 1 stands for contract k of the
 * response. A task on the UI thread then uses the set: menu 2 builds the main table and reselects
 * the last chosen contract, menu 3 builds the sub table and selects the placeholder, menu 4 only
 * selects the placeholder. As in the other loaders, errorMessage is reset, set on failure, shown
 * as a toast, and the progress is hidden at the end.
 */
package app.traffic;

import android.os.Handler;
import android.widget.Toast;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.TrafficManagerActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficContractLoader extends Thread {
    public final TrafficManagerActivity activity;
    /**
     * Compared without regard to case against traffic_menu2, traffic_menu3 and traffic_menu4; any
     * other value builds nothing, but the response is still fetched, checked and the progress
     * hidden.
     */
    public final String menuType;

    public TrafficContractLoader(TrafficManagerActivity activity, String menuType) {
        this.activity = activity;
        this.menuType = menuType;
    }

    @Override
    public void run() {
        //===================================================================
        //下拉選單選項
        //===================================================================
        String jsonMainURL = HttpUtil.baseUrl + HttpUtil.customerContractViewsPath;
        TextLog.logMessage("jsonFullURL", jsonMainURL, activity.logTag);
        //-----JWT 資料-----
        String jwt = activity.preferences.getString("jwt", "");
        try {
            // Stores the saved jwt in the static token HttpUtil shares across requests; an unset
            // jwt leaves only the prefix.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sample mode takes the activity's contractsJson rather than calling the server.
        String resultJson = HttpUtil.useSampleData ? activity.contractsJson : HttpUtil.httpGet(jsonMainURL);
        TextLog.logMessage(" customerContractViews_Url_json result:", resultJson, activity.logTag);

        activity.errorMessage = "";
        // Only a non-empty body is parsed; null or empty goes to the network error branch at the
        // end.
        if (resultJson != null && !"".equalsIgnoreCase(resultJson)) {
            try {
                if (menuType.equalsIgnoreCase("traffic_menu2")) {
                    // The raw array is kept, while the filtered copy starts with a placeholder
                    // object so its indexes match the label and id lists.
                    activity.sourceContractsMain2 = new JSONArray(resultJson);
                    activity.filteredContractsMain2 = new JSONArray();
                    activity.contractNames2 = new ArrayList<>();
                    activity.contractIds2 = new ArrayList<>();
                    activity.contractNoById2 = new HashMap<>();

                    // Index 0 of every list is the placeholder, with an empty id mapped to the
                    // placeholder label.
                    activity.contractNames2.add("請選擇");
                    activity.contractIds2.add("");
                    activity.contractNoById2.put("", "請選擇");

                    // The placeholder object uses id 0, an empty contractType and the placeholder
                    // text as contractNo, so reading index 0 of the filtered array gives the same
                    // fields as a real contract.
                    JSONObject defaultOption = new JSONObject();
                    defaultOption.put("id", 0);
                    defaultOption.put("contractType", "");
                    defaultOption.put("contractNo", "請選擇");
                    activity.filteredContractsMain2.put(defaultOption);

                    // Starts at the placeholder and moves only when the loop finds the previously
                    // chosen contract.
                    activity.selectedContractIndex = 0;
                    for (int i = 0; i < activity.sourceContractsMain2.length(); i++) {
                        JSONObject contractObj = activity.sourceContractsMain2.getJSONObject(i);
                        // getInt throws when id is missing or not numeric, which stops the loop
                        // with the lists partly filled and sets api_error.
                        String idStr = String.valueOf(contractObj.getInt("id"));
                        String contractNo = contractObj.getString("contractNo");
                        String contractAlias = contractObj.getString("contractAlias");

                        // The match is stored as i + 1 to skip the placeholder: with
                        // selectedContractNo C02 matching the second contract (i = 1), the index
                        // is 2; if several match, the last one wins.
                        if (activity.selectedContractNo.equalsIgnoreCase(contractNo)) {
                            activity.selectedContractIndex = i + 1;
                        }

                        // An empty alias shows only the number; otherwise the label is
                        // number(alias), for example C01(Main).
                        if (contractAlias.isEmpty()) {
                            activity.contractNames2.add(contractNo);
                        } else {
                            activity.contractNames2.add(contractNo + "(" + contractAlias + ")");
                        }

                        activity.contractIds2.add(idStr);
                        // Unlike the repair screen, this map is keyed by the contract id, so a
                        // lookup needs the id string from contractIds2.
                        activity.contractNoById2.put(idStr, contractNo);
                        activity.filteredContractsMain2.put(contractObj);
                    }

                    // Once matched, the number is cleared and only selectedContractIndex carries
                    // the earlier choice.
                    activity.selectedContractNo = "";

                    activity.runOnUiThreadAndWait(new Runnable() {
                        public void run() {
                            try {
                                // Builds the main table from the new lists before a page is
                                // selected.
                                activity.runOnUiThread(new MainTableBuilder(activity));
                                if (activity.selectedContractIndex > 0) {
                                    // A real contract is selected 300 ms later through a Handler
                                    // created on the UI thread, so the delayed selection also runs
                                    // there; the placeholder is selected at once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.selectPage(activity.selectedContractIndex);
                                        }
                                    }, 300);
                                } else {
                                    activity.selectPage(activity.selectedContractIndex);
                                }
                            } catch (Exception e) {
                                activity.errorMessage = activity.getString(R.string.api_error);
                                TextLog.logException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.logTag);
                            }
                        }
                    });
                } else if (menuType.equalsIgnoreCase("traffic_menu3")) {
                    // Same shape as the menu 2 branch, but no earlier choice is matched, so the
                    // selection starts at the placeholder.
                    activity.sourceContractsMain3 = new JSONArray(resultJson);
                    activity.filteredContractsMain3 = new JSONArray();
                    activity.contractNames3 = new ArrayList<>();
                    activity.contractIds3 = new ArrayList<>();
                    activity.contractNoById3 = new HashMap<>();

                    activity.contractNames3.add("請選擇");
                    activity.contractIds3.add("");
                    activity.contractNoById3.put("", "請選擇");

                    JSONObject defaultOption = new JSONObject();
                    defaultOption.put("id", 0);
                    defaultOption.put("contractType", "");
                    defaultOption.put("contractNo", "請選擇");
                    activity.filteredContractsMain3.put(defaultOption);

                    for (int i = 0; i < activity.sourceContractsMain3.length(); i++) {
                        JSONObject contractObj = activity.sourceContractsMain3.getJSONObject(i);
                        String idStr = String.valueOf(contractObj.getInt("id"));
                        String contractNo = contractObj.getString("contractNo");
                        String contractAlias = contractObj.getString("contractAlias");

                        if (contractAlias.isEmpty()) {
                            activity.contractNames3.add(contractNo);
                        } else {
                            activity.contractNames3.add(contractNo + "(" + contractAlias + ")");
                        }

                        activity.contractIds3.add(idStr);
                        activity.contractNoById3.put(idStr, contractNo);
                        activity.filteredContractsMain3.put(contractObj);
                    }

                    activity.runOnUiThreadAndWait(new Runnable() {
                        public void run() {
                            try {
                                // The sub table is built before the placeholder is selected with
                                // selectMain3Input2(0).
                                activity.runOnUiThread(new SubTableBuilder(activity));
                                activity.selectMain3Input2(0);
                            } catch (Exception e) {
                                activity.errorMessage = activity.getString(R.string.api_error);
                                TextLog.logException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.logTag);
                            }
                        }
                    });
                } else if (menuType.equalsIgnoreCase("traffic_menu4")) {
                    // Menu 4 fills its own fields with the same placeholder-first layout, and its
                    // map is also keyed by id.
                    activity.allContracts = new JSONArray(resultJson);
                    activity.contractOptions = new JSONArray();
                    activity.contractNames4 = new ArrayList<>();
                    activity.main4Input2Values = new ArrayList<>();
                    activity.main4Input2Map = new HashMap<>();

                    activity.contractNames4.add("請選擇");
                    activity.main4Input2Values.add("");
                    activity.main4Input2Map.put("", "請選擇");

                    JSONObject defaultOption = new JSONObject();
                    defaultOption.put("id", 0);
                    defaultOption.put("contractType", "");
                    defaultOption.put("contractNo", "請選擇");
                    activity.contractOptions.put(defaultOption);

                    for (int i = 0; i < activity.allContracts.length(); i++) {
                        JSONObject contractObj = activity.allContracts.getJSONObject(i);
                        String idStr = String.valueOf(contractObj.getInt("id"));
                        String contractNo = contractObj.getString("contractNo");
                        String contractAlias = contractObj.getString("contractAlias");

                        if (contractAlias.isEmpty()) {
                            activity.contractNames4.add(contractNo);
                        } else {
                            activity.contractNames4.add(contractNo + "(" + contractAlias + ")");
                        }

                        activity.main4Input2Values.add(idStr);
                        activity.main4Input2Map.put(idStr, contractNo);
                        activity.contractOptions.put(contractObj);
                    }

                    activity.runOnUiThreadAndWait(new Runnable() {
                        public void run() {
                            try {
                                // Menu 4 builds no table; it only selects the placeholder.
                                activity.selectMain4Input2(0);
                            } catch (Exception e) {
                                activity.errorMessage = activity.getString(R.string.api_error);
                                TextLog.logException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.logTag);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // Thrown when the body is not a JSON array or a contract is missing id, contractNo
                // or contractAlias; lists already created stay as they are.
                activity.errorMessage = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.logTag);
            }

            try {
                // Parsing the body again as an object lets handleErrorResponse see server error
                // objects and clear the message when it returns true; an array body throws and the
                // check is skipped.
                if (activity.handleErrorResponse(jsonMainURL, new JSONObject(resultJson))) {
                    activity.errorMessage = "";
                }
            } catch (Exception ignored) {
            }
        } else {
            // Covers a null or empty body; no lists are touched on this path.
            activity.errorMessage = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.errorMessage, activity.logTag);
        }

        //----- 顯示錯誤訊息 -----
        if (!activity.errorMessage.equals("")) {
            // The toast is posted to the UI thread and shows errorMessage as it stands when the
            // task runs.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity.context, activity.errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }

        if (activity.errorMessage.equalsIgnoreCase(activity.getString(R.string.network_error))) {
        }

        //----- 隱藏進度 -----
        activity.showProgress(false);
    }
}
