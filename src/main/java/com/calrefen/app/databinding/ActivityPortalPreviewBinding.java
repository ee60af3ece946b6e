/*
 * Binds the activity_portal_preview layout to typed fields for its LinearLayout root and two
 * required children. Both inflate overloads end in bind, and a view inflated elsewhere can go
 * straight to bind. bind fails with a NullPointerException naming the first child ID it cannot
 * find.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

public final class ActivityPortalPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final WebView webPreview;

  private ActivityPortalPreviewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull WebView webPreview) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.webPreview = webPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPortalPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPortalPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching happens separately so that
    // bind always gets the layout root.
    View root = inflater.inflate(R.layout.activity_portal_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPortalPreviewBinding bind(@NonNull View rootView) {
    // Any required view that is not found ends up in the exception below.
    int id;
    // Each lookup stores its ID first, so a break leaves id holding the first missing view. For
    // example, if btnBack is found but webPreview is not, the message names webPreview.
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.webPreview;
      WebView webPreview = ViewBindings.findChildViewById(rootView, id);
      if (webPreview == null) {
        break missingId;
      }

      // The root view must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityPortalPreviewBinding((LinearLayout) rootView, btnBack, webPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
