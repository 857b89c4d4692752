/*
 * Backs a three-page pager with fragments created up front. Index 0 is customer info, index 1 is
 * the agent's task list built from the agent id, and index 2 is a map. Every page title is empty.
 * refreshSecondFragment reloads the task list through the instance kept in the list.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.fragments.AgentDetailsMapFragment;
import com.lordato.fragments.AgentTasksFragment;
import com.lordato.fragments.CustomerDetailsInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class TaskPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();

    public TaskPagerAdapter(FragmentManager fm, int agentId) {
        super(fm);
            mFragmentList.add(0, new CustomerDetailsInfoFragment());
            mFragmentList.add(1,AgentTasksFragment.newInstance(agentId));
        mFragmentList.add(2, new AgentDetailsMapFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * Relies on index 1 holding the AgentTasksFragment added in the constructor, and calls
     * onRefresh on that same instance.
     */
    public void refreshSecondFragment() {
        ((AgentTasksFragment) mFragmentList.get(1)).onRefresh();
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
