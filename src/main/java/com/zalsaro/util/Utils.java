/*
 * Static helpers used across screens: decrypting a Base64 AES value, routing a server action to a
 * screen or the browser, converting dp to pixels, formatting epoch seconds, checking for QQ and
 * locating the files folder. Each reaches Android through the Context passed in or the application
 * instance.
 */
package com.zalsaro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.zalsaro.HSApplication;
import com.zalsaro.activity.CourseDetailActivity;
import com.zalsaro.activity.LiveCourseActivity;
import com.zalsaro.activity.MarkSectionListActivity;
import com.zalsaro.network.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * AES with the 16-byte key on Base64 data, as the API sends the stream key; "" when it cannot
     * decrypt.
     */
    public static String decrypt(String key, String data) {
        try {
            // ECB uses no IV, so the key alone decrypts; a key whose UTF-8 bytes have the wrong
            // length makes init throw, which ends in "".
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void startAction(Context context, String action, String actionUrl) {
        // Passes no item, so a section_list screen opened this way gets no title extra.
        handleAction(context, action, actionUrl, null);
    }

    public static void startActionWithData(Context context, String action, String actionUrl, JsonObject data) {
        handleAction(context, action, actionUrl, data);
    }

    /**
     * Opens the screen that an action names with its url; any other action opens an http(s) url
     * in the browser, and anything else does nothing.
     */
    public static void handleAction(Context context, String action, String actionUrl, JsonObject item) {
        Intent intent;
        // Screen actions are checked before the URL test, so a known action never goes to the
        // browser; course_detail passes its url as the course uid.
        if ("live_course".equals(action)) {
            intent = new Intent(context, LiveCourseActivity.class).putExtra("url", actionUrl);
        } else if ("section_list".equals(action)) {
            intent = new Intent(context, MarkSectionListActivity.class).putExtra("url", actionUrl);
            if (item != null) {
                intent.putExtra("title", item.getString("title"));
            }
        } else if ("course_detail".equals(action)) {
            intent = new Intent(context, CourseDetailActivity.class).putExtra("uid", actionUrl);
        } else if (actionUrl != null && (actionUrl.startsWith("http://") || actionUrl.startsWith("https://"))) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        } else {
            return;
        }
        context.startActivity(intent);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives
        // 5, where plain truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Seconds since the epoch as "yyyy-MM-dd HH:mm". */
    public static String formatTimestamp(String seconds) {
        // Formats in the default time zone; a null or non-numeric string makes Long.parseLong
        // throw.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's files folder, ending with a separator. */
    public static String getDataPath() {
        return HSApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;
    }
}
