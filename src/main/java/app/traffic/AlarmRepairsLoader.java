/*
 * Loads the customer repair records created between the activity's start date and now, keeps those
 * with status "0" or "1" in activity.customerRepairs, and then starts AlarmPushLoader, which reads
 * that list to classify alarms. The worker thread builds the time-bounded query, sets the shared
 * bearer token and fetches the JSON or uses sample data; parsing and the hand-off run in a
 * runnable passed to runOnUiThreadAndWait. The alarmsStarted flag decides which loader hides the
 * progress indicator: once the alarm load is started it does, otherwise this thread does at the
 * end. Errors are reported through activity.emptyText and a toast.
 */
package app.traffic;

import android.widget.Toast;

import com.garrivik.mrtgapp.AlarmAndMessageActivity;
import com.garrivik.mrtgapp.Model.CustomerRepairData;
import com.garrivik.mrtgapp.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.util.log.TextLog;
import app.barrier.util.HttpUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRepairsLoader extends Thread {

    public final AlarmAndMessageActivity activity;
    /**
     * Set once AlarmPushLoader is started; that loader then hides the progress indicator.
     */
    boolean alarmsStarted;

    public AlarmRepairsLoader(AlarmAndMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String jsonFullURL;
        // processStatus is sent empty and status filtering is done on the client below; the
        // createTimeTo value is appended next.
        String customerRepairsURL = HttpUtil.baseUrl + HttpUtil.customerRepairPath + "?processStatus=&createTimeTo=";
        String startTime = "";
        String endTime = "";
        Date endDate = new Date();
        // The end bound is the current time to the second; the start bound takes only the day of
        // activity.startDate and fixes the time at 00:00:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        try {
            endTime = sdf2.format(endDate);
            startTime = sdf.format(activity.startDate) + " 00:00:00";
            // URLEncoder turns a space into '+', so each '+' is rewritten to %20; '/' and ':' come
            // out as %2F and %3A.
            endTime = URLEncoder.encode(endTime, "UTF-8");
            endTime = endTime.replace("+", "%20");
            startTime = URLEncoder.encode(startTime, "UTF-8");
            startTime = startTime.replace("+", "%20");
            // Requests up to 5000 records in one page, newest first. If formatting or encoding
            // throws, the URL keeps only its fixed prefix ending in createTimeTo=.
            customerRepairsURL = customerRepairsURL + endTime + "&createTimeFrom=" + startTime + "&page=0&size=5000&sort=createTime,desc";
        } catch (Exception e) {
        }

        jsonFullURL = customerRepairsURL;
        TextLog.logMessage("jsonFullURL", jsonFullURL, activity.tag2);

        // A missing jwt preference gives an empty token; the static basicToken is shared with the
        // other loaders.
        String Orig_Jwt = activity.preferences.getString("jwt","");
        try {
            HttpUtil.basicToken = HttpUtil.bearerPrefix + Orig_Jwt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result="";
        if ( HttpUtil.useSampleData ) {
            result = activity.sampleCustomerRepairJson;
        } else {
            result = HttpUtil.httpGet(jsonFullURL);
        }
        TextLog.logMessage(" customer_repairs_Url_json result:", result, activity.tag2);
        // Reset before parsing so only a message from this load is shown.
        activity.emptyText = "";

        if (result != null && !"".equalsIgnoreCase(result)) {
            try {
                activity.responseJson = new JSONObject(result);

                final String responseString = result;
                activity.runOnUiThreadAndWait(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Cleared so a reload replaces, rather than extends, the list
                            // AlarmPushLoader will count against.
                            activity.customerRepairs.clear();
                            // Cached under customer_repairs, the same key BarrierRepairsLoader
                            // writes, so whichever of the two loads ran last is what is stored.
                            activity.preferences.edit().putString("customer_repairs",responseString).apply();
                            String customerRepairDataContent = new JSONObject(responseString).getString("content");

                            Type listType = new TypeToken<ArrayList<CustomerRepairData>>() {
                            }.getType();

                            // No date adapter is registered here, unlike the alarm parse.
                            Gson gson = new GsonBuilder().create();
                            List<CustomerRepairData> customerRepairDatas = gson.fromJson(customerRepairDataContent, listType);

                            HttpUtil.logMessage(activity.tag2,"customerRepairDatas.size():" + customerRepairDatas.size());
                            for (int i = 0; i < customerRepairDatas.size(); i++) {
                                // Only records whose processStatus is "0" or "1" are kept; a null
                                // status throws, which skips starting the alarm load and sets the
                                // API error message.
                                if (customerRepairDatas.get(i).getProcessStatus().equals("0") || customerRepairDatas.get(i).getProcessStatus().equals("1")) {
                                    activity.customerRepairs.add(customerRepairDatas.get(i));
                                }
                            }

                            // Started only after customerRepairs is complete, so the alarm
                            // classification sees every kept repair.
                            AlarmPushLoader alarmPushLoader = new AlarmPushLoader(activity);
                            // The progress indicator stays on: this loader leaves it to
                            // AlarmPushLoader once that has started.
                            activity.showProgress(true);
                            alarmPushLoader.start();
                            alarmsStarted = true;

                        } catch (Exception e) {
                            activity.emptyText = activity.getString(R.string.api_error);
                            HttpUtil.logMessage(activity.tag2," customer_repairs_Url_json 失敗" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

                if (activity.handleErrorResponse(jsonFullURL, activity.responseJson)) {
                    activity.emptyText = "";
                }

            } catch (JSONException e) {
                activity.emptyText = activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" customer_repairs_Url_json 失敗"), activity.tag2);
            }
        } else {
            activity.emptyText = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" customer_repairs_Url_json 失敗"), activity.emptyText, activity.tag2);

        }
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
        // alarmsStarted stays false when the request failed, the body was not JSON or parsing
        // threw, and then this thread hides the indicator itself.
        if (!alarmsStarted) {
            activity.showProgress(false);
        }
    }
}
