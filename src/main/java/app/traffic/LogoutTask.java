/*
 * Ends the session on the server from a background thread. It posts the device's Firebase token,
 * with bearerPrefix plus the stored jwt placed in HttpUtil.basicToken. If the reply's logoutStatus
 * is true, LogoutDialogRunnable shows the logout_fin text on the UI thread. Otherwise a toast
 * shows logoutMessage, which comes from the server's message, from logout_error for an empty
 * reply, or stays empty.
 */
package app.traffic;

import android.widget.Toast;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends Thread {
    public final DrawerActivity activity;

    public LogoutTask(DrawerActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        String url = HttpUtil.baseUrl + HttpUtil.logoutPath;
        HttpUtil.logMessage(activity.tag, "jsonFullURL" + url);

        JSONObject jsonObject = new JSONObject();
        String firebaseId = FirebaseInstanceId.getInstance().getToken();
        // A missing token is sent as the text "null" so the body always has the key.
        if (firebaseId == null) {
            firebaseId = "null";
        }
        final String jwt = activity.preferences.getString("jwt", "");
        try {
            jsonObject.accumulate("firebaseId", firebaseId);
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result;
        HttpUtil.logMessage(activity.tag, " logout_Url_json" + " post_jsonObject" + jsonObject.toString());
        if (HttpUtil.useSampleData) {
            result = activity.sampleLogoutResponse;
        } else {
            result = HttpUtil.postJson(url, jsonObject);
        }
        TextLog.logMessage(" logout_Url_json result:", result, activity.tag);

        activity.logoutMessage = "";
        if (result != null && !result.equalsIgnoreCase("")) {
            try {
                activity.jsonObject = new JSONObject(result);
                // Reset only once the reply parses; an empty reply or invalid JSON leaves
                // logoutSucceeded at its value from an earlier run, and a true value there
                // suppresses the toast.
                activity.logoutSucceeded = false;
                if (activity.jsonObject.has("logoutStatus")) {
                    activity.logoutSucceeded = activity.jsonObject.getBoolean("logoutStatus");
                }

                if (activity.logoutSucceeded) {
                    activity.runOnUiThread(new LogoutDialogRunnable(activity, activity.activity, activity.getString(R.string.logout_fin)));
                } else {
                    // handleErrorResponse gets the failed reply first; when it returns true,
                    // logoutMessage is not set from the reply.
                    if (!activity.handleErrorResponse(url, activity.jsonObject)) {
                        if (activity.jsonObject.has("message")) {
                            // A present but empty message is ignored, leaving logoutMessage as "".
                            if (!activity.jsonObject.getString("message").equalsIgnoreCase("")) {
                                activity.logoutMessage = activity.jsonObject.getString("message");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                TextLog.logJsonException(e, TextLog.newBuilder(" logout_Url_json 失敗"), activity.tag);
            }
        } else {
            // An empty or null reply always gets logout_error, so the toast has text on this path.
            activity.logoutMessage = activity.getString(R.string.logout_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" logout_Url_json 失敗"), activity.logoutMessage, activity.tag);
        }

        activity.showProgress(false);

        // A toast appears only on failure; if parsing threw, logoutMessage may still be empty and an
        // empty toast is shown.
        if (!activity.logoutSucceeded) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.context, activity.logoutMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
