/*
 * Binds the activity_wifi layout to seven typed fields. A caller either inflates the layout,
 * optionally adding it to a parent, and lets bind resolve the views, or calls bind directly on a
 * root inflated elsewhere. bind looks up each id in turn and either returns a holder whose fields
 * are all non-null or throws a NullPointerException naming the first id it could not find.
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

public final class ActivityWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApplySsid;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final TextInputEditText edSsid;

  @NonNull
  public final TextView txtRouterLine;

  @NonNull
  public final TextView txtWifiState;

  @NonNull
  public final LinearLayout wifiList;

  /**
   * Only bind calls this constructor, after each of the seven lookups has returned non-null.
   */
  private ActivityWifiBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplySsid, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnRefresh, @NonNull TextInputEditText edSsid,
      @NonNull TextView txtRouterLine, @NonNull TextView txtWifiState,
      @NonNull LinearLayout wifiList) {
    this.rootView = rootView;
    this.btnApplySsid = btnApplySsid;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.edSsid = edSsid;
    this.txtRouterLine = txtRouterLine;
    this.txtWifiState = txtWifiState;
    this.wifiList = wifiList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the new tree unattached and skips the addView
    // step below.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root; attaching happens
    // through addView only when asked.
    View root = inflater.inflate(R.layout.activity_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.btnApplySsid;
      // Each lookup's result is cast to the declared type at the assignment, so a view of an
      // unrelated class under this id raises ClassCastException here rather than taking the
      // missing-view path.
      MaterialButton btnApplySsid = ViewBindings.findChildViewById(rootView, id);
      if (btnApplySsid == null) {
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

      id = R.id.edSsid;
      // edSsid is typed TextInputEditText, so the view in the layout must be that class or a
      // subclass for this assignment to pass.
      TextInputEditText edSsid = ViewBindings.findChildViewById(rootView, id);
      if (edSsid == null) {
        break missingId;
      }

      id = R.id.txtRouterLine;
      TextView txtRouterLine = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterLine == null) {
        break missingId;
      }

      id = R.id.txtWifiState;
      TextView txtWifiState = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiState == null) {
        break missingId;
      }

      id = R.id.wifiList;
      LinearLayout wifiList = ViewBindings.findChildViewById(rootView, id);
      if (wifiList == null) {
        break missingId;
      }

      // Reached only after all seven checks pass; the root is cast to LinearLayout, so a root of
      // another class fails here.
      return new ActivityWifiBinding((LinearLayout) rootView, btnApplySsid, btnBack, btnRefresh,
          edSsid, txtRouterLine, txtWifiState, wifiList);
    }
    // The message carries the resource name, such as com.calrefen.app:id/edSsid, read from
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
