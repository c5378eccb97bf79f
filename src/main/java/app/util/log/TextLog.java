/*
 * Each log method finishes its text and passes it with a tag to HttpUtil.logMessage. The
 * builder-taking methods append to the caller's StringBuilder, so a reused builder keeps growing.
 */
package app.util.log;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.barrier.util.HttpUtil;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

/**
 * Helper methods that isolate repeated string concatenation and diagnostic logging.
 */
public class TextLog {

    /**
     * Counts the printed length of prefix plus value; a null prefix prints as null and counts 4,
     * so sumLength("ab", 3) is 5 and sumLength(null, 3) is 7.
     */
    public static int sumLength(String prefix, int value) {
        return String.valueOf(prefix).length() + value;
    }

    public static String concatUri(String prefix, Uri value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /**
     * The position description and suffix are appended to the caller's builder, which keeps them
     * after the call.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * A null exception message is appended as the text null.
     */
    public static void logException(Exception error, StringBuilder builder, String tag) {
        builder.append(error.getMessage());
        HttpUtil.logMessage(tag, builder.toString());
    }

    public static void logIntMessage(String prefix, int value, String tag) {
        HttpUtil.logMessage(tag, prefix + value);
    }

    public static void logMessage(String prefix, String value, String tag) {
        HttpUtil.logMessage(tag, prefix + value);
    }

    public static void logBuilderInt(StringBuilder builder, int value, String tag) {
        builder.append(value);
        HttpUtil.logMessage(tag, builder.toString());
    }

    public static void logBuilderMessage(StringBuilder builder, String value, String tag) {
        builder.append(value);
        HttpUtil.logMessage(tag, builder.toString());
    }

    /**
     * Same as logException but typed for JSONException, as thrown by the org.json parsing in the
     * tasks.
     */
    public static void logJsonException(JSONException error, StringBuilder builder, String tag) {
        builder.append(error.getMessage());
        HttpUtil.logMessage(tag, builder.toString());
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

}
