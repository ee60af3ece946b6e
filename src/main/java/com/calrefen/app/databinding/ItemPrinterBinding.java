/*
 * Holds the views of one item_printer layout, a MaterialCardView root and three TextViews, in
 * final fields. Both inflate overloads load the layout and pass its root to bind. bind finds the
 * children by ID in a fixed order, then either builds the binding or throws a NullPointerException
 * naming the first ID it could not find.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class ItemPrinterBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView chipSaved;

  @NonNull
  public final TextView txtMac;

  @NonNull
  public final TextView txtName;

  private ItemPrinterBinding(@NonNull MaterialCardView rootView, @NonNull TextView chipSaved,
      @NonNull TextView txtMac, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.chipSaved = chipSaved;
    this.txtMac = txtMac;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_printer, parent, false);
    // The view is attached here, not by the inflater. A true flag with a null parent fails on this
    // call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it names the lookup that failed.
      // For example, a root lacking txtMac reports txtMac, not chipSaved.
      id = R.id.chipSaved;
      TextView chipSaved = ViewBindings.findChildViewById(rootView, id);
      if (chipSaved == null) {
        break missingId;
      }

      id = R.id.txtMac;
      TextView txtMac = ViewBindings.findChildViewById(rootView, id);
      if (txtMac == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MaterialCardView.
      return new ItemPrinterBinding((MaterialCardView) rootView, chipSaved, txtMac, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
