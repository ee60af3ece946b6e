/*
 * Binds the script install screen: inflate loads layout activity_script_install, and bind finds
 * four child views by ID and keeps them, with the root, in final public fields. Because the
 * constructor is private, instances exist only after every lookup has succeeded. Callers can then
 * reach the buttons and status text through the fields without further lookups.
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

public final class ActivityScriptInstallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnScriptInstall;

  @NonNull
  public final MaterialButton btnScriptRemove;

  @NonNull
  public final TextView chipScriptStatus;

  private ActivityScriptInstallBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnBack, @NonNull MaterialButton btnScriptInstall,
      @NonNull MaterialButton btnScriptRemove, @NonNull TextView chipScriptStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnScriptInstall = btnScriptInstall;
    this.btnScriptRemove = btnScriptRemove;
    this.chipScriptStatus = chipScriptStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScriptInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScriptInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the inflated root rather than parent. Attaching
    // is done by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_script_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScriptInstallBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnScriptInstall;
      // The result of findChildViewById is cast to the declared type, so a view under this ID that
      // is not a MaterialButton fails with ClassCastException instead of being reported as
      // missing.
      MaterialButton btnScriptInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnScriptInstall == null) {
        break missingId;
      }

      id = R.id.btnScriptRemove;
      MaterialButton btnScriptRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnScriptRemove == null) {
        break missingId;
      }

      id = R.id.chipScriptStatus;
      TextView chipScriptStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipScriptStatus == null) {
        break missingId;
      }

      return new ActivityScriptInstallBinding((LinearLayout) rootView, btnBack, btnScriptInstall,
          btnScriptRemove, chipScriptStatus);
    }
    // id holds whichever lookup broke out first, so only the first absent view is reported even if
    // later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
