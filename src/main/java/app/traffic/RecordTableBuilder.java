/*
 * Builds the detailed-traffic table inside the activity's horizontal content area and prepares the
 * CSV text that the header's share icon writes to a file. run first clears main4ScrollContent. For
 * each page it adds a fixed header block, then a ScrollView that holds one row per entry of
 * activity.records, and it stores the CSV built from the same records through setCsvText. A narrow
 * spacer after the last page ends the content. All state is shared through fields of the
 * TrafficManagerActivity passed in, so the activity must have records, context, contentScroll and
 * main4ScrollContent ready before run is called.
 */
package app.traffic;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.barrier.util.HttpUtil;

import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.TrafficManagerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * 功能「流量-詳細流量」產生流量記錄表格
 */
public class RecordTableBuilder implements Runnable {

    /**
     * Owning page whose fields this builder reads (records, context, contentScroll) and writes
     * (stepCount, the main4 counters, csvText, sharedFile). Views are added to its
     * main4ScrollContent, so this object has no state of its own beyond this reference.
     */
    public final TrafficManagerActivity activity;

    /**
     * 建構一個表格產生器
     *
     * @param activity 流量管理頁面
     */
    public RecordTableBuilder(TrafficManagerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Because run creates and attaches Android views, it has to execute on the UI thread, for
     * example when posted through a Handler or runOnUiThread.
     */
    @Override
    public void run() {
        // Clears the views of any earlier build, so a rebuild replaces the table instead of
        // stacking a second copy on top of it.
        activity.main4ScrollContent.removeAllViews();

        //ONE_PAGE_NUM=========================
        activity.stepCount = 1;

        // Any exception in the build, such as a missing JSON key or a short recordTime, is caught
        // by the handler at the end. The views added up to that point stay on screen.
        try {
            //相關變數宣告
            int total_page = 0;//計算出總頁數

            //表格列表設定
            activity.main4TotalCount = 1;//總共幾列
            // Pagination arithmetic with both counters fixed at 1: remainder = 1 % 1 = 0 and pages
            // = (1 - 0) / 1 = 1, with no round-up. So total_page is 1 and the loop below builds
            // exactly one page.
            activity.main4RemainderCount = activity.main4TotalCount % activity.stepCount;//剩餘的數量
            activity.main4PageCount = (activity.main4TotalCount - activity.main4RemainderCount) / activity.stepCount;
            if (activity.main4RemainderCount > 0) {
                // Rounds up when rows do not divide evenly. For example, 5 rows at 2 per page give
                // remainder 1, so 2 full pages plus 1 makes 3.
                activity.main4PageCount++;//總頁數
            }
            total_page = activity.main4PageCount;//總頁數
            HttpUtil.logMessage(TrafficManagerActivity.getLogTag(activity), "total_cnt" + activity.main4TotalCount);
            HttpUtil.logMessage(TrafficManagerActivity.getLogTag(activity), "one_page_num" + activity.stepCount);
            HttpUtil.logMessage(TrafficManagerActivity.getLogTag(activity), "total_page" + total_page);

            int recordRowHeight = 0;//列出明細高度

            //重寫外層畫面
            int mainScrollViewH = activity.contentScroll.getLayoutParams().height - HttpUtil.toDevicePxInt(18); //清單外層scroll高度

            // Horizontal geometry of a row in design units. Column 1 spans 0–96, column 2 spans
            // 96–216, and column 3 spans 216–329. That leaves 2 units of the 331-wide row for the
            // right border, which sits at cRow1W - squareL.
            int cRow1W = HttpUtil.toDevicePxInt(331);//預設單列寬度
            int cCol1W = HttpUtil.toDevicePxInt(96);//預設 欄位1 寬度
            int cCol2W = HttpUtil.toDevicePxInt(120);//預設 欄位2 寬度
            int cCol3W = HttpUtil.toDevicePxInt(113);//預設 欄位3 寬度

            // Column 2 begins where column 1 ends, and column 3 begins after columns 1 and 2
            // together. These left offsets are shared by the header titles, the row cells and the
            // vertical dividers.
            int recordCol1L = cCol1W;//記錄 欄位2 起始位置
            int recordCol2L = cCol1W + cCol2W;//記錄 欄位3 起始位置
            int recordCol2W = cCol2W;//記錄 欄位2 寬度
            int recordCol3W = cCol3W;//記錄 欄位3 寬度

            // Header height of 50 matches the column-title strip below it: titles start at 28 and
            // are 22 tall, and 28 + 22 = 50.
            int titleTextH = HttpUtil.toScreenPxInt(50);//設定標題bar高度
            // Height of one record row. Row j is placed at 29 * j, so rows stack with no gaps.
            int recordTitleTextH = HttpUtil.toScreenPxInt(29);

            int titleTextPaddingL = HttpUtil.toDevicePxInt(4);//設定內容列文字間隔
            int titleTextPaddingR = HttpUtil.toDevicePxInt(4);
            // squareL is the border thickness. squareS is half of it, used to shift inner dividers
            // so each one straddles a column boundary instead of sitting entirely inside one
            // column.
            int squareL = HttpUtil.toDevicePxInt(2);
            int squareS = HttpUtil.toDevicePxInt(1);

            // Right edge of the most recently built page. After the loop it positions the trailing
            // spacer.
            int lastPageRight = 0;//最後一頁的右側位置

            RelativeLayout mainLayout = null;
            RelativeLayout.LayoutParams mainLayoutParams = null;
            TextView mainTextObject = null;
            RelativeLayout.LayoutParams mainTextObjectParams = null;
            ImageView mainObjectView = null;
            RelativeLayout mainRowView = null;
            RelativeLayout.LayoutParams mainObjectViewParams = null;
            RelativeLayout mainSquareView = null;
            RelativeLayout.LayoutParams mainSquareViewParams = null;
            ScrollView mainScrollView = null;
            RelativeLayout.LayoutParams mainScrollViewParams = null;
            RelativeLayout mainScrollSubView = null;
            RelativeLayout.LayoutParams mainScrollSubViewParams = null;


            // Guarantees at least one page, so the header and the empty-data message still appear
            // when the page count comes out as zero.
            if (total_page == 0) {
                total_page = 1;
            }


            // Each page gets its own header and ScrollView, placed one device width further to the
            // right than the previous page.
            for (int i = 0; i < total_page; i++) {
                // Recomputed inside the loop, so every page iterates all records from index 0 to
                // this last index.
                int totalDataIndex = activity.records.length() - 1;

                //主內容=======================
                mainLayout = new RelativeLayout(activity.context);
                // The MATCH_PARENT/WRAP_CONTENT values passed here are replaced right after by
                // explicit pixel sizes set through getLayoutParams, which returns this same params
                // object.
                mainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pages sit side by side horizontally. Page i starts at i * deviceWidth plus a
                // converted 14-unit left inset; for example, with a deviceWidth of 1080, page 1
                // starts at 1080 plus the inset.
                mainLayoutParams.leftMargin = Math.round((HttpUtil.deviceWidth * i) + HttpUtil.toDevicePxInt(14));
                mainLayoutParams.topMargin = 0;
                mainLayout.setLayoutParams(mainLayoutParams);
                mainLayout.getLayoutParams().height = titleTextH;
                mainLayout.getLayoutParams().width = cRow1W;
                mainLayout.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorffffff));

                // Recorded on every iteration, so after the loop it holds the right edge of the
                // final page.
                lastPageRight = mainLayoutParams.leftMargin + cRow1W;

                // Temporarily set to the header height so the header borders below use it. It is
                // reset to 0 before the rows are laid out.
                recordRowHeight = titleTextH;//相連位置暫存


                String titleTxtRecording;
                titleTxtRecording = activity.getString(R.string.activity_trafficmanager_record_result);


                //抬頭文字
                mainTextObject = new TextView(activity.context);

                // Title text occupies the top 24 units of the header in column 1's width, above
                // the column-title strip that starts at 28.
                mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainTextObjectParams.leftMargin = 0;
                mainTextObjectParams.topMargin = 0;
                mainTextObject.setLayoutParams(mainTextObjectParams);
                mainTextObject.getLayoutParams().width = cCol1W;
                mainTextObject.getLayoutParams().height = HttpUtil.toScreenPxInt(24);
                mainTextObject.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mainTextObject.setMaxLines(1);
                mainTextObject.setText(titleTxtRecording);
                mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color4a9f00));
                mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei_bold));
                // Text size goes through the activity's setTextSizeRes, which receives a value
                // already converted by HttpUtil.toDevicePx.
                activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(14.5));

                mainLayout.addView(mainTextObject);

                //share -------------------------------
                mainObjectView = new ImageView(activity.context);

                mainObjectViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Places the share icon at the right end of the header, leaving room for the
                // 60-by-24 size set just below through setViewSize.
                mainObjectViewParams.leftMargin = cRow1W - HttpUtil.toScreenPxInt(60);
                mainObjectViewParams.topMargin = 0;

                mainObjectView.setLayoutParams(mainObjectViewParams);
                mainObjectView.setImageResource(R.mipmap.traffic_share);
                mainObjectView.setScaleType(ImageView.ScaleType.FIT_XY);
                activity.setViewSize(mainObjectView, 60.0, 24.0);

                mainLayout.addView(mainObjectView);
                mainObjectView.setClickable(true);
                // Tapping the icon writes the current CSV text to a file and hands that file to
                // the activity's shareFile. Any exception in this process is logged rather than
                // thrown out of the click handler.
                mainObjectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            HttpUtil.logMessage(activity.logTag, "onClick:head_img_share");
                            // Target folder is an MRTG directory at the root of external storage.
                            // It is created with mkdirs when missing, and mkdirs also creates any
                            // missing parent folders.
                            String folderPath = Environment.getExternalStorageDirectory() + File.separator + "MRTG";
                            HttpUtil.logMessage(activity.logTag, "path:" + folderPath);
                            File folder = new File(folderPath);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            sd.format(new Date());
                            // Uses a fixed file name, so each share overwrites the previous
                            // export. The file is kept in activity.sharedFile for the activity's
                            // share step.
                            activity.sharedFile = new File(folder, "MyReport_詳細流量.csv");

                            try {
                                // Okio opens a sink that truncates the file. The three bytes
                                // written first are the UTF-8 byte order mark, which lets
                                // spreadsheet programs detect the encoding of the non-ASCII column
                                // titles.
                                BufferedSink buf = Okio.buffer(Okio.sink(activity.sharedFile));
                                buf.write(new byte[]{ //utf-8 bom
                                        (byte) 0xEF,
                                        (byte) 0xBB,
                                        (byte) 0xBF,
                                });
                                // Writes whatever text the last table build stored through
                                // setCsvText. A share before any build gets whatever that field
                                // held before.
                                buf.writeUtf8(activity.csvText);
                                // Flushes and closes the sink before the file is shared, so the
                                // buffered bytes reach the file before shareFile is reached.
                                buf.flush();
                                buf.close();
                            }
                            catch (IOException e) {
                                // A write failure is only logged. Execution falls through to
                                // shareFile with whatever is on disk at that path.
                                HttpUtil.logMessage("Exception", "File write failed: " + e.toString());
                            }
                            // Runs after the inner write block whether or not that block threw an
                            // IOException.
                            activity.shareFile(activity.sharedFile);
                        }
                        catch (Exception e) {
                            HttpUtil.logMessage("Exception", "head_img_share: " + e.toString());
                        }
                    }
                });

                //抬頭列-1
                mainTextObject = new TextView(activity.context);
                // Column-title strip: each title cell starts 28 units down and is 22 tall. Each
                // cell uses the same left offset and width as the data column below it.
                mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainTextObjectParams.leftMargin = 0;
                mainTextObjectParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainTextObject.setLayoutParams(mainTextObjectParams);
                mainTextObject.getLayoutParams().width = cCol1W;
                mainTextObject.getLayoutParams().height = HttpUtil.toScreenPxInt(22);

                mainTextObject.setGravity(Gravity.CENTER);
                mainTextObject.setMaxLines(1);
                titleTxtRecording = activity.getString(R.string.activity_trafficmanager_record_recordtime);
                mainTextObject.setText(titleTxtRecording);
                mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color525252));
                mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei_bold));
                // Column titles use the bold font at 9.5 while the main title uses 14.5. Data rows
                // use the regular font at 9.5.
                activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(9.5));

                mainLayout.addView(mainTextObject);
                //抬頭列-2
                mainTextObject = new TextView(activity.context);

                mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainTextObjectParams.leftMargin = recordCol1L;
                mainTextObjectParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainTextObject.setLayoutParams(mainTextObjectParams);
                mainTextObject.getLayoutParams().width = recordCol2W;
                mainTextObject.getLayoutParams().height = HttpUtil.toScreenPxInt(22);
                mainTextObject.setGravity(Gravity.CENTER);
                mainTextObject.setMaxLines(1);
                titleTxtRecording = activity.getString(R.string.activity_trafficmanager_record_averagein);
                mainTextObject.setText(titleTxtRecording);
                mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color525252));
                mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei_bold));
                activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(9.5));

                mainLayout.addView(mainTextObject);

                //抬頭列-3
                mainTextObject = new TextView(activity.context);

                mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainTextObjectParams.leftMargin = recordCol2L;
                mainTextObjectParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainTextObject.setLayoutParams(mainTextObjectParams);
                mainTextObject.getLayoutParams().width = recordCol3W;
                mainTextObject.getLayoutParams().height = HttpUtil.toScreenPxInt(22);
                mainTextObject.setGravity(Gravity.CENTER);
                mainTextObject.setMaxLines(1);
                titleTxtRecording = activity.getString(R.string.activity_trafficmanager_record_averageout);
                mainTextObject.setText(titleTxtRecording);
                mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color525252));
                mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei_bold));
                activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(9.5));

                mainLayout.addView(mainTextObject);

                //框線 top
                mainSquareView = new RelativeLayout(activity.context);

                // Top border of the column-title strip, at the same 28-unit offset as the titles,
                // spanning the full row width.
                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = 0;
                mainSquareViewParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = squareL;
                mainSquareView.getLayoutParams().width = cRow1W;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainLayout.addView(mainSquareView);

                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = 0;
                // Bottom border of the header area, under the column titles that end at the header
                // height: raised by its own thickness so it stays inside the header height.
                mainSquareViewParams.topMargin = recordRowHeight - squareL;
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = squareL;
                mainSquareView.getLayoutParams().width = cRow1W;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainLayout.addView(mainSquareView);

                //框線 left
                mainSquareView = new RelativeLayout(activity.context);

                // Vertical borders of the header start at the title strip and use the header
                // height (recordRowHeight, currently titleTextH) as their length.
                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = 0;
                mainSquareViewParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainLayout.addView(mainSquareView);


                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Divider between columns 1 and 2. It starts squareS (half the border thickness)
                // before the column-2 offset and is squareL wide, so it is centred on the
                // boundary.
                mainSquareViewParams.leftMargin = recordCol1L - squareS;
                mainSquareViewParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainLayout.addView(mainSquareView);

                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = recordCol2L - squareS;
                mainSquareViewParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainLayout.addView(mainSquareView);

                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Right border starts one thickness before the row width so it stays inside the
                // 331-unit row.
                mainSquareViewParams.leftMargin = cRow1W - squareL;
                mainSquareViewParams.topMargin = HttpUtil.toScreenPxInt(28);
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainLayout.addView(mainSquareView);

                // The finished header block is attached before its ScrollView. Both are direct
                // children of main4ScrollContent and are positioned only through their margins.
                activity.main4ScrollContent.addView(mainLayout);


                //明細列表======================


                mainScrollView = new ScrollView(activity.context);

                mainScrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Uses the same horizontal offset as this page's header, and starts at
                // recordRowHeight, which still equals the header height here, so the list begins
                // right under the header.
                mainScrollViewParams.leftMargin = Math.round((HttpUtil.deviceWidth * i) + HttpUtil.toDevicePxInt(14));
                mainScrollViewParams.topMargin = recordRowHeight;
                mainScrollView.setLayoutParams(mainScrollViewParams);
                mainScrollView.getLayoutParams().width = cRow1W;
                // Fixed height taken from contentScroll minus the margin computed earlier. Rows
                // beyond this height scroll inside the list.
                mainScrollView.getLayoutParams().height = mainScrollViewH;
                mainScrollView.setVerticalScrollBarEnabled(false);

                // A ScrollView takes a single direct child, so every row, cell and border of the
                // list is added to this one RelativeLayout.
                mainScrollSubView = new RelativeLayout(activity.context);

                mainScrollSubViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainScrollSubViewParams.leftMargin = 0;
                mainScrollSubViewParams.topMargin = 0;
                mainScrollSubView.setLayoutParams(mainScrollSubViewParams);

                mainScrollView.addView(mainScrollSubView);

                String row2TextSet;
                // With no records, a single centred "no matching data" line is shown. The row loop
                // below then runs zero times.
                if (activity.records.length() == 0) {
                    mainTextObject = new TextView(activity.context);

                    mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mainTextObjectParams.leftMargin = 0;
                    mainTextObjectParams.topMargin = 0;
                    mainTextObject.setLayoutParams(mainTextObjectParams);
                    mainTextObject.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
                    mainTextObject.getLayoutParams().height = recordTitleTextH;

                    mainTextObject.setGravity(Gravity.CENTER);
                    mainTextObject.setMaxLines(1);
                    row2TextSet = "找不到符合的資料";
                    mainTextObject.setText(row2TextSet);
                    mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888));
                    mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei));
                    activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(9.5));

                    mainScrollSubView.addView(mainTextObject);
                }

                // CSV header line built from the same three string resources as the column titles,
                // separated by commas and ending with CRLF.
                StringBuilder buf = new StringBuilder();
                buf.append(activity.getString(R.string.activity_trafficmanager_record_recordtime));
                buf.append(",");
                buf.append(activity.getString(R.string.activity_trafficmanager_record_averagein));
                buf.append(",");
                buf.append(activity.getString(R.string.activity_trafficmanager_record_averageout));
                buf.append("\r\n");
                // Reset so the bottom and vertical borders below reflect only the list height.
                // With no records it stays 0, so those borders get zero height and the bottom line
                // sits at minus its thickness.
                recordRowHeight = 0;
                int cnt = 0;
                // Inclusive bound: totalDataIndex is length - 1, so j covers every record exactly
                // once. getJSONObject and getString throw for a missing entry or key, which ends
                // the build in the outer catch before setCsvText runs.
                for (int j = 0; j <= totalDataIndex; j++) {
                    JSONObject record = activity.records.getJSONObject(j);
                    String recordTime = record.getString("recordTime");
                    String averageIn = record.getString("averageIn");
                    String averageOut = record.getString("averageOut");

                    // Each record becomes one CSV line with all three raw values wrapped in double
                    // quotes. For example, fields T, A and B produce "T","A","B" followed by CRLF.
                    buf.append("\"")
                            .append(recordTime).append("\",\"")
                            .append(averageIn).append("\",\"")
                            .append(averageOut).append("\"")
                            .append("\r\n");

                    // Only the first 16 characters of recordTime are shown on screen, while the
                    // CSV keeps the full value. A recordTime shorter than 16 characters throws
                    // StringIndexOutOfBoundsException, which is caught by the outer handler.
                    row2TextSet = recordTime.substring(0, 16);

                    // Alternating row shading: even counts get colorF0F5E9 and odd counts get
                    // white. cnt starts at 0 and rises with j, so the first row is tinted.
                    int bgColor = (cnt % 2 == 0) ? ContextCompat.getColor(activity.context, R.color.colorF0F5E9) : ContextCompat.getColor(activity.context, R.color.colorffffff);
                    cnt++;

                    // Row j's top is 29 * j, and recordRowHeight becomes that value plus one row.
                    // For example, at j = 2 the row starts at 58 and recordRowHeight becomes 87.
                    // After the loop it equals 29 times the record count.
                    int recordRowTemp = recordTitleTextH * j;
                    recordRowHeight = recordRowTemp + recordTitleTextH;//相連位置暫存

                    //list 背景色
                    mainRowView = new RelativeLayout(activity.context);

                    // Background strip for the whole row width. It is added before the three text
                    // cells at the same top offset, so the cells draw over it.
                    mainObjectViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    mainObjectViewParams.leftMargin = 0;
                    mainObjectViewParams.topMargin = recordRowTemp;


                    mainRowView.setLayoutParams(mainObjectViewParams);
                    mainRowView.getLayoutParams().width = cRow1W;
                    mainRowView.getLayoutParams().height = recordTitleTextH;
                    mainRowView.setBackgroundColor(bgColor);

                    mainScrollSubView.addView(mainRowView);

                    //list-1
                    mainTextObject = new TextView(activity.context);

                    mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mainTextObjectParams.leftMargin = 0;
                    mainTextObjectParams.topMargin = recordRowTemp;
                    mainTextObject.setLayoutParams(mainTextObjectParams);
                    mainTextObject.getLayoutParams().width = cCol1W;
                    mainTextObject.getLayoutParams().height = recordTitleTextH;

                    mainTextObject.setPadding(titleTextPaddingL, 0, titleTextPaddingR, 0);
                    mainTextObject.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    // Data cells allow up to 2 lines within the 29-unit row height, with the small
                    // horizontal padding defined earlier.
                    mainTextObject.setMaxLines(2);
                    mainTextObject.setText(row2TextSet);
                    mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888));
                    mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei));
                    activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(9.5));

                    mainScrollSubView.addView(mainTextObject);
                    //list-2
                    mainTextObject = new TextView(activity.context);

                    mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mainTextObjectParams.leftMargin = recordCol1L;
                    mainTextObjectParams.topMargin = recordRowTemp;
                    mainTextObject.setLayoutParams(mainTextObjectParams);
                    mainTextObject.getLayoutParams().width = recordCol2W;
                    mainTextObject.getLayoutParams().height = recordTitleTextH;

                    mainTextObject.setPadding(titleTextPaddingL, 0, titleTextPaddingR, 0);
                    mainTextObject.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    mainTextObject.setMaxLines(2);
                    mainTextObject.setText(averageIn);
                    mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888));
                    mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei));
                    activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(9.5));

                    mainScrollSubView.addView(mainTextObject);
                    //list-3
                    mainTextObject = new TextView(activity.context);
                    mainTextObjectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mainTextObjectParams.leftMargin = recordCol2L;
                    mainTextObjectParams.topMargin = recordRowTemp;
                    mainTextObject.setLayoutParams(mainTextObjectParams);
                    mainTextObject.getLayoutParams().width = recordCol3W;
                    mainTextObject.getLayoutParams().height = recordTitleTextH;

                    mainTextObject.setPadding(titleTextPaddingL, 0, titleTextPaddingR, 0);
                    mainTextObject.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    mainTextObject.setMaxLines(2);
                    mainTextObject.setText(averageOut);
                    mainTextObject.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888));
                    mainTextObject.setTypeface(ResourcesCompat.getFont(activity.context, R.font.microsoft_jhenghei));
                    activity.setTextSizeRes(mainTextObject, HttpUtil.toDevicePx(9.5));

                    mainScrollSubView.addView(mainTextObject);

                    //框線
                    mainSquareView = new RelativeLayout(activity.context);

                    // Each row draws a horizontal line at its own top edge. The line closing the
                    // last row is added after the loop.
                    mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mainSquareViewParams.leftMargin = 0;
                    mainSquareViewParams.topMargin = recordRowTemp;
                    mainSquareView.setLayoutParams(mainSquareViewParams);
                    mainSquareView.getLayoutParams().height = squareL;
                    mainSquareView.getLayoutParams().width = cRow1W;
                    mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                    mainScrollSubView.addView(mainSquareView);
                }

                // Stores the CSV for the share handler. It runs after the loop, so an exception
                // inside the loop leaves the previously stored text in place.
                TrafficManagerActivity.setCsvText(activity, buf.toString());

                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = 0;
                // Closing line under the last row, raised by its own thickness so it stays within
                // the list height recordRowHeight.
                mainSquareViewParams.topMargin = recordRowHeight - squareL;
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = squareL;
                mainSquareView.getLayoutParams().width = cRow1W;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainScrollSubView.addView(mainSquareView);

                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = 0;
                mainSquareViewParams.topMargin = 0;
                mainSquareView.setLayoutParams(mainSquareViewParams);
                // Vertical borders of the list start at 0 and span recordRowHeight, the total
                // height of all rows. They reuse the header's horizontal offsets so the lines
                // continue across the two blocks.
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainScrollSubView.addView(mainSquareView);


                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = recordCol1L - squareS;
                mainSquareViewParams.topMargin = 0;
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainScrollSubView.addView(mainSquareView);

                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = recordCol2L - squareS;
                mainSquareViewParams.topMargin = 0;
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainScrollSubView.addView(mainSquareView);

                mainSquareView = new RelativeLayout(activity.context);

                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = cRow1W - squareL;
                mainSquareViewParams.topMargin = 0;
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().height = recordRowHeight;
                mainSquareView.getLayoutParams().width = squareL;
                mainSquareView.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));

                mainScrollSubView.addView(mainSquareView);
                //角
                mainSquareView = new RelativeLayout(activity.context);

                // A 4-by-4 view placed just below the list height, with no background set here. It
                // extends the ScrollView's content past the final border line.
                mainSquareViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mainSquareViewParams.leftMargin = 0;
                mainSquareViewParams.topMargin = recordRowHeight;
                mainSquareView.setLayoutParams(mainSquareViewParams);
                mainSquareView.getLayoutParams().width = HttpUtil.toDevicePxInt(4);
                mainSquareView.getLayoutParams().height = HttpUtil.toDevicePxInt(4);

                mainScrollSubView.addView(mainSquareView);

                // Each page's list is attached after its header, so both share main4ScrollContent
                // and are positioned independently by margin.
                activity.main4ScrollContent.addView(mainScrollView);
            }

            // Trailing spacer 15 units wide placed at the last page's right edge. It extends the
            // horizontal content beyond the final page.
            mainLayout = new RelativeLayout(activity.context);

            mainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mainLayoutParams.leftMargin = lastPageRight;
            mainLayoutParams.topMargin = 0;
            mainLayout.setLayoutParams(mainLayoutParams);
            mainLayout.getLayoutParams().width = HttpUtil.toDevicePxInt(15);
            mainLayout.getLayoutParams().height = titleTextH;

            activity.main4ScrollContent.addView(mainLayout);
        }
        catch (Exception ex) {
            // Failures are only logged under the activity's log tag. Nothing is rethrown, so
            // callers cannot tell whether the table was built completely.
            HttpUtil.logMessage(TrafficManagerActivity.getLogTag(activity), "gen_main4Table Exception:" + ex.toString());
        }
    }
}
