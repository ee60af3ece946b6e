/*
 * Binds one item_switch_account layout, a LinearLayout root with four TextViews, to final fields.
 * The inflate overloads load the layout, optionally add it to a parent, and call bind. bind checks
 * btnForget, txtEmail, txtInitial and txtSub in that order. It builds the binding when all are
 * present, or throws a NullPointerException naming the first absent ID.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

public final class ItemSwitchAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnForget;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtInitial;

  @NonNull
  public final TextView txtSub;

  private ItemSwitchAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView btnForget,
      @NonNull TextView txtEmail, @NonNull TextView txtInitial, @NonNull TextView txtSub) {
    this.rootView = rootView;
    this.btnForget = btnForget;
    this.txtEmail = txtEmail;
    this.txtInitial = txtInitial;
    this.txtSub = txtSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the XML root's container layout params are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_switch_account, parent, false);
    // addView is called on parent directly, so attachToParent true with a null parent fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchAccountBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block and its ID is reported.
    int id;
    missingId: {
      id = R.id.btnForget;
      // btnForget is looked up as a TextView. A view of another class under this ID fails with a
      // ClassCastException rather than the missing-ID message.
      TextView btnForget = ViewBindings.findChildViewById(rootView, id);
      if (btnForget == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtInitial;
      TextView txtInitial = ViewBindings.findChildViewById(rootView, id);
      if (txtInitial == null) {
        break missingId;
      }

      // This is the final check. Breaking here reports txtSub, since id was set to it just above.
      id = R.id.txtSub;
      TextView txtSub = ViewBindings.findChildViewById(rootView, id);
      if (txtSub == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root must be a LinearLayout.
      return new ItemSwitchAccountBinding((LinearLayout) rootView, btnForget, txtEmail, txtInitial,
          txtSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
