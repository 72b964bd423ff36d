/*
 * Builds a two-page pager for one course from the launching intent's extras. Both pages get the
 * uid and the type, but only the introduction page also gets the url.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zalsaro.R;
import com.zalsaro.adapter.PageAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CourseDataFragment;
import com.zalsaro.fragment.CourseDetailFragment;

import java.util.Arrays;

/**
 * A course's (or, with type meal_detail and its url, a meal's) introduction and materials.
 */
public class CourseDetailActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        String type = intent.getStringExtra("type");
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Titles match pages by position, so the first page is titled 课程介绍 and the second 课程资料; an
        // extra that is absent arrives as null and is passed on as it is.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), Arrays.asList(
                CourseDetailFragment.newInstanceWithTypeAndUrl(uid, type, intent.getStringExtra("url")),
                CourseDataFragment.newInstanceWithType(uid, type)), "课程介绍", "课程资料"));
    }
}
