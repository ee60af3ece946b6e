/*
 * Binds the ticket creation form from layout activity_ticket_create: inflate produces the root,
 * and bind resolves fourteen child views under it by ID before any instance is built. Lookups
 * follow a fixed order (two buttons, then the six input views, then the six layouts) and stop at
 * the first one that is absent. The resulting fields are final, so a binding keeps referring to
 * the same view objects.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrefen.app.R;

/**
 * Typed handles to the ticket creation form: six input fields, each with a TextInputLayout field
 * of matching suffix, plus back and generate buttons. All fourteen are non-null after bind.
 */
public final class ActivityTicketCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnGenerate;

  @NonNull
  public final MaterialAutoCompleteTextView edLength;

  @NonNull
  public final MaterialAutoCompleteTextView edPlan;

  @NonNull
  public final MaterialAutoCompleteTextView edPrint;

  /**
   * This is the only input typed TextInputEditText; the other five inputs are
   * MaterialAutoCompleteTextView, so code that treats all inputs alike needs a common supertype
   * such as EditText.
   */
  @NonNull
  public final TextInputEditText edQty;

  @NonNull
  public final MaterialAutoCompleteTextView edServer;

  @NonNull
  public final MaterialAutoCompleteTextView edType;

  @NonNull
  public final TextInputLayout layoutLength;

  @NonNull
  public final TextInputLayout layoutPlan;

  @NonNull
  public final TextInputLayout layoutPrint;

  @NonNull
  public final TextInputLayout layoutQty;

  @NonNull
  public final TextInputLayout layoutServer;

  @NonNull
  public final TextInputLayout layoutType;

  /**
   * Takes all fourteen views in the same order bind finds them; it is private, so no binding
   * exists with any field unset.
   */
  private ActivityTicketCreateBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnGenerate, @NonNull MaterialAutoCompleteTextView edLength,
      @NonNull MaterialAutoCompleteTextView edPlan, @NonNull MaterialAutoCompleteTextView edPrint,
      @NonNull TextInputEditText edQty, @NonNull MaterialAutoCompleteTextView edServer,
      @NonNull MaterialAutoCompleteTextView edType, @NonNull TextInputLayout layoutLength,
      @NonNull TextInputLayout layoutPlan, @NonNull TextInputLayout layoutPrint,
      @NonNull TextInputLayout layoutQty, @NonNull TextInputLayout layoutServer,
      @NonNull TextInputLayout layoutType) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnGenerate = btnGenerate;
    this.edLength = edLength;
    this.edPlan = edPlan;
    this.edPrint = edPrint;
    this.edQty = edQty;
    this.edServer = edServer;
    this.edType = edType;
    this.layoutLength = layoutLength;
    this.layoutPlan = layoutPlan;
    this.layoutPrint = layoutPrint;
    this.layoutQty = layoutQty;
    this.layoutServer = layoutServer;
    this.layoutType = layoutType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTicketCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching, so the root gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTicketCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false regardless of attachToParent, because inflate with true returns parent rather
    // than the form's root, and bind must receive the root. When attachToParent is true, parent
    // must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_ticket_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTicketCreateBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGenerate;
      MaterialButton btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.edLength;
      // The returned view is cast to the declared type, so a view with this ID that is not a
      // MaterialAutoCompleteTextView throws ClassCastException rather than being reported as
      // missing.
      MaterialAutoCompleteTextView edLength = ViewBindings.findChildViewById(rootView, id);
      if (edLength == null) {
        break missingId;
      }

      id = R.id.edPlan;
      MaterialAutoCompleteTextView edPlan = ViewBindings.findChildViewById(rootView, id);
      if (edPlan == null) {
        break missingId;
      }

      id = R.id.edPrint;
      MaterialAutoCompleteTextView edPrint = ViewBindings.findChildViewById(rootView, id);
      if (edPrint == null) {
        break missingId;
      }

      id = R.id.edQty;
      TextInputEditText edQty = ViewBindings.findChildViewById(rootView, id);
      if (edQty == null) {
        break missingId;
      }

      id = R.id.edServer;
      MaterialAutoCompleteTextView edServer = ViewBindings.findChildViewById(rootView, id);
      if (edServer == null) {
        break missingId;
      }

      id = R.id.edType;
      MaterialAutoCompleteTextView edType = ViewBindings.findChildViewById(rootView, id);
      if (edType == null) {
        break missingId;
      }

      // Layouts are checked only after all six inputs were found, so a form missing both an input
      // and a layout reports the input.
      id = R.id.layoutLength;
      TextInputLayout layoutLength = ViewBindings.findChildViewById(rootView, id);
      if (layoutLength == null) {
        break missingId;
      }

      id = R.id.layoutPlan;
      TextInputLayout layoutPlan = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlan == null) {
        break missingId;
      }

      id = R.id.layoutPrint;
      TextInputLayout layoutPrint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrint == null) {
        break missingId;
      }

      // Twelfth of fourteen checks. If layoutQty and layoutServer are both absent, the break
      // happens here with id at R.id.layoutQty, so layoutServer is never looked up.
      id = R.id.layoutQty;
      TextInputLayout layoutQty = ViewBindings.findChildViewById(rootView, id);
      if (layoutQty == null) {
        break missingId;
      }

      id = R.id.layoutServer;
      TextInputLayout layoutServer = ViewBindings.findChildViewById(rootView, id);
      if (layoutServer == null) {
        break missingId;
      }

      id = R.id.layoutType;
      TextInputLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups pass; a root that is not a LinearLayout
      // throws ClassCastException.
      return new ActivityTicketCreateBinding((LinearLayout) rootView, btnBack, btnGenerate, edLength,
          edPlan, edPrint, edQty, edServer, edType, layoutLength, layoutPlan, layoutPrint, layoutQty,
          layoutServer, layoutType);
    }
    // getResourceName gives the ID's full package:type/entry name so the exception identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
