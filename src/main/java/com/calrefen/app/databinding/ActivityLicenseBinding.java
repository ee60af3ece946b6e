/*
 * Binds the activity_license layout, whose root is a ScrollView, holding it and seven views inside
 * it. These are a MaterialButton, an EditText, a ProgressBar and four TextViews. The inflate
 * methods build the view tree and hand its root to bind. bind checks all seven ids in order and
 * only then creates the binding through the private constructor, so no field of an instance is
 * null.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calrefen.app.R;

public final class ActivityLicenseBinding implements ViewBinding {
  /**
   * Typed as ScrollView to match the cast in bind, so getRoot returns it without a further cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnActivate;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final TextView btnSignOut;

  @NonNull
  public final EditText edKey;

  @NonNull
  public final ProgressBar prg;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtError;

  private ActivityLicenseBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnActivate, @NonNull TextView btnContinue,
      @NonNull TextView btnSignOut, @NonNull EditText edKey, @NonNull ProgressBar prg,
      @NonNull TextView txtEmail, @NonNull TextView txtError) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.btnContinue = btnContinue;
    this.btnSignOut = btnSignOut;
    this.edKey = edKey;
    this.prg = prg;
    this.txtEmail = txtEmail;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the ScrollView root, which bind casts. A given
    // parent only sets the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_license, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and then parent must not be null or addView
      // fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first absent view, and id then names it. If edKey is absent, prg,
    // txtEmail and txtError are never searched.
    missingId: {
      id = R.id.btnActivate;
      MaterialButton btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnSignOut;
      TextView btnSignOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSignOut == null) {
        break missingId;
      }

      id = R.id.edKey;
      EditText edKey = ViewBindings.findChildViewById(rootView, id);
      if (edKey == null) {
        break missingId;
      }

      id = R.id.prg;
      ProgressBar prg = ViewBindings.findChildViewById(rootView, id);
      if (prg == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The ScrollView cast comes last and throws
      // ClassCastException on a root of another type.
      return new ActivityLicenseBinding((ScrollView) rootView, btnActivate, btnContinue,
          btnSignOut, edKey, prg, txtEmail, txtError);
    }
    // getResourceName renders the failing id as a package:id/name string, so the message names the
    // view, such as id/edKey.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
