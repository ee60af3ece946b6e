/*
 * Binds the troubleshoot screen: inflate loads layout activity_troubleshoot, and bind locates
 * btnBack, btnFixAll, listChecks and txtSummary beneath the root and stores them with it in final
 * fields. Instances come only from bind, after all four lookups pass. A missing view raises a
 * NullPointerException with its resource name.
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

public final class ActivityTroubleshootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnFixAll;

  @NonNull
  public final LinearLayout listChecks;

  @NonNull
  public final TextView txtSummary;

  private ActivityTroubleshootBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnFixAll, @NonNull LinearLayout listChecks,
      @NonNull TextView txtSummary) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFixAll = btnFixAll;
    this.listChecks = listChecks;
    this.txtSummary = txtSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows the View return type of ViewBinding to LinearLayout, matching the cast made in bind.
    return rootView;
  }

  @NonNull
  public static ActivityTroubleshootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTroubleshootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned and bound. Attaching
    // happens next and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_troubleshoot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTroubleshootBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFixAll;
      MaterialButton btnFixAll = ViewBindings.findChildViewById(rootView, id);
      if (btnFixAll == null) {
        break missingId;
      }

      id = R.id.listChecks;
      // A view with this ID that is not a LinearLayout makes the assignment throw
      // ClassCastException rather than taking the missing-view path.
      LinearLayout listChecks = ViewBindings.findChildViewById(rootView, id);
      if (listChecks == null) {
        break missingId;
      }

      id = R.id.txtSummary;
      TextView txtSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtSummary == null) {
        break missingId;
      }

      return new ActivityTroubleshootBinding((LinearLayout) rootView, btnBack, btnFixAll, listChecks,
          txtSummary);
    }
    // Only the first failed lookup is reported: if both listChecks and txtSummary are absent, id
    // is R.id.listChecks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
