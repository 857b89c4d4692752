package com.lordato.utils;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.lordato.callbacks.ItemActionListener;

/**
 * Debounces text changes from an EditText or a SearchView. Each change cancels the pending search
 * and schedules a new one, so onItemUpdated fires only for text left unchanged for the wait
 * threshold.
 */
public class SearchTextWatcher implements TextWatcher, SearchView.OnQueryTextListener {

	private Handler mHandler;
    private Runnable mPerformSearchRunnable;
    private int mEditTextTag = 0;
    private ItemActionListener mSearchCallbacks;
    /**
     * the length of text at which search operation will be invoked
     */
    private int mSuggestCountThreshold;
    /**
     * the time interval in milliseconds after which search operation will be invoked
     */
    private int mSuggestWaitThreshold;

    /**
     * constructor
     *
     * @param editText        the edittext associated with suggestion
     * @param editTextTag     tag identifying the edit text in the callbacks
     * @param searchCallbacks the instance of initiator containing the logic of search operation
     */
    public SearchTextWatcher(EditText editText, int editTextTag, ItemActionListener searchCallbacks) {
        this.mEditTextTag = editTextTag;
        mSearchCallbacks = searchCallbacks;
        // The no-argument Handler binds to the calling thread's Looper, so construct this on a
        // thread that has one. Searches run on that thread.
        mHandler = new Handler();
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called on every non-empty change before the debounce, so it always precedes any
        // scheduled search.
        if (mSearchCallbacks != null && s != null && s.length() > 0)
            mSearchCallbacks.onItemDeleted(mEditTextTag);
        cancelPendingSearch();
        if (s != null && s.length() >= mSuggestCountThreshold) {
            mPerformSearchRunnable = createSearchRunnable(s.toString());
            mHandler.postDelayed(mPerformSearchRunnable, mSuggestWaitThreshold);
        } else {
            // Text shorter than the threshold, or null, calls onItemAdded at once instead of
            // scheduling a search.
            mSearchCallbacks.onItemAdded(mEditTextTag);
        }

    }

    /**
     * cancel the pending search operations
     */
    private void cancelPendingSearch() {
        if (mPerformSearchRunnable != null)
            mHandler.removeCallbacks(mPerformSearchRunnable);
    }

    /**
     * @param s the current search item
     * @return Runnable which will invoke the search operation
     */
    private Runnable createSearchRunnable(final String s) {
        return new Runnable() {
            @Override
            public void run() {
                if (mSearchCallbacks != null) {
                    mSearchCallbacks.onItemUpdated(mEditTextTag, s);
                }
            }
        };
    }

    /**
     * Defaults to 0, so until this is set any non-null text, even empty, schedules a search.
     */
    public void setSuggestCountThreshold(int suggestCountThreshold) {
        this.mSuggestCountThreshold = suggestCountThreshold;
    }

    /**
     * Defaults to 0, which posts the search with no delay.
     */
    public void setSuggestWaitThreshold(int suggestWaitThreshold) {
        this.mSuggestWaitThreshold = suggestWaitThreshold;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning true consumes the submit without starting a search.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Same steps as afterTextChanged, applied to SearchView input.
        if (mSearchCallbacks != null && s != null && s.length() > 0)
            mSearchCallbacks.onItemDeleted(mEditTextTag);
        cancelPendingSearch();
        if (s != null && s.length() >= mSuggestCountThreshold) {
            mPerformSearchRunnable = createSearchRunnable(s);
            mHandler.postDelayed(mPerformSearchRunnable, mSuggestWaitThreshold);
        } else {
            mSearchCallbacks.onItemAdded(mEditTextTag);
        }

        return true;
    }
}
