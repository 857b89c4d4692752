package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.adapters.NotificationAdapter;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.models.notification.Notification;
import com.lordato.models.notification.NotificationsData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Paginated list of notifications with pull-to-refresh, and a row that opens
 * NotificationAlertActivity.
 */
public class NotificationsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size. A page shorter than this is taken to mean no more data is available.
     */
    private static final int LIMIT = 20;
    /**
     * Initializing the views from/to layout
     */
    private TextView tvHeading;
    /**
     * Initializing the variables
     */
    private NotificationAdapter mNotificationsAdapter;

    /**
     * Initializing the variables
     */
    private boolean mIsPaginationCalled = false, mIsMoreDataAvailable = true;

    /**
     * Initializing the views from/to layout
     */
    private SwipeRefreshLayout swlMain;

    /**
     * Initializing the views from/to layout
     */
    private ConstraintLayout rlNoData;

    /**
     * Initializing the views from/to layout
     */
    private RecyclerView rvNotifications;

    /**
     * Initializing the views from/to layout
     */
    private ConstraintLayout llProgress;

    /**
     * Initializing the variables
     */
    private boolean canScroll;
    /**
     * Offset sent to the server. It is 0 for the first page and on refresh, and the scroll
     * listener advances it for each further page.
     */
    private int mSkip = 0;
    private ArrayList<Notification> mNotificationList = new ArrayList<>();

    private NotificationsData data;

    /**
     * requesting the notifications from the server
     *
     * @param mSkip of type {@link Integer}
     */
    private void loadNotifications(int mSkip, boolean showProgress) {

        /*
         * checking the network availability
         */
        if (AppUtils.isNetworkAvailable(this)) {

            /*
             * sending the data to the server
             */
            RequestParams.Builder params = new RequestParams.Builder();
            //adding params
            params.add("access_token", AppPreferences.getAccessToken(this));
            // Number of items to skip. For example, the third page sends 40.
            params.add("offset", mSkip);
            params.add("device_token", AppPreferences.getDeviceToken(this));
            params.add("app_version", AppPreferences.getVersionCode(this));
            params.add("device_type", 256);

            // is_merchant is sent only when the user has the merchant add-on and is neither a
            // dispatcher nor a merchant.
            if (AppPreferences.getUserData(this).getData().getMerchantAddOn()==1
                    && AppPreferences.getUserData(this).getData().getIsDispatcher()==0
                    && AppPreferences.getUserData(this).getData().getIsMerchant()==0)
            params.add("is_merchant", 1);

            LinkedHashMap<String, String> hMap = params.build().getParams();
            ApiClient.getApi(NotificationsActivity.this).getNotifications(hMap)
                    .enqueue(new ApiCallback<NotificationsData>(NotificationsActivity.this, showProgress, false) {
                        @Override
                        public void onSuccess(NotificationsData notificationsData) {
                            showNotifications(notificationsData.getData().getNotifications());
                        }

                        @Override
                        public void onError(ApiError error) {
                            // A failed page load, or one while swlMain.isRefreshing() is true, keeps the
                            // current list, stops the progress indicators and steps a page offset back.
                            // A failed first load shows the no-data view instead.
                            if (mIsPaginationCalled || swlMain.isRefreshing()) {
                                if (mIsPaginationCalled) NotificationsActivity.this.mSkip -= LIMIT;
                                mIsPaginationCalled = false;
                                swlMain.setRefreshing(false);
                                llProgress.setVisibility(View.GONE);
                            } else {
                                rvNotifications.setVisibility(View.GONE);
                                rlNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else if (mIsPaginationCalled || swlMain.isRefreshing()) {
            if (mIsPaginationCalled) this.mSkip -= LIMIT;
            llProgress.setVisibility(View.GONE);
            swlMain.setRefreshing(false);
            mIsPaginationCalled = false;
        } else {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
            builder.setMessage(getString(R.string.internet_connectivity_issue_text));
            builder.create().show();
        }
    }

    /**
     * Initialize connecting views to the variables
     */
    private void initViews() {

        LinearLayoutManager mLayoutManager;
        /*
         * initializing the views from/to layout
         */

        LinearLayout llHeaderBack = findViewById(R.id.header_common_ll_back);
        tvHeading = findViewById(R.id.header_common_tv_heading);
        swlMain = findViewById(R.id.activity_notifications_srl_main);
        rlNoData = findViewById(R.id.activity_notifications_rl_no_data);
        rvNotifications = findViewById(R.id.activity_notifications_rv_notifications);
        llProgress = findViewById(R.id.activity_notifications_rv_ll_progress);

        // The settings row is made visible here and wired below to open NotificationAlertActivity.
        RelativeLayout ll = findViewById(R.id.rlNotificationSettings);
        ll.setVisibility(View.VISIBLE);

        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(this);
        rvNotifications.setLayoutManager(mLayoutManager);

        /*
         * setting the onClickListener to initialized views from/to layout
         */
        AppUtils.setAllOnClickListener(this, llHeaderBack,ll);

        //enabling scroll listener at RecyclerView
        setScrollListener();

        //enabling onRefreshListener at SwipeRefreshLayout
        setRefreshListener();

        //clearing notification counter
        AppManager.getInstance().resetNotifications();

    }

    /**
     * Setting the heading of the toolbar
     */
    private void setHeading() {
        tvHeading.setText(getString(R.string.notifications_text));
    }

    /**
     * Notifications are showed on this function if any notification is received
     *
     * @param arrayList of type {@link ArrayList< Notification >} List of notifications
     */
    private void showNotifications(ArrayList<Notification> arrayList) {

        // Three cases. A non-empty result outside paging replaces the list and the adapter. A
        // paging result, even an empty one, is appended. Anything else (null, or an empty first
        // page) shows the no-data view.
        if (arrayList != null && arrayList.size() > 0 && !mIsPaginationCalled) {

            // A full page means more may follow. For example, a page of 13 items stops further
            // paging.
            mIsMoreDataAvailable = arrayList.size() >= LIMIT;
            rlNoData.setVisibility(View.GONE);
            rvNotifications.setVisibility(View.VISIBLE);
            swlMain.setRefreshing(false);

            mNotificationList = arrayList;
            mNotificationsAdapter = new NotificationAdapter(this, mNotificationList);
            rvNotifications.setAdapter(mNotificationsAdapter);

        } else if (arrayList != null && mIsPaginationCalled) {

            mIsMoreDataAvailable = arrayList.size() >= LIMIT;
            llProgress.setVisibility(View.GONE);
            // The new page is appended after the items already shown.
            mNotificationList.addAll(arrayList);
            mNotificationsAdapter.notifyDataSetChanged();
            // Clearing the flag lets the scroll listener request the next page.
            mIsPaginationCalled = false;

        } else {

            swlMain.setRefreshing(false);
            rvNotifications.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Function used for refreshing the screen only
     */
    private void setRefreshListener() {

        swlMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh restarts at offset 0. Because mIsPaginationCalled is false,
                // showNotifications replaces the list rather than appending.
                mSkip = 0;
                loadNotifications(mSkip, false);

            }
        });
    }

    /**
     * Function used for loading the next page when the list is scrolled to its end
     */
    private void setScrollListener() {

        final LinearLayoutManager layoutManager = (LinearLayoutManager) rvNotifications.getLayoutManager();

        rvNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //getting the item count and the last visible item with the help of layout manager
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                //checking the scroll position
                if (!mIsPaginationCalled && mIsMoreDataAvailable && itemCount == lastVisibleItemPosition + 1) {

                    //initializing the variable true
                    mIsPaginationCalled = true;
                    //incremental requesting the data from the server
                    mSkip += LIMIT;
                    // The offset grows by 20 per page: 0, 20, 40 and so on.
                    loadNotifications(mSkip, false);
                }
            }
        });
    }

    /**
     * function to open the activity of notification settings
     */
    private void openNotificationSettings() { startActivity(new Intent(this, NotificationAlertActivity.class)); }

    @Override
    public void onBackPressed() {

        // When opened with calling_activity set to true, back starts HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing HomeActivity in the
        // task, instead of only finishing this screen.
        if (getIntent().getBooleanExtra("calling_activity", false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else
            super.onBackPressed();
    }

    /**
     * Listener for click events
     *
     * @param view view of activity's layout
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_common_ll_back:
                onBackPressed();
                break;

            case R.id.rlNotificationSettings:
                openNotificationSettings();
                break;
        }
    }

    /**
     * executes when activity instance is created first time
     *
     * @param savedInstanceState activity bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setActivity(this);
        initViews();
        setHeading();
        mSkip = 0;
        // Only this first load shows the progress dialog. Refresh and paging pass false.
        loadNotifications(mSkip,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
