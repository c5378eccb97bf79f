/*
 * Submits the old, new and repeated password from the account screen to the change-password
 * endpoint on its own thread and records the outcome in the activity's passwordChanged,
 * responseJson and errorMessage fields. An empty answer yields network_error, an unparseable one
 * api_error, and a refused change the server's message or a generic failure string. Once progress
 * is hidden, a UI-thread runnable shows either a success dialog or the error dialog with the
 * collected text. The success dialog's confirm button locks the password fields and resets them.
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

public class ChangePasswordTask extends Thread {
    public final AccountManagerActivity activity;

    public void run() {
        String jsonFullURL = HttpUtil.baseUrl + HttpUtil.changePasswordUrl;
        HttpUtil.logMessage(this.activity.tag, "jsonFullURL" + jsonFullURL);
        JSONObject json = new JSONObject();
        String jwt = this.activity.preferences.getString("jwt", "");
        try {
            // All three field values are sent as typed; no matching of new and repeated password
            // is done here.
            json.accumulate("oldPassword", this.activity.oldPasswordInput.getText().toString());
            json.accumulate("newPassword", this.activity.newPasswordInput.getText().toString());
            json.accumulate("confirmPassword", this.activity.reNewPasswordInput.getText().toString());
            // basicToken is a static on HttpUtil, shared with the other tasks that write it, and
            // is set here before the request; a missing stored token leaves only the bearer
            // prefix.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // When useSampleData is set, the activity's changeStatusJsonText is taken as the response
        // and no request is sent.
        String strResponse = HttpUtil.useSampleData ? this.activity.changeStatusJsonText : HttpUtil.postJson(jsonFullURL, json);
        TextLog.logMessage(" passwords_change_Url result:", strResponse, this.activity.tag);
        this.activity.errorMessage = "";
        if (strResponse == null || "".equalsIgnoreCase(strResponse)) {
            // A null or empty response is the only case treated as a network failure.
            this.activity.errorMessage = this.activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" passwords_change_Url 失敗"), this.activity.errorMessage, this.activity.tag);
        } else {
            // Defaults to false so an answer without changeStatus, or one that fails to parse, is
            // reported as a failed change.
            this.activity.passwordChanged = false;
            try {
                this.activity.responseJson = new JSONObject(strResponse);
                if (this.activity.responseJson.has("changeStatus")) {
                    this.activity.passwordChanged = this.activity.responseJson.getBoolean("changeStatus");
                }
            } catch (JSONException e3) {
                // A null responseJson makes the message check below skip, so the api_error text
                // survives.
                this.activity.responseJson = null;
                this.activity.errorMessage = this.activity.getString(R.string.api_error);
                TextLog.logJsonException(e3, TextLog.newBuilder(" passwords_change_Url 失敗"), this.activity.tag);
            }
            // A server message takes priority over the generic failure text; a message that cannot
            // be read leaves the previous error text in place, and an unreadable answer keeps
            // api_error.
            if (!this.activity.passwordChanged && this.activity.responseJson != null) {
                if (this.activity.responseJson.has("message")) {
                    try {
                        this.activity.errorMessage = this.activity.responseJson.getString("message");
                    } catch (Exception e4) {
                    }
                } else {
                    this.activity.errorMessage = this.activity.getString(R.string.activity_accountmanager_save_password_not_ok);
                }
            }
            // Runs even after a parse failure, when responseJson is null and nothing is handled.
            if (this.activity.handleErrorResponse(jsonFullURL, this.activity.responseJson)) {
                this.activity.errorMessage = "";
            }
        }
        this.activity.showProgress(false);
        // Dialog work is posted to the UI thread and reads passwordChanged and errorMessage as set
        // above.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (ChangePasswordTask.this.activity.passwordChanged) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordTask.this.activity);
                    builder.setTitle("");
                    try {
                        builder.setMessage(ChangePasswordTask.this.activity.getString(R.string.activity_accountmanager_save_password_ok));
                        builder.setPositiveButton(ChangePasswordTask.this.activity.getString(R.string.btn_y), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ChangePasswordTask.this.activity.disablePasswordEdit();
                                ChangePasswordTask.this.activity.showBackButton();
                                // The old-password field goes back to the same fixed
                                // eight-asterisk mask the account screen is filled with on load,
                                // and the two new fields are emptied.
                                ChangePasswordTask.this.activity.oldPasswordInput.setText("********");
                                ChangePasswordTask.this.activity.newPasswordInput.setText("");
                                ChangePasswordTask.this.activity.reNewPasswordInput.setText("");
                                ChangePasswordTask.this.activity.resetKeyboardShift();
                            }
                        });
                        builder.create().show();
                    } catch (Exception e) {
                        TextLog.logException(e, TextLog.newBuilder("show_error_dialog Exception:"), ChangePasswordTask.this.activity.tag);
                    }
                } else {
                    ChangePasswordTask.this.activity.showErrorDialog(ChangePasswordTask.this.activity, ChangePasswordTask.this.activity.errorMessage);
                }
            }
        });
    }

    public ChangePasswordTask(AccountManagerActivity activity) {
        this.activity = activity;
    }
}
