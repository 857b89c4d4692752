/*
 * Finds the common header's views by id under a RelativeLayout root and holds the back container
 * and the heading text. bind walks six ids in a fixed order and throws on the first one that is
 * absent, naming it; the constructor is private, so bind is the entry point. The back view and the
 * title view are each stored under several field names, and every name for one of them refers to
 * the same instance.
 */
package com.lordato.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.operationsteam.manager.R;

public final class HeaderCommonBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final TextView heading;

  /**
   * The same views under the names some screens use: ivBack is backButton, tvTitle and titleText
   * are heading.
   */
  @NonNull
  public final LinearLayout ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView titleText;

  private HeaderCommonBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backButton, @NonNull TextView heading, @NonNull ImageView ivAddRow,
      @NonNull ImageView ivNotificationSettings, @NonNull RelativeLayout rlRoot,
      @NonNull RelativeLayout rlAddRow, @NonNull RelativeLayout rlNotificationSettings) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.heading = heading;
    this.ivBack = backButton;
    this.tvTitle = heading;
    this.titleText = heading;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderCommonBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that failed.
    int id;
    missingId: {
      id = R.id.header_common_ll_back;
      LinearLayout backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.header_common_tv_heading;
      TextView heading = rootView.findViewById(id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.ivAddRow;
      ImageView ivAddRow = rootView.findViewById(id);
      if (ivAddRow == null) {
        break missingId;
      }

      id = R.id.ivNotificationSettings;
      ImageView ivNotificationSettings = rootView.findViewById(id);
      if (ivNotificationSettings == null) {
        break missingId;
      }

      // The root is taken as rlRoot directly, with no id lookup. A root that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-view exception.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.rlAddRow;
      RelativeLayout rlAddRow = rootView.findViewById(id);
      if (rlAddRow == null) {
        break missingId;
      }

      id = R.id.rlNotificationSettings;
      RelativeLayout rlNotificationSettings = rootView.findViewById(id);
      if (rlNotificationSettings == null) {
        break missingId;
      }

      return new HeaderCommonBinding((RelativeLayout) rootView, backButton, heading, ivAddRow,
          ivNotificationSettings, rlRoot, rlAddRow, rlNotificationSettings);
    }
    // This point is reached only by a break; it turns the int id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
