/*
 * Binds the dialog_switch_account layout, a LinearLayout root with a TextView, a ProgressBar and
 * two nested LinearLayouts, to final fields. Both inflate overloads route through bind, which
 * verifies every child before the private constructor runs, so a returned binding has no null
 * views. A missing id raises a NullPointerException naming it.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

public final class DialogSwitchAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final LinearLayout listAccounts;

  @NonNull
  public final ProgressBar prg;

  @NonNull
  public final LinearLayout rowAdd;

  /**
   * Reached only from bind, after all four children were found.
   */
  private DialogSwitchAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull LinearLayout listAccounts, @NonNull ProgressBar prg, @NonNull LinearLayout rowAdd) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.listAccounts = listAccounts;
    this.prg = prg;
    this.rowAdd = rowAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_switch_account, parent, false);
    // Attaching here, not through inflate, means the method still binds the layout's own root
    // rather than parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchAccountBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.listAccounts;
      LinearLayout listAccounts = ViewBindings.findChildViewById(rootView, id);
      if (listAccounts == null) {
        break missingId;
      }

      // Checked after btnCancel and listAccounts, so a layout missing both prg and rowAdd reports
      // prg.
      id = R.id.prg;
      ProgressBar prg = ViewBindings.findChildViewById(rootView, id);
      if (prg == null) {
        break missingId;
      }

      id = R.id.rowAdd;
      LinearLayout rowAdd = ViewBindings.findChildViewById(rootView, id);
      if (rowAdd == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException at this cast.
      return new DialogSwitchAccountBinding((LinearLayout) rootView, btnCancel, listAccounts, prg,
          rowAdd);
    }
    // id retains the value set before the failed lookup, which gives the name placed into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
