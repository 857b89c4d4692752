/*
 * Supplies the three home tabs to a ViewPager: consignments and the agent map, both built for the
 * given date, then the list of all agents. Titles come from the caller's array by index.
 * notifyDataSetChanged is overridden so that each page reloads its own data instead of the pager
 * rebuilding pages.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordato.fragments.AgentMapFragment;
import com.lordato.fragments.AllAgentsFragment;
import com.lordato.fragments.HomeConsignmentFragment;

import java.util.ArrayList;
import java.util.Date;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final String[] tabTitles;
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();


    public TabsPagerAdapter(String[] tabTitles, FragmentManager fm, Date date) {
        super(fm);
        this.tabTitles = tabTitles;
        mFragmentList.add(0, HomeConsignmentFragment.newInstance(date));
        mFragmentList.add(1, AgentMapFragment.newInstance(date));
        mFragmentList.add(2, AllAgentsFragment.newInstance(""));
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the three fragments; tabTitles needs at least three entries, or
        // getPageTitle throws for a missing index.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public void notifyDataSetChanged() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof HomeConsignmentFragment) {
                ((HomeConsignmentFragment) fragment).onRefresh();
            }
            if (fragment instanceof AgentMapFragment) {
                ((AgentMapFragment) fragment).refreshMap();
            }
            if (fragment instanceof AllAgentsFragment) {
                ((AllAgentsFragment) fragment).reloadFromCache();
            }
        }
    }
}
