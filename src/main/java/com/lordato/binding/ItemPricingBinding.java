/*
 * Inflates the pricing item layout or binds an existing one, checking by id that each of its eight
 * expected views is present before wrapping the root. inflate always inflates without attaching,
 * adds the view to the parent itself when asked, and then passes it to bind. bind throws on the
 * first id that is missing and names it; getRoot is the only accessor.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.operationsteam.manager.R;

public final class ItemPricingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemPricingBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull TextView idEditPromotion, @NonNull TextView tvDescription, @NonNull TextView tvName,
      @NonNull TextView tvNameValue, @NonNull TextView tvParentCategory,
      @NonNull TextView tvRegionName, @NonNull TextView tvType) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPricingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params without adding
    // the view. If attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_pricing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPricingBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so when a check breaks out it still holds the id of
    // the missing view.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.idEditPromotion;
      TextView idEditPromotion = rootView.findViewById(id);
      if (idEditPromotion == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNameValue;
      TextView tvNameValue = rootView.findViewById(id);
      if (tvNameValue == null) {
        break missingId;
      }

      id = R.id.tvParentCategory;
      TextView tvParentCategory = rootView.findViewById(id);
      if (tvParentCategory == null) {
        break missingId;
      }

      id = R.id.tvRegionName;
      TextView tvRegionName = rootView.findViewById(id);
      if (tvRegionName == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // all lookups have succeeded.
      return new ItemPricingBinding((ConstraintLayout) rootView, guideline, idEditPromotion,
          tvDescription, tvName, tvNameValue, tvParentCategory, tvRegionName, tvType);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
