/*
 * Shows a list of strings as single text rows using the dialog_list_item layout, and keeps a
 * holder in each row's tag so that reused rows skip the view lookup. The adapter starts empty
 * until setItems replaces the list and triggers a refresh.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.operationsteam.manager.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {
    private ArrayList<String> array = new ArrayList<String>();
    private LayoutInflater mInflater;

    public StringListAdapter(Activity activityContext) {
        mInflater = (LayoutInflater) activityContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show only after another
     * notify.
     */
    public void setItems(ArrayList<String> array) {
        this.array = array;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids don't stay with their strings after setItems.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to reuse; otherwise the holder comes back from
        // the tag.
        if (convertView == null) {
            // Inflate the view
            convertView = mInflater.inflate(R.layout.dialog_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            // Cache the position
            holder.pos = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call so that a reused row shows the text for its new position.
        holder.tvName.setText(array.get(position));
        return convertView;
    }

    private class ViewHolder {
        private int pos;
        private TextView tvName;
    }
}
