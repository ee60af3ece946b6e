/*
 * Binds the dialog_router_edit layout, rooted in a NestedScrollView, to five TextInputEditText
 * fields, five TextInputLayout fields and a MaterialSwitch. Construction always passes through
 * bind, which looks up the eleven children in a fixed order and calls the private constructor only
 * once all are present, so callers can dereference any field without a null check. inflate either
 * leaves the root detached or adds it to a supplied parent after inflation.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrefen.app.R;

public final class DialogRouterEditBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextInputEditText edHost;

  @NonNull
  public final TextInputEditText edName;

  @NonNull
  public final TextInputEditText edPass;

  @NonNull
  public final TextInputEditText edPort;

  @NonNull
  public final TextInputEditText edUser;

  @NonNull
  public final TextInputLayout layoutHost;

  @NonNull
  public final TextInputLayout layoutName;

  @NonNull
  public final TextInputLayout layoutPass;

  @NonNull
  public final TextInputLayout layoutPort;

  @NonNull
  public final TextInputLayout layoutUser;

  @NonNull
  public final MaterialSwitch swHttps;

  /**
   * Ten of the eleven parameters fall into two runs of the same type, so the argument order in
   * bind is the only thing tying each field to its view id.
   */
  private DialogRouterEditBinding(@NonNull NestedScrollView rootView,
      @NonNull TextInputEditText edHost, @NonNull TextInputEditText edName,
      @NonNull TextInputEditText edPass, @NonNull TextInputEditText edPort,
      @NonNull TextInputEditText edUser, @NonNull TextInputLayout layoutHost,
      @NonNull TextInputLayout layoutName, @NonNull TextInputLayout layoutPass,
      @NonNull TextInputLayout layoutPort, @NonNull TextInputLayout layoutUser,
      @NonNull MaterialSwitch swHttps) {
    this.rootView = rootView;
    this.edHost = edHost;
    this.edName = edName;
    this.edPass = edPass;
    this.edPort = edPort;
    this.edUser = edUser;
    this.layoutHost = layoutHost;
    this.layoutName = layoutName;
    this.layoutPass = layoutPass;
    this.layoutPort = layoutPort;
    this.layoutUser = layoutUser;
    this.swHttps = swHttps;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouterEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, leaving the scroll view unattached and
    // without parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouterEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while deferring attachment lets the parent's type produce matching layout
    // params. If attachToParent is true and parent is null, the call throws at addView.
    View root = inflater.inflate(R.layout.dialog_router_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouterEditBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // The edit texts are looked up before their layouts, so a layout missing both edHost and
      // layoutHost reports edHost.
      id = R.id.edHost;
      TextInputEditText edHost = ViewBindings.findChildViewById(rootView, id);
      if (edHost == null) {
        break missingId;
      }

      id = R.id.edName;
      TextInputEditText edName = ViewBindings.findChildViewById(rootView, id);
      if (edName == null) {
        break missingId;
      }

      id = R.id.edPass;
      TextInputEditText edPass = ViewBindings.findChildViewById(rootView, id);
      if (edPass == null) {
        break missingId;
      }

      id = R.id.edPort;
      TextInputEditText edPort = ViewBindings.findChildViewById(rootView, id);
      if (edPort == null) {
        break missingId;
      }

      id = R.id.edUser;
      TextInputEditText edUser = ViewBindings.findChildViewById(rootView, id);
      if (edUser == null) {
        break missingId;
      }

      id = R.id.layoutHost;
      TextInputLayout layoutHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutHost == null) {
        break missingId;
      }

      id = R.id.layoutName;
      TextInputLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layoutPass;
      TextInputLayout layoutPass = ViewBindings.findChildViewById(rootView, id);
      if (layoutPass == null) {
        break missingId;
      }

      id = R.id.layoutPort;
      TextInputLayout layoutPort = ViewBindings.findChildViewById(rootView, id);
      if (layoutPort == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      TextInputLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      // The switch is checked last, so it is reported only when all ten text-input views exist.
      id = R.id.swHttps;
      MaterialSwitch swHttps = ViewBindings.findChildViewById(rootView, id);
      if (swHttps == null) {
        break missingId;
      }

      // Casting to NestedScrollView requires that type as the layout root; any other root throws
      // ClassCastException.
      return new DialogRouterEditBinding((NestedScrollView) rootView, edHost, edName, edPass,
          edPort, edUser, layoutHost, layoutName, layoutPass, layoutPort, layoutUser, swHttps);
    }
    // id was reassigned before each lookup, so it names the one that broke out. For example, it is
    // R.id.edPort when edHost, edName and edPass succeeded but edPort did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
