/*
 * Wraps the root of R.layout.activity_customer_apps with typed references to its cards, a
 * constraint-layout Group and a spinner, so callers need no findViewById calls of their own. Both
 * inflate overloads end in bind. bind looks up every required view once, in a fixed order, and
 * builds the binding only when all of them are present. If a view is missing, bind throws a
 * NullPointerException that names the resource, so a layout that loses an ID fails at binding
 * time.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import com.operationsteam.manager.R;

public final class CustomerAppsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardCatlog;

  @NonNull
  public final CardView cardLayout;

  @NonNull
  public final CardView cardMiscellaneous;

  @NonNull
  public final CardView cardPricing;

  @NonNull
  public final CardView cardPromotions;

  /**
   * Found under R.id.groupPricingAndLayout. Setting this Group's visibility applies to every view
   * the layout lists as referenced by it, so those views show or hide together.
   */
  @NonNull
  public final Group groupPricingAndLayout;

  @NonNull
  public final AppCompatSpinner sdApps;

  private CustomerAppsBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardCatlog,
      @NonNull CardView cardLayout, @NonNull CardView cardMiscellaneous,
      @NonNull CardView cardPricing, @NonNull CardView cardPromotions,
      @NonNull Group groupPricingAndLayout, @NonNull RelativeLayout rlSpinner,
      @NonNull AppCompatSpinner sdApps) {
    this.rootView = rootView;
    this.cardCatlog = cardCatlog;
    this.cardLayout = cardLayout;
    this.cardMiscellaneous = cardMiscellaneous;
    this.cardPricing = cardPricing;
    this.cardPromotions = cardPromotions;
    this.groupPricingAndLayout = groupPricingAndLayout;
    this.sdApps = sdApps;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params derived from a parent and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching is
    // done separately below. When attachToParent is true, parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.activity_customer_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerAppsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.card_catlog;
      CardView cardCatlog = rootView.findViewById(id);
      if (cardCatlog == null) {
        break missingId;
      }

      id = R.id.card_layout;
      CardView cardLayout = rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.card_miscellaneos;
      CardView cardMiscellaneous = rootView.findViewById(id);
      if (cardMiscellaneous == null) {
        break missingId;
      }

      id = R.id.card_pricing;
      CardView cardPricing = rootView.findViewById(id);
      if (cardPricing == null) {
        break missingId;
      }

      id = R.id.card_promotions;
      CardView cardPromotions = rootView.findViewById(id);
      if (cardPromotions == null) {
        break missingId;
      }

      id = R.id.groupPricingAndLayout;
      Group groupPricingAndLayout = rootView.findViewById(id);
      if (groupPricingAndLayout == null) {
        break missingId;
      }

      id = R.id.rl_spinner;
      RelativeLayout rlSpinner = rootView.findViewById(id);
      if (rlSpinner == null) {
        break missingId;
      }

      id = R.id.sd_apps;
      AppCompatSpinner sdApps = rootView.findViewById(id);
      if (sdApps == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new CustomerAppsBinding((RelativeLayout) rootView, cardCatlog, cardLayout,
          cardMiscellaneous, cardPricing, cardPromotions, groupPricingAndLayout, rlSpinner, sdApps);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, if
    // card_catlog is found but card_layout is not, the message ends with card_layout's full
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
