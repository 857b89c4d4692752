/*
 * Shows the user's promotions in a searchable list, with an action that opens the screen for
 * adding a promotion. onCreate inflates the layout and calls setupViews, which attaches the
 * adapter, the click handlers and the search watcher, then loads promotions once with the stored
 * access token. The text typed in the search box is passed to the adapter's filter after every
 * change.
 */
package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.adapters.PromotionsAdapter;
import com.lordato.binding.ActivityPromotionsBinding;
import com.lordato.binding.HeaderCommonBinding;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.models.customerApps.PromotionsResponseModel;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.session.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionsActivity extends AppCompatActivity {

    private ActivityPromotionsBinding binding;
    private HeaderCommonBinding toolBinding;
    private PromotionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPromotionsBinding.inflate(getLayoutInflater());
        toolBinding = HeaderCommonBinding.bind(binding.getRoot());
        setContentView(binding.getRoot());
        setupViews();
    }

    private void setupViews() {
        toolBinding.backButton.setOnClickListener(this::onBackClick);
        toolBinding.heading.setText(R.string.title_promotions);

        // The adapter starts with an empty list and is filled later by loadPromotions.
        adapter = new PromotionsAdapter(new ArrayList<>(), this);
        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);

        binding.addPromotionText.setOnClickListener(this::onAddClick);
        binding.addOfferingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The filter is given the full current text after each edit, so clearing the box
                // passes an empty string.
                adapter.getFilter().filter(editable.toString());
            }
        });

        loadPromotions();
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    private void onAddClick(View view) {
        startActivity(new Intent(this, AddPromotionsActivity.class));
    }

    /**
     * The request body holds only the stored access token.
     */
    public void loadPromotions() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("access_token", AppPreferences.getAccessToken(this));
        ApiClient.getApiInterface(this).getAllPromosForUser(map).enqueue(new ApiCallback<PromotionsResponseModel>(this, true, true) {
            @Override
            public void onSuccess(PromotionsResponseModel model) {
                // The adapter is updated only when the response has at least one promotion; an
                // empty response leaves the current list in place.
                if (model.getDataList().size() > 0)
                    adapter.updatePromotions(model.getDataList());
            }

            @Override
            public void onError(ApiError error) {
                LoadingDialog.dismiss();
            }
        });
    }
}
