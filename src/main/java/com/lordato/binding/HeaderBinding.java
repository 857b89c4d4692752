/*
 * Concrete data binding for the header layout. mapBindings collects the root and two views with
 * ids into a three-slot array, and the private constructor casts those slots into the base class
 * fields. Dirty flags record whether a rebind is pending: invalidateAll sets them and requests a
 * rebind, hasPendingBindings reports any nonzero value, and executeBindings applies nothing and
 * only clears them.
 */
package com.lordato.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.operationsteam.manager.R;

public class HeaderBinding extends AbstractHeaderBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps ids to array slots: ivBack goes to 1 and tvHeading to 2, with slot 0 being the root,
   * which is why 3 is the size passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ivBack, 1);
    sViewsWithIds.put(R.id.tvHeading, 2);
  }

  /**
   * Starts all-ones, but the constructor's invalidateAll narrows it to bit 0, so a fresh binding
   * reports pending work until executeBindings sets it to 0.
   */
  private long mDirtyFlags = -1L;

  public HeaderBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
    this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
  }

  private HeaderBinding(DataBindingComponent bindingComponent, @NonNull View root,
      @Nullable Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1],
        (android.widget.RelativeLayout) bindings[0],
        (android.widget.TextView) bindings[2]);
    // initialize components
    this.rlHeader.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
