/*
 * Fetches the normal push records on its own thread, stores the raw answer in preferences under
 * normal_push, and turns its content field into a list of NormalPushData. The conversion uses Gson
 * with a custom Date adapter. Records created at or after the activity's startDate are copied into
 * filteredNormalPushes on the UI thread, after which buildNormalList is called. emptyText carries
 * any error text through the steps and, when non-empty at the end, is shown as a long toast.
 */
package app.traffic;

import android.widget.Toast;

import com.garrivik.mrtgapp.AlarmAndMessageActivity;
import com.garrivik.mrtgapp.Model.DateDeserializer;
import com.garrivik.mrtgapp.Model.NormalPushData;
import com.garrivik.mrtgapp.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPushRecordsTask extends Thread {
    public final AlarmAndMessageActivity activity;

    public void run() {
        String jsonFullURL = HttpUtil.baseUrl + HttpUtil.normalPushRecordsUrl;
        TextLog.logMessage("jsonFullURL", jsonFullURL, this.activity.tag2);
        // An absent token defaults to an empty string, so basicToken becomes just the bearer
        // prefix; the token is a static shared with the other tasks.
        String jwt = this.activity.preferences.getString("jwt", "");
        try {
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // useSampleData swaps the request for the activity's sampleNormalPushJson text.
        String responseText = HttpUtil.useSampleData ? this.activity.sampleNormalPushJson : HttpUtil.httpGet(jsonFullURL);
        TextLog.logMessage(" normal_push_records_Url_json result:", responseText, this.activity.tag2);
        // Cleared each run so an earlier error is not shown again after a later success.
        this.activity.emptyText = "";
        if (responseText == null || "".equalsIgnoreCase(responseText)) {
            this.activity.emptyText = this.activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" normal_push_records_Url_json 失敗"), this.activity.emptyText, this.activity.tag2);
        } else {
            try {
                // Parsing here first means a malformed body is caught below before any UI work is
                // posted or preferences written.
                this.activity.responseJson = new JSONObject(responseText);
                // A final copy is needed for use inside the anonymous runnable.
                final String finalContent = responseText;
                this.activity.runOnUiThreadAndWait(new Runnable() {
                    public void run() {
                        try {
                            // Emptied first so repeated runs rebuild the filtered list instead of
                            // adding to it.
                            NormalPushRecordsTask.this.activity.filteredNormalPushes.clear();
                            // The raw text is saved before content is parsed, so even a body whose
                            // content cannot be read is stored.
                            NormalPushRecordsTask.this.activity.preferences.edit().putString("normal_push", finalContent).apply();
                            String content = new JSONObject(finalContent).getString("content");
                            Type typ = new TypeToken<ArrayList<NormalPushData>>() {
                            }.getType();
                            GsonBuilder builder = new GsonBuilder();
                            builder.registerTypeAdapter(Date.class, new DateDeserializer());
                            Gson gson = builder.create();
                            NormalPushRecordsTask.this.activity.normalPushes = gson.fromJson(content, typ);
                            HttpUtil.logMessage(NormalPushRecordsTask.this.activity.tag2, "normalPushs.size():" + NormalPushRecordsTask.this.activity.normalPushes.size());
                            // Each log step has its own try, so a failure while logging one record
                            // does not stop the loop.
                            for (int npIdx = 0; npIdx < NormalPushRecordsTask.this.activity.normalPushes.size(); npIdx++) {
                                try {
                                    HttpUtil.logMessage(NormalPushRecordsTask.this.activity.tag2, "normalPushs.get(npIdx):" + npIdx + ":" + NormalPushRecordsTask.this.activity.normalPushes.get(npIdx));
                                } catch (Exception e) {
                                    HttpUtil.logMessage(NormalPushRecordsTask.this.activity.tag2, "normalPushs.get(npIdx) Exception:" + npIdx + ":" + e.getMessage());
                                }
                                try {
                                    HttpUtil.logMessage(NormalPushRecordsTask.this.activity.tag2, "normalPushs.get(npIdx).getCreateTime():" + npIdx + ":" + NormalPushRecordsTask.this.activity.normalPushes.get(npIdx).getCreateTime());
                                } catch (Exception e) {
                                    HttpUtil.logMessage(NormalPushRecordsTask.this.activity.tag2, "normalPushs.get(npIdx).getCreateTime() Exception:" + npIdx + ":" + e.getMessage());
                                }
                                // Keep only records created at or after the start date.
                                if (NormalPushRecordsTask.this.activity.normalPushes.get(npIdx) == null) {
                                    continue;
                                } else if (NormalPushRecordsTask.this.activity.normalPushes.get(npIdx).getCreateTime() != null && NormalPushRecordsTask.this.activity.normalPushes.get(npIdx).getCreateTime().getTime() >= NormalPushRecordsTask.this.activity.startDate.getTime()) {
                                    NormalPushRecordsTask.this.activity.filteredNormalPushes.add(NormalPushRecordsTask.this.activity.normalPushes.get(npIdx));
                                }
                            }
                            NormalPushRecordsTask.this.activity.buildNormalList();
                        } catch (Exception e5) {
                            NormalPushRecordsTask.this.activity.emptyText = NormalPushRecordsTask.this.activity.getString(R.string.api_error);
                            HttpUtil.logMessage(NormalPushRecordsTask.this.activity.tag2, TextLog.newBuilder(" normal_push_records_Url_json 失敗").append(e5.getMessage()).toString());
                            e5.printStackTrace();
                        }
                    }
                });
                // Checked after the posted parsing has run, so errors set inside the runnable are
                // reflected here and in the toast.
                if (this.activity.handleErrorResponse(jsonFullURL, this.activity.responseJson)) {
                    this.activity.emptyText = "";
                }
            } catch (JSONException e) {
                this.activity.emptyText = this.activity.getString(R.string.api_error);
                TextLog.logJsonException(e, TextLog.newBuilder(" normal_push_records_Url_json 失敗"), this.activity.tag2);
            }
        }
        // Nothing is shown when every step succeeded or handleErrorResponse cleared the text.
        if (!this.activity.emptyText.equals("")) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(NormalPushRecordsTask.this.activity.context, NormalPushRecordsTask.this.activity.emptyText, Toast.LENGTH_LONG).show();
                }
            });
        }
        boolean isNetError = this.activity.emptyText.equalsIgnoreCase(this.activity.getString(R.string.network_error));
        this.activity.showProgress(false);
    }

    public NormalPushRecordsTask(AlarmAndMessageActivity activity) {
        this.activity = activity;
    }
}
