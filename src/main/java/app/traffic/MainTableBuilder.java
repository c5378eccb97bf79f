/*
 * Runs on demand to clear the activity's bottomLayout and refill it with a row of side-by-side
 * pages, one per entry of filteredContractsMain2, because columnStep is forced to 1. It writes
 * main2TotalCount, main2RemainderCount and main2PageCount back onto the activity. It then widens
 * bottomLayout to the page count times deviceWidth and adds one ScrollView per page, each holding
 * an empty RelativeLayout. Exceptions raised inside the try block are logged through TextLog
 * instead of propagating.
 */
package app.traffic;

import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;
import com.garrivik.mrtgapp.TrafficManagerActivity;

/**
 * Rebuilds the horizontally paged scroll views of the second main table.
 */
public class MainTableBuilder implements Runnable {

    /**
     * Activity whose fields run() both reads and overwrites; it is fixed at construction.
     */
    public final TrafficManagerActivity activity;

    public MainTableBuilder(TrafficManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TrafficManagerActivity act = activity;

        // addView appends, so the old pages are dropped first or a second run would stack new
        // pages beside the old ones.
        act.bottomLayout.removeAllViews();

        // One entry per page
        act.columnStep = 1;

        try {
            act.main2TotalCount = act.filteredContractsMain2.length();

            int remainder = act.main2TotalCount % act.columnStep;
            act.main2RemainderCount = remainder;

            int totalCnt = act.main2TotalCount;

            int onePageNum = act.columnStep;
            int totalPage = (totalCnt - remainder) / onePageNum;

            if (remainder > 0) totalPage++;
            act.main2PageCount = totalPage;

            // Debug messages
            HttpUtil.logMessage(act.logTag, "total_cnt" + totalCnt);
            HttpUtil.logMessage(act.logTag, "one_page_num" + onePageNum);
            HttpUtil.logMessage(act.logTag, "total_page" + totalPage);

            // Page height follows main2ScrollView's current layout height minus 18 units passed
            // through toDevicePxInt.
            final int SCROLL_PAGE_HEIGHT = act.main2ScrollView.getLayoutParams().height - HttpUtil.toDevicePxInt(18);

            final int SCROLL_PAGE_WIDTH = HttpUtil.toDevicePxInt(360);

            // Sizes whose results are not used for these pages
            HttpUtil.toDevicePxInt(93);
            HttpUtil.toDevicePxInt(57);
            HttpUtil.toDevicePxInt(64);
            HttpUtil.toDevicePxInt(74);
            HttpUtil.toDevicePxInt(41);

            final int LEFT_MARGIN = 0;
            final int TOP_MARGIN = HttpUtil.toScreenPxInt(12);
            HttpUtil.toScreenPxInt(29);
            HttpUtil.toDevicePxInt(4);
            HttpUtil.toDevicePxInt(4);
            HttpUtil.toDevicePxInt(2);
            HttpUtil.toDevicePxInt(1);

            // An empty list still yields one page so the layout keeps a nonzero width;
            // main2PageCount was already stored and stays 0.
            if (totalPage == 0) totalPage = 1;

            // Room for every page side by side, for example 3 pages at a deviceWidth of 720 give
            // 2160.
            act.bottomLayout.getLayoutParams().width = Math.round(totalPage * HttpUtil.deviceWidth);

            for (int i = 0; i < totalPage; i++) {
                int startDev = act.columnStep * (i + 1) - 1;
                // endDev is capped at main2TotalCount; it is computed but not read in this loop.
                int endDev = (startDev >= act.main2TotalCount) ? act.main2TotalCount : startDev;

                ScrollView sv = new ScrollView(act.context);
                RelativeLayout.LayoutParams svparam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // Page i starts at i times deviceWidth, so pages tile left to right without
                // overlapping.
                svparam.leftMargin = Math.round(i * HttpUtil.deviceWidth);
                svparam.topMargin = TOP_MARGIN;
                sv.setLayoutParams(svparam);
                // getLayoutParams returns the svparam object set above, so these writes replace
                // its WRAP_CONTENT size.
                sv.getLayoutParams().width = SCROLL_PAGE_WIDTH;
                sv.getLayoutParams().height = SCROLL_PAGE_HEIGHT;
                sv.setVerticalScrollBarEnabled(false);

                RelativeLayout pageContent = new RelativeLayout(act.context);
                RelativeLayout.LayoutParams paramPage = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                paramPage.leftMargin = LEFT_MARGIN;
                paramPage.topMargin = 0;
                pageContent.setLayoutParams(paramPage);
                // A ScrollView takes one direct child, so this RelativeLayout is the single
                // container for the page.
                sv.addView(pageContent);

                act.bottomLayout.addView(sv);
            }
        } catch (Exception e) {
            // Pages added before the failure stay in bottomLayout.
            TextLog.logException(e, TextLog.newBuilder("gen_main2Table Exception:"), act.logTag);
        }
    }
}
