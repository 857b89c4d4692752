/*
 * Shows a list of merchant names with a mark image on the selected one. The hosting context must
 * implement OnMerchantSelectedListener, which both supplies the current selection and receives
 * taps. The adapter remembers the image and position it last marked, so a tap can hide that mark
 * and show the new one without rebinding.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;

import java.util.ArrayList;

public class MerchantFilterAdapter extends RecyclerView.Adapter<MerchantFilterAdapter.MerchantViewHolder> {

    private ArrayList<String> merchantList;
    private OnMerchantSelectedListener merchantData;
    /**
     * Last marked image and its position, updated both by bind and by clicks; the position starts
     * at 0, matching the first row that is marked by default.
     */
    private ImageView prevImage = null;
    private int prevPosition = 0;

    public MerchantFilterAdapter(ArrayList<String> merchantList, Context context) {
        this.merchantList = merchantList;
        // Cast in the constructor, so a context that does not implement the listener fails here
        // rather than on the first tap.
        merchantData = ((OnMerchantSelectedListener) context);
    }

    @Override
    public MerchantFilterAdapter.MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.merchant_filter_items, parent, false);
        return new MerchantFilterAdapter.MerchantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MerchantViewHolder holder, final int position) {

        holder.merchantName.setText(merchantList.get(position));
        // Every row starts hidden and only the selected one is shown, so recycled rows lose a
        // stale mark.
        holder.merchantImage.setVisibility(View.INVISIBLE);
        // A selection of 0 marks the first row; any other value marks the row at that position, so
        // a selection of 3 marks row 3.
        if (merchantData.getSelectedPosition() == 0) {
            if (position == 0) {
                prevImage = holder.merchantImage;
                prevPosition = 0;
                holder.merchantImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (position == merchantData.getSelectedPosition()) {
                prevImage = holder.merchantImage;
                prevPosition = position;
                holder.merchantImage.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position != prevPosition) {
                    prevPosition = position;
                    if (prevImage != null) {
                        prevImage.setVisibility(View.INVISIBLE);
                    }
                    holder.merchantImage.setVisibility(View.VISIBLE);
                    prevImage = holder.merchantImage;
                }
                // The listener is told on every tap, including a tap on the row that is already
                // marked.
                merchantData.onMerchantSelected(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return merchantList.size();
    }

    public interface OnMerchantSelectedListener {
        void onMerchantSelected(int selectedMerchantPosition);

        int getSelectedPosition();
    }

    class MerchantViewHolder extends RecyclerView.ViewHolder {
        TextView merchantName;
        ImageView merchantImage;

        MerchantViewHolder(View view) {
            super(view);
            merchantName = view.findViewById(R.id.tvMerchantName);
            merchantImage = view.findViewById(R.id.imgMerchants);

        }
    }


}
