/*
 * Logs the user in on a background thread from the four input fields of the login screen.
 * input2Field (mobile), the encrypted captcha and input4Field (the typed captcha) go into the JSON
 * body. input1Field and input3Field are joined and Base64-encoded into HttpUtil.bearerToken. A
 * reply with loginStatus true saves the jwt and the first two inputs, clears the form and opens
 * HomeActivity. Any other outcome leaves a message in errorMessage that is shown as a toast.
 */
package app.traffic;

import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.HomeActivity;
import com.garrivik.mrtgapp.MainActivity;
import com.garrivik.mrtgapp.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends Thread {
    public final MainActivity activity;

    public LoginTask(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        String url = HttpUtil.baseUrl + HttpUtil.bearerUrlMarker;
        HttpUtil.logMessage(activity.logTag, "jsonFullURL" + url);

        String result;
        JSONObject jsonObject = new JSONObject();
        String firebaseId = FirebaseInstanceId.getInstance().getToken();
        // A null token (none issued yet) is sent as the text "null" so the body always has the
        // key.
        if (firebaseId == null){
            firebaseId = "null";
        }

        try {
            jsonObject.accumulate("firebaseId", firebaseId);
            jsonObject.accumulate("mobile", activity.input2Field.getText().toString());//mobile
            jsonObject.accumulate("encCaptcha", activity.encryptedCaptcha);
            jsonObject.accumulate("inCaptcha", activity.input4Field.getText().toString());
            // Example: input1 "A123" and input3 "pw" give "A123:pw", which encodes to
            // "QTEyMzpwdw==".
            String authString = activity.input1Field.getText().toString() + ":" + activity.input3Field.getText().toString();
            // Base64.NO_WRAP keeps the encoded text on one line, with no newline for the header
            // value.
            String authStringEnc= Base64.encodeToString(authString.getBytes("UTF-8"), Base64.NO_WRAP);
            // Stored in static HttpUtil state instead of being passed with the request; if
            // encoding throws, the catch below leaves the previous value in place.
            HttpUtil.bearerToken = HttpUtil.basicPrefix + authStringEnc;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.logMessage(activity.logTag, " login_Url_json" + " post_jsonObject" + jsonObject.toString());
        if (HttpUtil.useSampleData) {
            result = activity.sampleLoginResponse;
        } else {
            result = HttpUtil.postJson(url, jsonObject);
        }
        TextLog.logMessage(" login_Url_json result:", result, activity.logTag);

        // Cleared so a message from an earlier attempt does not produce a toast after this one.
        activity.errorMessage = "";
        if (result != null && !result.equalsIgnoreCase("")) {
            try {
                activity.responseJson = new JSONObject(result);
                String jwtToSave = "";
                if (activity.responseJson.has("jwt")) {
                    jwtToSave = activity.responseJson.getString("jwt");
                }
                // Defaults to false, so a reply without loginStatus counts as a failed login.
                Boolean isLoggedIn = false;
                if (activity.responseJson.has("loginStatus")) {
                    isLoggedIn = activity.responseJson.getBoolean("loginStatus");
                }
                if (!isLoggedIn) {
                    // The server's message is preferred; login_error is the fallback when the key
                    // is missing.
                    if (activity.responseJson.has("message")) {
                        activity.errorMessage = activity.responseJson.getString("message");
                    } else {
                        activity.errorMessage = activity.getString(R.string.login_error);
                    }
                } else {
                    // Three separate edits, each applied on its own; the jwt and the first two
                    // inputs are kept, while input3Field, which went only into the encoded
                    // credentials, is not stored.
                    activity.preferences.edit().putString("jwt", jwtToSave).apply();
                    activity.preferences.edit().putString("met_input1", activity.input1Field.getText().toString()).apply();
                    activity.preferences.edit().putString("met_input2", activity.input2Field.getText().toString()).apply();
                    // View changes and starting an activity must happen on the UI thread; the four
                    // fields are cleared before HomeActivity opens.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.input1Field.setText("");
                            activity.input2Field.setText("");
                            activity.input3Field.setText("");
                            activity.input4Field.setText("");
                            activity.intent = new Intent(activity.context, HomeActivity.class);
                            activity.activity.startActivity(activity.intent);
                            activity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                        }
                    });
                }
            } catch (JSONException e) {
                activity.errorMessage = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" login_Url_json 失敗"), activity.logTag);
            }
        } else {
            activity.errorMessage = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" login_Url_json 失敗"), activity.errorMessage, activity.logTag);
        }

        // A toast appears only when errorMessage is non-empty; success leaves it empty, and so
        // does a server message of "".
        if (!activity.errorMessage.equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.context, activity.errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }

        if (activity.errorMessage.equalsIgnoreCase(activity.getString(R.string.network_error))){
        }

        // Runs on every path, after any toast or navigation has been queued.
        activity.showProgress(false);
    }
}
