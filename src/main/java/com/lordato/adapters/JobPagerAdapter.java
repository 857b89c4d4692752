/*
 * Pages three task list fragments, for unassigned, assigned and completed tasks, which are created
 * once in the constructor and kept for the adapter's lifetime. notifyDataSetChanged is overridden
 * to call onRefresh on each fragment instead of running the base implementation.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordato.fragments.TaskListFragment;

import java.util.ArrayList;

public class JobPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<TaskListFragment> mFragmentList = new ArrayList<>();

    public JobPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentList.add(0, TaskListFragment.newInstance("unassigned"));
        mFragmentList.add(1, TaskListFragment.newInstance("assigned"));
        mFragmentList.add(2, TaskListFragment.newInstance("completed"));
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        for (TaskListFragment fragment : mFragmentList)
            fragment.onRefresh();
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the three fragments added in the constructor.
        return 3;
    }


}
