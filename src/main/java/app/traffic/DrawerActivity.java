/*
 * Serves as the abstract base for screens that share a slide-in left drawer menu and a layout
 * system based on design units. onCreate opens the preferences, sets HttpUtil.baseUrl, writes the
 * screen metrics into HttpUtil's static fields, inflates the subclass layout and rescales its view
 * tree, and only then calls setupViews and initData; onResume measures again and calls
 * refreshData. The placement helpers turn design coordinates into pixel sizes and margins through
 * HttpUtil's scaling calls. Subclasses combine them with setupLeftMenu, toggleLeftMenu and
 * handleMenuClick to build and drive the drawer. The dialog, progress, error-response and logout
 * helpers post their UI work to the UI thread, so worker threads can call them.
 */
package app.traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garrivik.mrtgapp.AccountManagerActivity;
import com.garrivik.mrtgapp.AlarmAndMessageActivity;
import com.garrivik.mrtgapp.BarrierManagerActivity;
import com.garrivik.mrtgapp.R;
import com.garrivik.mrtgapp.TermOfServiceActivity;
import com.garrivik.mrtgapp.TrafficManagerActivity;

import app.barrier.util.HttpUtil;
import app.util.log.TextLog;
import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * Subclasses supply the layout id and three hooks. onCreate calls setupViews before initData, and
 * refreshData runs on every resume, including the one that directly follows onCreate.
 */
public abstract class DrawerActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * Runtime simple name of the concrete subclass, used as the log tag for every message written
     * from this class.
     */
    public String tag = getClass().getSimpleName();
    public Context context;
    public Activity activity;
    public ImageView topLeftImage;
    public RelativeLayout btnLeftTop;
    public RelativeLayout leftMenuLayout;
    public RelativeLayout shadowLayout;
    public RelativeLayout menu1Layout;
    public RelativeLayout menu2Layout;
    public RelativeLayout menu3Layout;
    public RelativeLayout menu4Layout;
    public RelativeLayout menu5Layout;
    public RelativeLayout menu6Layout;
    public RelativeLayout menu7Layout;
    public JSONObject jsonObject;
    public Intent intent;
    /**
     * Refreshed in both onCreate and onResume; 0 when the platform exposes no status_bar_height
     * dimension.
     */
    public int statusBarHeight = 0;
    public String logoutMessage = "";
    public String sampleLogoutResponse = "{\"logoutStatus\":true}";
    public Boolean logoutSucceeded = false;
    /**
     * Drawer state read by toggleLeftMenu, which picks its branch from it and then flips it.
     * Callers set it to true just before toggling to force the close branch.
     */
    public Boolean menuOpen = false;
    /**
     * topOffset, contentHeight and panelHeight default to 0 and are read by setupLeftMenu, so a
     * subclass assigns them before calling it.
     */
    public int topOffset;
    public int contentHeight;
    public int panelHeight;
    public SharedPreferences preferences;
    /**
     * Non-null only between showProgress(true) and showProgress(false), which keeps at most one
     * spinner on screen.
     */
    public ProgressDialog progressDialog;
    public boolean measureOnCreate = true;
    public String emptyText = "";

    public abstract int getLayoutResId();

    public abstract void initData();

    public abstract void setupViews();

    public abstract void refreshData();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the content extend under the status bar, which is why
        // setupLeftMenu adds statusBarHeight to the top margin of the menu icon.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Base context used for preferences, fonts, colours and the intents built in
        // handleMenuClick.
        context = getBaseContext();
        activity = this;
        // The "mrtg" preferences file holds the "jwt" entry that logout clears, and it is the file
        // saveStringPref writes to.
        preferences = context.getSharedPreferences("mrtg", Context.MODE_PRIVATE);
        // Set before any subclass hook runs, so requests issued from setupViews or initData
        // already see the server URL.
        HttpUtil.baseUrl = getString(R.string.server_url);
        statusBarHeight = getStatusBarHeight();
        TextLog.logBuilderInt(TextLog.newBuilder("statusBarHeight:"), statusBarHeight, tag);
        // measureOnCreate starts true on each new instance, so a fresh activity always measures here
        // once. It is then left false, which makes onResume measure again on every resume.
        if (measureOnCreate) {
            measureOnCreate = false;
            // Fills HttpUtil's screen fields before the layout is inflated and rescaled below.
            updateScreenMetrics();
        }

        int resId = getLayoutResId();
        setContentView(resId);
        
        // The first child of the content frame is the root of the subclass layout, and that root
        // is cast to ViewGroup, so the layout's root must be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup childViewGroup = (ViewGroup) viewGroup.getChildAt(0);

        // Scaling runs before setupViews, so sizes and margins that subclasses set through the
        // helpers in setupViews are not scaled a second time.
        scaleChildViews(this, childViewGroup);
        setupViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        HttpUtil.logMessage(tag, "onResume");
        statusBarHeight = getStatusBarHeight();
        TextLog.logBuilderInt(TextLog.newBuilder("statusBarHeight:"), statusBarHeight, tag);

        if (measureOnCreate == false) {
            updateScreenMetrics();
        }

        // Runs on every resume, so a freshly created screen runs initData and then refreshData.
        refreshData();
    }

    public final void updateScreenMetrics() {
        // density is copied into HttpUtil.scaleFactor before getMetrics refills this same
        // DisplayMetrics object with the default display's values.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        HttpUtil.scaleFactor = displayMetrics.density;
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width and height are stored in physical pixels.
        HttpUtil.deviceWidth = displayMetrics.widthPixels;
        HttpUtil.deviceHeight = displayMetrics.heightPixels;
        HttpUtil.logMessage(tag, TextLog.newBuilder("screenWidth:").append(HttpUtil.deviceWidth).toString());
        HttpUtil.logMessage(tag, TextLog.newBuilder("screenHeight").append(HttpUtil.deviceHeight).toString());
    }


    @Override
    public void onDestroy() {
        // Requests a garbage collection before the platform teardown.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        HttpUtil.logMessage(tag, "onBackPressed");
        exitWithAnimation();
    }

    public void exitWithAnimation() {
        // overridePendingTransition comes after finish so that the leftin/rightout pair applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.leftin, R.anim.rightout);
    }

    /**
     * Empty here. setupLeftMenu registers this activity as the listener for the drawer views, so
     * their clicks do nothing unless a subclass overrides onClick and passes them to
     * handleMenuClick.
     */
    @Override
    public void onClick(View view) {
    }



    /**
     * Requires setupLeftMenu to have assigned shadowLayout and leftMenuLayout. The slide distance
     * is the drawer's layout width, toScreenPxInt(191) after setupLeftMenu, and both animations
     * last 500 ms.
     */
    public void toggleLeftMenu(){
        if (true == menuOpen) {
            HttpUtil.logMessage(tag, "left_menu_close");
            
            // When closing, visibility goes to GONE first, and the fade and slide are attached
            // afterwards.
            shadowLayout.setVisibility(View.GONE);
            leftMenuLayout.setVisibility(View.GONE);
            
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(500);
            shadowLayout.setAnimation(fadeOut);
            
            // Slides from its laid-out position to minus its own width, out past the left edge.
            // For a 573 px drawer it moves from 0 to -573.
            TranslateAnimation slideOut = new TranslateAnimation(0.0F, (float)(leftMenuLayout.getLayoutParams().width * -1), 0.0F, 0.0F);
            slideOut.setDuration(500L);
            // With fill-after off, the view returns to its layout position when the animation
            // ends, so the visibility set above decides the final state.
            slideOut.setFillAfter(false);
            leftMenuLayout.startAnimation(slideOut);
        } else {
            HttpUtil.logMessage(tag, "left_menu_open");
            
            leftMenuLayout.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.VISIBLE);
            
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(500);
            shadowLayout.setAnimation(fadeIn);
            
            // The opening slide starts one drawer width off-screen to the left and ends at its
            // layout position.
            TranslateAnimation slideIn = new TranslateAnimation((float)(leftMenuLayout.getLayoutParams().width * -1), 0.0F, 0.0F, 0.0F);
            slideIn.setDuration(500L);
            slideIn.setFillAfter(false);
            leftMenuLayout.startAnimation(slideIn);
        }

        // Flipped after either branch, so consecutive calls alternate between opening and closing.
        menuOpen = !menuOpen;
    }


    /**
     * Finds the drawer views by id in the current layout, so every subclass layout that calls this
     * must contain them. Sizes below are in design units passed through HttpUtil's scaling calls.
     */
    public void setupLeftMenu() {
        btnLeftTop = (RelativeLayout)this.findViewById(R.id.btn_left_top);
        // Button width is the scaled 54-unit margin area plus the 25-unit icon width, rounded to
        // whole pixels.
        btnLeftTop.getLayoutParams().width = Math.round((float) HttpUtil.scaleHorizontal(54.0) + HttpUtil.toScreenPxInt(25));
        btnLeftTop.setClickable(true);
        btnLeftTop.setOnClickListener(this);
        topLeftImage = (ImageView)this.findViewById(R.id.img_left_top);
        topLeftImage.getLayoutParams().width = HttpUtil.toScreenPxInt(25);
        topLeftImage.getLayoutParams().height = HttpUtil.toScreenPxInt(17);
        int leftMargin = Math.round((float) HttpUtil.scaleHorizontal(27.0));
        // Centres the 17-unit icon in the content bar below the status bar. For example,
        // statusBarHeight 72, contentHeight 150 and an icon height of 51 px give 72 + (150 - 51) /
        // 2 = 72 + 49 = 121 with integer division.
        int topMargin = this.statusBarHeight + (this.contentHeight - HttpUtil.toScreenPxInt(17)) / 2;
        this.setLeftMargin(this.topLeftImage, leftMargin);
        this.setTopMargin(this.topLeftImage, topMargin);
        shadowLayout = (RelativeLayout)this.findViewById(R.id.shadow_RelativeLayout);
        shadowLayout.setClickable(true);
        shadowLayout.setOnClickListener(this);
        leftMenuLayout = (RelativeLayout)this.findViewById(R.id.left_RelativeLayout);
        // The shadow spans the full device width and panelHeight and starts at topOffset, covering
        // the screen beside the drawer so a tap on it can close the drawer.
        shadowLayout.getLayoutParams().width = Math.round(HttpUtil.deviceWidth);
        shadowLayout.getLayoutParams().height = this.panelHeight;
        setTopMargin(shadowLayout, topOffset);
        setLeftMargin(shadowLayout, 0);
        // This 191-unit width also sets the slide distance used by toggleLeftMenu.
        leftMenuLayout.getLayoutParams().width = HttpUtil.toScreenPxInt(191);
        leftMenuLayout.getLayoutParams().height = this.panelHeight;
        setTopMargin(this.leftMenuLayout, topOffset);
        setLeftMargin(this.leftMenuLayout, 0);
        this.menu1Layout = (RelativeLayout)this.findViewById(R.id.menu1_RelativeLayout);
        this.menu2Layout = (RelativeLayout)this.findViewById(R.id.menu2_RelativeLayout);
        this.menu3Layout = (RelativeLayout)this.findViewById(R.id.menu3_RelativeLayout);
        this.menu4Layout = (RelativeLayout)this.findViewById(R.id.menu4_RelativeLayout);
        this.menu5Layout = (RelativeLayout)this.findViewById(R.id.menu5_RelativeLayout);
        this.menu6Layout = (RelativeLayout)this.findViewById(R.id.menu6_RelativeLayout);
        this.menu7Layout = (RelativeLayout)this.findViewById(R.id.menu7_RelativeLayout);
        ImageView img1 = (ImageView)this.findViewById(R.id.menu1_img);
        ImageView img2 = (ImageView)this.findViewById(R.id.menu2_img);
        ImageView img3 = (ImageView)this.findViewById(R.id.menu3_img);
        ImageView img4 = (ImageView)this.findViewById(R.id.menu4_img);
        ImageView img5 = (ImageView)this.findViewById(R.id.menu5_img);
        ImageView img6 = (ImageView)this.findViewById(R.id.menu6_img);
        ImageView img7 = (ImageView)this.findViewById(R.id.menu7_img);
        TextView text1 = (TextView)this.findViewById(R.id.menu1_text);
        TextView text2 = (TextView)this.findViewById(R.id.menu2_text);
        TextView text3 = (TextView)this.findViewById(R.id.menu3_text);
        TextView text4 = (TextView)this.findViewById(R.id.menu4_text);
        TextView text5 = (TextView)this.findViewById(R.id.menu5_text);
        TextView text6 = (TextView)this.findViewById(R.id.menu6_text);
        TextView text7 = (TextView)this.findViewById(R.id.menu7_text);
        ImageView line1 = (ImageView)this.findViewById(R.id.menu1_line);
        ImageView line2 = (ImageView)this.findViewById(R.id.menu2_line);
        ImageView line3 = (ImageView)this.findViewById(R.id.menu3_line);
        ImageView line4 = (ImageView)this.findViewById(R.id.menu4_line);
        ImageView line5 = (ImageView)this.findViewById(R.id.menu5_line);
        ImageView line6 = (ImageView)this.findViewById(R.id.menu6_line);
        ImageView line7 = (ImageView)this.findViewById(R.id.menu7_line);
        TextView versionText = (TextView)this.findViewById(R.id.menu_version);
        // Seven rows, each 191 by 70 units, are stacked from y = 0 in steps of 70 down to y = 420,
        // so the block ends at 490.
        double menuWidth = 191.0D;
        double menuHeight = 70.0D;
        double menu_x1 = 0.0D;
        double menu_y1 = 0.0D;
        double menu_x2 = 0.0D;
        double menu_y2 = 70.0D;
        double menu_x3 = 0.0D;
        double menu_y3 = 140.0D;
        double menu_x4 = 0.0D;
        double menu_y4 = 210.0D;
        double menu_x5 = 0.0D;
        double menu_y5 = 280.0D;
        double menu_x6 = 0.0D;
        double menu_y6 = 350.0D;
        double menu_x7 = 0.0D;
        double menu_y7 = 420.0D;
        this.sizeAndCenterView4(this.menu1Layout, menu_x1, menu_y1, menuWidth, menuHeight);
        this.sizeAndCenterView4(this.menu2Layout, menu_x2, menu_y2, menuWidth, menuHeight);
        this.sizeAndCenterView4(this.menu3Layout, menu_x3, menu_y3, menuWidth, menuHeight);
        this.sizeAndCenterView4(this.menu4Layout, menu_x4, menu_y4, menuWidth, menuHeight);
        this.sizeAndCenterView4(this.menu5Layout, menu_x5, menu_y5, menuWidth, menuHeight);
        this.sizeAndCenterView4(this.menu6Layout, menu_x6, menu_y6, menuWidth, menuHeight);
        this.sizeAndCenterView4(this.menu7Layout, menu_x7, menu_y7, menuWidth, menuHeight);
        this.menu1Layout.setClickable(true);
        this.menu1Layout.setOnClickListener(this);
        this.menu2Layout.setClickable(true);
        this.menu2Layout.setOnClickListener(this);
        this.menu3Layout.setClickable(true);
        this.menu3Layout.setOnClickListener(this);
        this.menu4Layout.setClickable(true);
        this.menu4Layout.setOnClickListener(this);
        this.menu5Layout.setClickable(true);
        this.menu5Layout.setOnClickListener(this);
        this.menu6Layout.setClickable(true);
        this.menu6Layout.setOnClickListener(this);
        this.menu7Layout.setClickable(true);
        this.menu7Layout.setOnClickListener(this);
        // Icons are 26 units wide. Rows one to five use height 27, while row six uses 24 and row
        // seven uses 26.
        double img_width = 26.0D;
        double img_height1 = 27.0D;
        double img_height2 = 24.0D;
        double img_height3 = 26.0D;
        this.setViewSize(img1, img_width, img_height1);
        this.setViewSize(img2, img_width, img_height1);
        this.setViewSize(img3, img_width, img_height1);
        this.setViewSize(img4, img_width, img_height1);
        this.setViewSize(img5, img_width, img_height1);
        this.setViewSize(img6, img_width, img_height2);
        this.setViewSize(img7, img_width, img_height3);
        // Icon left margins go through toDevicePxInt, while the icon top margins below go through
        // toScreenPxInt.
        int img_margin_left = HttpUtil.toDevicePxInt(12);
        setLeftMargin(img1, img_margin_left);
        setLeftMargin(img2, img_margin_left);
        setLeftMargin(img3, img_margin_left);
        setLeftMargin(img4, img_margin_left);
        setLeftMargin(img5, img_margin_left);
        setLeftMargin(img6, img_margin_left);
        setLeftMargin(img7, img_margin_left);
        // Half of a scaled height with integer division. If toScreenPxInt(43) were 129, the margin
        // would be 64.
        int img_margin_top1 = HttpUtil.toScreenPxInt(43) / 2;
        int img_margin_top6 = HttpUtil.toScreenPxInt(46) / 2;
        int img_margin_top7 = HttpUtil.toScreenPxInt(44) / 2;
        setTopMargin(img1, img_margin_top1);
        setTopMargin(img2, img_margin_top1);
        setTopMargin(img3, img_margin_top1);
        setTopMargin(img4, img_margin_top1);
        setTopMargin(img5, img_margin_top1);
        setTopMargin(img6, img_margin_top6);
        setTopMargin(img7, img_margin_top7);
        // Each label starts 48 units in, is 150 wide and fills the 70-unit row height.
        double text_x = 48.0D;
        double text_y = 0.0D;
        double text_width = 150.0D;
        double text_height = 70.0D;
        this.placeViewTopLeft(text1, text_x, text_y, text_width, text_height);
        this.placeViewTopLeft(text2, text_x, text_y, text_width, text_height);
        this.placeViewTopLeft(text3, text_x, text_y, text_width, text_height);
        this.placeViewTopLeft(text4, text_x, text_y, text_width, text_height);
        this.placeViewTopLeft(text5, text_x, text_y, text_width, text_height);
        this.placeViewTopLeft(text6, text_x, text_y, text_width, text_height);
        this.placeViewTopLeft(text7, text_x, text_y, text_width, text_height);
        int text_font_size = 18;
        this.applyTextStyle(text1, R.font.microsoft_jhenghei_bold, text_font_size);
        this.applyTextStyle(text2, R.font.microsoft_jhenghei_bold, text_font_size);
        this.applyTextStyle(text3, R.font.microsoft_jhenghei_bold, text_font_size);
        this.applyTextStyle(text4, R.font.microsoft_jhenghei_bold, text_font_size);
        this.applyTextStyle(text5, R.font.microsoft_jhenghei_bold, text_font_size);
        this.applyTextStyle(text6, R.font.microsoft_jhenghei_bold, text_font_size);
        this.applyTextStyle(text7, R.font.microsoft_jhenghei_bold, text_font_size);
        double vx = 48.0D;
        // y = 490 places the version label directly below the seventh row.
        double vy = 490.0D;
        this.placeViewTopLeft(versionText, vx, vy, text_width, text_height);
        this.applyTextStyle(versionText, R.font.microsoft_jhenghei_bold, text_font_size);

        try {
            // The version name is appended to the menu_version string. If the package lookup
            // fails, the label keeps its layout text and the trace is printed.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionText.setText(this.getString(R.string.menu_version) + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Separators are 174 by 1 units at x = 8, one at the bottom edge of each 70-unit row from
        // 70 to 490.
        int line_width = 174;
        int line_height = 1;
        this.placeViewTopLeft(line1, 8, 70, line_width, line_height);
        this.placeViewTopLeft(line2, 8, 140, line_width, line_height);
        this.placeViewTopLeft(line3, 8, 210, line_width, line_height);
        this.placeViewTopLeft(line4, 8, 280, line_width, line_height);
        this.placeViewTopLeft(line5, 8, 350, line_width, line_height);
        this.placeViewTopLeft(line6, 8, 420, line_width, line_height);
        this.placeViewTopLeft(line7, 8, 490, line_width, line_height);
    }
    

    /**
     * message must be non-null, since equalsIgnoreCase is called on it. An empty message shows
     * nothing. The dialog is posted to the UI thread so worker threads can call this.
     */
    public void showErrorDialog(final Context context, final String message) {
        if (!message.equalsIgnoreCase("")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog has an empty title, so only the message and the single button
                    // show.
                    builder.setTitle("");

                    try {
                        builder.setMessage(message);
                        builder.setPositiveButton(getString(R.string.btn_y), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        TextLog.logException(e, TextLog.newBuilder("show_error_dialog Exception:"), tag);
                    }

                }
            });
        }
    }

    /**
     * Runs action on the UI thread and returns once it has run, so that a worker thread reads the
     * error text that action sets.
     */
    public void runOnUiThreadAndWait(Runnable action) {
        // The FutureTask wraps action with a null result. On the UI thread, runOnUiThread runs it
        // at once; from any other thread it is posted.
        FutureTask<Void> task = new FutureTask<>(action, null);
        runOnUiThread(task);
        try {
            // Blocks until the action has run. If the action throws, the failure arrives here as
            // an ExecutionException and is logged, not rethrown.
            task.get();
        } catch (Exception e) {
            TextLog.logException(e, TextLog.newBuilder("runOnUiThreadAndWait Exception:"), tag);
        }
    }

    public void showProgress(final boolean show) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A second showProgress(true) while a dialog exists does nothing, and
                // showProgress(false) with no dialog does nothing.
                if (show) {
                    if (progressDialog == null ) {
                        try {
                            // The title and message are null, then the content is replaced by a
                            // bare ProgressBar on a transparent window, so only the spinner shows.
                            progressDialog = ProgressDialog.show(activity, null, null);
                            ProgressBar pb = new ProgressBar(activity);
                            progressDialog.setContentView(pb);
                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the URL maps to 401 in HttpUtil.responseCodes and the JSON has a
     * non-empty "message". In that case the logout dialog is queued. Any other status, a null JSON
     * or a JSON read error returns false.
     */
    public boolean handleErrorResponse(String url, JSONObject responseJson) {
        // The status is looked up by URL in HttpUtil.responseCodes, and a URL with no entry falls
        // straight through to false.
        if (HttpUtil.responseCodes.get(url) != null &&
                HttpUtil.responseCodes.get(url).intValue() == 401 && responseJson != null) {
            try {
                if (responseJson.has("message") && !responseJson.getString("message").equalsIgnoreCase("")) {
                    // The message is read again after the check, and this final copy is captured
                    // by the runnable.
                    final String message = responseJson.getString("message");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // LogoutDialogRunnable receives this activity, the activity field and
                            // the server message.
                            DrawerActivity.this.runOnUiThread(new LogoutDialogRunnable(DrawerActivity.this, activity, message));
                        }
                    });
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Posted to the UI thread so a worker thread can call it. The token is overwritten with an
     * empty string rather than removed, and only this activity is finished.
     */
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putString("jwt", "").apply();
                // Sets the shared HttpUtil.logoutFlag field to "Y".
                HttpUtil.logoutFlag = "Y";
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightout);
            }
        });
    }

    public void saveStringPref(String key, String value) {
        // apply() writes to the "mrtg" file asynchronously and returns at once.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * size is in design units. It is turned into raw screen pixels, then into sp by pixelsToSp,
     * because TextView.setTextSize(float) reads its argument as sp.
     */
    public void applyEditTextStyle(EditText view, int fontRes, double size) {
        view.setTypeface(ResourcesCompat.getFont(this.context, fontRes));
        double px = HttpUtil.toScreenPxRaw(size);
        view.setTextSize(HttpUtil.pixelsToSp(this.context, (float)px));
    }

    /**
     * Same conversion as applyEditTextStyle, for any TextView.
     */
    public void applyTextStyle(TextView view, int fontRes, double size) {
        view.setTypeface(ResourcesCompat.getFont(this.context, fontRes));
        double px = HttpUtil.toScreenPxRaw(size);
        view.setTextSize(HttpUtil.pixelsToSp(this.context, (float)px));
    }

    /**
     * size skips the design-unit scaling and goes straight to pixelsToSpRounded.
     */
    public void setTextSizeRes(TextView view, int size) {
        view.setTextSize(HttpUtil.pixelsToSpRounded(this.context, size));
    }

    /**
     * Lines up view1's right edge with view2's right edge, moved left by the scaled offset:
     * leftMargin = view2.leftMargin + w2 - w1 - offset. With 100, 300, 80 and an offset of 20 px
     * this gives 300. Both widths must be explicit pixel sizes, because MATCH_PARENT and
     * WRAP_CONTENT are negative constants that would enter the sum.
     */
    public void alignLeftOf(View view1, View view2, double offset) {
        ViewGroup.MarginLayoutParams baseParams = (ViewGroup.MarginLayoutParams)view2.getLayoutParams();
        int width1 = view1.getLayoutParams().width;
        int width2 = view2.getLayoutParams().width;
        int leftPadding = baseParams.leftMargin;
        int leftMargin = leftPadding + width2 - width1 - HttpUtil.toScreenPx(offset);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view1.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        view1.setLayoutParams(layoutParams);
    }

    public void setRoundedBackground(View view, double value, int colorRes) {
        float radius = HttpUtil.toScreenPx(value);
        // GradientDrawable takes eight values, an x and y radius for each of the four corners, so
        // every corner gets the same scaled radius.
        float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(this.context, colorRes));
        gradientDrawable.setCornerRadii(radii);
        view.setBackground(gradientDrawable);
    }

    public void setViewSize(View view, double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        // The clamp keeps a tiny or zero design size from becoming 0 or a negative value, which
        // layout params read as MATCH_PARENT or WRAP_CONTENT.
        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        // Params are edited in place with no setLayoutParams call, so the new size relies on a
        // layout pass that is still to come, as during setupViews.
        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;
    }

    /**
     * The view is sized by toScreenPx and placed at the scaled (x, y), then centred inside a box
     * of the same design size scaled per axis.
     */
    public void sizeAndCenterView4(View view, double x, double y, double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        float scaledX = (float) HttpUtil.scaleHorizontal(x);
        // Half the gap between the horizontally scaled box and the view's raw pixel width centres
        // it. If scaleHorizontal(191) were 200 and toScreenPxRaw(191) were 180, the offset would
        // be 10 px plus the scaled x.
        float offsetX = (float) (HttpUtil.scaleHorizontal(width) - (float) HttpUtil.toScreenPxRaw(width));
        int leftMargin = Math.round(offsetX / 2.0f + scaledX);

        float scaledY = (float) HttpUtil.scaleVertical(y);
        float offsetY = (float) (HttpUtil.scaleVertical(height) - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(offsetY / 2.0f + scaledY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    /**
     * Height is scaled by the ratio deviceHeight / baseHeight rather than through toScreenPx.
     */
    public void sizeAndCenterView5(View view, double baseX, double offsetAdd, double y,
                                   double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = Math.round((float) height * (HttpUtil.deviceHeight / HttpUtil.baseHeight));

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        float scaledBaseX = (float) HttpUtil.scaleHorizontal(baseX);
        // The view is centred horizontally within a span of offsetAdd design units starting at
        // baseX. The top margin is the scaled y with no vertical centring.
        float extraOffsetX = (float) (HttpUtil.scaleHorizontal(offsetAdd) - (float) HttpUtil.toScreenPxRaw(width));
        int leftMargin = Math.round(extraOffsetX / 2.0f + scaledBaseX);

        float scaledY = (float) HttpUtil.scaleVertical(y);
        int topMargin = Math.round(scaledY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    /**
     * baseX, baseY, offsetAdd and offsetY are used as given pixel values with no scaling. The
     * view's raw size is centred inside an offsetAdd by offsetY box at (baseX, baseY).
     */
    public void sizeAndCenterView6(View view, double baseX, double offsetAdd, double baseY,
                                   double offsetY, double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        float widthDiff = (float) (offsetAdd - (float) HttpUtil.toScreenPxRaw(width));
        // For example, offsetAdd 300, a raw width of 100 and baseX 20 give 20 + (300 - 100) / 2 =
        // 120.
        int leftMargin = Math.round(widthDiff / 2.0f + (float) baseX);

        float heightDiff = (float) (offsetY - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(heightDiff / 2.0f + (float) baseY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    /**
     * The left edge sits exactly at the scaled x with no horizontal centring. Vertically, the view
     * is centred within its own height scaled by scaleVertical.
     */
    public void placeViewTopLeft(View view, double x, double y, double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        int leftMargin = Math.round((float) HttpUtil.scaleHorizontal(x));

        float scaledY = (float) HttpUtil.scaleVertical(y);
        float heightDiff = (float) (HttpUtil.scaleVertical(height) - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(heightDiff / 2.0f + scaledY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    public void placeViewTopLeftCentered(View view, double x, double spanWidth, double y,
                                         double width, double height) {
        // x and spanWidth go through toScreenPx, not scaleHorizontal.
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        float scaledX = HttpUtil.toScreenPx(x);
        float centeringOffset = (float) HttpUtil.toScreenPx(spanWidth) - HttpUtil.toScreenPx(width);
        // With a factor of 3, spanWidth 100 gives 300, width 40 gives 120 and x 10 gives 30, so
        // the margin is 30 + (300 - 120) / 2 = 120.
        int leftMargin = Math.round(centeringOffset / 2.0f + scaledX);

        float scaledY = (float) HttpUtil.scaleVertical(y);
        float heightDiff = (float) (HttpUtil.scaleVertical(height) - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(heightDiff / 2.0f + scaledY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    /**
     * The full width difference is added, not half, so the view's right edge meets the right edge
     * of the scaled box. Vertical placement is centred, as in placeViewTopLeft.
     */
    public void placeViewRight(View view, double x, double y, double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        float scaledX = (float) HttpUtil.scaleHorizontal(x);
        float widthDiff = (float) (HttpUtil.scaleHorizontal(width) - (float) HttpUtil.toScreenPxRaw(width));
        int leftMargin = Math.round(scaledX + widthDiff);

        float scaledY = (float) HttpUtil.scaleVertical(y);
        float heightDiff = (float) (HttpUtil.scaleVertical(height) - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(heightDiff / 2.0f + scaledY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    /**
     * The horizontal offset is half the width difference, which centres the view. Vertically, it
     * is centred in a box parentHeight units tall starting at baseY.
     */
    public void placeViewRightCentered(View view, double baseX, double baseY, double parentHeight,
                                       double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        float scaledBaseX = (float) HttpUtil.scaleHorizontal(baseX);
        float widthDiff = (float) (HttpUtil.scaleHorizontal(width) - (float) HttpUtil.toScreenPxRaw(width));
        int leftMargin = Math.round(widthDiff / 2.0f + scaledBaseX);

        float scaledBaseY = (float) HttpUtil.scaleVertical(baseY);
        float heightDiff = (float) (HttpUtil.scaleVertical(parentHeight) - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(heightDiff / 2.0f + scaledBaseY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    public void placeViewBottom(View view, double x, double y, double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        // x goes through toScreenPx instead of scaleHorizontal before rounding. Vertical placement
        // matches placeViewTopLeft.
        int leftMargin = Math.round((float) HttpUtil.toScreenPx(x));

        float scaledY = (float) HttpUtil.scaleVertical(y);
        float heightDiff = (float) (HttpUtil.scaleVertical(height) - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(heightDiff / 2.0f + scaledY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    /**
     * Same as placeViewTopLeft, except the vertical centring uses a box parentHeight units tall
     * instead of the view's own height.
     */
    public void placeViewBottomCentered(View view, double x, double y, double parentHeight,
                                        double width, double height) {
        int widthPx = HttpUtil.toScreenPx(width);
        int heightPx = HttpUtil.toScreenPx(height);

        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        view.getLayoutParams().width = widthPx;
        view.getLayoutParams().height = heightPx;

        int leftMargin = Math.round((float) HttpUtil.scaleHorizontal(x));

        float scaledY = (float) HttpUtil.scaleVertical(y);
        float heightDiff = (float) (HttpUtil.scaleVertical(parentHeight) - (float) HttpUtil.toScreenPxRaw(height));
        int topMargin = Math.round(heightDiff / 2.0f + scaledY);

        setLeftMargin(view, leftMargin);
        setTopMargin(view, topMargin);
    }

    /**
     * Each margin setter casts to MarginLayoutParams, so the view's parent must supply margin
     * params, or a ClassCastException follows. setLayoutParams then asks for a new layout.
     */
    public void setLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        layoutParams.leftMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void setRightMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        layoutParams.rightMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void setTopMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        layoutParams.topMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void setBottomMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }
    
    public String formatDate(Calendar calendar, String format) {
        // Locale.TAIWAN controls locale-dependent parts of the caller's pattern, such as month and
        // weekday names.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.TAIWAN);
        Date date = calendar.getTime();
        return sdf.format(date);
    }


    public String getTodayDate() {
        Date now = new Date();
        // Uses the default locale and gives a zero-padded year, month and day separated by
        // slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(now);
    }

    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension by name and returns 0 when the
        // identifier is not found.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }



    /**
     * Walks the tree depth-first, scaling each child's params before descending into it. Only
     * positive sizes and margins are changed, so MATCH_PARENT, WRAP_CONTENT and 0 keep their
     * meaning, while right and bottom margins are left alone. Every child with params must use
     * MarginLayoutParams.
     */
    public void scaleChildViews(Context context, ViewGroup group) {
        for(int index = 0; index < group.getChildCount(); ++index) {
            View child = group.getChildAt(index);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
            if (layoutParams != null) {
                // Width goes through toDevicePxInt and height through scaleVerticalInt. Both are
                // computed up front even when the branch below leaves one unchanged.
                int scaledWidth = HttpUtil.toDevicePxInt(layoutParams.width);
                int scaledHeight = HttpUtil.scaleVerticalInt(layoutParams.height);
                if (!(child instanceof ImageView) && !(child instanceof RelativeLayout)) {
                    if (layoutParams.width > 0) {
                        layoutParams.width = scaledWidth;
                    }

                    if (layoutParams.height > 0) {
                        layoutParams.height = scaledHeight;
                    }
                } else {
                    if (layoutParams.width > 0 && layoutParams.height > 0) {
                        // square images and layouts stay square
                        if (layoutParams.width == layoutParams.height) {
                            // A square keeps the smaller of the two scaled sides. For example,
                            // 50x50 scaled to 75 wide and 60 high becomes 60x60.
                            if (scaledWidth > scaledHeight) {
                                scaledWidth = scaledHeight;
                            }

                            layoutParams.width = scaledWidth;
                            layoutParams.height = scaledWidth;
                        } else {
                            layoutParams.width = scaledWidth;
                            layoutParams.height = scaledHeight;
                        }
                    } else {
                        if (layoutParams.width > 0) {
                            layoutParams.width = scaledWidth;
                        }

                        if (layoutParams.height > 0) {
                            layoutParams.height = scaledHeight;
                        }
                    }
                }

                if (layoutParams.leftMargin > 0) {
                    layoutParams.leftMargin = HttpUtil.toDevicePxInt(layoutParams.leftMargin);
                }

                if (layoutParams.topMargin > 0) {

                    // 24 is subtracted before vertical scaling, so a top margin of 124 is scaled
                    // as 100, and a margin from 1 to 23 is scaled as a negative value.
                    layoutParams.topMargin = HttpUtil.scaleVerticalInt(layoutParams.topMargin - 24);
                }

                child.setLayoutParams(layoutParams);
            }

            if (child instanceof ViewGroup) {
                // Recursion covers every nested ViewGroup, so the whole layout under the root is
                // rescaled once in onCreate.
                this.scaleChildViews(context, (ViewGroup)child);
            }
        }

    }

    // Returns true when the click belongs to the drawer menu and was handled here.
    public Boolean handleMenuClick(View view) {
        // The returned Boolean tells the caller whether the view was a drawer control. Unknown ids
        // return false so the subclass can handle them.
        Intent menuIntent;
        switch (view.getId()) {
            case R.id.btn_left_top:
                HttpUtil.logMessage(tag, "btn_left_top");
                toggleLeftMenu();
                return true;
            case R.id.menu1_RelativeLayout:
                HttpUtil.logMessage(tag, "menu1_RelativeLayout");
                // Menu row 1 only finishes this screen with the exit animation, revealing whatever
                // activity lies beneath.
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightout);
                return true;
            case R.id.menu2_RelativeLayout:
                HttpUtil.logMessage(tag, "menu2_RelativeLayout");
                // Setting menuOpen to true forces toggleLeftMenu into its closing branch before
                // navigation, whatever the previous state was.
                menuOpen = true;
                toggleLeftMenu();
                menuIntent = new Intent(context, TermOfServiceActivity.class);
                break;
            case R.id.menu3_RelativeLayout:
                HttpUtil.logMessage(tag, "menu3_RelativeLayout");
                menuOpen = true;
                toggleLeftMenu();
                menuIntent = new Intent(context, AccountManagerActivity.class);
                break;
            case R.id.menu4_RelativeLayout:
                HttpUtil.logMessage(tag, "menu4_RelativeLayout");
                menuOpen = true;
                toggleLeftMenu();
                menuIntent = new Intent(context, TrafficManagerActivity.class);
                break;
            case R.id.menu5_RelativeLayout:
                HttpUtil.logMessage(tag, "menu5_RelativeLayout");
                menuOpen = true;
                toggleLeftMenu();
                menuIntent = new Intent(context, BarrierManagerActivity.class);
                break;
            case R.id.menu6_RelativeLayout:
                HttpUtil.logMessage(tag, "menu6_RelativeLayout");
                menuOpen = true;
                toggleLeftMenu();
                menuIntent = new Intent(context, AlarmAndMessageActivity.class);
                break;
            case R.id.menu7_RelativeLayout: {
                HttpUtil.logMessage(tag, "menu7_RelativeLayout");
                // The logout row asks for confirmation first. Yes shows the spinner and starts a
                // LogoutTask built with this activity, and No just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.logout_confirm));
                builder.setPositiveButton(getString(R.string.logout_y), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DrawerActivity.this.showProgress(true);
                        new LogoutTask(DrawerActivity.this).start();
                    }
                });
                builder.setNegativeButton(getString(R.string.logout_n), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            }
            case R.id.shadow_RelativeLayout:
                // A tap on the shadow closes the drawer, logging the same label as the top-left
                // button.
                HttpUtil.logMessage(tag, "btn_left_top");
                menuOpen = true;
                toggleLeftMenu();
                return true;
            default:
                return false;
        }
        // Rows two to six reach this point. The intent field keeps the last started intent, which
        // then opens without animation while this screen finishes so the target replaces it.
        intent = menuIntent;
        activity.startActivity(menuIntent);
        overridePendingTransition(0, 0);
        finish();
        return true;
    }


}
