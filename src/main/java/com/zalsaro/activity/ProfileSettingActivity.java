package com.zalsaro.activity;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;

/**
 * The profile settings; their own screen is not part of this code.
 */
public class ProfileSettingActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }
}
