/*
 * Holds the home screen's tabs (tasks, agent map and agents) in a fixed order and lets the host
 * push a newly picked date to all of them. Only the map fragment receives the starting filterDate;
 * the tasks and agents fragments are created with an empty string.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordato.fragments.AgentMapFragment;
import com.lordato.fragments.AllAgentsFragment;
import com.lordato.fragments.AllTasksFragment;

import java.util.ArrayList;
import java.util.Date;

/**
 * this adapter is used to set view pager adapter having three tabs
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * One title per position; getPageTitle indexes it directly, so it needs at least three
     * entries.
     */
    private final String[] tabTitles;

    public HomePagerAdapter(String[] tabTitles, FragmentManager fm, Date filterDate) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible tab; the other tabs stay
        // in the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitles = tabTitles;
        mFragmentList.add(0, AllTasksFragment.newInstance(""));
        mFragmentList.add(1, AgentMapFragment.newInstance(filterDate));
        mFragmentList.add(2, AllAgentsFragment.newInstance(""));
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * this method is used to update all the fragments after selecting the date
     */

    public void refreshForDate(Date date) {
        // The fragment's type, not its position, picks the calls. In every branch the data is
        // cleared, or for agents reloaded from cache, before the new date is set.
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof AllTasksFragment) {
                AllTasksFragment allTasksFragment = (AllTasksFragment) fragment;
                allTasksFragment.resetData();
                allTasksFragment.setSelectedDate(date);
            } else if (fragment instanceof AgentMapFragment) {
                AgentMapFragment agentMapFragment = (AgentMapFragment) fragment;
                agentMapFragment.resetData();
                agentMapFragment.setSelectedDate(date);
            } else if (fragment instanceof AllAgentsFragment) {
                AllAgentsFragment allAgentsFragment = (AllAgentsFragment) fragment;
                allAgentsFragment.reloadFromCache();
                allAgentsFragment.setSelectedDate(date);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        // Fixed at 3, matching the three fragments the constructor adds.
        return 3;
    }

}
