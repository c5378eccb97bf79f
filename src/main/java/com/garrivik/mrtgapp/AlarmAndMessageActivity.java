/*
 * Shows two swipeable, paged tables, one of alarm pushes and one of normal pushes, with a tab
 * button for each, a page-size picker and a search box. filterByDate or the search watcher copies
 * entries from normalPushes or alarmPushes that were created within the last 32 days, optionally
 * matching the search text, into the filtered lists. buildAlarmList or buildNormalList then
 * rebuilds the views from those lists, laying out one screen-wide page per slice of selectedSize
 * rows. pushType decides which tab every filter and rebuild acts on, and the horizontal touch
 * listeners snap to whole pages. showEditRect and onKeyboardHeightChanged together lift
 * containerLayout above the soft keyboard.
 */
package com.garrivik.mrtgapp;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.traffic.AlarmRepairsLoader;
import app.traffic.DrawerActivity;
import app.traffic.NormalPushRecordsTask;
import app.traffic.core.ui.AnimationUtils;
import app.traffic.core.ui.DataLoader;
import app.traffic.core.ui.KeyboardHeightListener;
import app.traffic.core.ui.KeyboardUtil;
import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.garrivik.mrtgapp.Model.AlarmPushData;
import com.garrivik.mrtgapp.Model.CustomerRepairData;
import com.garrivik.mrtgapp.Model.NormalPushData;
import com.garrivik.mrtgapp.utils.MyEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the page-size field, the two tab buttons and the drawer menu
 * items. As KeyboardHeightListener it feeds keyboard heights into keyboardHeight for showEditRect.
 * Most of its state is public fields, and several are also exposed through the static getters
 * further down.
 */
public class AlarmAndMessageActivity extends DrawerActivity implements View.OnClickListener , KeyboardHeightListener {

    /**
     * showSizeEdit shows the chosen page-size label and opens the picker dialog when tapped;
     * searchEdit holds the text that the watcher filters on.
     */
    public MyEditText showSizeEdit , searchEdit;
    public ImageView alarmButton , normalButton;
    /**
     * Each tab has a horizontal scroll view whose content is the container that a build method
     * fills with side-by-side pages, plus a label showing the current page and the page count.
     */
    public HorizontalScrollView normalScrollView;
    public RelativeLayout normalContainer;
    public TextView normalPageLabel;
    public HorizontalScrollView alarmScrollView;
    public RelativeLayout alarmContainer;
    public TextView alarmPageLabel;

    /**
     * Lower bound for createTime in every filter, set in initData to 32 days before that moment,
     * so older entries never reach the filtered lists.
     */
    public Date startDate;

    /**
     * Raw lists per kind are read by the filters; the filtered lists are what the build methods
     * page through. The filtered lists are created once in initData and then cleared and refilled
     * in place rather than replaced.
     */
    public List<NormalPushData> normalPushes;
    public List<AlarmPushData> alarmPushes;
    public List<CustomerRepairData> customerRepairs;
    public List<NormalPushData> filteredNormalPushes;
    public List<AlarmPushData> filteredAlarmPushes;

    public JSONObject responseJson;

    /**
     * Reloads the alarm data without switching tabs: it shows progress and starts an
     * AlarmRepairsLoader bound to the given activity. refreshData reaches it through a delayed
     * Runnable.
     */
    public static void loadAlarmPushes(AlarmAndMessageActivity activity) {
        activity.showProgress(true);
        new AlarmRepairsLoader(activity).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dataLoader.listener = null;
    }
    @Override
    public void refreshData() {
        HttpUtil.logMessage(this.tag2,"resumeAction");

        this.dataLoader.listener = this;
        final int delayTime = 500;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAlarmPushes(AlarmAndMessageActivity.this);
            }

        }, delayTime);

    }

    /**
     * Sample paged response of normal pushes: a content array of twelve records, each with id,
     * customerId, title, content, imageUrl and a createTime in yyyy/MM/dd HH:mm:ss form, followed
     * by paging fields such as size, totalPages and last.
     */
    public String sampleNormalPushJson = "{\"content\": [{\"id\": 0,\"customerId\": 1111,\"title\": \"test1\",\"content\": \"content11fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://applealmond.com/wp-content/uploads/2018/10/1539880469-7cb582a67038cd03cf01421245a5d16c.jpg\",\"createTime\": \"2019/11/19 14:32:11\"},{\"id\": 1,\"customerId\": 2222,\"title\": \"test2\",\"content\": \"content22fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://sw.cool3c.com/user/98521/2019/2a942c90-0ed1-4f5c-900a-63ece260d090.jpg\",\"createTime\": \"2019/11/19 14:35:11\"},{\"id\": 2,\"customerId\": 3333,\"title\": \"test3\",\"content\": \"content33fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://applealmond.com/wp-content/uploads/2018/10/1539880469-7cb582a67038cd03cf01421245a5d16c.jpg\",\"createTime\": \"2019/11/19 14:40:11\"},{\"id\": 3,\"customerId\": 4444,\"title\": \"test4\",\"content\": \"content44fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://sw.cool3c.com/user/98521/2019/2a942c90-0ed1-4f5c-900a-63ece260d090.jpg\",\"createTime\": \"2019/11/19 14:47:11\"},{\"id\": 4,\"customerId\": 5555,\"title\": \"test5\",\"content\": \"content55fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://applealmond.com/wp-content/uploads/2018/10/1539880469-7cb582a67038cd03cf01421245a5d16c.jpg\",\"createTime\": \"2019/11/20 08:40:11\"},{\"id\": 5,\"customerId\": 6666,\"title\": \"test6\",\"content\": \"content66fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://sw.cool3c.com/user/98521/2019/2a942c90-0ed1-4f5c-900a-63ece260d090.jpg\",\"createTime\": \"2019/11/20 09:47:11\"},{\"id\": 6,\"customerId\": 7777,\"title\": \"test7\",\"content\": \"content77fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://applealmond.com/wp-content/uploads/2018/10/1539880469-7cb582a67038cd03cf01421245a5d16c.jpg\",\"createTime\": \"2019/11/20 10:40:11\"},{\"id\": 7,\"customerId\": 8888,\"title\": \"test8\",\"content\": \"content88fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://sw.cool3c.com/user/98521/2019/2a942c90-0ed1-4f5c-900a-63ece260d090.jpg\",\"createTime\": \"2019/11/20 11:47:11\"},{\"id\": 8,\"customerId\": 9999,\"title\": \"test9\",\"content\": \"content99fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://applealmond.com/wp-content/uploads/2018/10/1539880469-7cb582a67038cd03cf01421245a5d16c.jpg\",\"createTime\": \"2019/11/20 12:40:11\"},{\"id\": 9,\"customerId\": 10101010,\"title\": \"test10\",\"content\": \"content101010fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://sw.cool3c.com/user/98521/2019/2a942c90-0ed1-4f5c-900a-63ece260d090.jpg\",\"createTime\": \"2019/11/20 13:47:11\"},{\"id\": 10,\"customerId\": 111111,\"title\": \"test1111\",\"content\": \"content11111111111fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://applealmond.com/wp-content/uploads/2018/10/1539880469-7cb582a67038cd03cf01421245a5d16c.jpg\",\"createTime\": \"2019/11/20 14:40:11\"},{\"id\": 11,\"customerId\": 121212121212,\"title\": \"test12\",\"content\": \"content1212121212121212fsgsdfsgsdgsfewfdsgsfxvdfsgeqwfdsfsg,gfggsaeasgasgdsggagdsgdbcbdfgergdfgskfjsdklfjnsdkfjnbkfjbsdkjbfkjsbfkjbsdkjfds,mfnjkewhofeiuhwifnjnfksnjfnksdf\",\"imageUrl\": \"https://sw.cool3c.com/user/98521/2019/2a942c90-0ed1-4f5c-900a-63ece260d090.jpg\",\"createTime\": \"2019/11/20 15:47:11\"}],\"size\": 0,\"totalElements\": 0,\"totalPages\": 0,\"number\": 0,\"last\": true,\"numberOfElements\": 0,\"first\": true}";

    /**
     * Sample paged response of customer repair records: two entries with contract fields such as
     * contractNo, contractType and processStatus, plus create and update audit fields, and paging
     * metadata that includes a null sort.
     */
    public String sampleCustomerRepairJson = "{\"content\":[{\"id\": 0,\"isDelete\": true,\"createAccountId\": 0,\"createTime\": \"2019/11/20 11:24:33\",\"updateAccountId\": 0,\"updateTime\": \"2019/11/20 11:24:33\",\"createAccountName\": \"demo_user\",\"updateAccountName\": \"string\",\"customerId\": 0,\"contactName\": \"string\",\"contactPhone1\": \"string\",\"contactPhone2\": \"string\",\"email\": \"string\",\"troubleDescription\": \"string\",\"troubleType\": \"string\",\"processStatus\": \"0\",\"processName\": \"string\",\"processDescription\": \"string\",\"contractType\": \"endpoint\",\"contractId\": 0,\"contractNo\": \"SS1111\",\"contractCategory\": \"ell\",\"contractAlias\": \"string\",\"customerAccountNo\": \"string\",\"customerName\": \"string\",\"contractCategoryLabel\": \"string\"},{\"id\": 2,\"isDelete\": true,\"createAccountId\": 2,\"createTime\": \"2019/11/20 11:27:33\",\"updateAccountId\": 0,\"updateTime\": \"2019/11/20 11:27:33\",\"createAccountName\": \"demo_user\",\"updateAccountName\": \"string\",\"customerId\": 0,\"contactName\": \"string\",\"contactPhone1\": \"string\",\"contactPhone2\": \"string\",\"email\": \"string\",\"troubleDescription\": \"string\",\"troubleType\": \"string\",\"processStatus\": \"0\",\"processName\": \"string\",\"processDescription\": \"string\",\"contractType\": \"endpoint\",\"contractId\": 0,\"contractNo\": \"SS9999\",\"contractCategory\": \"ell\",\"contractAlias\": \"string\",\"customerAccountNo\": \"string\",\"customerName\": \"string\",\"contractCategoryLabel\": \"string\"}],\"totalElements\" : 0,\"totalPages\" : 0,\"last\" : true,\"numberOfElements\" : 0,\"first\" : true,\"sort\" : null,\"size\" : 10,\"number\" : 0}";

    /**
     * Sample paged response of alarm pushes: twelve records with title, content, contractNo and
     * createTime, and with alarmType and alarmStatus given as the strings "0" or "1".
     */
    public String sampleAlarmPushJson = "{\"content\": [{\"id\": 0,\"customerId\": 1,\"title\": \"title1\",\"content\": \"content1\",\"contractNo\": \"SS1111\",\"createTime\": \"2020/02/21 09:14:23\",\"alarmType\": \"0\",\"alarmStatus\": \"0\"},{\"id\": 1,\"customerId\": 2,\"title\": \"title2\",\"content\": \"content2\",\"contractNo\": \"SS2222\",\"createTime\": \"2019/11/21 09:24:23\",\"alarmType\": \"0\",\"alarmStatus\": \"1\"},{\"id\": 2,\"customerId\": 3,\"title\": \"title3\",\"content\": \"content3\",\"contractNo\": \"SS3333\",\"createTime\": \"2019/11/21 09:34:23\",\"alarmType\": \"1\",\"alarmStatus\": \"1\"},{\"id\": 3,\"customerId\": 4,\"title\": \"title4\",\"content\": \"content4\",\"contractNo\": \"SS4444\",\"createTime\": \"2019/11/21 09:44:23\",\"alarmType\": \"1\",\"alarmStatus\": \"0\"},{\"id\": 4,\"customerId\": 5,\"title\": \"title5\",\"content\": \"content5\",\"contractNo\": \"SS5555\",\"createTime\": \"2019/11/21 09:54:23\",\"alarmType\": \"0\",\"alarmStatus\": \"0\"},{\"id\": 5,\"customerId\": 6,\"title\": \"title6\",\"content\": \"content6\",\"contractNo\": \"SS6666\",\"createTime\": \"2019/11/21 10:24:23\",\"alarmType\": \"0\",\"alarmStatus\": \"1\"},{\"id\": 6,\"customerId\": 7,\"title\": \"title7\",\"content\": \"content7\",\"contractNo\": \"SS7777\",\"createTime\": \"2019/11/21 10:34:23\",\"alarmType\": \"1\",\"alarmStatus\": \"1\"},{\"id\": 7,\"customerId\": 8,\"title\": \"title8\",\"content\": \"content8\",\"contractNo\": \"SS8888\",\"createTime\": \"2019/11/21 10:44:23\",\"alarmType\": \"1\",\"alarmStatus\": \"0\"},{\"id\": 8,\"customerId\": 9,\"title\": \"title9\",\"content\": \"content9\",\"contractNo\": \"SS9999\",\"createTime\": \"2019/11/21 11:14:23\",\"alarmType\": \"0\",\"alarmStatus\": \"0\"},{\"id\": 9,\"customerId\": 10,\"title\": \"title10\",\"content\": \"content10\",\"contractNo\": \"SS10101010\",\"createTime\": \"2019/11/21 11:24:23\",\"alarmType\": \"0\",\"alarmStatus\": \"1\"},{\"id\": 10,\"customerId\": 11,\"title\": \"title11\",\"content\": \"content11\",\"contractNo\": \"SS11111111\",\"createTime\": \"2019/11/21 11:34:23\",\"alarmType\": \"1\",\"alarmStatus\": \"1\"},{\"id\": 11,\"customerId\": 12,\"title\": \"title12\",\"content\": \"content12\",\"contractNo\": \"SS12121212\",\"createTime\": \"2019/11/21 11:44:23\",\"alarmType\": \"1\",\"alarmStatus\": \"0\"}],\"size\": 0,\"totalElements\": 0,\"totalPages\": 0,\"number\": 0,\"last\": true,\"numberOfElements\": 0,\"first\": true}";


    @Override
	public void setupViews() {
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        // dataLoader is created here, but its load is posted to containerLayout, so it starts only
        // once the view hierarchy is attached and has had its layout pass.
        dataLoader = new DataLoader(this);
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                dataLoader.load();
            }
        });

        // topOffset is the status bar plus a scaled 42 for the top bar, panelHeight is the rest of
        // the device height, and contentHeight is the bar alone. For example, a status bar of 60
        // and a scaled bar of 120 give a topOffset of 180 and a contentHeight of 120.
        topOffset = statusBarHeight + HttpUtil.scaleVerticalInt(42); //滑動topbar高度
        panelHeight = Math.round(HttpUtil.deviceHeight - topOffset);
        contentHeight = topOffset - statusBarHeight;

        RelativeLayout topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        topRelativeLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        topRelativeLayout.getLayoutParams().height = topOffset;

        this.setTopMargin(topRelativeLayout, 0);
        this.setLeftMargin(topRelativeLayout, 0);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.getLayoutParams().height = contentHeight;
        this.setLeftMargin(tv_title, 0);

        this.setTopMargin(tv_title, statusBarHeight); //從狀態列之後
        this.applyTextStyle(tv_title , R.font.microsoft_jhenghei_bold , 22);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_filter_layout);
        this.setTopMargin(rl , HttpUtil.toScreenPxInt(12));
        this.setLeftMargin(rl , HttpUtil.toScreenPxInt(21));
        this.setRightMargin(rl , HttpUtil.toScreenPxInt(15));

        showSizeEdit = (MyEditText) findViewById(R.id.et_show_size);
        this.setViewSize(showSizeEdit, 61, 34);
        showSizeEdit.setClickable(true);
        showSizeEdit.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard away from the size field, so a tap only reaches
        // onClick, which opens the size dialog.
        showSizeEdit.setInputType(InputType.TYPE_NULL);

        ImageView downArrow = (ImageView) findViewById(R.id.img_show_size_arrow_down);
        this.setViewSize(downArrow, 13, 8);
        this.setRightMargin(downArrow, HttpUtil.toScreenPxInt(5));

        TextView searchTitle = (TextView) findViewById(R.id.tv_search_title);
        this.setLeftMargin(searchTitle , HttpUtil.toScreenPxInt(25));

        searchEdit = (MyEditText) findViewById(R.id.et_search_text);
        searchEdit.getLayoutParams().height = HttpUtil.toScreenPxInt(34);
        // Refilters the tab that pushType names on every edit of the search text; only
        // afterTextChanged does any work.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exceptions while filtering, such as a raw list that is still null before its
                // first load, are swallowed here, and the pages already on screen stay as they
                // were.
                try {
                    // Non-empty text filters by both date and substring. Empty or null text falls
                    // back to the plain date filter, which is also what clearing the field in the
                    // tab switchers triggers.
                    if(searchEdit.getText() != null && searchEdit.getText().toString().length()>=1) {
                        if (pushType.equals("NormalPush")) {
                            filteredNormalPushes.clear();
                            String text = searchEdit.getText().toString();

                            for (int i = 0; i < normalPushes.size(); i++) {

                                // An entry is kept only when its createTime is at or after
                                // startDate and its title or content contains the text. The match
                                // is case sensitive and can fall anywhere, so "abc" matches a
                                // title "xabcx" but not "ABC".
                                if(normalPushes.get(i).getCreateTime().getTime() >= startDate.getTime()) {
                                    // Search text
                                    if (normalPushes.get(i).getTitle().contains(text) || normalPushes.get(i).getContent().contains(text)) {
                                        filteredNormalPushes.add(normalPushes.get(i));
                                    }
                                }
                            }

                            // The rebuild runs after the loop so that the pages are laid out from
                            // the fully refilled list; it is posted to the UI thread.
                            buildNormalList();

                        } else if (pushType.equals("AlarmPush")) {
                            filteredAlarmPushes.clear();
                            String text = searchEdit.getText().toString();

                            for (int i = 0; i < alarmPushes.size(); i++) {
                                // Uses the same date and text rule as the normal branch, applied
                                // to the alarm lists, and then rebuilds the alarm pages.
                                if(alarmPushes.get(i).getCreateTime().getTime() >= startDate.getTime()) {

                                    if (alarmPushes.get(i).getTitle().contains(text) || alarmPushes.get(i).getContent().contains(text)) {
                                        filteredAlarmPushes.add(alarmPushes.get(i));
                                    }
                                }
                            }

                            buildAlarmList();

                        }
                    }else{
                        filterByDate();
                    }

                } catch (Exception er) {

                }
            }
        });

        LinearLayout menuTitle = (LinearLayout) findViewById(R.id.ll_menu_btn_layout);

        this.setTopMargin(menuTitle, HttpUtil.toScreenPxInt(7));
        this.setLeftMargin(menuTitle, HttpUtil.toScreenPxInt(15));
        this.setRightMargin(menuTitle, HttpUtil.toScreenPxInt(15));


        // Both tab buttons are image views sized 165 by 31 in scaled units, and their clicks reach
        // onClick, which tells them apart by view id.
        alarmButton = (ImageView) findViewById(R.id.iv_alarm_btn);
        alarmButton.getLayoutParams().height = HttpUtil.toDevicePxInt(31);
        alarmButton.getLayoutParams().width = HttpUtil.toDevicePxInt(165);
        alarmButton.setClickable(true);
        alarmButton.setOnClickListener(this);

        normalButton = (ImageView) findViewById(R.id.iv_normal_btn);
        normalButton.getLayoutParams().height = HttpUtil.toDevicePxInt(31);
        normalButton.getLayoutParams().width = HttpUtil.toDevicePxInt(165);
        normalButton.setClickable(true);
        normalButton.setOnClickListener(this);

        // Both horizontal scroll views get the panel height minus a scaled 70; the row area in
        // each page is derived from this height later.
        int height = panelHeight - HttpUtil.scaleVerticalInt(70);
        normalScrollView = (HorizontalScrollView) findViewById(R.id.normal_scrollView);
        normalScrollView.getLayoutParams().height = height;
        normalScrollView.setHorizontalScrollBarEnabled(false);

        normalContainer = (RelativeLayout) findViewById(R.id.normal_scrollView_RelativeLayout);

        normalPageLabel = (TextView) findViewById(R.id.tv_normal_page);
        normalPageLabel.getLayoutParams().height = HttpUtil.scaleVerticalInt(20);
        normalPageLabel.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
        setTextSizeRes(normalPageLabel, HttpUtil.toDevicePx(10.5));

        // Snaps the normal tab to whole pages. The first MOVE of a drag records the start scroll
        // and page, and UP picks the target page from how far the scroll moved.
        normalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // A value of -1 means the drag start is not yet recorded, so only the first
                    // MOVE of a gesture captures it, also on page 0 where the scroll is 0.
                    if (normalDownScrollX == -1) {
                        normalDownScrollX = normalScrollView.getScrollX();
                        // Rounds the start scroll down to a page index. With a device width of
                        // 1080 and a scroll of 2300, the remainder is 140 and the page is 2160 /
                        // 1080 = 2.
                        int remainder = normalDownScrollX % (int) HttpUtil.deviceWidth;
                        normalDownPage = Math.round((normalDownScrollX - remainder) / HttpUtil.deviceWidth);
                    }
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int upScrollX = normalScrollView.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + normalDownScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    // A move of more than a tenth of the device width turns the page in the
                    // direction of travel. With a width of 1080 the threshold is 108, so from page
                    // 2 a scroll to 2450 (150 more) goes to page 3, while 2350 (50 more) stays on
                    // page 2.
                    if (upScrollX >= normalDownScrollX) {
                        if ((upScrollX - normalDownScrollX) > (HttpUtil.deviceWidth / 10)) {
                            normalCurrentPage = normalDownPage + 1;
                        } else {
                            normalCurrentPage = normalDownPage;
                        }
                    } else {
                        if ((normalDownScrollX - upScrollX) > (HttpUtil.deviceWidth / 10)) {
                            normalCurrentPage = normalDownPage - 1;
                        } else {
                            normalCurrentPage = normalDownPage;
                        }
                    }
                    // Resetting to -1 lets the next gesture record its own start.
                    normalDownScrollX = -1;
                    // The snap runs 100 ms later, from a worker thread posting back to the UI
                    // thread. The delay lets it follow the scroll view's own handling of this UP
                    // event, which this listener does not consume.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(100);
                                AlarmAndMessageActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Only a negative page is clamped. The label then shows
                                        // the one-based page and normalPageCount, and
                                        // smoothScrollTo moves to the page index times the device
                                        // width.
                                        if (normalCurrentPage < 0) {
                                            normalCurrentPage = 0;
                                        }
                                        normalPageLabel.setText("第" + (normalCurrentPage + 1) + "頁/共" + normalPageCount + "頁");
                                        normalScrollView.smoothScrollTo(Math.round(normalCurrentPage * HttpUtil.deviceWidth), 0);
                                    }
                                });
                            } catch (Exception er) {

                            }
                        }
                    }).start();
                }
                // Returning false leaves every event to the HorizontalScrollView, so its own
                // dragging keeps working underneath this listener.
                return false;
            }
        });

        // The alarm tab views are built the same way as the normal ones but start hidden;
        // showAlarmPushes is what makes them visible.
        alarmScrollView = (HorizontalScrollView) findViewById(R.id.alarm_scrollView);
        alarmScrollView.getLayoutParams().height = height;
        alarmScrollView.setHorizontalScrollBarEnabled(false);
        alarmScrollView.setVisibility(View.GONE);

        alarmContainer = (RelativeLayout) findViewById(R.id.alarm_scrollView_RelativeLayout);

        alarmPageLabel = (TextView) findViewById(R.id.tv_alarm_page);
        alarmPageLabel.getLayoutParams().height = HttpUtil.scaleVerticalInt(20);
        alarmPageLabel.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
        setTextSizeRes(alarmPageLabel, HttpUtil.toDevicePx(10.5));

        alarmPageLabel.setVisibility(View.GONE);

        // Uses the same page-snapping logic as the normal tab, but reads and writes the alarm
        // swipe fields and scrolls alarmScrollView.
        alarmScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Same sentinel use as the normal tab: -1 means the drag start for this gesture
                    // is not yet recorded.
                    if (alarmDownScrollX == -1) {
                        alarmDownScrollX = alarmScrollView.getScrollX();
                        int remainder = alarmDownScrollX % (int) HttpUtil.deviceWidth;
                        alarmDownPage = Math.round((alarmDownScrollX - remainder) / HttpUtil.deviceWidth);
                    }
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int upScrollX = alarmScrollView.getScrollX();
                    HttpUtil.logMessage("downScrollX", "" + alarmDownScrollX);
                    HttpUtil.logMessage("upScrollX", "" + upScrollX);
                    // The same tenth-of-width threshold decides between the recorded page and its
                    // neighbour on either side.
                    if (upScrollX >= alarmDownScrollX) {
                        if ((upScrollX - alarmDownScrollX) > (HttpUtil.deviceWidth / 10)) {
                            alarmCurrentPage = alarmDownPage + 1;
                        } else {
                            alarmCurrentPage = alarmDownPage;
                        }
                    } else {
                        if ((alarmDownScrollX - upScrollX) > (HttpUtil.deviceWidth / 10)) {
                            alarmCurrentPage = alarmDownPage - 1;
                        } else {
                            alarmCurrentPage = alarmDownPage;
                        }
                    }
                    alarmDownScrollX = -1;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(100);
                                AlarmAndMessageActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (alarmCurrentPage < 0) {
                                            alarmCurrentPage = 0;
                                        }
                                        alarmPageLabel.setText("第" + (alarmCurrentPage + 1) + "頁/共" + alarmPageCount + "頁");
                                        alarmScrollView.smoothScrollTo(Math.round(alarmCurrentPage * HttpUtil.deviceWidth), 0);
                                    }
                                });
                            } catch (Exception er) {

                            }

                        }
                    }).start();
                }
                return false;
            }
        });

    }

    /**
     * Shows the soft keyboard for the view and then, after a delay, lifts containerLayout just
     * enough to keep the view's bottom above the keyboard. The first call waits 300 ms while
     * keyboardHeight is still 0; once onKeyboardHeightChanged has stored a height, the wait is 100
     * ms.
     */
    public void showEditRect(final View view){
        KeyboardUtil.showSoftInput(view);

        int delay = 300;
        if(keyboardHeight==0) {
            //第一次比較慢
            delay = 300;
        }else{
            delay = 100;
        }

        view.postDelayed(new Runnable() {
            public void run() {

                int totalHeight = (int) HttpUtil.deviceHeight;
                // myUiMaxY is the lowest y a view may reach above the keyboard. A 2000-pixel
                // device with an 800-pixel keyboard gives 1200.
                int myUiMaxY = Math.round(totalHeight - keyboardHeight);

                int location[] = new int[2];
                view.getLocationInWindow(location);

                TextLog.logIntMessage("trace totalHeight", totalHeight, tag2);
                TextLog.logBuilderInt(TextLog.newBuilder("trace myKeyboardHeight"), keyboardHeight, tag2);
                TextLog.logIntMessage("trace myUiMaxY", myUiMaxY, tag2);
                TextLog.logBuilderInt(TextLog.newBuilder("trace locationW[1]:"), location[1], tag2);
                TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"), keyboardOffset, tag2);
                HttpUtil.logMessage(tag2, TextLog.newBuilder("trace view.getMeasuredHeight():").append(view.getMeasuredHeight()).toString());

                // nowY is the view's bottom edge in window coordinates.
                int nowY = location[1] + view.getMeasuredHeight();

                if (keyboardShown) { //keyboard有出來時要排除上次位移了
                    // While the container is lifted, getLocationInWindow reports the translated
                    // position, so adding keyboardOffset back recovers the unshifted bottom. A
                    // view at 1000 with an offset of 150 and a height of 100 gives 1250.
                    nowY = location[1] + keyboardOffset + view.getMeasuredHeight();
                }

                TextLog.logIntMessage("trace nowY:", nowY, tag2);

                // The container is lifted only when the bottom would fall under the keyboard;
                // otherwise keyboardOffset and keyboardShown are left as they are.
                if (nowY > myUiMaxY) {

                    if(keyboardShown) {

                        // The animation starts from the current lift, so a second field that needs
                        // more or less lift moves smoothly from the old offset to the new one.
                        float fromDistance = keyboardOffset;

                        //新增一些偏移
                        keyboardShown = false;
                        // The new offset is the overlap plus a scaled 10 of margin. With a nowY of
                        // 1250 and a myUiMaxY of 1200, it is 50 plus that margin.
                        keyboardOffset =  nowY - myUiMaxY + HttpUtil.scaleVerticalInt(10);

                        float toDistance = keyboardOffset;

                        // keyboardShown was cleared two statements above, so this animation always
                        // runs and keyboardShown ends up true.
                        if (!keyboardShown) {

                            //隆起
                            AnimationUtils.animateTranslation(containerLayout, -fromDistance, -toDistance, 1, 1, false);

                            keyboardShown = true;
                        }
                        TextLog.logBuilderInt(TextLog.newBuilder("trace textBottom:"), keyboardOffset, tag2);

                    }else{
                        //新增一些偏移
                        keyboardShown = false;
                        // From a container that is at rest, the animation starts at 0 and moves up
                        // by the new offset.
                        keyboardOffset = nowY - myUiMaxY + HttpUtil.scaleVerticalInt(10);

                        float toDistance = keyboardOffset;

                        if (!keyboardShown) {

                            //隆起
                            AnimationUtils.animateTranslation(containerLayout, 0, -toDistance, 1, 1, false);

                            keyboardShown = true;
                        }
                        TextLog.logBuilderInt(TextLog.newBuilder("trace textBottom:"), keyboardOffset, tag2);

                    }
                }
                // pendingEditFlag is reset after every delayed check, whether or not the container
                // moved.
                pendingEditFlag = 0;
            }
        }, delay);

    }

    /**
     * Last positive soft-keyboard height in pixels. It stays 0 until the first report, and
     * showEditRect uses that 0 to choose its longer first delay.
     */
    public int keyboardHeight = 0;

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String or = "landscape";
        if(orientation== Configuration.ORIENTATION_PORTRAIT){
            or = "portrait";
        }

        HttpUtil.logMessage(tag2, "onKeyboardHeightChanged in pixels: " + height + " " + or);

        // keyboard height is in pixels

        if(height>0) {
            keyboardHeight = height;
        }

    }

    /**
     * Parallel lists: sizeLabels feed the dialog and the field text, and sizeValues hold the page
     * size that the build methods parse, at the same index. initData fills both with 10, 25, 50
     * and 100.
     */
    public List<String> sizeLabels = new ArrayList<>();
    public List<String> sizeValues = new ArrayList<>();
    /**
     * Maps each size value to its label; it is filled from the two parallel lists in initData.
     */
    public HashMap<String , String> sizeLabelMap = new HashMap<String,String>();

    /**
     * Rebuilds the alarm tab from filteredAlarmPushes on the UI thread. Each page holds up to
     * selectedSize rows and consists of a header strip and a vertical ScrollView of rows, and the
     * pages sit side by side, one device width apart, in alarmContainer. The label is reset to
     * page 1, but alarmCurrentPage and the scroll position are left untouched.
     */
    public void buildAlarmList(){
        runOnUiThread(new Runnable() {
            public void run() {

                //先清空畫面內容
                AlarmAndMessageActivity.this.alarmContainer.removeAllViews();

                //一頁幾筆記錄
                alarmPageSize = Integer.valueOf(selectedSize);
                // selectedSize must parse as an integer, because it is parsed just above and
                // outside this try; selectSize keeps it to one of the sizeValues. Inside the try,
                // any exception is logged and the pages built so far remain.
                try {
                    alarmTotal = filteredAlarmPushes.size();
                    // An empty list still yields one page, which shows the no-data text. Otherwise
                    // the count is rounded up: 23 items at 10 per page give a remainder of 3, (23
                    // - 3) / 10 = 2, plus 1 for the remainder, so 3 pages.
                    if (alarmTotal == 0) {
                        alarmPageCount = 1;
                    } else {

                        alarmRemainder = alarmTotal % alarmPageSize;
                        //總頁數
                        alarmPageCount = (alarmTotal - alarmRemainder) / alarmPageSize;
                        if (alarmRemainder > 0) {
                            alarmPageCount++;
                        }
                    }

                    HttpUtil.logMessage(tag2, "total_cnt" + alarmTotal);
                    HttpUtil.logMessage(tag2, "one_page_num" + alarmPageSize);
                    HttpUtil.logMessage(tag2, "total_page" + alarmPageCount);

                    // After a rebuild the label always restarts at page 1.
                    alarmPageLabel.setText("第" + 1 + "頁/共" + alarmPageCount +
                            "頁");

                    // The row area of each page is the tab scroll view's height minus a scaled 27.
                    int height = HttpUtil.toDevicePxInt(27);
                    int originalScrollHeight = alarmScrollView.getLayoutParams().height;

                    int scrollHeight = originalScrollHeight - height;

                    int width1 = HttpUtil.toDevicePxInt(331);

                    HttpUtil.logMessage(tag2, "item_scrollView_height" + scrollHeight);
                    int picWidth = HttpUtil.toDevicePxInt(97);
                    int dateWidth = HttpUtil.toDevicePxInt(78);
                    int contentWidth = HttpUtil.toDevicePxInt(122);
                    int repairWidth = HttpUtil.toScreenPxInt(25);
                    int contentHeight = HttpUtil.toScreenPxInt(30);

                    int leftPadding = HttpUtil.toDevicePxInt(4);
                    int rightPadding = HttpUtil.toDevicePxInt(4);
                    int lineHeight = HttpUtil.toDevicePxInt(2);

                    // Each page's first and last indices are inclusive, and the last page's end is
                    // clamped to the final item. For example, 23 items at 10 per page give indices
                    // 20 to 22 on page 2. With no items, end becomes -1 and the size check below
                    // skips the row loop.
                    for (int page = 0; page < alarmPageCount; page++) {
                        int start = alarmPageSize * page; //0,10,20...
                        int end = alarmPageSize * (page + 1) - 1; //9,19,29

                        if (end >= alarmTotal) {
                            end = alarmTotal - 1;
                        }
                        RelativeLayout subContainer = new RelativeLayout(context);
                        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Offsetting each page by its index times the device width puts page n
                        // exactly where the swipe snap scrolls to, with a scaled 14 inset on the
                        // left.
                        topParams.leftMargin = Math.round(page * HttpUtil.deviceWidth + HttpUtil.toDevicePxInt(14));
                        topParams.topMargin = 0;
                        subContainer.setLayoutParams(topParams);
                        subContainer.getLayoutParams().height = contentHeight;
                        subContainer.getLayoutParams().width = width1;
                        subContainer.setBackgroundColor(ContextCompat.getColor(context , R.color.colord6f4bd));

                        // subWidth is the right edge of this page's header and positions the
                        // spacer that is added after the page.
                        int subWidth = topParams.leftMargin + width1;

                        //標題區上排*******
                        TextView uiTitle = new TextView(context);
                        // The header labels get generated ids so that each following label can be
                        // placed END_OF the previous one.
                        uiTitle.setId(View.generateViewId());
                        RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams2.addRule(RelativeLayout.CENTER_VERTICAL); //上下置中
                        textParams2.leftMargin = HttpUtil.toDevicePxInt(103);

                        uiTitle.setLayoutParams(textParams2);
                        uiTitle.setMaxLines(1);
                        uiTitle.setText(getString(R.string.activity_alarm_and_message_tv_title_alarm_date));
                        uiTitle.setGravity(Gravity.CENTER);
                        uiTitle.setTextColor(ContextCompat.getColor(context , R.color.color525252) );
                        uiTitle.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
                        setTextSizeRes(uiTitle, HttpUtil.toDevicePx(10.5));
                        subContainer.addView(uiTitle);

                        TextView msgContentTitle = new TextView(context);
                        msgContentTitle.setId(View.generateViewId());
                        RelativeLayout.LayoutParams textParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams3.addRule(RelativeLayout.CENTER_VERTICAL); //上下置中
                        textParams3.addRule(RelativeLayout.END_OF, uiTitle.getId());
                        textParams3.leftMargin = HttpUtil.toScreenPxInt(43);

                        msgContentTitle.setLayoutParams(textParams3);
                        msgContentTitle.setMaxLines(1);
                        msgContentTitle.setText(getString(R.string.activity_alarm_and_message_tv_title_alarm_content));
                        msgContentTitle.setTextColor(ContextCompat.getColor(context , R.color.color525252) );
                        msgContentTitle.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
                        setTextSizeRes(msgContentTitle, HttpUtil.toDevicePx(10.5));
                        subContainer.addView(msgContentTitle);

                        //通告申告
                        TextView msgContentTitle2 = new TextView(context);
                        msgContentTitle2.setId(View.generateViewId());
                        RelativeLayout.LayoutParams textParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams4.addRule(RelativeLayout.CENTER_VERTICAL); //上下置中
                        textParams4.addRule(RelativeLayout.END_OF, msgContentTitle.getId());

                        textParams4.leftMargin = HttpUtil.toDevicePxInt(68);

                        msgContentTitle2.setLayoutParams(textParams4);
                        msgContentTitle2.setMaxLines(1);
                        msgContentTitle2.setText(getString(R.string.activity_alarm_and_message_tv_title_alarm_repair));
                        msgContentTitle2.setTextColor(ContextCompat.getColor(context , R.color.color525252) );
                        msgContentTitle2.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
                        setTextSizeRes(msgContentTitle2, HttpUtil.toDevicePx(10.5));
                        subContainer.addView(msgContentTitle2);


                        //線條3-------
                        RelativeLayout uiSubContainer2 = new RelativeLayout(context);
                        RelativeLayout.LayoutParams topParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        topParams2.leftMargin = 0;
                        topParams2.topMargin = 0;
                        uiSubContainer2.setLayoutParams(topParams2);
                        uiSubContainer2.getLayoutParams().height = lineHeight;
                        uiSubContainer2.getLayoutParams().width = width1;
                        uiSubContainer2.setBackgroundColor(ContextCompat.getColor(context , R.color.colorb5b5b5));
                        subContainer.addView(uiSubContainer2);
                        //線條4-------
                        RelativeLayout uiSubContainer3 = new RelativeLayout(context);
                        RelativeLayout.LayoutParams topParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        topParams3.leftMargin = 0;
                        topParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        uiSubContainer3.setLayoutParams(topParams3);
                        uiSubContainer3.getLayoutParams().height = lineHeight;
                        uiSubContainer3.getLayoutParams().width = width1;
                        uiSubContainer3.setBackgroundColor(ContextCompat.getColor(context , R.color.colorb5b5b5));
                        subContainer.addView(uiSubContainer3);

                        //加到畫面上
                        AlarmAndMessageActivity.this.alarmContainer.addView(subContainer);

                        // The rows go into a vertical ScrollView that starts below the header
                        // strip at the same left offset as the header.
                        ScrollView uiScrollView = new ScrollView(context);
                        RelativeLayout.LayoutParams uiScrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        uiScrollView.setFillViewport(true);
                        uiScrollViewParams.leftMargin = Math.round(page * HttpUtil.deviceWidth + HttpUtil.toDevicePxInt(14));
                        uiScrollViewParams.topMargin = contentHeight;

                        uiScrollView.setLayoutParams(uiScrollViewParams);
                        uiScrollView.getLayoutParams().width = width1;
                        uiScrollView.getLayoutParams().height = scrollHeight;
                        uiScrollView.setVerticalScrollBarEnabled(false);

                        LinearLayout uiSubContainer11 = new LinearLayout(context);
                        LinearLayout.LayoutParams subParams11 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        subParams11.leftMargin = 0;
                        subParams11.topMargin = 0;
                        uiSubContainer11.setLayoutParams(subParams11);
                        uiSubContainer11.setOrientation(LinearLayout.VERTICAL);

                        //加到畫面上
                        uiScrollView.addView(uiSubContainer11);

                        // Rows are added only when the filtered list has items; otherwise the page
                        // gets the no-data text instead of a ScrollView.
                        if ( filteredAlarmPushes.size() > 0) {
                            int count = 0;
                            for (int i = start; i <= end; i++) {

                                AlarmPushData item = filteredAlarmPushes.get(i);

                                // getAlarmIconId supplies a drawable resource id, which Glide
                                // loads into the 42-by-42 icon at the left of the row.
                                int resourceId = item.getAlarmIconId();
                                Date date = item.getCreateTime();
                                //合約號碼
                                final String contractNo = item.getContractNo();

                                Calendar cal = GregorianCalendar.getInstance();
                                cal.setTime(date);
                                // The time is shown as yyyy/MM/dd HH:mm in the device locale.
                                SimpleDateFormat dformat = new SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault());

                                String dateTime = dformat.format(cal.getTime());
                                // The title and the body go on two lines. This text is shown in
                                // the row and is also passed to the repair screen, which is why it
                                // is final.
                                final String content = item.getTitle() + "\n" + item.getContent();

                                int subNum = count % 2;
                                int showColor = ContextCompat.getColor(context , R.color.colorffffff);

                                RelativeLayout uiLayout = new RelativeLayout(context);
                                LinearLayout.LayoutParams uiLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                uiLayoutParams.leftMargin = 0;
                                uiLayout.setLayoutParams(uiLayoutParams);
                                uiLayout.getLayoutParams().width = width1;
                                uiLayout.setBackgroundColor(showColor);
                                uiSubContainer11.addView(uiLayout);

                                ImageView imgView2 = new ImageView(context);
                                imgView2.setId(View.generateViewId());

                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                layoutParams.topMargin = HttpUtil.toScreenPxInt(8);
                                layoutParams.bottomMargin = HttpUtil.toScreenPxInt(8);
                                layoutParams.leftMargin = HttpUtil.toScreenPxInt(28);
                                imgView2.setLayoutParams(layoutParams);
                                imgView2.getLayoutParams().width = HttpUtil.toScreenPxInt(42);
                                imgView2.getLayoutParams().height = HttpUtil.toScreenPxInt(42);
                                imgView2.setScaleType(ImageView.ScaleType.FIT_XY);
                                uiLayout.addView(imgView2);

                                Glide.with(context).load(Integer.valueOf(resourceId)).into(imgView2);

                                //時間期間
                                TextView timeText = new TextView(context);
                                timeText.setId(View.generateViewId());

                                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textParams.addRule(RelativeLayout.CENTER_VERTICAL); //上下置中
                                textParams.leftMargin = HttpUtil.toDevicePxInt(103);
                                timeText.setLayoutParams(textParams);
                                timeText.getLayoutParams().width = dateWidth;
                                timeText.setPadding(0, 0, rightPadding, 0);
                                timeText.setGravity(Gravity.CENTER);
                                timeText.setText(dateTime);
                                timeText.setTextColor(ContextCompat.getColor(context , R.color.color333333));
                                timeText.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
                                setTextSizeRes(timeText,HttpUtil.toDevicePx(9.5));
                                uiLayout.addView(timeText);


                                //內文內容
                                TextView timeText3 = new TextView(context);
                                timeText3.setId(View.generateViewId());
                                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams3.addRule(RelativeLayout.END_OF, timeText.getId());
                                layoutParams3.topMargin = HttpUtil.toScreenPxInt(10);
                                layoutParams3.rightMargin = HttpUtil.toScreenPxInt(10);
                                layoutParams3.bottomMargin = HttpUtil.toScreenPxInt(10);

                                layoutParams3.leftMargin = HttpUtil.toScreenPxInt(17);
                                timeText3.setLayoutParams(layoutParams3);
                                timeText3.getLayoutParams().width = contentWidth;
                                timeText3.setGravity(Gravity.LEFT);
                                timeText3.setText(content);
                                timeText3.setTextColor(ContextCompat.getColor(context , R.color.color333333));
                                timeText3.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
                                setTextSizeRes(timeText3,HttpUtil.toDevicePx(9.5));
                                uiLayout.addView(timeText3);

                                //repairType = 1 可申告, 2 不可申告
                                if (item.getRepairType() == 1) {
                                    // Any value other than 1 or 2 leaves the row without a repair
                                    // icon. Type 1 gets the clickable icon built here, aligned to
                                    // the row's end.
                                    ImageView repairImageView = new ImageView(context);
                                    RelativeLayout.LayoutParams repairViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    repairViewParams.addRule(RelativeLayout.CENTER_VERTICAL); //上下置中
                                    repairViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                                    repairViewParams.rightMargin = HttpUtil.toScreenPxInt(11);
                                    repairImageView.setLayoutParams(repairViewParams);
                                    repairImageView.getLayoutParams().width = HttpUtil.toScreenPxInt(21);
                                    repairImageView.getLayoutParams().height = HttpUtil.toScreenPxInt(21);
                                    repairImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                    Glide.with(context).load(Integer.valueOf(R.mipmap.ic_repair)).into(repairImageView);
                                    repairImageView.setClickable(true);

                                    //加上listener
                                    repairImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens RepairManagerActivity with the row's
                                            // contractNo, its two-line text and canEdit set to
                                            // true. Request code 666 makes onActivityResult reload
                                            // the alarm tab when it returns, whatever the result
                                            // code.
                                            intent = new Intent(context, RepairManagerActivity.class);

                                            Bundle bundle = new Bundle();
                                            bundle.putString("contractNo", contractNo);
                                            bundle.putString("contractContent", content);
                                            bundle.putBoolean("canEdit",true);
                                            intent.putExtras(bundle);
                                            activity.startActivityForResult(intent,666);
                                            // The slide transition is set straight after the
                                            // activity is started so that it replaces the default
                                            // animation.
                                            AlarmAndMessageActivity.this.overridePendingTransition(R.anim.rightin, R.anim.leftout);

                                        }
                                    });
                                    uiLayout.addView(repairImageView);
                                } else if (item.getRepairType() == 2) {
                                    // Type 2 gets a different icon that is not clickable and has
                                    // no listener.
                                    ImageView repairImageView = new ImageView(context);
                                    RelativeLayout.LayoutParams repairViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    repairViewParams.addRule(RelativeLayout.CENTER_VERTICAL);//上下置中
                                    repairViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                                    repairViewParams.rightMargin = HttpUtil.toScreenPxInt(11);
                                    repairImageView.setLayoutParams(repairViewParams);
                                    repairImageView.getLayoutParams().width = HttpUtil.toScreenPxInt(21);
                                    repairImageView.getLayoutParams().height = HttpUtil.toScreenPxInt(21);
                                    repairImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                    Glide.with(context).load(Integer.valueOf(R.mipmap.ic_repair_d)).into(repairImageView);
                                    repairImageView.setClickable(false);

                                    uiLayout.addView(repairImageView);

                                }

                                //線條1--每次新增都新增線條
                                RelativeLayout uiSubContainer = new RelativeLayout(context);
                                LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                subParams.leftMargin = 0;
                                uiSubContainer.setLayoutParams(subParams);
                                uiSubContainer.getLayoutParams().height = lineHeight;
                                uiSubContainer.getLayoutParams().width = width1;
                                uiSubContainer.setBackgroundColor(ContextCompat.getColor(context , R.color.colorb5b5b5));
                                uiSubContainer11.addView(uiSubContainer);

                                count++;

                            }
                            //尾部多增加幾個像素 避免和底線重疊
                            RelativeLayout uiSubContainer4 = new RelativeLayout(context);
                            LinearLayout.LayoutParams subParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            subParams4.leftMargin = 0;
                            uiSubContainer4.setLayoutParams(subParams4);
                            uiSubContainer4.getLayoutParams().width = HttpUtil.toDevicePxInt(4);
                            uiSubContainer4.getLayoutParams().height = HttpUtil.toDevicePxInt(4);
                            uiSubContainer11.addView(uiSubContainer4);

                            //加到畫面上
                            AlarmAndMessageActivity.this.alarmContainer.addView(uiScrollView);

                        } else {
                            //顯示查無資料
                            TextView finText = new TextView(context);

                            // The no-data text sits a scaled 15 below the header strip. Because an
                            // empty list gives exactly one page, it appears once.
                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            layoutParams2.topMargin = contentHeight + HttpUtil.toScreenPxInt(15);
                            finText.setLayoutParams(layoutParams2);
                            finText.setPadding(leftPadding, 0, rightPadding, 0);
                            finText.setGravity(Gravity.CENTER);
                            finText.setMaxLines(1);
                            finText.setText(activity.getString(R.string.activity_alarm_and_message_tv_title_no_find_data));
                            finText.setTextColor(ContextCompat.getColor(context , R.color.color333333));
                            finText.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
                            setTextSizeRes(finText, HttpUtil.toDevicePx(10.5));

                            AlarmAndMessageActivity.this.alarmContainer.addView(finText);

                        }

                        //增加分隔
                        RelativeLayout subContainer_sep = new RelativeLayout(context);
                        // A block a scaled 15 wide, starting at subWidth and as tall as the
                        // header, is added to the right of every page.
                        RelativeLayout.LayoutParams topParams_sep = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        topParams_sep.leftMargin = subWidth;
                        topParams_sep.topMargin = 0;
                        subContainer_sep.setLayoutParams(topParams_sep);
                        subContainer_sep.getLayoutParams().width =  HttpUtil.toDevicePxInt(15);
                        subContainer_sep.getLayoutParams().height = contentHeight;
                        AlarmAndMessageActivity.this.alarmContainer.addView(subContainer_sep);
                        //結束 圖層增加分隔

                    }

                } catch (Exception er) {
                    // An exception stops the build and is logged; any pages already added stay in
                    // the container.
                    TextLog.logException(er, TextLog.newBuilder("gen_main1Table Exception:"), tag2);
                }
            }
        });
    }

    /**
     * Rebuilds the normal tab from filteredNormalPushes with the same paging and page placement as
     * buildAlarmList. Each row shows a picture loaded from its URL, the send time and the title
     * with the body, and tapping the picture opens a full view.
     */
    public void buildNormalList(){
        runOnUiThread(new Runnable() {
            public void run() {

                //先清空畫面內容
                normalContainer.removeAllViews();


                //一頁幾筆記錄
                normalPageSize = Integer.valueOf(selectedSize);
                // The same integer-parsing precondition on selectedSize and the same catch-and-log
                // handling apply as in the alarm build.
                try {
                    normalTotal = filteredNormalPushes.size();
                    // Uses the same rounding up as the alarm tab: 25 items at 10 per page give 3
                    // pages, and an empty list gives 1.
                    if(normalTotal == 0){
                        normalPageCount = 1;
                    }else{
                        normalRemainder = normalTotal % normalPageSize;
                        //總頁數
                        normalPageCount = (normalTotal - normalRemainder) / normalPageSize;
                        if (normalRemainder > 0) {
                            normalPageCount++;
                        }
                    }


                    HttpUtil.logMessage(tag2, "total_cnt"+normalTotal);
                    HttpUtil.logMessage(tag2,"one_page_num"+normalPageSize);
                    HttpUtil.logMessage(tag2,"total_page"+normalPageCount);

                    normalPageLabel.setText("第" + 1 + "頁/共" + normalPageCount +
                            "頁");

                    int height = HttpUtil.toDevicePxInt(27);
                    int originalScrollHeight = normalScrollView.getLayoutParams().height;

                    int scrollHeight = originalScrollHeight -  height;

                    int width1 = HttpUtil.toDevicePxInt(331);

                    HttpUtil.logMessage(tag2,"item_scrollView_height"+scrollHeight);


                    int picWidth = HttpUtil.toDevicePxInt(97);
                    int dateWidth = HttpUtil.toDevicePxInt(78);
                    int contentWidth = HttpUtil.toDevicePxInt(151);


                    // Header and row columns line up: the picture column at 0, the date column at
                    // picWidth, and the text column at picWidth plus dateWidth plus a scaled 25.
                    int contentLeft = picWidth + dateWidth + HttpUtil.toScreenPxInt(25);
                    int contentHeight = HttpUtil.toScreenPxInt(30);

                    int picHeight = HttpUtil.toScreenPxInt(61);

                    int leftPadding = HttpUtil.toDevicePxInt(4);
                    int rightPadding = HttpUtil.toDevicePxInt(4);
                    int lineHeight = HttpUtil.toDevicePxInt(2);

                    for (int page = 0; page < normalPageCount; page++) {
                        int start = normalPageSize * page; //0,10,20...
                        // Uses the same inclusive index range and end clamp as the alarm tab; an
                        // empty list gives an end of -1.
                        int end = normalPageSize * (page + 1) - 1; //9,19,29

                        if (end >= normalTotal) {
                            end = normalTotal - 1;
                        }
                        RelativeLayout subContainer = new RelativeLayout(context);
                        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Pages are again offset by whole device widths so that the swipe snap
                        // lands on each one.
                        topParams.leftMargin = Math.round(page * HttpUtil.deviceWidth + HttpUtil.toDevicePxInt(14));
                        topParams.topMargin = 0;
                        subContainer.setLayoutParams(topParams);
                        subContainer.getLayoutParams().height = contentHeight;
                        subContainer.getLayoutParams().width = width1;
                        subContainer.setBackgroundColor(ContextCompat.getColor(context , R.color.colord6f4bd));

                        int subWidth = topParams.leftMargin + width1;

                        //標題區*******
                        //圖片說明
                        TextView uiTitle = new TextView(context);
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams.leftMargin = 0;
                        textParams.topMargin = 0;
                        uiTitle.setLayoutParams(textParams);
                        uiTitle.getLayoutParams().width = picWidth;
                        uiTitle.getLayoutParams().height = contentHeight;
                        uiTitle.setGravity(Gravity.CENTER);
                        uiTitle.setMaxLines(1);
                        uiTitle.setText(getString(R.string.activity_alarm_and_message_tv_title_msg_pic));
                        uiTitle.setTextColor(ContextCompat.getColor(context , R.color.color525252) );
                        uiTitle.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
                        setTextSizeRes(uiTitle, HttpUtil.toDevicePx(10.5));

                        subContainer.addView(uiTitle);

                        TextView msgContentTitle = new TextView(context);
                        RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams2.leftMargin = picWidth;
                        textParams2.topMargin = 0;

                        msgContentTitle.setLayoutParams(textParams2);
                        msgContentTitle.getLayoutParams().width = dateWidth;
                        msgContentTitle.getLayoutParams().height = contentHeight;
                        msgContentTitle.setGravity(Gravity.CENTER);
                        msgContentTitle.setMaxLines(1);
                        msgContentTitle.setText(getString(R.string.activity_alarm_and_message_tv_title_send_date));
                        msgContentTitle.setTextColor(ContextCompat.getColor(context , R.color.color525252) );
                        msgContentTitle.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
                        setTextSizeRes(msgContentTitle, HttpUtil.toDevicePx(10.5));


                        subContainer.addView(msgContentTitle);

                        //通告內容
                        TextView msgContentTitle2 = new TextView(context);
                        RelativeLayout.LayoutParams textParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams3.leftMargin = contentLeft;
                        textParams3.topMargin = 0;
                        msgContentTitle2.setLayoutParams(textParams3);
                        msgContentTitle2.getLayoutParams().width = contentWidth;
                        msgContentTitle2.getLayoutParams().height = contentHeight;
                        msgContentTitle2.setGravity(Gravity.CENTER);
                        msgContentTitle2.setMaxLines(1);
                        msgContentTitle2.setText(getString(R.string.activity_alarm_and_message_tv_title_msg_content));
                        msgContentTitle2.setTextColor(ContextCompat.getColor(context , R.color.color525252) );
                        msgContentTitle2.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei_bold));
                        setTextSizeRes(msgContentTitle2, HttpUtil.toDevicePx(10.5));

                        subContainer.addView(msgContentTitle2);

                        //線條1-------
                        RelativeLayout uiSubContainer = new RelativeLayout(context);

                        RelativeLayout.LayoutParams topParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        topParams2.leftMargin = 0;
                        topParams2.topMargin = 0;
                        uiSubContainer.setLayoutParams(topParams2);
                        uiSubContainer.getLayoutParams().height = lineHeight;
                        uiSubContainer.getLayoutParams().width = width1;
                        uiSubContainer.setBackgroundColor(ContextCompat.getColor(context , R.color.colorb5b5b5));
                        subContainer.addView(uiSubContainer);
                        //線條2-------
                        RelativeLayout uiSubContainer2 = new RelativeLayout(context);
                        RelativeLayout.LayoutParams topParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        topParams3.leftMargin = 0;
                        topParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        uiSubContainer2.setLayoutParams(topParams3);
                        uiSubContainer2.getLayoutParams().height = lineHeight;
                        uiSubContainer2.getLayoutParams().width = width1;
                        uiSubContainer2.setBackgroundColor(ContextCompat.getColor(context , R.color.colorb5b5b5));
                        subContainer.addView(uiSubContainer2);

                        //加到畫面上
                        normalContainer.addView(subContainer);

                        ScrollView uiScrollView = new ScrollView(context);
                        RelativeLayout.LayoutParams uiScrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        uiScrollView.setFillViewport(true);
                        uiScrollViewParams.leftMargin = Math.round(page * HttpUtil.deviceWidth + HttpUtil.toDevicePxInt(14));
                        uiScrollViewParams.topMargin = contentHeight;

                        uiScrollView.setLayoutParams(uiScrollViewParams);
                        uiScrollView.getLayoutParams().width = width1;
                        uiScrollView.getLayoutParams().height = scrollHeight;
                        uiScrollView.setVerticalScrollBarEnabled(false);

                        LinearLayout scrollContainer = new LinearLayout(context);
                        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        subParams.leftMargin = 0;
                        subParams.topMargin = 0;
                        scrollContainer.setLayoutParams(subParams);
                        scrollContainer.setOrientation(LinearLayout.VERTICAL);

                        //加到畫面上
                        uiScrollView.addView(scrollContainer);

                        // Only a non-empty list gets the ScrollView of rows; an empty list gets
                        // the no-data text instead.
                        if(filteredNormalPushes.size() > 0) {
                            int count = 0;
                            for (int i = start; i <= end; i++) {

                                NormalPushData item = filteredNormalPushes.get(i);

                                String imageUrl = item.getImageUrl();

                                Date dt = item.getCreateTime();

                                Calendar cal2 = GregorianCalendar.getInstance();
                                cal2.setTime(dt);
                                SimpleDateFormat dformat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault());
                                String dateTime = dformat2.format(cal2.getTime());

                                String text = item.getTitle() + "\n" + item.getContent();
                                int subNum = count % 2;
                                int showColor = ContextCompat.getColor(context , R.color.colorffffff);

                                RelativeLayout uiLayout = new RelativeLayout(context);
                                LinearLayout.LayoutParams uiLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                uiLayoutParams.leftMargin = 0;
                                uiLayout.setLayoutParams(uiLayoutParams);
                                uiLayout.getLayoutParams().width = width1;
                                uiLayout.setBackgroundColor(showColor);
                                scrollContainer.addView(uiLayout);


                                // picView starts at a scaled 50 high. The Glide target below
                                // replaces that height according to the bitmap's aspect ratio once
                                // the bitmap arrives.
                                final ImageView picView = new ImageView(context);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                layoutParams.leftMargin = HttpUtil.toScreenPxInt(15);
                                picView.setLayoutParams(layoutParams);
                                picView.getLayoutParams().width = HttpUtil.toScreenPx(66.7);
                                picView.getLayoutParams().height = HttpUtil.toScreenPxInt(50);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                uiLayout.addView(picView);

                                String url = imageUrl;
                                // Loads the URL as a Bitmap, with Glide caching both the fetched
                                // data and the decoded result on disk.
                                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(url)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        Bitmap bmp = resource;
                                        // 依寬度等比例縮放圖片高度
                                        float scale = (float) HttpUtil.toScreenPx(66.7)/ (float)bmp.getWidth();

                                        // For a target width of 100 and a 400 by 300 bitmap, the
                                        // scale is 0.25 and the height becomes 75.
                                        int newHeight  = Math.round(bmp.getHeight() * scale);
                                        picView.getLayoutParams().height = newHeight;
                                        picView.setImageBitmap(bmp);
                                        picView.buildDrawingCache();
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }
                                };
                                requestBuilder.into(target);


                                // The tag holds the item index, which is only used in the click
                                // log.
                                picView.setTag(i);
                                picView.setClickable(true);
                                //加上listener
                                picView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {

                                            HttpUtil.logMessage(tag2, "onClick:" + v.getTag());

                                            // Stores the shown bitmap as Base64 in the shared
                                            // HttpUtil.pictureBase64 and then starts
                                            // ShowPictureActivity. If no bitmap has loaded yet,
                                            // getDrawable returns null, the cast chain throws, and
                                            // the catch drops the tap.
                                            HttpUtil.pictureBase64 = HttpUtil.bitmapToBase64(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());

                                            intent = new Intent(context, ShowPictureActivity.class);
                                            activity.startActivity(intent);

                                            AlarmAndMessageActivity.this.overridePendingTransition(R.anim.rightin, R.anim.leftout);

                                        } catch (Exception er) {
                                        }

                                    }
                                });


                                //時間期間
                                TextView timeText = new TextView(context);
                                // The date cell has a fixed height of picHeight, a scaled 61, and
                                // is centred vertically in the row.
                                RelativeLayout.LayoutParams textParams2b = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textParams2b.addRule(RelativeLayout.CENTER_VERTICAL); //上下置中
                                textParams2b.leftMargin = picWidth;
                                timeText.setLayoutParams(textParams2b);
                                timeText.getLayoutParams().width = dateWidth;
                                timeText.getLayoutParams().height = picHeight;
                                timeText.setPadding(leftPadding, 0, rightPadding, 0);
                                timeText.setGravity(Gravity.CENTER);
                                timeText.setText(dateTime);
                                timeText.setTextColor(ContextCompat.getColor(context , R.color.color333333) );
                                timeText.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
                                setTextSizeRes(timeText, HttpUtil.toDevicePx(9.5));
                                uiLayout.addView(timeText);

                                //內文內容
                                TextView timeText3 = new TextView(context);
                                // The text cell is anchored at contentLeft with scaled margins of
                                // 10, so its height, and therefore the row's height, grows with
                                // the text.
                                RelativeLayout.LayoutParams textParams3b = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textParams3b.topMargin = HttpUtil.toScreenPxInt(10);
                                textParams3b.rightMargin = HttpUtil.toScreenPxInt(10);
                                textParams3b.bottomMargin = HttpUtil.toScreenPxInt(10);

                                textParams3b.leftMargin = contentLeft;
                                timeText3.setLayoutParams(textParams3b);

                                timeText3.getLayoutParams().width = contentWidth;
                                timeText3.setGravity(Gravity.LEFT);
                                timeText3.setText(text);
                                timeText3.setTextColor(ContextCompat.getColor(context , R.color.color333333));
                                timeText3.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
                                setTextSizeRes(timeText3, HttpUtil.toDevicePx(9.5));
                                uiLayout.addView(timeText3);

                                //線條1--每次新增都新增線條
                                showColor = ContextCompat.getColor(context , R.color.colorb5b5b5);

                                RelativeLayout uiSubContainer3 = new RelativeLayout(context);
                                LinearLayout.LayoutParams subParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                subParams2.leftMargin = 0;
                                uiSubContainer3.setLayoutParams(subParams2);
                                uiSubContainer3.getLayoutParams().height = lineHeight;
                                uiSubContainer3.getLayoutParams().width = width1;
                                uiSubContainer3.setBackgroundColor(showColor);
                                scrollContainer.addView(uiSubContainer3);

                                count++;

                            }
                            //尾部多增加幾個像素 避免和底線重疊
                            RelativeLayout uiSubContainer4 = new RelativeLayout(context);
                            LinearLayout.LayoutParams subParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            subParams4.leftMargin = 0;
                            uiSubContainer4.setLayoutParams(subParams4);
                            uiSubContainer4.getLayoutParams().width = HttpUtil.toDevicePxInt(4);
                            uiSubContainer4.getLayoutParams().height = HttpUtil.toDevicePxInt(4);
                            scrollContainer.addView(uiSubContainer4);

                            //加到畫面上
                            normalContainer.addView(uiScrollView);
                        }else{
                            //查無資料
                            TextView finText = new TextView(context);

                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            layoutParams2.topMargin = contentHeight + HttpUtil.toScreenPxInt(15);
                            finText.setLayoutParams(layoutParams2);
                            finText.setPadding(leftPadding, 0, rightPadding, 0);
                            finText.setGravity(Gravity.CENTER);
                            finText.setMaxLines(1);
                            finText.setText(activity.getString(R.string.activity_alarm_and_message_tv_title_no_find_data));
                            finText.setTextColor(ContextCompat.getColor(context , R.color.color333333) );
                            finText.setTypeface(ResourcesCompat.getFont(context, R.font.microsoft_jhenghei));
                            setTextSizeRes(finText, HttpUtil.toDevicePx(10.5));

                            normalContainer.addView(finText);

                        }

                        //增加分隔
                        RelativeLayout subContainer_sep = new RelativeLayout(context);
                        RelativeLayout.LayoutParams topParams_sep = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        topParams_sep.leftMargin = subWidth;
                        topParams_sep.topMargin = 0;
                        subContainer_sep.setLayoutParams(topParams_sep);
                        subContainer_sep.getLayoutParams().width =  HttpUtil.toDevicePxInt(15);
                        subContainer_sep.getLayoutParams().height = contentHeight;
                        normalContainer.addView(subContainer_sep);
                        //結束 圖層增加分隔
                    }
                } catch (Exception er) {
                    // Any exception stops the build and is logged; pages already added stay in
                    // normalContainer.
                    TextLog.logException(er, TextLog.newBuilder("gen_main1Table Exception:"), tag2);
                }
            }
        });
    }



    public int editState = 0;
    /**
     * showEditRect clears this flag when its delayed check finishes.
     */
    public int pendingEditFlag = 0;
    public String editTag = "";


    //對話區的整頁移動
    public RelativeLayout containerLayout;
    /**
     * keyboardShown tells whether containerLayout is currently translated up, and keyboardOffset
     * by how many pixels. showEditRect reads both to compute the unshifted position and to animate
     * from the old lift.
     */
    public boolean keyboardShown = false;
    public int keyboardOffset = 0;
    /**
     * Created in setupViews. Its listener is set in refreshData and cleared in onPause, and the
     * loader is released in onDestroy.
     */
    public DataLoader dataLoader;

    /**
     * Applies the size at the given index: it shows the label in the field, stores the value for
     * the build methods and refilters the current tab. position must be valid for both parallel
     * lists; the dialog passes the index of the tapped row.
     */
    public void selectSize(final int position) {
        String[] items = sizeLabels.toArray(new String[0]);

        showSizeEdit.setText(items[position]);
        selectedSize = sizeValues.get(position);
        filterByDate();
    }

    /**
     * Empty until initData's selectSize(0). The build methods parse it as the page size, so it
     * must be set before any rebuild.
     */
    public String selectedSize = "";

    @Override
    public void initData() {

        setupLeftMenu();

        sizeLabels.add("10"); sizeValues.add("10");
        sizeLabels.add("25"); sizeValues.add("25");
        sizeLabels.add("50"); sizeValues.add("50");
        sizeLabels.add("100"); sizeValues.add("100");

        for (int index = 0; index < sizeLabels.size();index++){
            sizeLabelMap.put(sizeValues.get(index),sizeLabels.get(index));
        }

        selectSize(0);

        filteredNormalPushes = new ArrayList<>();
        filteredAlarmPushes = new ArrayList<>();
        customerRepairs = new ArrayList<>();

        final Calendar c = Calendar.getInstance();
        // Only entries created within the last 32 days pass the filters; an entry from 40 days ago
        // is dropped.
        c.add(Calendar.DAY_OF_YEAR, -32);
        startDate = c.getTime();

        // pushType is set to NormalPush and then immediately replaced by showAlarmPushes, so the
        // alarm tab is the one shown first.
        pushType = "NormalPush";
        showAlarmPushes();

    }

    /**
     * Log tag used throughout the class; getTag exposes it.
     */
    public String tag2 = AlarmAndMessageActivity.class.getSimpleName();

    public int normalPageSize = 10 ; //分頁每頁幾筆
    public int normalTotal = 0; //corpus count
    public int normalRemainder = 0; //剩餘m筆==取餘數
    public int normalPageCount = 0; //總頁數
    /**
     * Zero-based page the normal tab is snapped to; only the touch listener changes it.
     */
    public int normalCurrentPage = 0;
    /**
     * -1 is the not-yet-recorded value that the touch listener checks for and resets to after each
     * UP.
     */
    public int normalDownScrollX = -1;
    /**
     * Page index derived from the recorded start scroll; UP moves one page from here or stays.
     */
    public int normalDownPage = 0;


    public int alarmPageSize = 10 ; //分頁每頁幾筆
    public int alarmTotal = 0; //corpus count
    public int alarmRemainder = 0; //剩餘m筆==取餘數
    public int alarmPageCount = 0; //總頁數
    /**
     * Alarm counterparts of the normal swipe state, with the same -1 start value for the recorded
     * scroll.
     */
    public int alarmCurrentPage = 0;
    public int alarmDownScrollX = -1;
    public int alarmDownPage = 0;

    /**
     * Names the tab that filters and rebuilds act on, either "NormalPush" or "AlarmPush". Any
     * other value, including the initial empty string, makes filterByDate and the search watcher
     * do nothing.
     */
    public String pushType = "";

    /**
     * Switches to the alarm tab: it shows the selected image on the alarm button, shows the alarm
     * views, hides the normal views and reloads. pushType is set first, so the watcher fired by
     * clearing searchEdit refilters the alarm lists.
     */
    public final void showAlarmPushes(){
        pushType = "AlarmPush";
        alarmButton.setImageDrawable(ContextCompat.getDrawable(context , R.mipmap.alarm_btn_s));
        normalButton.setImageDrawable(context.getDrawable(R.mipmap.normal_btn));
        alarmScrollView.setVisibility(View.VISIBLE);
        alarmPageLabel.setVisibility(View.VISIBLE);
        normalScrollView.setVisibility(View.GONE);
        normalPageLabel.setVisibility(View.GONE);
        searchEdit.setText("");

        // The progress indicator is shown before an AlarmRepairsLoader is started with this
        // activity.
        showProgress(true);
        new AlarmRepairsLoader(this).start();

    }


    /**
     * These static accessors return the activity's own fields rather than copies, so callers share
     * the same views, lists and selected size that the build methods use.
     */
    public static TextView getNormalPageLabel(AlarmAndMessageActivity o) {
        return o.normalPageLabel;
    }

    public static HorizontalScrollView getAlarmScrollView(AlarmAndMessageActivity o) {
        return o.alarmScrollView;
    }

    public static TextView getAlarmPageLabel(AlarmAndMessageActivity o) {
        return o.alarmPageLabel;
    }

    public static String getTag(AlarmAndMessageActivity o) {
        return o.tag2;
    }

    public static String getSelectedSize(AlarmAndMessageActivity o) {
        return o.selectedSize;
    }

    public static RelativeLayout getNormalContainer(AlarmAndMessageActivity o) {
        return o.normalContainer;
    }

    public static RelativeLayout getAlarmContainer(AlarmAndMessageActivity o) {
        return o.alarmContainer;
    }

    /**
     * Returns the live filtered list as a raw List; whatever a caller adds or clears shows up in
     * the next build.
     */
    public static List getFilteredNormalPushes(AlarmAndMessageActivity o) {
        return o.filteredNormalPushes;
    }

    public static List getFilteredAlarmPushes(AlarmAndMessageActivity o) {
        return o.filteredAlarmPushes;
    }

    public static HorizontalScrollView getNormalScrollView(AlarmAndMessageActivity o) {
        return o.normalScrollView;
    }



    @Override
    public void onClick(View view) {
        HttpUtil.logMessage(tag2,"onClick onClick onClick");

        if ( handleMenuClick(view)) {
            //do nothing
        } else
        switch (view.getId()) {
            case R.id.et_show_size:

                HttpUtil.logMessage(tag2,"et_show_size");
                try {
                    // Opens a list dialog of the size labels. The tapped index goes to selectSize,
                    // which refilters and rebuilds the current tab, and errors while building the
                    // dialog are swallowed.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("請選擇");
                    dialog.setItems(sizeLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            selectSize(item);
                            dialog.dismiss();
                            TextLog.logBuilderMessage(TextLog.newBuilder("select_size_id:"), selectedSize, tag2);
                        }
                    });
                    dialog.show();
                }catch(Exception er){

                }

                break;

            case R.id.iv_alarm_btn:
                showAlarmPushes();
                break;
            case R.id.iv_normal_btn:

                // Switches to the normal tab as the mirror image of showAlarmPushes, then starts a
                // NormalPushRecordsTask with this activity after showing progress.
                pushType = "NormalPush";
                alarmButton.setImageDrawable(ContextCompat.getDrawable(context , R.mipmap.alarm_btn));
                normalButton.setImageDrawable(context.getDrawable(R.mipmap.normal_btn_s));
                normalScrollView.setVisibility(View.VISIBLE);
                normalPageLabel.setVisibility(View.VISIBLE);
                alarmScrollView.setVisibility(View.GONE);
                alarmPageLabel.setVisibility(View.GONE);
                // As in showAlarmPushes, pushType is set before the search field is cleared, so
                // the watcher refilters the normal lists.
                searchEdit.setText("");

                showProgress(true);

                new NormalPushRecordsTask(this).start();

                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TextLog.logIntMessage("onActivityResult:",requestCode,tag2);
        if(requestCode==666){

            showAlarmPushes();

        }else{
            super.onActivityResult( requestCode,resultCode,data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dataLoader.release();
    }

    @Override
    public int getLayoutResId() { return R.layout.activity_alarmandmessage; }

    /**
     * Refills the current tab's filtered list with each raw entry created at or after startDate,
     * keeping the raw order, and then rebuilds that tab. The tab's raw list and startDate must
     * both be non-null; when pushType is empty nothing happens.
     */
    public final void filterByDate() {

        if (pushType.equals("NormalPush")) {
            filteredNormalPushes.clear();
            for (int i = 0; i < normalPushes.size(); i++) {
                // The test is >=, so an entry created exactly at startDate is kept.
                if(normalPushes.get(i).getCreateTime().getTime() >= startDate.getTime()) {
                    filteredNormalPushes.add(normalPushes.get(i));
                }
            }

            buildNormalList();
        } else if (pushType.equals("AlarmPush")) {
            filteredAlarmPushes.clear();
            for (int i = 0; i < alarmPushes.size(); i++) {
                if(alarmPushes.get(i).getCreateTime().getTime() >= startDate.getTime()) {
                    filteredAlarmPushes.add(alarmPushes.get(i));
                }
            }
            buildAlarmList();
        }
    }
}
