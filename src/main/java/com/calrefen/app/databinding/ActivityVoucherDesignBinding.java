/*
 * Binds the activity_voucher_design layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up eleven child views by id and builds the holder only when each
 * one is found. A caller may also pass an already inflated root straight to bind; both paths end
 * in the same lookups. A missing view aborts with a NullPointerException that names its id, so a
 * holder never carries a null field, and bind also requires the root to be a LinearLayout.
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
import com.google.android.material.tabs.TabLayout;
import com.calrefen.app.R;
import com.calrefen.app.ui.setting.BtVoucherView;
import com.calrefen.app.ui.setting.VoucherSheetView;

public final class ActivityVoucherDesignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout a4FormBox;

  @NonNull
  public final LinearLayout btFormBox;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnPreview;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextView previewHint;

  @NonNull
  public final TextView previewLabel;

  @NonNull
  public final BtVoucherView receiptPreview;

  @NonNull
  public final VoucherSheetView sheetPreview;

  @NonNull
  public final TabLayout tabMode;

  @NonNull
  public final TextView txtPerSheet;

  /**
   * Private, so bind is the only source of instances, and it passes only views it has already
   * checked for null.
   */
  private ActivityVoucherDesignBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout a4FormBox, @NonNull LinearLayout btFormBox,
      @NonNull FrameLayout btnBack, @NonNull MaterialButton btnPreview,
      @NonNull MaterialButton btnSave, @NonNull TextView previewHint,
      @NonNull TextView previewLabel, @NonNull BtVoucherView receiptPreview,
      @NonNull VoucherSheetView sheetPreview, @NonNull TabLayout tabMode,
      @NonNull TextView txtPerSheet) {
    this.rootView = rootView;
    this.a4FormBox = a4FormBox;
    this.btFormBox = btFormBox;
    this.btnBack = btnBack;
    this.btnPreview = btnPreview;
    this.btnSave = btnSave;
    this.previewHint = previewHint;
    this.previewLabel = previewLabel;
    this.receiptPreview = receiptPreview;
    this.sheetPreview = sheetPreview;
    this.tabMode = tabMode;
    this.txtPerSheet = txtPerSheet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoucherDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout attributes have no parent to build layout params,
    // and the tree stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoucherDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view by hand, because
    // LayoutInflater returns the parent instead of the new root when it attaches itself, and bind
    // must receive the layout's own root. A given parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_voucher_design, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before any
      // lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoucherDesignBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Any break leaves this block early and falls through to the throw below; the block's only
    // normal exit is the return at its end, so the throw runs only for a missing view.
    missingId: {
      id = R.id.a4FormBox;
      // findChildViewById yields null when no view under rootView has the id. The checks run in
      // alphabetical id order, so if btnSave and tabMode were both absent the error would name
      // btnSave, the earlier one.
      LinearLayout a4FormBox = ViewBindings.findChildViewById(rootView, id);
      if (a4FormBox == null) {
        break missingId;
      }

      id = R.id.btFormBox;
      LinearLayout btFormBox = ViewBindings.findChildViewById(rootView, id);
      if (btFormBox == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPreview;
      MaterialButton btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.previewHint;
      TextView previewHint = ViewBindings.findChildViewById(rootView, id);
      if (previewHint == null) {
        break missingId;
      }

      id = R.id.previewLabel;
      TextView previewLabel = ViewBindings.findChildViewById(rootView, id);
      if (previewLabel == null) {
        break missingId;
      }

      id = R.id.receiptPreview;
      BtVoucherView receiptPreview = ViewBindings.findChildViewById(rootView, id);
      if (receiptPreview == null) {
        break missingId;
      }

      id = R.id.sheetPreview;
      VoucherSheetView sheetPreview = ViewBindings.findChildViewById(rootView, id);
      if (sheetPreview == null) {
        break missingId;
      }

      id = R.id.tabMode;
      TabLayout tabMode = ViewBindings.findChildViewById(rootView, id);
      if (tabMode == null) {
        break missingId;
      }

      id = R.id.txtPerSheet;
      TextView txtPerSheet = ViewBindings.findChildViewById(rootView, id);
      if (txtPerSheet == null) {
        break missingId;
      }

      // No lookup guards the root's own class, so a root of another class raises
      // ClassCastException here rather than the NullPointerException below.
      return new ActivityVoucherDesignBinding((LinearLayout) rootView, a4FormBox, btFormBox,
          btnBack, btnPreview, btnSave, previewHint, previewLabel, receiptPreview, sheetPreview,
          tabMode, txtPerSheet);
    }
    // getResourceName turns the numeric id back into its full package:id/entry name, so the
    // message reads like com.calrefen.app:id/tabMode rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
