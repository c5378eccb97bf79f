/*
 * Shows one picture full screen in a zoomable view, with a close icon pinned near the top-right
 * corner. The picture is decoded from the base64 string held in HttpUtil.pictureBase64. The close
 * icon's size and margin are computed once and cached in HttpUtil static fields for later visits.
 * refreshData finishes the screen when the notification flag is set, and the close icon finishes
 * it with the reverse transition.
 */
package com.garrivik.mrtgapp;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.barrier.util.HttpUtil;
import app.traffic.DrawerActivity;
import app.util.log.TextLog;

import com.zhengsr.mylibrary.ScaleImageView;

public class ShowPictureActivity extends DrawerActivity implements View.OnClickListener {

    public String logTag = ShowPictureActivity.class.getSimpleName();

    public ImageView closeIcon;

    public ScaleImageView pictureView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_showpicture;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {
        HttpUtil.logMessage(logTag,"resumeAction");
        // The flag is cleared before finishing, so it is acted on only once.
        if (HttpUtil.fromNotification.equalsIgnoreCase("Y")) {
            HttpUtil.fromNotification = "";
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.rightout);

        }
    }

    @Override
    public void setupViews() {

        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.container);


        int iconCloseMargin = 5;
        // The cached width acts as the "not yet computed" marker, and the margin is computed
        // alongside it. For example, toScreenPxInt(30) = 60 and toScreenPxInt(5) = 10.
        if (HttpUtil.iconCloseWidth == 0) {
            HttpUtil.iconCloseWidth = HttpUtil.toScreenPxInt(30);
            HttpUtil.iconCloseMargin = HttpUtil.toScreenPxInt(iconCloseMargin);
        }
        HttpUtil.logMessage(logTag,TextLog.newBuilder("icon_close_width:").append(HttpUtil.iconCloseWidth).toString());


        closeIcon =  (ImageView) findViewById(R.id.icon_close);
        closeIcon.getLayoutParams().width  = HttpUtil.iconCloseWidth;
        closeIcon.getLayoutParams().height = HttpUtil.iconCloseWidth;

        closeIcon.setClickable(true);
        closeIcon.setOnClickListener(this);

        // Right-aligns the icon with one margin of space from the edge and pushes it below the
        // status bar. With a width of 1080, a margin of 10, an icon of 60 and a status bar of 48,
        // the icon lands at x 1010 and y 58.
        int closeX = Math.round(HttpUtil.deviceWidth - HttpUtil.iconCloseMargin - HttpUtil.iconCloseWidth);
        int closeY = Math.round(HttpUtil.iconCloseMargin + statusBarHeight);

        setLeftMargin(closeIcon, closeX);
        setTopMargin(closeIcon,  closeY);

        pictureView =  (ScaleImageView) findViewById(R.id.show_picture);

        Bitmap bitMap ;
        // If decoding or display throws, the exception is logged and the view is left without a
        // picture, so only the close icon works.
        try {
            bitMap = HttpUtil.decodeBase64Bitmap(HttpUtil.pictureBase64);
            pictureView.setImageBitmap(bitMap);
        } catch (Exception ex) {
            TextLog.logException(ex,TextLog.newBuilder("Exception:"),logTag);
        }

    }

    @Override
    public void onClick(View v) {
        HttpUtil.logMessage(logTag,"onClick onClick onClick");
        // The close icon is the only handled id. Any other view that reports a click here is
        // ignored.
        switch (v.getId()) {
            case R.id.icon_close:
                HttpUtil.logMessage(logTag,"icon_close");
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
