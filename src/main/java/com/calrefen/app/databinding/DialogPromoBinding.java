/*
 * Wraps the dialog_promo layout, a FrameLayout root holding ten required children: two
 * MaterialButtons, two LinearLayout containers, three TextViews and three ImageViews. inflate
 * builds the view tree and hands it to bind. bind resolves each child by id in a fixed sequence
 * and only then calls the private constructor, so every public field is non-null. Callers that
 * already have an inflated view can call bind directly, but its root must be a FrameLayout.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calrefen.app.R;

public final class DialogPromoBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as FrameLayout so callers get the concrete root
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton promoBtnAction;

  @NonNull
  public final MaterialButton promoBtnClose;

  @NonNull
  public final LinearLayout promoCard;

  @NonNull
  public final TextView promoClose;

  @NonNull
  public final TextView promoDesc;

  @NonNull
  public final LinearLayout promoDots;

  @NonNull
  public final ImageView promoImage;

  @NonNull
  public final ImageView promoNext;

  @NonNull
  public final ImageView promoPrev;

  @NonNull
  public final TextView promoTitle;

  /**
   * Takes views already verified non-null by bind. Several parameters share a type, so swapping
   * two TextViews or ImageViews in the call at the end of bind would still compile yet attach the
   * wrong views to fields.
   */
  private DialogPromoBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton promoBtnAction, @NonNull MaterialButton promoBtnClose,
      @NonNull LinearLayout promoCard, @NonNull TextView promoClose, @NonNull TextView promoDesc,
      @NonNull LinearLayout promoDots, @NonNull ImageView promoImage,
      @NonNull ImageView promoNext, @NonNull ImageView promoPrev, @NonNull TextView promoTitle) {
    this.rootView = rootView;
    this.promoBtnAction = promoBtnAction;
    this.promoBtnClose = promoBtnClose;
    this.promoCard = promoCard;
    this.promoClose = promoClose;
    this.promoDesc = promoDesc;
    this.promoDots = promoDots;
    this.promoImage = promoImage;
    this.promoNext = promoNext;
    this.promoPrev = promoPrev;
    this.promoTitle = promoTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only contributes layout params here; the third argument keeps the view
    // unattached until the check below.
    View root = inflater.inflate(R.layout.dialog_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor parameters, so a layout lacking several
      // ids reports only the first, e.g. promoBtnAction before promoTitle.
      id = R.id.promoBtnAction;
      MaterialButton promoBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (promoBtnAction == null) {
        break missingId;
      }

      id = R.id.promoBtnClose;
      MaterialButton promoBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (promoBtnClose == null) {
        break missingId;
      }

      id = R.id.promoCard;
      LinearLayout promoCard = ViewBindings.findChildViewById(rootView, id);
      if (promoCard == null) {
        break missingId;
      }

      id = R.id.promoClose;
      TextView promoClose = ViewBindings.findChildViewById(rootView, id);
      if (promoClose == null) {
        break missingId;
      }

      id = R.id.promoDesc;
      TextView promoDesc = ViewBindings.findChildViewById(rootView, id);
      if (promoDesc == null) {
        break missingId;
      }

      id = R.id.promoDots;
      LinearLayout promoDots = ViewBindings.findChildViewById(rootView, id);
      if (promoDots == null) {
        break missingId;
      }

      id = R.id.promoImage;
      ImageView promoImage = ViewBindings.findChildViewById(rootView, id);
      if (promoImage == null) {
        break missingId;
      }

      id = R.id.promoNext;
      ImageView promoNext = ViewBindings.findChildViewById(rootView, id);
      if (promoNext == null) {
        break missingId;
      }

      id = R.id.promoPrev;
      ImageView promoPrev = ViewBindings.findChildViewById(rootView, id);
      if (promoPrev == null) {
        break missingId;
      }

      id = R.id.promoTitle;
      TextView promoTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException at this cast.
      return new DialogPromoBinding((FrameLayout) rootView, promoBtnAction, promoBtnClose,
          promoCard, promoClose, promoDesc, promoDots, promoImage, promoNext, promoPrev,
          promoTitle);
    }
    // id holds whichever lookup broke out, so if only promoDots is missing, the message ends in
    // that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
