package com.zalsaro.activity;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;

/**
 * The suggestion form; its own screen is not part of this code.
 */
public class SuggestionActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }
}
