/*
 * Holds typed references to the 34 required child views of the activity_portal_design layout,
 * among them text fields, buttons, image views, a switch, two LinearLayout containers and a
 * WebView. Both inflate overloads create the tree and hand its root to bind. bind resolves each
 * child by id in a fixed sequence and calls the private constructor only when none is missing.
 * Otherwise it throws and names the first missing id, so no binding is ever built from a partial
 * layout. References are final, so each instance stays tied to the one tree it was built from.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.calrefen.app.R;

/**
 * Implementing ViewBinding exposes the tree through getRoot, which lets generic code handle this
 * binding without knowing its fields.
 */
public final class ActivityPortalDesignBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. bind casts the root to LinearLayout, which
   * guarantees this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAccent;

  /**
   * Typed FrameLayout rather than a button class, so only FrameLayout methods and those it
   * inherits are available on it without a cast.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnButton;

  @NonNull
  public final MaterialButton btnClearBg;

  @NonNull
  public final MaterialButton btnClearLogo;

  @NonNull
  public final MaterialButton btnPage;

  @NonNull
  public final MaterialButton btnPickBg;

  @NonNull
  public final MaterialButton btnPickLogo;

  /**
   * Despite its btn prefix, this is typed TextView, so the layout must place a TextView or a
   * subclass under this id, or bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnRefreshPreview;

  @NonNull
  public final MaterialButton btnResetDesign;

  @NonNull
  public final MaterialButton btnSaveDesign;

  @NonNull
  public final MaterialButton btnTemplates;

  /**
   * Typed TextView, so its text is set directly through this reference.
   */
  @NonNull
  public final TextView chipTemplate;

  @NonNull
  public final TextInputEditText edBrand;

  @NonNull
  public final TextInputEditText edButton;

  @NonNull
  public final TextInputEditText edFacebook;

  @NonNull
  public final TextInputEditText edFooter;

  @NonNull
  public final TextInputEditText edNotice;

  @NonNull
  public final TextInputEditText edPhone;

  @NonNull
  public final TextInputEditText edSubtitle;

  @NonNull
  public final TextInputEditText edTelegram;

  @NonNull
  public final TextInputEditText edTitle;

  /**
   * The two ImageView fields are looked up independently. Each id must resolve to an ImageView or
   * a subclass.
   */
  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ImageView imgLogo;

  /**
   * Typed LinearLayout, so the view under this id must be a LinearLayout or one of its subclasses.
   */
  @NonNull
  public final LinearLayout priceList;

  /**
   * This field and the next two are typed plain View, so any view class under their ids passes
   * bind without a cast failure, and callers get only the View API.
   */
  @NonNull
  public final View swAccent;

  @NonNull
  public final View swButton;

  @NonNull
  public final View swPage;

  /**
   * Unlike the three View-typed fields above, this one is a MaterialSwitch, so its checked state
   * is read through this reference.
   */
  @NonNull
  public final MaterialSwitch swPrices;

  @NonNull
  public final LinearLayout themeRow;

  @NonNull
  public final TextView txAccent;

  @NonNull
  public final TextView txButton;

  @NonNull
  public final TextView txPage;

  /**
   * Held as a WebView, so callers can use the WebView API directly without casting.
   */
  @NonNull
  public final WebView webPreview;

  /**
   * Private, so bind is the only path to an instance. The 35 parameters, the root plus 34
   * children, are stored in field order.
   */
  private ActivityPortalDesignBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAccent, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnButton, @NonNull MaterialButton btnClearBg,
      @NonNull MaterialButton btnClearLogo, @NonNull MaterialButton btnPage,
      @NonNull MaterialButton btnPickBg, @NonNull MaterialButton btnPickLogo,
      @NonNull TextView btnRefreshPreview, @NonNull MaterialButton btnResetDesign,
      @NonNull MaterialButton btnSaveDesign, @NonNull MaterialButton btnTemplates,
      @NonNull TextView chipTemplate, @NonNull TextInputEditText edBrand,
      @NonNull TextInputEditText edButton, @NonNull TextInputEditText edFacebook,
      @NonNull TextInputEditText edFooter, @NonNull TextInputEditText edNotice,
      @NonNull TextInputEditText edPhone, @NonNull TextInputEditText edSubtitle,
      @NonNull TextInputEditText edTelegram, @NonNull TextInputEditText edTitle,
      @NonNull ImageView imgBg, @NonNull ImageView imgLogo, @NonNull LinearLayout priceList,
      @NonNull View swAccent, @NonNull View swButton, @NonNull View swPage,
      @NonNull MaterialSwitch swPrices, @NonNull LinearLayout themeRow,
      @NonNull TextView txAccent, @NonNull TextView txButton, @NonNull TextView txPage,
      @NonNull WebView webPreview) {
    this.rootView = rootView;
    this.btnAccent = btnAccent;
    this.btnBack = btnBack;
    this.btnButton = btnButton;
    this.btnClearBg = btnClearBg;
    this.btnClearLogo = btnClearLogo;
    this.btnPage = btnPage;
    this.btnPickBg = btnPickBg;
    this.btnPickLogo = btnPickLogo;
    this.btnRefreshPreview = btnRefreshPreview;
    this.btnResetDesign = btnResetDesign;
    this.btnSaveDesign = btnSaveDesign;
    this.btnTemplates = btnTemplates;
    this.chipTemplate = chipTemplate;
    this.edBrand = edBrand;
    this.edButton = edButton;
    this.edFacebook = edFacebook;
    this.edFooter = edFooter;
    this.edNotice = edNotice;
    this.edPhone = edPhone;
    this.edSubtitle = edSubtitle;
    this.edTelegram = edTelegram;
    this.edTitle = edTitle;
    this.imgBg = imgBg;
    this.imgLogo = imgLogo;
    this.priceList = priceList;
    this.swAccent = swAccent;
    this.swButton = swButton;
    this.swPage = swPage;
    this.swPrices = swPrices;
    this.themeRow = themeRow;
    this.txAccent = txAccent;
    this.txButton = txButton;
    this.txPage = txPage;
    this.webPreview = webPreview;
  }

  /**
   * Returns the LinearLayout root that bind cast, narrowing ViewBinding's View return type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the returned root is detached and receives no layout
   * params from a parent.
   */
  @NonNull
  public static ActivityPortalDesignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPortalDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A non-null parent only lets the inflater build layout params
    // for the root, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_portal_design, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      // The root is added before bind, so if bind fails, the root is left inside the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Succeeds only if all 34 ids resolve under rootView with their declared types and rootView is a
   * LinearLayout. It throws on the first failure, and nothing is partly built.
   */
  @NonNull
  public static ActivityPortalDesignBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every path through the block ends in a return or a break. A break leaves id set to the
    // lookup that failed, which the error path after the block then reports.
    missingId: {
      id = R.id.btnAccent;
      // The generic result is cast to MaterialButton on assignment. A view of another class under
      // this id throws ClassCastException here, not the missing-view error.
      MaterialButton btnAccent = ViewBindings.findChildViewById(rootView, id);
      if (btnAccent == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnButton;
      MaterialButton btnButton = ViewBindings.findChildViewById(rootView, id);
      if (btnButton == null) {
        break missingId;
      }

      id = R.id.btnClearBg;
      MaterialButton btnClearBg = ViewBindings.findChildViewById(rootView, id);
      if (btnClearBg == null) {
        break missingId;
      }

      id = R.id.btnClearLogo;
      MaterialButton btnClearLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLogo == null) {
        break missingId;
      }

      id = R.id.btnPage;
      MaterialButton btnPage = ViewBindings.findChildViewById(rootView, id);
      if (btnPage == null) {
        break missingId;
      }

      id = R.id.btnPickBg;
      MaterialButton btnPickBg = ViewBindings.findChildViewById(rootView, id);
      if (btnPickBg == null) {
        break missingId;
      }

      id = R.id.btnPickLogo;
      MaterialButton btnPickLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnPickLogo == null) {
        break missingId;
      }

      id = R.id.btnRefreshPreview;
      // Assigned to a TextView, so a MaterialButton under this id would also pass, because it is a
      // TextView subclass.
      TextView btnRefreshPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshPreview == null) {
        break missingId;
      }

      id = R.id.btnResetDesign;
      MaterialButton btnResetDesign = ViewBindings.findChildViewById(rootView, id);
      if (btnResetDesign == null) {
        break missingId;
      }

      id = R.id.btnSaveDesign;
      MaterialButton btnSaveDesign = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveDesign == null) {
        break missingId;
      }

      id = R.id.btnTemplates;
      MaterialButton btnTemplates = ViewBindings.findChildViewById(rootView, id);
      if (btnTemplates == null) {
        break missingId;
      }

      id = R.id.chipTemplate;
      TextView chipTemplate = ViewBindings.findChildViewById(rootView, id);
      if (chipTemplate == null) {
        break missingId;
      }

      id = R.id.edBrand;
      TextInputEditText edBrand = ViewBindings.findChildViewById(rootView, id);
      if (edBrand == null) {
        break missingId;
      }

      id = R.id.edButton;
      TextInputEditText edButton = ViewBindings.findChildViewById(rootView, id);
      if (edButton == null) {
        break missingId;
      }

      id = R.id.edFacebook;
      TextInputEditText edFacebook = ViewBindings.findChildViewById(rootView, id);
      if (edFacebook == null) {
        break missingId;
      }

      id = R.id.edFooter;
      TextInputEditText edFooter = ViewBindings.findChildViewById(rootView, id);
      if (edFooter == null) {
        break missingId;
      }

      id = R.id.edNotice;
      TextInputEditText edNotice = ViewBindings.findChildViewById(rootView, id);
      if (edNotice == null) {
        break missingId;
      }

      id = R.id.edPhone;
      TextInputEditText edPhone = ViewBindings.findChildViewById(rootView, id);
      if (edPhone == null) {
        break missingId;
      }

      id = R.id.edSubtitle;
      TextInputEditText edSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (edSubtitle == null) {
        break missingId;
      }

      id = R.id.edTelegram;
      TextInputEditText edTelegram = ViewBindings.findChildViewById(rootView, id);
      if (edTelegram == null) {
        break missingId;
      }

      id = R.id.edTitle;
      TextInputEditText edTitle = ViewBindings.findChildViewById(rootView, id);
      if (edTitle == null) {
        break missingId;
      }

      id = R.id.imgBg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.priceList;
      LinearLayout priceList = ViewBindings.findChildViewById(rootView, id);
      if (priceList == null) {
        break missingId;
      }

      id = R.id.swAccent;
      // Assigning to View accepts any class. Only absence of the id can fail this lookup.
      View swAccent = ViewBindings.findChildViewById(rootView, id);
      if (swAccent == null) {
        break missingId;
      }

      id = R.id.swButton;
      View swButton = ViewBindings.findChildViewById(rootView, id);
      if (swButton == null) {
        break missingId;
      }

      id = R.id.swPage;
      View swPage = ViewBindings.findChildViewById(rootView, id);
      if (swPage == null) {
        break missingId;
      }

      id = R.id.swPrices;
      MaterialSwitch swPrices = ViewBindings.findChildViewById(rootView, id);
      if (swPrices == null) {
        break missingId;
      }

      id = R.id.themeRow;
      LinearLayout themeRow = ViewBindings.findChildViewById(rootView, id);
      if (themeRow == null) {
        break missingId;
      }

      id = R.id.txAccent;
      TextView txAccent = ViewBindings.findChildViewById(rootView, id);
      if (txAccent == null) {
        break missingId;
      }

      id = R.id.txButton;
      TextView txButton = ViewBindings.findChildViewById(rootView, id);
      if (txButton == null) {
        break missingId;
      }

      id = R.id.txPage;
      TextView txPage = ViewBindings.findChildViewById(rootView, id);
      if (txPage == null) {
        break missingId;
      }

      id = R.id.webPreview;
      // Last lookup. Reaching the return means all 34 children were found.
      WebView webPreview = ViewBindings.findChildViewById(rootView, id);
      if (webPreview == null) {
        break missingId;
      }

      // The root cast runs only after all children are found, so a missing child is reported ahead
      // of a wrong root type.
      return new ActivityPortalDesignBinding((LinearLayout) rootView, btnAccent, btnBack, btnButton,
          btnClearBg, btnClearLogo, btnPage, btnPickBg, btnPickLogo, btnRefreshPreview,
          btnResetDesign, btnSaveDesign, btnTemplates, chipTemplate, edBrand, edButton, edFacebook,
          edFooter, edNotice, edPhone, edSubtitle, edTelegram, edTitle, imgBg, imgLogo, priceList,
          swAccent, swButton, swPage, swPrices, themeRow, txAccent, txButton, txPage, webPreview);
    }
    // For example, if webPreview is the only absent view, every earlier lookup passes and id
    // equals R.id.webPreview, so the message ends with a name of the form package:id/webPreview.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are signalled with an unchecked NullPointerException, so inflate and bind
    // declare no checked exception and callers see the failure immediately.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
