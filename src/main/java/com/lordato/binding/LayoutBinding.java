/*
 * Wraps the root of R.layout.activity_layout, which has no child views bound by ID, so binding
 * only checks and casts the root. The inflate overloads build the view tree and pass it to bind.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.operationsteam.manager.R;

import java.util.Objects;

public final class LayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LayoutBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView". The cast
    // below then requires the root to be a RelativeLayout.
    Objects.requireNonNull(rootView, "rootView");

    return new LayoutBinding((RelativeLayout) rootView);
  }
}
