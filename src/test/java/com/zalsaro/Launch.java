/*
 * A manual tool with no assertions: its single test optionally logs in through LoginActivity, runs
 * SQL lines, writes prefs, then builds the named activity with extras and lets it run five
 * seconds. NATIVE graphics mode is what lets draw produce real pixels for the screenshot.
 */
package com.zalsaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import org.litepal.LitePal;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts one of the app's activities against the stub server and shows what it shows:
 * mvn -q test -Dtest=Launch -Dactivity=LoginActivity [-Dextras=key=value,int:key=4,...] [-Dlogin=phone:password] [-Dpage=N]
 * [-Dprefs=key=value,...] [-Dsql=stubs/words.sql], the last running each line on the app's database first.
 * The screen's visible text goes to the console, a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String login = System.getProperty("login", "");
        // A value without a colon, including the empty default, skips the login; "a:b" types a as
        // the phone and b as the password.
        if (login.contains(":")) {
            Activity loginActivity = Robolectric.setupActivity(com.zalsaro.activity.LoginActivity.class);
            ((EditText) loginActivity.findViewById(R.id.uid_et)).setText(login.split(":")[0]);
            ((EditText) loginActivity.findViewById(R.id.pwd_et)).setText(login.split(":")[1]);
            loginActivity.findViewById(R.id.login_bt).performClick();
            // Three seconds of looper runs give the login request time to answer before the app is
            // asked.
            waitSeconds(3);
            System.out.println("logged in: " + HSApplication.isLoggedIn());
        }
        if (System.getProperty("sql") != null) {
            // Each non-blank line is run as one statement, so a statement spanning lines is sent
            // in pieces.
            for (String statement : Files.readAllLines(Paths.get(System.getProperty("sql")))) {
                if (!statement.trim().isEmpty()) {
                    LitePal.getDatabase().execSQL(statement);
                }
            }
        }
        Intent intent = new Intent();
        // Only the simple class name is taken; the activity package is added here.
        intent.setClassName("com.zalsaro", "com.zalsaro.activity." + System.getProperty("activity", "LoginActivity"));
        Bundle prefs = new Bundle();
        // Prefs use the same parser as extras, so int: values are stored with putInt and the rest
        // as strings.
        putAll(System.getProperty("prefs", ""), prefs);
        for (String key : prefs.keySet()) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HSApplication.getInstance()).edit();
            Object value = prefs.get(key);
            (value instanceof Integer ? editor.putInt(key, (Integer) value) : editor.putString(key, (String) value)).apply();
        }
        Bundle extras = new Bundle();
        putAll(System.getProperty("extras", ""), extras);
        intent.putExtras(extras);
        @SuppressWarnings("unchecked")
        Class<Activity> activityClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Screens with a view_pager open on the page given by -Dpage, 0 by default.
        if (activity.findViewById(R.id.view_pager) != null) {
            ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(Integer.getInteger("page", 0));
        }
        waitSeconds(5);

        View root = activity.getWindow().getDecorView();
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** key=value pairs, comma separated, as strings, or as ints with int: before the key. */
    private static void putAll(String pairs, Bundle bundle) {
        // For example "int:count=4,name=a=b" puts count 4 and name "a=b"; parts without =, such as
        // the empty default, are skipped.
        for (String pair : pairs.split(",")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            if (keyValue[0].startsWith("int:")) {
                // Integer.parseInt throws on a value that is not a whole number, ending the run.
                bundle.putInt(keyValue[0].substring(4), Integer.parseInt(keyValue[1]));
            } else {
                bundle.putString(keyValue[0], keyValue[1]);
            }
        }
    }

    private static void waitSeconds(int seconds) throws InterruptedException {
        // Ten 100 ms rounds per second, each followed by a looper run so posted work gets done.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printText(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty inputs still show what they ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
