/*
 * Binds the dialog_access_mode layout to seven typed fields, two of them MaterialCardView and the
 * rest TextView. inflate produces the tree and passes its root to bind, and bind may also be
 * called on a root inflated elsewhere. bind finds each id below the root in turn and throws a
 * NullPointerException naming the first absent one, so a returned holder has every field set.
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

import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class DialogAccessModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnCancel is typed TextView, not a button class, so the view under that id only has to be a
   * TextView or subclass for bind to succeed.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final MaterialCardView cardLocal;

  @NonNull
  public final MaterialCardView cardRemote;

  @NonNull
  public final TextView remoteBadge;

  @NonNull
  public final TextView remoteDesc;

  @NonNull
  public final TextView sheetSubtitle;

  @NonNull
  public final TextView sheetTitle;

  private DialogAccessModeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull MaterialCardView cardLocal, @NonNull MaterialCardView cardRemote,
      @NonNull TextView remoteBadge, @NonNull TextView remoteDesc, @NonNull TextView sheetSubtitle,
      @NonNull TextView sheetTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.cardLocal = cardLocal;
    this.cardRemote = cardRemote;
    this.remoteBadge = remoteBadge;
    this.remoteDesc = remoteDesc;
    this.sheetSubtitle = sheetSubtitle;
    this.sheetTitle = sheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccessModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccessModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; the
    // parent only contributes layout params, and adding happens below.
    View root = inflater.inflate(R.layout.dialog_access_mode, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccessModeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      // The declared type is checked when the lookup result is assigned, so a view of another
      // class under this id throws ClassCastException instead of reaching the missing-view path.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cardLocal;
      MaterialCardView cardLocal = ViewBindings.findChildViewById(rootView, id);
      if (cardLocal == null) {
        break missingId;
      }

      id = R.id.cardRemote;
      MaterialCardView cardRemote = ViewBindings.findChildViewById(rootView, id);
      if (cardRemote == null) {
        break missingId;
      }

      id = R.id.remoteBadge;
      TextView remoteBadge = ViewBindings.findChildViewById(rootView, id);
      if (remoteBadge == null) {
        break missingId;
      }

      id = R.id.remoteDesc;
      TextView remoteDesc = ViewBindings.findChildViewById(rootView, id);
      if (remoteDesc == null) {
        break missingId;
      }

      id = R.id.sheetSubtitle;
      TextView sheetSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetSubtitle == null) {
        break missingId;
      }

      id = R.id.sheetTitle;
      TextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      // Only reached after seven non-null lookups; the LinearLayout cast is the one remaining way
      // this call can fail.
      return new DialogAccessModeBinding((LinearLayout) rootView, btnCancel, cardLocal, cardRemote,
          remoteBadge, remoteDesc, sheetSubtitle, sheetTitle);
    }
    // Turns the numeric id into a readable name such as com.calrefen.app:id/cardRemote for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
