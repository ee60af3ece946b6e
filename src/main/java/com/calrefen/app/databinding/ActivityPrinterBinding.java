/*
 * Binds the activity_printer layout to typed fields for its LinearLayout root and nine required
 * children: a back FrameLayout, three MaterialButtons, two LinearLayouts and three TextViews. Both
 * inflate overloads inflate the layout without attaching it, optionally add it to the parent, and
 * then hand the root to bind. bind looks up every child by ID in a fixed order and builds the
 * binding only when all of them are present. Otherwise it throws a NullPointerException naming the
 * first missing ID, so a layout edit that drops or retypes a view fails at bind time, not at first
 * use.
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

public final class ActivityPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnScan;

  @NonNull
  public final MaterialButton btnTest;

  @NonNull
  public final LinearLayout foundList;

  @NonNull
  public final TextView lblFound;

  @NonNull
  public final LinearLayout pairedList;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtSavedName;

  private ActivityPrinterBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnClear, @NonNull MaterialButton btnScan,
      @NonNull MaterialButton btnTest, @NonNull LinearLayout foundList,
      @NonNull TextView lblFound, @NonNull LinearLayout pairedList, @NonNull TextView txtEmpty,
      @NonNull TextView txtSavedName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnScan = btnScan;
    this.btnTest = btnTest;
    this.foundList = foundList;
    this.lblFound = lblFound;
    this.pairedList = pairedList;
    this.txtEmpty = txtEmpty;
    this.txtSavedName = txtSavedName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root keeps only the layout params declared in its own
    // XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout root rather than the parent.
    // Attachment is then done by hand below, so bind sees the view that owns these IDs.
    View root = inflater.inflate(R.layout.activity_printer, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterBinding bind(@NonNull View rootView) {
    // Any required view that is not found ends up in the exception below.
    int id;
    // The label lets any failed lookup jump past the constructor call with id still set to the
    // lookup that failed. For example, if only txtEmpty is absent, the eight lookups before it
    // succeed and id ends as R.id.txtEmpty.
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnScan;
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnTest;
      MaterialButton btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.foundList;
      LinearLayout foundList = ViewBindings.findChildViewById(rootView, id);
      if (foundList == null) {
        break missingId;
      }

      id = R.id.lblFound;
      TextView lblFound = ViewBindings.findChildViewById(rootView, id);
      if (lblFound == null) {
        break missingId;
      }

      id = R.id.pairedList;
      LinearLayout pairedList = ViewBindings.findChildViewById(rootView, id);
      if (pairedList == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtSavedName;
      TextView txtSavedName = ViewBindings.findChildViewById(rootView, id);
      if (txtSavedName == null) {
        break missingId;
      }

      // The root view must itself be a LinearLayout, or this cast throws ClassCastException. All
      // nine children are non-null by this point.
      return new ActivityPrinterBinding((LinearLayout) rootView, btnBack, btnClear, btnScan,
          btnTest, foundList, lblFound, pairedList, txtEmpty, txtSavedName);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
