/*
 * Binds the dialog_cp_progress layout to a CircularProgressIndicator and two TextViews. inflate
 * creates the tree and hands its root to bind, which looks up cpBar, cpPct and cpStep in that
 * order and throws a NullPointerException naming the first one missing, so a returned holder has
 * all three.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.calrefen.app.R;

public final class DialogCpProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator cpBar;

  @NonNull
  public final TextView cpPct;

  @NonNull
  public final TextView cpStep;

  /**
   * Private; bind calls it only after all three lookups return non-null.
   */
  private DialogCpProgressBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator cpBar, @NonNull TextView cpPct, @NonNull TextView cpStep) {
    this.rootView = rootView;
    this.cpBar = cpBar;
    this.cpPct = cpPct;
    this.cpStep = cpStep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCpProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCpProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root for bind; a supplied parent still
    // sets its layout params.
    View root = inflater.inflate(R.layout.dialog_cp_progress, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCpProgressBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.cpBar;
      // If both cpBar and cpStep are absent, this first check breaks out and the message names
      // cpBar.
      CircularProgressIndicator cpBar = ViewBindings.findChildViewById(rootView, id);
      if (cpBar == null) {
        break missingId;
      }

      id = R.id.cpPct;
      TextView cpPct = ViewBindings.findChildViewById(rootView, id);
      if (cpPct == null) {
        break missingId;
      }

      id = R.id.cpStep;
      TextView cpStep = ViewBindings.findChildViewById(rootView, id);
      if (cpStep == null) {
        break missingId;
      }

      // The root cast can still throw ClassCastException even after the three lookups succeed.
      return new DialogCpProgressBinding((LinearLayout) rootView, cpBar, cpPct, cpStep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
