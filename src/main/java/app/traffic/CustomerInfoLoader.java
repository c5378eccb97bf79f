/*
 * Worker thread that fetches the logged-in account and, on the UI thread, stores its accountId and
 * copies its name, phone, mobile and email into the form inputs, with the JSON text null shown as
 * an empty field. A network failure, a body that is not a JSON object, or a missing field each put
 * a message in the screen's shared errorMessage, and handleErrorResponse can clear it again.
 * Unlike the contract loader, it hands errorMessage to showErrorDialog whether or not it is empty,
 * and it hides the progress indicator itself at the end.
 */
package app.traffic;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.RepairManagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background thread that loads the logged-in account and fills the contact fields. The account id
 * is kept in accountId, which RepairFormSubmitter later sends as customerId.
 */
public class CustomerInfoLoader extends Thread {
    /**
     * Screen whose preferences, sample JSON and contact inputs this loader uses, and whose
     * accountId and errorMessage it sets.
     */
    public final RepairManagerActivity activity;

    public CustomerInfoLoader(RepairManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //===================================================================
        //帶入欄位資料
        //===================================================================
        String jsonMainURL = HttpUtil.baseUrl + HttpUtil.findLoginPath;
        TextLog.logMessage("jsonFullURL", jsonMainURL, activity.tag3);
        //-----JWT 資料-----
        String jwt = activity.preferences.getString("jwt", "");
        try {
            // Refreshes the shared static token with the saved jwt; with none saved the token is
            // just the prefix.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //-----取得查詢結果-----
        String jsonStr = HttpUtil.useSampleData ? activity.sampleAccountJson : HttpUtil.httpGet(jsonMainURL);
        //顯示出來檢查用的
        TextLog.logMessage(" find_login_Url_json result:", jsonStr, activity.tag3);
        //-----解析所取到的json資料-----
        activity.errorMessage = "";
        // A null or empty body is reported as a network error, and the inputs keep whatever they
        // held before.
        if ((jsonStr == null) || ("".equalsIgnoreCase(jsonStr))) {
            activity.errorMessage = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" find_login_Url_json 失敗"), activity.errorMessage, activity.tag3);
        } else {
            try {
                // The body must be a JSON object; an array or plain text throws JSONException and
                // sets api_error, so the form is not touched.
                JSONObject account = new JSONObject(jsonStr);
                activity.runOnUiThreadAndWait(new Runnable() {
                    public void run() {
                        try {
                            // accountId is stored before the contact fields are read, so it is
                            // kept even when a later key is missing and getString throws.
                            activity.accountId = account.getString("accountId");
                            //-----帶入欄位-----
                            String customer = account.getString("ordinaryCustomerName");
                            String tel = account.getString("tel");
                            String mobile = account.getString("mobile");
                            String email = account.getString("email");
                            // A JSON null read through getString comes back as the text null; each
                            // field turns that into an empty string, so tel "null" leaves the
                            // phone input blank while mobile "0912" is copied as is.
                            if (customer.equalsIgnoreCase("null")) {
                                customer = "";
                            }
                            if (tel.equalsIgnoreCase("null")) {
                                tel = "";
                            }
                            if (mobile.equalsIgnoreCase("null")) {
                                mobile = "";
                            }
                            if (email.equalsIgnoreCase("null")) {
                                email = "";
                            }
                            activity.contactNameInput.setText(customer);
                            activity.contactPhone1Input.setText(tel);
                            activity.contactPhone2Input.setText(mobile);
                            activity.emailInput.setText(email);

                        } catch (Exception e) {
                            // This assignment runs on the UI thread while the worker waits, so
                            // showErrorDialog below reports a missing field.
                            activity.errorMessage = activity.getString(R.string.api_error);
                            TextLog.logException(e, TextLog.newBuilder(" find_login_Url_json 失敗"), activity.tag3);
                        }
                    }
                });
                // handleErrorResponse runs right after the UI work has run. If it returns true,
                // the message is cleared so the dialog below gets an empty string.
                if (activity.handleErrorResponse(jsonMainURL, account)) {
                    activity.errorMessage = "";
                }
            } catch (JSONException e) {
                activity.errorMessage = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" find_login_Url_json 失敗"), activity.tag3);
            }
        }
        //----- 顯示錯誤訊息 -----
        activity.showErrorDialog(activity.activity, activity.errorMessage);
        //----- 隱藏進度 -----
        activity.showProgress(false);
    }
}
