/*
 * Shows place predictions in a RecyclerView and passes the tapped one back to a listener. The list
 * in mPredictionList drives the row count, each bind and each click lookup, so swapping it through
 * updateList changes all three together.
 */
package com.lordato.utility.placeapi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

/**
 * Rows of place predictions: the name above the address. A tap hands the prediction to the
 * listener.
 */
public class PlaceSearchAdapter extends RecyclerView.Adapter<PlaceSearchAdapter.PlaceViewHolder> {

    /**
     * Receives the prediction the user tapped.
     */
    public interface PlaceSearchListener {
        void onPredictionSelected(PlacePrediction placePrediction);
    }

    /**
     * May be null; taps are then ignored by the check in the click handler.
     */
    private final PlaceSearchListener mListener;
    /**
     * Not final, because updateList replaces the reference; the list is held as given, not copied.
     */
    private ArrayList<PlacePrediction> mPredictionList;

    public PlaceSearchAdapter(PlaceSearchListener listener, ArrayList<PlacePrediction> predictionList) {
        this.mListener = listener;
        this.mPredictionList = predictionList;
    }

    /**
     * Replaces the shown predictions. A null list shows no rows.
     */
    public void updateList(ArrayList<PlacePrediction> predictionList) {
        this.mPredictionList = predictionList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return mPredictionList == null ? 0 : mPredictionList.size();
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_search, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlaceViewHolder holder, int position) {
        PlacePrediction placePrediction = mPredictionList.get(position);
        // Both lines and the name's visibility are set on every bind, because a recycled holder
        // still carries the previous row's text and visibility.
        holder.tvPlaceName.setText(AppUtils.emptyIfNull(placePrediction.getName()));
        holder.tvPlaceAddress.setText(AppUtils.emptyIfNull(placePrediction.getAddress()));
        // A prediction with no name shows the address line alone.
        holder.tvPlaceName.setVisibility(AppUtils.isNotBlank(placePrediction.getName()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than taken from the bind-time
                // position, which goes stale once rows shift; during a pending data change it is
                // NO_POSITION and the tap is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && mListener != null) {
                    // The lookup uses the list held at tap time, so after updateList it resolves
                    // against the new list.
                    mListener.onPredictionSelected(mPredictionList.get(adapterPosition));
                }
            }
        });
    }

    /**
     * Finds the two text views once per inflated row, so each bind only sets their values.
     */
    static final class PlaceViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPlaceName;
        private final TextView tvPlaceAddress;

        private PlaceViewHolder(View itemView) {
            super(itemView);
            tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
            tvPlaceAddress = itemView.findViewById(R.id.tvPlaceAddress);
        }
    }
}
