/*
 * Lists the cached dashboard tasks assigned to one agent. newInstance stores the agent's fleet ID
 * in the arguments, and onCreateView reads it back and passes it, with the cached DashboardData,
 * to showTasks. showTasks keeps each task item's jobs whose fleet ID matches, ignoring case, and
 * reports the total job count to the host AgentDetailsActivity. It then shows either the grouped
 * list or a "no tasks" message. With no cached data, the message is shown and no count is
 * reported.
 */
package com.lordato.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.activities.AgentDetailsActivity;
import com.lordato.adapters.TaskListAdapter2;
import com.lordato.models.agentdetails.Job;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.session.AppManager;
import com.lordato.session.DataCache;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AgentTasksFragment2 extends BaseFragment {
    private Context mContext;
    private TextView tvNoData;
    private RecyclerView rvAgentTasks;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Any lookup or setup failure is only printed, so a missing view shows up later as an
     * exception in showTasks.
     */
    private void bindViews(View v) {
        try {
            tvNoData = (TextView) v.findViewById(R.id.tvNoData);
            rvAgentTasks = (RecyclerView) v.findViewById(R.id.rvAgentTasks);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            rvAgentTasks.setItemAnimator(new DefaultItemAnimator());
            rvAgentTasks.setLayoutManager(mLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "fleet_id" key must match the one read in onCreateView.
     */
    public static AgentTasksFragment2 newInstance(String fleetId) {
        Bundle bundle = new Bundle();
        bundle.putString("fleet_id", fleetId);
        AgentTasksFragment2 fragment = new AgentTasksFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agent_details_tasks, container, false);
        bindViews(v);
        DashboardData dashboardData = DataCache.getDashboardData();
        if (dashboardData != null) {
            // With no arguments, an empty fleet ID is passed, which yields no jobs and a count of
            // 0.
            showTasks(dashboardData,getArguments() != null ? getArguments().getString("fleet_id") : "");
        } else {
            tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_tasks), Boolean.FALSE, Boolean.TRUE));
            tvNoData.setVisibility(View.VISIBLE);
            rvAgentTasks.setVisibility(View.GONE);
        }
        return v;
    }

    private void showTasks(DashboardData data, String fleetId) {
        try {
            // Jobs of this agent, grouped per task item
            ArrayList<List<Job>> jobs = new ArrayList<>();
            // A null or empty fleet ID skips filtering, leaving jobs empty.
            if (data != null && !AppUtils.isNullOrEmpty(fleetId)) {
                ArrayList<TasksItem> taskItems = data.getTasks();
                if (taskItems != null && !taskItems.isEmpty()) {
                    for (TasksItem item : taskItems) {
                        ArrayList<Job> result = new ArrayList<>();
                        for (Job job : item.getJobs()) {
                            // A job with a null fleet ID throws here, and the outer catch then
                            // skips both the count report and the view update.
                            if (job.getFleetId().equalsIgnoreCase(fleetId)) {
                                result.add(job);
                            }
                        }
                        // Task items with no matching job are dropped, so the adapter receives
                        // only groups with at least one job.
                        if (!result.isEmpty()) {
                            jobs.add(result);
                        }
                    }
                }
            }

            // The count is of jobs, not groups: groups of 2 and 3 jobs report 5.
            int taskCount = 0;
            for (List<Job> list : jobs) {
                taskCount += list.size();
            }
            if (mContext != null) {
                ((AgentDetailsActivity) mContext).updateTaskCount(taskCount);
            }
            if (!jobs.isEmpty()) {
                TaskListAdapter2 adapter = new TaskListAdapter2(mContext, "agent_tasks", jobs);
                rvAgentTasks.setAdapter(adapter);
                tvNoData.setVisibility(View.GONE);
                rvAgentTasks.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_tasks), Boolean.FALSE, Boolean.TRUE));
                tvNoData.setVisibility(View.VISIBLE);
                rvAgentTasks.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
