/*
 * Binds the fragment_plan layout, a NestedScrollView root with four required children held in
 * final fields. inflate builds the hierarchy and passes the root to bind. bind looks up btnCreate,
 * emptyBox, planList and txtPlanCount in that order and constructs the binding only when all four
 * exist; otherwise it throws, naming the first absent id.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class FragmentPlanBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnCreate;

  @NonNull
  public final MaterialCardView emptyBox;

  @NonNull
  public final LinearLayout planList;

  @NonNull
  public final TextView txtPlanCount;

  private FragmentPlanBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton btnCreate,
      @NonNull MaterialCardView emptyBox, @NonNull LinearLayout planList,
      @NonNull TextView txtPlanCount) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.emptyBox = emptyBox;
    this.planList = planList;
    this.txtPlanCount = txtPlanCount;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, which bind needs. Attaching, when
    // asked, happens on the next line and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.btnCreate;
      MaterialButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      // Reached only if btnCreate was found. If emptyBox and txtPlanCount were both missing, the
      // exception would name emptyBox and stop there.
      id = R.id.emptyBox;
      MaterialCardView emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      id = R.id.planList;
      LinearLayout planList = ViewBindings.findChildViewById(rootView, id);
      if (planList == null) {
        break missingId;
      }

      id = R.id.txtPlanCount;
      TextView txtPlanCount = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanCount == null) {
        break missingId;
      }

      // The cast demands a NestedScrollView root; any other class throws ClassCastException even
      // though all four children were found.
      return new FragmentPlanBinding((NestedScrollView) rootView, btnCreate, emptyBox, planList,
          txtPlanCount);
    }
    // id still holds the failed lookup's value, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
