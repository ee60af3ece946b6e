/*
 * Binds the activity_files layout: a root LinearLayout plus four views found by id inside it.
 * inflate builds the view tree and hands its root to bind. bind checks all four ids in turn and
 * only then builds the immutable binding through the private constructor.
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

import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class ActivityFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialCardView emptyBox;

  @NonNull
  public final LinearLayout fileList;

  @NonNull
  public final TextView txtCount;

  private ActivityFilesBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull MaterialCardView emptyBox, @NonNull LinearLayout fileList,
      @NonNull TextView txtCount) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.emptyBox = emptyBox;
    this.fileList = fileList;
    this.txtCount = txtCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the call returns the layout root. A given parent only shapes
    // the root's layout parameters, and attaching happens next by hand.
    View root = inflater.inflate(R.layout.activity_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block exits early at the first absent view, leaving id set to that view's id. If
    // btnBack is absent, emptyBox, fileList and txtCount are never searched.
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.emptyBox;
      MaterialCardView emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      id = R.id.fileList;
      LinearLayout fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.txtCount;
      TextView txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after every lookup succeeds, and it throws
      // ClassCastException if the root is another view type.
      return new ActivityFilesBinding((LinearLayout) rootView, btnBack, emptyBox, fileList,
          txtCount);
    }
    // getResourceName expands the numeric id into a readable package:id/name string, so the
    // exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
