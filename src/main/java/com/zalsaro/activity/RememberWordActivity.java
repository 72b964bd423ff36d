/*
 * Fills a pager with one WordDetailFragment per word, reading the words from the local LitePal
 * database when the intent asks for it.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zalsaro.R;
import com.zalsaro.adapter.PageAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.H_Dict_Word;
import com.zalsaro.fragment.WordDetailFragment;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/** Pages through word cards; key_mode 4 studies the marked words. */
public class RememberWordActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<WordDetailFragment> pages = new ArrayList<>();
        // Only key_mode 4 adds pages. With no extra the mode defaults to 0 and the pager stays
        // empty.
        if (getIntent().getIntExtra("key_mode", 0) == 4) {
            // Selects every row whose marked column equals 1, and the pages follow the order the
            // query returns.
            for (H_Dict_Word word : DataSupport.where("marked = ?", "1").find(H_Dict_Word.class)) {
                pages.add(WordDetailFragment.newInstance(word));
            }
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        // No titles are passed, so the varargs array is empty and every page title is null.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), pages));
    }
}
