/*
 * Worker thread that sends a new repair form: it collects the contact inputs, trouble description,
 * selected contract and the accountId that CustomerInfoLoader stored into one JSON object and
 * posts it with the saved jwt. The reply's saveStatus sets the screen's saveSucceeded flag, while
 * network failures, unreadable replies and a false status put a message in the shared
 * errorMessage, which handleErrorResponse can clear. After hiding progress it posts one UI task: a
 * confirmation dialog whose button leaves the screen when saveSucceeded is true, otherwise the
 * error dialog.
 */
package app.traffic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.RepairManagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairFormSubmitter extends Thread {
    /**
     * Screen that supplies the form inputs and receives saveSucceeded and errorMessage.
     */
    public final RepairManagerActivity activity;

    public RepairFormSubmitter(RepairManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //===================================================================
        //送出報修單
        //===================================================================
        String jsonFullURL = HttpUtil.baseUrl + HttpUtil.customerRepairPath;
        HttpUtil.logMessage(activity.tag3, "jsonFullURL" + jsonFullURL);
        //-----設定Json資料-----
        //JSONArray -> [{},{},{}]
        //JSONObject -> {}
        JSONObject jsonObject = new JSONObject();
        String jwtToken = activity.preferences.getString("jwt", "");
        try {
            // Each key is added once to a fresh object, so accumulate acts like put here; the
            // values are read from the inputs at the moment the thread runs.
            jsonObject.accumulate("customerId", activity.accountId);
            jsonObject.accumulate("contactName", activity.contactNameInput.getText().toString());
            jsonObject.accumulate("contactPhone1", activity.contactPhone1Input.getText().toString());
            jsonObject.accumulate("contactPhone2", activity.contactPhone2Input.getText().toString());
            jsonObject.accumulate("email", activity.emailInput.getText().toString());
            jsonObject.accumulate("troubleDescription", activity.troubleDescriptionInput.getText().toString());
            // The contract number and category come from the dropdown choice stored on the
            // activity, not from an input.
            jsonObject.accumulate("contractNo", activity.selectedContractNo);
            jsonObject.accumulate("contractCategory", activity.selectedContractCategory);
            // Every form is sent with processStatus 0.
            jsonObject.accumulate("processStatus", 0);
            // The token is set inside the same try, so if an earlier step throws, HttpUtil keeps
            // the token from the last request.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwtToken;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full request body, contact details included, is written to the log.
        HttpUtil.logMessage(activity.tag3, TextLog.newBuilder(" customer_repair_Url_json post_jsonObject").append(jsonObject.toString()).toString());
        // In sample mode the canned save result replaces the POST, so the flow can be tried
        // without a server.
        String jsonStr = HttpUtil.useSampleData ? activity.sampleSaveResultJson : HttpUtil.postJson(jsonFullURL, jsonObject);
        //顯示出來檢查用的
        TextLog.logMessage(" customer_repair_Url_json result:", jsonStr, activity.tag3);
        //-----解析所取到的json資料-----
        activity.errorMessage = "";
        // A null or empty reply is a network error; saveSucceeded is not changed on this path.
        if (jsonStr == null || "".equalsIgnoreCase(jsonStr)) {
            activity.errorMessage = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" customer_repair_Url_json 失敗"), activity.errorMessage, activity.tag3);
        } else {
            try {
                // A reply that is not a JSON object throws and sets api_error, and saveSucceeded
                // keeps its previous value.
                JSONObject resultObject = new JSONObject(jsonStr);
                // saveSucceeded is changed only when saveStatus is present. Without that key it keeps
                // its value from before this call, which decides which dialog appears below.
                if (resultObject.has("saveStatus")) {
                    // Example: saveStatus false sets saveSucceeded false and the not-ok message;
                    // saveStatus true leaves errorMessage empty.
                    activity.saveSucceeded = resultObject.getBoolean("saveStatus");
                    if (activity.saveSucceeded) {
                    } else
                        activity.errorMessage = activity.getString(R.string.activity_repair_manager_repair_forms_not_ok);
                }
                // A true result clears the message: the logout dialog already shows the server's
                // message, and showErrorDialog shows nothing for an empty one.
                if (activity.handleErrorResponse(jsonFullURL, resultObject)) {
                    activity.errorMessage = "";
                }
            } catch (JSONException e) {
                // Reached when the reply is not an object or saveStatus is not a boolean.
                activity.errorMessage = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" customer_repair_Url_json 失敗"), activity.tag3);
            }
        }

        //----- 隱藏進度 -----
        activity.showProgress(false);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Only saveSucceeded picks the dialog, so a true flag shows the confirmation even
                // when errorMessage was set afterwards, for example by handleErrorResponse
                // returning false.
                if (activity.saveSucceeded) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
                    builder.setTitle("");
                    try {
                        builder.setMessage(activity.getString(R.string.activity_repair_manager_repair_forms_ok));
                        // Pressing the button closes the dialog first and then leaves the screen
                        // through exitWithAnimation.
                        builder.setPositiveButton(activity.getString(R.string.btn_y), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                activity.exitWithAnimation();
                            }
                        });
                        builder.create().show();
                    } catch (Exception e) {
                        // If building or showing the dialog fails, the error is only logged and
                        // the screen stays open.
                        TextLog.logException(e, TextLog.newBuilder("show_error_dialog Exception:"), activity.tag3);
                    }
                } else
                    activity.showErrorDialog(activity.activity, activity.errorMessage);
            }
        });

    }
}
