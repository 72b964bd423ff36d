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

    public static void a(String page) {
        calls.add("a:" + page);
    }

    public static void b(String page) {
        calls.add("b:" + page);
    }

    public static void a(Context context) {
        calls.add("a:" + context.getClass().getSimpleName());
    }

    public static void b(Context context) {
        calls.add("b:" + context.getClass().getSimpleName());
    }

    public static void c(String user) {
        calls.add("c:" + user);
    }
}
