package com.zalsaro.activity;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;

/**
 * A teacher team; its own screen is not part of this code.
 */
public class TeamDetailActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }
}
