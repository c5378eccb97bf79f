/*
 * Runs on the login screen to skip the form when the stored jwt is still valid. It posts the
 * Firebase token to the URL made from basicUrlMarker, with the jwt in HttpUtil.basicToken, as
 * HomeCheckLoginTask does. A reply with loginStatus true saves the returned jwt, clears the four
 * inputs and opens HomeActivity. Otherwise fetchCaptcha is called so the user can log in through
 * the form.
 */
package app.traffic;

import android.content.Intent;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.HomeActivity;
import com.garrivik.mrtgapp.MainActivity;
import com.garrivik.mrtgapp.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

public class MainCheckLoginTask extends Thread {

    public final MainActivity activity;

    public MainCheckLoginTask(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        String url = HttpUtil.baseUrl + HttpUtil.basicUrlMarker;
        HttpUtil.logMessage(activity.logTag, "jsonFullURL" + url);
        String result;
        JSONObject jsonObject = new JSONObject();
        String firebaseId = FirebaseInstanceId.getInstance().getToken();
        // A null token is sent as the text "null" so the key is always present.
        if (firebaseId == null){
            firebaseId = "null";
        }

        String jwt = activity.preferences.getString("jwt", "");

        try {
            jsonObject.accumulate("firebaseId", firebaseId);
            // Set in shared static state, so the request made below uses whatever basicToken holds
            // at that moment.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtil.logMessage(activity.logTag, " check_login_Url_json" + " post_jsonObject" + jsonObject.toString());
        if (HttpUtil.useSampleData) {
            result = activity.sampleCheckLoginResponse;
        } else {
            result = HttpUtil.postJson(url, jsonObject);
        }
        TextLog.logMessage(" check_login_Url_json result:", result, activity.logTag);

        activity.errorMessage = "";
        if (result != null && !result.equalsIgnoreCase("")) {
            try {
                activity.responseJson = new JSONObject(result);
                // loggedIn holds loginStatus. It is false by default, so a missing key or a parse
                // error counts as logged out.
                activity.loggedIn = false;
                String jwtToSave = "";
                if (activity.responseJson.has("jwt")) {
                    jwtToSave = activity.responseJson.getString("jwt");
                }
                if (activity.responseJson.has("loginStatus")) {
                    activity.loggedIn = activity.responseJson.getBoolean("loginStatus");
                }

                // The jwt is written before navigation is queued; a true reply with no jwt key
                // stores an empty string.
                if (activity.loggedIn) {
                    activity.preferences.edit().putString("jwt", jwtToSave).apply();
                    // Clearing fields and starting HomeActivity must run on the UI thread.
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
                // If the text is not valid JSON, the constructor throws before loggedIn is reset,
                // so it keeps its earlier value.
                TextLog.logJsonException(e, TextLog.newBuilder(" check_login_Url_json 失敗"), activity.logTag);
            }
        } else {
            // errorMessage was cleared above and is not set on this path, so the log message is
            // empty.
            TextLog.logBuilderMessage(TextLog.newBuilder(" check_login_Url_json 失敗"), activity.errorMessage, activity.logTag);
        }

        activity.showProgress(false);
        // Runs after every check that did not end in loggedIn being true, including an empty
        // reply, so the captcha loads for the manual login.
        if (!activity.loggedIn) {
            activity.fetchCaptcha();
        }
    }

}
