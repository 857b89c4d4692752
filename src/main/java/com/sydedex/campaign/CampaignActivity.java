/*
 * Shows campaign messages in a paged, pull-to-refresh list and forwards item taps to the campaign
 * builder's listener. The first page loads on create, a pull-to-refresh reloads from offset zero,
 * and scrolling to the bottom requests the next inclusive range. All three paths go through
 * loadCampaigns, which reads the shared startOffset and endOffset fields. The loader callbacks
 * then update arrayList, hasMorePages and isPagingApiInProgress. The click handler reads arrayList
 * by adapter position, so that list and the adapter's items must stay in step.
 */
package com.sydedex.campaign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydedex.activity.BaseActivity;
import com.sydedex.utils.filepicker.ToastHelper;

import app.chat.res.ChannelListener;
import chat.sdk.ChatSdk;
import chat.sdk.CampaignBuilder;
import com.operationsteam.manager.R;
import app.chat.config.ColorConfigProvider;
import chat.sdk.listener.CampaignListener;
import chat.sdk.adapter.CampaignAdapter;
import app.chat.res.data.model.ChatMessage;
import chat.sdk.model.campaign.CampaignMessage;
import chat.sdk.loader.CampaignLoader;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CampaignActivity extends BaseActivity implements CampaignListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView titleError;
    private TextView detailError;
    private LinearLayout llNoConversation;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CampaignBuilder campaignBuilder;
    private CampaignAdapter campaignAdapter;
    private int startOffset = 0;
    private int endOffset;
    private boolean hasMorePages;
    private boolean isPagingApiInProgress;
    /**
     * Range width minus one: with 19, each request covers 20 positions, both ends included, such
     * as 0 to 19 and then 20 to 39.
     */
    private int offset = 19;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private ArrayList<CampaignMessage> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hippo_campaigns_layout);
        campaignBuilder = ChatSdk.getInstance().getCampaignBuilder();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        String title = campaignBuilder.getTitle();
        setupToolbar(toolbar, TextUtils.isEmpty(title) ? ColorConfigProvider.getDefaultTitle() : title);
        // The first request therefore covers 0 to 19.
        endOffset = startOffset + offset;
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.hippo_white);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.fugu_theme_color_primary);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        titleError = (TextView) findViewById(R.id.title_error);
        detailError = (TextView) findViewById(R.id.detail_error);
        titleError.setText("No Message Found");
        detailError.setText("Currently no message available");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        campaignAdapter = new CampaignAdapter(null, recyclerView, this);
        recyclerView.setAdapter(campaignAdapter);
        llNoConversation = (LinearLayout) findViewById(R.id.llNoConversation);
        loadCampaigns();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls check for paging, so scrolling up never triggers a load.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


                    if (!isPagingApiInProgress) {
                        if (hasMorePages) {
                            // Fires when the last visible position reaches the end of the list.
                            // For example, 5 visible rows starting at position 15 with 20 items
                            // gives 5 + 15 = 20 >= 20.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // The next range starts just after the previous end, so 0 to 19 is
                                // followed by 20 to 39.
                                startOffset = endOffset + 1;
                                endOffset = startOffset + offset;
                                loadCampaigns();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Method to load the campaign messages for the current offset range.
     */
    private void loadCampaigns() {
        if (isNetworkConnected()) {
            // Only later pages set the paging guard and show the adapter's loading footer, while
            // the first page relies on the refresh spinner.
            if (startOffset != 0) {
                isPagingApiInProgress = true;
                campaignAdapter.setLoading(true, true);
            }

            // Captures the offset at request time, because a refresh can reset startOffset before
            // this result arrives. The captured value decides whether the result replaces or
            // extends the list.
            final int requestOffset = startOffset;
            new CampaignLoader(this, new ChannelListener() {
                @Override
                public void onResult(ChatMessage chatMessage) {
                    try {
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }

                        // A page at offset zero replaces the list, which covers the first load and
                        // refreshes, while later pages are appended.
                        if (requestOffset == 0) {
                            arrayList.clear();
                        }
                        if (requestOffset != 0) {
                            isPagingApiInProgress = false;
                            campaignAdapter.setLoading(false, true);
                        }
                        arrayList.addAll(chatMessage.getMessages());
                        if (arrayList.size() == 0) {
                            llNoConversation.setVisibility(View.VISIBLE);
                        } else {
                            llNoConversation.setVisibility(View.GONE);
                        }
                        if (campaignAdapter != null) {
                            // The adapter receives the same list object on every result, which is
                            // what lets onItemClick index arrayList by adapter position.
                            campaignAdapter.setItems(arrayList);
                        }
                        refreshLayout.setRefreshing(false);
                        // More pages are assumed only when this page filled its whole range
                        // (offset + 1 messages, both ends included). Any other count stops paging.
                        hasMorePages = !(chatMessage.getMessages().size() != offset + 1);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onComplete() {
                    // Whether or not onResult ran, this stops the spinner and clears the paging
                    // guard and footer for later pages, so scrolling can request again.
                    refreshLayout.setRefreshing(false);
                    if (requestOffset != 0) {
                        isPagingApiInProgress = false;
                        campaignAdapter.setLoading(false, true);
                    }
                }
            }).fetchCampaigns(startOffset, endOffset);

        } else {
            // When offline, this shows a toast, stops the spinner and, for a later page, removes
            // the loading footer and clears the paging guard.
            ToastHelper.getInstance(this).showToast(R.string.fugu_not_connected_to_internet);
            refreshLayout.setRefreshing(false);
            if (startOffset != 0) {
                isPagingApiInProgress = false;
                campaignAdapter.setLoading(false, true);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (isNetworkConnected()) {
            // Resets to the first range, 0 to 19, so the result clears and replaces the current
            // list.
            startOffset = 0;
            endOffset = startOffset + offset;
            loadCampaigns();
        } else {
            // An offline refresh only stops the spinner; unlike loadCampaigns, it shows no toast.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(int position) {
        try {
            if (campaignBuilder != null && campaignBuilder.getListener() != null) {
                Gson gson = new Gson();
                CampaignMessage campaignMessage = arrayList.get(position);
                // Only the message payload, serialized to JSON by Gson, is passed to the builder's
                // listener.
                String data = gson.toJson(campaignMessage.getPayload());
                campaignBuilder.getListener().onCampaignClicked(data);
                if (campaignBuilder != null) {
                    // Close-on-click takes precedence. Otherwise the screen closes only when
                    // close-on-action is set and the tapped payload has a non-empty action.
                    if (campaignBuilder.shouldCloseOnClick()) {
                        finish();
                    } else if (campaignBuilder.shouldCloseOnAction() && !TextUtils.isEmpty(arrayList.get(position).getPayload().getAction())) {
                        finish();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
