/*
 * Inflates or wraps the dialog_generate_progress layout and exposes its LinearLayout root, a
 * CircularProgressIndicator and two TextViews as final fields. Both inflate overloads funnel into
 * bind, which resolves every child before constructing the object, so a returned instance never
 * holds a null view. A layout missing any of the three ids throws an exception instead.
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

public final class DialogGenerateProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator barProgress;

  @NonNull
  public final TextView txtProgressPercent;

  @NonNull
  public final TextView txtProgressStatus;

  private DialogGenerateProgressBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator barProgress, @NonNull TextView txtProgressPercent,
      @NonNull TextView txtProgressStatus) {
    this.rootView = rootView;
    this.barProgress = barProgress;
    this.txtProgressPercent = txtProgressPercent;
    this.txtProgressStatus = txtProgressStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenerateProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenerateProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params without attaching, since
    // attaching is done separately below. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.dialog_generate_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenerateProgressBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.barProgress;
      CircularProgressIndicator barProgress = ViewBindings.findChildViewById(rootView, id);
      if (barProgress == null) {
        break missingId;
      }

      id = R.id.txtProgressPercent;
      TextView txtProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressPercent == null) {
        break missingId;
      }

      id = R.id.txtProgressStatus;
      TextView txtProgressStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressStatus == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; a different root type throws
      // ClassCastException here.
      return new DialogGenerateProgressBinding((LinearLayout) rootView, barProgress,
          txtProgressPercent, txtProgressStatus);
    }
    // id still holds the lookup that broke out. For example, if barProgress is missing, id stays
    // R.id.barProgress and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
