/*
 * Sends the new email typed on the account screen to the change-email endpoint on its own thread
 * and leaves the outcome in the activity's emailChanged, responseJson and errorMessage fields. The
 * error text is built in stages: a missing response gives network_error, an unparseable one
 * api_error, and a failed change the server's message or a generic failure string. After the
 * progress indicator is hidden, a UI-thread runnable reads those fields and shows one of two
 * dialogs. Either a success dialog appears, whose confirm button records the new email and closes
 * editing, or the error dialog does.
 */
package app.traffic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garrivik.mrtgapp.AccountManagerActivity;
import com.garrivik.mrtgapp.R;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailTask extends Thread {
    public final AccountManagerActivity activity;

    public void run() {
        String jsonFullURL = HttpUtil.baseUrl + HttpUtil.changeEmailUrl;
        HttpUtil.logMessage(this.activity.tag, "jsonFullURL" + jsonFullURL);
        JSONObject json = new JSONObject();
        // With no stored token the default empty string is used, so basicToken below becomes the
        // bearer prefix alone.
        String jwt = this.activity.preferences.getString("jwt", "");
        try {
            json.accumulate("newEmail", this.activity.emailInput.getText().toString());
            // basicToken is a static on HttpUtil, so this value is shared with every other task
            // that writes it, and it is set before the request below is made.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        HttpUtil.logMessage(this.activity.tag, TextLog.newBuilder(" change_email_Url_json post_jsonObject").append(json.toString()).toString());
        // With useSampleData on, the activity's changeEmailStatusJsonText is used as the response
        // and no request is sent.
        String strResponse = HttpUtil.useSampleData ? this.activity.changeEmailStatusJsonText : HttpUtil.postJson(jsonFullURL, json);
        TextLog.logMessage(" change_email_Url_json result:", strResponse, this.activity.tag);
        this.activity.errorMessage = "";
        if (strResponse == null || "".equalsIgnoreCase(strResponse)) {
            this.activity.errorMessage = this.activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" change_email_Url_json 失敗"), this.activity.errorMessage, this.activity.tag);
        } else {
            // Starts false so an answer without changeEmailStatus, or one that fails to parse,
            // counts as a failed change.
            this.activity.emailChanged = false;
            try {
                this.activity.responseJson = new JSONObject(strResponse);
                if (this.activity.responseJson.has("changeEmailStatus")) {
                    this.activity.emailChanged = this.activity.responseJson.getBoolean("changeEmailStatus");
                }
            } catch (JSONException e3) {
                // Clearing responseJson makes the message check below skip and passes null to
                // handleErrorResponse.
                this.activity.responseJson = null;
                this.activity.errorMessage = this.activity.getString(R.string.api_error);
                TextLog.logJsonException(e3, TextLog.newBuilder(" change_email_Url_json 失敗"), this.activity.tag);
            }
            // A server message takes priority over the generic failure text; an unreadable message
            // leaves the earlier error text unchanged, and an unreadable answer keeps api_error.
            if (!this.activity.emailChanged && this.activity.responseJson != null) {
                if (this.activity.responseJson.has("message")) {
                    try {
                        this.activity.errorMessage = this.activity.responseJson.getString("message");
                    } catch (Exception e4) {
                    }
                } else {
                    this.activity.errorMessage = this.activity.getString(R.string.activity_accountmanager_save_email_not_ok);
                }
            }
            // A true result from handleErrorResponse clears the error: the logout dialog already
            // shows the server's message, and showErrorDialog shows nothing for an empty one.
            if (this.activity.handleErrorResponse(jsonFullURL, this.activity.responseJson)) {
                this.activity.errorMessage = "";
            }
        }
        this.activity.showProgress(false);
        // Dialogs are built on the UI thread; this runnable reads emailChanged and errorMessage as
        // left by the steps above.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (ChangeEmailTask.this.activity.emailChanged) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangeEmailTask.this.activity);
                    builder.setTitle("");
                    try {
                        builder.setMessage(ChangeEmailTask.this.activity.getString(R.string.activity_accountmanager_save_email_ok));
                        builder.setPositiveButton(ChangeEmailTask.this.activity.getString(R.string.btn_y), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The saved email is taken from the field only when the user
                                // confirms, not when the server answer arrives.
                                ChangeEmailTask.this.activity.originalEmail = ChangeEmailTask.this.activity.emailInput.getText().toString();
                                dialog.dismiss();
                                ChangeEmailTask.this.activity.disableEmailEdit();
                                ChangeEmailTask.this.activity.showBackButton();
                            }
                        });
                        builder.create().show();
                    } catch (Exception e) {
                        TextLog.logException(e, TextLog.newBuilder("show_error_dialog Exception:"), ChangeEmailTask.this.activity.tag);
                    }
                } else {
                    ChangeEmailTask.this.activity.showErrorDialog(ChangeEmailTask.this.activity, ChangeEmailTask.this.activity.errorMessage);
                }
            }
        });
    }

    public ChangeEmailTask(AccountManagerActivity activity) {
        this.activity = activity;
    }
}
