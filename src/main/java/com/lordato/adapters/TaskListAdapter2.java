/*
 * Shows an outer vertical list in which each row hosts its own nested RecyclerView of jobs. Each
 * element of the outer list is one group of jobs. Only the "agent_tasks" task type binds a group,
 * by giving that row's nested list a new AgentJobsAdapter. For any other type, binding leaves the
 * nested list as it was.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.models.agentdetails.Job;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter2 extends RecyclerView.Adapter<TaskListAdapter2.TaskListViewHolder>
{

    private String mTaskType;

    private Context mContext;

    /**
     * Each element of the outer list fills one row's nested list.
     */
    private ArrayList<List<Job>> mTaskList;


    public TaskListAdapter2(Context context, String taskType, ArrayList<List<Job>> list) {
        this.mContext = context;
        this.mTaskType = taskType;
        this.mTaskList= list;
    }


    @Override
    public TaskListAdapter2.TaskListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_tasklist, parent, false);

        return new TaskListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskListAdapter2.TaskListViewHolder holder, int position) {

        switch (mTaskType) {
            case "agent_tasks":

                // A new nested adapter is created on every bind, with the same task type and the
                // group at this position.
                AgentJobsAdapter agentJobsAdapter = new AgentJobsAdapter(mContext, mTaskType,  mTaskList.get(position));
                holder.rvTasksList.setAdapter(agentJobsAdapter);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mTaskList.size();
    }

    public final class TaskListViewHolder extends RecyclerView.ViewHolder {

       private RecyclerView rvTasksList;

        private TaskListViewHolder(View itemView) {
            super(itemView);

            rvTasksList = (RecyclerView) itemView.findViewById(R.id.rvTasksList);

            // The layout manager is set once per holder, so a rebind only swaps the nested
            // adapter.
            rvTasksList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        }
    }


}
