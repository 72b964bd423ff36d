/*
 * Shows a short toast through the application context, so it can be called without an activity;
 * the resource form looks up the string first.
 */
package com.zalsaro.widget;

import android.widget.Toast;

import com.zalsaro.HSApplication;

public class CustomToast {

    public static void show(String text) {
        Toast.makeText(HSApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(HSApplication.getInstance().getString(resId));
    }
}
