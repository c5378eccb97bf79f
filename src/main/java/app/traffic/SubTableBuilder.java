/*
 * Runs on demand to clear main3ScrollContent and rebuild it with the same paged ScrollView layout
 * as the second table. The item count is set to 1 instead of being read from data, so exactly one
 * page is built. It writes totalCount, pageSize, main3RemainderCount and main3PageCount back onto
 * the activity, then sizes the content to one deviceWidth. Exceptions raised inside the try block
 * are logged through TextLog.
 */
package app.traffic;

import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;
import com.garrivik.mrtgapp.TrafficManagerActivity;

/**
 * Rebuilds the horizontally paged scroll views of the third main table.
 */
public class SubTableBuilder implements Runnable {

    /**
     * Activity whose fields run() both reads and overwrites; it is fixed at construction.
     */
    public final TrafficManagerActivity activity;

    public SubTableBuilder(TrafficManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TrafficManagerActivity act = activity;

        // Old pages are removed first because addView would otherwise append the new pages after
        // them.
        act.main3ScrollContent.removeAllViews();
        act.pageSize = 1;

        try {
            // The count is fixed at 1, so remainder is 0 and main3PageCount ends as (1 - 0) / 1 =
            // 1.
            act.totalCount = 1;
            int remainder = act.totalCount % act.pageSize;
            act.main3RemainderCount = remainder;
            int totalPage = (act.totalCount - remainder) / act.pageSize;
            act.main3PageCount = totalPage;
            // The page count is stored before rounding up and overwritten only when a partial page
            // remains.
            if (remainder > 0) act.main3PageCount = totalPage + 1;

            // Debug messages
            HttpUtil.logMessage(act.logTag, "total_cnt" + act.totalCount);
            HttpUtil.logMessage(act.logTag, "one_page_num" + act.pageSize);
            HttpUtil.logMessage(act.logTag, "total_page" + act.main3PageCount);

            // Page height follows main3ScrollView's layout height minus 18 units passed through
            // toDevicePxInt.
            final int SCROLL_PAGE_HEIGHT = act.main3ScrollView.getLayoutParams().height - HttpUtil.toDevicePxInt(18);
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

            // The one-page floor is applied to a local copy, so main3PageCount itself is left
            // unchanged.
            int pageCount = act.main3PageCount;
            if (pageCount == 0) pageCount = 1;

            // Content width is the page count times deviceWidth, which is one screen width here.
            act.main3ScrollContent.getLayoutParams().width = Math.round(pageCount * HttpUtil.deviceWidth);

            for (int i = 0; i < pageCount; i++) {
                int startDev = act.pageSize * (i + 1) - 1;
                int endDev = (startDev >= act.totalCount) ? act.totalCount : startDev;

                ScrollView sv = new ScrollView(act.context);
                RelativeLayout.LayoutParams svparam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // Each page is offset by its index times deviceWidth so the pages sit side by
                // side.
                svparam.leftMargin = Math.round(i * HttpUtil.deviceWidth);
                svparam.topMargin = TOP_MARGIN;
                sv.setLayoutParams(svparam);
                // These writes go into svparam, which getLayoutParams returns, replacing its
                // WRAP_CONTENT size.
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
                // The RelativeLayout is the ScrollView's single allowed direct child and holds the
                // page's content.
                sv.addView(pageContent);

                act.main3ScrollContent.addView(sv);
            }
        } catch (Exception e) {
            // Pages added before the failure remain in main3ScrollContent.
            TextLog.logException(e, TextLog.newBuilder("gen_main3Table Exception:"), act.logTag);
        }
    }
}
