/*
 * Supplies four task pages to a ViewPager, in this order: task details, client info, task history
 * and a map. All four fragments are built once in the constructor, and getItem returns those same
 * instances, so a page index is its list index.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.fragments.ClientInfoFragment;
import com.lordato.fragments.TaskDetailsFragment;
import com.lordato.fragments.TaskDetailsMapFragment;
import com.lordato.fragments.TaskHistoryFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentList.add(0, new TaskDetailsFragment());
        mFragmentList.add(1, new ClientInfoFragment());
        mFragmentList.add(2, new TaskHistoryFragment());
        mFragmentList.add(3, new TaskDetailsMapFragment());

    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title.
        return "";
    }
}
