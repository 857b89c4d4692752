package com.lordato.fragments;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * Shared base for the fragments in this package. It only adds lookups that stay usable while the
 * fragment is detached, for callbacks that arrive after the screen is gone.
 */
public class BaseFragment extends Fragment {

    /**
     * Application context kept from the last attach, used once getContext() returns null.
     */
    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    /**
     * The host context while attached, otherwise the application context of the last attach
     * (null only before the first attach).
     */
    public Context getSafeContext() {
        Context context = getContext();
        return context != null ? context : appContext;
    }

    /**
     * Like getString, but gives an empty string instead of throwing when no context is left.
     */
    public String getStringSafe(@StringRes int resId) {
        Context context = getSafeContext();
        return context != null ? context.getString(resId) : "";
    }
}
