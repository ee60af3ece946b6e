/*
 * Binds the activity_login layout to typed fields. inflate builds the view tree with
 * activity_login and hands it to bind, and callers that already have a tree call bind directly.
 * bind resolves each ID in order and either returns a fully populated instance or throws, naming
 * the first ID that is absent.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calrefen.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The top of the tree, reached through getRoot. The layout's outermost element has to be a
   * ScrollView for bind's cast to succeed.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edPass;

  @NonNull
  public final ProgressBar prg;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtForgot;

  @NonNull
  public final TextView txtNotice;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtToggle;

  @NonNull
  public final TextView txtVersion;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnPrimary,
      @NonNull EditText edEmail, @NonNull EditText edPass, @NonNull ProgressBar prg,
      @NonNull TextView txtError, @NonNull TextView txtForgot, @NonNull TextView txtNotice,
      @NonNull TextView txtSubtitle, @NonNull TextView txtToggle, @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.edEmail = edEmail;
    this.edPass = edPass;
    this.prg = prg;
    this.txtError = txtError;
    this.txtForgot = txtForgot;
    this.txtNotice = txtNotice;
    this.txtSubtitle = txtSubtitle;
    this.txtToggle = txtToggle;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root's layout_
    // attributes get no LayoutParams until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root that bind
    // expects. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first failure. For example, if edPass is
      // absent, id is left at R.id.edPass and prg and the views after it are never searched.
      id = R.id.btnPrimary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.edEmail;
      EditText edEmail = ViewBindings.findChildViewById(rootView, id);
      if (edEmail == null) {
        break missingId;
      }

      id = R.id.edPass;
      EditText edPass = ViewBindings.findChildViewById(rootView, id);
      if (edPass == null) {
        break missingId;
      }

      id = R.id.prg;
      ProgressBar prg = ViewBindings.findChildViewById(rootView, id);
      if (prg == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txtForgot;
      TextView txtForgot = ViewBindings.findChildViewById(rootView, id);
      if (txtForgot == null) {
        break missingId;
      }

      id = R.id.txtNotice;
      TextView txtNotice = ViewBindings.findChildViewById(rootView, id);
      if (txtNotice == null) {
        break missingId;
      }

      id = R.id.txtSubtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txtToggle;
      TextView txtToggle = ViewBindings.findChildViewById(rootView, id);
      if (txtToggle == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // rootView must be a ScrollView, or this cast throws ClassCastException. Arguments follow
      // the constructor's order, and six of them are TextViews, so a swap would still compile.
      return new ActivityLoginBinding((ScrollView) rootView, btnPrimary, edEmail, edPass, prg,
          txtError, txtForgot, txtNotice, txtSubtitle, txtToggle, txtVersion);
    }
    // id still holds the ID that failed, and getResourceName turns it into a readable name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
