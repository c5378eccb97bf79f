package com.garrivik.mrtgapp;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.HorizontalScrollView;

import androidx.core.content.FileProvider;

import app.traffic.DrawerActivity;
import app.traffic.TrafficChartLoader;
import common.base.app.listener.KeyboardHeightListener;
import app.barrier.util.HttpUtil;

import com.garrivik.mrtgapp.utils.MyEditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for browsing traffic by contract. The contract lists, selected id and current page are
 * public, mutable state shared with the chart loader and drawer code.
 */
public class TrafficManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {


    public HorizontalScrollView main2ScrollView;
    public MyEditText aliasSearchInput;

    /**
     * Contract display names, kept index-aligned with contractIds2.
     */
    public List<String> contractNames2 = new ArrayList<>();
    public List<String> contractIds2 = new ArrayList<>();
    public String currentValue = "";

    /**
     * Index of the page currently shown in main2ScrollView.
     */
    public int main2CurrentPage = 0;

    // Sample responses for the contract detail, chart and record endpoints
    public String sampleDetailJson = "{\"id\": 4250,\"contractType\":\"endpoint\",\"contractNo\":\"ELL-09070100003\",\"equipmentPortId\": 30947,\"portDesc\":\"FastEthernet4\",\"portSysuptime\":\"(635253662) 73 days, 12:35:36.62\",\"portTrafficMrtgTime\":\"2019/11/12 09:50:10\",\"equipmentName\":\"TCFI-4802-01\",\"equipmentIp\":\"10.2.52.3\",\"mrtgServerId\": 4,\"contactName\":\"王小明\",\"contactTelephone\":\"0900000000\",\"contactMobile\":\"\",\"bandwidths\":\"10M\",\"accountId\": 158,\"accountNo\":\"CUS-01061900961\",\"accountName\":\"範例(股)公司-中區營運中心-(4)\",\"sales\":null,\"charts\": [\n" +
            "{\"chartTitle\":\"每日 圖表 (5 分鐘 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAANSUhEU==\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"360.3 kb/秒 (0.4%)\",\"trafficInAverage\":\"8880.0 b/秒 (0.0%)\",\"trafficInCurrent\":\"2368.0 b/秒 (0.0%)\",\"trafficOutMax\":\"378.2 kb/秒 (0.4%)\",\"trafficOutAverage\":\"8968.0 b/秒 (0.0%)\",\"trafficOutCurrent\":\"4224.0 b/秒 (0.0%)\"},\n" +
            "{\"chartTitle\":\"每週 圖表 (30 分鐘 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"256.4 kb/秒 (0.3%)\",\"trafficInAverage\":\"9000.0 b/秒 (0.0%)\",\"trafficInCurrent\":\"1984.0 b/秒 (0.0%)\",\"trafficOutMax\":\"166.4 kb/秒 (0.2%)\",\"trafficOutAverage\":\"10.8 kb/秒 (0.0%)\",\"trafficOutCurrent\":\"7936.0 b/秒 (0.0%)\"},\n" +
            "{\"chartTitle\":\"每月 圖表 (2 小時 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"538.3 kb/秒 (0.5%)\",\"trafficInAverage\":\"19.0 kb/秒 (0.0%)\",\"trafficInCurrent\":\"1984.0 b/秒 (0.0%)\",\"trafficOutMax\":\"498.3 kb/秒 (0.5%)\",\"trafficOutAverage\":\"19.2 kb/秒 (0.0%)\",\"trafficOutCurrent\":\"6384.0 b/秒 (0.0%)\"},\n" +
            "{\"chartTitle\":\"每年 圖表 (1 天 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\":\"目前\",\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"259.6 kb/秒 (0.3%)\",\"trafficInAverage\":\"8960.0 b/秒 (0.0%)\",\"trafficInCurrent\":\"4976.0 b/秒 (0.0%)\",\"trafficOutMax\":\"530.4 kb/秒 (0.5%)\",\"trafficOutAverage\":\"10.9 kb/秒 (0.0%)\",\"trafficOutCurrent\":\"6560.0 b/秒 (0.0%)\"}\n" +
            "],\"contact\":\"王小明 --- 王小明\"}\n";

    public String sampleChartsJson = "[{\"chartTitle\":\"每日 圖表 (5 分鐘 平均)\",\"imageUrl\":\"data:image/png;base64,iVBORw0KGgoAAAA=\",\"captionOfMax\":\"最大\",\"captionOfAverage\":\"平均\",\"captionOfCurrent\": null,\"captionOfIn\":\"流入\",\"captionOfOut\":\"流出\",\"trafficInMax\":\"91.71 k (917.12m%)\",\"trafficInAverage\":\"8.51 k (85.15m%)\",\"trafficInCurrent\": null,\"trafficOutMax\":\"85.67 k (856.72 m%)\",\"trafficOutAverage\":\"8.30 k (82.98 m%)\",\"trafficOutCurrent\": null}]";

    public String sampleRecordsJson = "[\n" +
            "{\"recordTime\":\"2019/11/12 00:00:00\",\"averageIn\": 2152,\"averageOut\": 3968},\n" +
            "{\"recordTime\":\"2019/11/12 00:05:00\",\"averageIn\": 2048,\"averageOut\": 3784},\n" +
            "{\"recordTime\":\"2019/11/12 00:10:00\",\"averageIn\": 2111,\"averageOut\": 3811},\n" +
            "{\"recordTime\":\"2019/11/12 00:11:00\",\"averageIn\": 2112,\"averageOut\": 3812},\n" +
            "{\"recordTime\":\"2019/11/12 00:12:00\",\"averageIn\": 2113,\"averageOut\": 3813},\n" +
            "{\"recordTime\":\"2019/11/12 00:13:00\",\"averageIn\": 2114,\"averageOut\": 3814},\n" +
            "{\"recordTime\":\"2019/11/12 00:14:00\",\"averageIn\": 2115,\"averageOut\": 3815},\n" +
            "{\"recordTime\":\"2019/11/12 00:15:00\",\"averageIn\": 2116,\"averageOut\": 3816},\n" +
            "{\"recordTime\":\"2019/11/12 00:16:00\",\"averageIn\": 2117,\"averageOut\": 3817},\n" +
            "{\"recordTime\":\"2019/11/12 00:17:00\",\"averageIn\": 2118,\"averageOut\": 3818},\n" +
            "{\"recordTime\":\"2019/11/12 00:18:00\",\"averageIn\": 2119,\"averageOut\": 3819},\n" +
            "{\"recordTime\":\"2019/11/12 00:19:00\",\"averageIn\": 2120,\"averageOut\": 3820},\n" +
            "{\"recordTime\":\"2019/11/12 00:20:00\",\"averageIn\": 2121,\"averageOut\": 3821},\n" +
            "{\"recordTime\":\"2019/11/12 00:21:00\",\"averageIn\": 2122,\"averageOut\": 3822}\n" +
            "]\n";


    public void shareFile(File file) {
        String shareFileName = file.getName();
        try {
            // Percent-encoding keeps characters such as spaces from cutting the extension lookup
            // short. URLEncoder writes a space as "+", so it is turned into "%20"; for example
            // "daily report.png" becomes "daily%20report.png" and still yields "png". If encoding
            // fails, the raw name is used instead.
            shareFileName = URLEncoder.encode(shareFileName, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        // An empty extension leaves the MIME type unset, since none of the branches below match
        // it.
        String extension = MimeTypeMap.getFileExtensionFromUrl(shareFileName).toLowerCase();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Only txt, log, csv, jpeg, jpg and png get a MIME type. Any other extension sends an
        // intent with no type.
        if (TextUtils.equals(extension, "txt") ||
                TextUtils.equals(extension, "log") ||
                TextUtils.equals(extension, "csv"))
            shareIntent.setType("text/plain");
        else if (TextUtils.equals(extension, "jpeg") ||
                TextUtils.equals(extension, "jpg"))
            shareIntent.setType("image/jpeg");
        else if (TextUtils.equals(extension, "png"))
            shareIntent.setType("image/png");

        // The authority string has to match the provider declared for this app, or no content URI
        // can be built for the file.
        Uri contentUri = FileProvider.a(this, "com.garrivik.mrtgapp.fileprovider")
                .a(file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // The chooser lets the user pick the receiving app each time, with the shared text as its
        // title.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_txt)));

    }

    /**
     * Shows the contract at the given index. The page must be a valid index into both
     * contractNames2 and contractIds2, which are read at the same position and so must stay
     * aligned.
     */
    public void selectPage(int page) {
        String[] names = contractNames2.toArray(new String[0]);
        // An out-of-range page throws here, before any state has changed.
        aliasSearchInput.setText(names[page]);
        currentValue = contractIds2.get(page);

        main2CurrentPage = page;
        // Each page is one device width wide, so page 2 on a 1080-pixel-wide screen scrolls to x =
        // 2160.
        main2ScrollView.scrollTo(Math.round(page * HttpUtil.deviceWidth), 0);
        // Page 0 only updates the input, the selected id and the scroll position. Charts load only
        // for later pages, with the progress indicator shown first.
        if (main2CurrentPage > 0) {
            showProgress(true);
            TrafficChartLoader trafficChartLoader = new TrafficChartLoader(this);
            trafficChartLoader.start();
        }

    }

}
