/*
 * Binds the dialog_admin_code layout to six typed fields: one LinearLayout container, two
 * MaterialButtons and three TextViews. inflate builds the tree and hands its root to bind; bind
 * resolves the ids in alphabetical order and either returns a fully populated holder or throws a
 * NullPointerException for the first id not found.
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

import com.google.android.material.button.MaterialButton;
import com.calrefen.app.R;

/**
 * Fields are final, so a freshly inflated tree needs a fresh holder from inflate or bind.
 */
public final class DialogAdminCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adminCodeBox;

  @NonNull
  public final MaterialButton btnAdminCodeCopy;

  @NonNull
  public final MaterialButton btnAdminCodeDone;

  @NonNull
  public final TextView txtAdminCode;

  @NonNull
  public final TextView txtAdminCodeNote;

  @NonNull
  public final TextView txtAdminCodeSub;

  private DialogAdminCodeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adminCodeBox, @NonNull MaterialButton btnAdminCodeCopy,
      @NonNull MaterialButton btnAdminCodeDone, @NonNull TextView txtAdminCode,
      @NonNull TextView txtAdminCodeNote, @NonNull TextView txtAdminCodeSub) {
    this.rootView = rootView;
    this.adminCodeBox = adminCodeBox;
    this.btnAdminCodeCopy = btnAdminCodeCopy;
    this.btnAdminCodeDone = btnAdminCodeDone;
    this.txtAdminCode = txtAdminCode;
    this.txtAdminCodeNote = txtAdminCodeNote;
    this.txtAdminCodeSub = txtAdminCodeSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdminCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent, which leaves the root unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdminCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false means inflate returns the dialog's own root LinearLayout rather
    // than the parent, which bind needs to cast and search.
    View root = inflater.inflate(R.layout.dialog_admin_code, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdminCodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.adminCodeBox;
      // With adminCodeBox missing, the very first check breaks out and the error names
      // adminCodeBox, even if later views are missing too.
      LinearLayout adminCodeBox = ViewBindings.findChildViewById(rootView, id);
      if (adminCodeBox == null) {
        break missingId;
      }

      id = R.id.btnAdminCodeCopy;
      MaterialButton btnAdminCodeCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminCodeCopy == null) {
        break missingId;
      }

      id = R.id.btnAdminCodeDone;
      MaterialButton btnAdminCodeDone = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminCodeDone == null) {
        break missingId;
      }

      id = R.id.txtAdminCode;
      TextView txtAdminCode = ViewBindings.findChildViewById(rootView, id);
      if (txtAdminCode == null) {
        break missingId;
      }

      id = R.id.txtAdminCodeNote;
      TextView txtAdminCodeNote = ViewBindings.findChildViewById(rootView, id);
      if (txtAdminCodeNote == null) {
        break missingId;
      }

      id = R.id.txtAdminCodeSub;
      TextView txtAdminCodeSub = ViewBindings.findChildViewById(rootView, id);
      if (txtAdminCodeSub == null) {
        break missingId;
      }

      // The root is cast here, after all six lookups, so a non-LinearLayout root fails with
      // ClassCastException only once the children are known to exist.
      return new DialogAdminCodeBinding((LinearLayout) rootView, adminCodeBox, btnAdminCodeCopy,
          btnAdminCodeDone, txtAdminCode, txtAdminCodeNote, txtAdminCodeSub);
    }
    // Resource name in package:id/entry form, e.g. com.calrefen.app:id/txtAdminCodeSub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
