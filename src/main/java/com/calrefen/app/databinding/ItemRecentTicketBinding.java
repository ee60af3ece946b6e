/*
 * Binds one item_recent_ticket layout, a LinearLayout root with five TextViews, to final fields.
 * inflate loads the layout, optionally adds it to a parent, and hands the root to bind. bind
 * checks the five IDs in a fixed order and stops at the first absent one. The binding is
 * constructed only when all five are present; otherwise a NullPointerException names the missing
 * ID.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

public final class ItemRecentTicketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chipStatus;

  @NonNull
  public final TextView txtInitials;

  @NonNull
  public final TextView txtPlan;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtUser;

  private ItemRecentTicketBinding(@NonNull LinearLayout rootView, @NonNull TextView chipStatus,
      @NonNull TextView txtInitials, @NonNull TextView txtPlan, @NonNull TextView txtTime,
      @NonNull TextView txtUser) {
    this.rootView = rootView;
    this.chipStatus = chipStatus;
    this.txtInitials = txtInitials;
    this.txtPlan = txtPlan;
    this.txtTime = txtTime;
    this.txtUser = txtUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent, so nothing is attached and no container
    // layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recent_ticket, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentTicketBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // The lookup order decides which ID is reported. For example, if txtPlan and txtUser are
      // both missing, the break after txtPlan means only txtPlan is named.
      id = R.id.chipStatus;
      TextView chipStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipStatus == null) {
        break missingId;
      }

      id = R.id.txtInitials;
      TextView txtInitials = ViewBindings.findChildViewById(rootView, id);
      if (txtInitials == null) {
        break missingId;
      }

      id = R.id.txtPlan;
      TextView txtPlan = ViewBindings.findChildViewById(rootView, id);
      if (txtPlan == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // This is the last check. Passing it means every required child was found.
      id = R.id.txtUser;
      TextView txtUser = ViewBindings.findChildViewById(rootView, id);
      if (txtUser == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind must receive the root of this layout and not one
      // of its children.
      return new ItemRecentTicketBinding((LinearLayout) rootView, chipStatus, txtInitials, txtPlan,
          txtTime, txtUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
