/*
 * Binds the activity_winbox layout to typed fields for its back control, four copy buttons and six
 * text views. inflate builds the tree and calls bind; bind checks the ids one by one, stops at the
 * first one it cannot find and throws a NullPointerException carrying that id's resource name. A
 * holder therefore exists only when the whole layout matches, and its views stay tied to that
 * single inflated tree.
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
import com.calrefen.app.R;

/**
 * Holds typed references to the eleven required views of activity_winbox for the lifetime of the
 * binding.
 */
public final class ActivityWinboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnBack is typed FrameLayout, as in the voucher design and wifi bindings, so only FrameLayout
   * members are reachable without a cast.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnCopyAddr;

  @NonNull
  public final MaterialButton btnCopyPass;

  @NonNull
  public final MaterialButton btnCopyRemote;

  @NonNull
  public final MaterialButton btnCopyUser;

  @NonNull
  public final TextView txtAddr;

  @NonNull
  public final TextView txtAlt;

  @NonNull
  public final TextView txtPass;

  @NonNull
  public final TextView txtRemoteAddr;

  /**
   * txtRouterLine shares its id name with the field in ActivityWifiBinding, but each binding looks
   * it up in its own tree, so for separately inflated trees the two fields hold different views.
   */
  @NonNull
  public final TextView txtRouterLine;

  @NonNull
  public final TextView txtUser;

  /**
   * Private; its twelve arguments arrive in the order bind passes them, root first, then the
   * fields in alphabetical id order.
   */
  private ActivityWinboxBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnCopyAddr, @NonNull MaterialButton btnCopyPass,
      @NonNull MaterialButton btnCopyRemote, @NonNull MaterialButton btnCopyUser,
      @NonNull TextView txtAddr, @NonNull TextView txtAlt, @NonNull TextView txtPass,
      @NonNull TextView txtRemoteAddr, @NonNull TextView txtRouterLine, @NonNull TextView txtUser) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCopyAddr = btnCopyAddr;
    this.btnCopyPass = btnCopyPass;
    this.btnCopyRemote = btnCopyRemote;
    this.btnCopyUser = btnCopyUser;
    this.txtAddr = txtAddr;
    this.txtAlt = txtAlt;
    this.txtPass = txtPass;
    this.txtRemoteAddr = txtRemoteAddr;
    this.txtRouterLine = txtRouterLine;
    this.txtUser = txtUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWinboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller receives a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWinboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the parent shape the root's layout
    // params without inflate returning the parent itself.
    View root = inflater.inflate(R.layout.activity_winbox, parent, false);
    if (attachToParent) {
      // Runs only on request, and needs a non-null parent or addView throws NullPointerException
      // before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWinboxBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // A break from this labeled block skips the return and reaches the throw below; finishing the
    // block normally is impossible because it ends in a return.
    missingId: {
      id = R.id.btnBack;
      // Lookups follow alphabetical id order, so with both txtAlt and txtUser absent the error
      // names txtAlt.
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCopyAddr;
      MaterialButton btnCopyAddr = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAddr == null) {
        break missingId;
      }

      id = R.id.btnCopyPass;
      MaterialButton btnCopyPass = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPass == null) {
        break missingId;
      }

      id = R.id.btnCopyRemote;
      MaterialButton btnCopyRemote = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyRemote == null) {
        break missingId;
      }

      id = R.id.btnCopyUser;
      MaterialButton btnCopyUser = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUser == null) {
        break missingId;
      }

      id = R.id.txtAddr;
      TextView txtAddr = ViewBindings.findChildViewById(rootView, id);
      if (txtAddr == null) {
        break missingId;
      }

      id = R.id.txtAlt;
      TextView txtAlt = ViewBindings.findChildViewById(rootView, id);
      if (txtAlt == null) {
        break missingId;
      }

      id = R.id.txtPass;
      TextView txtPass = ViewBindings.findChildViewById(rootView, id);
      if (txtPass == null) {
        break missingId;
      }

      id = R.id.txtRemoteAddr;
      TextView txtRemoteAddr = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoteAddr == null) {
        break missingId;
      }

      id = R.id.txtRouterLine;
      TextView txtRouterLine = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterLine == null) {
        break missingId;
      }

      id = R.id.txtUser;
      TextView txtUser = ViewBindings.findChildViewById(rootView, id);
      if (txtUser == null) {
        break missingId;
      }

      // All eleven lookups succeeded at this point, but a root that is not a LinearLayout still
      // fails here with ClassCastException.
      return new ActivityWinboxBinding((LinearLayout) rootView, btnBack, btnCopyAddr, btnCopyPass,
          btnCopyRemote, btnCopyUser, txtAddr, txtAlt, txtPass, txtRemoteAddr, txtRouterLine,
          txtUser);
    }
    // getResourceName maps the id to its full package:id/entry form, for example
    // com.calrefen.app:id/txtPass.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so bind never returns a holder with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
