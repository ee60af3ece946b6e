/*
 * Binds one item_router layout, a MaterialCardView root, to ten child views kept in final fields:
 * buttons, frame wrappers, a plain status View, a progress indicator, a status row and two
 * TextViews. Both inflate overloads load the layout and pass the root to bind. bind resolves the
 * children by ID in a fixed sequence, stopping at the first absent one. On success it builds the
 * binding with all ten references; on failure it throws a NullPointerException whose message
 * carries that ID's resource name.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.calrefen.app.R;

public final class ItemRouterBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnConnect;

  @NonNull
  public final FrameLayout btnDelete;

  @NonNull
  public final FrameLayout btnEdit;

  @NonNull
  public final TextView chipStatus;

  @NonNull
  public final View dotStatus;

  @NonNull
  public final FrameLayout iconWrap;

  @NonNull
  public final CircularProgressIndicator progressConnect;

  @NonNull
  public final LinearLayout statusWrap;

  @NonNull
  public final TextView txtRouterHost;

  @NonNull
  public final TextView txtRouterName;

  private ItemRouterBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnConnect,
      @NonNull FrameLayout btnDelete, @NonNull FrameLayout btnEdit, @NonNull TextView chipStatus,
      @NonNull View dotStatus, @NonNull FrameLayout iconWrap,
      @NonNull CircularProgressIndicator progressConnect, @NonNull LinearLayout statusWrap,
      @NonNull TextView txtRouterHost, @NonNull TextView txtRouterName) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.chipStatus = chipStatus;
    this.dotStatus = dotStatus;
    this.iconWrap = iconWrap;
    this.progressConnect = progressConnect;
    this.statusWrap = statusWrap;
    this.txtRouterHost = txtRouterHost;
    this.txtRouterName = txtRouterName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent. The caller decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is left to the branch below, so the view
    // is added at most once.
    View root = inflater.inflate(R.layout.item_router, parent, false);
    if (attachToParent) {
      // This dereferences parent, so attachToParent true with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouterBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // The lookups run in alphabetical order of the ID names, and that order decides what is
      // reported. For example, a layout missing both btnEdit and statusWrap breaks at btnEdit, and
      // only btnEdit appears in the message.
      id = R.id.btnConnect;
      // The result is assigned to a typed local. A view of a different class carrying this ID
      // fails with a ClassCastException instead of the missing-ID message.
      MaterialButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      FrameLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      FrameLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.chipStatus;
      TextView chipStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipStatus == null) {
        break missingId;
      }

      id = R.id.dotStatus;
      // Typed as a plain View, so any view class with this ID satisfies the lookup.
      View dotStatus = ViewBindings.findChildViewById(rootView, id);
      if (dotStatus == null) {
        break missingId;
      }

      id = R.id.iconWrap;
      FrameLayout iconWrap = ViewBindings.findChildViewById(rootView, id);
      if (iconWrap == null) {
        break missingId;
      }

      id = R.id.progressConnect;
      // The indicator is required like the other children. A layout without it cannot be bound,
      // even though it is a progress widget.
      CircularProgressIndicator progressConnect = ViewBindings.findChildViewById(rootView, id);
      if (progressConnect == null) {
        break missingId;
      }

      id = R.id.statusWrap;
      LinearLayout statusWrap = ViewBindings.findChildViewById(rootView, id);
      if (statusWrap == null) {
        break missingId;
      }

      id = R.id.txtRouterHost;
      TextView txtRouterHost = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterHost == null) {
        break missingId;
      }

      id = R.id.txtRouterName;
      TextView txtRouterName = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterName == null) {
        break missingId;
      }

      // Reached only when all ten lookups return non-null. The cast requires the root to be a
      // MaterialCardView.
      return new ItemRouterBinding((MaterialCardView) rootView, btnConnect, btnDelete, btnEdit,
          chipStatus, dotStatus, iconWrap, progressConnect, statusWrap, txtRouterHost,
          txtRouterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
