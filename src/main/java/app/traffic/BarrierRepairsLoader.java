/*
 * Searches repair records for the barrier manager screen using the status and date-time range the
 * user entered, and hands the result to BarrierTableRunnable for display. The worker thread builds
 * the query from the activity's input fields, sets the shared bearer token, and fetches the JSON
 * or uses the activity's sample string. It parses the body once into activity.responseJsonObject,
 * and the runnable passed to runOnUiThreadAndWait reads the content array from that object into
 * cabinetRepairList. Any failure leaves a message in activity.emptyText, shown as a toast, and the
 * progress indicator is hidden at the end in every case.
 */
package app.traffic;

import android.view.View;
import android.widget.Toast;

import com.garrivik.mrtgapp.BarrierManagerActivity;
import com.garrivik.mrtgapp.Model.CustomerRepairData;
import com.garrivik.mrtgapp.R;

import app.util.log.TextLog;
import app.barrier.util.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BarrierRepairsLoader extends Thread {

    public final BarrierManagerActivity activity;

    public BarrierRepairsLoader(BarrierManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {

            String jsonFullURL;
            String customerRepairsURL = HttpUtil.baseUrl + HttpUtil.customerRepairPath;
            String startTime = "";
            String endTime = "";
            // A status id of "-1" leaves processStatus empty; any other id is sent as given.
            if (activity.selectProcessStatusId.equals("-1")) {
                customerRepairsURL = TextLog.newBuilder(customerRepairsURL).append("?processStatus=&createTimeTo=").toString();
            } else {
                customerRepairsURL = customerRepairsURL + "?processStatus=" + activity.selectProcessStatusId + "&createTimeTo=";
            }
            try {
                // Time fields are entered without seconds, so ":00" is appended; a time of 08:30
                // becomes 08:30:00.
                startTime = activity.et_start_create_date.getText().toString() + " " + activity.et_start_create_time.getText().toString() + ":00";
                endTime = activity.et_end_create_date.getText().toString() + " " + activity.et_end_create_time.getText().toString() + ":00";
                // Unlike AlarmRepairsLoader, the '+' that URLEncoder produces for the space is
                // left as is.
                startTime = URLEncoder.encode(startTime, "UTF-8");
                endTime = URLEncoder.encode(endTime, "UTF-8");
                // If reading or encoding the fields throws, the query stops at createTimeTo= with
                // no range, paging or sort.
                customerRepairsURL = customerRepairsURL + endTime + "&createTimeFrom=" + startTime + "&page=0&size=5000&sort=createTime,desc";
            } catch (Exception e) {
            }

            jsonFullURL = customerRepairsURL;
            TextLog.logMessage("jsonFullURL", jsonFullURL, activity.TAG);

            // A missing jwt preference gives an empty token; the static basicToken is shared with
            // the other loaders.
            String Orig_Jwt = activity.preferences.getString("jwt","");
            try {
                HttpUtil.basicToken = HttpUtil.bearerPrefix + Orig_Jwt;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result="";
            if ( HttpUtil.useSampleData ) {
                // With useSampleData set, createSampleString stands in for the HTTP response.
                result = activity.createSampleString;
            } else {
                result = HttpUtil.httpGet(jsonFullURL);
            }
            TextLog.logMessage(" customer_repairs_Url_json result:", result, activity.TAG);
            // Reset before parsing so only a message from this search is shown.
            activity.emptyText = "";

            if (result != null && !"".equalsIgnoreCase(result)) {
                try {
                    activity.responseJsonObject = new JSONObject(result);

                    final String responseString = result;
                    activity.runOnUiThreadAndWait(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The result label is shown as soon as a JSON body arrives, before
                                // its content is parsed.
                                activity.tv_search_result.setVisibility(View.VISIBLE);
                                // Shares the customer_repairs key with AlarmRepairsLoader, so each
                                // load overwrites the other's cached body.
                                activity.preferences.edit().putString("customer_repairs", responseString).apply();
                                // Reads from the object already parsed on the worker thread
                                // instead of parsing responseString again.
                                String customerRepairDataContent = activity.responseJsonObject.getString("content");

                                Type listType = new TypeToken<ArrayList<CustomerRepairData>>() {
                                }.getType();

                                Gson gson = new GsonBuilder().create();
                                // Every returned record is kept; unlike AlarmRepairsLoader, no
                                // status filter is applied on the client.
                                activity.cabinetRepairList = gson.fromJson(customerRepairDataContent, listType);

                                HttpUtil.logMessage(activity.TAG,"customerRepairDatas.size():" + activity.cabinetRepairList.size());

                                // Table building is handed to BarrierTableRunnable, and only when
                                // the parse above succeeded.
                                activity.runOnUiThread(new BarrierTableRunnable(activity));

                            } catch (Exception e) {
                                activity.emptyText = activity.getString(R.string.api_error);
                                HttpUtil.logMessage(activity.TAG," customer_repairs_Url_json 失敗" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });

                    // Runs once the UI runnable above has finished; a handled error response
                    // clears the message.
                    if (activity.handleErrorResponse(jsonFullURL, activity.responseJsonObject)) {
                        activity.emptyText = "";
                    }

                } catch (JSONException e) {
                    activity.emptyText = activity.getString(R.string.api_error);
                    TextLog.logJsonException(e, TextLog.newBuilder(" customer_repairs_Url_json 失敗"), activity.TAG);
                }
            } else {
                activity.emptyText = activity.getString(R.string.network_error);
                TextLog.logBuilderMessage(TextLog.newBuilder(" customer_repairs_Url_json 失敗"), activity.emptyText, activity.TAG);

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
            // Hidden whatever the outcome, since this loader starts no further load.
            activity.showProgress(false);
        }
    }
