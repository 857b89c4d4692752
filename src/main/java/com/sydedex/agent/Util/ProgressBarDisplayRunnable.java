package com.sydedex.agent.Util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a list that its loading row was added at its end (the list now holds listSize rows) or
 * removed from there (listSize rows are left).
 */
public class ProgressBarDisplayRunnable implements Runnable {

    private final RecyclerView.Adapter<?> adapter;
    private boolean showProgress;
    private int listSize;

    public ProgressBarDisplayRunnable(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    @Override
    public void run() {
        if (showProgress) {
            adapter.notifyItemInserted(listSize - 1);
        } else {
            adapter.notifyItemRemoved(listSize);
        }
    }
}
