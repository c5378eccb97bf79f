/*
 * Rebuilds the paged repair table inside activity.repairScrollContent from
 * activity.cabinetRepairList, as a Runnable that reads and overwrites the activity's paging fields
 * (pageSize, totalElements, yu_cnt, pageCount) and shares its views and context. run clears the
 * container, works out the page count, then for each page adds a fixed header strip, a vertically
 * scrolling body of rows (or a no-data message when the list is empty) and a narrow spacer past
 * the page's right edge. Inside the header and every row, columns are chained left to right with
 * RelativeLayout END_OF rules, alternating thin grey separator views with TextViews. Tapping a
 * contract number opens RepairManagerActivity read-only for that entry.
 */
package app.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.barrier.util.HttpUtil;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.BarrierManagerActivity;
import com.garrivik.mrtgapp.Model.CustomerRepairData;
import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.RepairManagerActivity;

/**
 * Builds the paged table of entries on the activity: every page gets a header strip and a
 * scrolling body, and pages are laid side by side, each offset horizontally by one HttpUtil.deviceWidth.
 */
public class BarrierTableRunnable implements Runnable {

    /**
     * Supplies the data list, the paging fields, the target views and the context; run writes its
     * results back onto these fields, so later code on the activity sees the counts from the
     * latest rebuild.
     */
    public final BarrierManagerActivity activity;

    public BarrierTableRunnable(BarrierManagerActivity activity) {

        this.activity = activity;
    }

    /**
     * Rebuilds the whole table from cabinetRepairList each time it runs. Any exception, including a zero
     * or non-numeric page size, is logged and leaves whatever views were added up to that point.
     */
    @Override
    public void run() {

        //清空table
        activity.repairScrollContent.removeAllViews();

        //設定每頁顯示幾筆資料
        activity.pageSize = Integer.valueOf(activity.selectSizeId);

        // Everything from here on runs inside one try, so a failure on any row stops the rebuild
        // and keeps only the views added before it.
        try {
            //取得資料列數
            activity.totalElements = activity.cabinetRepairList.size();

            // An empty list still gets one page, so the loop below runs once and shows the no-data
            // message instead of rows.
            if(activity.totalElements==0){
                activity.pageCount = 1;
            }else{
                //計算總共有幾頁
                activity.yu_cnt = activity.totalElements % activity.pageSize;
                // This is ceiling division done by hand. For example, 23 rows at 10 per page gives
                // a remainder of 3 and 2 full pages, and the remainder adds a third page. A
                // pageSize of zero throws ArithmeticException here.
                activity.pageCount = (activity.totalElements-activity.yu_cnt) / activity.pageSize;

                // A remainder of zero means the rows fill the last page exactly, e.g. 20 rows at
                // 10 per page stays at 2 pages.
                if(activity.yu_cnt>0){
                    activity.pageCount = activity.pageCount + 1;
                }
            }


            // The three values are logged after every rebuild, which lets the page arithmetic be
            // checked against the list size.
            HttpUtil.logMessage(activity.TAG, "total_cnt" + activity.totalElements);
            HttpUtil.logMessage(activity.TAG, "one_page_num" + activity.pageSize);
            HttpUtil.logMessage(activity.TAG, "total_page" + activity.pageCount);
            // The label always restarts at page 1 because the scroll position is reset to the
            // first page on the next line.
            activity.pageTextView.setText("第1頁/共" + activity.pageCount + "頁");
            // Resetting to the origin keeps the visible page in step with the label, since earlier
            // paging may have left the view scrolled sideways.
            activity.repairScrollView.scrollTo(0, 0);


            //工單資料scrollView的長度扣掉header後的長度
            int block_height = activity.repairScrollView.getLayoutParams().height - HttpUtil.toDevicePxInt(27);


            //每頁寬度
            int table_width = HttpUtil.toDevicePxInt(331);

            // block_height is the body height for every page; it equals the outer scroll view's
            // layout height minus the 27-unit header allowance.
            HttpUtil.logMessage(activity.TAG, "item_scrollView_height" + block_height);
            //設定每一個table的top
            int tmp_rt = HttpUtil.toScreenPxInt(22);
            //設定每一列左右邊界
            int tmp_w = HttpUtil.toDevicePxInt(4);
            // tmp_w and tmp_w2 are used only as the left and right padding of the no-data message.
            int tmp_w2 = HttpUtil.toDevicePxInt(4);
            //設定格線粗細
            int tmp_h = HttpUtil.toDevicePxInt(2);
            //設定每一列高度
            int tmp_o = HttpUtil.toScreenPxInt(22);

            //設定header字體大小
            int tmp_r4 = 12;

            //設定動態table資料第一欄字體大小
            int tmp_r16 =  8;

            //設定其他欄位的字體大小
            double tmp_fontsize2 = 9.5;
            //設定空資料的字體大小
            double tmp_no_data_title = 10.5;

            //設定每一搁的總數
            int one_number = 4;

            //設定每一欄的寬度
            int str_width[] = new int[one_number];
            //設定每一欄的名稱字
            String str_name[] = new String[one_number];


            //設定每一搁header的長度
            str_width[0] = HttpUtil.toDevicePxInt(80);
            // The four widths plus five 2-unit separators make up the page width: 80 + 86 + 67 +
            // 88 = 321, and 321 + 5 × 2 = 331, which matches table_width before scaling.
            str_width[1] = HttpUtil.toDevicePxInt(86);
            str_width[2] = HttpUtil.toDevicePxInt(67);
            str_width[3] = HttpUtil.toDevicePxInt(88);

            //設定每一搁header的名稱字串
            str_name[0] = activity.getString(R.string.activity_barrier_manager_contract_no);
            // Header order must match the values chosen by column index in the row loop: 0
            // contract number, 1 create time, 2 status name, 3 update time.
            str_name[1] = activity.getString(R.string.activity_barrier_manager_create_time);
            str_name[2] = activity.getString(R.string.activity_barrier_manager_tv_now_status);
            str_name[3] = activity.getString(R.string.activity_barrier_manager_update_time);


            //設定每一個table的左間距
            int space_left = 14;


            //取得最後一欄的id
            int last_str_x = 0;

            // Every page uses the same column widths and header texts; only its horizontal offset
            // and its slice of the list differ.
            for(int t=0;t <activity.pageCount;t++){

                // start and end are inclusive list indexes. With 23 rows at 10 per page, page t =
                // 2 gives start 20 and end 29, which is clamped to 22, so the last page shows
                // three rows.
                int start = t* activity.pageSize;
                int end = (t+1)* activity.pageSize -1;
                if(end>= activity.totalElements){
                    end = activity.totalElements -1;
                }


                //動態加入
                //header
                RelativeLayout wrap_repair = new RelativeLayout(activity.context);
                // The header height tmp_o matches the row height and is also the length of every
                // vertical separator.
                RelativeLayout.LayoutParams params_wrap_repair = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tmp_o);  //設定維修table高度
                // Each page begins one HttpUtil.deviceWidth further right, so paging means scrolling
                // horizontally by that width.
                params_wrap_repair.leftMargin = Math.round((HttpUtil.deviceWidth * t) + HttpUtil.toDevicePxInt(space_left));
                params_wrap_repair.topMargin = 0;
                wrap_repair.setLayoutParams(params_wrap_repair);
                // The explicit width replaces the MATCH_PARENT width passed to the constructor, so
                // every page is exactly table_width wide.
                wrap_repair.getLayoutParams().width = table_width;   //設定table寬度
                wrap_repair.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorffffff));  //設定table背景色


                //單頁table右緣的x軸
                int origin_layout_width = params_wrap_repair.leftMargin + table_width;

                // The header and each row follow the same pattern: a separator, then a TextView
                // placed END_OF it, and last_str_x keeps the previous TextView's id so the next
                // separator can follow it.
                for(int i=0;i<one_number;i++){
                    if(i==0){
                        RelativeLayout line_r8 = new RelativeLayout(activity.context);
                        // Generated ids are needed because the END_OF rules below refer to these
                        // views by id; without an id the rule would have no anchor.
                        line_r8.setId(View.generateViewId());
                        RelativeLayout.LayoutParams params_line_r8 = new RelativeLayout.LayoutParams(tmp_h, tmp_o);
                        line_r8.setLayoutParams(params_line_r8);
                        line_r8.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                        wrap_repair.addView(line_r8);


                        TextView txtv_r = new TextView(activity.context);
                        txtv_r.setId(View.generateViewId());
                        RelativeLayout.LayoutParams params_txtv_r = new RelativeLayout.LayoutParams(str_width[i], tmp_o);
                        params_txtv_r.addRule(RelativeLayout.CENTER_VERTICAL);
                        // The first separator has no END_OF rule, so it sits at the parent's left
                        // edge and anchors the whole chain.
                        params_txtv_r.addRule(RelativeLayout.END_OF, line_r8.getId());
                        txtv_r.setLayoutParams(params_txtv_r);
                        txtv_r.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                        txtv_r.setMaxLines(1);
                        txtv_r.setText(str_name[i]);
                        txtv_r.setTextColor(ContextCompat.getColor(activity.context, R.color.color4a9f00)); //前景色
                        txtv_r.setTypeface(ResourcesCompat.getFont(activity.context,R.font.microsoft_jhenghei_bold));
                        activity.setTextSizeRes(txtv_r,HttpUtil.toDevicePxInt(tmp_r4));
                        wrap_repair.addView(txtv_r);
                        // Recording this id lets the next column's separator, or the closing line
                        // after the loop, attach to the right of this text.
                        last_str_x = txtv_r.getId();

                    }else{
                        RelativeLayout line_r7 = new RelativeLayout(activity.context);
                        line_r7.setId(View.generateViewId());
                        RelativeLayout.LayoutParams params_line_r7 = new RelativeLayout.LayoutParams(tmp_h, tmp_o);
                        params_line_r7.addRule(RelativeLayout.END_OF, last_str_x);
                        line_r7.setLayoutParams(params_line_r7);
                        line_r7.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                        wrap_repair.addView(line_r7);


                        TextView txtv_r = new TextView(activity.context);
                        txtv_r.setId(View.generateViewId());
                        RelativeLayout.LayoutParams params_txtv_r = new RelativeLayout.LayoutParams(str_width[i], tmp_o);

                        params_txtv_r.addRule(RelativeLayout.CENTER_VERTICAL);
                        params_txtv_r.addRule(RelativeLayout.END_OF, line_r7.getId());
                        txtv_r.setLayoutParams(params_txtv_r);

                        txtv_r.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        txtv_r.setMaxLines(1);

                        txtv_r.setText(str_name[i]);
                        txtv_r.setTextColor(ContextCompat.getColor(activity.context, R.color.color4a9f00)); //前景色
                        txtv_r.setTypeface(ResourcesCompat.getFont(activity.context,R.font.microsoft_jhenghei_bold));
                        activity.setTextSizeRes(txtv_r, HttpUtil.toDevicePxInt(tmp_r4));
                        wrap_repair.addView(txtv_r);
                        last_str_x = txtv_r.getId();
                    }
                }

                //最後一欄右側的線
                RelativeLayout line_end = new RelativeLayout(activity.context);
                line_end.setId(View.generateViewId());
                RelativeLayout.LayoutParams params_line_end = new RelativeLayout.LayoutParams(tmp_h, tmp_o);
                // Closes the right edge of the header after the fourth column; it needs last_str_x
                // from the final loop pass.
                params_line_end.addRule(RelativeLayout.END_OF, last_str_x);
                line_end.setLayoutParams(params_line_end);
                line_end.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                wrap_repair.addView(line_end);

                //線
                RelativeLayout line_up = new RelativeLayout(activity.context);
                // The top and bottom borders are horizontal lines of thickness tmp_h spanning the
                // full table width; the bottom one is pinned with ALIGN_PARENT_BOTTOM.
                RelativeLayout.LayoutParams params_line_up = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params_line_up.leftMargin = 0;
                params_line_up.topMargin = 0;
                line_up.setLayoutParams(params_line_up);
                line_up.getLayoutParams().height = tmp_h;
                line_up.getLayoutParams().width = table_width;
                line_up.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                wrap_repair.addView(line_up);

                //線
                RelativeLayout line_down = new RelativeLayout(activity.context);

                RelativeLayout.LayoutParams params_line_down = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params_line_down.leftMargin = 0;
                params_line_down.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                line_down.setLayoutParams(params_line_down);
                line_down.getLayoutParams().height = tmp_h;
                line_down.getLayoutParams().width = table_width;
                line_down.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                wrap_repair.addView(line_down);

                // The header is added before the body, so within repairScrollContent each page
                // contributes its header, then its body or message, then its right-edge spacer.
                activity.repairScrollContent.addView(wrap_repair);


                ///動態資料
                //動態table每頁外層
                ScrollView scrollview = new ScrollView(activity.context);
                // The body is its own vertical ScrollView, so each page scrolls its rows
                // independently while its header strip stays fixed.
                RelativeLayout.LayoutParams params_scrollview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                scrollview.setFillViewport(true);

                // Same left offset as the header so the columns line up; tmp_rt and tmp_o both
                // come from toScreenPxInt(22), so the body starts right under the header strip.
                params_scrollview.leftMargin = Math.round((HttpUtil.deviceWidth * t) + HttpUtil.toDevicePxInt(space_left)) ;
                params_scrollview.topMargin = tmp_rt;


                scrollview.setLayoutParams(params_scrollview);
                scrollview.getLayoutParams().width = table_width;   //設定table寬度
                // Height is block_height rather than WRAP_CONTENT, which caps the visible rows and
                // makes longer pages scroll inside this view.
                scrollview.getLayoutParams().height = block_height;

                //不要顯示右側scroll bar
                scrollview.setVerticalScrollBarEnabled(false);

                //每一頁動態資料
                LinearLayout layout_repair_table_one_page = new LinearLayout(activity.context);

                LinearLayout.LayoutParams params_layout_repair_table_one_page = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                params_layout_repair_table_one_page.leftMargin = 0;
                params_layout_repair_table_one_page.topMargin = 0;
                layout_repair_table_one_page.setLayoutParams(params_layout_repair_table_one_page);

                layout_repair_table_one_page.setOrientation(LinearLayout.VERTICAL);
                // Rows and their divider lines are stacked in this vertical LinearLayout, the
                // ScrollView's single child.
                scrollview.addView(layout_repair_table_one_page);


                //動態加入資料
                if(activity.cabinetRepairList.size()>0){
                    // rowIndex restarts on every page, so each page's first row always gets the
                    // tinted shade.
                    int rowIndex = 0;
                    for(int k =start ; k <=end;k++){

                        CustomerRepairData repair = activity.cabinetRepairList.get(k);

                        //合約編號加底線
                        String contractNo = repair.getContractNo();
                        // The underline spans the full contract number; a null number fails at
                        // length() and, like any failure here, ends the whole rebuild in the outer
                        // catch.
                        SpannableString content = new SpannableString(contractNo);
                        content.setSpan(new UnderlineSpan(), 0, contractNo.length(), 0);

                        //填單時間改為只取到分
                        String createTime = "";
                        String _date ="";

                        // Cuts the create time at its last colon, e.g. "12:05:09" becomes "12:05".
                        // A null value or one with no colon (lastIndexOf gives -1, so substring(0,
                        // -1) throws) falls back to an empty string.
                        try{
                            _date =  repair.getCreateTime();

                            try{
                                int cut_str = repair.getCreateTime().lastIndexOf(":");

                                try{
                                    createTime = _date.substring(0,cut_str);
                                }catch(Exception e){
                                    createTime = "";
                                }

                            }catch(Exception e){
                                createTime ="";
                            }

                        }catch(Exception e){
                            createTime = "";
                        }

                        String updatetime = "";

                        // Same trimming as the create time: a null update time or one without a
                        // colon shows as an empty cell instead of failing the row.
                        try{
                            _date =  repair.getUpdateTime();

                            int cut_str = repair.getUpdateTime().lastIndexOf(":");

                            try{
                                updatetime = _date.substring(0,cut_str);
                            }catch(Exception e){
                                updatetime = "";
                            }

                        }catch(Exception e){
                            updatetime = "";
                        }


                        String processStatus = repair.getProcessStatus();

                        // Status code and display text live in two parallel lists that must keep
                        // the same order; the code's index in the value list picks the text at the
                        // same index in the option list. A code missing from the value list gives
                        // index -1.
                        int statusIndex = activity.processStatusValueList.indexOf(processStatus);
                        String processStatusName =  activity.processStatusOptionList.get(statusIndex);




                        //設定黑白交替底色
                        int rowBgColor = 0;
                        // Even rows on a page get colorF0F5E9 and odd rows white, e.g. rows 0, 2,
                        // 4 are tinted.
                        if (rowIndex%2 == 0)
                        {
                            rowBgColor = ContextCompat.getColor(activity.context, R.color.colorF0F5E9);
                        }
                        else
                        {
                            rowBgColor = ContextCompat.getColor(activity.context, R.color.colorffffff);
                        }
                        rowIndex++;

                        // Each row is a RelativeLayout holding its own separator and text chain,
                        // fixed to table_width like the header.
                        RelativeLayout wrap_one_page = new RelativeLayout(activity.context);
                        LinearLayout.LayoutParams params_wrap_one_page = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params_wrap_one_page.leftMargin = 0;
                        wrap_one_page.setLayoutParams(params_wrap_one_page);

                        wrap_one_page.getLayoutParams().width = table_width;   //設定table寬度
                        wrap_one_page.setBackgroundColor(rowBgColor);
                        layout_repair_table_one_page.addView(wrap_one_page);

                        // last_str_x is shared with the header loop and earlier rows, so it is
                        // reset before building this row's chain.
                        last_str_x = 0;

                        for(int j=0;j<one_number;j++){
                            if(j==0){

                                RelativeLayout line_r8 = new RelativeLayout(activity.context);
                                line_r8.setId(View.generateViewId());
                                RelativeLayout.LayoutParams params_line_r8 = new RelativeLayout.LayoutParams(tmp_h, tmp_o);
                                line_r8.setLayoutParams(params_line_r8);
                                line_r8.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                                wrap_one_page.addView(line_r8);


                                TextView txtv_r = new TextView(activity.context);
                                txtv_r.setId(View.generateViewId());
                                RelativeLayout.LayoutParams params_txtv_r = new RelativeLayout.LayoutParams(str_width[j], tmp_o);
                                params_txtv_r.addRule(RelativeLayout.CENTER_VERTICAL);
                                params_txtv_r.addRule(RelativeLayout.END_OF, line_r8.getId());
                                txtv_r.setLayoutParams(params_txtv_r);
                                // Only the contract column is left-aligned; the other columns are
                                // centred, and every data cell allows up to two lines where the
                                // header allows one.
                                txtv_r.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                                txtv_r.setMaxLines(2);
                                txtv_r.setText(content);
                                txtv_r.setTextColor(ContextCompat.getColor(activity.context, R.color.color2162c3)); //前景色
                                txtv_r.setTypeface(ResourcesCompat.getFont(activity.context,R.font.microsoft_jhenghei));

                                activity.setTextSizeRes(txtv_r, HttpUtil.toDevicePxInt(tmp_r16));
                                wrap_one_page.addView(txtv_r);


                                //點選合約編號開啟維修單（唯讀）
                                txtv_r.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // contractNo and repair are fresh locals on each pass, so
                                        // every listener opens the entry of its own row.
                                        HttpUtil.logMessage(activity.TAG, "contractNo_under click");
                                        // The intent is stored on the activity's intent field
                                        // before being launched.
                                        activity.intent = new Intent(activity.context, RepairManagerActivity.class);


                                        Bundle bundle = new Bundle();
                                        bundle.putString("contractNo", contractNo);
                                        bundle.putInt("id", repair.getId());
                                        // canEdit false asks the repair screen to open read-only.
                                        bundle.putBoolean("canEdit", false);
                                        activity.intent.putExtras(bundle);
                                        activity.activity.startActivity(activity.intent);

                                        // Called right after startActivity so the slide-in and
                                        // slide-out animations apply to this transition.
                                        activity.overridePendingTransition(R.anim.rightin,R.anim.leftout);


                                    }
                                });

                                last_str_x =txtv_r.getId();

                            }else{
                                RelativeLayout line_r7 = new RelativeLayout(activity.context);
                                line_r7.setId(View.generateViewId());
                                RelativeLayout.LayoutParams params_line_r7 = new RelativeLayout.LayoutParams(tmp_h, tmp_o);
                                params_line_r7.addRule(RelativeLayout.END_OF, last_str_x);
                                line_r7.setLayoutParams(params_line_r7);
                                line_r7.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                                wrap_one_page.addView(line_r7);


                                TextView txtv_r = new TextView(activity.context);
                                txtv_r.setId(View.generateViewId());
                                RelativeLayout.LayoutParams params_txtv_r = new RelativeLayout.LayoutParams(str_width[j], tmp_o);
                                params_txtv_r.addRule(RelativeLayout.CENTER_VERTICAL);
                                params_txtv_r.addRule(RelativeLayout.END_OF, line_r7.getId());
                                txtv_r.setLayoutParams(params_txtv_r);
                                txtv_r.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                                txtv_r.setMaxLines(2);
                                String value = "";
                                // Column index selects the value, in the same order as the header
                                // names; index 0 never reaches this branch.
                                if(j==1){
                                    value = createTime;
                                }else if(j==2){
                                    value =  processStatusName;
                                }else if(j==3){

                                    value =  updatetime;

                                }

                                txtv_r.setText(value);
                                txtv_r.setTextColor(ContextCompat.getColor(activity.context, R.color.color888888)); //前景色

                                txtv_r.setTypeface(ResourcesCompat.getFont(activity.context,R.font.microsoft_jhenghei));
                                // The other columns are sized with toDevicePx from a fractional
                                // size (9.5), while the contract column uses toDevicePxInt with 8.
                                activity.setTextSizeRes(txtv_r, HttpUtil.toDevicePx(tmp_fontsize2));


                                wrap_one_page.addView(txtv_r);
                                last_str_x =txtv_r.getId();
                            }
                        }

                        //最後一欄右側的線
                        RelativeLayout line_end_one_page = new RelativeLayout(activity.context);
                        line_end_one_page.setId(View.generateViewId());
                        RelativeLayout.LayoutParams params_line_end_one_page = new RelativeLayout.LayoutParams(tmp_h, tmp_o);
                        // Closes the row's right edge after the last column, mirroring the
                        // header's closing line.
                        params_line_end_one_page.addRule(RelativeLayout.END_OF, last_str_x);
                        line_end_one_page.setLayoutParams(params_line_end_one_page);
                        line_end_one_page.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                        wrap_one_page.addView(line_end_one_page);


                        // The divider under each row goes into the LinearLayout, not the row, so
                        // it stacks below the row and spans table_width.
                        RelativeLayout line_down_one_page = new RelativeLayout(activity.context);

                        LinearLayout.LayoutParams params_line_down_one_page = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params_line_down_one_page.leftMargin = 0;
                        line_down_one_page.setLayoutParams(params_line_down_one_page);
                        line_down_one_page.getLayoutParams().height = tmp_h;
                        line_down_one_page.getLayoutParams().width = table_width;
                        line_down_one_page.setBackgroundColor(ContextCompat.getColor(activity.context, R.color.colorb5b5b5));
                        layout_repair_table_one_page.addView(line_down_one_page);

                    }


                    // A 4 by 4 spacer ends each page's list, leaving a small gap below the last
                    // divider.
                    RelativeLayout wrap_footer = new RelativeLayout(activity.context);
                    LinearLayout.LayoutParams params_wrap_footer = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params_wrap_footer.leftMargin = 0;
                    wrap_footer.setLayoutParams(params_wrap_footer);
                    wrap_footer.getLayoutParams().width = HttpUtil.toDevicePxInt(4);   //設定table寬度
                    wrap_footer.getLayoutParams().height = HttpUtil.toDevicePxInt(4);    //設定table高度

                    layout_repair_table_one_page.addView(wrap_footer);
                    // The body ScrollView is added only when the list has rows; the empty case
                    // adds just the message.
                    activity.repairScrollContent.addView(scrollview);
                }else{

                    // Shown only when the list is empty, which always means a single page, so no
                    // horizontal page offset is set here.
                    TextView txtv_r = new TextView(activity.context);
                    RelativeLayout.LayoutParams params_txtv_r = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    params_txtv_r.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params_txtv_r.addRule(RelativeLayout.CENTER_HORIZONTAL);


                    // Placed 15 units below the header height, so the message sits just under the
                    // header strip.
                    params_txtv_r.topMargin = tmp_rt + HttpUtil.toScreenPxInt(15);

                    txtv_r.setLayoutParams(params_txtv_r);
                    txtv_r.setPadding(tmp_w, 0, tmp_w2, 0);

                    txtv_r.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

                    txtv_r.setMaxLines(1);
                    txtv_r.setText(activity.activity.getString(R.string.activity_barrier_manager_tv_title_no_find_data));
                    txtv_r.setTextColor(ContextCompat.getColor(activity.context, R.color.color333333)); //前景色
                    txtv_r.setTypeface(ResourcesCompat.getFont(activity.context,R.font.microsoft_jhenghei));
                    activity.setTextSizeRes(txtv_r, HttpUtil.toDevicePx(tmp_no_data_title));
                    activity.repairScrollContent.addView(txtv_r);
                }

                //每頁右側的空白
                RelativeLayout wrap_r = new RelativeLayout(activity.context);

                // A 15-unit wide spacer starts at origin_layout_width, the page's left margin plus
                // table_width, so it occupies the strip just past the page's right edge.
                RelativeLayout.LayoutParams params_wrap_r = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params_wrap_r.leftMargin = origin_layout_width;
                params_wrap_r.topMargin = 0;
                wrap_r.setLayoutParams(params_wrap_r);
                wrap_r.getLayoutParams().width = HttpUtil.toDevicePxInt(15);   //設定table寬度
                wrap_r.getLayoutParams().height = tmp_rt;    //設定table高度
                activity.repairScrollContent.addView(wrap_r);
            }
        } catch (Exception e) {
            // Any failure inside the try is logged under the activity tag; views added before the
            // failure stay in place.
            TextLog.logException(e, TextLog.newBuilder("gen_repairTable Exception:"), activity.TAG);
        }

    }
}
