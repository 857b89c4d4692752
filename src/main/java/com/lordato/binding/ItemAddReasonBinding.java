/*
 * Binds the item_add_reason layout, a ConstraintLayout with a reason input and a delete image, to
 * typed view references. inflate creates the view and bind resolves both IDs. bind then either
 * throws with the missing one's name or returns a binding whose two fields and root are non-null.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.operationsteam.manager.R;

public final class ItemAddReasonBinding {
  private final ConstraintLayout rootView;

  public final AppCompatEditText addReasonEdit;

  public final AppCompatImageView deleteReasonImage;

  private ItemAddReasonBinding(ConstraintLayout rootView,
      AppCompatEditText addReasonEdit, AppCompatImageView deleteReasonImage) {
    this.rootView = rootView;
    this.addReasonEdit = addReasonEdit;
    this.deleteReasonImage = deleteReasonImage;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemAddReasonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false. It is passed to the inflater only for
    // layout parameters, and attaching depends on the caller's flag.
    View root = inflater.inflate(R.layout.item_add_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemAddReasonBinding bind(View rootView) {
    int id;
    // If et_add_reason is absent, the break skips iv_delete_reason entirely, so only the first
    // missing ID is ever reported.
    missingId: {
      id = R.id.et_add_reason;
      AppCompatEditText addReasonEdit = (AppCompatEditText) rootView.findViewById(id);
      if (addReasonEdit == null) {
        break missingId;
      }

      id = R.id.iv_delete_reason;
      AppCompatImageView deleteReasonImage = (AppCompatImageView) rootView.findViewById(id);
      if (deleteReasonImage == null) {
        break missingId;
      }

      return new ItemAddReasonBinding((ConstraintLayout) rootView, addReasonEdit,
          deleteReasonImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
