package com.garrivik.mrtgapp;

import android.app.TimePickerDialog;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.traffic.DrawerActivity;
import app.traffic.TrafficContractLoader;
import app.traffic.keyboard.KeyboardHeightListener;
import app.barrier.util.HttpUtil;

import com.garrivik.mrtgapp.utils.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contract list screen. It builds the paged contract table in code, opens the contract dialog,
 * switches to the traffic menu pages and reacts to the soft keyboard hiding.
 */
public class TrafficManagerActivity extends DrawerActivity
		implements View.OnClickListener, KeyboardHeightListener {

	public TextView			main1PageText;
	public HorizontalScrollView listScroll;
	public RelativeLayout	listContainer;
	public File				exportFile;
	public ImageView		menuIcon1;
	public ImageView		menuIcon2;
	public ImageView		menuIcon3;
	public MyEditText		contractSearchInput;
	public ImageView		menuIcon4;
	public MyEditText		main3Input;
	public ImageView		main2Icon;
	public RelativeLayout	main1Layout;
	public ImageView		main3Icon;
	public ImageView		main4Icon;
	public RelativeLayout	main2Layout;
	public RelativeLayout	detailPanel;
	public HorizontalScrollView main2ScrollView;
	public ImageView		dialogIcon;
	public RelativeLayout	historyPanel;
	public RelativeLayout	main2ListContainer;
	public RelativeLayout	dialogLayout;
	public HorizontalScrollView main3ScrollView;
	public JSONArray		allContractsJson;
	public EditText			contractNoInput;
	public EditText			dialogEdit2;
	public EditText			dialogEdit3;
	public MyEditText		main4Input;
	public TimePickerDialog.OnTimeSetListener timeSetListener;
	public EditText			dialogEdit4;
	public EditText			dialogEdit5;
	public EditText			bandwidthInput;

	public String logTag = TrafficManagerActivity.class.getSimpleName();

	public int pageSize = 10;

	public int totalCount = 0;

	public int remainderCount = 0;

	public int main1PageCount = 0;

	public String selectedContractNo = "";

	public int columnStep = 1;

	public int main2PageCount = 0;

	public int main3PageCount = 0;

	public List<TextView> pageTextViews = new ArrayList<>();

	public int lastKeyboardHeight = 0;

	public int keyboardHeight = 0;

	/**
	 * When the soft keyboard is dismissed from a MyEditText, the drawer menu is hidden as well.
	 */
	public MyEditText.KeyHideListener keyHideListener = new MyEditText.KeyHideListener() {
		@Override
		public void onKeyHide(int keyCode, KeyEvent event) {
			HttpUtil.logMessage(logTag, "onKeyHide");

			hideMenu();
		}
	};

	// MrtgApp 畫面的 list
	public void renderContractPage(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Views from the previous render are dropped first. Without this, every refresh
				// would stack a new set of pages on top of the old ones.
				listContainer.removeAllViews();

				// The page size comes from a stored setting. A non-numeric value throws here,
				// before the try block, so nothing catches it inside this method.
				pageSize = Integer.valueOf(getMain1Input5Key(TrafficManagerActivity.this));

				try {

					// This is a ceiling division. For example, 23 contracts with pageSize 10 give
					// remainderCount 3, then (23-3)/10 = 2, plus one for the remainder, so 3
					// pages. A pageSize of 0 throws ArithmeticException, which the outer catch
					// logs, leaving the list empty.
					totalCount = allContractsJson.length();
					remainderCount = totalCount % pageSize;
					main1PageCount = ((totalCount - remainderCount) / pageSize);
					if (remainderCount > 0) {
						main1PageCount = main1PageCount + 1;
					}

					HttpUtil.logMessage(getLogTag(TrafficManagerActivity.this), "total_cnt" + totalCount);
					HttpUtil.logMessage(getLogTag(TrafficManagerActivity.this), "one_page_num" + pageSize);
					HttpUtil.logMessage(getLogTag(TrafficManagerActivity.this), "total_page" + main1PageCount);

					// The label always says page 1, because the list is re-laid out starting at
					// its first page.
					main1PageText.setText("第1頁/共" + main1PageCount + "頁");

					// The row area is the scroll view height minus 27dp reserved for the header
					// row.
					int tableHeight = listScroll.getLayoutParams().height - HttpUtil.toDevicePxInt(27);

					// The column widths add up to 93+57+64+74+41 = 329dp, which leaves a 2dp
					// margin inside the 331dp table for the right border.
					int firstColWidth = HttpUtil.toDevicePxInt(331);

					// 第一行標題
					int headCol1Width = HttpUtil.toDevicePxInt(93);
					int headCol2Width = HttpUtil.toDevicePxInt(57);
					int headCol3Width = HttpUtil.toDevicePxInt(64);
					int headCol4Width = HttpUtil.toDevicePxInt(74);
					int headCol5Width = HttpUtil.toDevicePxInt(41);


					// Each column's left edge is the sum of the widths before it, so resizing one
					// column shifts all the columns after it. The header, the rows and the
					// separators all use these offsets.
					int headCol1Left = 0;
					int headCol2Left = headCol1Left + headCol1Width;
					int headCol3Left = headCol2Left + headCol2Width;
					int headCol4Left = headCol3Left + headCol3Width;
					int headCol5Left = headCol4Left + headCol4Width;

					int headHeight = HttpUtil.toScreenPxInt(22);
					int itemHeight = HttpUtil.toScreenPxInt(29);
					int tvPaddingLeft = HttpUtil.toDevicePxInt(4);
					int tvPaddingRight = HttpUtil.toDevicePxInt(4);
					int width2 = HttpUtil.toDevicePxInt(2);
					int width1 = HttpUtil.toDevicePxInt(1);

					// An empty result still draws one page, so the header row and the "no data"
					// row have somewhere to appear.
					int pageCntTotal = main1PageCount;
					if (pageCntTotal == 0) {
						pageCntTotal = 1;
					}

					// The list of contract-number cells is reset here. The delayed wrapping pass
					// below then touches only the cells of this render.
					setPageTextViews(TrafficManagerActivity.this, new ArrayList<TextView>());

					// scroll、 line、textView
					int curLeft = 0;
					for (int pageCnt = 0; pageCnt < pageCntTotal; pageCnt++) {

						// Indices are absolute positions in allContractsJson, and endIndex is
						// inclusive. On the last page it is clamped: with 23 items, page 2 runs
						// from 20 to 22 instead of 29. When totalCount is 0, endIndex becomes -1
						// and the row loop is skipped.
						int startIndex = (pageCnt) * pageSize;
						int endIndex = (pageCnt + 1) * pageSize - 1;
						if (endIndex >= totalCount)
							endIndex = totalCount - 1;

						// 表格
						RelativeLayout header = new RelativeLayout(context);
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						// Every page starts one full device width after the previous one, plus a
						// 14dp inset. Horizontal scrolling by one screen therefore moves exactly
						// one page.
						lp1.leftMargin = Math.round(HttpUtil.deviceWidth * pageCnt + HttpUtil.toDevicePxInt(14));
						lp1.topMargin = 0;
						header.setLayoutParams(lp1);
						header.getLayoutParams().height = headHeight;
						header.getLayoutParams().width = firstColWidth;


						header.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorffffff));

						curLeft = lp1.leftMargin + firstColWidth;
						TextView head_tv_1 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_1_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_1_layoutParams.leftMargin = headCol1Left;
						head_tv_1_layoutParams.topMargin = 0;
						head_tv_1.setLayoutParams(head_tv_1_layoutParams);
						head_tv_1.getLayoutParams().width = headCol1Width;
						head_tv_1.getLayoutParams().height = headHeight;
						head_tv_1.setGravity(Gravity.CENTER);
						head_tv_1.setMaxLines(1);
						head_tv_1.setText(getString(
								R.string.activity_trafficmanager_tv_title_contractno));
						head_tv_1.setTextColor(b.f.e.a_2.a(context, R.color.color525252));
						head_tv_1.setTypeface(a.a.a.a.a_2.a(context,
								R.font.microsoft_jhenghei_bold));
						setTextSizePx(head_tv_1, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_1);

						TextView head_tv_2 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_2_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_2_layoutParams.leftMargin = headCol2Left;
						head_tv_2_layoutParams.topMargin = 0;
						head_tv_2.setLayoutParams(head_tv_2_layoutParams);
						head_tv_2.getLayoutParams().width = headCol2Width;
						head_tv_2.getLayoutParams().height = headHeight;
						head_tv_2.setGravity(Gravity.CENTER);
						head_tv_2.setMaxLines(1);
						head_tv_2.setText(getString(
								R.string.activity_trafficmanager_tv_title_bandwidths));
						head_tv_2.setTextColor(b.f.e.a_2.a(context, R.color.color525252));
						head_tv_2.setTypeface(
								a.a.a.a.a_2.a(context, R.font.microsoft_jhenghei_bold));
						setTextSizePx(head_tv_2, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_2);

						TextView head_tv_3 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_3_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_3_layoutParams.leftMargin = headCol3Left;
						head_tv_3_layoutParams.topMargin = 0;
						head_tv_3.setLayoutParams(head_tv_3_layoutParams);
						head_tv_3.getLayoutParams().width = headCol3Width;
						head_tv_3.getLayoutParams().height = headHeight;
						head_tv_3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						head_tv_3.setPadding(HttpUtil.toScreenPxInt(3),0,0,0);
						head_tv_3.setMaxLines(1);
						head_tv_3.setText(getString(
								R.string.activity_trafficmanager_tv_title_portupdownstatus));
						head_tv_3.setTextColor(b.f.e.a_2.a(context, R.color.color525252));
						head_tv_3.setTypeface(a.a.a.a.a_2.a(context,
								R.font.microsoft_jhenghei_bold));
						setTextSizePx(head_tv_3, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_3);
						head_tv_3.setClickable(true);
						// Tapping the status header, or the refresh icon next to it, reloads the
						// contracts. Any exception is swallowed, so a failed reload leaves the
						// table unchanged.
						head_tv_3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									HttpUtil.logMessage(logTag, "onClick:head_tv_3");

									loadContracts();
								}catch (Exception e){}
							}
						});

						ImageView head_img_3 = new ImageView(context);
						RelativeLayout.LayoutParams head_img_3_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_img_3.setLayoutParams(head_img_3_layoutParams);
						head_img_3.setImageResource(R.mipmap.traffic_refresh);
						head_img_3.setScaleType(ImageView.ScaleType.FIT_XY);
						// The refresh icon is first positioned by the helper, then its left edge
						// is moved to 46dp into the status column.
						placeViewRightCentered(head_img_3,210,0,22,13,14);
						setLeftMargin(head_img_3,HttpUtil.toDevicePxInt(46) + headCol3Left);
						header.addView(head_img_3);

						head_img_3.setClickable(true);
						head_img_3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									HttpUtil.logMessage(logTag, "onClick:head_img_3");

									loadContracts();
								}catch (Exception e){}
							}
						});


						TextView head_tv_4 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_4_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_4_layoutParams.leftMargin = headCol4Left;
						head_tv_4_layoutParams.topMargin = 0;
						head_tv_4.setLayoutParams(head_tv_4_layoutParams);
						head_tv_4.getLayoutParams().width = headCol4Width;
						head_tv_4.getLayoutParams().height = headHeight;
						head_tv_4.setGravity(Gravity.CENTER);
						head_tv_4.setMaxLines(1);
						head_tv_4.setText(getString(
								R.string.activity_trafficmanager_tv_title_contractalias));
						head_tv_4.setTextColor(b.f.e.a_2.a(context, R.color.color525252));
						head_tv_4.setTypeface(
								a.a.a.a.a_2.a(context, R.font.microsoft_jhenghei_bold));
						setTextSizePx(head_tv_4, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_4);

						TextView head_tv_5 = new TextView(context);
						RelativeLayout.LayoutParams head_tv_5_layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						head_tv_5_layoutParams.leftMargin = headCol5Left;
						head_tv_5_layoutParams.topMargin = 0;
						head_tv_5.setLayoutParams(head_tv_5_layoutParams);
						head_tv_5.getLayoutParams().width = headCol5Width;
						head_tv_5.getLayoutParams().height = headHeight;
						head_tv_5.setGravity(Gravity.CENTER);
						head_tv_5.setMaxLines(1);
						head_tv_5.setText(getString(
								R.string.activity_trafficmanager_tv_title_trafficsearch));
						head_tv_5.setTextColor(b.f.e.a_2.a(context, R.color.color525252));
						head_tv_5.setTypeface(
								a.a.a.a.a_2.a(context, R.font.microsoft_jhenghei_bold));
						setTextSizePx(head_tv_5, HttpUtil.toDevicePx(9.5));
						header.addView(head_tv_5);

						// 第一行標題 (外框) --start--

						// 表格外框上方線
						int cn_rn = 0;
						RelativeLayout table_1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t1.leftMargin = 0;
						t1.topMargin = 0;
						table_1.setLayoutParams(t1);
						// The header border is drawn as thin filled layouts: top, bottom, left,
						// right and four column separators. Each one is width2 thick.
						table_1.getLayoutParams().height = width2;
						table_1.getLayoutParams().width = firstColWidth;
						table_1.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						// 表格外框下方線
						RelativeLayout table_1_down = new RelativeLayout(context);
						RelativeLayout.LayoutParams t3 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t3.leftMargin = 0;
						t3.topMargin = headHeight - width2;
						table_1_down.setLayoutParams(t3);
						table_1_down.getLayoutParams().height = width2;
						table_1_down.getLayoutParams().width = firstColWidth;
						table_1_down.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						// 表格外框左邊線
						RelativeLayout table_1_left = new RelativeLayout(context);
						RelativeLayout.LayoutParams t4 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t4.leftMargin = 0;
						t4.topMargin = 0;
						table_1_left.setLayoutParams(t4);
						table_1_left.getLayoutParams().height = headHeight;
						table_1_left.getLayoutParams().width = width2;
						table_1_left.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						// 表格外框右邊線
						RelativeLayout table_1_right = new RelativeLayout(context);
						RelativeLayout.LayoutParams t5 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t5.leftMargin = firstColWidth - width2;
						t5.topMargin = 0;
						table_1_right.setLayoutParams(t5);
						table_1_right.getLayoutParams().height = headHeight;
						table_1_right.getLayoutParams().width = width2;
						table_1_right.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						// 欄分隔線1
						RelativeLayout table_1_left1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t6 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// A separator starts width1 before the column's right edge and is width2
						// wide, so it straddles the boundary between the two cells.
						cn_rn = headCol1Width - width1;
						t6.leftMargin = cn_rn;
						t6.topMargin = 0;
						table_1_left1.setLayoutParams(t6);
						table_1_left1.getLayoutParams().height = headHeight;
						table_1_left1.getLayoutParams().width = width2;
						table_1_left1.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						// 欄分隔線2
						RelativeLayout table_1_left2 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t7 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						cn_rn = headCol1Left + headCol1Width + headCol2Width
								- width1;
						t7.leftMargin = cn_rn;
						t7.topMargin = 0;
						table_1_left2.setLayoutParams(t7);
						table_1_left2.getLayoutParams().height = headHeight;
						table_1_left2.getLayoutParams().width = width2;
						table_1_left2.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						// 欄分隔線3
						RelativeLayout table_1_left3 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t8 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						cn_rn = headCol3Left + headCol3Width - width1;
						t8.leftMargin = cn_rn;
						t8.topMargin = 0;
						table_1_left3.setLayoutParams(t8);
						table_1_left3.getLayoutParams().height = headHeight;
						table_1_left3.getLayoutParams().width = width2;
						table_1_left3.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						// 欄分隔線4
						RelativeLayout table_1_left4 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t9 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						cn_rn = headCol4Left + headCol4Width - width1;
						t9.leftMargin = cn_rn;
						t9.topMargin = 0;
						table_1_left4.setLayoutParams(t9);
						table_1_left4.getLayoutParams().height = headHeight;
						table_1_left4.getLayoutParams().width = width2;
						table_1_left4.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));

						// Order matters. The borders are added after the header texts, so they are
						// drawn on top of them.
						header.addView(table_1);
						header.addView(table_1_down);
						header.addView(table_1_left);
						header.addView(table_1_left1);
						header.addView(table_1_left2);
						header.addView(table_1_left3);
						header.addView(table_1_left4);
						header.addView(table_1_right);

						// 第一行標題 (外框) --end--

						listContainer.addView(header);

						/***單筆報表***/
						ScrollView content = new ScrollView(context);

						RelativeLayout.LayoutParams content_RelativeLayout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						// The body scroll view uses the same page offset as the header and sits
						// directly below it. Each page therefore scrolls vertically on its own.
						content_RelativeLayout.leftMargin = Math.round(HttpUtil.deviceWidth * pageCnt + HttpUtil.toDevicePxInt(14));
						content_RelativeLayout.topMargin = headHeight;
						content.setLayoutParams(content_RelativeLayout);
						content.getLayoutParams().width = firstColWidth;
						content.getLayoutParams().height = tableHeight;
						int k = 0;
						int h0 = 0;
						// 表格內容的總高度
						int tableBottom = 0;

						content.setVerticalScrollBarEnabled(false);

						RelativeLayout context1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						lp.leftMargin = 0;
						lp.topMargin = 0;
						context1.setLayoutParams(lp);

						content.addView(context1);

						int j = 0;

						// When there are no contracts, a single centered message row replaces the
						// data rows. Its width is the full device width, not the table width.
						if(totalCount == 0) {
							TextView tv_none = new TextView(context);
							RelativeLayout.LayoutParams tv_1_0_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_0_layoutParams.leftMargin = 0;
							tv_1_0_layoutParams.topMargin = 0;
							tv_none.setLayoutParams(tv_1_0_layoutParams);
							tv_none.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
							tv_none.getLayoutParams().height = itemHeight;
							tv_none.setGravity(Gravity.CENTER);
							tv_none.setMaxLines(1);
							tv_none.setText(
									"找不到符合的資料");
							tv_none.setTextColor(b.f.e.a_2.a(context, R.color.color888888));
							tv_none.setTypeface(
									a.a.a.a.a_2.a(context, R.font.microsoft_jhenghei));
							setTextSizePx(tv_none, HttpUtil.toDevicePx(9.5));
							context1.addView(tv_none);
						}

						for (int i = startIndex; i <= endIndex; i++) {

							// A missing key or wrong type throws JSONException. The outer catch
							// then logs it, and the rows built so far stay on screen.
							JSONObject jsonBody = allContractsJson.getJSONObject(i);

							String contractNo = jsonBody.getString("contractNo");
							String bandwidths = jsonBody.getString("bandwidths");
							Boolean portUp = jsonBody.getBoolean("portUpdownStatus");

							String contractAlias = jsonBody.getString("contractAlias");
							// A JSON null read with getString comes back as the text "null". It is
							// shown as an empty alias instead.
							if(contractAlias.equalsIgnoreCase("null")) {
								contractAlias = "";
							}

							int bcColor;
							// j restarts at 0 on every page, so each page's first row is always
							// the tinted color, and rows then alternate.
							if (j % 2 == 0) {
								bcColor = b.f.e.a_2.a(context, R.color.colorF0F5E9);
							} else {
								bcColor = b.f.e.a_2.a(context, R.color.colorffffff);
							}
							j = j + 1;

							// k counts rows within the page, so row tops are 0, itemHeight,
							// 2*itemHeight, and so on. tableBottom ends up at the bottom of the
							// last row drawn.
							h0 = k * itemHeight;
							tableBottom = h0 + itemHeight;

							// 背景
							RelativeLayout table_1_0 = new RelativeLayout(context);
							RelativeLayout.LayoutParams tv_1_0_layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_0_layoutParams.leftMargin = 0;
							tv_1_0_layoutParams.topMargin = h0;
							table_1_0.setLayoutParams(tv_1_0_layoutParams);
							table_1_0.getLayoutParams().width = firstColWidth;
							table_1_0.getLayoutParams().height = itemHeight;
							table_1_0.setBackgroundColor(bcColor);
							context1.addView(table_1_0);

							// col.1
							TextView tv_1_0 = new TextView(context);
							RelativeLayout.LayoutParams tv_0_0_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_0_0_layoutParams.leftMargin = headCol1Left;
							tv_0_0_layoutParams.topMargin = h0;
							tv_1_0.setLayoutParams(tv_0_0_layoutParams);
							tv_1_0.getLayoutParams().width = headCol1Width;
							tv_1_0.getLayoutParams().height = itemHeight;
							tv_1_0.setPadding(tvPaddingLeft, 0, tvPaddingRight, 0);
							tv_1_0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							tv_1_0.setMaxLines(2);
							tv_1_0.setText(contractNo);
							tv_1_0.setTextColor(b.f.e.a_2.a(context, R.color.color2162c3));
							tv_1_0.setTypeface(
									a.a.a.a.a_2.a(context, R.font.microsoft_jhenghei));
							setTextSizePx(tv_1_0, HttpUtil.toDevicePxInt(9));
							// setFlags replaces all the paint flags with only the underline flag;
							// it does not add underline to the existing flags.
							tv_1_0.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

							// Contract-number cells are collected so the delayed pass below can
							// re-wrap their text once their widths are known.
							getPageTextViews(TrafficManagerActivity.this).add(tv_1_0);

							context1.addView((View) getPageTextViews(TrafficManagerActivity.this)
									.get(getPageTextViews(TrafficManagerActivity.this).size()-1));

							// The tag holds the absolute index into allContractsJson. The click
							// handlers read the array when tapped, so they depend on the array not
							// having been replaced in the meantime.
							tv_1_0.setTag(i);
							tv_1_0.setClickable(true);
							tv_1_0.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try{
										HttpUtil.logMessage(logTag, "onClick:" + v.getTag());

										int i0 = (Integer) v.getTag();

										JSONObject jsonBody = allContractsJson.getJSONObject(i0);

										String contractNo = jsonBody.getString("contractNo");
										String productType = jsonBody.getString("productType");
										String aPoint = jsonBody.getString("aPoint");
										String bPoint = jsonBody.getString("bPoint");
										String bandwidths = jsonBody.getString("bandwidths");

										// "null" here means a JSON null, and it is treated as an
										// empty endpoint.
										if(aPoint.equalsIgnoreCase("null")) {
											aPoint = "";
										}
										if(bPoint.equalsIgnoreCase("null")) {
											bPoint = "";
										}

										String portABEnd = "";
										// The endpoints are joined only if at least one is
										// present. For example, aPoint "X" and an empty bPoint
										// give "X:". If both are empty, the field stays blank.
										if(!aPoint.equalsIgnoreCase("") || !bPoint.equalsIgnoreCase("")) {
											portABEnd = aPoint + ":" + bPoint;
										}

										contractNoInput.setText(contractNo);
										dialogEdit2.setText(productType);
										// Both dialog fields receive productType.
										dialogEdit3.setText(productType);
										dialogEdit4.setText("");
										dialogEdit5.setText(portABEnd);
										bandwidthInput.setText(bandwidths);

										dialogLayout.setVisibility(View.VISIBLE);
									}catch (Exception e){}
								}
							});

							// col.2
							TextView tv_1_1 = new TextView(context);
							RelativeLayout.LayoutParams tv_1_1_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_1_layoutParams.leftMargin = headCol2Left;
							tv_1_1_layoutParams.topMargin = h0;
							tv_1_1.setLayoutParams(tv_1_1_layoutParams);
							tv_1_1.getLayoutParams().width = headCol2Width;
							tv_1_1.getLayoutParams().height = itemHeight;
							tv_1_1.setPadding(tvPaddingLeft, 0, tvPaddingRight, 0);
							tv_1_1.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
							tv_1_1.setMaxLines(2);
							tv_1_1.setText(bandwidths);
							tv_1_1.setTextColor(b.f.e.a_2.a(context, R.color.color888888));
							tv_1_1.setTypeface(
									a.a.a.a.a_2.a(context, R.font.microsoft_jhenghei));
							setTextSizePx(tv_1_1, HttpUtil.toDevicePx(9.5));
							context1.addView(tv_1_1);

							// col.3
							ImageView img_1_2 = new ImageView(context);
							RelativeLayout.LayoutParams img_1_2_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);

							img_1_2.setLayoutParams(img_1_2_layoutParams);

							if (portUp) {
								img_1_2.setImageResource(R.mipmap.portupdownstatus_y);
							} else {
								img_1_2.setImageResource(R.mipmap.portupdownstatus_n);
							}
							img_1_2.setScaleType(ImageView.ScaleType.FIT_XY);

							// The status icon is sized 41 by 11 and centered within the status
							// column cell of this row.
							sizeAndCenterView6(img_1_2,
								headCol3Left,
								headCol3Width,
								h0,
								itemHeight,
								41,
								11);

							context1.addView(img_1_2);

							// col.4
							TextView tv_1_3 = new TextView(context);
							RelativeLayout.LayoutParams tv_1_3_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_3_layoutParams.leftMargin = headCol4Left;
							tv_1_3_layoutParams.topMargin = h0;
							tv_1_3.setLayoutParams(tv_1_3_layoutParams);
							tv_1_3.getLayoutParams().width = headCol4Width;
							tv_1_3.getLayoutParams().height = itemHeight;
							tv_1_3.setGravity(Gravity.CENTER);
							tv_1_3.setMaxLines(2);
							tv_1_3.setText(contractAlias);
							tv_1_3.setTextColor(b.f.e.a_2.a(context, R.color.color888888));
							tv_1_3.setTypeface(
									a.a.a.a.a_2.a(context, R.font.microsoft_jhenghei));
							setTextSizePx(tv_1_3, HttpUtil.toDevicePx(9.5));
							context1.addView(tv_1_3);


							// col.5
							ImageView tv_1_4 = new ImageView(context);
							RelativeLayout.LayoutParams tv_1_4_layoutParams
									= new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tv_1_4.setLayoutParams(tv_1_4_layoutParams);

							tv_1_4.setImageResource(R.mipmap.traffic_search);
							tv_1_4.setScaleType(ImageView.ScaleType.FIT_XY);

							sizeAndCenterView6(tv_1_4,
									headCol5Left,
									headCol5Width,
									h0,
									itemHeight,
									14,
									14);

							tv_1_4.setTag(i);
							context1.addView(tv_1_4);
							tv_1_4.setClickable(true);
							tv_1_4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try{
										HttpUtil.logMessage(logTag, "onClick:" + v.getTag());

										int i0 = (Integer) v.getTag();

										JSONObject jsonBody = allContractsJson.getJSONObject(i0);

										// The search icon stores the chosen contract, switches the
										// menu to its second tab and shows page two. The loader is
										// started only after the UI is reset and the progress
										// indicator is shown, so the loader finds
										// selectedContractNo already set.
										selectedContractNo = jsonBody.getString("contractNo");
										menuIcon1.setImageDrawable(b.f.e.a_2.b(context, R.mipmap.traffic_menu1));
										menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2_s));
										menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
										menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
										main1Layout.setVisibility(View.GONE);
										main2Layout.setVisibility(View.VISIBLE);
										detailPanel.setVisibility(View.GONE);
										historyPanel.setVisibility(View.GONE);
										// The search box is cleared so the new page is not
										// filtered by an earlier query.
										contractSearchInput.setText("");
										showProgress(true);
										new TrafficContractLoader(TrafficManagerActivity.this,
												"traffic_menu2").start();
									}catch (Exception e){}
								}
							});

							// 列分隔線
							RelativeLayout table_1_line = new RelativeLayout(context);
							RelativeLayout.LayoutParams tl1 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							tl1.leftMargin = 0;
							// Each row's separator line is drawn at the row's top edge. The last
							// row's bottom edge gets the closing line after the loop.
							tl1.topMargin = h0;
							table_1_line.setLayoutParams(tl1);
							table_1_line.getLayoutParams().height = width2;
							table_1_line.getLayoutParams().width = firstColWidth;
							table_1_line.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));

							context1.addView(table_1_line);
							k = k + 1;
						}

						// 表格外框下方線
						int c0_r = tableBottom - width2;
						RelativeLayout table_1_line = new RelativeLayout(context);
						RelativeLayout.LayoutParams tl1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						tl1.leftMargin = 0;
						tl1.topMargin = c0_r;
						table_1_line.setLayoutParams(tl1);
						table_1_line.getLayoutParams().height = width2;
						table_1_line.getLayoutParams().width = firstColWidth;
						table_1_line.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						context1.addView(table_1_line);

						// 表格外框左邊線
						RelativeLayout table_1_left_line = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line.leftMargin = 0;
						t_left_line.topMargin = 0;
						table_1_left_line.setLayoutParams(t_left_line);
						// The vertical lines span only the rows that were drawn, so a short last
						// page gets short borders.
						table_1_left_line.getLayoutParams().height = tableBottom;
						table_1_left_line.getLayoutParams().width = width2;
						table_1_left_line.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line);

						// 欄分隔線1
						int cn_rn_line = headCol1Width - width1;
						RelativeLayout table_1_left_line1 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line1.leftMargin = cn_rn_line;
						t_left_line1.topMargin = 0;
						table_1_left_line1.setLayoutParams(t_left_line1);
						table_1_left_line1.getLayoutParams().height = tableBottom;
						table_1_left_line1.getLayoutParams().width = width2;
						table_1_left_line1.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line1);

						// 欄分隔線2
						cn_rn_line = headCol1Left + headCol1Width
								+ headCol2Width - width1;
						RelativeLayout table_1_left_line2 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line2.leftMargin = cn_rn_line;
						t_left_line2.topMargin = 0;
						table_1_left_line2.setLayoutParams(t_left_line2);
						table_1_left_line2.getLayoutParams().height = tableBottom;
						table_1_left_line2.getLayoutParams().width = width2;
						table_1_left_line2.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line2);

						// 欄分隔線3
						cn_rn_line = headCol3Left + headCol3Width - width1;
						RelativeLayout table_1_left_line3 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line3 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line3.leftMargin = cn_rn_line;
						t_left_line3.topMargin = 0;
						table_1_left_line3.setLayoutParams(t_left_line3);
						table_1_left_line3.getLayoutParams().height = tableBottom;
						table_1_left_line3.getLayoutParams().width = width2;
						table_1_left_line3.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line3);

						// 欄分隔線4
						cn_rn_line = headCol4Left + headCol4Width - width1;
						RelativeLayout table_1_left_line4 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line4 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line4.leftMargin = cn_rn_line;
						t_left_line4.topMargin = 0;
						table_1_left_line4.setLayoutParams(t_left_line4);
						table_1_left_line4.getLayoutParams().height = tableBottom;
						table_1_left_line4.getLayoutParams().width = width2;
						table_1_left_line4.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line4);

						// 表格外框右邊線
						cn_rn_line = firstColWidth - width2;
						RelativeLayout table_1_left_line5 = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_left_line5 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_left_line5.leftMargin = cn_rn_line;
						t_left_line5.topMargin = 0;
						table_1_left_line5.setLayoutParams(t_left_line5);
						table_1_left_line5.getLayoutParams().height = tableBottom;
						table_1_left_line5.getLayoutParams().width = width2;
						table_1_left_line5.setBackgroundColor(b.f.e.a_2.a(context, R.color.colorb5b5b5));
						context1.addView(table_1_left_line5);

						// 表格下方的留白
						RelativeLayout table_1_r_space = new RelativeLayout(context);
						RelativeLayout.LayoutParams t_r_space = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						t_r_space.leftMargin = 0;
						t_r_space.topMargin = tableBottom;
						table_1_r_space.setLayoutParams(t_r_space);
						table_1_r_space.getLayoutParams().width = HttpUtil
							.toDevicePxInt(4);
						table_1_r_space.getLayoutParams().height = HttpUtil
								.toDevicePxInt(4);
						context1.addView(table_1_r_space);

						listContainer.addView(content);

						/***單筆報表***/
					}

					// 最後一頁右側的留白
					RelativeLayout lastRelativeLayoutSpace
							= new RelativeLayout(context);

					RelativeLayout.LayoutParams lastSpaceParams
							= new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lastSpaceParams.leftMargin = curLeft;
					lastSpaceParams.topMargin = 0;
					lastRelativeLayoutSpace.setLayoutParams(
							lastSpaceParams);
					lastRelativeLayoutSpace.getLayoutParams().width
							= HttpUtil.toDevicePxInt(15);
					lastRelativeLayoutSpace.getLayoutParams().height
							= headHeight;

					listContainer.addView(lastRelativeLayoutSpace);

					// 延遲一秒後依 TextView 的寬度手動換行
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								TrafficManagerActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										for(int iii=0;iii<pageTextViews.size();iii++) {
											String body_ss = TrafficManagerActivity.this.pageTextViews.get(iii).getText().toString();
											Paint mPaint = pageTextViews.get(iii).getPaint();
											float mTextWidth = TrafficManagerActivity.this.pageTextViews.get(iii).getWidth();
											mTextWidth -= pageTextViews.get(iii).getPaddingLeft() + pageTextViews.get(iii).getPaddingRight();
											// Newlines are stripped before splitting, so txt
											// always holds exactly one element: the whole text.
											String[] txt = body_ss.replaceAll("\r", "").replaceAll("\n", "").split("\n");
											StringBuilder mBuilder = new StringBuilder();
											for(String i : txt){
												// Text that fits is kept as it is. Otherwise
												// characters are added one at a time, and a "\n" is
												// inserted before the character that overflows. j--
												// makes that character be measured again at the
												// start of the new line.
												if(mPaint.measureText(i) <= mTextWidth){
													mBuilder.append(i);
												}else{
													float add = 0;
													for(int j=0;j != i.length();j++){
														char mNextChar = i.charAt(j);
														add+=mPaint.measureText(String.valueOf(mNextChar));
														if(add<= mTextWidth){
															mBuilder.append(mNextChar);
														}else{
															add = 0;
															j --;
															mBuilder.append("\n");
														}
													}
												}
												// A newline is appended after every segment,
												// including the last one.
												mBuilder.append("\n");
											}

											// 去除最後的換行
											if (!body_ss.endsWith("\n")) {
												mBuilder.deleteCharAt(mBuilder.length() - 1);
											}

											String prev_body_ss = mBuilder.toString();

											// An empty result leaves the cell's text unchanged.
											if(TextUtils.isEmpty(prev_body_ss) == false) {
												pageTextViews.get(iii).setText(prev_body_ss);
											}
										}
									}
								});
							} catch (Exception e) {}
						}
					}).start();
				}catch (Exception e) {
					String tag = getLogTag(TrafficManagerActivity.this);
					HttpUtil.logMessage(tag, "gen_main1Table Exception:" + e.getMessage());
				}
			}
		});
	}

}
