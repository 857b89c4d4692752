/*
 * Looks up the views of the delete-offering layout by id and wraps them in a holder; bind is the
 * way to build one, since the constructor is private. Each id is checked in turn, and the first
 * view that is not found stops the lookup and raises an exception that names it. Five of the found
 * views are exposed as public fields (arrow, delete button, password input, expanding layout and
 * header container), and the root is reached through getRoot.
 */
package com.lordato.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.operationsteam.manager.R;

public final class DeleteOfferingBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final LinearLayout expandLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Parameter names differ from the fields: downArrow becomes arrowIcon, passwordField becomes
   * passwordInput, deleteOfferingLayout becomes expandLayout, and deleteOfferingContainer (the
   * rl_delete_offering view) becomes headerLayout.
   */
  private DeleteOfferingBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView downArrow, @NonNull TextView deleteButton,
      @NonNull AppCompatEditText passwordField, @NonNull LinearLayout deleteOfferingLayout,
      @NonNull RelativeLayout rlCallTask, @NonNull RelativeLayout deleteOfferingContainer,
      @NonNull TextView tvCallTaskAs, @NonNull View view10) {
    this.rootView = rootView;
    this.arrowIcon = downArrow;
    this.deleteButton = deleteButton;
    this.passwordInput = passwordField;
    this.expandLayout = deleteOfferingLayout;
    this.headerLayout = deleteOfferingContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RelativeLayout that holds all eight ids. A root of another type passes
   * every lookup but then fails the cast at construction with ClassCastException.
   */
  @NonNull
  public static DeleteOfferingBinding bind(@NonNull View rootView) {
    // id is assigned just before each lookup, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.ai_down_arrow;
      AppCompatImageView downArrow = rootView.findViewById(id);
      if (downArrow == null) {
        break missingId;
      }

      id = R.id.btnDeleteOffering;
      TextView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.etPassword;
      AppCompatEditText passwordField = rootView.findViewById(id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.ll_delete_offering;
      LinearLayout deleteOfferingLayout = rootView.findViewById(id);
      if (deleteOfferingLayout == null) {
        break missingId;
      }

      id = R.id.rl_callTask;
      RelativeLayout rlCallTask = rootView.findViewById(id);
      if (rlCallTask == null) {
        break missingId;
      }

      id = R.id.rl_delete_offering;
      RelativeLayout deleteOfferingContainer = rootView.findViewById(id);
      if (deleteOfferingContainer == null) {
        break missingId;
      }

      id = R.id.tvCallTaskAs;
      TextView tvCallTaskAs = rootView.findViewById(id);
      if (tvCallTaskAs == null) {
        break missingId;
      }

      id = R.id.view10;
      View view10 = rootView.findViewById(id);
      if (view10 == null) {
        break missingId;
      }

      return new DeleteOfferingBinding((RelativeLayout) rootView, downArrow, deleteButton,
          passwordField, deleteOfferingLayout, rlCallTask, deleteOfferingContainer, tvCallTaskAs,
          view10);
    }
    // getResourceName gives the full package:type/name form, so the message names the resource
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
