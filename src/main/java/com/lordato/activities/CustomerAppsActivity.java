/*
 * Shows a spinner of customer app forms fetched from the server, plus a set of cards that open
 * related screens. Each resume posts the access token and user id. The categories in the answer
 * are then flattened into two parallel lists: form names for the spinner adapter, and the form
 * models themselves. Picking a spinner item stores the chosen model in customerAppDropDownModel
 * and shows or hides the pricing and layout group. The pricing and miscellaneous cards read that
 * shared field when clicked, so they act only after a fetch has produced a selection.
 */
package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.binding.CustomerAppsBinding;
import com.lordato.binding.HeaderCommonBinding;
import com.lordato.models.SetCustomerAppBody;
import com.lordato.models.customerApps.CustomerAppDropDownModel;
import com.lordato.models.customerApps.CustomerAppResponseModel;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.common.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerAppsActivity extends BaseActivity implements View.OnClickListener {
    private CustomerAppsBinding binding;
    private CustomerAppDropDownModel customerAppDropDownModel; // selected form, used for pricing and miscellaneous
    private TextView tvHeading;
    private LinearLayout header_common_ll_back;
    private HeaderCommonBinding toolBinding;
    /**
     * Maps each category key to its full form list, nameless forms included. It is replaced by a
     * new map on every successful fetch, so entries from an earlier answer do not linger.
     */
    Map<String, List<CustomerAppDropDownModel>> customerAppsByCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CustomerAppsBinding.inflate(getLayoutInflater());
        // The header views live inside the same inflated root, so the header binding is bound to
        // that root rather than inflated separately.
        toolBinding = HeaderCommonBinding.bind(binding.getRoot());
        setContentView(binding.getRoot());
        setupViews();
    }

    private void setupViews() {
        tvHeading = findViewById(R.id.header_common_tv_heading);
        header_common_ll_back = findViewById(R.id.header_common_ll_back);
        AppUtils.setAllOnClickListener(this, header_common_ll_back);

        String customerApps = getString(R.string.customer_apps);
        // The heading is replaced only when the string resource is non-empty; otherwise the
        // layout's own text stays.
        if (!customerApps.isEmpty())
            tvHeading.setText(getString(R.string.customer_apps));

        toolBinding.backButton.setOnClickListener(this);
        binding.cardMiscellaneous.setOnClickListener(this);
        binding.cardPromotions.setOnClickListener(this);
        binding.cardCatlog.setOnClickListener(this);
        binding.cardLayout.setOnClickListener(this);
        binding.cardPricing.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads the forms each time the screen returns to
        // the foreground, for example after coming back from PricingActivity.
        fetchCustomerApps();

    }

    private void fetchCustomerApps() {
        SetCustomerAppBody requestObj = new SetCustomerAppBody();
        requestObj.setAccess_token(AppPreferences.getAccessToken(this));
        // The chained calls need stored user data whose getData() is non-null, or this line throws
        // a NullPointerException before any request is sent.
        requestObj.setUser_id(AppPreferences.getUserData(this).getData().getUserId());
        ApiClient.getApi(this).fetchCustomerApps(requestObj).enqueue(new ApiCallback<CustomerAppResponseModel>(this, true,true) {
            @Override
            public void onSuccess(CustomerAppResponseModel response) {
                customerAppsByCategory = new HashMap<>();
                // The forms of every category go into one spinner, in the order of the answer.
                List<CustomerAppDropDownModel> customerAppsForSpinner = new ArrayList<>();
                ArrayList<String> formNames = new ArrayList<>();
                for (Map<String, List<CustomerAppDropDownModel>> sdApp : response.getData().values()) {
                    // Only the first key of each inner map is used, and any further keys of that
                    // map are ignored. An inner map with no entries makes next() throw
                    // NoSuchElementException.
                    String firstKeyInCurrentMap = sdApp.entrySet().iterator().next().getKey();
                    if (!firstKeyInCurrentMap.isEmpty()) {
                        List<CustomerAppDropDownModel> customerAppsList = sdApp.get(firstKeyInCurrentMap);
                        customerAppsByCategory.put(firstKeyInCurrentMap, customerAppsList);
                        for (CustomerAppDropDownModel customerDropDownApp : customerAppsList) {
                            if (customerDropDownApp.getFormName() != null && !TextUtils.isEmpty(customerDropDownApp.getFormName())) {
                                formNames.add(customerDropDownApp.getFormName());
                                // Worked case: forms X, an unnamed one, and Y give formNames [X,
                                // Y] and spinner models [X, Y], so spinner position 1 maps to Y.
                                customerAppsForSpinner.add(customerDropDownApp);
                            }
                        }
                    }
                }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(CustomerAppsActivity.this, R.layout.custom_spinner_dropdown_item, formNames);
                        binding.sdApps.setAdapter(adapter);

                        binding.sdApps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // The spinner position indexes customerAppsForSpinner directly.
                                // The two line up because nameless forms are left out of both
                                // formNames and this list.
                                if (customerAppsForSpinner.size() > position) {
                                    // The choice outlives later fetches because onSuccess never
                                    // clears it. If a new answer yields no named forms, the
                                    // previous model stays selected.
                                    customerAppDropDownModel = customerAppsForSpinner.get(position);

                                    // only N-level forms show this group
                                    if (customerAppDropDownModel.getIsNlevel() == 1) {
                                        binding.groupPricingAndLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        binding.groupPricingAndLayout.setVisibility(View.GONE);
                                    }
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                // The dialog is dismissed on both success and error, so a failed call does not
                // leave it covering the screen.
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(ApiError error) {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_common_ll_back:
                onBackPressed();
                break;
            case R.id.card_layout:
                startActivity(new Intent(this, LayoutActivity.class));
                break;
            case R.id.card_catlog:
                startActivity(new Intent(this, CatlogActivity.class));
                break;
            case R.id.card_promotions:
                startActivity(new Intent(this, PromotionsActivity.class));
                break;
            case R.id.card_pricing:
                if (customerAppDropDownModel != null) {
                    // getFormId returns a string that must parse as a decimal int, or
                    // Integer.parseInt throws NumberFormatException. Until a form has been
                    // selected, this click does nothing.
                    startActivity(new Intent(this, PricingActivity.class).putExtra("form_id", Integer.parseInt(customerAppDropDownModel.getFormId())));
                }
                break;
            case R.id.card_miscellaneos:
                if (customerAppDropDownModel != null) {
                    startActivity(new Intent(this, MiscellaneousActivity.class).putExtra("form_id", Integer.parseInt(customerAppDropDownModel.getFormId())));
                }
                break;



        }
    }
}
