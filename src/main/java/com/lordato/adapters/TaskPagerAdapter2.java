/*
 * Drives a three-page task pager whose fragments are created once in the constructor: page 0 shows
 * unassigned tasks, page 1 assigned tasks and page 2 completed tasks.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordato.fragments.TaskListFragment2;

import java.util.ArrayList;

/**
 * Adapter for Tasks ViewPager
 */
public class TaskPagerAdapter2 extends FragmentPagerAdapter {

    private final ArrayList<TaskListFragment2> mFragmentList = new ArrayList<>();

    public TaskPagerAdapter2(FragmentManager fm) {
        super(fm);
        mFragmentList.add(0, TaskListFragment2.newInstance("unassigned"));
        mFragmentList.add(1, TaskListFragment2.newInstance("assigned"));
        mFragmentList.add(2, TaskListFragment2.newInstance("completed"));
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * Asks each of the three fragments to reload its tasks; the pager's own set of pages stays
     * fixed.
     */
    @Override
    public void notifyDataSetChanged() {
        for (TaskListFragment2 fragment : mFragmentList) {
            fragment.refreshTasks();
        }
    }

    @Override
    public int getCount() {
        // Fixed to match the three fragments added in the constructor.
        return 3;
    }
}
