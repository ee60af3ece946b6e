/*
 * Binds the template install screen: inflate loads layout activity_template_install and passes its
 * root to bind, which resolves three child views by ID and stores them alongside the root.
 * Construction goes only through bind, so each public field is non-null once a binding exists. If
 * any view is absent, binding ends in a NullPointerException that names it.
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
import com.calrefen.app.R;

public final class ActivityTemplateInstallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnTemplateInstall;

  @NonNull
  public final TextView chipTemplateStatus;

  private ActivityTemplateInstallBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnBack, @NonNull MaterialButton btnTemplateInstall,
      @NonNull TextView chipTemplateStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnTemplateInstall = btnTemplateInstall;
    this.chipTemplateStatus = chipTemplateStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, the type bind cast the root to, so callers can use it as a
    // container without casting.
    return rootView;
  }

  @NonNull
  public static ActivityTemplateInstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding manually keeps the return value as the new root; inflate
    // with true would hand back parent, and bind would receive parent instead.
    View root = inflater.inflate(R.layout.activity_template_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateInstallBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnTemplateInstall;
      MaterialButton btnTemplateInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnTemplateInstall == null) {
        break missingId;
      }

      // Last of three ordered checks. If btnBack and this view are both absent, the message names
      // btnBack because that check runs first.
      id = R.id.chipTemplateStatus;
      TextView chipTemplateStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipTemplateStatus == null) {
        break missingId;
      }

      return new ActivityTemplateInstallBinding((LinearLayout) rootView, btnBack,
          btnTemplateInstall, chipTemplateStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
