/*
 * Shows a list of Tag entries as radio-button rows and reports each selection change to an
 * OnItemSelectedListener. A click on the first row selects or clears every row, while a click on
 * any later row leaves at most that row selected. RadioViewHolder routes taps on both the row and
 * its radio button into one click handler. That handler rewrites the selected flags on the
 * caller's Tag objects, passes the resulting tag id and the clicked tag to the listener, and
 * rebinds every row. onBindViewHolder then copies the name and flag into the views.
 */
package com.sydedex.agent.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.res.ColorConfig;
import app.chat.config.ColorConfigProvider;
import app.chat.res.IdResources;
import app.chat.res.LayoutResources;
import com.sydedex.agent.api.tags.Tag;

import java.util.List;

public class SingleSelectAdapter extends RecyclerView.Adapter<SingleSelectAdapter.RadioViewHolder> {

    private List<Tag> arrayList;
    private LayoutInflater inflater;
    private ColorConfig hippoColorConfig;
    /**
     * May be null; clicks then still update the selection but report nothing.
     */
    private OnItemSelectedListener listener;

    public SingleSelectAdapter(Context context, List<Tag> arrayList, OnItemSelectedListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        hippoColorConfig = ColorConfigProvider.getColorConfig();
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        Tag tag = arrayList.get(position);
        holder.textView.setText(tag.getTagName());
        holder.textView.setTextColor(hippoColorConfig.getTextColor());
        // setChecked here fires the radio button's change listener when the state changes, but
        // that listener ignores changes that did not come from a press.
        holder.radioButton.setChecked(tag.isSelected());
        holder.textView.setTypeface(null, Typeface.NORMAL);
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(LayoutResources.hippo_textview_for_spinner, parent, false);
        return new RadioViewHolder(view);
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CheckBox checkBox;
        RadioButton radioButton;
        LinearLayout mainLayout;

        public RadioViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(IdResources.item_textview);
            checkBox = itemView.findViewById(IdResources.cb_item_view);
            radioButton = itemView.findViewById(IdResources.rb_item_view);
            mainLayout = itemView.findViewById(IdResources.main_layout);

            // This adapter shows the radio button and hides the checkbox of the same row layout
            // the multi-select adapter uses.
            radioButton.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only for a user tap, so the setChecked call in
                    // onBindViewHolder does not re-enter the click logic; a tap on the button is
                    // sent to the row click so both paths apply the same selection rules.
                    if (buttonView.isPressed()) {
                        mainLayout.performClick();
                    }
                }
            });


            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // -2: nothing selected, -1: first row selected, otherwise the selected tag's id
                    int tagId = -2;
                    // Row 0 sets every row to the inverse of its old state and reports -1 when
                    // that left everything selected, -2 when it cleared everything.
                    if (adapterPosition == 0) {
                        boolean selected = !arrayList.get(0).isSelected();
                        for (int i = 0; i < arrayList.size(); i++) {
                            arrayList.get(i).setSelected(selected);
                        }
                        if (arrayList.get(0).isSelected())
                            tagId = -1;

                        if (listener != null) {
                            listener.onItemSelected(tagId, arrayList.get(0));
                        }

                    } else {

                        // Clicking an unselected row clears all others, row 0 included, and
                        // selects only this one. Example: rows 0 to 2 with row 1 selected;
                        // clicking row 2 clears row 1 and reports row 2's tag id.
                        if (!arrayList.get(adapterPosition).isSelected()) {

                            for (int i = 0; i < arrayList.size(); i++) {
                                arrayList.get(i).setSelected(false);
                            }
                            arrayList.get(adapterPosition).setSelected(!arrayList.get(adapterPosition).isSelected());
                            tagId = arrayList.get(adapterPosition).getTagId();
                        } else {
                            // Clicking a row that is already selected depends on row 0: if row 0
                            // was selected (all rows on), the selection narrows to this row and
                            // its id is reported; otherwise everything is cleared and tagId stays
                            // -2.
                            boolean selected = arrayList.get(0).isSelected();
                            for (int i = 0; i < arrayList.size(); i++) {
                                arrayList.get(i).setSelected(false);
                            }
                            if (selected) {
                                // The row was just cleared above, so this toggle always selects
                                // it.
                                arrayList.get(adapterPosition).setSelected(!arrayList.get(adapterPosition).isSelected());
                                tagId = arrayList.get(adapterPosition).getTagId();
                            }
                        }

                        if (listener != null) {
                            // The clicked tag is passed even when the click cleared it, so tagId,
                            // not the tag, tells whether anything is selected.
                            listener.onItemSelected(tagId, arrayList.get(getAdapterPosition()));
                        }
                    }

                    // Rebinds all rows because one click can change the flag on every row.
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Called after every row click, but only when a listener was given, with the resulting tag id
     * in the codes noted in the click handler and the tag of the clicked row.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int tagId, Tag tag);
    }

}
