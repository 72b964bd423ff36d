/*
 * Serves a ViewPager a fixed list of fragments by position, and a title for each position that the
 * varargs array covers.
 */
package com.zalsaro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of a ViewPager, with their titles when given. */
public class PageAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> pages;
    private final String[] titles;

    public PageAdapter(FragmentManager manager, List<? extends Fragment> pages, String... titles) {
        super(manager);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than pages: with pages A, B, C and titles "One", "Two",
        // position 2 gets null and so shows no title.
        return position < titles.length ? titles[position] : null;
    }
}
