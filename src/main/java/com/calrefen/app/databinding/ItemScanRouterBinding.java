/*
 * Binds one item_scan_router layout, a MaterialCardView root with three TextViews, to final
 * fields. The inflate overloads load the layout, attach it when asked, and call bind. bind finds
 * txtAddr, txtIdentity and txtMeta in that order. It returns the binding when all three exist and
 * otherwise throws a NullPointerException naming the first one that is missing.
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

public final class ItemScanRouterBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView txtAddr;

  @NonNull
  public final TextView txtIdentity;

  @NonNull
  public final TextView txtMeta;

  private ItemScanRouterBinding(@NonNull MaterialCardView rootView, @NonNull TextView txtAddr,
      @NonNull TextView txtIdentity, @NonNull TextView txtMeta) {
    this.rootView = rootView;
    this.txtAddr = txtAddr;
    this.txtIdentity = txtIdentity;
    this.txtMeta = txtMeta;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanRouterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor sized by a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanRouterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scan_router, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanRouterBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // Because id is set just before each lookup, the throw below reports exactly the lookup that
      // broke out. A missing txtMeta, for instance, yields its resource name.
      id = R.id.txtAddr;
      TextView txtAddr = ViewBindings.findChildViewById(rootView, id);
      if (txtAddr == null) {
        break missingId;
      }

      id = R.id.txtIdentity;
      TextView txtIdentity = ViewBindings.findChildViewById(rootView, id);
      if (txtIdentity == null) {
        break missingId;
      }

      id = R.id.txtMeta;
      TextView txtMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtMeta == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The root must be a MaterialCardView for this
      // cast.
      return new ItemScanRouterBinding((MaterialCardView) rootView, txtAddr, txtIdentity, txtMeta);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
