/*
 * Binds the activity_load_balancing layout to typed fields, one field for each view ID the screen
 * uses. The inflate methods build the view tree and then call bind, or a caller that already has
 * the tree calls bind directly. bind looks up the IDs one by one in a fixed order, and either
 * builds an instance through the private constructor or throws on the first ID it cannot find.
 * Each instance holds non-null, final references, so callers can read the public fields directly
 * with no lookups or null checks.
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
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.calrefen.app.R;

public final class ActivityLoadBalancingBinding implements ViewBinding {
  /**
   * The tree's top view is private and reached only through getRoot. bind casts it to
   * LinearLayout, so the layout's outermost element has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnApply;

  /**
   * Unlike the other btn fields, this one is typed FrameLayout. The declared type has to match the
   * view class in the layout, because bind's lookup result is cast to this type on assignment.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnPrepare;

  @NonNull
  public final MaterialButton btnPreset1;

  @NonNull
  public final MaterialButton btnPreset2;

  @NonNull
  public final MaterialButton btnPreset3;

  @NonNull
  public final MaterialButton btnPreset4;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnRemove;

  @NonNull
  public final MaterialButton btnWan2;

  @NonNull
  public final MaterialButton btnWan3;

  @NonNull
  public final MaterialCardView cardWan3;

  @NonNull
  public final MaterialAutoCompleteTextView ddLan;

  @NonNull
  public final MaterialAutoCompleteTextView ddWan1;

  @NonNull
  public final MaterialAutoCompleteTextView ddWan2;

  @NonNull
  public final MaterialAutoCompleteTextView ddWan3;

  @NonNull
  public final TextInputEditText edGw1;

  @NonNull
  public final TextInputEditText edGw2;

  @NonNull
  public final TextInputEditText edGw3;

  @NonNull
  public final TextInputEditText edTable1;

  @NonNull
  public final TextInputEditText edTable2;

  @NonNull
  public final TextInputEditText edTable3;

  @NonNull
  public final LinearLayout ratioBar;

  @NonNull
  public final Slider sliderA;

  @NonNull
  public final Slider sliderB;

  @NonNull
  public final MaterialSwitch switchCheck;

  @NonNull
  public final MaterialSwitch switchEnable;

  @NonNull
  public final MaterialSwitch switchFailover;

  @NonNull
  public final MaterialButtonToggleGroup tgWans;

  @NonNull
  public final TextView txtBanner;

  @NonNull
  public final TextView txtRatio;

  @NonNull
  public final TextView txtRouterLine;

  @NonNull
  public final TextView txtShareA;

  @NonNull
  public final TextView txtShareB;

  @NonNull
  public final TextView txtState;

  @NonNull
  public final TextView txtWanStatus;

  /**
   * The constructor is private, so bind is the only way to get an instance, and every argument has
   * already passed a null check. Many arguments share a type (MaterialButton, TextView,
   * TextInputEditText), so a swapped pair would compile and quietly bind the wrong views.
   */
  private ActivityLoadBalancingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApply, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnPrepare, @NonNull MaterialButton btnPreset1,
      @NonNull MaterialButton btnPreset2, @NonNull MaterialButton btnPreset3,
      @NonNull MaterialButton btnPreset4, @NonNull MaterialButton btnRefresh,
      @NonNull MaterialButton btnRemove, @NonNull MaterialButton btnWan2,
      @NonNull MaterialButton btnWan3, @NonNull MaterialCardView cardWan3,
      @NonNull MaterialAutoCompleteTextView ddLan, @NonNull MaterialAutoCompleteTextView ddWan1,
      @NonNull MaterialAutoCompleteTextView ddWan2, @NonNull MaterialAutoCompleteTextView ddWan3,
      @NonNull TextInputEditText edGw1, @NonNull TextInputEditText edGw2,
      @NonNull TextInputEditText edGw3, @NonNull TextInputEditText edTable1,
      @NonNull TextInputEditText edTable2, @NonNull TextInputEditText edTable3,
      @NonNull LinearLayout ratioBar, @NonNull Slider sliderA, @NonNull Slider sliderB,
      @NonNull MaterialSwitch switchCheck, @NonNull MaterialSwitch switchEnable,
      @NonNull MaterialSwitch switchFailover, @NonNull MaterialButtonToggleGroup tgWans,
      @NonNull TextView txtBanner, @NonNull TextView txtRatio, @NonNull TextView txtRouterLine,
      @NonNull TextView txtShareA, @NonNull TextView txtShareB, @NonNull TextView txtState,
      @NonNull TextView txtWanStatus) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.btnPrepare = btnPrepare;
    this.btnPreset1 = btnPreset1;
    this.btnPreset2 = btnPreset2;
    this.btnPreset3 = btnPreset3;
    this.btnPreset4 = btnPreset4;
    this.btnRefresh = btnRefresh;
    this.btnRemove = btnRemove;
    this.btnWan2 = btnWan2;
    this.btnWan3 = btnWan3;
    this.cardWan3 = cardWan3;
    this.ddLan = ddLan;
    this.ddWan1 = ddWan1;
    this.ddWan2 = ddWan2;
    this.ddWan3 = ddWan3;
    this.edGw1 = edGw1;
    this.edGw2 = edGw2;
    this.edGw3 = edGw3;
    this.edTable1 = edTable1;
    this.edTable2 = edTable2;
    this.edTable3 = edTable3;
    this.ratioBar = ratioBar;
    this.sliderA = sliderA;
    this.sliderB = sliderB;
    this.switchCheck = switchCheck;
    this.switchEnable = switchEnable;
    this.switchFailover = switchFailover;
    this.tgWans = tgWans;
    this.txtBanner = txtBanner;
    this.txtRatio = txtRatio;
    this.txtRouterLine = txtRouterLine;
    this.txtShareA = txtShareA;
    this.txtShareB = txtShareB;
    this.txtState = txtState;
    this.txtWanStatus = txtWanStatus;
  }

  /**
   * Returns the same view object that bind received, typed as the LinearLayout it was cast to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the layout's root gets no LayoutParams from a parent and
   * nothing is attached. The caller has to place getRoot() into a window or container itself.
   */
  @NonNull
  public static ActivityLoadBalancingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadBalancingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return the parent instead
    // of the layout root, and bind needs the layout root. The parent is still passed so the root's
    // layout_ attributes are turned into LayoutParams for that parent type.
    View root = inflater.inflate(R.layout.activity_load_balancing, parent, false);
    // With attachToParent true, parent must be non-null; otherwise addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Turns an existing view tree into a binding and never returns null. Any required ID that is
   * absent ends in an exception, so the tree must come from this layout or one with the same IDs
   * and view classes.
   */
  @NonNull
  public static ActivityLoadBalancingBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails it still holds the ID that failed. The
    // code after the block reads it to name the missing view.
    int id;
    // A failed lookup breaks out of this labeled block and falls to the throw below. The only
    // normal exit is the return at the block's end.
    missingId: {
      // The lookup order decides which view gets reported. For example, if btnApply is found but
      // btnBack is not, the block breaks with id set to R.id.btnBack, and btnPrepare and the views
      // after it are never looked up.
      id = R.id.btnApply;
      // Returns null when no view with this ID is found, which is what triggers the break. If the
      // found view is some other class, the cast on assignment throws ClassCastException instead.
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPrepare;
      MaterialButton btnPrepare = ViewBindings.findChildViewById(rootView, id);
      if (btnPrepare == null) {
        break missingId;
      }

      id = R.id.btnPreset1;
      MaterialButton btnPreset1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPreset1 == null) {
        break missingId;
      }

      id = R.id.btnPreset2;
      MaterialButton btnPreset2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPreset2 == null) {
        break missingId;
      }

      id = R.id.btnPreset3;
      MaterialButton btnPreset3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPreset3 == null) {
        break missingId;
      }

      id = R.id.btnPreset4;
      MaterialButton btnPreset4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPreset4 == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      MaterialButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.btnWan2;
      MaterialButton btnWan2 = ViewBindings.findChildViewById(rootView, id);
      if (btnWan2 == null) {
        break missingId;
      }

      id = R.id.btnWan3;
      MaterialButton btnWan3 = ViewBindings.findChildViewById(rootView, id);
      if (btnWan3 == null) {
        break missingId;
      }

      id = R.id.cardWan3;
      MaterialCardView cardWan3 = ViewBindings.findChildViewById(rootView, id);
      if (cardWan3 == null) {
        break missingId;
      }

      id = R.id.ddLan;
      MaterialAutoCompleteTextView ddLan = ViewBindings.findChildViewById(rootView, id);
      if (ddLan == null) {
        break missingId;
      }

      id = R.id.ddWan1;
      MaterialAutoCompleteTextView ddWan1 = ViewBindings.findChildViewById(rootView, id);
      if (ddWan1 == null) {
        break missingId;
      }

      id = R.id.ddWan2;
      MaterialAutoCompleteTextView ddWan2 = ViewBindings.findChildViewById(rootView, id);
      if (ddWan2 == null) {
        break missingId;
      }

      id = R.id.ddWan3;
      MaterialAutoCompleteTextView ddWan3 = ViewBindings.findChildViewById(rootView, id);
      if (ddWan3 == null) {
        break missingId;
      }

      id = R.id.edGw1;
      TextInputEditText edGw1 = ViewBindings.findChildViewById(rootView, id);
      if (edGw1 == null) {
        break missingId;
      }

      id = R.id.edGw2;
      TextInputEditText edGw2 = ViewBindings.findChildViewById(rootView, id);
      if (edGw2 == null) {
        break missingId;
      }

      id = R.id.edGw3;
      TextInputEditText edGw3 = ViewBindings.findChildViewById(rootView, id);
      if (edGw3 == null) {
        break missingId;
      }

      id = R.id.edTable1;
      TextInputEditText edTable1 = ViewBindings.findChildViewById(rootView, id);
      if (edTable1 == null) {
        break missingId;
      }

      id = R.id.edTable2;
      TextInputEditText edTable2 = ViewBindings.findChildViewById(rootView, id);
      if (edTable2 == null) {
        break missingId;
      }

      id = R.id.edTable3;
      TextInputEditText edTable3 = ViewBindings.findChildViewById(rootView, id);
      if (edTable3 == null) {
        break missingId;
      }

      id = R.id.ratioBar;
      LinearLayout ratioBar = ViewBindings.findChildViewById(rootView, id);
      if (ratioBar == null) {
        break missingId;
      }

      id = R.id.sliderA;
      Slider sliderA = ViewBindings.findChildViewById(rootView, id);
      if (sliderA == null) {
        break missingId;
      }

      id = R.id.sliderB;
      Slider sliderB = ViewBindings.findChildViewById(rootView, id);
      if (sliderB == null) {
        break missingId;
      }

      id = R.id.switchCheck;
      MaterialSwitch switchCheck = ViewBindings.findChildViewById(rootView, id);
      if (switchCheck == null) {
        break missingId;
      }

      id = R.id.switchEnable;
      MaterialSwitch switchEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchEnable == null) {
        break missingId;
      }

      id = R.id.switchFailover;
      MaterialSwitch switchFailover = ViewBindings.findChildViewById(rootView, id);
      if (switchFailover == null) {
        break missingId;
      }

      id = R.id.tgWans;
      MaterialButtonToggleGroup tgWans = ViewBindings.findChildViewById(rootView, id);
      if (tgWans == null) {
        break missingId;
      }

      id = R.id.txtBanner;
      TextView txtBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtBanner == null) {
        break missingId;
      }

      id = R.id.txtRatio;
      TextView txtRatio = ViewBindings.findChildViewById(rootView, id);
      if (txtRatio == null) {
        break missingId;
      }

      id = R.id.txtRouterLine;
      TextView txtRouterLine = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterLine == null) {
        break missingId;
      }

      id = R.id.txtShareA;
      TextView txtShareA = ViewBindings.findChildViewById(rootView, id);
      if (txtShareA == null) {
        break missingId;
      }

      id = R.id.txtShareB;
      TextView txtShareB = ViewBindings.findChildViewById(rootView, id);
      if (txtShareB == null) {
        break missingId;
      }

      id = R.id.txtState;
      TextView txtState = ViewBindings.findChildViewById(rootView, id);
      if (txtState == null) {
        break missingId;
      }

      id = R.id.txtWanStatus;
      TextView txtWanStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtWanStatus == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. Arguments follow the constructor's order,
      // and rootView must really be a LinearLayout or this cast throws.
      return new ActivityLoadBalancingBinding((LinearLayout) rootView, btnApply, btnBack,
          btnPrepare, btnPreset1, btnPreset2, btnPreset3, btnPreset4, btnRefresh, btnRemove,
          btnWan2, btnWan3, cardWan3, ddLan, ddWan1, ddWan2, ddWan3, edGw1, edGw2, edGw3, edTable1,
          edTable2, edTable3, ratioBar, sliderA, sliderB, switchCheck, switchEnable, switchFailover,
          tgWans, txtBanner, txtRatio, txtRouterLine, txtShareA, txtShareB, txtState, txtWanStatus);
    }
    // Turns the int ID left in id into its resource name, so the message names the view instead of
    // a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first missing view as a NullPointerException carrying that name. It is thrown
    // directly, so a caller of inflate or bind gets it unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
