/*
 * Gives typed access to the router list screen: inflate loads layout activity_router_list and
 * hands its root to bind. Bind looks up six child views by ID and stores them, with the root, in
 * final fields. Both inflate overloads end in bind and the constructor is private, so every
 * instance has passed the full lookup. Binding fails with a NullPointerException that names the
 * first absent ID.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

public final class ActivityRouterListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnAccount;

  @NonNull
  public final FrameLayout btnAddRouter;

  @NonNull
  public final FrameLayout btnRefresh;

  @NonNull
  public final LinearLayout emptyBox;

  @NonNull
  public final ImageView icRefresh;

  @NonNull
  public final LinearLayout routerList;

  private ActivityRouterListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnAccount,
      @NonNull FrameLayout btnAddRouter, @NonNull FrameLayout btnRefresh,
      @NonNull LinearLayout emptyBox, @NonNull ImageView icRefresh,
      @NonNull LinearLayout routerList) {
    this.rootView = rootView;
    this.btnAccount = btnAccount;
    this.btnAddRouter = btnAddRouter;
    this.btnRefresh = btnRefresh;
    this.emptyBox = emptyBox;
    this.icRefresh = icRefresh;
    this.routerList = routerList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because true would make inflate return the parent
    // instead of the new root that bind needs; the parent still supplies layout params. When
    // attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_router_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouterListBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup. For example, if btnAccount is found but btnAddRouter
      // is not, the break leaves id at R.id.btnAddRouter and the message names that view.
      id = R.id.btnAccount;
      FrameLayout btnAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAccount == null) {
        break missingId;
      }

      id = R.id.btnAddRouter;
      FrameLayout btnAddRouter = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRouter == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      FrameLayout btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.emptyBox;
      LinearLayout emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      id = R.id.icRefresh;
      ImageView icRefresh = ViewBindings.findChildViewById(rootView, id);
      if (icRefresh == null) {
        break missingId;
      }

      id = R.id.routerList;
      LinearLayout routerList = ViewBindings.findChildViewById(rootView, id);
      if (routerList == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityRouterListBinding((LinearLayout) rootView, btnAccount, btnAddRouter,
          btnRefresh, emptyBox, icRefresh, routerList);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
