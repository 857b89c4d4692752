/*
 * Concrete data binding for the agent list item. mapBindings fills a nine-slot array with the root
 * and eight views that have ids, and the private constructor casts each slot into the matching
 * AbstractItemAgentBinding parameter. Dirty flags record whether a rebind is pending:
 * invalidateAll sets them and requests a rebind, executeBindings only clears them, and
 * hasPendingBindings reports any nonzero value.
 */
package com.lordato.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.operationsteam.manager.R;

public class ItemAgentBinding extends AbstractItemAgentBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array from mapBindings. Slot 0 is the root, which is passed
   * as llAgent; the view with id llAgent goes to slot 1.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.llAgent, 1);
    sViewsWithIds.put(R.id.item_checked, 2);
    sViewsWithIds.put(R.id.rlImage, 3);
    sViewsWithIds.put(R.id.ivImage, 4);
    sViewsWithIds.put(R.id.ivStatus, 5);
    sViewsWithIds.put(R.id.tvFleetName, 6);
    sViewsWithIds.put(R.id.tvFleetStatus, 7);
    sViewsWithIds.put(R.id.tvAgentDistance, 8);
  }

  /**
   * Set to 1 by invalidateAll in the constructor, so a fresh binding reports pending work until
   * executeBindings runs.
   */
  private long mDirtyFlags = -1L;

  public ItemAgentBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
    // 9 is the slot count: the root at 0 plus the eight ids at slots 1 through 8.
    this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 9, sIncludes, sViewsWithIds));
  }

  private ItemAgentBinding(DataBindingComponent bindingComponent, @NonNull View root,
      @Nullable Object[] bindings) {
    super(bindingComponent, root, 0, (android.view.View) bindings[2],
        (android.widget.ImageView) bindings[4],
        (android.widget.ImageView) bindings[5],
        (android.widget.LinearLayout) bindings[1],
        (android.widget.LinearLayout) bindings[0],
        (android.widget.RelativeLayout) bindings[3],
        (androidx.appcompat.widget.AppCompatTextView) bindings[8],
        (android.widget.TextView) bindings[6],
        (android.widget.TextView) bindings[7]);
    // initialize components
    this.llAgent.setTag(null);
    // setRootTag links the root view to this binding. The setTag(null) before it cleared the plain
    // tag of llAgent, which is the root held in slot 0.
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
