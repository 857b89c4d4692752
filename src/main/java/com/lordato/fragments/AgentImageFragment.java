/*
 * Shows one group of agents (available, busy or offline, chosen by the integer status argument 0,
 * 1 or 2) as a vertical list, filled from the dashboard data held in DataCache. onAttach keeps the
 * context, then onCreateView builds the views before readArguments, which fills the list only when
 * dashboard data is cached. The merchant comes from DataCache when set, otherwise from the
 * fragment arguments. refreshAgents lets the host run that read again while the fragment is
 * attached. A scroll listener also switches the host activity's pull-to-refresh on or off.
 */
package com.lordato.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.activities.HomeActivity;
import com.lordato.adapters.AgentsImageAdapter;
import com.lordato.session.AppManager;
import com.lordato.session.DataCache;
import com.lordato.utils.TypefaceManager;
import com.lordato.models.Available;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.utility.plugin.Logger;

import java.util.ArrayList;

public class AgentImageFragment extends BaseFragment {

    private final String TAG = AgentImageFragment.class.getName();
    private RecyclerView rvAgentsImage;
    private TextView tvNoData;
    private Context mContext;
    /**
     * Boxed and null until readArguments finds arguments; if showAgentList runs first, unboxing it
     * in the switch throws a NullPointerException that the catch there swallows.
     */
    private Integer mStatusType;
    private Merchant merchant;
    private AgentsImageAdapter agentsImageAdapter;
    private String mSelectedDate;
    private ArrayList<Available> mAllAgentList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private boolean recycleLoading = true;

    private void initViews(View rootView) {
        rvAgentsImage = (RecyclerView) rootView.findViewById(R.id.rvAgentImage);
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        TypefaceManager.applyToTextViews(getContext(), 0, tvNoData);
        // The refresh layout belongs to the host activity, so it is found only under HomeActivity;
        // with any other host it stays null and no scroll listener is added.
        if (mContext instanceof HomeActivity) {
            swipeRefreshLayout = ((HomeActivity) mContext).findViewById(R.id.frag_dashboard_srl_main);
        }
        if (swipeRefreshLayout != null) {
            rvAgentsImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                // Pull-to-refresh is only enabled while the list is scrolled to its top
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Child 0 is the first attached row, null when the list has no rows; for
                    // example, if the first row's top is at -40 after scrolling, refresh is
                    // disabled.
                    if (rvAgentsImage.getChildAt(0) == null || DataCache.isMapFragmentVisible())
                        swipeRefreshLayout.setEnabled(false);
                    else
                        swipeRefreshLayout.setEnabled(rvAgentsImage.getChildAt(0).getTop() == 0);
                }
            });
        }
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvAgentsImage.setItemAnimator(new DefaultItemAnimator());
        rvAgentsImage.setLayoutManager(mLayoutManager);
        // The adapter outlives the view, so a recreated RecyclerView gets the existing one here;
        // showAgentList sets it on the view only when it first creates it.
        if (agentsImageAdapter != null) rvAgentsImage.setAdapter(agentsImageAdapter);
    }

    /**
     * The keys written here are the ones readArguments reads back; the merchant is stored under
     * "merchant_id".
     */
    public static AgentImageFragment newInstance(int navigationType, Merchant merchant, String date) {
        AgentImageFragment agentImageFragment = new AgentImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status_type", navigationType);
        bundle.putParcelable("merchant_id", merchant);
        bundle.putString("selected_date", date);
        agentImageFragment.setArguments(bundle);
        return agentImageFragment;
    }

    private void readArguments() {
        if (null != getArguments()) {
            mStatusType = getArguments().getInt("status_type");
            // A merchant held in DataCache wins over the one passed at creation.
            if (DataCache.getMerchant() != null) {
                merchant = DataCache.getMerchant();
            } else {
                merchant = getArguments().getParcelable("merchant_id");
            }
            mSelectedDate = getArguments().getString("selected_date");
            // Without cached dashboard data the list stays empty until a later readArguments call,
            // such as through refreshAgents.
            if (DataCache.getDashboardData() != null)
                showAgentList();
        }
    }

    /**
     * Public hook for the host to reload the merchant and agent lists from DataCache after they
     * change.
     */
    public void refreshAgents() {
        Logger.log(TAG, "onRefresh");
        // Rereading runs only when isAdded() returns true. Otherwise the call is just logged.
        if (isAdded()) {
            Logger.log(TAG, "Fragment Added");
            readArguments();
        } else {
            Logger.log(TAG, "Fragment Not Added");
        }
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Kept for initViews and adapter creation, which both run after attachment in the fragment
        // lifecycle.
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_image, container, false);
        initViews(view);
        // Must follow initViews, because showAgentList writes to rvAgentsImage and tvNoData.
        readArguments();
        return view;
    }

    public void showAgentList() {
        try {
            // 0 selects the available list, 1 busy, 2 offline; any other value leaves the screen
            // unchanged.
            switch (mStatusType) {
                case 0:
                    mAllAgentList = DataCache.getDashboardData().getAvailableAgentList();
                    // A null list throws here and is caught below; an empty list still goes to an
                    // existing adapter so old rows are cleared before the message shows.
                    if (mAllAgentList.size() > 0) {
                        // Created once with the status, merchant and date of that moment; later
                        // calls pass only the new list through updateAgents.
                        if (agentsImageAdapter == null) {
                            agentsImageAdapter = new AgentsImageAdapter(mContext, mAllAgentList, 0, merchant, mSelectedDate);
                            rvAgentsImage.setAdapter(agentsImageAdapter);
                        } else {
                            agentsImageAdapter.updateAgents(mAllAgentList);
                        }
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        if (agentsImageAdapter != null) {
                            agentsImageAdapter.updateAgents(mAllAgentList);
                        }
                        // Each status has its own empty-state message, passed through
                        // AppManager.replaceAgentTerms before display.
                        tvNoData.setText(AppManager.replaceAgentTerms(mContext, getString(R.string.no_online_agents), false, true));
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    mAllAgentList = DataCache.getDashboardData().getBusyAgentList();
                    if (mAllAgentList.size() > 0) {
                        if (agentsImageAdapter == null) {
                            agentsImageAdapter = new AgentsImageAdapter(mContext, mAllAgentList, 1, merchant, mSelectedDate);
                            rvAgentsImage.setAdapter(agentsImageAdapter);
                        } else {
                            agentsImageAdapter.updateAgents(mAllAgentList);
                        }
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        if (agentsImageAdapter != null) {
                            agentsImageAdapter.updateAgents(mAllAgentList);
                        }
                        tvNoData.setText(AppManager.replaceAgentTerms(mContext, getString(R.string.no_busy_agents), false, true));
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    mAllAgentList = DataCache.getDashboardData().getOfflineAgentList();
                    if (mAllAgentList.size() > 0) {
                        if (agentsImageAdapter == null) {
                            agentsImageAdapter = new AgentsImageAdapter(mContext, mAllAgentList, 2, merchant, mSelectedDate);
                            rvAgentsImage.setAdapter(agentsImageAdapter);
                        } else {
                            agentsImageAdapter.updateAgents(mAllAgentList);
                        }
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        if (agentsImageAdapter != null) {
                            agentsImageAdapter.updateAgents(mAllAgentList);
                        }
                        tvNoData.setText(AppManager.replaceAgentTerms(mContext, getString(R.string.no_offline_agents), false, true));
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a null status or list, is printed and the list and message keep
            // their previous state.
            e.printStackTrace();
        }
    }
}
