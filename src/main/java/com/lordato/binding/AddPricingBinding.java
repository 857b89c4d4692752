/*
 * Gives typed access to the views of the activity_add_pricing layout. The inflate overloads build
 * the view hierarchy from that layout, attach it to a parent if asked, and then pass the root to
 * bind. bind looks up each required child by ID in a fixed order. If every lookup succeeds it
 * builds the holder; otherwise it throws with the resource name of the first missing ID. The
 * holder exposes some of those views as public final fields and the root through getRoot.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.operationsteam.manager.R;

/**
 * Every field is assigned once in the private constructor. Instances come only from bind or the
 * inflate overloads, and those guarantee each view was found before construction.
 */
public final class AddPricingBinding {
   /**
    * The hierarchy's top-level view. bind casts the incoming root to RelativeLayout, so a layout
    * with a different root type fails there.
    */
   @NonNull
   private final RelativeLayout rootView;

   /**
    * These fields can be annotated non-null because bind stops before construction whenever any
    * lookup returns null. They stay tied to the hierarchy they were found in, so a newly inflated
    * layout needs a new binding.
    */
   @NonNull
   public final TextView addPricing;

   @NonNull
   public final TextView cancelPricing;

   @NonNull
   public final ConstraintLayout csParent;

   /**
    * The price inputs pair by suffix with the remove_price_*, rl_price_* and rl_geo_* views,
    * because bind resolves each from an ID with the same suffix.
    */
   @NonNull
   public final AppCompatEditText etPrice;

   @NonNull
   public final AppCompatEditText etPriceOne;

   @NonNull
   public final AppCompatEditText etPriceThree;

   @NonNull
   public final AppCompatEditText etPriceTwo;

   @NonNull
   public final ImageView removePriceOne;

   @NonNull
   public final ImageView removePriceThree;

   @NonNull
   public final ImageView removePriceTwo;

   @NonNull
   public final RelativeLayout rlGeoThree;

   @NonNull
   public final RelativeLayout rlGeoTwo;

   @NonNull
   public final RelativeLayout rlPriceThree;

   @NonNull
   public final RelativeLayout rlPriceTwo;

   @NonNull
   public final AppCompatSpinner spinnerGeofenceOne;

   @NonNull
   public final AppCompatSpinner spinnerGeofenceTwo;

   @NonNull
   public final SwitchCompat swGeoFence;

   @NonNull
   public final TextView tvChangingPrice;

   @NonNull
   public final TextView tvNoMoreGeoFence;

   @NonNull
   public final TextView tvProductName;

   /**
    * Private, so only bind can create an instance, and only after all lookups succeed. The
    * argument order must match the call in bind exactly: many parameters share a type, so a swap
    * would still compile but wire the wrong view.
    */
   private AddPricingBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout constraintLayout,
       @NonNull ConstraintLayout csParent, @NonNull AppCompatEditText etPrice,
       @NonNull AppCompatEditText etPriceOne, @NonNull AppCompatEditText etPriceThree,
       @NonNull AppCompatEditText etPriceTwo, @NonNull Guideline guideline,
       @NonNull TextView addPricing, @NonNull TextView cancelPricing,
       @NonNull ImageView removePriceOne, @NonNull ImageView removePriceThree,
       @NonNull ImageView removePriceTwo, @NonNull RelativeLayout rlAmountTobe,
       @NonNull RelativeLayout rlGeoOne, @NonNull RelativeLayout rlGeoThree,
       @NonNull RelativeLayout rlGeoTwo, @NonNull RelativeLayout rlPriceOne,
       @NonNull RelativeLayout rlPriceThree, @NonNull RelativeLayout rlPriceTwo,
       @NonNull RelativeLayout rlPricing, @NonNull AppCompatSpinner spinnerGeofenceOne,
       @NonNull AppCompatSpinner spinnerGeofenceThree, @NonNull AppCompatSpinner spinnerGeofenceTwo,
       @NonNull SwitchCompat swGeoFence, @NonNull TextView tvChangingPrice,
       @NonNull AppCompatTextView tvDollar, @NonNull AppCompatTextView tvDollarOne,
       @NonNull AppCompatTextView tvDollarThree, @NonNull AppCompatTextView tvDollarTwo,
       @NonNull TextView tvFreeTask, @NonNull TextView tvGeoFence, @NonNull TextView tvGeofencePricing,
       @NonNull TextView tvNoMoreGeoFence, @NonNull TextView tvPrice,
       @NonNull TextView tvProductName, @NonNull TextView tvSwVerification, @NonNull View view,
       @NonNull View view1, @NonNull View view2, @NonNull View viewDoller,
       @NonNull View viewDollerOne, @NonNull View viewDollerThree, @NonNull View viewDollerTwo) {
    this.rootView = rootView;
    this.csParent = csParent;
    this.etPrice = etPrice;
    this.etPriceOne = etPriceOne;
    this.etPriceThree = etPriceThree;
    this.etPriceTwo = etPriceTwo;
    this.addPricing = addPricing;
    this.cancelPricing = cancelPricing;
    this.removePriceOne = removePriceOne;
    this.removePriceThree = removePriceThree;
    this.removePriceTwo = removePriceTwo;
    this.rlGeoThree = rlGeoThree;
    this.rlGeoTwo = rlGeoTwo;
    this.rlPriceThree = rlPriceThree;
    this.rlPriceTwo = rlPriceTwo;
    this.spinnerGeofenceOne = spinnerGeofenceOne;
    this.spinnerGeofenceTwo = spinnerGeofenceTwo;
    this.swGeoFence = swGeoFence;
    this.tvChangingPrice = tvChangingPrice;
    this.tvNoMoreGeoFence = tvNoMoreGeoFence;
    this.tvProductName = tvProductName;
  }

  /**
   * Returns the exact view passed to bind. When the binding came from inflate, that is the freshly
   * inflated layout root.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and stays detached;
   * the caller must attach it.
   */
  @NonNull
  public static AddPricingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPricingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the inflater returns the inflated view itself rather than
    // the parent. When parent is non-null, it still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_add_pricing, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach. So a missing child ID raises its exception only after the
    // view has already been added to the parent.
    return bind(root);
  }

  /**
   * Checks the required children one at a time in a fixed order and throws on the first one not
   * found, so a partial binding is never returned.
   */
  @NonNull
  public static AddPricingBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up. After a break it therefore names exactly the view
    // that failed.
    int id;
    // Labeled block: any break jumps past the return to the error path below, so a single throw
    // serves every lookup.
    missingId: {
      id = R.id.constraint_parent;
      // findViewById searches rootView and its descendants, so an ID that belongs to rootView
      // itself would also match.
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.cs_parent;
      ConstraintLayout csParent = rootView.findViewById(id);
      if (csParent == null) {
        break missingId;
      }

      id = R.id.et_price;
      AppCompatEditText etPrice = rootView.findViewById(id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.et_price_one;
      AppCompatEditText etPriceOne = rootView.findViewById(id);
      if (etPriceOne == null) {
        break missingId;
      }

      id = R.id.et_price_three;
      AppCompatEditText etPriceThree = rootView.findViewById(id);
      if (etPriceThree == null) {
        break missingId;
      }

      id = R.id.et_price_two;
      AppCompatEditText etPriceTwo = rootView.findViewById(id);
      if (etPriceTwo == null) {
        break missingId;
      }

      // The guideline is checked like any other view: a layout without it fails binding even
      // though no field holds it.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.idAddPricing;
      TextView addPricing = rootView.findViewById(id);
      if (addPricing == null) {
        break missingId;
      }

      id = R.id.idCancelPricing;
      TextView cancelPricing = rootView.findViewById(id);
      if (cancelPricing == null) {
        break missingId;
      }

      id = R.id.remove_price_one;
      ImageView removePriceOne = rootView.findViewById(id);
      if (removePriceOne == null) {
        break missingId;
      }

      id = R.id.remove_price_three;
      ImageView removePriceThree = rootView.findViewById(id);
      if (removePriceThree == null) {
        break missingId;
      }

      id = R.id.remove_price_two;
      ImageView removePriceTwo = rootView.findViewById(id);
      if (removePriceTwo == null) {
        break missingId;
      }

      id = R.id.rl_amount_tobe;
      RelativeLayout rlAmountTobe = rootView.findViewById(id);
      if (rlAmountTobe == null) {
        break missingId;
      }

      id = R.id.rl_geo_one;
      RelativeLayout rlGeoOne = rootView.findViewById(id);
      if (rlGeoOne == null) {
        break missingId;
      }

      id = R.id.rl_geo_three;
      RelativeLayout rlGeoThree = rootView.findViewById(id);
      if (rlGeoThree == null) {
        break missingId;
      }

      id = R.id.rl_geo_two;
      RelativeLayout rlGeoTwo = rootView.findViewById(id);
      if (rlGeoTwo == null) {
        break missingId;
      }

      id = R.id.rl_price_one;
      RelativeLayout rlPriceOne = rootView.findViewById(id);
      if (rlPriceOne == null) {
        break missingId;
      }

      id = R.id.rl_price_three;
      RelativeLayout rlPriceThree = rootView.findViewById(id);
      if (rlPriceThree == null) {
        break missingId;
      }

      id = R.id.rl_price_two;
      RelativeLayout rlPriceTwo = rootView.findViewById(id);
      if (rlPriceTwo == null) {
        break missingId;
      }

      id = R.id.rl_pricing;
      RelativeLayout rlPricing = rootView.findViewById(id);
      if (rlPricing == null) {
        break missingId;
      }

      id = R.id.sp_geofence_one;
      AppCompatSpinner spinnerGeofenceOne = rootView.findViewById(id);
      if (spinnerGeofenceOne == null) {
        break missingId;
      }

      id = R.id.sp_geofence_three;
      AppCompatSpinner spinnerGeofenceThree = rootView.findViewById(id);
      if (spinnerGeofenceThree == null) {
        break missingId;
      }

      id = R.id.sp_geofence_two;
      AppCompatSpinner spinnerGeofenceTwo = rootView.findViewById(id);
      if (spinnerGeofenceTwo == null) {
        break missingId;
      }

      // IDs mix naming styles, for example swGeoFence and sp_geofence_one. Each R.id constant must
      // match the layout exactly, so renaming an ID in the layout breaks this lookup at build
      // time.
      id = R.id.swGeoFence;
      SwitchCompat swGeoFence = rootView.findViewById(id);
      if (swGeoFence == null) {
        break missingId;
      }

      id = R.id.tvChangingPrice;
      TextView tvChangingPrice = rootView.findViewById(id);
      if (tvChangingPrice == null) {
        break missingId;
      }

      // The variable spelling (tvDollar) differs from the ID spelling (tv_doller). Only the ID
      // decides what the lookup finds.
      id = R.id.tv_doller;
      AppCompatTextView tvDollar = rootView.findViewById(id);
      if (tvDollar == null) {
        break missingId;
      }

      id = R.id.tv_doller_one;
      AppCompatTextView tvDollarOne = rootView.findViewById(id);
      if (tvDollarOne == null) {
        break missingId;
      }

      id = R.id.tv_doller_three;
      AppCompatTextView tvDollarThree = rootView.findViewById(id);
      if (tvDollarThree == null) {
        break missingId;
      }

      id = R.id.tv_doller_two;
      AppCompatTextView tvDollarTwo = rootView.findViewById(id);
      if (tvDollarTwo == null) {
        break missingId;
      }

      id = R.id.tvFreeTask;
      TextView tvFreeTask = rootView.findViewById(id);
      if (tvFreeTask == null) {
        break missingId;
      }

      id = R.id.tvGeoFence;
      TextView tvGeoFence = rootView.findViewById(id);
      if (tvGeoFence == null) {
        break missingId;
      }

      id = R.id.tvGeofencePricing;
      TextView tvGeofencePricing = rootView.findViewById(id);
      if (tvGeofencePricing == null) {
        break missingId;
      }

      id = R.id.tvNoMoreGeoFence;
      TextView tvNoMoreGeoFence = rootView.findViewById(id);
      if (tvNoMoreGeoFence == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = rootView.findViewById(id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvSwVerification;
      TextView tvSwVerification = rootView.findViewById(id);
      if (tvSwVerification == null) {
        break missingId;
      }

      // Lookups typed as plain View accept any view class, so these only check that the ID exists.
      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view_doller;
      View viewDoller = rootView.findViewById(id);
      if (viewDoller == null) {
        break missingId;
      }

      id = R.id.view_doller_one;
      View viewDollerOne = rootView.findViewById(id);
      if (viewDollerOne == null) {
        break missingId;
      }

      id = R.id.view_doller_three;
      View viewDollerThree = rootView.findViewById(id);
      if (viewDollerThree == null) {
        break missingId;
      }

      id = R.id.view_doller_two;
      View viewDollerTwo = rootView.findViewById(id);
      if (viewDollerTwo == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the layout root to be a
      // RelativeLayout; a root of ConstraintLayout, for example, would throw ClassCastException
      // here.
      return new AddPricingBinding((RelativeLayout) rootView, constraintLayout, csParent, etPrice,
          etPriceOne, etPriceThree, etPriceTwo, guideline, addPricing, cancelPricing, removePriceOne,
          removePriceThree, removePriceTwo, rlAmountTobe, rlGeoOne, rlGeoThree, rlGeoTwo,
          rlPriceOne, rlPriceThree, rlPriceTwo, rlPricing, spinnerGeofenceOne, spinnerGeofenceThree,
          spinnerGeofenceTwo, swGeoFence, tvChangingPrice, tvDollar, tvDollarOne, tvDollarThree,
          tvDollarTwo, tvFreeTask, tvGeoFence, tvGeofencePricing, tvNoMoreGeoFence, tvPrice,
          tvProductName, tvSwVerification, view, view1, view2, viewDoller, viewDollerOne,
          viewDollerThree, viewDollerTwo);
    }
    // Turns the failing ID into its full resource name, of the form package:id/entry. A missing
    // cs_parent, for instance, shows up as an entry named cs_parent in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException reports a layout that lacks views this binding requires. No partially
    // built binding escapes, so callers get either a complete holder or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
