/*
 * Wraps the activity_content_control layout in an object that holds typed, non-null references to
 * its root LinearLayout and to eleven views inside it. Both inflate methods end in bind, and bind
 * is the only caller of the private constructor, so every instance has passed the lookup of all
 * eleven ids. The fields are final, so a binding keeps the views found at bind time for its whole
 * life.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.calrefen.app.R;

public final class ActivityContentControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appList;

  @NonNull
  public final MaterialButton btnAddSite;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final ChipGroup chipBar;

  @NonNull
  public final EditText edSearch;

  @NonNull
  public final MaterialSwitch switchEnable;

  @NonNull
  public final TextView txtRouterLine;

  @NonNull
  public final TextView txtState;

  @NonNull
  public final TextView txtSummary;

  /**
   * Private, so bind is the only way to get an instance and no instance can hold a null view.
   */
  private ActivityContentControlBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appList, @NonNull MaterialButton btnAddSite,
      @NonNull FrameLayout btnBack, @NonNull MaterialButton btnClear,
      @NonNull MaterialButton btnRefresh, @NonNull ChipGroup chipBar, @NonNull EditText edSearch,
      @NonNull MaterialSwitch switchEnable, @NonNull TextView txtRouterLine,
      @NonNull TextView txtState, @NonNull TextView txtSummary) {
    this.rootView = rootView;
    this.appList = appList;
    this.btnAddSite = btnAddSite;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnRefresh = btnRefresh;
    this.chipBar = chipBar;
    this.edSearch = edSearch;
    this.switchEnable = switchEnable;
    this.txtRouterLine = txtRouterLine;
    this.txtState = txtState;
    this.txtSummary = txtSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is asked for. The parent only supplies
    // layout parameters for the root, and adding the root by hand below keeps the returned view
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_content_control, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. The one-argument inflate
      // passes false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before searching. A break therefore leaves the block with id
    // naming the first view not found, and every later lookup is skipped.
    missingId: {
      id = R.id.appList;
      LinearLayout appList = ViewBindings.findChildViewById(rootView, id);
      if (appList == null) {
        break missingId;
      }

      id = R.id.btnAddSite;
      MaterialButton btnAddSite = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSite == null) {
        break missingId;
      }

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

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.chipBar;
      ChipGroup chipBar = ViewBindings.findChildViewById(rootView, id);
      if (chipBar == null) {
        break missingId;
      }

      id = R.id.edSearch;
      EditText edSearch = ViewBindings.findChildViewById(rootView, id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.switchEnable;
      MaterialSwitch switchEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchEnable == null) {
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

      id = R.id.txtSummary;
      TextView txtSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtSummary == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The LinearLayout cast comes last, so a root
      // of another type still passes every lookup and then fails here with a ClassCastException.
      return new ActivityContentControlBinding((LinearLayout) rootView, appList, btnAddSite,
          btnBack, btnClear, btnRefresh, chipBar, edSearch, switchEnable, txtRouterLine, txtState,
          txtSummary);
    }
    // For example, a layout without btnClear breaks out with id equal to R.id.btnClear.
    // getResourceName then gives the full name in package:id/btnClear form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
