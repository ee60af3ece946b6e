/*
 * Binds the activity_hotspot_dns layout, holding its root LinearLayout and six views inside it,
 * one of them a TextInputEditText. Every path to an instance runs through bind. The two inflate
 * methods create the view tree and pass its root there, and bind calls the private constructor
 * only once all six ids have been found.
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
import com.google.android.material.textfield.TextInputEditText;
import com.calrefen.app.R;

public final class ActivityHotspotDnsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplyName;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final TextInputEditText edDnsName;

  @NonNull
  public final TextView txtRouterLine;

  @NonNull
  public final TextView txtState;

  private ActivityHotspotDnsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyName, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnRefresh, @NonNull TextInputEditText edDnsName,
      @NonNull TextView txtRouterLine, @NonNull TextView txtState) {
    this.rootView = rootView;
    this.btnApplyName = btnApplyName;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.edDnsName = edDnsName;
    this.txtRouterLine = txtRouterLine;
    this.txtState = txtState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHotspotDnsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not resolved against a
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHotspotDnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_hotspot_dns, parent, false);
    // Attaching here rather than inside inflate keeps the returned view the layout root. A null
    // parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHotspotDnsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this fixed order and stop at the first null, so id ends up holding only the
    // first absent view's id.
    missingId: {
      id = R.id.btnApplyName;
      MaterialButton btnApplyName = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyName == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.edDnsName;
      TextInputEditText edDnsName = ViewBindings.findChildViewById(rootView, id);
      if (edDnsName == null) {
        break missingId;
      }

      id = R.id.txtRouterLine;
      TextView txtRouterLine = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterLine == null) {
        break missingId;
      }

      id = R.id.txtState;
      TextView txtState = ViewBindings.findChildViewById(rootView, id);
      if (txtState == null) {
        break missingId;
      }

      // Reached only when all six views are found. The LinearLayout cast is the last check and
      // throws ClassCastException on a root of another type.
      return new ActivityHotspotDnsBinding((LinearLayout) rootView, btnApplyName, btnBack,
          btnRefresh, edDnsName, txtRouterLine, txtState);
    }
    // If edDnsName were absent, id would be R.id.edDnsName here, and the message would end with
    // its name in package:id/edDnsName form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
