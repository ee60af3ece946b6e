/*
 * Binds one item_ticket layout, a MaterialCardView root, to eight child views kept in final
 * fields: a plain accent View, a MaterialButton, an ImageView and five TextViews. Both inflate
 * overloads load the layout and hand the root to bind. bind resolves each child by ID in a fixed
 * order and stops at the first that is absent. It builds the binding with all eight references, or
 * throws a NullPointerException naming the missing ID's resource.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class ItemTicketBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View accentBar;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final TextView chipPrice;

  @NonNull
  public final TextView chipStatus;

  @NonNull
  public final ImageView iconClock;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final TextView txtPlan;

  @NonNull
  public final TextView txtRemaining;

  private ItemTicketBinding(@NonNull MaterialCardView rootView, @NonNull View accentBar,
      @NonNull MaterialButton btnDelete, @NonNull TextView chipPrice, @NonNull TextView chipStatus,
      @NonNull ImageView iconClock, @NonNull TextView txtCode, @NonNull TextView txtPlan,
      @NonNull TextView txtRemaining) {
    this.rootView = rootView;
    this.accentBar = accentBar;
    this.btnDelete = btnDelete;
    this.chipPrice = chipPrice;
    this.chipStatus = chipStatus;
    this.iconClock = iconClock;
    this.txtCode = txtCode;
    this.txtPlan = txtPlan;
    this.txtRemaining = txtRemaining;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the root keeps no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params during inflation without being attached. The branch below adds
    // the view, so it is added at most once.
    View root = inflater.inflate(R.layout.item_ticket, parent, false);
    // A true flag dereferences parent, so it must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // Lookups follow alphabetical order of the ID names, and that order picks the reported ID. A
      // layout missing both chipPrice and txtRemaining, for example, breaks at chipPrice.
      id = R.id.accentBar;
      // Typed as a plain View, so any view class under this ID is accepted.
      View accentBar = ViewBindings.findChildViewById(rootView, id);
      if (accentBar == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      // Typed locals mean a view of the wrong class under this ID throws a ClassCastException, not
      // the missing-ID message.
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.chipPrice;
      TextView chipPrice = ViewBindings.findChildViewById(rootView, id);
      if (chipPrice == null) {
        break missingId;
      }

      id = R.id.chipStatus;
      TextView chipStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipStatus == null) {
        break missingId;
      }

      id = R.id.iconClock;
      ImageView iconClock = ViewBindings.findChildViewById(rootView, id);
      if (iconClock == null) {
        break missingId;
      }

      id = R.id.txtCode;
      TextView txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtPlan;
      TextView txtPlan = ViewBindings.findChildViewById(rootView, id);
      if (txtPlan == null) {
        break missingId;
      }

      id = R.id.txtRemaining;
      TextView txtRemaining = ViewBindings.findChildViewById(rootView, id);
      if (txtRemaining == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null. The cast requires the root to be a
      // MaterialCardView.
      return new ItemTicketBinding((MaterialCardView) rootView, accentBar, btnDelete, chipPrice,
          chipStatus, iconClock, txtCode, txtPlan, txtRemaining);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
