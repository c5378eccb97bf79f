/*
 * Sends the account number and mobile number typed on the forgot-password screen to the server as
 * a JSON PATCH body, on a background thread, and shows the outcome in a dialog. The request takes
 * one of two near-identical blocks, chosen by whether the URL contains "https:". When
 * HttpUtil.useSampleData is set, the network is skipped and the activity's sampleJson is used as
 * the reply. The thread writes HttpUtil's static token, response-code map and error counter. It
 * also writes the activity's responseJson, changeStatus and statusMessage, which the UI-thread
 * runnable at the end reads.
 */
package app.traffic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.ForgetPasswordActivity;
import com.garrivik.mrtgapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordTask extends Thread {
    /**
     * Screen the input fields are read from and the outcome is written to; run reads its fields
     * directly, so they must hold the user's input before the thread starts.
     */
    public final ForgetPasswordActivity activity;
    public ForgetPasswordTask(ForgetPasswordActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        String url = HttpUtil.baseUrl + HttpUtil.forgetPasswordPath;
        HttpUtil.logMessage(activity.tag, "jsonFullURL" + url);

        String result = "";
        JSONObject jsonObject = new JSONObject();
        // Empty default: with no stored jwt, basicToken becomes just bearerPrefix with nothing
        // after it.
        final String jwt = activity.preferences.getString("jwt", "");
        try {
            jsonObject.accumulate("accountNo", activity.accountNoEdit.getText().toString());
            jsonObject.accumulate("mobile", activity.mobileEdit.getText().toString());
            // basicToken is a static field shared with the other tasks, and the authorization
            // choice below reads it. It is assigned after the accumulate calls, so if one of them
            // throws, the token keeps whatever value an earlier task left.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.logMessage(activity.tag, " forget_password_Url_json" + " post_jsonObject" + jsonObject.toString());
        if (HttpUtil.useSampleData) {
            result = activity.sampleJson;
        } else if (url.contains("https:")) {
            // PATCH request; responses with status >= 400 are read from the error stream
            HttpUtil.logMessage("excutePatchJson", "https");
            result = "";
            try {
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("PATCH");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                String authorization;
                // Picks basicToken when the URL contains basicUrlMarker, or lacks bearerUrlMarker;
                // otherwise bearerToken. Because the tests use indexOf > 0, a marker at position 0
                // counts as absent. Example: a URL with neither marker gives
                // indexOf(bearerUrlMarker) = -1 ≤ 0, so basicToken, just built from the jwt, is
                // sent.
                if (url.indexOf(HttpUtil.basicUrlMarker) > 0 || url.indexOf(HttpUtil.bearerUrlMarker) <= 0) {
                    authorization = HttpUtil.basicToken;
                } else {
                    authorization = HttpUtil.bearerToken;
                }
                // An empty token means no Authorization header is sent at all.
                if (!authorization.equalsIgnoreCase("")) {
                    connection.setRequestProperty("Authorization", authorization);
                }
                int timeout;
                // The same timeout is used for connecting and reading; URLs containing "register"
                // get registerTimeout instead of HttpUtil.timeout.
                if (url.indexOf("register") > 0) {
                    connection.setReadTimeout(HttpUtil.registerTimeout);
                    timeout = HttpUtil.registerTimeout;
                } else {
                    connection.setReadTimeout(HttpUtil.timeout);
                    timeout = HttpUtil.timeout;
                }
                connection.setConnectTimeout(timeout);
                String body = jsonObject.toString();
                // getOutputStream opens the connection and commits the headers, so every request
                // property and timeout must be set before this call.
                OutputStream outputStream = connection.getOutputStream();
                // getBytes() with no argument encodes using the platform default charset.
                outputStream.write(body.getBytes());
                outputStream.flush();
                BufferedReader reader;
                // getResponseCode waits for the server's reply. The second call below returns the
                // same cached code for the map.
                if (connection.getResponseCode() >= 400) {
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                }
                result = "";
                // readLine drops line terminators, so a multi-line body is joined into one line;
                // JSON still parses because those newlines were only whitespace.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    result = result + line;
                }
                // Records the status per URL in a shared static map; a later request to the same
                // URL overwrites the entry.
                HttpUtil.responseCodes.put(url, connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                HttpUtil.errorCount++;
                HttpUtil.logMessage("err_network", "" + HttpUtil.errorCount);
                HttpUtil.logMessage("IOException", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                HttpUtil.errorCount++;
                HttpUtil.logMessage("err_network", "" + HttpUtil.errorCount);
                HttpUtil.logMessage("Exception", e.getMessage());
            }
        } else {
            // Plain-HTTP path: identical to the HTTPS block except for the connection type and the
            // logging of the request body.
            result = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("PATCH");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                String authorization;
                if (url.indexOf(HttpUtil.basicUrlMarker) > 0 || url.indexOf(HttpUtil.bearerUrlMarker) <= 0) {
                    authorization = HttpUtil.basicToken;
                } else {
                    authorization = HttpUtil.bearerToken;
                }
                if (!authorization.equalsIgnoreCase("")) {
                    connection.setRequestProperty("Authorization", authorization);
                }
                int timeout;
                if (url.indexOf("register") > 0) {
                    connection.setReadTimeout(HttpUtil.registerTimeout);
                    timeout = HttpUtil.registerTimeout;
                } else {
                    connection.setReadTimeout(HttpUtil.timeout);
                    timeout = HttpUtil.timeout;
                }
                connection.setConnectTimeout(timeout);
                String body = jsonObject.toString();
                HttpUtil.logMessage("GlobalClass", "input=" + body);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body.getBytes());
                outputStream.flush();
                BufferedReader reader;
                if (connection.getResponseCode() >= 400) {
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                }
                result = "";
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    result = result + line;
                }
                HttpUtil.responseCodes.put(url, connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                HttpUtil.errorCount++;
                HttpUtil.logMessage("err_network", "" + HttpUtil.errorCount);
                HttpUtil.logMessage("IOException", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                HttpUtil.errorCount++;
                HttpUtil.logMessage("err_network", "" + HttpUtil.errorCount);
                HttpUtil.logMessage("Exception", e.getMessage());
            }
        }

        TextLog.logMessage(" forget_password_Url_json result:", result, activity.tag);

        // Cleared first so a message from an earlier run is not shown again.
        activity.statusMessage = "";
        // Null or empty result means no reply was read, reported as network_error.
        if (result != null && !result.equalsIgnoreCase("")) {
            try {
                activity.responseJson = new JSONObject(result);

                // changeStatus takes precedence over message. True leaves statusMessage empty, and
                // false uses the not_ok string. A reply with neither key leaves statusMessage
                // empty and changeStatus at its earlier value, because changeStatus is never reset
                // here.
                if (activity.responseJson.has("changeStatus")) {
                    activity.changeStatus = activity.responseJson.getBoolean("changeStatus");
                     if (!activity.changeStatus) activity.statusMessage = activity.getString(R.string.activity_forget_password_send_pwd_not_ok);
                } else if (activity.responseJson.has("message") && !activity.responseJson.getString("message").equalsIgnoreCase("")) {
                    activity.statusMessage = activity.responseJson.getString("message");
                }
            } catch (JSONException e) {
                // Invalid JSON, or a changeStatus that is not boolean, gives api_error;
                // changeStatus again keeps its earlier value.
                activity.statusMessage = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" forget_password_Url_json 失敗"), activity.tag);
            }
        } else {
            activity.statusMessage = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" forget_password_Url_json 失敗"), activity.statusMessage, activity.tag);
        }
        activity.showProgress(false);
        // Dialogs must be built on the UI thread. The runnable reads changeStatus and
        // statusMessage when it runs, after this thread has written them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the OK button dismisses the dialog and leaves the screen via
                // exitWithAnimation. Otherwise the error dialog shows statusMessage; for example,
                // a reply of {"changeStatus":false} shows the not_ok string.
                if (activity.changeStatus) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity.activity);
                    alert.setTitle("");
                    try {
                        alert.setMessage(activity.getString(R.string.activity_forget_password_send_pwd_ok));
                        alert.setPositiveButton(activity.getString(R.string.btn_y),  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.exitWithAnimation();
                            }
                        });
                        alert.create().show();
                    } catch (Exception e) {
                        TextLog.logException(e, TextLog.newBuilder("show_error_dialog Exception:"), activity.tag);
                    }
                } else {
                    activity.showErrorDialog(activity.activity, activity.statusMessage);
                }

            }
        });
    }
}
