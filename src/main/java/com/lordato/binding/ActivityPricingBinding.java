/*
 * Binds the activity_pricing layout to typed view references. inflate builds the view tree and
 * hands its root to bind, which looks up five views by ID in a fixed order. If every lookup
 * succeeds, bind constructs the binding; otherwise it throws a NullPointerException naming the
 * first ID it could not find. Callers then use the pricing list, the category and region spinners,
 * and the root through final fields.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;

public final class ActivityPricingBinding {
  private final RelativeLayout rootView;

  public final RecyclerView recyclerPricing;

  public final AppCompatSpinner categorySpinner;

  public final AppCompatSpinner regionSpinner;

  private ActivityPricingBinding(RelativeLayout rootView,
      RecyclerView recyclerPricing, RelativeLayout rlRegion,
      RelativeLayout rlSpinner, AppCompatSpinner categorySpinner,
      AppCompatSpinner regionSpinner) {
    this.rootView = rootView;
    this.recyclerPricing = recyclerPricing;
    this.categorySpinner = categorySpinner;
    this.regionSpinner = regionSpinner;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPricingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPricingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false and then adding the root by hand keeps the returned view as the layout's own
    // root. With true, LayoutInflater would return the parent instead, and bind would search and
    // cast the parent.
    View root = inflater.inflate(R.layout.activity_pricing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPricingBinding bind(View rootView) {
    int id;
    // The labelled block turns each failed lookup into a jump to the throw below. id always holds
    // the ID being tried, so a missing rl_region leaves id at R.id.rl_region and the message names
    // that resource.
    missingId: {
      id = R.id.recycler_view_pricing;
      RecyclerView recyclerPricing = (RecyclerView) rootView.findViewById(id);
      if (recyclerPricing == null) {
        break missingId;
      }

      id = R.id.rl_region;
      RelativeLayout rlRegion = (RelativeLayout) rootView.findViewById(id);
      if (rlRegion == null) {
        break missingId;
      }

      id = R.id.rl_spinner;
      RelativeLayout rlSpinner = (RelativeLayout) rootView.findViewById(id);
      if (rlSpinner == null) {
        break missingId;
      }

      id = R.id.sp_category;
      AppCompatSpinner categorySpinner = (AppCompatSpinner) rootView.findViewById(id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.sp_region;
      AppCompatSpinner regionSpinner = (AppCompatSpinner) rootView.findViewById(id);
      if (regionSpinner == null) {
        break missingId;
      }

      return new ActivityPricingBinding((RelativeLayout) rootView, recyclerPricing, rlRegion,
          rlSpinner, categorySpinner, regionSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
