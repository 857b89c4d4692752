/*
 * Binds the activity_promotions layout to typed view references. inflate creates the tree from the
 * layout resource and passes its root to bind, which resolves seven views by ID in sequence and
 * returns a binding only when all of them are present. The search field, the two add texts and the
 * list are exposed as final fields. The root must be a RelativeLayout, because bind casts it.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;

public final class ActivityPromotionsBinding {
  private final RelativeLayout rootView;

  public final AppCompatEditText searchEditText;

  public final TextView addOfferingText;

  public final TextView addPromotionText;

  public final RecyclerView recyclerView;

  private ActivityPromotionsBinding(RelativeLayout rootView,
      CardView cardSearch, AppCompatEditText searchEditText,
      Guideline guideline, TextView addOfferingText,
      TextView addPromotionText, AppCompatImageView searchImage,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.addOfferingText = addOfferingText;
    this.addPromotionText = addPromotionText;
    this.recyclerView = recyclerView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityPromotionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPromotionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is required whenever attachToParent is true, because it is then dereferenced for
    // addView. With false it may be null, which is what the one-argument overload passes.
    View root = inflater.inflate(R.layout.activity_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPromotionsBinding bind(View rootView) {
    int id;
    // If any lookup returns null, break leaves the block with id still set to that view's ID.
    // getResourceName then turns it into a readable name, such as one ending in id/iv_search, for
    // the thrown message.
    missingId: {
      id = R.id.card_search;
      CardView cardSearch = (CardView) rootView.findViewById(id);
      if (cardSearch == null) {
        break missingId;
      }

      id = R.id.etSearchPromotion;
      AppCompatEditText searchEditText = (AppCompatEditText) rootView.findViewById(id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.idAddOffering;
      TextView addOfferingText = (TextView) rootView.findViewById(id);
      if (addOfferingText == null) {
        break missingId;
      }

      id = R.id.idAddPromotion;
      TextView addPromotionText = (TextView) rootView.findViewById(id);
      if (addPromotionText == null) {
        break missingId;
      }

      id = R.id.iv_search;
      AppCompatImageView searchImage = (AppCompatImageView) rootView.findViewById(id);
      if (searchImage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded, so every field the constructor stores is
      // non-null. A root of another view type fails here with a ClassCastException rather than the
      // missing-ID message.
      return new ActivityPromotionsBinding((RelativeLayout) rootView, cardSearch, searchEditText,
          guideline, addOfferingText, addPromotionText, searchImage, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
