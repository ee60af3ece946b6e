/*
 * Wraps the check-ticket layout in typed fields. inflate builds the view tree from
 * R.layout.activity_check_ticket and hands its root to bind, which looks up each required child by
 * ID in a fixed order and passes them all to the private constructor. The fields are set once
 * there and never reassigned, so a caller holding the binding always sees the same view objects.
 * The first lookup that fails ends the sequence with a NullPointerException naming that resource,
 * so a binding with a null field is never built.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.calrefen.app.R;

/**
 * Typed handles to the check ticket screen's views. All fourteen child fields are final and
 * non-null once bind returns.
 */
public final class ActivityCheckTicketBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a FrameLayout rather than a button, so any back action comes from a listener that
   * a caller sets on this container.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnCheck;

  @NonNull
  public final MaterialButton btnFullReset;

  @NonNull
  public final MaterialButton btnMacReset;

  @NonNull
  public final MaterialCardView cardNotFound;

  @NonNull
  public final MaterialCardView cardResult;

  @NonNull
  public final TextInputEditText edCode;

  @NonNull
  public final LinearLayout loadingBox;

  @NonNull
  public final LinearLayout resetSection;

  @NonNull
  public final TextView txtChecking;

  @NonNull
  public final TextView txtCheckingStep;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtNotFoundMsg;

  @NonNull
  public final TextView txtNotFoundTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private ActivityCheckTicketBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnBack, @NonNull MaterialButton btnCheck,
      @NonNull MaterialButton btnFullReset, @NonNull MaterialButton btnMacReset,
      @NonNull MaterialCardView cardNotFound, @NonNull MaterialCardView cardResult,
      @NonNull TextInputEditText edCode, @NonNull LinearLayout loadingBox,
      @NonNull LinearLayout resetSection, @NonNull TextView txtChecking,
      @NonNull TextView txtCheckingStep, @NonNull TextView txtDetails,
      @NonNull TextView txtNotFoundMsg, @NonNull TextView txtNotFoundTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCheck = btnCheck;
    this.btnFullReset = btnFullReset;
    this.btnMacReset = btnMacReset;
    this.cardNotFound = cardNotFound;
    this.cardResult = cardResult;
    this.edCode = edCode;
    this.loadingBox = loadingBox;
    this.resetSection = resetSection;
    this.txtChecking = txtChecking;
    this.txtCheckingStep = txtCheckingStep;
    this.txtDetails = txtDetails;
    this.txtNotFoundMsg = txtNotFoundMsg;
    this.txtNotFoundTitle = txtNotFoundTitle;
  }

  /**
   * Implements ViewBinding.getRoot with the narrower LinearLayout return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes of the root element are not turned into LayoutParams
   * until the view is added to some container.
   */
  @NonNull
  public static ActivityCheckTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but never attaches there. The view is added by
    // hand below only when asked.
    View root = inflater.inflate(R.layout.activity_check_ticket, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      // addView appends the root as the last child of parent, keeping the LayoutParams that
      // inflate generated from that parent.
      parent.addView(root);
    }
    // bind runs after the attach, so a missing child throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Searches below rootView by ID, so it works on any view whose subtree holds all the IDs,
   * however the view was created.
   */
  @NonNull
  public static ActivityCheckTicketBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides only which ID is reported when several are absent. For example,
      // if both btnBack and edCode are missing, the message names btnBack.
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCheck;
      MaterialButton btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btnFullReset;
      MaterialButton btnFullReset = ViewBindings.findChildViewById(rootView, id);
      if (btnFullReset == null) {
        break missingId;
      }

      id = R.id.btnMacReset;
      MaterialButton btnMacReset = ViewBindings.findChildViewById(rootView, id);
      if (btnMacReset == null) {
        break missingId;
      }

      id = R.id.cardNotFound;
      MaterialCardView cardNotFound = ViewBindings.findChildViewById(rootView, id);
      if (cardNotFound == null) {
        break missingId;
      }

      id = R.id.cardResult;
      MaterialCardView cardResult = ViewBindings.findChildViewById(rootView, id);
      if (cardResult == null) {
        break missingId;
      }

      id = R.id.edCode;
      TextInputEditText edCode = ViewBindings.findChildViewById(rootView, id);
      if (edCode == null) {
        break missingId;
      }

      id = R.id.loadingBox;
      LinearLayout loadingBox = ViewBindings.findChildViewById(rootView, id);
      if (loadingBox == null) {
        break missingId;
      }

      id = R.id.resetSection;
      LinearLayout resetSection = ViewBindings.findChildViewById(rootView, id);
      if (resetSection == null) {
        break missingId;
      }

      id = R.id.txtChecking;
      TextView txtChecking = ViewBindings.findChildViewById(rootView, id);
      if (txtChecking == null) {
        break missingId;
      }

      id = R.id.txtCheckingStep;
      TextView txtCheckingStep = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckingStep == null) {
        break missingId;
      }

      id = R.id.txtDetails;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txtNotFoundMsg;
      TextView txtNotFoundMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtNotFoundMsg == null) {
        break missingId;
      }

      id = R.id.txtNotFoundTitle;
      TextView txtNotFoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtNotFoundTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up. Binding any view that is not a LinearLayout throws
      // ClassCastException.
      return new ActivityCheckTicketBinding((LinearLayout) rootView, btnBack, btnCheck,
          btnFullReset, btnMacReset, cardNotFound, cardResult, edCode, loadingBox, resetSection,
          txtChecking, txtCheckingStep, txtDetails, txtNotFoundMsg, txtNotFoundTitle);
    }
    // id still holds the ID that failed, because each step assigns it before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full "package:id/name" form, so the message reads like "Missing
    // required view with ID: com.calrefen.app:id/btnCheck".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
