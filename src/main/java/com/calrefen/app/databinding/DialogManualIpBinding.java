/*
 * Binds the dialog_manual_ip layout to typed fields: two TextInputEditText views and two
 * TextInputLayout views under a LinearLayout root. Callers create it through either inflate
 * overload or bind an existing view. Every path ends in bind, which checks all four ids in a fixed
 * order and throws on the first absent one, so the fields are non-null once construction succeeds.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrefen.app.R;

public final class DialogManualIpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edManualHost;

  @NonNull
  public final TextInputEditText edManualPort;

  @NonNull
  public final TextInputLayout layoutManualHost;

  @NonNull
  public final TextInputLayout layoutManualPort;

  /**
   * Private so instances come only from bind, after every view has been found.
   */
  private DialogManualIpBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edManualHost, @NonNull TextInputEditText edManualPort,
      @NonNull TextInputLayout layoutManualHost, @NonNull TextInputLayout layoutManualPort) {
    this.rootView = rootView;
    this.edManualHost = edManualHost;
    this.edManualPort = edManualPort;
    this.layoutManualHost = layoutManualHost;
    this.layoutManualPort = layoutManualPort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManualIpBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent to size it against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogManualIpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_manual_ip, parent, false);
    // Adding after inflation, rather than passing true to inflate, keeps the returned root as the
    // layout's own view rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManualIpBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.edManualHost;
      TextInputEditText edManualHost = ViewBindings.findChildViewById(rootView, id);
      if (edManualHost == null) {
        break missingId;
      }

      // Host is checked before port, so if both edit texts are absent the error names
      // edManualHost.
      id = R.id.edManualPort;
      TextInputEditText edManualPort = ViewBindings.findChildViewById(rootView, id);
      if (edManualPort == null) {
        break missingId;
      }

      id = R.id.layoutManualHost;
      TextInputLayout layoutManualHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutManualHost == null) {
        break missingId;
      }

      id = R.id.layoutManualPort;
      TextInputLayout layoutManualPort = ViewBindings.findChildViewById(rootView, id);
      if (layoutManualPort == null) {
        break missingId;
      }

      return new DialogManualIpBinding((LinearLayout) rootView, edManualHost, edManualPort,
          layoutManualHost, layoutManualPort);
    }
    // getResourceName yields the package-qualified name for id, which is concatenated into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
