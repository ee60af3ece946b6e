/*
 * Binds the template store screen: inflate loads layout activity_template_store, and bind fetches
 * btnBack, catRow and grid by ID under the root and wraps them with the root in one holder. A
 * missing view stops binding with a NullPointerException carrying its resource name.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

public final class ActivityTemplateStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final LinearLayout catRow;

  @NonNull
  public final LinearLayout grid;

  /**
   * Private, so bind is the only way in and the three views are always checked before being
   * stored.
   */
  private ActivityTemplateStoreBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull LinearLayout catRow, @NonNull LinearLayout grid) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.catRow = catRow;
    this.grid = grid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is the new root for bind. The parent, when given,
    // only provides layout params unless attachToParent adds the root below.
    View root = inflater.inflate(R.layout.activity_template_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateStoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.catRow;
      LinearLayout catRow = ViewBindings.findChildViewById(rootView, id);
      if (catRow == null) {
        break missingId;
      }

      id = R.id.grid;
      LinearLayout grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      // Only reached once btnBack, catRow and grid were all found; the root must be a LinearLayout
      // or the cast throws.
      return new ActivityTemplateStoreBinding((LinearLayout) rootView, btnBack, catRow, grid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
