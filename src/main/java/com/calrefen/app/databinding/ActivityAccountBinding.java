/*
 * Binds the activity_account layout to twelve typed view fields plus its ScrollView root. Either
 * inflate overload inflates the layout and hands its root to bind, and a caller holding an
 * inflated view can call bind directly. bind looks up every required id in a fixed order and
 * either builds the binding or throws naming the first id it could not find, so an instance never
 * holds a null view.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calrefen.app.R;

/**
 * Typed references to the views of the activity_account layout. Like activity_income, its
 * root is a ScrollView and the header is a btnBackRow holding a btnBack TextView.
 */
public final class ActivityAccountBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it as a ScrollView; it is the
   * same view that inflate created or that was passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnActivate;

  /**
   * A TextView here, unlike the FrameLayout btnBack of the other bindings, so the view under this
   * id in the layout must be a TextView.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final LinearLayout btnBackRow;

  @NonNull
  public final MaterialButton btnSignOut;

  @NonNull
  public final MaterialButton btnSwitchAccount;

  @NonNull
  public final MaterialButton btnSync;

  @NonNull
  public final EditText edKey;

  @NonNull
  public final ProgressBar prg;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtLicense;

  @NonNull
  public final TextView txtRouterLimit;

  /**
   * Private, so instances come only from bind after every view was found; each field is assigned
   * once here and never changes.
   */
  private ActivityAccountBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnActivate,
      @NonNull TextView btnBack, @NonNull LinearLayout btnBackRow,
      @NonNull MaterialButton btnSignOut, @NonNull MaterialButton btnSwitchAccount,
      @NonNull MaterialButton btnSync, @NonNull EditText edKey, @NonNull ProgressBar prg,
      @NonNull TextView txtEmail, @NonNull TextView txtLicense, @NonNull TextView txtRouterLimit) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.btnBack = btnBack;
    this.btnBackRow = btnBackRow;
    this.btnSignOut = btnSignOut;
    this.btnSwitchAccount = btnSwitchAccount;
    this.btnSync = btnSync;
    this.edKey = edKey;
    this.prg = prg;
    this.txtEmail = txtEmail;
    this.txtLicense = txtLicense;
    this.txtRouterLimit = txtRouterLimit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout_ attributes on the root are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind gets the layout root, not the parent. Passing
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so it still holds the failing identifier after a break.
    int id;
    // Views are checked in this order. The first one missing ends the block with id still holding
    // its identifier.
    missingId: {
      id = R.id.btnActivate;
      // findChildViewById searches the views below rootView, and its generic result is cast to the
      // declared type, so a view of another class under this id throws ClassCastException here
      // rather than giving null.
      MaterialButton btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBackRow;
      LinearLayout btnBackRow = ViewBindings.findChildViewById(rootView, id);
      if (btnBackRow == null) {
        break missingId;
      }

      id = R.id.btnSignOut;
      MaterialButton btnSignOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSignOut == null) {
        break missingId;
      }

      id = R.id.btnSwitchAccount;
      MaterialButton btnSwitchAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchAccount == null) {
        break missingId;
      }

      id = R.id.btnSync;
      MaterialButton btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.edKey;
      EditText edKey = ViewBindings.findChildViewById(rootView, id);
      if (edKey == null) {
        break missingId;
      }

      id = R.id.prg;
      ProgressBar prg = ViewBindings.findChildViewById(rootView, id);
      if (prg == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtLicense;
      TextView txtLicense = ViewBindings.findChildViewById(rootView, id);
      if (txtLicense == null) {
        break missingId;
      }

      id = R.id.txtRouterLimit;
      TextView txtRouterLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterLimit == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new ActivityAccountBinding((ScrollView) rootView, btnActivate, btnBack, btnBackRow,
          btnSignOut, btnSwitchAccount, btnSync, edKey, prg, txtEmail, txtLicense, txtRouterLimit);
    }
    // Example: if only btnSignOut is absent, the btnActivate, btnBack and btnBackRow lookups pass,
    // id holds R.id.btnSignOut at the break, and getResourceName gives a name of the form
    // package:id/btnSignOut.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means a caller cannot receive a binding with some
    // views unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
