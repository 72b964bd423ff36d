package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's analytics, which is not served: it only records the calls, under the names
 * the app calls them by.
 */
public class MobclickAgent {

    public static final List<String> calls = new ArrayList<>();

    public static void onPageStart(String page) {
        calls.add("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        calls.add("onPageEnd:" + page);
    }

    public static void onPause(Context context) {
        calls.add("onPause:" + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        calls.add("onResume:" + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String user) {
        calls.add("onProfileSignIn:" + user);
    }
}
