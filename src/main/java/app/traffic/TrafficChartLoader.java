/*
 * Fetches the selected contract's detail JSON on a background thread and rebuilds that page's
 * chart list from it. run() takes the contract at the activity's current page index in its
 * filtered list, fetches the detail (or uses sample JSON), and parses it into the activity's
 * contractResponse. The rebuild runs on the UI thread while this thread waits. Each chart becomes
 * an absolutely positioned row with a two-part title, a tappable image and a grid of In/Out max,
 * average and current values. Then the server response is checked, any error message is shown as a
 * toast, and progress is hidden.
 */
package app.traffic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.ShowPictureActivity;
import com.garrivik.mrtgapp.TrafficManagerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

/**
 * One instance does one load. start() runs run() on its own thread, and all of its results are
 * written into fields of the owning activity and static fields of HttpUtil rather than returned.
 */
public class TrafficChartLoader extends Thread {

	/**
	 * Shared state with the screen: run() reads preferences, filteredContractsMain2,
	 * main2CurrentPage and bottomLayout, and writes contractResponse, errorMessage and intent.
	 */
	public final TrafficManagerActivity activity;

    /**
     * Only stores the activity; no work happens until the thread is started.
     */
    public TrafficChartLoader(TrafficManagerActivity activity){
        super();
        this.activity = activity;
    }

	@Override
    public void run() {
		// Base endpoint; if the contract lookup below fails, the request goes to this URL
		// unchanged.
		String jsonUrl = HttpUtil.baseUrl + HttpUtil.contractPath;
		String jsonFullURL = jsonUrl;
		String contractType = "";
		JSONObject selectedContract;
        TextLog.logMessage("jsonFullURL", jsonFullURL, activity.logTag);
		// A missing token yields "", so the header value becomes the bearer prefix alone.
		final String jwtToken = this.activity.preferences.getString("jwt", "");
		try {
			// getJSONObject throws when the page index is outside the filtered list or the entry
			// lacks a field, and the catch then leaves jsonFullURL as the base URL and basicToken
			// as it was.
			selectedContract = this.activity.filteredContractsMain2.getJSONObject(this.activity.main2CurrentPage);
			contractType = selectedContract.getString("contractType");
			int contractId = selectedContract.getInt("id");
			// Example: contractType "dedicated" and id 7 give baseUrl + contractPath +
			// "dedicated/7".
			jsonFullURL = jsonUrl + contractType +
					"/" + contractId;
			HttpUtil.logMessage(this.activity.logTag, "jsonFullURL" + jsonFullURL);
			// Written into static HttpUtil state before the fetch, and only when the lookup
			// succeeded.
			HttpUtil.basicToken = HttpUtil.bearerPrefix + jwtToken;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result;
		// With sample data on, no network call is made and the activity's canned detail JSON is
		// used instead.
		if (HttpUtil.useSampleData) {
			result = activity.sampleDetailJson;
		} else {
			result = HttpUtil.httpGet(jsonFullURL);
		}
		TextLog.logMessage(" customerContractViews_Url_json result:", result, activity.logTag);
		// Cleared first so that only errors from this load decide whether a toast appears.
		activity.errorMessage = "";
		// Both null and an empty body count as a network failure, handled in the else branch.
		if (result != null && !"".equalsIgnoreCase(result)) {
			try {
				// If this parse throws, the UI block is never posted and contractResponse keeps
				// its previous value.
				activity.contractResponse = new JSONObject(result);
				// Views may only be touched on the UI thread. This thread waits for the block
				// before the steps that follow it.
				activity.runOnUiThreadAndWait( new Runnable() {
					@Override
					public void run() {
					/* 更新 Layout: 開始 */
						ScrollView s = (ScrollView) activity.bottomLayout.getChildAt(activity.main2CurrentPage);
						RelativeLayout pageContent = (RelativeLayout) s.getChildAt(0);
						// Old rows are removed before rebuilding so a reload does not stack
						// duplicates; because this happens before the try, a later failure leaves
						// the page empty or partly filled.
						pageContent.removeAllViews();
						try {
							// A missing "charts" key throws into the catch below; an empty array
							// simply produces no rows and no error.
							JSONArray charts = activity.contractResponse.getJSONArray("charts");
							int rowHeight = HttpUtil.scaleVerticalInt(195);
							for (int i=0; i<charts.length(); i++) {
								JSONObject item = charts.getJSONObject(i);
								// Every getString below throws if its key is absent, which aborts
								// this and all remaining rows while keeping rows already added.
								String chartTitle          = item.getString("chartTitle");

								String captionOfMax        = item.getString("captionOfMax");
								String captionOfAverage    = item.getString("captionOfAverage");
								String captionOfCurrent    = item.getString("captionOfCurrent");
								String captionOfIn         = item.getString("captionOfIn");
								String captionOfOut        = item.getString("captionOfOut");

								String trafficInMax        = item.getString("trafficInMax");
								String trafficInAverage    = item.getString("trafficInAverage");
								String trafficInCurrent    = item.getString("trafficInCurrent");
								String trafficOutMax       = item.getString("trafficOutMax");
								String trafficOutAverage   = item.getString("trafficOutAverage");
								String trafficOutCurrent   = item.getString("trafficOutCurrent");

								// Despite the key name, this value is handed to the Base64 bitmap
								// decoder below.
								String imageBase64         = item.getString("imageUrl");

								// Example: "WAN (100M)" gives title "WAN " and title2 "100M". A
								// title without "(" makes titles[1] throw, ending the loop through
								// the catch.
								String [] titles = chartTitle.split("\\(");
								String title  = titles[0];
								String title2 = titles[1].replace(")", "");

								RelativeLayout relativeLayout11 = new RelativeLayout(activity.context);
								RelativeLayout.LayoutParams relativeLayoutParams11 = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT
								);
								relativeLayoutParams11.leftMargin   = 0;
								// RelativeLayout does not stack children, so each row is placed by
								// offset: with rowHeight 390, row 2 starts at 780.
								relativeLayoutParams11.topMargin    = Math.round(i * rowHeight);
								relativeLayout11.setLayoutParams(relativeLayoutParams11);
								// Height is forced to rowHeight so rows tile exactly at the
								// offsets computed above.
								relativeLayout11.getLayoutParams().height = rowHeight;
								relativeLayout11.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorffffff));

								{    // 圖形區 title
								    // Main title, one line, pinned bottom-left inside a band of
								    // scaled height 41.
								    TextView t = new TextView(activity.context);
									RelativeLayout.LayoutParams paramsT = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT
									);
                                    paramsT.leftMargin = HttpUtil.toDevicePxInt(12);
                                    paramsT.topMargin     = 0;
									t.setLayoutParams(paramsT);
									t.getLayoutParams().height = HttpUtil.scaleVerticalInt(41);
									t.setGravity(Gravity.LEFT|Gravity.BOTTOM);
									t.setMaxLines(1);
									t.setText(title);
									t.setTextColor(ContextCompat.getColor(activity.context, R.color.color4a9f00));
									activity.applyTextStyle(t, R.font.microsoft_jhenghei_bold, 14.5);
									relativeLayout11.addView(t);
									// Measured after applyTextStyle so the width reflects the
									// final font and size; 18 extra units leave a gap before the
									// subtitle.
									float measureTextWidth = t.getPaint().measureText(title)+HttpUtil.toDevicePxInt(18);

									t = new TextView(activity.context);
									paramsT = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT
									);
									// The subtitle starts where the measured main title ends, so
									// the two read as one line in different styles.
									paramsT.leftMargin = (Math.round(measureTextWidth));
									paramsT.topMargin     = 0;
									t.setLayoutParams(paramsT);
									t.getLayoutParams().height = HttpUtil.scaleVerticalInt(41);
									t.setGravity(Gravity.LEFT|Gravity.BOTTOM);
									t.setMaxLines(1);
									t.setText(title2);
									t.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888));
									activity.applyTextStyle(t, R.font.microsoft_jhenghei_bold, 12);

									relativeLayout11.addView(t);

								}
								{ // 圖形區 刷新圖示
									// The refresh icon is set first, and Glide then loads the
									// decoded chart bitmap into this same view.
									ImageView imageView = new ImageView(activity.context);
									RelativeLayout.LayoutParams relativeLayoutParamsImageView = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT
									);
									imageView.setLayoutParams(relativeLayoutParamsImageView);
									imageView.setImageResource(R.mipmap.traffic_refresh);
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                    activity.sizeAndCenterView4(imageView,6, 44, 341, 101);
									relativeLayout11.addView(imageView);
									try {
										String useUrl = imageBase64;
                                        if(HttpUtil.useTestImage){
                                            useUrl = HttpUtil.testImageHost+HttpUtil.sessionKey+HttpUtil.testImagePath+HttpUtil.testImageName;
                                        }

                                        // Decode or load failures are only logged; the row is
                                        // still built and stays clickable.
                                        Bitmap bImage = HttpUtil.decodeBase64Bitmap(useUrl);
										Glide.with(activity.context).load(bImage).into(imageView);

									} catch (Exception e) {
										HttpUtil.logMessage(TrafficManagerActivity.getLogTag(activity), "Exception:" + e.getMessage());
									}
									// The loop index cannot be captured by the anonymous listener
									// because i changes, so it is stored as the tag and read back
									// on click.
									imageView.setTag(i);
									imageView.setClickable(true);
									imageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												HttpUtil.logMessage(activity.logTag, "onClick:"+v.getTag());
												int selectedItem = (Integer) v.getTag();
												// Looks up the chart again from the captured array
												// at click time, using the tag as index.
												JSONObject item = charts.getJSONObject(selectedItem);
												String imagePath = item.getString("imageUrl");
                                                // The Intent below carries no extras; the picture
                                                // data is left in this static field.
                                                HttpUtil.pictureBase64=imagePath;
                                                if(HttpUtil.useTestImage){
                                                    HttpUtil.pictureBase64 = HttpUtil.testImageHost+HttpUtil.sessionKey+HttpUtil.testImagePath+HttpUtil.testImageName;
                                                }

												activity.intent = new Intent(activity.context, ShowPictureActivity.class);
												activity.activity.startActivity(activity.intent);
												// Slide animations are applied after starting the
												// picture screen; any exception in this handler is
												// caught and dropped, so a failed click does
												// nothing.
												activity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
											} catch (Exception e) {
											} }
									});
								}
								{   // 圖形列（資訊）
								{    // [現況] header
									    int contentLeft = HttpUtil.toDevicePxInt(47);
										// Three equal columns share the width left after the side
										// space. Example: width 1080 with toDevicePxInt(61) = 183
										// gives 897 / 3 = 299 per column, with the remainder
										// dropped by integer division.
										int cellWidth = Math.round(HttpUtil.deviceWidth - HttpUtil.toDevicePxInt(61)) / 3;
										int labelLeft = HttpUtil.toDevicePxInt(4);
										int labelWidth = HttpUtil.toDevicePxInt(43);
										TextView t = new TextView(activity.context);
										TextView t2 = new TextView(activity.context);
										TextView t3 = new TextView(activity.context);
										RelativeLayout.LayoutParams paramsT = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT
										);
										RelativeLayout.LayoutParams paramsT2 = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT
										);
										RelativeLayout.LayoutParams paramsT3 = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT
										);
										// Columns start at contentLeft and step by cellWidth; the
										// header and both value rows use these same offsets so
										// they line up vertically.
										paramsT.leftMargin = contentLeft;
										paramsT2.leftMargin = (paramsT.leftMargin + cellWidth);
										paramsT3.leftMargin = (paramsT.leftMargin + cellWidth * 2);
										// Header captions (max, average, current) sit at scaled
										// 148, above the value rows.
										paramsT.topMargin = HttpUtil.scaleVerticalInt(148);
										paramsT2.topMargin = HttpUtil.scaleVerticalInt(148);
										paramsT3.topMargin = HttpUtil.scaleVerticalInt(148);
										t.setLayoutParams(paramsT);
										t2.setLayoutParams(paramsT2);
										t3.setLayoutParams(paramsT3);
										t.getLayoutParams().width = cellWidth;
										t2.getLayoutParams().width = cellWidth;
										t3.getLayoutParams().width = cellWidth;
										t.setGravity(Gravity.CENTER);
										t2.setGravity(Gravity.CENTER);
										t3.setGravity(Gravity.CENTER);
										t.setText(captionOfMax);
										t2.setText(captionOfAverage);
										t3.setText(captionOfCurrent);
										t.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
										t2.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
										t3.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
										activity.applyTextStyle(t, R.font.microsoft_jhenghei_bold, 10);
										activity.applyTextStyle(t2, R.font.microsoft_jhenghei_bold, 10);
										activity.applyTextStyle(t3, R.font.microsoft_jhenghei_bold, 10);
										relativeLayout11.addView(t);
										relativeLayout11.addView(t2);
										relativeLayout11.addView(t3);

										// Only t and t2 are recreated for the two row labels; the
										// header views already added stay in the layout.
										t = new TextView(activity.context);
										t2 = new TextView(activity.context);

										{
											paramsT = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											paramsT2 = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											// Both labels share the left label column, of width
											// labelWidth, left of the value grid.
											paramsT.leftMargin = labelLeft;
											paramsT2.leftMargin = labelLeft;
											// Label tops 161 and 179 are close to the In and Out
											// value rows at 162 and 181, so each label sits beside
											// its row.
											paramsT.topMargin = HttpUtil.scaleVerticalInt(161);
											paramsT2.topMargin = HttpUtil.scaleVerticalInt(179);
											t.setLayoutParams(paramsT);
											t2.setLayoutParams(paramsT2);
											t.getLayoutParams().width = labelWidth;
											t2.getLayoutParams().width = labelWidth;
											t.setGravity(Gravity.CENTER);
											t2.setGravity(Gravity.CENTER);
											t.setText(captionOfIn);
											t2.setText(captionOfOut);
											// The In label uses the same color resource as the
											// main title; Out uses a separate color.
											t.setTextColor(ContextCompat.getColor(activity.context, R.color.color4a9f00));
											t2.setTextColor(ContextCompat.getColor(activity.context, R.color.color2c6cae));
											activity.applyTextStyle(t, R.font.microsoft_jhenghei_bold, 12);
											activity.applyTextStyle(t2, R.font.microsoft_jhenghei_bold, 12);
											relativeLayout11.addView(t);
											relativeLayout11.addView(t2);
										}
										{
											t = new TextView(activity.context);
											t2 = new TextView(activity.context);
											t3 = new TextView(activity.context);
											paramsT = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											paramsT2 = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											paramsT3 = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											// In values (max, average, current) fill the three
											// columns at scaled 162.
											paramsT.leftMargin = contentLeft;
											paramsT2.leftMargin = (paramsT.leftMargin + cellWidth);
											paramsT3.leftMargin = (paramsT.leftMargin + cellWidth * 2);
											paramsT.topMargin = HttpUtil.scaleVerticalInt(162);
											paramsT2.topMargin = HttpUtil.scaleVerticalInt(162);
											paramsT3.topMargin = HttpUtil.scaleVerticalInt(162);
											t.setLayoutParams(paramsT);
											t2.setLayoutParams(paramsT2);
											t3.setLayoutParams(paramsT3);
											t.getLayoutParams().width = cellWidth;
											t2.getLayoutParams().width = cellWidth;
											t3.getLayoutParams().width = cellWidth;
											t.setGravity(Gravity.CENTER);
											t2.setGravity(Gravity.CENTER);
											t3.setGravity(Gravity.CENTER);
											t.setText(trafficInMax);
											t2.setText(trafficInAverage);
											t3.setText(trafficInCurrent);
											t.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
											t2.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
											t3.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
											activity.applyTextStyle(t, R.font.microsoft_jhenghei_bold, 9.5);
											activity.applyTextStyle(t2, R.font.microsoft_jhenghei_bold, 9.5);
											activity.applyTextStyle(t3, R.font.microsoft_jhenghei_bold, 9.5);
											relativeLayout11.addView(t);
											relativeLayout11.addView(t2);
											relativeLayout11.addView(t3);
										}

										{
											t = new TextView(activity.context);
											t2 = new TextView(activity.context);
											t3 = new TextView(activity.context);
											paramsT = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											paramsT2 = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											paramsT3 = new RelativeLayout.LayoutParams(
													RelativeLayout.LayoutParams.WRAP_CONTENT,
													RelativeLayout.LayoutParams.WRAP_CONTENT
											);
											// Out values fill the same three columns one row
											// lower, at scaled 181.
											paramsT.leftMargin = contentLeft;

											paramsT2.leftMargin = (paramsT.leftMargin + cellWidth);
											paramsT3.leftMargin = (paramsT.leftMargin + cellWidth * 2);
											paramsT.topMargin = HttpUtil.scaleVerticalInt(181);
											paramsT2.topMargin = HttpUtil.scaleVerticalInt(181);
											paramsT3.topMargin = HttpUtil.scaleVerticalInt(181);
											t.setLayoutParams(paramsT);
											t2.setLayoutParams(paramsT2);
											t3.setLayoutParams(paramsT3);
											t.getLayoutParams().width = cellWidth;
											t2.getLayoutParams().width = cellWidth;
											t3.getLayoutParams().width = cellWidth;
											t.setGravity(Gravity.CENTER);
											t2.setGravity(Gravity.CENTER);
											t3.setGravity(Gravity.CENTER);
											t.setText(trafficOutMax);
											t2.setText(trafficOutAverage);
											t3.setText(trafficOutCurrent);
											t.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
											t2.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
											t3.setTextColor(ContextCompat.getColor(activity.context, R.color.color6b758e));
											activity.applyTextStyle(t, R.font.microsoft_jhenghei_bold, 9.5);
											activity.applyTextStyle(t2, R.font.microsoft_jhenghei_bold, 9.5);
											activity.applyTextStyle(t3, R.font.microsoft_jhenghei_bold, 9.5);
											relativeLayout11.addView(t);
											relativeLayout11.addView(t2);
											relativeLayout11.addView(t3);
										}
									}
								}
								{ // 分隔線
									// Divider of scaled height 2 at scaled 194 marks the bottom
									// edge of a row whose height is scaled 195.
									RelativeLayout relativeLayout31 = new RelativeLayout(activity.context);
									RelativeLayout.LayoutParams relativeLayoutParams31 = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT
									);
									relativeLayoutParams31.leftMargin   = HttpUtil.toDevicePxInt(14);
									relativeLayoutParams31.topMargin    = HttpUtil.scaleVerticalInt(194);
									relativeLayout31.setLayoutParams(relativeLayoutParams31);
									relativeLayout31.getLayoutParams().width = HttpUtil.toDevicePxInt(332);
									relativeLayout31.getLayoutParams().height = HttpUtil.scaleVerticalInt(2);
									relativeLayout31.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colordcdcdc));
									relativeLayout11.addView(relativeLayout31);
								}
								// The row is attached only after all its children are added, so a
								// throw mid-row leaves that row out.
								pageContent.addView(relativeLayout11);
							}
						} catch (Exception e) {
                            // Any failure while building rows, including a missing key or a title
                            // without "(", ends up here as the generic API error.
                            activity.errorMessage = activity.getString(R.string.api_error);
                            TextLog.logException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.logTag);
						}
						/* 更新 Layout: 結束 */
					}
				} );
			} catch (JSONException e) {
                // Reached only when the body is not valid JSON; the UI block was not run.
                activity.errorMessage = activity.getString(R.string.api_error);
				TextLog.logException(e, TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.logTag);
			}

            // The body is parsed again, separately from the UI block. So handleErrorResponse
            // runs even if chart building fails, and a parse failure here is ignored.
            try{
                // A true result clears any error set above, including the API error from row
                // building, so no toast is shown.
                if (activity.handleErrorResponse(jsonFullURL, new JSONObject(result))) {
                    activity.errorMessage = ""; //處理正確，清除Server給的錯誤訊息
                }
            } catch (Exception e) {
            }

		} else {
            // Only null or empty responses take this branch.
            activity.errorMessage = activity.getString(R.string.network_error);
            TextLog.logBuilderMessage(TextLog.newBuilder(" customerContractViews_Url_json 失敗"), activity.errorMessage, activity.logTag);
		}

		if(!activity.errorMessage.equals("")){
            // Posted without waiting; the toast reads errorMessage when it runs, not when it is
            // posted.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.context, activity.errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }

		activity.errorMessage.equalsIgnoreCase(activity.getString(R.string.network_error));
        // Progress is hidden on every path. This happens once the fetch, the posted layout update
        // and the response handling are done.
        activity.showProgress(false);
    }
}
