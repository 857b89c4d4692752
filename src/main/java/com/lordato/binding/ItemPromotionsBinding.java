/*
 * Inflates or binds the promotion item layout, checking by id that all twelve expected views
 * exist. The edit control and five value text views (name, type, description, start time, end
 * time) are exposed as fields, and the root is reached through getRoot. inflate adds the view to
 * the parent itself when asked and then calls bind, which throws on the first id that is missing.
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

public final class ItemPromotionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view with id idEditPromotion, the same id that ItemPricingBinding looks up.
   */
  @NonNull
  public final TextView editPromotion;

  @NonNull
  public final TextView descriptionValue;

  @NonNull
  public final TextView endTimeValue;

  @NonNull
  public final TextView nameValue;

  @NonNull
  public final TextView startTimeValue;

  @NonNull
  public final TextView typeValue;

  /**
   * Parameters arrive in bind's lookup order, with each label view directly before its value view.
   */
  private ItemPromotionsBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull TextView editPromotion, @NonNull TextView tvDescription,
      @NonNull TextView descriptionValue, @NonNull TextView tvEndTime,
      @NonNull TextView endTimeValue, @NonNull TextView tvName, @NonNull TextView nameValue,
      @NonNull TextView tvStartTime, @NonNull TextView startTimeValue, @NonNull TextView tvType,
      @NonNull TextView typeValue) {
    this.rootView = rootView;
    this.editPromotion = editPromotion;
    this.descriptionValue = descriptionValue;
    this.endTimeValue = endTimeValue;
    this.nameValue = nameValue;
    this.startTimeValue = startTimeValue;
    this.typeValue = typeValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from parent. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPromotionsBinding bind(@NonNull View rootView) {
    // id is set before each findViewById, so a break leaves it holding the id that was not found.
    // All twelve ids are checked before anything is built.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.idEditPromotion;
      TextView editPromotion = rootView.findViewById(id);
      if (editPromotion == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDescriptionValue;
      TextView descriptionValue = rootView.findViewById(id);
      if (descriptionValue == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = rootView.findViewById(id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvEndTimeValue;
      TextView endTimeValue = rootView.findViewById(id);
      if (endTimeValue == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNameValue;
      TextView nameValue = rootView.findViewById(id);
      if (nameValue == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = rootView.findViewById(id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvStartTimeValue;
      TextView startTimeValue = rootView.findViewById(id);
      if (startTimeValue == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tvTypeValue;
      TextView typeValue = rootView.findViewById(id);
      if (typeValue == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; a root of another type throws ClassCastException
      // only after all twelve lookups pass.
      return new ItemPromotionsBinding((ConstraintLayout) rootView, guideline, editPromotion,
          tvDescription, descriptionValue, tvEndTime, endTimeValue, tvName, nameValue, tvStartTime,
          startTimeValue, tvType, typeValue);
    }
    // Builds the error text from the resource name of the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
