/*
 * Binds one item_stat_card layout, a MaterialCardView root holding a FrameLayout, an ImageView and
 * two TextViews, to final fields. Both inflate overloads load the layout and route its root
 * through bind. bind checks the four IDs in a fixed order, returns a binding only when all four
 * are present, and otherwise throws a NullPointerException carrying the resource name of the first
 * missing ID.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class ItemStatCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout iconWrap;

  @NonNull
  public final ImageView imgStatIcon;

  @NonNull
  public final TextView txtStatLabel;

  @NonNull
  public final TextView txtStatValue;

  private ItemStatCardBinding(@NonNull MaterialCardView rootView, @NonNull FrameLayout iconWrap,
      @NonNull ImageView imgStatIcon, @NonNull TextView txtStatLabel,
      @NonNull TextView txtStatValue) {
    this.rootView = rootView;
    this.iconWrap = iconWrap;
    this.imgStatIcon = imgStatIcon;
    this.txtStatLabel = txtStatLabel;
    this.txtStatValue = txtStatValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_stat_card, parent, false);
    // Attaching happens here, after inflation with attach set to false. A true flag needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatCardBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // iconWrap is checked first. If both it and imgStatIcon are missing, only iconWrap is named.
      id = R.id.iconWrap;
      // Each lookup's result is assigned to a typed local. A child of another class under the same
      // ID throws a ClassCastException here rather than reaching the missing-ID message.
      FrameLayout iconWrap = ViewBindings.findChildViewById(rootView, id);
      if (iconWrap == null) {
        break missingId;
      }

      id = R.id.imgStatIcon;
      ImageView imgStatIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgStatIcon == null) {
        break missingId;
      }

      id = R.id.txtStatLabel;
      TextView txtStatLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtStatLabel == null) {
        break missingId;
      }

      id = R.id.txtStatValue;
      TextView txtStatValue = ViewBindings.findChildViewById(rootView, id);
      if (txtStatValue == null) {
        break missingId;
      }

      // All four children were found. The cast requires the root to be a MaterialCardView.
      return new ItemStatCardBinding((MaterialCardView) rootView, iconWrap, imgStatIcon,
          txtStatLabel, txtStatValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
