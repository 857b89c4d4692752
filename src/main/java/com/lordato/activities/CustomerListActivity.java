/*
 * Shows a paged, searchable list of customers with pull-to-refresh and load-more on scroll.
 * onCreate shows a loading dialog and starts three requests: form settings, customer tags and the
 * first page. loadingCount counts the pending requests, and each response handler dismisses the
 * dialog once it reaches zero. The tags response installs the layout manager and adapter. Customer
 * pages are fetched 20 at a time from the offset in requestedEntries and appended to one list.
 * Search edits, swipe refresh and results from the add or edit screens reset the offset, clear the
 * list and fetch again; setAdapterRequired makes the next page rebind the adapter.
 */
package com.lordato.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.adapters.CustomerListAdapter;
import com.lordato.models.CustomerDetails;
import com.lordato.models.CustomerList.CustomerList;
import com.lordato.models.FormUserSettingsResponse.FormUserSettings;
import com.lordato.models.customertags.CustomerTags;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.session.PermissionRules;
import com.lordato.utility.plugin.LinearLayoutManagerWithSmoothScroller;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single backing list handed to the adapter. Pages are appended to it, and a search or reload
     * clears it in place.
     */
    private ArrayList<CustomerDetails> customerDetailsArrayList;
    private EditText etSearch;
    private RecyclerView rvAllCustomers;
    private CustomerListAdapter allCustomersAdapter;
    private TextView tvNoData;
    /**
     * Customer tags serialised to JSON by the last successful tags response. It stays null until
     * then and is passed to the add screen as the customer_tags extra.
     */
    private String customerTagsData;
    private LinearLayoutManagerWithSmoothScroller mLayoutManager;
    private Context mContext;
    private LinearLayout llLoadMoreView;
    /**
     * Scratch values written only by the scroll listener when it checks whether the end of the
     * list is on screen.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Debounced search, posted 800 ms after a non-empty edit. searchHandler also carries the
     * watcher's 100 ms retries.
     */
    private Runnable searchRunnable;
    private Handler searchHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to false when a page load starts and back to true only when a page is shown. After a
     * failed or empty page it stays false, which stops load-more.
     */
    private boolean loading = true;
    /**
     * Offset sent as display_start. It is 0 for the first page, rises by 20 on each load-more, and
     * is set to -1 when a later page comes back empty.
     */
    private int requestedEntries = 0;
    private ProgressBar pbCustomerList;
    /**
     * Number of requests in flight. Each load increments it and each response handler decrements
     * it. The loading dialog is dismissed only when it returns to zero, and search-box edits wait
     * while it is non-zero.
     */
    private int loadingCount = 0;
    /**
     * Text sent as search_item. It is updated on every idle edit, before the debounced search
     * runs.
     */
    private String searchItem = "";
    /**
     * When true, the next page that has rows is handed to the adapter whole through setupAdapter
     * instead of as a range insert.
     */
    private boolean setAdapterRequired = false;
    /**
     * Search-box text at the time of the last search started from the box; searchRunnable compares
     * against it.
     */
    private String lastSearch = "";
    private ImageView ivRemoveSearch;

    /**
     * Both handlers set the search hint, attach a new layout manager and set up the adapter, so
     * the list becomes usable whether or not tags arrive. mLayoutManager, which the scroll
     * listener reads, is assigned only here, so every reload replaces it.
     */
    private void loadCustomerTags() {
        loadingCount++;
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", AppPreferences.getAccessToken(this));
        map.put("user_id", String.valueOf(AppPreferences.getUserDetails(this).getData().getUserId()));

        ApiClient.getApiService(this).getCustomerTags(map).enqueue(new ApiCallback<CustomerTags>(this, true, true) {
            @Override
            public void onSuccess(CustomerTags customerTags) {
                loadingCount--;
                // Kept as a JSON string so onClick can pass it to the add screen as an Intent
                // extra.
                customerTagsData = getGson().toJson(customerTags, CustomerTags.class);

                etSearch.setHint(AppManager.formatText(mContext, getString(R.string.search_in_customers), false, false) + "...");
                rvAllCustomers.setItemAnimator(new DefaultItemAnimator());
                mLayoutManager = new LinearLayoutManagerWithSmoothScroller(CustomerListActivity.this);
                rvAllCustomers.setLayoutManager(mLayoutManager);
                setupAdapter();
                if (loadingCount == 0) {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                loadingCount--;
                etSearch.setHint(AppManager.formatText(mContext, getString(R.string.search_in_customers), false, false) + "...");

                rvAllCustomers.setItemAnimator(new DefaultItemAnimator());
                mLayoutManager = new LinearLayoutManagerWithSmoothScroller(CustomerListActivity.this);
                rvAllCustomers.setLayoutManager(mLayoutManager);
                setupAdapter();
                if (loadingCount == 0) {
                    LoadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Requests one page of up to 20 customers at offset requestedEntries for the current
     * searchItem. The swipe spinner is turned off as soon as the request is sent. Progress is
     * shown instead by the dialog, pbCustomerList or the load-more row.
     */
    private void loadCustomerList() {
        swipeRefreshLayout.setRefreshing(false);
        loadingCount++;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_type", 2);
        builder.add("search_item", searchItem);
        // Matches the step of 20 that the scroll listener adds to requestedEntries.
        builder.add("record_per_page", "20");
        builder.add("display_start", requestedEntries);
        RequestParams requestParams = builder.build();

        ApiClient.getApiService(this).getCustomerList(requestParams.getParams()).enqueue(new ApiCallback<CustomerList>(this, false, true) {
            @Override
            public void onSuccess(CustomerList customerList) {
                loadingCount--;
                llLoadMoreView.setVisibility(View.GONE);
                pbCustomerList.setVisibility(View.GONE);

                // An empty first page shows the no-data text. An empty later page keeps the list
                // visible and sets the offset to -1. Because loading stays false, no more pages
                // are requested until a search or reload.
                if (requestedEntries == 0 && customerList.getData().isEmpty()) {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvAllCustomers.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                    rvAllCustomers.setVisibility(View.VISIBLE);
                    if (requestedEntries > 1 && customerList.getData().isEmpty()) {
                        requestedEntries = -1;
                    } else {
                        // Example: at offset 20 with 20 rows shown, a page of 20 makes 40 rows,
                        // and refreshAdapterItems reports 20 rows inserted at position 20.
                        customerDetailsArrayList.addAll(customerList.getData());
                        if (setAdapterRequired) {
                            setupAdapter();
                             setAdapterRequired = false;
                            // loading is reset here because refreshAdapterItems, which would
                            // otherwise reset it, is skipped on this path.
                            loading = true;
                        } else {
                            refreshAdapterItems();
                        }
                    }
                }
                if (loadingCount == 0) {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                loadingCount--;
                pbCustomerList.setVisibility(View.GONE);
                if (loadingCount == 0) {
                    LoadingDialog.dismiss();
                }
                llLoadMoreView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the user's form settings and stores them in DataCache; a null body is not cached.
     */
    private void loadUserFormSettings() {
        loadingCount++;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", AppPreferences.getUserDetails(this).getData().getUserId());

        RequestParams requestParams = builder.build();
        ApiClient.getApiService(this).getUserFormSettings(requestParams.getParams()).enqueue(new ApiCallback<FormUserSettings>(this, true, true) {
            @Override
            public void onSuccess(FormUserSettings formUserSettings) {
                loadingCount--;
                if (formUserSettings != null) {
                    DataCache.setFormUserSettings(formUserSettings);
                }
                if (loadingCount == 0) {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                loadingCount--;
                if (loadingCount == 0) {
                    LoadingDialog.dismiss();
                }
                llLoadMoreView.setVisibility(View.GONE);
            }
        });
    }

    private void bindViews() {
        LinearLayout ivBack = findViewById(R.id.activity_all_customers_ll_back);
        etSearch = findViewById(R.id.activity_all_customers_et_search);
        ivRemoveSearch = findViewById(R.id.activity_all_customers_iv_remove_search);
        LinearLayout llAddCustomerBtn = findViewById(R.id.activity_all_customer_ll_add_customer);
        rvAllCustomers = findViewById(R.id.activity_all_customers_ll_rv_customer);
        llLoadMoreView = findViewById(R.id.llLoadMoreView);
        pbCustomerList = findViewById(R.id.pb_customer_list);
        tvNoData = findViewById(R.id.tvNoData);
        swipeRefreshLayout = findViewById(R.id.sl_all_customer_list);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // A pull reloads tags and the first page. loadCustomerList turns the spinner off
                // at once, and LoadingDialog shows progress instead.
                reloadCustomers();
            }
        });
        TypefaceManager.setTypeface(this, 3, etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            // Handles the box's latest text once no request is pending.
            private final Runnable pendingChange = () -> afterTextChanged(etSearch.getText());

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While any request is pending, the change waits, so the list is not cleared
                // under a response that is still arriving.
                searchHandler.removeCallbacks(pendingChange);
                // Example: while the first page is pending, each edit reposts pendingChange every
                // 100 ms. Once loadingCount is zero, only the latest text is handled.
                if (loadingCount != 0) {
                    searchHandler.postDelayed(pendingChange, 100);
                } else {
                    // Cancels a debounced search from an earlier edit, so only the newest text is
                    // searched.
                    searchHandler.removeCallbacks(searchRunnable);
                    if (s.toString().isEmpty()) {
                        ivRemoveSearch.setVisibility(View.GONE);
                    } else {
                        ivRemoveSearch.setVisibility(View.VISIBLE);
                    }
                    // Rows are cleared immediately on every edit, before the new search returns.
                    customerDetailsArrayList.clear();
                    allCustomersAdapter.notifyDataSetChanged();
                    searchItem = s.toString();
                    requestedEntries = 0;
                    // Empty text fetches the unfiltered list at once and rebinds the adapter. Any
                    // other text waits for searchRunnable.
                    if (AppUtils.isEmptyText(s.toString())) {
                        pbCustomerList.setVisibility(View.VISIBLE);
                        lastSearch = AppUtils.getText(etSearch);
                        setAdapterRequired = true;
                        loadCustomerList();
                    } else {
                        // Debounce typing before searching
                        searchHandler.postDelayed(searchRunnable, 800);
                    }
                }
            }
        });
        // The add button is shown only when PermissionRules allows it. All three views route their
        // clicks to onClick.
        llAddCustomerBtn.setVisibility(PermissionRules.canCreateAgentDriver(this) ? View.VISIBLE : View.GONE);
        AppUtils.setOnClickListeners(this, ivRemoveSearch, ivBack, llAddCustomerBtn);
    }

    /**
     * Used by pull-to-refresh and after a customer is added or edited. The offset and list are
     * reset before the page request is built, so that request reads requestedEntries as 0.
     */
    private void reloadCustomers() {
        LoadingDialog.show(CustomerListActivity.this);
        loadCustomerTags();
        requestedEntries = 0;
        customerDetailsArrayList.clear();
        // The refilled list may be shorter than the shown one, so the adapter takes it anew.
        setAdapterRequired = true;
        loadCustomerList();
    }

    /**
     * The list must exist before any response handler runs, because the tags and page handlers
     * both read it.
     */
    private void initCustomerList() {
        customerDetailsArrayList = new ArrayList<>();
        loadCustomerList();
    }

    /**
     * Reuses the existing adapter with the current list if there is one; otherwise creates an
     * adapter and attaches it to the RecyclerView.
     */
    private void setupAdapter() {
        if (allCustomersAdapter != null) {
            allCustomersAdapter.setCustomers(customerDetailsArrayList);
        } else {
            allCustomersAdapter = new CustomerListAdapter(mContext, customerDetailsArrayList);
            rvAllCustomers.setAdapter(allCustomersAdapter);
        }
    }

    /**
     * Reports only the rows from requestedEntries onward as inserted and re-enables load-more. If
     * no adapter exists yet, nothing is reported and loading keeps its value. Exceptions are
     * printed and ignored.
     */
    private synchronized void refreshAdapterItems() {
        try {
            if (!customerDetailsArrayList.isEmpty()) {
                if (allCustomersAdapter != null) {
                    allCustomersAdapter.notifyItemRangeInserted(requestedEntries, customerDetailsArrayList.size() - requestedEntries);
                    loading = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results act. 552 is the request code onClick uses for the add screen. Results
     * with code 322 carry a row position and, optionally, a customer_block flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideKeyboard(this);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 552:
                    if (data.getBooleanExtra("is_customer_added", false))
                        reloadCustomers();
                    break;

                case 322:
                    if (data != null) {
                        if (data.getBooleanExtra("is_customer_list_updated", false)) {
                            int position = data.getIntExtra("position", -1);
                            int flagCustomerBlock = data.getIntExtra("customer_block", -1);
                            // With a block flag, only that row is updated and redrawn. Without
                            // one, the row is removed and the no-data text is toggled to match.
                            if (position != -1) {
                                if (flagCustomerBlock != -1) {
                                    customerDetailsArrayList.get(position).setIsBlocked(flagCustomerBlock);
                                    allCustomersAdapter.notifyItemChanged(position);
                                } else {
                                    customerDetailsArrayList.remove(position);
                                    allCustomersAdapter.notifyDataSetChanged();
                                    if (AppUtils.isEmptyList(customerDetailsArrayList)) {
                                        rvAllCustomers.setVisibility(View.GONE);
                                        tvNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        rvAllCustomers.setVisibility(View.VISIBLE);
                                        tvNoData.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else if (data.getBooleanExtra("is_customer_edited", false)) {
                            // An edited customer reloads the whole list rather than patching one
                            // row.
                            reloadCustomers();
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_all_customers_ll_back:
                finish();
                break;

            case R.id.activity_all_customers_iv_remove_search:
                // The search box's watcher clears the list and reloads it.
                etSearch.setText("");
                break;

            case R.id.activity_all_customer_ll_add_customer:
                Intent intent = new Intent(CustomerListActivity.this, AddCustomerActivity.class);
                intent.putExtra("customer_tags", customerTagsData);
                // The result comes back to onActivityResult under the same code, 552.
                startActivityForResult(intent, 552);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.activity_customer_list);
        setActivity(this);

        bindViews();
        // The dialog is shown before the three initial requests, so it stays up until form
        // settings, tags and the first page have all answered.
        LoadingDialog.show(this);
        loadUserFormSettings();
        loadCustomerTags();
        mContext = this;

        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Compared case-insensitively against the last search sent, so re-typing the same
                // text differently cased does not refetch unless the list was cleared. searchItem
                // was already set when the text changed.
                if (!lastSearch.equalsIgnoreCase(AppUtils.getText(etSearch)) || customerDetailsArrayList.isEmpty()) {
                    lastSearch = AppUtils.getText(etSearch);
                    pbCustomerList.setVisibility(View.VISIBLE);
                    setAdapterRequired = true;
                    loadCustomerList();
                }
            }
        };
        // Created in onCreate, so it posts to the main thread. It serves both the search debounce
        // and the watcher's retries.
        searchHandler = new Handler();
        rvAllCustomers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a load-more.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // True when the last item is on screen. Example: with 20 items, the first
                        // visible at position 13 and 7 visible, 20 ≥ 20, so the next request asks
                        // for offset 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared first so that further scroll events cannot queue the same
                            // page again while it loads.
                            loading = false;

                            requestedEntries += 20;
                            llLoadMoreView.setVisibility(View.VISIBLE);
                            // The request is sent one second later, while the load-more row is
                            // showing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadCustomerList();
                                }
                            }, 1000);
                        }
                    }
                }
                // Pull-to-refresh is enabled only while the first row is fully visible, so a pull
                // from mid-list does not trigger a reload.
                swipeRefreshLayout.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        initCustomerList();
    }
}
