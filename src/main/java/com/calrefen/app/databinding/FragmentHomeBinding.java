/*
 * Holds the views of the fragment_home layout: the NestedScrollView root and nineteen named
 * children, each stored once in a final field so callers can reach them without repeated lookups.
 * Both inflate overloads build the hierarchy and pass its root to bind. bind resolves every
 * required id below that root in a fixed order, and only then calls the private constructor.
 * Because bind throws at the first absent id instead of returning, every public field of a
 * returned instance is non-null.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.calrefen.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts its argument to NestedScrollView after all child
   * lookups pass, so a layout whose outer element is another class fails there with
   * ClassCastException rather than with the missing-view exception.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout btnBell;

  @NonNull
  public final FrameLayout btnRefreshSys;

  @NonNull
  public final MaterialCardView cardSystem;

  @NonNull
  public final TextView chipHeader;

  @NonNull
  public final TextView chipSysStatus;

  /**
   * Typed as plain View, so any view class carrying this id is accepted; the other fields require
   * their declared class or a subclass.
   */
  @NonNull
  public final View dotSys;

  @NonNull
  public final LinearLayout headerBox;

  /**
   * If the element with this id is not a LinearProgressIndicator, the typed assignment in bind
   * throws ClassCastException, not the missing-view NullPointerException.
   */
  @NonNull
  public final LinearProgressIndicator progressCpu;

  @NonNull
  public final LinearProgressIndicator progressRam;

  @NonNull
  public final LinearLayout statRowA;

  @NonNull
  public final LinearLayout statRowB;

  @NonNull
  public final LinearLayout statusWrap;

  @NonNull
  public final TextView txtCpuValue;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtRamValue;

  @NonNull
  public final TextView txtSysBoard;

  @NonNull
  public final TextView txtSysRouter;

  @NonNull
  public final TextView txtSysUpdated;

  @NonNull
  public final TextView txtSysUptime;

  /**
   * Only stores references and checks nothing, relying on bind to have proven each argument
   * non-null.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull FrameLayout btnBell,
      @NonNull FrameLayout btnRefreshSys, @NonNull MaterialCardView cardSystem,
      @NonNull TextView chipHeader, @NonNull TextView chipSysStatus, @NonNull View dotSys,
      @NonNull LinearLayout headerBox, @NonNull LinearProgressIndicator progressCpu,
      @NonNull LinearProgressIndicator progressRam, @NonNull LinearLayout statRowA,
      @NonNull LinearLayout statRowB, @NonNull LinearLayout statusWrap,
      @NonNull TextView txtCpuValue, @NonNull TextView txtDate, @NonNull TextView txtRamValue,
      @NonNull TextView txtSysBoard, @NonNull TextView txtSysRouter, @NonNull TextView txtSysUpdated,
      @NonNull TextView txtSysUptime) {
    this.rootView = rootView;
    this.btnBell = btnBell;
    this.btnRefreshSys = btnRefreshSys;
    this.cardSystem = cardSystem;
    this.chipHeader = chipHeader;
    this.chipSysStatus = chipSysStatus;
    this.dotSys = dotSys;
    this.headerBox = headerBox;
    this.progressCpu = progressCpu;
    this.progressRam = progressRam;
    this.statRowA = statRowA;
    this.statRowB = statRowB;
    this.statusWrap = statusWrap;
    this.txtCpuValue = txtCpuValue;
    this.txtDate = txtDate;
    this.txtRamValue = txtRamValue;
    this.txtSysBoard = txtSysBoard;
    this.txtSysRouter = txtSysRouter;
    this.txtSysUpdated = txtSysUpdated;
    this.txtSysUptime = txtSysUptime;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the layout's own root rather than the parent,
    // which is what bind needs. A given parent still supplies layout params, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Attaching needs a non-null parent; with attachToParent true and a null parent, addView is
    // called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      // Lookups stop at the first miss, so only one id is ever reported. For example, if headerBox
      // and statRowA were both absent, the message would name headerBox, the seventh check, and
      // statRowA would never be tried.
      id = R.id.btnBell;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches. The generic result is cast on assignment, so a view of the wrong
      // class throws ClassCastException here.
      FrameLayout btnBell = ViewBindings.findChildViewById(rootView, id);
      if (btnBell == null) {
        break missingId;
      }

      id = R.id.btnRefreshSys;
      FrameLayout btnRefreshSys = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshSys == null) {
        break missingId;
      }

      id = R.id.cardSystem;
      MaterialCardView cardSystem = ViewBindings.findChildViewById(rootView, id);
      if (cardSystem == null) {
        break missingId;
      }

      id = R.id.chipHeader;
      TextView chipHeader = ViewBindings.findChildViewById(rootView, id);
      if (chipHeader == null) {
        break missingId;
      }

      id = R.id.chipSysStatus;
      TextView chipSysStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipSysStatus == null) {
        break missingId;
      }

      id = R.id.dotSys;
      View dotSys = ViewBindings.findChildViewById(rootView, id);
      if (dotSys == null) {
        break missingId;
      }

      id = R.id.headerBox;
      LinearLayout headerBox = ViewBindings.findChildViewById(rootView, id);
      if (headerBox == null) {
        break missingId;
      }

      id = R.id.progressCpu;
      LinearProgressIndicator progressCpu = ViewBindings.findChildViewById(rootView, id);
      if (progressCpu == null) {
        break missingId;
      }

      id = R.id.progressRam;
      LinearProgressIndicator progressRam = ViewBindings.findChildViewById(rootView, id);
      if (progressRam == null) {
        break missingId;
      }

      id = R.id.statRowA;
      LinearLayout statRowA = ViewBindings.findChildViewById(rootView, id);
      if (statRowA == null) {
        break missingId;
      }

      id = R.id.statRowB;
      LinearLayout statRowB = ViewBindings.findChildViewById(rootView, id);
      if (statRowB == null) {
        break missingId;
      }

      id = R.id.statusWrap;
      LinearLayout statusWrap = ViewBindings.findChildViewById(rootView, id);
      if (statusWrap == null) {
        break missingId;
      }

      id = R.id.txtCpuValue;
      TextView txtCpuValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCpuValue == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtRamValue;
      TextView txtRamValue = ViewBindings.findChildViewById(rootView, id);
      if (txtRamValue == null) {
        break missingId;
      }

      id = R.id.txtSysBoard;
      TextView txtSysBoard = ViewBindings.findChildViewById(rootView, id);
      if (txtSysBoard == null) {
        break missingId;
      }

      id = R.id.txtSysRouter;
      TextView txtSysRouter = ViewBindings.findChildViewById(rootView, id);
      if (txtSysRouter == null) {
        break missingId;
      }

      id = R.id.txtSysUpdated;
      TextView txtSysUpdated = ViewBindings.findChildViewById(rootView, id);
      if (txtSysUpdated == null) {
        break missingId;
      }

      id = R.id.txtSysUptime;
      TextView txtSysUptime = ViewBindings.findChildViewById(rootView, id);
      if (txtSysUptime == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed. Many arguments share the TextView type, so
      // swapping two would still compile.
      return new FragmentHomeBinding((NestedScrollView) rootView, btnBell, btnRefreshSys, cardSystem,
          chipHeader, chipSysStatus, dotSys, headerBox, progressCpu, progressRam, statRowA, statRowB,
          statusWrap, txtCpuValue, txtDate, txtRamValue, txtSysBoard, txtSysRouter, txtSysUpdated,
          txtSysUptime);
    }
    // Runs only after a break, with id still holding the value set just before the failed lookup;
    // getResourceName turns it into a readable package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
