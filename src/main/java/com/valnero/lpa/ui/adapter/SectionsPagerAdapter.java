/*
 * Supplies three tabs (info, capability, certificate) to a view pager, returning caller-built
 * fragments and localized titles by position. Titles and fragments are indexed by the same
 * position, and the page count comes from the title array.
 */
package com.valnero.lpa.ui.adapter;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valnero.lpa.ui.R;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_info, R.string.tab_capability, R.string.tab_cert};
    private final Context mContext;
    /**
     * Must hold at least as many fragments as TAB_TITLES (3), in the same order, because getCount
     * uses the title count and getItem indexes this array directly.
     */
    private final Fragment[] fragments;

    public SectionsPagerAdapter(Context context, FragmentManager fm,Fragment[] fragments) {
        super(fm);
        mContext = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are created once and reused
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);

    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
