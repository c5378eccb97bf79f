/*
 * Holds app-wide static state and helpers: session tokens, server paths, timeouts and layout
 * sizes, plus JSON POST and GET calls, bitmap/base64 conversion, pixel scaling and logging.
 * postJson and httpGet choose an Authorization token by URL, read the error or the normal stream
 * by status, and store each status in responseCodes. postJson also counts its failures in
 * errorCount. The scaling helpers compare deviceWidth and deviceHeight with a 360 by 640 base, so
 * those two fields must be set before any scaling call. logMessage always writes to logcat, and
 * writes to a daily file under appDir only while debugEnabled is true.
 */
package app.barrier.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpUtil{

    public static String basicPrefix = "Basic ";
    /**
     * Sent as the whole Authorization value when postJson picks the bearer branch; an empty string
     * means no header at all, so any scheme word must already be inside the string.
     */
    public static String bearerToken = "";
    public static String bearerPrefix = "Bearer ";
    /**
     * Used by httpGet for every request and by postJson for every URL not picked for bearerToken;
     * empty means no Authorization header is sent.
     */
    public static String basicToken = "";
    public static float scaleFactor;
    /**
     * Folder for the daily debug log that logMessage writes; it is created on the first write if
     * it does not exist.
     */
    public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MRTG/";
    public static String savedText;
    public static boolean debugEnabled;
    /**
     * The response code of each request, keyed by its full URL; written from worker threads.
     */
    public static Map<String, Integer> responseCodes = new ConcurrentHashMap<>();
    /**
     * Reference layout size that the scaling helpers divide against deviceWidth and deviceHeight.
     */
    public static int baseWidth = 360;
    public static int baseHeight = 640;
    /**
     * While these stay 0, the ratio in toScreenPx and its variants is infinite and they return 0;
     * toDevicePx and the scale helpers also return 0.
     */
    public static float deviceWidth;
    public static float deviceHeight;
    /**
     * Connect and read timeout in milliseconds for every request, except POSTs whose URL contains
     * "register" after its first character, which use registerTimeout.
     */
    public static int timeout = 30000;
    public static int registerTimeout = 60000;
    /**
     * Raised by one for each exception postJson catches; nothing in this class resets it, and
     * httpGet leaves it unchanged.
     */
    public static int errorCount;
    /**
     * postJson sends bearerToken only when the URL contains this marker and not basicUrlMarker;
     * every other URL gets basicToken.
     */
    public static String bearerUrlMarker = "api/login";
    public static String basicUrlMarker = "api/checkLogin";
    /**
     * Names the debug log file by day, so each calendar day starts a new file with its own device
     * header.
     */
    public static DateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static DateFormat logTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
    /**
     * Server root, set from R.string.server_url when a screen starts.
     */
    public static String baseUrl = "";
    public static String captchaPath = "api/captcha";
    public static String logoutPath = "api/logout";
    public static String findLoginPath = "api/account";
    public static String changeEmailUrl = "api/account/email";
    public static String changePasswordUrl = "api/account/password";
    public static String forgetPasswordPath = "api/account/forgetPassword";
    public static String customerContractViewsPath = "api/customerContractViews";
    public static String searchPath = "api/contractPorts/";
    public static String searchSuffix = "/search";
    public static String contractPath = "api/contracts/";
    public static String historyChartsPath = "api/historyTrafficCharts/";
    public static String currentRecordsPath = "api/currentTrafficRecords/";
    public static String customerRepairPath = "api/customerRepairs";
    public static String alarmPushPath = "api/alarmPushRecords";
    public static String normalPushRecordsUrl = "api/normalPushRecords";
    /**
     * Switches the loaders to the sample JSON that their activities hold.
     */
    public static boolean useSampleData = false;
    /**
     * Switches the chart images to the test image made of the parts below.
     */
    public static boolean useTestImage = false;
    public static String testImageHost = "";
    public static String sessionKey = "";
    public static String testImagePath = "";
    public static String testImageName = "";
    /**
     * The picture that ShowPictureActivity shows, as base64.
     */
    public static String pictureBase64 = "";
    public static String fromNotification = "";
    public static String logoutFlag = "";
    public static int iconCloseWidth;
    public static int iconCloseMargin;

    /**
     * Converts pixels to sp using device scaled density.
     * @param context The context
     * @param px pixels value
     * @return float sp value
     */
    public static float pixelsToSp(Context context, float px) {
        // Example: a scaled density of 3.0 turns 42 px into 14.0 sp; the result is not rounded,
        // unlike pixelsToSpRounded.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    // divides by the larger of the width and height ratios of base size to device size
    public static int toScreenPx(double px) {
        // Example: on a 720 by 1600 device the ratios are 0.5 and 0.4; dividing by the larger,
        // 0.5, maps 36 to 72, so the element fits the tighter dimension.
        float widthRatio = baseWidth / deviceWidth;
        float heightRatio = baseHeight / deviceHeight;
        return Math.round(((float)px) / (widthRatio > heightRatio ? widthRatio : heightRatio));
    }

    /**
     * Same result as toScreenPx, but for an int input; the division still runs in float before
     * rounding.
     */
    public static int toScreenPxInt(int px) {
        float widthRatio = baseWidth / deviceWidth;
        float heightRatio = baseHeight / deviceHeight;
        return Math.round(px / (widthRatio > heightRatio ? widthRatio : heightRatio));
    }

    /**
     * Returns null for null or empty input, for bytes that BitmapFactory cannot decode, and when
     * decoding runs out of memory.
     */
    public static Bitmap decodeBase64Bitmap(String base64str) {
        Bitmap bmp = null;

        if ((base64str != null) && !base64str.isEmpty()) {

            // With no comma, indexOf gives -1, so the substring starts at 0 and the whole string
            // is decoded; a data URI prefix ending in a comma is dropped.
            base64str = base64str.substring(base64str.indexOf(",") + 1); //첫 번째 콤마 이후 값

            byte[] decodeByte = Base64.decode(base64str, Base64.DEFAULT);

            try {
                // decodeByteArray returns null, rather than throwing, when the bytes are not an
                // image.
                bmp = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                logMessage("GlobalClass", "Out of memory error catched");
            }
        }
        return bmp;
    }

    /**
     * Encodes the bitmap as JPEG at quality 90, so any transparency is lost; a null bitmap gives
     * null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            String encodedImage = null;

            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);

                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();

                byte[] byteArray = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            }
            finally{
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

            // Base64.DEFAULT breaks its output into lines, so the newlines are removed to give a
            // single-line string.
            return encodedImage.replaceAll("\n", "");

        }else{
            return null;
        }
    }

    /**
     * Example: with deviceHeight 1600, the factor is 1600/640 = 2.5, so 100 becomes 250.0.
     */
    public static double scaleVertical(double y){
        return deviceHeight / baseHeight * y;
    }

    public static double scaleHorizontal(double x){
        return deviceWidth / baseWidth * x;
    }

    public static int scaleVerticalInt(int y){
        return Math.round(deviceHeight / baseHeight * y);
    }

    /**
     * Scales by width alone: on a 720-wide device, 36 becomes 72 whatever the height.
     */
    public static int toDevicePx(double px){

        return Math.round(((float)px) * (deviceWidth / baseWidth));
    }
    public static int toDevicePxInt(int px){
        return Math.round(px * (deviceWidth / baseWidth));
    }

    /**
     * Same ratio choice as toScreenPx, but the result is returned unrounded as a double.
     */
    public static double toScreenPxRaw(double px){
        float widthRatio = baseWidth / deviceWidth;
        float heightRatio = baseHeight / deviceHeight;
        return px / (widthRatio > heightRatio ? widthRatio : heightRatio);
    }

    /**
     * Posts jsonParam as application/json and returns the response lines joined without line
     * breaks. It returns "" when the request fails before any body is read. The status is stored
     * in responseCodes only when the request completes.
     */
    public static String postJson(String targetURL, JSONObject jsonParam){

        String respStr = "";

        // Any URL containing "https:" takes the HttpsURLConnection branch; every other URL takes
        // the plain branch below, which works the same apart from its extra log line.
        if(targetURL.contains("https:")){
            logMessage("excutePostJson", "https");

            try {
                URL objURL = new URL(targetURL);
                HttpsURLConnection con = (HttpsURLConnection)objURL.openConnection();

                con.setDoOutput(true);
                con.setRequestMethod("POST");

                String auth = "";

                // Example: baseUrl + "api/login" has the bearer marker and not the basic one, so
                // bearerToken is used; baseUrl + "api/account" has neither, so basicToken is used.
                // A marker found only at index 0 does not count.
                if((targetURL.indexOf(basicUrlMarker)>0) || !(targetURL.indexOf(bearerUrlMarker)>0)){
                    auth = basicToken;
                }else{
                    auth = bearerToken;
                }

                if( !auth.equalsIgnoreCase("") ){
                    con.setRequestProperty("Authorization", auth );
                    logMessage("excutePostJson", "Authorization:***");
                }

                // Registration requests get the longer registerTimeout for both connecting and
                // reading.
                if(targetURL.indexOf("register")>0){
                    con.setReadTimeout(registerTimeout);
                    con.setConnectTimeout(registerTimeout);
                }else{
                    con.setReadTimeout(timeout);
                    con.setConnectTimeout(timeout);
                }

                String requestJson = jsonParam.toString();

                con.setRequestProperty("Content-Type", "application/json");
                OutputStream os = con.getOutputStream();
                os.write(requestJson.getBytes());
                os.flush();

                // For statuses of 400 and above, the body is read from the error stream, so server
                // error messages still reach the caller as respStr.
                if (con.getResponseCode() >= 400) {
                    BufferedReader in  = new BufferedReader(new InputStreamReader(con.getErrorStream()));

                    String inputLine;
                    while ( (inputLine = in.readLine()) != null ) {
                        respStr += inputLine;
                    }

                }else{
                    BufferedReader in  = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String inputLine;
                    while ( (inputLine = in.readLine()) != null ) {
                        respStr += inputLine;
                    }
                }

                // Stored under the full URL, so callers can look up the status after the call
                // returns.
                responseCodes.put(targetURL, con.getResponseCode());

                logMessage("GlobalClass","httpResponsesCode:" + con.getResponseCode() );

                con.disconnect();

            } catch (IOException e) {
                // A failure after reading has begun leaves whatever lines were already appended in
                // respStr.
                e.printStackTrace();
                errorCount++;
                logMessage("err_network",errorCount+"");
                logMessage("IOException",e.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
                errorCount++;
                logMessage("err_network",errorCount+"");
                logMessage("Exception",e.getMessage());
            }

        }else{

            // Mirrors the https branch with HttpURLConnection, using the same token choice,
            // timeouts and stream selection.
            try {
                URL objURL = new URL(targetURL);
                HttpURLConnection con = (HttpURLConnection)objURL.openConnection();

                con.setDoOutput(true);
                con.setRequestMethod("POST");

                String auth = "";

                if((targetURL.indexOf(basicUrlMarker)>0) || !(targetURL.indexOf(bearerUrlMarker)>0)){
                    auth = basicToken;
                }else{
                    auth = bearerToken;
                }

                if( !auth.equalsIgnoreCase("") ){
                    con.setRequestProperty("Authorization", auth );
                    logMessage("excutePostJson", "Authorization:***");
                }

                if(targetURL.indexOf("register")>0){
                    con.setReadTimeout(registerTimeout);
                    con.setConnectTimeout(registerTimeout);
                }else{
                    con.setReadTimeout(timeout);
                    con.setConnectTimeout(timeout);
                }

                String requestJson = jsonParam.toString();
                // The body may hold passwords, so only a mask is logged, as for the Authorization header.
                logMessage("GlobalClass","input=***");

                con.setRequestProperty("Content-Type", "application/json");
                OutputStream os = con.getOutputStream();
                os.write(requestJson.getBytes());
                os.flush();

                if (con.getResponseCode() >= 400) {
                    BufferedReader in  = new BufferedReader(new InputStreamReader(con.getErrorStream()));

                    String inputLine = "";
                    while ( (inputLine = in.readLine()) != null ) {
                        respStr += inputLine;
                    }

                }else{
                    BufferedReader in  = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String inputLine = "";
                    while ( (inputLine = in.readLine()) != null ) {
                        respStr += inputLine;
                    }
                }

                responseCodes.put(targetURL, con.getResponseCode());

                logMessage("GlobalClass","httpResponsesCode 2:" + con.getResponseCode() );
                con.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
                errorCount++;
                logMessage("err_network",errorCount+"");
                logMessage("IOException",e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                errorCount++;
                logMessage("err_network",errorCount+"");
                logMessage("Exception",e.getMessage());
            }
        }
        return respStr;
    }


    /**
     * Replaces spaces with %20 and percent-encodes runs of characters above 256 as their
     * default-charset bytes; every other character is copied unchanged.
     */
    public static String urlEncode(String url){

        String result = "";

        url = url.replaceAll(" ", "%20");
        // When each character is a single byte, only the space replacement is needed and the
        // string is returned as is.
        if (url.getBytes().length == url.length()) {
            result = url;
        } else {
            String tempStr = "";
            StringBuilder handler = new StringBuilder();
            for (int i = 0; i < url.length(); i++) {
                // Such characters are gathered into a run, and the run is encoded when the next
                // lower character arrives; example: "a€b" becomes "a%E2%82%ACb" under UTF-8.
                if (url.charAt(i) > 256) {
                    tempStr += url.charAt(i);
                } else {
                    if (tempStr.length() > 0) {
                        byte[] strBuf = tempStr.getBytes();
                        for (int j = 0; j < strBuf.length; j++) {
                            handler.append('%');
                            handler.append("0123456789ABCDEF".charAt(
                                    (strBuf[j] & 0xF0) >> 4));
                            handler.append("0123456789ABCDEF".charAt(
                                    (strBuf[j] & 0xF) >> 0));
                        }
                        tempStr = "";
                    }
                    handler.append(url.charAt(i));
                }
            }
            // Flushes a run that reaches the end of the string, since the loop encodes a run only
            // when it meets a later low character.
            if (tempStr.length() > 0) {
                byte[] strBuf = tempStr.getBytes();
                for (int j = 0; j < strBuf.length; j++) {
                    handler.append('%');
                    handler.append("0123456789ABCDEF".charAt(
                            (strBuf[j] & 0xF0) >> 4));
                    handler.append("0123456789ABCDEF".charAt(
                            (strBuf[j] & 0xF) >> 0));
                }
            }

            result = handler.toString();
        }

        return result;
    }

    /**
     * Sends a GET with basicToken only, reads the body as UTF-8 and returns it with line breaks
     * removed, or "" if the connection fails.
     */
    public static String httpGet(String targetURL){
        StringBuilder stringBuilder = new StringBuilder();

        HttpURLConnection conn = null;
        InputStreamReader isr = null;

        try{
            logMessage("excuteHttpGet","targetURL:"+targetURL);

            URL url = new URL(targetURL);
            conn = (HttpURLConnection) url.openConnection();

            String auth = "";

            auth = basicToken;

            if( !auth.equalsIgnoreCase("") ){
                conn.setRequestProperty("Authorization", auth );
            }
            logMessage("excuteHttpGet","Authorization:" + (auth.equalsIgnoreCase("") ? "" : "***"));

            conn.setRequestProperty("User-Agent", "MRTG");

            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.connect();

            BufferedReader reader = null;
            try {
                // As in postJson, error statuses are read from the error stream so their body is
                // still returned.
                if (conn.getResponseCode() >= 400) {
                    isr = new InputStreamReader(conn.getErrorStream(),"utf-8");
                }else{
                    isr = new InputStreamReader(conn.getInputStream(),"utf-8");
                }

                reader = new BufferedReader(isr);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try{
                    isr.close();
                    reader.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Recorded in the finally block, so the status is stored even when reading the
                // body throws.
                responseCodes.put(targetURL, conn.getResponseCode());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Writes every message to logcat at error level, replacing a null tag or message with "set
     * null". Any failure while writing the file is swallowed, so logging never throws to the
     * caller.
     */
    public static void logMessage(String header, String desc){
        String tag = header;
        if(tag==null){
            tag = "set null";
        }

        String message = desc;
        if(message==null){
            message = "set null";
        }

        Log.e(tag, message);

        if(debugEnabled){
            try {

                String fileName = fileDateFormat.format(new Date()) + "_debug.log";

                String path = appDir;

                File dir = new File(path);
                if(!dir.exists())
                    dir.mkdirs();

                File file = new File(path + fileName);
                // Only the first message of a day writes the device header, because later calls
                // find the file already there.
                if(!file.exists()){
                    FileWriter fw = new FileWriter(path + fileName, true);
                    BufferedWriter bw = new BufferedWriter(fw);

                    // header of a new log file: all Build fields
                    for(Field field:Build.class.getDeclaredFields()){
                        try {
                            field.setAccessible(true);
                            bw.write(field.getName()+","+field.get(null).toString()+"\r\n");
                        }catch (Exception e) {
                        }
                    }
                    bw.write("=======================\r\n");
                    bw.close();
                }


                String timeString = logTimeFormat.format(new Date());

                FileWriter fw = new FileWriter(path + fileName, true);
                BufferedWriter bw = new BufferedWriter(fw);
                // Each entry is one CRLF-terminated line in the form time,tag,message.
                bw.write(timeString+","+tag+","+message+"\r\n");
                bw.close();

            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns false at the first permission that is not granted; a null context, a null array or
     * an empty list all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same conversion as pixelsToSp, rounded to the nearest int; example: 43 px at density 3.0
     * gives 14.
     */
    public static int pixelsToSpRounded(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(px / scaledDensity);
    }

}
