/*
 * Binds the fragment_task_filter layout, a LinearLayout filter form, to typed view references.
 * inflate builds the tree from the layout and hands the root to bind. bind resolves eighteen views
 * by ID in order, plus the root itself, and throws with the name of the first missing ID. The
 * binding exposes the apply and cancel texts, the start, end and fleeting-order inputs, the back
 * layout and the two sort spinners.
 */
package com.lordato.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.operationsteam.manager.R;
import com.lordato.utility.plugin.MaterialEditText;

public final class FragmentTaskFilterBinding {
  private final LinearLayout rootView;

  public final TextView applyActionText;

  public final TextView cancelActionText;

  /**
   * Inputs are MaterialEditText. The constructor fills etEndDate and etStartDate from its
   * endDateEdit and startDateEdit parameters.
   */
  public final MaterialEditText etEndDate;

  public final MaterialEditText fleetingOrderEdit;

  public final MaterialEditText etStartDate;

  public final LinearLayout backLayout;

  public final AppCompatSpinner sortBySpinner;

  public final AppCompatSpinner sortingOrderSpinner;

  /**
   * Argument order must match the call in bind exactly. Several neighbouring parameters share a
   * type, so a swap would still compile and bind the wrong view without any error.
   */
  private FragmentTaskFilterBinding(LinearLayout rootView,
      TextView applyActionText, LinearLayout buttonLayout,
      TextView cancelActionText, MaterialEditText endDateEdit,
      MaterialEditText fleetingOrderEdit, MaterialEditText sortByEdit,
      MaterialEditText startDateEdit, LinearLayout backLayout,
      TextView headerTitle, RelativeLayout actionBar,
      RelativeLayout jobTypeLayout, RelativeLayout sortingOrderLayout,
      AppCompatSpinner sortBySpinner, AppCompatSpinner sortingOrderSpinner,
      AppCompatTextView endDateLabel, AppCompatTextView fleetingOrderLabel,
      AppCompatTextView sortByLabel, AppCompatTextView sortingOrderLabel,
      AppCompatTextView startDateLabel) {
    this.rootView = rootView;
    this.applyActionText = applyActionText;
    this.cancelActionText = cancelActionText;
    this.etEndDate = endDateEdit;
    this.fleetingOrderEdit = fleetingOrderEdit;
    this.etStartDate = startDateEdit;
    this.backLayout = backLayout;
    this.sortBySpinner = sortBySpinner;
    this.sortingOrderSpinner = sortingOrderSpinner;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument overload. parent may be null only with attachToParent false, since
   * true calls addView on it.
   */
  public static FragmentTaskFilterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the LinearLayout root, not the parent, as the value bind receives and casts. The
    // parent only informs the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_task_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTaskFilterBinding bind(View rootView) {
    int id;
    // Any null lookup breaks to the throw with id holding the ID just tried. For example, without
    // rl_jobType the message names rl_jobType, and the later spinners are never searched.
    missingId: {
      id = R.id.applyAction;
      TextView applyActionText = (TextView) rootView.findViewById(id);
      if (applyActionText == null) {
        break missingId;
      }

      // buttonLayout is the root view cast directly rather than a lookup. It cannot be missing,
      // and id keeps R.id.applyAction until the next assignment.
      LinearLayout buttonLayout = (LinearLayout) rootView;

      id = R.id.cancel_action;
      TextView cancelActionText = (TextView) rootView.findViewById(id);
      if (cancelActionText == null) {
        break missingId;
      }

      id = R.id.etEndDate;
      MaterialEditText endDateEdit = (MaterialEditText) rootView.findViewById(id);
      if (endDateEdit == null) {
        break missingId;
      }

      id = R.id.etFleetingOrder;
      MaterialEditText fleetingOrderEdit = (MaterialEditText) rootView.findViewById(id);
      if (fleetingOrderEdit == null) {
        break missingId;
      }

      id = R.id.etSortBy;
      MaterialEditText sortByEdit = (MaterialEditText) rootView.findViewById(id);
      if (sortByEdit == null) {
        break missingId;
      }

      id = R.id.etStartDate;
      MaterialEditText startDateEdit = (MaterialEditText) rootView.findViewById(id);
      if (startDateEdit == null) {
        break missingId;
      }

      id = R.id.header_common_ll_back;
      LinearLayout backLayout = (LinearLayout) rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.header_common_tv_heading;
      TextView headerTitle = (TextView) rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.rlActionBar;
      RelativeLayout actionBar = (RelativeLayout) rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.rl_jobType;
      RelativeLayout jobTypeLayout = (RelativeLayout) rootView.findViewById(id);
      if (jobTypeLayout == null) {
        break missingId;
      }

      id = R.id.rl_sortingOrder;
      RelativeLayout sortingOrderLayout = (RelativeLayout) rootView.findViewById(id);
      if (sortingOrderLayout == null) {
        break missingId;
      }

      // Both spinners are found by ID and exposed. If a view with one of these IDs is not an
      // AppCompatSpinner, the cast fails with a ClassCastException.
      id = R.id.spinner_sortBy;
      AppCompatSpinner sortBySpinner = (AppCompatSpinner) rootView.findViewById(id);
      if (sortBySpinner == null) {
        break missingId;
      }

      id = R.id.spinner_sorting;
      AppCompatSpinner sortingOrderSpinner = (AppCompatSpinner) rootView.findViewById(id);
      if (sortingOrderSpinner == null) {
        break missingId;
      }

      id = R.id.tvEndDate;
      AppCompatTextView endDateLabel = (AppCompatTextView) rootView.findViewById(id);
      if (endDateLabel == null) {
        break missingId;
      }

      id = R.id.tvFleetingOrder;
      AppCompatTextView fleetingOrderLabel = (AppCompatTextView) rootView.findViewById(id);
      if (fleetingOrderLabel == null) {
        break missingId;
      }

      id = R.id.tvSortBy;
      AppCompatTextView sortByLabel = (AppCompatTextView) rootView.findViewById(id);
      if (sortByLabel == null) {
        break missingId;
      }

      id = R.id.tvSortingOrder;
      AppCompatTextView sortingOrderLabel = (AppCompatTextView) rootView.findViewById(id);
      if (sortingOrderLabel == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      AppCompatTextView startDateLabel = (AppCompatTextView) rootView.findViewById(id);
      if (startDateLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each stored field is non-null. The root cast
      // requires a LinearLayout.
      return new FragmentTaskFilterBinding((LinearLayout) rootView, applyActionText, buttonLayout,
          cancelActionText, endDateEdit, fleetingOrderEdit, sortByEdit, startDateEdit, backLayout,
          headerTitle, actionBar, jobTypeLayout, sortingOrderLayout, sortBySpinner,
          sortingOrderSpinner, endDateLabel, fleetingOrderLabel, sortByLabel, sortingOrderLabel,
          startDateLabel);
    }
    // getResourceName turns the integer ID into a package:type/entry string, so the message looks
    // like one ending in id/tvStartDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
