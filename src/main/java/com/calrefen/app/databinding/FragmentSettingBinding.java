/*
 * Binds the fragment_setting layout: a NestedScrollView root, sixteen LinearLayout fields and
 * seventeen TextView fields, all resolved once and then held as final references. Either inflate
 * overload builds the hierarchy and passes its root to bind. bind checks the thirty-three ids one
 * by one, all LinearLayout ids before the TextView ids, and calls the private constructor only
 * when every one is found. A single absent id aborts with a NullPointerException naming it, so no
 * partly filled binding reaches a caller. Each bind call performs fresh lookups; nothing is cached
 * between calls.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrefen.app.R;

/**
 * Every field is final and assigned once in the constructor, so a binding never switches to other
 * views after bind returns.
 */
public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Private and read only through getRoot. bind fills it by casting its argument, so the layout's
   * outermost element must be a NestedScrollView or a subclass.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The sixteen row fields are typed LinearLayout, so each matching element must be a LinearLayout
   * or a subclass. Any other class makes the typed assignment in bind throw ClassCastException
   * rather than the missing-view exception.
   */
  @NonNull
  public final LinearLayout rowAccount;

  @NonNull
  public final LinearLayout rowCheck;

  @NonNull
  public final LinearLayout rowContent;

  @NonNull
  public final LinearLayout rowDns;

  @NonNull
  public final LinearLayout rowFiles;

  @NonNull
  public final LinearLayout rowIncome;

  @NonNull
  public final LinearLayout rowIpBinding;

  @NonNull
  public final LinearLayout rowLoadBalance;

  @NonNull
  public final LinearLayout rowPassword;

  @NonNull
  public final LinearLayout rowPortal;

  @NonNull
  public final LinearLayout rowPrinter;

  @NonNull
  public final LinearLayout rowRouter;

  @NonNull
  public final LinearLayout rowTroubleshoot;

  @NonNull
  public final LinearLayout rowVoucher;

  @NonNull
  public final LinearLayout rowWifi;

  @NonNull
  public final LinearLayout rowWinbox;

  /**
   * Only the TextView supertype is checked for these fields, so an element of any TextView
   * subclass with this id is accepted.
   */
  @NonNull
  public final TextView txtAccountSub;

  @NonNull
  public final TextView txtCheckSub;

  @NonNull
  public final TextView txtContentSub;

  @NonNull
  public final TextView txtDnsSub;

  @NonNull
  public final TextView txtFilesSub;

  @NonNull
  public final TextView txtIncomeSub;

  @NonNull
  public final TextView txtIpSub;

  @NonNull
  public final TextView txtLoadBalanceSub;

  @NonNull
  public final TextView txtPasswordSub;

  @NonNull
  public final TextView txtPortalSub;

  @NonNull
  public final TextView txtPrinterSub;

  @NonNull
  public final TextView txtRouterSub;

  @NonNull
  public final TextView txtTroubleshootSub;

  /**
   * Sits between txtTroubleshootSub and txtVoucherSub in both the constructor and the lookup
   * order, which follow alphabetical field order. A new field must take the same position in both
   * places.
   */
  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextView txtVoucherSub;

  @NonNull
  public final TextView txtWifiSub;

  @NonNull
  public final TextView txtWinboxSub;

  /**
   * Takes thirty-four arguments by position. The LinearLayout parameters all share one type, as do
   * the TextView parameters, so swapping two at the call in bind still compiles but binds fields
   * to the wrong views.
   */
  private FragmentSettingBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout rowAccount, @NonNull LinearLayout rowCheck,
      @NonNull LinearLayout rowContent, @NonNull LinearLayout rowDns,
      @NonNull LinearLayout rowFiles, @NonNull LinearLayout rowIncome,
      @NonNull LinearLayout rowIpBinding, @NonNull LinearLayout rowLoadBalance,
      @NonNull LinearLayout rowPassword, @NonNull LinearLayout rowPortal,
      @NonNull LinearLayout rowPrinter, @NonNull LinearLayout rowRouter,
      @NonNull LinearLayout rowTroubleshoot, @NonNull LinearLayout rowVoucher,
      @NonNull LinearLayout rowWifi, @NonNull LinearLayout rowWinbox,
      @NonNull TextView txtAccountSub, @NonNull TextView txtCheckSub,
      @NonNull TextView txtContentSub, @NonNull TextView txtDnsSub, @NonNull TextView txtFilesSub,
      @NonNull TextView txtIncomeSub, @NonNull TextView txtIpSub,
      @NonNull TextView txtLoadBalanceSub, @NonNull TextView txtPasswordSub,
      @NonNull TextView txtPortalSub, @NonNull TextView txtPrinterSub,
      @NonNull TextView txtRouterSub, @NonNull TextView txtTroubleshootSub,
      @NonNull TextView txtVersion, @NonNull TextView txtVoucherSub, @NonNull TextView txtWifiSub,
      @NonNull TextView txtWinboxSub) {
    this.rootView = rootView;
    this.rowAccount = rowAccount;
    this.rowCheck = rowCheck;
    this.rowContent = rowContent;
    this.rowDns = rowDns;
    this.rowFiles = rowFiles;
    this.rowIncome = rowIncome;
    this.rowIpBinding = rowIpBinding;
    this.rowLoadBalance = rowLoadBalance;
    this.rowPassword = rowPassword;
    this.rowPortal = rowPortal;
    this.rowPrinter = rowPrinter;
    this.rowRouter = rowRouter;
    this.rowTroubleshoot = rowTroubleshoot;
    this.rowVoucher = rowVoucher;
    this.rowWifi = rowWifi;
    this.rowWinbox = rowWinbox;
    this.txtAccountSub = txtAccountSub;
    this.txtCheckSub = txtCheckSub;
    this.txtContentSub = txtContentSub;
    this.txtDnsSub = txtDnsSub;
    this.txtFilesSub = txtFilesSub;
    this.txtIncomeSub = txtIncomeSub;
    this.txtIpSub = txtIpSub;
    this.txtLoadBalanceSub = txtLoadBalanceSub;
    this.txtPasswordSub = txtPasswordSub;
    this.txtPortalSub = txtPortalSub;
    this.txtPrinterSub = txtPrinterSub;
    this.txtRouterSub = txtRouterSub;
    this.txtTroubleshootSub = txtTroubleshootSub;
    this.txtVersion = txtVersion;
    this.txtVoucherSub = txtVoucherSub;
    this.txtWifiSub = txtWifiSub;
    this.txtWinboxSub = txtWinboxSub;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container, and the
    // view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater returns the layout root rather than the parent, and
    // bind receives the right view. The parent, if given, only shapes layout params here.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // This branch requires a non-null parent; attachToParent true with a null parent throws when
    // addView is called.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      // First of thirty-three lookups. Any miss jumps straight past the constructor call, with id
      // already set to the value that failed.
      id = R.id.rowAccount;
      // findChildViewById searches below rootView, not rootView itself, and yields null on no
      // match. The assignment's implicit cast rejects a view of the wrong class with
      // ClassCastException.
      LinearLayout rowAccount = ViewBindings.findChildViewById(rootView, id);
      if (rowAccount == null) {
        break missingId;
      }

      id = R.id.rowCheck;
      LinearLayout rowCheck = ViewBindings.findChildViewById(rootView, id);
      if (rowCheck == null) {
        break missingId;
      }

      id = R.id.rowContent;
      LinearLayout rowContent = ViewBindings.findChildViewById(rootView, id);
      if (rowContent == null) {
        break missingId;
      }

      id = R.id.rowDns;
      LinearLayout rowDns = ViewBindings.findChildViewById(rootView, id);
      if (rowDns == null) {
        break missingId;
      }

      id = R.id.rowFiles;
      LinearLayout rowFiles = ViewBindings.findChildViewById(rootView, id);
      if (rowFiles == null) {
        break missingId;
      }

      id = R.id.rowIncome;
      LinearLayout rowIncome = ViewBindings.findChildViewById(rootView, id);
      if (rowIncome == null) {
        break missingId;
      }

      id = R.id.rowIpBinding;
      LinearLayout rowIpBinding = ViewBindings.findChildViewById(rootView, id);
      if (rowIpBinding == null) {
        break missingId;
      }

      id = R.id.rowLoadBalance;
      LinearLayout rowLoadBalance = ViewBindings.findChildViewById(rootView, id);
      if (rowLoadBalance == null) {
        break missingId;
      }

      id = R.id.rowPassword;
      LinearLayout rowPassword = ViewBindings.findChildViewById(rootView, id);
      if (rowPassword == null) {
        break missingId;
      }

      id = R.id.rowPortal;
      LinearLayout rowPortal = ViewBindings.findChildViewById(rootView, id);
      if (rowPortal == null) {
        break missingId;
      }

      id = R.id.rowPrinter;
      LinearLayout rowPrinter = ViewBindings.findChildViewById(rootView, id);
      if (rowPrinter == null) {
        break missingId;
      }

      id = R.id.rowRouter;
      LinearLayout rowRouter = ViewBindings.findChildViewById(rootView, id);
      if (rowRouter == null) {
        break missingId;
      }

      id = R.id.rowTroubleshoot;
      LinearLayout rowTroubleshoot = ViewBindings.findChildViewById(rootView, id);
      if (rowTroubleshoot == null) {
        break missingId;
      }

      id = R.id.rowVoucher;
      LinearLayout rowVoucher = ViewBindings.findChildViewById(rootView, id);
      if (rowVoucher == null) {
        break missingId;
      }

      id = R.id.rowWifi;
      LinearLayout rowWifi = ViewBindings.findChildViewById(rootView, id);
      if (rowWifi == null) {
        break missingId;
      }

      id = R.id.rowWinbox;
      LinearLayout rowWinbox = ViewBindings.findChildViewById(rootView, id);
      if (rowWinbox == null) {
        break missingId;
      }

      // TextView lookups begin only after all sixteen rows are found. A layout missing both
      // rowWifi and txtDnsSub therefore reports rowWifi.
      id = R.id.txtAccountSub;
      TextView txtAccountSub = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountSub == null) {
        break missingId;
      }

      id = R.id.txtCheckSub;
      TextView txtCheckSub = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckSub == null) {
        break missingId;
      }

      id = R.id.txtContentSub;
      TextView txtContentSub = ViewBindings.findChildViewById(rootView, id);
      if (txtContentSub == null) {
        break missingId;
      }

      id = R.id.txtDnsSub;
      TextView txtDnsSub = ViewBindings.findChildViewById(rootView, id);
      if (txtDnsSub == null) {
        break missingId;
      }

      id = R.id.txtFilesSub;
      TextView txtFilesSub = ViewBindings.findChildViewById(rootView, id);
      if (txtFilesSub == null) {
        break missingId;
      }

      id = R.id.txtIncomeSub;
      TextView txtIncomeSub = ViewBindings.findChildViewById(rootView, id);
      if (txtIncomeSub == null) {
        break missingId;
      }

      id = R.id.txtIpSub;
      TextView txtIpSub = ViewBindings.findChildViewById(rootView, id);
      if (txtIpSub == null) {
        break missingId;
      }

      id = R.id.txtLoadBalanceSub;
      TextView txtLoadBalanceSub = ViewBindings.findChildViewById(rootView, id);
      if (txtLoadBalanceSub == null) {
        break missingId;
      }

      id = R.id.txtPasswordSub;
      TextView txtPasswordSub = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordSub == null) {
        break missingId;
      }

      id = R.id.txtPortalSub;
      TextView txtPortalSub = ViewBindings.findChildViewById(rootView, id);
      if (txtPortalSub == null) {
        break missingId;
      }

      id = R.id.txtPrinterSub;
      TextView txtPrinterSub = ViewBindings.findChildViewById(rootView, id);
      if (txtPrinterSub == null) {
        break missingId;
      }

      id = R.id.txtRouterSub;
      TextView txtRouterSub = ViewBindings.findChildViewById(rootView, id);
      if (txtRouterSub == null) {
        break missingId;
      }

      id = R.id.txtTroubleshootSub;
      TextView txtTroubleshootSub = ViewBindings.findChildViewById(rootView, id);
      if (txtTroubleshootSub == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.txtVoucherSub;
      TextView txtVoucherSub = ViewBindings.findChildViewById(rootView, id);
      if (txtVoucherSub == null) {
        break missingId;
      }

      id = R.id.txtWifiSub;
      TextView txtWifiSub = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiSub == null) {
        break missingId;
      }

      // Last check; getting past it means every one of the thirty-three ids resolved.
      id = R.id.txtWinboxSub;
      TextView txtWinboxSub = ViewBindings.findChildViewById(rootView, id);
      if (txtWinboxSub == null) {
        break missingId;
      }

      // The cast to NestedScrollView runs only here, after all lookups, so a wrong root class
      // surfaces late as ClassCastException.
      return new FragmentSettingBinding((NestedScrollView) rootView, rowAccount, rowCheck,
          rowContent, rowDns, rowFiles, rowIncome, rowIpBinding, rowLoadBalance, rowPassword,
          rowPortal, rowPrinter, rowRouter, rowTroubleshoot, rowVoucher, rowWifi, rowWinbox,
          txtAccountSub, txtCheckSub, txtContentSub, txtDnsSub, txtFilesSub, txtIncomeSub, txtIpSub,
          txtLoadBalanceSub, txtPasswordSub, txtPortalSub, txtPrinterSub, txtRouterSub,
          txtTroubleshootSub, txtVersion, txtVoucherSub, txtWifiSub, txtWinboxSub);
    }
    // id holds the value of the lookup that broke out. For example, if only txtVersion is absent,
    // the name returned here ends in id/txtVersion.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull promise on bind for every successful
    // return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
