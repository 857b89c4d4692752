/*
 * Shows a pricing screen that lists products for the form id passed in the launching intent,
 * filtered by an optional category and an optional region. onStart wires the two spinners and the
 * list, then requests the catalog list, the region list and the product list in parallel; the
 * spinner handlers store the chosen CatalogModel or RegionModel and request products again with
 * those filters. catalogModelArrayList and regionModelArrayList are kept aligned with the spinner
 * labels, which have one extra leading "all" entry. Tapping a product opens AddPricingActivity for
 * that product and form.
 */
package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.adapters.ProductAdapter;
import com.lordato.adapters.ProductInteraction;
import com.lordato.binding.ActivityPricingBinding;
import com.lordato.binding.HeaderCommonBinding;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.models.DynamicProductResponseModel;
import com.lordato.models.ProductModel;
import com.lordato.models.customerApps.AppCatalogDataObjectModel;
import com.lordato.models.customerApps.AppCatalogResponseModel;
import com.lordato.models.customerApps.CatalogModel;
import com.lordato.models.customerApps.DynamicProductsObject;
import com.lordato.models.customerApps.RegionModel;
import com.lordato.models.customerApps.RegionResponseModel;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.session.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class PricingActivity extends AppCompatActivity implements ProductInteraction {

    private ActivityPricingBinding binding;
    private HeaderCommonBinding toolBinding;

    /**
     * Stays -1 when the intent has no "form_id" extra; every loader and onEditPromotion then
     * returns without doing anything.
     */
    private int formId = -1;
    private ProductAdapter adapter;

    /**
     * Filled only from the catalog response; its index i corresponds to category spinner position
     * i + 1 because position 0 is the "All Category" label.
     */
    private ArrayList<CatalogModel> catalogModelArrayList = new ArrayList<>();
    private ArrayList<RegionModel> regionModelArrayList = new ArrayList<>();

    /**
     * The current category filter; null means no category filter is sent with the product request.
     */
    private CatalogModel catalogModel;
    private RegionModel regionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPricingBinding.inflate(getLayoutInflater());
        toolBinding = HeaderCommonBinding.bind(binding.getRoot());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onStart() {
        super.onStart();
        formId = getIntent().getIntExtra("form_id", -1);
        toolBinding.backButton.setOnClickListener(this::onBackClick);
        toolBinding.heading.setText(getString(R.string.pricing));

        binding.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "All" placeholder, so positions are shifted by one into the
                // model list; for example, spinner position 3 selects
                // catalogModelArrayList.get(2).
                if (i != 0) {
                    catalogModel = catalogModelArrayList.get(i - 1);
                } else catalogModel = null;
                loadDynamicProducts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                catalogModel = null;
            }
        });

        binding.regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    regionModel = regionModelArrayList.get(i - 1);
                } else regionModel = null;
                loadDynamicProducts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                regionModel = null;
            }
        });

        // The adapter is created before the loaders run because the product response callback
        // calls adapter.submitList.
        adapter = new ProductAdapter(this);
        binding.recyclerPricing.setHasFixedSize(false);
        binding.recyclerPricing.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.recyclerPricing.setAdapter(adapter);

        // Clears any filter left from an earlier onStart so the first product request is
        // unfiltered.
        catalogModel = null;
        regionModel = null;
        loadCatalogs();
        loadRegions();
        loadDynamicProducts();
    }

    private void loadRegions() {
        if (formId == -1) return;
        AppCatalogDataObjectModel objectModel = new AppCatalogDataObjectModel();
        objectModel.setUser_access_token(AppPreferences.getAccessToken(this));
        objectModel.setForm_id(formId);
        objectModel.setUser_id(AppPreferences.getUserData(this).getData().getUserId());

        // The region request carries the same access token, form id and user id as the catalog
        // request.
        ApiClient.getApiInterface(this).fetchRegionsByUser(objectModel).enqueue(new ApiCallback<RegionResponseModel>(this, true, true) {
            @Override
            public void onSuccess(RegionResponseModel model) {
                // Builds the label list and the model list together so that label index k + 1
                // always matches model index k.
                ArrayList<String> regions = new ArrayList<>();
                regions.add("All Geofences");
                // Cleared first so that a repeated onStart replaces the regions instead of
                // appending duplicates.
                regionModelArrayList.clear();
                for (RegionModel regionModel : model.getRegionsList()) {
                    regions.add(regionModel.getRegion_name());
                    regionModelArrayList.add(regionModel);
                }

                ArrayAdapter<String> categorySpinner = new ArrayAdapter(binding.regionSpinner.getContext(), R.layout.custom_spinner_dropdown_item, regions);
                binding.regionSpinner.setAdapter(categorySpinner);
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(ApiError error) {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Sends the product request using whatever filters are currently selected; it is called from
     * onStart and from both spinner handlers, so the product list is refreshed after every
     * selection change.
     */
    private void loadDynamicProducts() {
        if (formId == -1) return;
        DynamicProductsObject objectModel = new DynamicProductsObject();
        // A region or catalog id of -1 is treated the same as no selection, and that filter is
        // then left out of the request.
        if (regionModel != null && regionModel.getRegion_id() != -1)
            objectModel.setRegion_id(regionModel.getRegion_id());
        if (catalogModel != null && catalogModel.getCatalogue_id() != -1)
            objectModel.setCatalogId(catalogModel.getCatalogue_id());
        objectModel.setUser_access_token(AppPreferences.getAccessToken(this));
        objectModel.setForm_id(formId);
        objectModel.setUser_id(AppPreferences.getUserData(this).getData().getUserId());

        ApiClient.getApiInterface(this).getDynamicProducts(objectModel).enqueue(new ApiCallback<DynamicProductResponseModel>(this, true, true) {
            @Override
            public void onSuccess(DynamicProductResponseModel model) {
                // The response list is handed to the adapter, replacing the products currently
                // shown.
                adapter.submitList(model.getDataList());
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(ApiError error) {
                LoadingDialog.dismiss();
            }
        });
    }


    private void loadCatalogs() {
        if (formId == -1) return;
        AppCatalogDataObjectModel objectModel = new AppCatalogDataObjectModel();
        objectModel.setUser_access_token(AppPreferences.getAccessToken(this));
        objectModel.setForm_id(formId);
        objectModel.setUser_id(AppPreferences.getUserData(this).getData().getUserId());

        ApiClient.getApiInterface(this).getAppCatalogueApi(objectModel).enqueue(new ApiCallback<AppCatalogResponseModel>(this, true, true) {
            @Override
            public void onSuccess(AppCatalogResponseModel model) {
                // The response groups catalogs into nested lists; they are flattened in order into
                // a single spinner, so catalogs from every group appear one after another.
                List<List<CatalogModel>> lists = model.getData();
                ArrayList<String> catalogs = new ArrayList<>();
                catalogs.add("All Category");
                catalogModelArrayList.clear();
                for (int a = 0; a < lists.size(); a++) {
                    for (CatalogModel catalogModel : lists.get(a)) {
                        catalogs.add(catalogModel.getName());
                        catalogModelArrayList.add(catalogModel);
                    }
                }

                ArrayAdapter<String> categorySpinner = new ArrayAdapter(binding.categorySpinner.getContext(), R.layout.custom_spinner_dropdown_item, catalogs);
                binding.categorySpinner.setAdapter(categorySpinner);

                LoadingDialog.dismiss();
            }

            @Override
            public void onError(ApiError error) {
                LoadingDialog.dismiss();
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onEditPromotion(int position, ProductModel model) {
        // Without a form id, the edit screen is not opened.
        if (formId == -1) return;
        startActivity(new Intent(this, AddPricingActivity.class)
                .putExtra("PRODUCT_NAME", model.getName())
                .putExtra("PRODUCT_ID", model.getProduct_id())
                .putExtra("form_id", formId));
    }
}
