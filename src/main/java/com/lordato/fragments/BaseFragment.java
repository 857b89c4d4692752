package com.lordato.fragments;

import androidx.fragment.app.Fragment;

/**
 * Shared base for the fragments in this package; it adds no behavior of its own.
 */
public class BaseFragment extends Fragment {
}
