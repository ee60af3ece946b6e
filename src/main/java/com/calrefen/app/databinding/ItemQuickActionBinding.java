/*
 * Binds one item_quick_action layout, a LinearLayout root holding an ImageView and a TextView, to
 * final fields. The inflate overloads load the layout and defer to bind. bind looks up both
 * children by ID and returns a binding only when both exist; otherwise it throws a
 * NullPointerException with the resource name of the missing ID.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

public final class ItemQuickActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgQaIcon;

  @NonNull
  public final TextView txtQaLabel;

  private ItemQuickActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgQaIcon,
      @NonNull TextView txtQaLabel) {
    this.rootView = rootView;
    this.imgQaIcon = imgQaIcon;
    this.txtQaLabel = txtQaLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so only the layout's own attributes shape the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use it for layout params, while
    // the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.item_quick_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickActionBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // The icon is checked before the label. If both are absent, the message names imgQaIcon.
      id = R.id.imgQaIcon;
      ImageView imgQaIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgQaIcon == null) {
        break missingId;
      }

      id = R.id.txtQaLabel;
      TextView txtQaLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtQaLabel == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. A root that is not a LinearLayout fails this
      // cast.
      return new ItemQuickActionBinding((LinearLayout) rootView, imgQaIcon, txtQaLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
