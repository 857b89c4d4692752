/*
 * Shows the filter options passed in under the FILTER extra in a RecyclerView and lets the user
 * clear them all or apply them. Applying returns the same list, with its selection flags, under
 * FILTER with RESULT_OK. The adapter holds the very list this activity later reads and clears, so
 * selection state lives in the FilterModel objects themselves. Back, apply, clear all and each
 * screen view send an analytics event.
 */
package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.FilterListAdapter;
import com.lordato.models.FilterModel;
import com.lordato.session.AppManager;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ErrorDialog;

import java.util.ArrayList;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private FilterListAdapter taskFilterAdapter;
    /**
     * The initial empty list is replaced in onCreate by the caller's FILTER extra.
     */
    private ArrayList<FilterModel> filterArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_revamp);
        filterArrayList = getIntent().getParcelableArrayListExtra("FILTER");
        setActivity(this);
        initViews();
    }

    private void initViews() {
        LinearLayout llBack = findViewById(R.id.llBack);
        TextView tvFilterText = findViewById(R.id.tvFilterText);
        tvFilterText.setText(AppManager.replaceTaskTerms(this, getString(R.string.filter_tasks), false, true));
        TextView btnClearAll = findViewById(R.id.btnClearAll);
        Button btnApplyFilter = findViewById(R.id.btnApplyFilter);
        RecyclerView rvFilters = findViewById(R.id.rvFilters);
        rvFilters.setLayoutManager(new LinearLayoutManager(this));
        AppUtils.setAllOnClickListener(this, llBack, btnApplyFilter, btnClearAll);
        TypefaceManager.applyToButtons(getActivity(), 0, btnApplyFilter);
        rvFilters.setAdapter(taskFilterAdapter = new FilterListAdapter(getActivity(), filterArrayList));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                BaseApplication.getSynchronizedInstance().sendEvent("Filter DashboardCounts", "Back Click", "filterTask_back");
                finish();
                break;
            case R.id.btnApplyFilter:
                // Applying needs a network; without one an error dialog appears and the screen
                // stays open.
                if (!AppUtils.isNetworkAvailable(FilterActivity.this)) {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                    return;
                }
                // At least one selected option is required; with none, a message is shown instead
                // of returning a result.
                boolean isAnySelected = false;
                for (FilterModel filterModel : filterArrayList) {
                    if (filterModel.isSelected()) {
                        isAnySelected = true;
                        break;
                    }
                }
                if (isAnySelected) {
                    BaseApplication.getSynchronizedInstance().sendEvent("Filter DashboardCounts", "Apply", "filterTask_apply");
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("FILTER", filterArrayList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AppUtils.showMessage(this, this.getString(R.string.filter_fleet_list_empty_message), 0);
                }
                break;
            case R.id.btnClearAll:
                BaseApplication.getSynchronizedInstance().sendEvent("Filter DashboardCounts", "Clear All", "filtertask_clearAll");
                // Clearing changes the shared models and notifyDataSetChanged redraws every row.
                // No result is set, so the user must still apply for the cleared state to reach
                // the caller.
                for (int i = 0; i < filterArrayList.size(); i++) {
                    filterArrayList.get(i).setSelected(false);
                }
                taskFilterAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen by its simple class name each time the activity returns to the
        // foreground.
        BaseApplication.getSynchronizedInstance().sendScreen(getClass().getSimpleName());
    }

}
