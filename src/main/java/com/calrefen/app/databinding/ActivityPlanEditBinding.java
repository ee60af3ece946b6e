/*
 * Holds typed references to the 25 required child views of the activity_plan_edit layout, so
 * callers can reach each view without looking up ids again. Either inflate overload builds the
 * view tree and passes its root to bind. bind resolves every child by id in a fixed order and
 * calls the private constructor only once all lookups succeed, so a binding never holds a missing
 * view. All references are final and set once, which ties each binding to the one view tree it was
 * built from; inflating again produces a separate binding.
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
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrefen.app.R;

/**
 * Implementing ViewBinding lets generic code reach the inflated tree through getRoot without
 * knowing the concrete fields.
 */
public final class ActivityPlanEditBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. Its LinearLayout type is guaranteed by the cast in
   * bind, which throws ClassCastException for any other root class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed FrameLayout rather than a button class, so only FrameLayout methods and those it
   * inherits are available on it without a cast.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText edData;

  /**
   * The only ed field that is not a TextInputEditText, so code that treats the ed fields alike
   * must allow for the autocomplete type here.
   */
  @NonNull
  public final MaterialAutoCompleteTextView edDataUnit;

  @NonNull
  public final TextInputEditText edDay;

  @NonNull
  public final TextInputEditText edDownload;

  @NonNull
  public final TextInputEditText edHours;

  @NonNull
  public final TextInputEditText edMinute;

  @NonNull
  public final TextInputEditText edName;

  @NonNull
  public final TextInputEditText edPrice;

  @NonNull
  public final TextInputEditText edUpload;

  @NonNull
  public final TextInputEditText edUsers;

  /**
   * Each layout field is looked up by its own id, independently of the ed field with the same
   * suffix, so neither reference is derived from the other.
   */
  @NonNull
  public final TextInputLayout layoutData;

  @NonNull
  public final TextInputLayout layoutDataUnit;

  @NonNull
  public final TextInputLayout layoutDay;

  @NonNull
  public final TextInputLayout layoutDownload;

  @NonNull
  public final TextInputLayout layoutHours;

  @NonNull
  public final TextInputLayout layoutMinute;

  @NonNull
  public final TextInputLayout layoutName;

  @NonNull
  public final TextInputLayout layoutPrice;

  @NonNull
  public final TextInputLayout layoutUpload;

  @NonNull
  public final TextInputLayout layoutUsers;

  /**
   * Typed MaterialSwitch, so its checked state is read straight from this reference.
   */
  @NonNull
  public final MaterialSwitch swMac;

  @NonNull
  public final TextView txtDurationPreview;

  @NonNull
  public final TextView txtEditorTitle;

  /**
   * Private, so bind is the only way to build an instance. The arguments follow the field order,
   * and bind supplies them only after every lookup has returned a view.
   */
  private ActivityPlanEditBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnSave, @NonNull TextInputEditText edData,
      @NonNull MaterialAutoCompleteTextView edDataUnit, @NonNull TextInputEditText edDay,
      @NonNull TextInputEditText edDownload, @NonNull TextInputEditText edHours,
      @NonNull TextInputEditText edMinute, @NonNull TextInputEditText edName,
      @NonNull TextInputEditText edPrice, @NonNull TextInputEditText edUpload,
      @NonNull TextInputEditText edUsers, @NonNull TextInputLayout layoutData,
      @NonNull TextInputLayout layoutDataUnit, @NonNull TextInputLayout layoutDay,
      @NonNull TextInputLayout layoutDownload, @NonNull TextInputLayout layoutHours,
      @NonNull TextInputLayout layoutMinute, @NonNull TextInputLayout layoutName,
      @NonNull TextInputLayout layoutPrice, @NonNull TextInputLayout layoutUpload,
      @NonNull TextInputLayout layoutUsers, @NonNull MaterialSwitch swMac,
      @NonNull TextView txtDurationPreview, @NonNull TextView txtEditorTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.edData = edData;
    this.edDataUnit = edDataUnit;
    this.edDay = edDay;
    this.edDownload = edDownload;
    this.edHours = edHours;
    this.edMinute = edMinute;
    this.edName = edName;
    this.edPrice = edPrice;
    this.edUpload = edUpload;
    this.edUsers = edUsers;
    this.layoutData = layoutData;
    this.layoutDataUnit = layoutDataUnit;
    this.layoutDay = layoutDay;
    this.layoutDownload = layoutDownload;
    this.layoutHours = layoutHours;
    this.layoutMinute = layoutMinute;
    this.layoutName = layoutName;
    this.layoutPrice = layoutPrice;
    this.layoutUpload = layoutUpload;
    this.layoutUsers = layoutUsers;
    this.swMac = swMac;
    this.txtDurationPreview = txtDurationPreview;
    this.txtEditorTitle = txtEditorTitle;
  }

  /**
   * Returns the same root that bind cast, with the return type narrowed from View to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is returned detached and no parent contributes
   * layout params to it.
   */
  @NonNull
  public static ActivityPlanEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlanEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. A non-null parent can still supply layout params,
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_plan_edit, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException. The root is added before bind runs, so if bind then throws, the root
      // stays attached to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but succeeds only if all 25 ids are found among rootView's descendants and
   * rootView itself is a LinearLayout.
   */
  @NonNull
  public static ActivityPlanEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The block always ends in a return, so control reaches the code after it only through a
    // break. At that point id still holds the first id whose lookup came back null.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view of a different class under this id throws ClassCastException here, not the
      // missing-view error.
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Lookups run in field order, so when several views are absent, only the first one in this
      // sequence is reported.
      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edData;
      TextInputEditText edData = ViewBindings.findChildViewById(rootView, id);
      if (edData == null) {
        break missingId;
      }

      id = R.id.edDataUnit;
      MaterialAutoCompleteTextView edDataUnit = ViewBindings.findChildViewById(rootView, id);
      if (edDataUnit == null) {
        break missingId;
      }

      id = R.id.edDay;
      TextInputEditText edDay = ViewBindings.findChildViewById(rootView, id);
      if (edDay == null) {
        break missingId;
      }

      id = R.id.edDownload;
      TextInputEditText edDownload = ViewBindings.findChildViewById(rootView, id);
      if (edDownload == null) {
        break missingId;
      }

      id = R.id.edHours;
      TextInputEditText edHours = ViewBindings.findChildViewById(rootView, id);
      if (edHours == null) {
        break missingId;
      }

      id = R.id.edMinute;
      TextInputEditText edMinute = ViewBindings.findChildViewById(rootView, id);
      if (edMinute == null) {
        break missingId;
      }

      id = R.id.edName;
      TextInputEditText edName = ViewBindings.findChildViewById(rootView, id);
      if (edName == null) {
        break missingId;
      }

      id = R.id.edPrice;
      TextInputEditText edPrice = ViewBindings.findChildViewById(rootView, id);
      if (edPrice == null) {
        break missingId;
      }

      id = R.id.edUpload;
      TextInputEditText edUpload = ViewBindings.findChildViewById(rootView, id);
      if (edUpload == null) {
        break missingId;
      }

      id = R.id.edUsers;
      TextInputEditText edUsers = ViewBindings.findChildViewById(rootView, id);
      if (edUsers == null) {
        break missingId;
      }

      id = R.id.layoutData;
      TextInputLayout layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layoutDataUnit;
      TextInputLayout layoutDataUnit = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataUnit == null) {
        break missingId;
      }

      id = R.id.layoutDay;
      TextInputLayout layoutDay = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay == null) {
        break missingId;
      }

      id = R.id.layoutDownload;
      TextInputLayout layoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownload == null) {
        break missingId;
      }

      id = R.id.layoutHours;
      TextInputLayout layoutHours = ViewBindings.findChildViewById(rootView, id);
      if (layoutHours == null) {
        break missingId;
      }

      id = R.id.layoutMinute;
      TextInputLayout layoutMinute = ViewBindings.findChildViewById(rootView, id);
      if (layoutMinute == null) {
        break missingId;
      }

      id = R.id.layoutName;
      TextInputLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layoutPrice;
      TextInputLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = R.id.layoutUpload;
      TextInputLayout layoutUpload = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpload == null) {
        break missingId;
      }

      id = R.id.layoutUsers;
      TextInputLayout layoutUsers = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsers == null) {
        break missingId;
      }

      id = R.id.swMac;
      MaterialSwitch swMac = ViewBindings.findChildViewById(rootView, id);
      if (swMac == null) {
        break missingId;
      }

      id = R.id.txtDurationPreview;
      TextView txtDurationPreview = ViewBindings.findChildViewById(rootView, id);
      if (txtDurationPreview == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, every local holds a view and the return below
      // runs.
      id = R.id.txtEditorTitle;
      TextView txtEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEditorTitle == null) {
        break missingId;
      }

      // The cast is checked only after every child is found, so a missing child is reported ahead
      // of a wrong root type.
      return new ActivityPlanEditBinding((LinearLayout) rootView, btnBack, btnSave, edData,
          edDataUnit, edDay, edDownload, edHours, edMinute, edName, edPrice, edUpload, edUsers,
          layoutData, layoutDataUnit, layoutDay, layoutDownload, layoutHours, layoutMinute,
          layoutName, layoutPrice, layoutUpload, layoutUsers, swMac, txtDurationPreview,
          txtEditorTitle);
    }
    // For example, if edName is absent, id equals R.id.edName and getResourceName returns a name
    // of the form package:id/edName, which is then placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Absence is signalled with an unchecked NullPointerException, so callers need no throws
    // clause and the failure surfaces at inflate or bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
