/*
 * Declares the agent list item's binding fields. ItemAgentBinding finds the views in its inflated
 * layout and passes them to this constructor, which keeps them as public final fields.
 */
package com.lordato.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractItemAgentBinding extends ViewDataBinding {

  @NonNull
  public final View itemChecked;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llAgent;

  @NonNull
  public final AppCompatTextView tvAgentDistance;

  @NonNull
  public final TextView tvFleetName;

  @NonNull
  public final TextView tvFleetStatus;

  /**
   * Two LinearLayouts arrive in the order llAgent2, then llAgent. The second becomes the llAgent
   * field, and in ItemAgentBinding that is the root view from slot 0.
   */
  protected AbstractItemAgentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View itemChecked, ImageView ivImage, ImageView ivStatus, LinearLayout llAgent2,
      LinearLayout llAgent, RelativeLayout rlImage, AppCompatTextView tvAgentDistance,
      TextView tvFleetName, TextView tvFleetStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemChecked = itemChecked;
    this.ivImage = ivImage;
    this.ivStatus = ivStatus;
    this.llAgent = llAgent;
    this.tvAgentDistance = tvAgentDistance;
    this.tvFleetName = tvFleetName;
    this.tvFleetStatus = tvFleetStatus;
  }
}
