/*
 * Binds the activity_view_settings layout, rooted in a LinearLayout, to typed view references.
 * inflate creates the tree and passes its root to bind, which requires seven views by ID in a
 * fixed order and throws on the first absent one. The back layout and four settings texts are
 * exposed as final fields for the settings screen to fill in and react to.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;

public final class ActivityViewSettingsBinding {
  private final LinearLayout rootView;

  public final LinearLayout backLayout;

  public final TextView displayImageText;

  public final TextView distanceUnitText;

  public final TextView languageText;

  public final TextView setAgentText;

  /**
   * Receives all seven resolved views in bind's order, plus the root. Five of them are kept, and
   * all stored fields are non-null because bind never calls this constructor with a null.
   */
  private ActivityViewSettingsBinding(LinearLayout rootView,
      Button editProfileButton, Button emailSupportButton,
      LinearLayout backLayout, TextView displayImageText,
      TextView distanceUnitText, TextView languageText,
      TextView setAgentText) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.displayImageText = displayImageText;
    this.distanceUnitText = distanceUnitText;
    this.languageText = languageText;
    this.setAgentText = setAgentText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityViewSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityViewSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent, when given, lets the inflater build layout parameters for the root. Passing false
    // keeps the LinearLayout itself as the inflated result that bind casts.
    View root = inflater.inflate(R.layout.activity_view_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityViewSettingsBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves the ID that failed. If
    // view_settings_btn_edit is missing, the message names it even though the later IDs were never
    // checked.
    missingId: {
      id = R.id.view_settings_btn_edit;
      Button editProfileButton = (Button) rootView.findViewById(id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.view_settings_btn_email_support;
      Button emailSupportButton = (Button) rootView.findViewById(id);
      if (emailSupportButton == null) {
        break missingId;
      }

      id = R.id.view_settings_ll_back;
      LinearLayout backLayout = (LinearLayout) rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.view_settings_tv_display_image;
      TextView displayImageText = (TextView) rootView.findViewById(id);
      if (displayImageText == null) {
        break missingId;
      }

      id = R.id.view_settings_tv_distance_unit;
      TextView distanceUnitText = (TextView) rootView.findViewById(id);
      if (distanceUnitText == null) {
        break missingId;
      }

      id = R.id.view_settings_tv_language;
      TextView languageText = (TextView) rootView.findViewById(id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.view_settings_tv_set_agent;
      TextView setAgentText = (TextView) rootView.findViewById(id);
      if (setAgentText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. A different root type ends in a
      // ClassCastException, not the missing-ID message.
      return new ActivityViewSettingsBinding((LinearLayout) rootView, editProfileButton,
          emailSupportButton, backLayout, displayImageText, distanceUnitText, languageText,
          setAgentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
