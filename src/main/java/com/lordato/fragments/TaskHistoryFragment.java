/*
 * Shows the task's history as a list in reverse of the profile's order, with an extra timezone row
 * at the end. onCreateView builds the views and, when the cached profile has a first data entry,
 * passes the profile to showTaskHistory. That method copies and reverses the history, builds the
 * adapter and appends the timezone row. It then walks the list, gives located items their map
 * address and notifies the adapter for each item.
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

import com.operationsteam.manager.R;
import com.lordato.adapters.TaskHistoryAdapter;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.MapHelper;
import com.lordato.models.taskProfile.TaskHistoryItem;
import com.lordato.models.taskProfile.TaskProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskHistoryFragment extends BaseFragment {

    //Views
    private TextView tvNoData;
    private RecyclerView rvHistory;

    //Variables
    private Context mContext;
    private TaskHistoryAdapter mAdapter;
    /**
     * Created empty in initViews so that showTaskHistory can clear it, then replaced there with
     * the reversed copy.
     */
    private List<TaskHistoryItem> mListTaskHistory;


    //View intialization/ findViewById Method
    private void initViews(ViewGroup viewGroup) {

        tvNoData = viewGroup.findViewById(R.id.tvNoData);
        // Sets an initial text, which is replaced by no_data_found when the history turns out
        // empty.
        tvNoData.setText(AppManager.formatLabel(this.mContext, getStringSafe(R.string.text_history_available), true, true));
        rvHistory = viewGroup.findViewById(R.id.rvHistory);
        rvHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mListTaskHistory = new ArrayList<>();
    }


    /**
     * Runs only for a position inside the list. It writes the item back at its own index and
     * notifies the adapter, so that row is redrawn with its new address.
     */
    private void updateHistoryItem(TaskHistoryItem item, int position) {
        if (position != -1 && mListTaskHistory.size() > position) {
            try {
                mListTaskHistory.set(mListTaskHistory.indexOf(item),item);
                mAdapter.notifyItemChanged(mListTaskHistory.indexOf(item));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_task_details_history, container, false);
        initViews(viewGroup);
        // showTaskHistory reads the first data entry without its own check, so this guard must
        // hold before it is called.
        TaskProfile taskProfile = DataCache.getTaskProfile(mContext);
        if (taskProfile != null && taskProfile.getData() != null && !taskProfile.getData().isEmpty()
                && taskProfile.getData().get(0) != null) {
            showTaskHistory(taskProfile);
        }
        return viewGroup;
    }


    public void showTaskHistory(TaskProfile taskProfile) {
        if (taskProfile != null) {
            mListTaskHistory.clear();
            // A copy of the profile's list, so that the reverse and the timezone row stay out of
            // the map tab's list. The same copy is given to the adapter below.
            mListTaskHistory = new ArrayList<>(taskProfile.getData().get(0).getTaskHistory());
            // Reversed before the timezone row is added, so that row always ends up last.
            Collections.reverse(mListTaskHistory);
            mAdapter = new TaskHistoryAdapter(this.mContext, mListTaskHistory,
                    AppUtils.parseLongSafe(taskProfile.getData().get(0).getTimezone()));
            // An empty history gets no timezone row and shows the no-data text instead.
            if (AppUtils.isNotEmptyList(mListTaskHistory)) {
                // The label reads as the formatted "task timezone" label, a colon, the offset text
                // from DateUtils and the hours word.
                String timeZoneOffsetLabel = String.format("%s: %s %s",
                        AppManager.formatLabel(this.mContext, this.mContext.getString(R.string.task_timezone), true, true),
                        DateUtils.getInstance().getTimeZoneOffsetLabel(
                                AppUtils.parseLongSafe(taskProfile.getData().get(0).getTimezone())),
                        this.mContext.getString(R.string.hours));
                TaskHistoryItem taskHistoryItem = new TaskHistoryItem();
                taskHistoryItem.setDescriptionType("Timezone");
                taskHistoryItem.setDescription(timeZoneOffsetLabel);
                mListTaskHistory.add(taskHistoryItem);
                tvNoData.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(R.string.no_data_found);
            }
            rvHistory.setAdapter(mAdapter);
            // Items with both coordinates get the "location on map" address only when the stored
            // map keys are valid. Items without them are just redrawn. set() is not a structural
            // change, so updating during this loop does not break the iteration.
            for (TaskHistoryItem item : mListTaskHistory) {
                // indexOf returns the first equal element's index, or -1 if none is found, and
                // updateHistoryItem skips -1.
                final int position = mListTaskHistory.indexOf(item);
                if (!AppUtils.anyEmpty(item.getLatitude(), item.getLongitude())) {
                    if (MapHelper.hasValidMapKeys(mContext, AppPreferences.getMapKeys(mContext))) {
                        item.setAddress(getSafeContext().getString(R.string.location_on_map));
                        updateHistoryItem(item, position);
                    }
                } else {
                    updateHistoryItem(item, position);
                }
            }
        }
    }


}
