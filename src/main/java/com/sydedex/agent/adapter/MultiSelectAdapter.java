/*
 * Shows a list of TagUser entries as checkbox rows and lets the user toggle their selection in
 * place, with the first row acting as a select-all switch. onCreateViewHolder inflates one row
 * layout, and ItemViewHolder finds its views and attaches the click handler. onBindViewHolder
 * copies each user's name and selected flag into the row. A click changes the selected flags on
 * the caller's own TagUser objects and then rebinds every row, so the caller reads the choices
 * back from its list.
 */
package com.sydedex.agent.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.res.ColorConfig;
import app.chat.config.ColorConfigProvider;
import app.chat.res.IdResources;
import app.chat.res.LayoutResources;
import com.sydedex.agent.api.tags.TagUser;

import java.util.List;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.ItemViewHolder> {

    /**
     * Held by reference, so selection flags are written straight into these TagUser objects, and
     * index 0 is always treated as the select-all row.
     */
    private List<TagUser> arrayList;

    private LayoutInflater inflater;
    /**
     * A type of 3 hides the row's checkbox in onBindViewHolder; other values change nothing there.
     */
    private int type = 1;
    private ColorConfig hippoColorConfig;

    public MultiSelectAdapter(Context context, int type, List<TagUser> arrayList) {
        this.arrayList = arrayList;
        this.type = type;
        inflater = LayoutInflater.from(context);
        hippoColorConfig = ColorConfigProvider.getColorConfig();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        TagUser tagUser = arrayList.get(position);

        holder.textView.setText(tagUser.getFullName());
        holder.textView.setTextColor(hippoColorConfig.getTextColor());

        if (type == 3) {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.textView.setTypeface(null, Typeface.NORMAL);
        // The checkbox only mirrors the model flag; toggling happens in the row click handler,
        // which rebinds afterwards.
        holder.checkBox.setChecked(tagUser.isSelected());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(LayoutResources.hippo_textview_for_spinner, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CheckBox checkBox;
        RadioButton radioButton;
        LinearLayout mainLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(IdResources.item_textview);
            checkBox = itemView.findViewById(IdResources.cb_item_view);
            radioButton = itemView.findViewById(IdResources.rb_item_view);
            mainLayout = itemView.findViewById(IdResources.main_layout);

            // Rows here are multi-select, so the radio button in the row layout is hidden.
            radioButton.setVisibility(View.GONE);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION comes back while the row is being removed or the data changed
                    // and layout has not caught up; acting on it would index the list with -1.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The first row toggles all rows; other rows keep the first row in sync
                    if (adapterPosition == 0) {
                        // Every row takes the inverse of row 0's old state, so with row 0
                        // unselected one click selects all rows and a second click clears them
                        // all.
                        boolean selected = !arrayList.get(0).isSelected();
                        for (int i = 0; i < arrayList.size(); i++) {
                            arrayList.get(i).setSelected(selected);
                        }
                    } else {

                        arrayList.get(adapterPosition).setSelected(!arrayList.get(adapterPosition).isSelected());

                        // Row 0 ends up selected only if rows 1 onward are all selected. Example
                        // with rows 1 and 2, row 1 already selected: clicking row 2 selects it,
                        // the loop finds both selected and leaves row 0 selected.
                        if (arrayList.get(adapterPosition).isSelected()) {
                            for (int i = 1; i < arrayList.size(); i++) {
                                if (!arrayList.get(i).isSelected()) {
                                    arrayList.get(0).setSelected(false);
                                    break;
                                }
                                arrayList.get(0).setSelected(true);
                            }
                        } else {
                            // Deselecting any row means not all rows are selected, so the
                            // select-all row is cleared.
                            arrayList.get(0).setSelected(false);
                        }
                    }
                    // A full refresh is needed because one click can change any number of rows,
                    // row 0 included.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
