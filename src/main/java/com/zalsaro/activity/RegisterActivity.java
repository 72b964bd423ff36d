package com.zalsaro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;

/**
 * Registration, forgotten password and SMS login; its own screens are not part of this code.
 */
public class RegisterActivity extends CommonActivity {

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }
}
