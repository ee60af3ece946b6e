/*
 * Binds the activity_ip_binding layout, holding its root LinearLayout and six views found inside
 * it. These are a LinearLayout list, three MaterialButtons, a FrameLayout and a TextView. inflate
 * creates the tree and passes the root to bind. bind searches each id in turn and calls the
 * private constructor only when all six are present, so every field of an instance is non-null.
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

public final class ActivityIpBindingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bindList;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnGuide;

  @NonNull
  public final MaterialButton btnScan;

  @NonNull
  public final TextView emptyBox;

  private ActivityIpBindingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bindList,
      @NonNull MaterialButton btnAdd, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnGuide, @NonNull MaterialButton btnScan,
      @NonNull TextView emptyBox) {
    this.rootView = rootView;
    this.bindList = bindList;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.btnGuide = btnGuide;
    this.btnScan = btnScan;
    this.emptyBox = emptyBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIpBindingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and never attaches, so the returned root is detached and its XML layout
    // parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIpBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false, so the layout root rather than the parent comes back and
    // reaches bind. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_ip_binding, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because a null parent with attachToParent true fails at
      // addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIpBindingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the constructor and lands on the exception, with id
    // still set to the first view found absent.
    missingId: {
      id = R.id.bindList;
      LinearLayout bindList = ViewBindings.findChildViewById(rootView, id);
      if (bindList == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGuide;
      MaterialButton btnGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnGuide == null) {
        break missingId;
      }

      id = R.id.btnScan;
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.emptyBox;
      TextView emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all six lookups pass, and it throws
      // ClassCastException on any other root type.
      return new ActivityIpBindingBinding((LinearLayout) rootView, bindList, btnAdd, btnBack,
          btnGuide, btnScan, emptyBox);
    }
    // If emptyBox were absent, id would be R.id.emptyBox, and the message would end with the name
    // in package:id/emptyBox form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
