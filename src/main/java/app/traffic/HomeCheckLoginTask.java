/*
 * Checks on a background thread whether the stored jwt is still accepted. It posts the device's
 * Firebase token to the URL made from basicUrlMarker, with bearerPrefix plus the jwt placed in
 * HttpUtil.basicToken. A reply with loginStatus true stores the returned jwt. Otherwise the
 * activity's logout is called once the progress indicator is hidden.
 */
package app.traffic;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.HomeActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCheckLoginTask extends Thread {

    public final HomeActivity activity;

    public HomeCheckLoginTask(HomeActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        String url = HttpUtil.baseUrl + HttpUtil.basicUrlMarker;
        HttpUtil.logMessage(activity.logTag, "jsonFullURL" + url);
        String result;
        JSONObject jsonObject = new JSONObject();
        // getToken can return null when no token exists yet; the literal text "null" is sent then,
        // so the key is always present.
        String firebaseId = FirebaseInstanceId.getInstance().getToken();
        if (firebaseId == null){
            firebaseId = "null";
        }

        String jwt = activity.preferences.getString("jwt", "");

        try {
            jsonObject.accumulate("firebaseId", firebaseId);
            // The token goes into static HttpUtil state rather than being passed to postJson, so
            // other tasks running at the same time share it.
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
                // loggedIn holds loginStatus: true means the session is valid.
                // A parse failure leaves it false, which then leads to logout.
                activity.loggedIn = false;
                // The jwt is saved only when loginStatus is true. A true reply without a jwt key
                // stores an empty string, so the next check sends bearerPrefix alone.
                String jwtToSave = "";
                if (activity.responseJson.has("jwt")) {
                    jwtToSave = activity.responseJson.getString("jwt");
                }
                if (activity.responseJson.has("loginStatus")) {
                    activity.loggedIn = activity.responseJson.getBoolean("loginStatus");
                }

                if (activity.loggedIn) {
                    activity.preferences.edit().putString("jwt", jwtToSave).apply();
                }
            } catch (JSONException e) {
                // If the text is not valid JSON, the constructor throws before loggedIn is reset,
                // so loggedIn keeps its earlier value.
                TextLog.logJsonException(e, TextLog.newBuilder(" check_login_Url_json 失敗"), activity.logTag);
            }
        } else {
            // errorMessage was just cleared and nothing sets it on this path, so this log entry
            // carries an empty message.
            TextLog.logBuilderMessage(TextLog.newBuilder(" check_login_Url_json 失敗"), activity.errorMessage, activity.logTag);
        }

        activity.showProgress(false);
        // An empty or failed response also forces logout, because loggedIn keeps its prior value
        // and is only set by a parsed response.
        if (!activity.loggedIn) {
            activity.logout();
        }
    }




}
