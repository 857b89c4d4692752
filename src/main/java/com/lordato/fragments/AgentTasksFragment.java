/*
 * Fetches the jobs of one customer and shows them in a list, or shows an empty-state message when
 * there are none. newInstance puts the customer id in the arguments, and onCreateView reads it
 * back and sets up the RecyclerView. onCreateView sends no request. Data arrives only after
 * onRefresh calls fetchCustomerTasks, whose success callback passes the jobs to showTasks.
 * showTasks also reports the job count to the host activity.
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
import com.lordato.activities.CustomerDetailsActivity;
import com.lordato.adapters.AgentJobsAdapter;
import com.lordato.models.CustomersDetailsResponse.CustomerDetailsResponse;
import com.lordato.models.agentdetails.Job;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AgentTasksFragment extends BaseFragment {

    private Context mContext;
    private RecyclerView rvAgentTasks;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNoData;
    /**
     * Read from the "customer_id" argument in onCreateView, and 0 if that argument is absent.
     */
    private int mCustomerId;

    /**
     * Builds the request from the stored access token, the customer id and a view_customer_tasks
     * flag of 1. It then sends the request asynchronously through the profile endpoint.
     */
    private void fetchCustomerTasks() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(requireContext()));
        builder.add("customer_id", mCustomerId);
        builder.add("view_customer_tasks", 1);
        LinkedHashMap<String, String> params = builder.build().getParams();
        ApiClient.getApi(requireContext()).viewCustomerProfile(params)
                .enqueue(new ApiCallback<CustomerDetailsResponse>(requireActivity(), true, false) {
            @Override
            public void onSuccess(CustomerDetailsResponse data) {
                // A null response or null data leaves the current list and message unchanged.
                if (data != null && data.getData() != null) {
                    showTasks(data.getData().getJobs());
                }
            }

            // Errors are ignored here, so whatever was shown before stays on screen.
            @Override
            public void onError(ApiError error) {

            }
        });

    }

    /**
     * Sets up a vertical linear list. Any exception is printed, and it would leave the view fields
     * null.
     */
    private void initViews(View ll) {
        try {
            tvNoData = ll.findViewById(R.id.tvNoData);
            rvAgentTasks = ll.findViewById(R.id.rvAgentTasks);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            rvAgentTasks.setItemAnimator(new DefaultItemAnimator());
            rvAgentTasks.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key written here must match the one onCreateView reads, or mCustomerId stays 0.
     */
    public static AgentTasksFragment newInstance(int customerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("customer_id", customerId);
        AgentTasksFragment fragment = new AgentTasksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The task count goes to the host first, so the host hears of it even when the list is empty.
     * The cast assumes the host is CustomerDetailsActivity. A null list or a different host makes
     * this throw, and the catch only prints the error.
     */
    private void showTasks(ArrayList<Job> listItems) {
        try {
            if (mContext != null) {
                ((CustomerDetailsActivity) mContext).setTaskCount(listItems.size());
            }
            if (!listItems.isEmpty()) {
                // Each successful fetch builds a new adapter and does not update an existing one.
                AgentJobsAdapter mAgentJobsAdapter = new AgentJobsAdapter(mContext, "agent_tasks", listItems);
                rvAgentTasks.setAdapter(mAgentJobsAdapter);
                tvNoData.setVisibility(View.GONE);
                rvAgentTasks.setVisibility(View.VISIBLE);
            } else {
                // An empty result hides the list and shows the no-tasks string after AppManager
                // rewrites its task wording.
                tvNoData.setText(AppManager.replaceTaskTerms(mContext, getString(R.string.no_tasks), false, true));
                tvNoData.setVisibility(View.VISIBLE);
                rvAgentTasks.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call sends a fresh request. Nothing stops overlapping calls.
     */
    public void onRefresh() {
        fetchCustomerTasks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.fragment_agent_details_tasks, container, false);
        initViews(ll);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing.
            mCustomerId = getArguments().getInt("customer_id");
        }
        return ll;
    }

}
