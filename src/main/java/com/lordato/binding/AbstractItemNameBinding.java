/*
 * Declares the fields of the name list item's binding. ItemNameBinding maps the layout's views
 * into array slots and passes them to this constructor to be kept.
 */
package com.lordato.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractItemNameBinding extends ViewDataBinding {

  @NonNull
  public final View itemChecked;

  @NonNull
  public final RelativeLayout rlItemName;

  @NonNull
  public final TextView tvItemName;

  /**
   * rlItemName receives slot 0 from ItemNameBinding, so it is the root view.
   */
  protected AbstractItemNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View itemChecked, RelativeLayout rlItemName, TextView tvItemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemChecked = itemChecked;
    this.rlItemName = rlItemName;
    this.tvItemName = tvItemName;
  }
}
