/*
 * Fetches traffic records for one contract and time span on a worker thread and stores the parsed
 * array in activity.records. Table building is posted to the UI thread through RecordTableBuilder
 * without waiting, unlike the history charts loader. Failures leave a message in
 * activity.errorMessage, which is shown as a long toast. The progress indicator is switched off at
 * the end of run(), possibly before the posted table build has run.
 */
package app.traffic;

import android.widget.Toast;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.TrafficManagerActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentRecordsLoader extends Thread {

    public final TrafficManagerActivity activity;

    public CurrentRecordsLoader(TrafficManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        String jsonFullURL = HttpUtil.baseUrl+ HttpUtil.currentRecordsPath;
        TextLog.logMessage("jsonFullURL", jsonFullURL, activity.logTag);
        String jwtToken = activity.preferences.getString("jwt", "");

        // If the contract lookup or URL encoding throws, the exception is only printed; the
        // request still goes to the base URL plus path alone, and basicToken keeps its earlier
        // value.
        try {
            JSONObject selectedContract = activity.contractOptions.getJSONObject(activity.main4Input2Index);
            // This is the same URL shape as the history request: "{contractType}/{id}" followed by
            // URL-encoded startTime and endTime. The contract comes from contractOptions at
            // main4Input2Index.
            jsonFullURL += selectedContract.getString("contractType") +"/"+ selectedContract.getInt("id")+"?startTime="+ URLEncoder.encode(activity.formatDate(activity.main4StartCalendar,"yyyy/MM/dd HH:mm:ss"),"UTF-8")+"&endTime="+URLEncoder.encode(activity.formatDate(activity.endCalendarMain4,"yyyy/MM/dd HH:mm:ss"),"UTF-8");
            HttpUtil.logMessage(activity.logTag, "jsonFullURL" + jsonFullURL);
            // basicToken is a static field shared through HttpUtil; it is assigned here, before
            // the GET below.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwtToken;
        }catch(Exception e){
            e.printStackTrace();
        }

        String json;
        if(HttpUtil.useSampleData){
            json = activity.sampleRecordsJson;
        }else{
            json = HttpUtil.httpGet(jsonFullURL);
        }

        TextLog.logMessage(" currentTrafficRecords_Url_json result:", json, activity.logTag);
        // Cleared before parsing so that a message left by an earlier load cannot trigger this
        // run's toast.
        activity.errorMessage = "";

        if(json !=null && !"".equalsIgnoreCase(json)) {
            try {
                activity.records = new JSONArray(json);

                activity.runOnUiThread(new RecordTableBuilder(activity));
            } catch (JSONException je) {
                activity.errorMessage = activity.getString(R.string.api_error);

                TextLog.logException(je, TextLog.newBuilder(" currentTrafficRecords_Url_json 失敗"), activity.logTag);
            }
            // A record array fails this object parse and the exception is ignored. An object body
            // has already set api_error above, and if handleErrorResponse returns true that
            // message is cleared, so no toast appears.
            try {
                JSONObject obj = new JSONObject(json);
                if (activity.handleErrorResponse(jsonFullURL, obj)) {
                    activity.errorMessage = "";
                }
            } catch (Exception e) {

            }
        }else{
            activity.errorMessage = activity.getString(R.string.network_error);

            TextLog.logBuilderMessage(TextLog.newBuilder(" currentTrafficRecords_Url_json 失敗"), activity.errorMessage, activity.logTag);
        }

        if (!activity.errorMessage.equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.context, activity.errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }

        activity.errorMessage.equalsIgnoreCase(activity.getString(R.string.network_error));
        activity.showProgress(false);
    }

}
