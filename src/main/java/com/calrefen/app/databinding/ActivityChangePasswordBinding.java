/*
 * Binds the activity_change_password layout to eight typed view fields and its LinearLayout root.
 * The inflate overloads inflate the layout and hand its root to bind, which checks each required
 * id in a fixed order. Success yields an instance whose fields are set once and never change; the
 * first absent id ends the lookups with a NullPointerException carrying that id's resource name.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrefen.app.R;

/**
 * Typed references to the views of the activity_change_password layout. An instance is built
 * only when all eight views were found under the root.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FrameLayout here, so the view under btnBack must be one or the lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * The edit texts and the layouts are each looked up by their own id; bind does not check which
   * layout holds which edit text.
   */
  @NonNull
  public final TextInputEditText edConfirm;

  @NonNull
  public final TextInputEditText edNew;

  @NonNull
  public final TextInputLayout layoutConfirm;

  @NonNull
  public final TextInputLayout layoutNew;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtRouter;

  /**
   * Private, so instances come only from bind once all eight lookups succeeded.
   */
  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnBack, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText edConfirm, @NonNull TextInputEditText edNew,
      @NonNull TextInputLayout layoutConfirm, @NonNull TextInputLayout layoutNew,
      @NonNull TextView txtError, @NonNull TextView txtRouter) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.edConfirm = edConfirm;
    this.edNew = edNew;
    this.layoutConfirm = layoutConfirm;
    this.layoutNew = layoutNew;
    this.txtError = txtError;
    this.txtRouter = txtRouter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind gets the layout root, not the parent. Passing
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the failing identifier is still there after the
    // break.
    int id;
    // Views are checked in this order. The first one missing ends the block with id still holding
    // its identifier.
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edConfirm;
      TextInputEditText edConfirm = ViewBindings.findChildViewById(rootView, id);
      if (edConfirm == null) {
        break missingId;
      }

      id = R.id.edNew;
      TextInputEditText edNew = ViewBindings.findChildViewById(rootView, id);
      if (edNew == null) {
        break missingId;
      }

      id = R.id.layoutConfirm;
      // The generic lookup result is cast to TextInputLayout, so another view class under this id
      // throws ClassCastException instead of giving null.
      TextInputLayout layoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirm == null) {
        break missingId;
      }

      id = R.id.layoutNew;
      TextInputLayout layoutNew = ViewBindings.findChildViewById(rootView, id);
      if (layoutNew == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txtRouter;
      TextView txtRouter = ViewBindings.findChildViewById(rootView, id);
      if (txtRouter == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, btnBack, btnSave, edConfirm,
          edNew, layoutConfirm, layoutNew, txtError, txtRouter);
    }
    // Example: if only layoutNew is absent, the first five lookups pass, id holds R.id.layoutNew
    // at the break, and getResourceName gives a name of the form package:id/layoutNew.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a caller never receives a binding with an unset view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
