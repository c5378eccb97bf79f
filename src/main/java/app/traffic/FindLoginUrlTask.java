/*
 * Loads the signed-in account's details with a GET request on its own thread and fills the account
 * screen's number, mobile, email and password fields from them. The response is parsed on this
 * thread, then the field updates are handed to the activity's runOnUiThreadAndWait. Any failure
 * along the way leaves text in errorMessage, which showErrorDialog receives at the end before
 * progress is hidden.
 */
package app.traffic;

import com.garrivik.mrtgapp.AccountManagerActivity;
import com.garrivik.mrtgapp.R;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FindLoginUrlTask extends Thread {
    public final AccountManagerActivity activity;

    public void run() {
        String jsonFullURL = HttpUtil.baseUrl + HttpUtil.findLoginPath;
        TextLog.logMessage("jsonFullURL", jsonFullURL, this.activity.tag);
        // A missing token falls back to an empty string, leaving basicToken as the bearer prefix
        // alone.
        String jwt = this.activity.preferences.getString("jwt", "");
        try {
            // Sets the static token shared through HttpUtil before the request below.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // With useSampleData on, accountJsonText from the activity is used as the response instead
        // of a request.
        String strResponse = HttpUtil.useSampleData ? this.activity.accountJsonText : HttpUtil.httpGet(jsonFullURL);
        TextLog.logMessage(" find_login_Url_json result:", strResponse, this.activity.tag);
        this.activity.errorMessage = "";
        if (strResponse == null || "".equalsIgnoreCase(strResponse)) {
            this.activity.errorMessage = this.activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" find_login_Url_json 失敗"), this.activity.errorMessage, this.activity.tag);
        } else {
            try {
                // Parsing happens on this thread so that a malformed body reaches the
                // JSONException handler below and never posts UI work.
                this.activity.responseJson = new JSONObject(strResponse);
                this.activity.runOnUiThreadAndWait(new Runnable() {
                    public void run() {
                        try {
                            // getString throws when a key is absent, so a response lacking any of
                            // accountNo, mobile or email skips the remaining field updates and
                            // sets api_error.
                            String accountNo = FindLoginUrlTask.this.activity.responseJson.getString("accountNo");
                            String mobile = FindLoginUrlTask.this.activity.responseJson.getString("mobile");
                            FindLoginUrlTask.this.activity.originalEmail = FindLoginUrlTask.this.activity.responseJson.getString("email");
                            FindLoginUrlTask.this.activity.accountNoLabel.setText(FindLoginUrlTask.this.activity.getString(R.string.activity_accountmanager_tv_accountno) + accountNo);
                            FindLoginUrlTask.this.activity.mobileLabel.setText(FindLoginUrlTask.this.activity.getString(R.string.activity_accountmanager_tv_mobile) + mobile);
                            FindLoginUrlTask.this.activity.emailInput.setText(FindLoginUrlTask.this.activity.originalEmail);
                            // The password field shows a fixed mask rather than a real value.
                            FindLoginUrlTask.this.activity.oldPasswordInput.setText("********");
                        } catch (Exception e) {
                            FindLoginUrlTask.this.activity.errorMessage = FindLoginUrlTask.this.activity.getString(R.string.api_error);
                            TextLog.logException(e, TextLog.newBuilder(" find_login_Url_json 失敗"), FindLoginUrlTask.this.activity.tag);
                        }
                        // A true result from handleErrorResponse clears any error set above,
                        // suppressing the error dialog for that case.
                        if (FindLoginUrlTask.this.activity.handleErrorResponse(jsonFullURL, FindLoginUrlTask.this.activity.responseJson)) {
                            FindLoginUrlTask.this.activity.errorMessage = "";
                        }
                    }
                });
            } catch (JSONException e) {
                this.activity.errorMessage = this.activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" find_login_Url_json 失敗"), this.activity.tag);
            }
        }
        // This runs after the posted UI work, so errors set inside the runnable are shown here.
        this.activity.showErrorDialog(this.activity, this.activity.errorMessage);
        this.activity.showProgress(false);
    }

    public FindLoginUrlTask(AccountManagerActivity activity) {
        this.activity = activity;
    }
}
