/*
 * Pages three AgentImageFragment instances, indexes 0 to 2, all built from the same merchant and
 * selected date; getCount is fixed at 3 to match them.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.fragments.AgentImageFragment;
import com.lordato.models.MerchantList.Merchant;

import java.util.ArrayList;

public class AgentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled once in the constructor and kept, so notifyDataSetChanged can call refreshAgents on
     * the same three instances that getItem hands out.
     */
    private final ArrayList<AgentImageFragment> mFragmentList = new ArrayList<>();

    public AgentPagerAdapter(FragmentManager fm, Merchant merchant, String selectedDate) {
        super(fm);
        mFragmentList.add(AgentImageFragment.newInstance(0, merchant, selectedDate));
        mFragmentList.add(AgentImageFragment.newInstance(1, merchant, selectedDate));
        mFragmentList.add(AgentImageFragment.newInstance(2, merchant, selectedDate));
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }


    /*  Notify all Fragments to refresh the agents List */
    @Override
    public void notifyDataSetChanged() {
        for (AgentImageFragment fragment : mFragmentList) {
            fragment.refreshAgents();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Pages have no titles: every position gets an empty string.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
