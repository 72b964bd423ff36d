/*
 * Shows three WordListFragment pages in one pager, one per word list.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zalsaro.R;
import com.zalsaro.adapter.PageAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.WordListFragment;

import java.util.Arrays;

/** The unstudied, killed and marked words. */
public class WordListActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Fragment indices 0, 1 and 2 line up with the three titles by position, so reordering one
        // list means reordering the other.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), Arrays.asList(WordListFragment.newInstance(0),
                WordListFragment.newInstance(1), WordListFragment.newInstance(2)), "待学习", "已学习", "收藏"));
    }
}
