/*
 * Loads history charts for the contract at main3Input2Index in filteredContractsMain3 over the
 * main3 start and end calendars, and draws one card per chart into the main3 scroll area. The
 * worker thread builds the URL, sets the shared bearer token and fetches the JSON or takes
 * sampleChartsJson. It then parses an array, posts all view building to the UI thread and waits
 * for it. Each card has section texts, a chart image built from the chart's imageUrl string and a
 * three-row grid of max and average values; tapping the image opens ShowPictureActivity. Failures
 * collect in activity.errorMessage and end in a long toast.
 */
package app.traffic;

import androidx.core.content.res.ResourcesCompat;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.ShowPictureActivity;
import com.garrivik.mrtgapp.TrafficManagerActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-shot worker: each load needs a new instance started with start(), since a Java Thread
 * cannot be started twice.
 */
public class HistoryChartsLoader extends Thread {

    /**
     * errorMessage on this activity is written both by this worker and by the runnable it posts;
     * the wait on the UI thread keeps those writes in sequence.
     */
    public final TrafficManagerActivity activity;

    public HistoryChartsLoader(TrafficManagerActivity activity) {
        this.activity = activity;
    }
    /**
     * Order matters in run(). The URL and token are set before the GET, errorMessage is reset only
     * after the GET, and the UI build must finish before the error check reads errorMessage.
     */
    @Override
    public void run() {
        // The contract segment and the time query are appended to this only if the lookup below
        // succeeds.
        String jsonFullURL = HttpUtil.baseUrl+ HttpUtil.historyChartsPath;
        TextLog.logMessage("jsonFullURL", jsonFullURL, activity.logTag);
        String jwtToken = activity.preferences.getString("jwt", "");

        final JSONObject selectedContract;
        try {
            // The index points into the filtered contract list, not the contractOptions list used
            // by the current-records loader. An out-of-range index throws JSONException, which is
            // caught below and leaves the URL without contract or time parameters.
            selectedContract = activity.filteredContractsMain3.getJSONObject(activity.main3Input2Index);
            // Each formatted time is URL-encoded as UTF-8, so the slashes, the space and the
            // colons of the yyyy/MM/dd HH:mm:ss pattern become %2F, + and %3A in the query.
            jsonFullURL += selectedContract.getString("contractType") +"/"+selectedContract.getInt("id")+"?startTime="+ URLEncoder.encode(activity.formatDate(activity.main3StartCalendar,"yyyy/MM/dd HH:mm:ss"),"UTF-8")+"&endTime="+URLEncoder.encode(activity.formatDate(activity.endCalendarMain3,"yyyy/MM/dd HH:mm:ss"),"UTF-8");
            HttpUtil.logMessage(activity.logTag, "jsonFullURL" + jsonFullURL);
            // The static basicToken is replaced here, ahead of the GET. A failure earlier in this
            // block skips the assignment and leaves the previous token in place.
            HttpUtil.basicToken = HttpUtil.bearerPrefix + jwtToken;
        }catch(Exception e){
            e.printStackTrace();
        }

        String json;
        // With useSampleData set, no request is sent, and the activity's sample JSON goes through
        // exactly the same parsing as a server reply.
        if(HttpUtil.useSampleData){
            json = activity.sampleChartsJson;
        }else{
            json = HttpUtil.httpGet(jsonFullURL);
        }
        TextLog.logMessage(" historyTrafficCharts_Url_json result:", json, activity.logTag);
        // Reset before parsing so that an error left by a previous load does not trigger this
        // run's toast.
        activity.errorMessage = "";

        // A null or empty body counts as a network failure. Any other text goes on to parsing,
        // even if it is an error object rather than an array.
        if(json !=null && !"".equalsIgnoreCase(json)) {
            try {
                // A body that is a JSON object rather than an array throws here. The UI runnable
                // is then never posted, so the cards from the previous load stay on screen.
                final JSONArray charts = new JSONArray(json);

                // Views may only be touched on the UI thread, so all card building is posted
                // there, and this thread waits for it.
                activity.runOnUiThreadAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // The card container is the first child of the ScrollView that is itself
                        // the first child of main3ScrollContent; the casts require exactly that
                        // view layout.
                        RelativeLayout v = (RelativeLayout) ((ScrollView) activity.main3ScrollContent.getChildAt(0)).getChildAt(0);
                        // Clearing first stops cards from a previous load stacking under the new
                        // ones, since every card is placed by absolute margins.
                        v.removeAllViews();

                        try {
                            // An empty array gets a single full-width line with a fixed no-data
                            // message, and the loop below then runs zero times.
                            if(charts.length() == 0) {
                                TextView noData = new TextView(activity.context);
                                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams3.leftMargin = 0;
                                layoutParams3.topMargin  = 0;
                                noData.setLayoutParams(layoutParams3);
                                noData.getLayoutParams().width  = Math.round(HttpUtil.deviceWidth);
                                noData.getLayoutParams().height = HttpUtil.toScreenPxInt(29);
                                noData.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
                                noData.setMaxLines(1);

                                noData.setText("找不到符合的資料");
                                noData.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888));
                                noData.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei));
                                activity.setTextSizeRes(noData, HttpUtil.toDevicePx(9.5));
                                v.addView(noData);
                            }

                            // h is the vertical stride between cards, while each card is 224
                            // scaled units tall, so consecutive cards overlap. Example: card 1
                            // starts at h (200 scaled), while card 0 extends to 224 scaled. Card 1
                            // is added later and is therefore drawn above, so it lies over the
                            // bottom 24 units of card 0, the band where the bottom description
                            // sits at 204.
                            int h = HttpUtil.scaleVerticalInt(200);
                            for (int i = 0; i < charts.length(); i++) {
                                JSONObject chart = charts.getJSONObject(i);
                                final String chartTitle = chart.getString("chartTitle");
                                final String captionOfMax = chart.getString("captionOfMax");
                                final String captionOfAverage = chart.getString("captionOfAverage");
                                final String captionOfIn = chart.getString("captionOfIn");
                                final String captionOfOut = chart.getString("captionOfOut");
                                final String trafficInMax = chart.getString("trafficInMax");
                                final String trafficInAverage = chart.getString("trafficInAverage");
                                final String trafficOutMax = chart.getString("trafficOutMax");
                                final String trafficOutAverage = chart.getString("trafficOutAverage");
                                final String imageUrl = chart.getString("imageUrl");

                                String sectionTitle = activity.getString(R.string.activity_trafficmanager_history_chart);
                                String sectionDesc = activity.getString(R.string.activity_trafficmanager_history_chart_desc);
                                String bottomDesc = activity.getString(R.string.activity_trafficmanager_history_chart_bottom_desc);
                                // Only the first chart shows the section title and description.
                                if (i > 0) {
                                    sectionTitle = ""; sectionDesc = "";
                                }

                                // Each card is a RelativeLayout placed by margins alone: it is
                                // full width, and its top is i times h inside the container.
                                RelativeLayout newTab = new RelativeLayout(activity.context);
                                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams1.leftMargin = 0;
                                layoutParams1.topMargin = Math.round(i * h);
                                newTab.setLayoutParams(layoutParams1);
                                newTab.getLayoutParams().height = HttpUtil.scaleVerticalInt(224);
                                newTab.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorffffff));

                                // The section title is bottom-aligned in a 27-unit strip at the
                                // card's top left. The description beside it uses the same strip
                                // height and gravity, so the two texts share a bottom edge.
                                TextView newTab_title1 = new TextView(activity.context);
                                layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams1.leftMargin = HttpUtil.toDevicePxInt(12);
                                layoutParams1.topMargin = 0;
                                newTab_title1.setLayoutParams(layoutParams1);
                                newTab_title1.getLayoutParams().height = HttpUtil.scaleVerticalInt(27);
                                newTab_title1.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                                newTab_title1.setMaxLines(1);
                                newTab_title1.setText(sectionTitle);
                                newTab_title1.setTextColor(ContextCompat.getColor(activity.context, R.color.color4a9f00));
                                activity.applyTextStyle(newTab_title1, R.font.microsoft_jhenghei_bold, 14.5);
                                newTab.addView(newTab_title1);

                                // Measured with the view's own paint after applyTextStyle, so the
                                // width counts whatever font and size that call applied. For cards
                                // after the first the title is empty, so the width is 0.
                                float titleWidth = newTab_title1.getPaint().measureText(sectionTitle);

                                newTab_title1 = new TextView(activity.context);
                                layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The description starts 18 units from the card edge plus the
                                // title's pixel width, about 6 units after the title ends, since
                                // the title starts at 12. Example: if toDevicePxInt(18) returned
                                // 36 and the title measured 80.4 px, the margin would be
                                // Math.round(116.4) = 116.
                                layoutParams1.leftMargin = Math.round(HttpUtil.toDevicePxInt(18)+titleWidth);
                                layoutParams1.topMargin = 0;
                                newTab_title1.setLayoutParams(layoutParams1);
                                newTab_title1.getLayoutParams().height = HttpUtil.scaleVerticalInt(27);
                                newTab_title1.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                                newTab_title1.setMaxLines(1);
                                newTab_title1.setText(sectionDesc);
                                newTab_title1.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888));
                                activity.applyTextStyle(newTab_title1, R.font.microsoft_jhenghei_bold, 12);
                                newTab.addView(newTab_title1);

                                // Unlike the section title and description, this chartTitle line
                                // is filled on every card.
                                newTab_title1 = new TextView(activity.context);
                                layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams1.leftMargin = Math.round(HttpUtil.toDevicePxInt(21));
                                layoutParams1.topMargin  = HttpUtil.scaleVerticalInt(46);
                                newTab_title1.setLayoutParams(layoutParams1);
                                newTab_title1.setGravity(Gravity.LEFT);
                                newTab_title1.setMaxLines(1);
                                newTab_title1.setText(chartTitle);
                                newTab_title1.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                activity.applyTextStyle(newTab_title1, R.font.microsoft_jhenghei_bold,10.5);
                                newTab.addView(newTab_title1);

                                // A fixed bottom description from resources, added to every card
                                // at 204 scaled units, just below the divider drawn at 198.
                                newTab_title1 = new TextView(activity.context);
                                layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams1.leftMargin = Math.round(HttpUtil.toDevicePxInt(25));
                                layoutParams1.topMargin = HttpUtil.scaleVerticalInt(204);
                                newTab_title1.setLayoutParams(layoutParams1);
                                newTab_title1.setGravity(Gravity.LEFT);
                                newTab_title1.setMaxLines(1);
                                newTab_title1.setText(bottomDesc);
                                newTab_title1.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                activity.applyTextStyle(newTab_title1, R.font.microsoft_jhenghei_bold, 9.5);
                                newTab.addView(newTab_title1);

                                // Starts with the traffic_refresh resource as its image, which
                                // stays if building the chart image below throws. Its size and
                                // position come from sizeAndCenterView4 rather than from layout
                                // params.
                                ImageView resfreshIcon = new ImageView(activity.context);
                                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                resfreshIcon.setLayoutParams(layoutParams3);
                                resfreshIcon.setImageResource(R.mipmap.traffic_refresh);
                                resfreshIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                                activity.sizeAndCenterView4(resfreshIcon, 10, 63, 332, 83);

                                newTab.addView(resfreshIcon);

                                try {
                                    String b64UrlData = "";

                                // useTestImage swaps the chart's own imageUrl for a string made
                                // from HttpUtil's test fields and sessionKey. The click handler
                                // repeats the same choice.
                                if(HttpUtil.useTestImage) {
                                    b64UrlData = HttpUtil.testImageHost + HttpUtil.sessionKey + HttpUtil.testImagePath + HttpUtil.testImageName;
                                }else{
                                        b64UrlData = imageUrl;
                                }
                                    // The string is passed to HttpUtil.decodeBase64Bitmap, and the
                                    // resulting Bitmap goes to Glide. This runs on the UI thread
                                    // once per card while the worker waits.
                                    Bitmap chartBitmap = HttpUtil.decodeBase64Bitmap(b64UrlData);
                                    Glide.with(activity.context).load(chartBitmap)
                                        .into(resfreshIcon);

                                } catch (Exception ex) {
                                    // A failed image is only logged; the card is still built, and
                                    // the loop goes on with the other charts.
                                    HttpUtil.logMessage(activity.getLogTag(activity), "Exception:" + ex.getMessage());
                                }

                                // The index tag lets the listener find its chart again in charts.
                                // The boxed Integer is unboxed by the (int) cast on click.
                                resfreshIcon.setTag(i);
                                resfreshIcon.setClickable(true);
                                resfreshIcon.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view) {
                                    try {
                                        HttpUtil.logMessage(activity.logTag, "onClick:" + view.getTag());
                                        final int chartIndex = (int) view.getTag();

                                        // The chart is read again from the captured charts array
                                        // at the tagged index, instead of reusing the card's local
                                        // strings.
                                        final JSONObject chart = charts.getJSONObject(chartIndex);
                                        final String imageUrl = chart.getString("imageUrl");
                                        // pictureBase64 is static. It is cleared, then set to the
                                        // same string the card image was built from, before
                                        // ShowPictureActivity is started.
                                        HttpUtil.pictureBase64 = "";
                                        if(HttpUtil.useTestImage) {
                                            HttpUtil.pictureBase64 = HttpUtil.testImageHost + HttpUtil.sessionKey + HttpUtil.testImagePath + HttpUtil.testImageName;
                                        }else {
                                                HttpUtil.pictureBase64 = imageUrl;
                                        }

                                            // The Intent is kept in the activity's intent field
                                            // and started through activity.activity, and the slide
                                            // animation pair is applied right after startActivity.
                                            // The catch below ignores any exception from the
                                            // lookup or the launch.
                                            activity.intent = new Intent(activity.context, ShowPictureActivity.class);
                                            activity.activity.startActivity(activity.intent);
                                            activity. overridePendingTransition(R.anim.rightin, R.anim.leftout);
                                        } catch (Exception ex) {

                                        }
                                    }
                                });

                                // Row tops in design units, converted by scaleVerticalInt:
                                // captions at 148, In values at 167 and Out values at 185.
                                int row1_y = 148;
                                int row2_y = 167;
                                int row3_y = 185;

                                // Left offset of the value grid; the In and Out labels sit in the
                                // gutter to its left.
                                int padding = HttpUtil.toDevicePxInt(47);
                                
                                // The column width is the screen width minus 61 units, split three
                                // ways with integer division. Columns start at padding, padding +
                                // w and padding + 2w, so the grid ends near deviceWidth minus 14
                                // units, matching the divider's 14-unit inset. Example: with
                                // deviceWidth 1080 and toDevicePxInt(61) returning 183, w = 897 /
                                // 3 = 299.
                                int totalWidth = Math.round(HttpUtil.deviceWidth-HttpUtil.toDevicePxInt(61))/3;
                                TextView row1Col1, row1Col2, row1Col3, row2Col1, row2Col2, row2Col3, row3Col1, row3Col2, row3Col3;
                                row1Col1= new TextView(activity.context);
                                row1Col2= new TextView(activity.context);
                                row1Col3= new TextView(activity.context);
                                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams2.leftMargin = padding;
                                layoutParams4.leftMargin = padding+totalWidth;
                                layoutParams5.leftMargin = padding+totalWidth*2;
                                layoutParams2.topMargin = HttpUtil.scaleVerticalInt(row1_y);
                                layoutParams4.topMargin = HttpUtil.scaleVerticalInt(row1_y);
                                layoutParams5.topMargin = HttpUtil.scaleVerticalInt(row1_y);
                                row1Col1.setLayoutParams(layoutParams2);
                                row1Col2.setLayoutParams(layoutParams4);
                                row1Col3.setLayoutParams(layoutParams5);
                                row1Col1.getLayoutParams().width  = totalWidth;
                                row1Col2.getLayoutParams().width  = totalWidth;
                                row1Col3.getLayoutParams().width  = totalWidth;
                                row1Col1.setGravity(Gravity.CENTER);
                                row1Col2.setGravity(Gravity.CENTER);
                                row1Col3.setGravity(Gravity.CENTER);
                                // The first grid row holds the captions for the max and average
                                // columns.
                                row1Col1.setText(captionOfMax);
                                row1Col2.setText(captionOfAverage);
                                row1Col1.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                row1Col2.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                row1Col3.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                activity.applyTextStyle(row1Col1, R.font.microsoft_jhenghei_bold, 10);
                                activity.applyTextStyle(row1Col2, R.font.microsoft_jhenghei_bold, 10);
                                activity.applyTextStyle(row1Col3, R.font.microsoft_jhenghei_bold, 10);
                                newTab.addView(row1Col1);
                                newTab.addView(row1Col2);
                                newTab.addView(row1Col3);


                                //row2
                                row2Col1= new TextView(activity.context);
                                row2Col2= new TextView(activity.context);
                                layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The gutter labels captionOfIn and captionOfOut sit at x = 4 with
                                // width 43, ending at 47 where the grid begins. Their tops, 166
                                // and 184, are one unit above the In and Out value rows at 167 and
                                // 185.
                                layoutParams2.leftMargin = HttpUtil.toDevicePxInt(4);
                                layoutParams22.leftMargin = HttpUtil.toDevicePxInt(4);
                                layoutParams2.topMargin = HttpUtil.scaleVerticalInt(166);
                                layoutParams22.topMargin = HttpUtil.scaleVerticalInt(184);
                                row2Col1.setLayoutParams(layoutParams2);
                                row2Col2.setLayoutParams(layoutParams22);
                                row2Col1.getLayoutParams().width  = HttpUtil.toDevicePxInt(43);
                                row2Col2.getLayoutParams().width  = HttpUtil.toDevicePxInt(43);
                                row2Col1.setGravity(Gravity.CENTER);
                                row2Col2.setGravity(Gravity.CENTER);
                                row2Col1.setText(captionOfIn);
                                row2Col2.setText(captionOfOut);
                                row2Col1.setTextColor(ContextCompat.getColor(activity.context, R.color.color4a9f00));
                                row2Col2.setTextColor(ContextCompat.getColor(activity.context, R.color.color2c6cae));
                                activity.applyTextStyle(row2Col1,R.font.microsoft_jhenghei_bold,12);
                                activity.applyTextStyle(row2Col2,R.font.microsoft_jhenghei_bold, 12);
                                newTab.addView(row2Col1);
                                newTab.addView(row2Col2);

                                // Second row: inbound max and average, under the caption columns
                                // with the same left margins and width.
                                row2Col1= new TextView(activity.context);
                                row2Col2= new TextView(activity.context);
                                row2Col3= new TextView(activity.context);
                                layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams2.leftMargin = padding;
                                layoutParams4.leftMargin = padding+totalWidth;
                                layoutParams5.leftMargin = padding+totalWidth*2;
                                layoutParams2.topMargin = HttpUtil.scaleVerticalInt(row2_y);
                                layoutParams4.topMargin = HttpUtil.scaleVerticalInt(row2_y);
                                layoutParams5.topMargin = HttpUtil.scaleVerticalInt(row2_y);
                                row2Col1.setLayoutParams(layoutParams2);
                                row2Col2.setLayoutParams(layoutParams4);
                                row2Col3.setLayoutParams(layoutParams5);
                                row2Col1.getLayoutParams().width  = totalWidth;
                                row2Col2.getLayoutParams().width  = totalWidth;
                                row2Col3.getLayoutParams().width  = totalWidth;
                                row2Col1.setGravity(Gravity.CENTER);
                                row2Col2.setGravity(Gravity.CENTER);
                                row2Col3.setGravity(Gravity.CENTER);
                                row2Col1.setText(trafficInMax);
                                row2Col2.setText(trafficInAverage);
                                row2Col1.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                row2Col2.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                row2Col3.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                activity.applyTextStyle(row2Col1,R.font.microsoft_jhenghei_bold, 9.5);
                                activity.applyTextStyle(row2Col2,R.font.microsoft_jhenghei_bold, 9.5);
                                activity.applyTextStyle(row2Col3,R.font.microsoft_jhenghei_bold, 9.5);
                                newTab.addView(row2Col1);
                                newTab.addView(row2Col2);
                                newTab.addView(row2Col3);



                                //row3
                                row3Col1= new TextView(activity.context);
                                // Third row: outbound max and average, in the same three columns.
                                row3Col2= new TextView(activity.context);
                                row3Col3= new TextView(activity.context);
                                layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams2.leftMargin = padding;
                                layoutParams4.leftMargin = padding+totalWidth;
                                layoutParams5.leftMargin = padding+totalWidth*2;
                                layoutParams2.topMargin  = HttpUtil.scaleVerticalInt(row3_y);
                                layoutParams4.topMargin  = HttpUtil.scaleVerticalInt(row3_y);
                                layoutParams5.topMargin  = HttpUtil.scaleVerticalInt(row3_y);
                                row3Col1.setLayoutParams(layoutParams2);
                                row3Col2.setLayoutParams(layoutParams4);
                                row3Col3.setLayoutParams(layoutParams5);
                                row3Col1.getLayoutParams().width  = totalWidth;
                                row3Col2.getLayoutParams().width  = totalWidth;
                                row3Col3.getLayoutParams().width  = totalWidth;
                                row3Col1.setGravity(Gravity.CENTER);
                                row3Col2.setGravity(Gravity.CENTER);
                                row3Col3.setGravity(Gravity.CENTER);
                                row3Col1.setText(trafficOutMax);
                                row3Col2.setText(trafficOutAverage);
                                row3Col1.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                row3Col2.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                row3Col3.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
                                activity.applyTextStyle(row3Col1, R.font.microsoft_jhenghei_bold, 9.5);
                                activity.applyTextStyle(row3Col2, R.font.microsoft_jhenghei_bold, 9.5);
                                activity.applyTextStyle(row3Col3, R.font.microsoft_jhenghei_bold, 9.5);
                                newTab.addView(row3Col1);
                                newTab.addView(row3Col2);
                                newTab.addView(row3Col3);

                                // Divider line: 2 units high at 198 and 332 units wide from a
                                // 14-unit inset, drawn just above the bottom description.
                                RelativeLayout newTab2  = new RelativeLayout(activity.context);
                                layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams1.leftMargin = HttpUtil.toDevicePxInt(14);
                                layoutParams1.topMargin = HttpUtil.scaleVerticalInt(198);
                                newTab2.setLayoutParams(layoutParams1);
                                newTab2.getLayoutParams().width = HttpUtil.toDevicePxInt(332);
                                newTab2.getLayoutParams().height = HttpUtil.scaleVerticalInt(2);
                                newTab2.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colordcdcdc));
                                newTab.addView(newTab2);

                                v.addView(newTab);
                            }

                        }catch (Exception ex) {
                            // This runs on the UI thread while the worker waits, so the worker's
                            // check below reaches the toast with it.
                            activity.errorMessage = activity.getString(R.string.api_error);
                            TextLog.logException(ex, TextLog.newBuilder(" historyTrafficCharts_Url_json 失敗"), activity.logTag);
                        }
                    }
                });



            } catch (JSONException je) {
                // Reached when the body is not a JSON array, for example an error object.
                // api_error is set here and may be cleared by the error-object check below.
                activity.errorMessage = activity.getString(R.string.api_error);
                TextLog.logException(je, TextLog.newBuilder(" historyTrafficCharts_Url_json 失敗"), activity.logTag);
            }
            try {
                // Reparses the same body as an object. A chart array fails here and the exception
                // is ignored. An object goes to handleErrorResponse, and a true result clears the
                // api_error, so no toast appears for it.
                JSONObject obj = new JSONObject(json);
                if (activity.handleErrorResponse(jsonFullURL, obj)) {
                    activity.errorMessage = "";
                }
            } catch (Exception e) {
            }
        }else {
            // Null or empty reply: network_error is set and logged, and no views are touched, so
            // the previous cards remain.
            activity.errorMessage = activity.getString(R.string.network_error);

            TextLog.logBuilderMessage(TextLog.newBuilder(" historyTrafficCharts_Url_json 失敗"), activity.errorMessage, activity.logTag);
        }

        // The toast reads errorMessage when the posted runnable runs, not at this check, so it
        // shows whatever the field holds at that moment.
        if (!activity.errorMessage.equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.context, activity.errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }

        activity.errorMessage.equalsIgnoreCase(activity.getString(R.string.network_error));
        // Runs at the end of run() whether or not the load succeeded. Because of the wait above,
        // it comes only after the card build has finished.
        activity.showProgress(false);
    }
}
