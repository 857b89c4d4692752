/*
 * Supplies three agent pages to a pager in a fixed order: info, tasks for the given agent id, and
 * map. All three are created in the constructor, and every title is empty.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.fragments.AgentInfoFragment;
import com.lordato.fragments.AgentMapFragment2;
import com.lordato.fragments.AgentTasksFragment2;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter2 extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    public TabsPagerAdapter2(FragmentManager fm, String agentId) {
        super(fm);

        mFragmentList.add(0, new AgentInfoFragment());
        // Only the tasks page receives the agent id.
        mFragmentList.add(1, AgentTasksFragment2.newInstance(agentId));
        mFragmentList.add(2, new AgentMapFragment2());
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
        // Every page returns an empty title.
        return "";
    }


}
