/*
 * Concrete data binding for the name list item. mapBindings fills a three-slot array with the
 * root, the item_checked view and the name text, and the constructor casts these into
 * AbstractItemNameBinding's fields. invalidateAll marks the binding dirty and asks for a rebind;
 * executeBindings only clears the flag, and hasPendingBindings reports whether the flag is still
 * set.
 */
package com.lordato.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.operationsteam.manager.R;

public class ItemNameBinding extends AbstractItemNameBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 1 is item_checked and slot 2 is tvItemName; slot 0 is the root, which becomes
    // rlItemName.
    sViewsWithIds.put(R.id.item_checked, 1);
    sViewsWithIds.put(R.id.tvItemName, 2);
  }

  private long mDirtyFlags = -1L;

  public ItemNameBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
    this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemNameBinding(DataBindingComponent bindingComponent, @NonNull View root,
      @Nullable Object[] bindings) {
    super(bindingComponent, root, 0, (android.view.View) bindings[1],
        (android.widget.RelativeLayout) bindings[0],
        (android.widget.TextView) bindings[2]);
    // initialize components
    this.rlItemName.setTag(null);
    // The root's plain tag was cleared just before (rlItemName is the root), and setRootTag now
    // attaches this binding to it; invalidateAll then schedules the first rebind.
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
