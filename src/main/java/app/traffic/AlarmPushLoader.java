/*
 * Fetches alarm push records on a worker thread, classifies each one against the repair records
 * the activity already holds, and publishes the filtered list for display. The worker builds the
 * request URL, stores the bearer token in the shared HttpUtil.basicToken, and gets the raw JSON
 * either from the activity's sample string or by HTTP GET. Parsing, classification and the call to
 * buildAlarmList run inside a runnable passed to activity.runOnUiThreadAndWait, so the activity's
 * alarm lists are only changed there. Failures leave a message in activity.emptyText, which is
 * shown as a toast before the progress indicator is hidden.
 */
package app.traffic;

import android.widget.Toast;

import com.garrivik.mrtgapp.AlarmAndMessageActivity;
import com.garrivik.mrtgapp.Model.AlarmPushData;
import com.garrivik.mrtgapp.Model.DateDeserializer;
import com.garrivik.mrtgapp.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.util.log.TextLog;
import app.barrier.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is a single-use thread, since Thread.start() may be called on it only once.
 */
public class AlarmPushLoader extends Thread {

    public final AlarmAndMessageActivity activity;

    public AlarmPushLoader(AlarmAndMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        String jsonFullURL;
        jsonFullURL = HttpUtil.baseUrl + HttpUtil.alarmPushPath;
        TextLog.logMessage("jsonFullURL", jsonFullURL, activity.tag2);

        // A missing jwt preference gives an empty token, so the header value is just the bearer
        // prefix; basicToken is static and shared by every loader that uses HttpUtil.
        String Orig_Jwt = activity.preferences.getString("jwt","");
        try {
            HttpUtil.basicToken = HttpUtil.bearerPrefix + Orig_Jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result="";
        // With useSampleData set, the activity's bundled JSON replaces the network call and the
        // parsing below runs unchanged.
        if ( HttpUtil.useSampleData ) {
            result = activity.sampleAlarmPushJson;
        } else {
            result = HttpUtil.httpGet(jsonFullURL);
        }
        TextLog.logMessage(" alarm_push_records_Url_json result:", result, activity.tag2);
        // Reset before parsing so a message from an earlier load is not shown again; each failure
        // path below sets it anew.
        activity.emptyText = "";

        // A null or empty body is reported as a network error; any other body must parse as a JSON
        // object, or the JSONException branch reports an API error.
        if (result != null && !"".equalsIgnoreCase(result)) {
            try {
                activity.responseJson = new JSONObject(result);

                final String responseString = result;
                activity.runOnUiThreadAndWait(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Cleared first so a repeated load replaces the displayed list instead
                            // of appending to it.
                            activity.filteredAlarmPushes.clear();
                            // The raw response is cached under alarm_push before parsing, so it is
                            // stored even if its content field then fails to parse.
                            activity.preferences.edit().putString("alarm_push",responseString).apply();
                            // The records sit in the content field as a JSON array; getString
                            // returns its text for Gson to read.
                            String alarmPushData = new JSONObject(responseString).getString("content");

                            Type listType = new TypeToken<ArrayList<AlarmPushData>>() {
                            }.getType();

                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // Date fields go through DateDeserializer, which supplies the
                            // createTime compared against startDate below.
                            gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                            Gson gson = gsonBuilder.create();
                            activity.alarmPushes = gson.fromJson(alarmPushData, listType);

                            // Records created before activity.startDate are dropped. A kept alarm
                            // (type "0") whose status is not "1" counts repairs sharing its
                            // contract number: two such repairs give repair_number 2, the repair
                            // icon and repairType 2, while none gives the plain notice icon and
                            // repairType 1. Status "1" alarms and type "1" records get repairType
                            // 0; any other type is still added but gets no icon or repair type.
                            for (int i = 0; i < activity.alarmPushes.size(); i++) {
                                if (activity.alarmPushes.get(i).getCreateTime().getTime() >= activity.startDate.getTime()) {
                                    if (activity.alarmPushes.get(i).getAlarmType().equals("0")) { // 0/1  alarm/recovery
                                        if (!activity.alarmPushes.get(i).getAlarmStatus().equals("1")) { // 0/1  unfixed/fixed
                                            String contractNo = activity.alarmPushes.get(i).getContractNo();
                                            int repair_number = 0;
                                            // AlarmRepairsLoader fills customerRepairs before it
                                            // starts this loader; only whether the count is above
                                            // zero affects the result.
                                            for (int x = 0; x < activity.customerRepairs.size(); x++) {
                                                if (activity.customerRepairs.get(x).getContractNo().equals(contractNo)) {
                                                    repair_number = repair_number + 1;
                                                }
                                            }
                                            if (repair_number > 0) {
                                                activity.alarmPushes.get(i).setAlarmIconId(R.mipmap.ic_an_notice_repair);
                                                activity.alarmPushes.get(i).setRepairType(2);
                                            } else {
                                                activity.alarmPushes.get(i).setAlarmIconId(R.mipmap.ic_an_notice);
                                                activity.alarmPushes.get(i).setRepairType(1);
                                            }
                                        } else {
                                            activity.alarmPushes.get(i).setAlarmIconId(R.mipmap.ic_an_notice_already_fixed);
                                            activity.alarmPushes.get(i).setRepairType(0);
                                        }
                                    } else if (activity.alarmPushes.get(i).getAlarmType().equals("1")) {
                                        activity.alarmPushes.get(i).setAlarmIconId(R.mipmap.ic_recovery_notice);
                                        activity.alarmPushes.get(i).setRepairType(0);
                                    }
                                    activity.filteredAlarmPushes.add(activity.alarmPushes.get(i));
                                }
                            }


                            // Reached only after every record has been classified; an exception in
                            // the loop, such as from a null alarm type, skips it and sets the API
                            // error message instead.
                            activity.buildAlarmList();
                        } catch (Exception e) {
                            activity.emptyText = activity.getString(R.string.api_error);
                            HttpUtil.logMessage(activity.tag2," alarm_push_records_Url_json 失敗" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

                // Runs once the UI runnable has executed; a handled error response clears the
                // message.
                if (activity.handleErrorResponse(jsonFullURL, activity.responseJson)) {
                    activity.emptyText = "";
                }

            } catch (JSONException e) {
                activity.emptyText = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" alarm_push_records_Url_json 失敗"), activity.tag2);
            }
        } else {
            activity.emptyText = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" alarm_push_records_Url_json 失敗"), activity.emptyText, activity.tag2);
        }
        // Any message left by the paths above is shown as a long toast, posted to the UI thread.
        if (!activity.emptyText.equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.context, activity.emptyText, Toast.LENGTH_LONG).show();
                }
            });
        }
        if (activity.emptyText.equalsIgnoreCase(activity.getString(R.string.network_error))) {
        }
        // Called from the worker thread once the list is built on the UI thread.
        activity.showProgress(false);
    }
}
