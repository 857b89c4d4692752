/*
 * Shows one customer's details for editing on a paged screen, with a header holding the customer's
 * name and a circular photo. readIntentExtras parses the customer and tag JSON from the launching
 * intent. It then builds the pager at once, or, when the form_customer flag is set, only after
 * viewSignupVendor returns the editable record. Each location fix is saved, and until a place
 * comes back from GetAddressActivity it is also sent to AddressFetchService for an address lookup.
 * Places picked in GetAddressActivity go to the listener registered through
 * setOnEditCustomerInfoListener. onCancelled makes the back press return RESULT_OK with an edited
 * flag.
 */
package com.lordato.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.operationsteam.manager.R;
import com.lordato.adapters.CustomerPagerAdapter;
import com.lordato.callbacks.AddressCallback;
import com.lordato.callbacks.CancelListener;
import com.lordato.callbacks.PlaceCallback;
import com.lordato.location.AddressResultReceiver;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.utility.placeapi.PlaceLocation;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppForegroundTracker;
import com.lordato.utils.AppUtils;
import com.lordato.utils.MapHelper;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.locationlib.geocoder.AddressFetchService;
import com.lordato.locationlib.location.LocationConfig;
import com.lordato.locationlib.location.LocationFetcher;
import com.lordato.models.CustomerDetails;
import com.lordato.models.CustomersDetailsResponse.CustomerDetailsResponse;
import com.lordato.models.EditCustomerModel.EditCustomer;
import com.lordato.models.customertags.CustomerTags;

public class EditCustomerActivity extends LocationActivity implements View.OnClickListener, LocationFetcher.Listener, AddressCallback, CancelListener {

    private TextView tvcustomerName;
    private ImageView ivcustomerImage;
    private TabLayout tabLayout;
    private ViewPager vpcustomerDetails;
    private CustomerDetails mCustomerDetails;
    private EditCustomer mEditCustomer;
    private CustomerTags customerTagsResponse;
    private boolean isFormUser;
    /**
     * Set only by onCancelled; when true, onBackPressed returns RESULT_OK with
     * "is_customer_edited" instead of the default back behaviour.
     */
    private boolean isCustomerDetailsUpdated = false;
    /**
     * Cleared once GetAddressActivity returns a result bundle; from then on location fixes are
     * still saved but no longer sent for an address lookup.
     */
    private boolean isCurrentLocationRequired = true;
    private PlaceCallback onEditCustomerInfoListener;
    private TextView tvGeneral, tvVerification;
    private LinearLayout llVerificationTab;
    /**
     * Milliseconds that animateView's scale-in takes.
     */
    private static final int ANIMATION_DURATION = 1000;
    /**
     * Interval in milliseconds handed to the one-shot LocationConfig in getLocationConfig.
     */
    private static final int TIME_INTERVAL = 5000;
    /**
     * Pivot as a fraction of the view's own size, so 0.5 scales around the view's centre.
     */
    private static final float PIVOT_XY_DELTA = 0.5f;
    private String selectedCustomerTags;

    /**
     * Grows the view from zero to full size on both axes around its centre over 1000 ms; fillAfter
     * keeps the final full-size state once the animation ends.
     */
    private void animateView(View view) {
        ScaleAnimation fade_in = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, PIVOT_XY_DELTA, Animation.RELATIVE_TO_SELF, PIVOT_XY_DELTA);
        fade_in.setDuration(ANIMATION_DURATION);
        fade_in.setFillAfter(true);
        view.startAnimation(fade_in);
    }

    // <editor-fold desc="Override methods">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_customer);
        setActivity(EditCustomerActivity.this);
        // initViews must run first because readIntentExtras may call setupViewPager and
        // showCustomerHeader, which use the views found there.
        initViews();
        readIntentExtras();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // </editor-fold>

    // <editor-fold desc="UI methods">
    private void initViews() {
        LinearLayout linearLayoutBack, llGeneral;
        linearLayoutBack = findViewById(R.id.edit_customer_ll_back);
        tabLayout = findViewById(R.id.edit_customer_tl);
        tvcustomerName = findViewById(R.id.edit_customer_tv_customer_name);
        ivcustomerImage = findViewById(R.id.edit_customer_iv_customer_image);
        llVerificationTab = findViewById(R.id.edit_customer_ll_verification);
        llGeneral = findViewById(R.id.edit_customer_ll_general);
        vpcustomerDetails = findViewById(R.id.edit_customer_vp);
        // Keeps up to two pages on each side of the current one attached, so pages are not torn
        // down and rebuilt when the user switches between them.
        vpcustomerDetails.setOffscreenPageLimit(2);
        tvGeneral = findViewById(R.id.edit_customer_tv_general);
        tvVerification = findViewById(R.id.edit_customer_tv_verification);
        tvGeneral.setText(getString(R.string.general_tab_title));
        tvVerification.setText(getString(R.string.verification_tab_title));
        TypefaceManager.applyToTextViews(this, 0, tvGeneral, tvVerification);
        animateView(tvGeneral);
        animateView(tvVerification);
        // The back, verification and general rows all go to this activity's onClick, which decides
        // by view id.
        AppUtils.setAllOnClickListener(this, linearLayoutBack, llVerificationTab, llGeneral);
        vpcustomerDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires many times while a swipe moves and settles; re-applying the current item
                // keeps the tab label colours in step with the page the pager is on.
                selectTab(vpcustomerDetails.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showCustomerHeader() {
        tvcustomerName.setText(mCustomerDetails.getName());
        String url;
        if (mCustomerDetails.getVendorImage() != null && (mCustomerDetails.getVendorImage().startsWith("http://") || mCustomerDetails.getVendorImage().startsWith("https://"))) {
            url = mCustomerDetails.getVendorImage();
        } else {
            url = "https://images.example/fleet_thumb_profile/user.png";
        }
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop();
        RequestBuilder<Bitmap> profileImageLoader = Glide.with(this)
                .asBitmap()
                .apply(requestOptions);
        profileImageLoader.load(url);
        // Each loaded bitmap is wrapped in a circular RoundedBitmapDrawable before it is shown, so
        // the centre-cropped photo appears as a circle.
        profileImageLoader.into(new BitmapImageViewTarget(ivcustomerImage) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                drawable.setCircular(true);
                ivcustomerImage.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Index 0 is the general page and 1 the verification page; the active label turns white and
     * the other white_50. Any other index moves the pager but leaves the colours alone.
     */
    private void selectTab(int index) {
        vpcustomerDetails.setCurrentItem(index);
        switch (index) {
            case 0:
                tvGeneral.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvVerification.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;
            case 1:
                tvGeneral.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvVerification.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
    }

    private void setupViewPager() {
        // The verification row is only made visible here, never hidden, so for other users it
        // keeps its layout visibility.
        if (isFormUser) {
            llVerificationTab.setVisibility(View.VISIBLE);
        }
        // mEditCustomer is only filled by loadCustomer, so the adapter gets null for it when the
        // pager is built directly for users without the form flag.
        CustomerPagerAdapter customerPagerAdapter = new CustomerPagerAdapter(getSupportFragmentManager(), mCustomerDetails, mEditCustomer, customerTagsResponse, isFormUser, selectedCustomerTags);
        vpcustomerDetails.setAdapter(customerPagerAdapter);
        tabLayout.setupWithViewPager(vpcustomerDetails);
    }
    // </editor-fold>

    // <editor-fold desc="Location methods">
    @Override
    protected void handleLocation(Location location) {
        // Every fix is saved, whatever isCurrentLocationRequired says.
        MapHelper.saveLastLocation(this, location);
        if (isCurrentLocationRequired) {
            Intent intent = new Intent(this, AddressFetchService.class);
            intent.putExtra("INTENT_ADDRESS_RESULT_RECEIVER", new AddressResultReceiver(this, new Handler(), this));
            intent.putExtra("INTENT_LAT", location.getLatitude());
            intent.putExtra("INTENT_LNG", location.getLongitude());
            // Starting a service while the app is in the background can be refused on newer
            // Android versions, so the lookup is skipped in that state.
            if (AppForegroundTracker.getInstance().isAppInForeground()) {
                // request service only if the app is in foreground
                this.startService(intent);
            }
        }
    }

    @Override
    protected LocationConfig getLocationConfig() {
        // Asks for a single fix rather than repeated updates.
        return new LocationConfig()
                .setRepeated(false)
                .setTimeInterval(TIME_INTERVAL);
    }

    @Override
    public void onAddressResolved(Address address) {
    }
    // </editor-fold>

    // <editor-fold desc="Network methods">
    private void loadCustomer() {
        // Needs mCustomerDetails already parsed from the intent, since the user and vendor ids
        // come from it.
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", mCustomerDetails.getUserId());
        builder.add("vendor_id", mCustomerDetails.getVendorId());
        RequestParams params = builder.build();
        ApiClient.getApi(this)
                .viewSignupVendor(params.getParams())
                .enqueue(new ApiCallback<EditCustomer>(EditCustomerActivity.this, true, true) {
                    @Override
                    public void onSuccess(EditCustomer response) {
                        mEditCustomer = response;
                        // For form users the pager appears only after this succeeds; if the call
                        // fails, no adapter is set.
                        setupViewPager();
                    }

                    @Override
                    public void onError(ApiError errorModel) {
                    }
                });
    }
    // </editor-fold>

    // <editor-fold desc="Other methods">
    private void readIntentExtras() {
        // Does nothing without extras or without "selected_customer_details", leaving the pager
        // empty and the header unset. Otherwise the first entry of the parsed customer list
        // becomes mCustomerDetails.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String customerTags = bundle.getString("customer_tags");
            String selectedCustomers = bundle.getString("selected_customer_details");
            isFormUser = bundle.getBoolean("form_customer");
            selectedCustomerTags = bundle.getString("selected_customer_tags");
            if (selectedCustomers != null) {
                CustomerDetailsResponse customerDetailsResponse = getGson().fromJson(selectedCustomers, CustomerDetailsResponse.class);
                if (customerDetailsResponse != null && customerDetailsResponse.getData() != null && customerDetailsResponse.getData().getCustDetails() != null) {
                    mCustomerDetails = customerDetailsResponse.getData().getCustDetails().get(0);
                    if (customerTags != null) {
                        // Tags are optional; without them customerTagsResponse stays null and is
                        // passed to the adapter as such.
                        customerTagsResponse = getGson().fromJson(customerTags, CustomerTags.class);
                    }
                    // form users are fetched with the viewSignupVendor api first
                    if (isFormUser) {
                        loadCustomer();
                    } else {
                        setupViewPager();
                    }
                    // The header is filled straight away in both branches, even while the
                    // form-user fetch is still pending.
                    showCustomerHeader();
                } else {
                    // JSON that parses but lacks data or the customer list shows an error dialog
                    // whose action leaves the screen through onBackPressed.
                    ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
                    dialogBuilder.setMessage(getString(R.string.some_error_occurred));
                    dialogBuilder.setActionListener(new ErrorDialog.DialogActionListener() {
                        @Override
                        public void onActionClicked() {
                            onBackPressed();
                        }
                    });
                    dialogBuilder.build().show();
                }
            }
        }
    }

    /**
     * Receives the place chosen in GetAddressActivity from onActivityResult, so it has to be
     * registered before such a result arrives.
     */
    public void setOnEditCustomerInfoListener(PlaceCallback listener) {
        this.onEditCustomerInfoListener = listener;
    }
    // </editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 is the request code onClick passes when opening GetAddressActivity.
        if (requestCode == 302) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String address = bundle.getString("address");
                    LatLng latLng = bundle.getParcelable("selected_latlng");
                    // Cleared as soon as any result bundle comes back, even when the address is
                    // empty and nothing is forwarded.
                    isCurrentLocationRequired = false;
                    if (!AppUtils.isNullOrEmpty(address) && latLng != null) {
                        // Coordinates become strings before reaching the listener; for example
                        // 12.5 and 77.25 become "12.5" and "77.25".
                        PlaceLocation placeLocation = new PlaceLocation(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), address);
                        onEditCustomerInfoListener.onPlaceSelected(placeLocation, address);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isCustomerDetailsUpdated) {
            Intent intent = new Intent();
            intent.putExtra("is_customer_edited", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_customer_ll_back:
                onBackPressed();
                break;
            case R.id.edit_customer_ll_verification:
                selectTab(1);
                break;
            case R.id.edit_customer_ll_general:
                selectTab(0);
                break;
            // Opens the address picker with a blank address and zero coordinates; the choice comes
            // back through onActivityResult under request code 302.
            case R.id.task_point_et_location:
                Bundle bundle = new Bundle();
                bundle.putString("address", "");
                bundle.putDouble("latitude", Double.parseDouble("0.0"));
                bundle.putDouble("longitude", Double.parseDouble("0.0"));
                ActivityNavigator.openForResult(this, GetAddressActivity.class,
                        302, bundle);
                break;
        }
    }

    /**
     * Marks the customer as edited and leaves at once, so the caller gets RESULT_OK with
     * "is_customer_edited" set to true.
     */
    @Override
    public void onCancelled() {
        isCustomerDetailsUpdated = true;
        onBackPressed();
    }
} // end class
