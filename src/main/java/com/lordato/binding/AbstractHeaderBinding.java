/*
 * Declares the header binding's common shape. Subclasses such as HeaderBinding locate the layout's
 * views and pass them here to be exposed.
 */
package com.lordato.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractHeaderBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout rlHeader;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; HeaderBinding passes
   * 0.
   */
  protected AbstractHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, RelativeLayout rlHeader, TextView tvHeading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlHeader = rlHeader;
  }
}
