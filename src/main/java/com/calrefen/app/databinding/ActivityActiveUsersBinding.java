/*
 * Binds the activity_active_users layout to nine typed view fields and its LinearLayout root. Both
 * inflate overloads inflate the layout and pass the new root to bind, which looks up every
 * required id in a fixed order. If all are present it returns an instance whose fields never
 * change; otherwise it stops at the first absent id and throws with that id's resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.calrefen.app.R;

/**
 * Typed references to the views of the activity_active_users layout. rvActive is a RecyclerView
 * that ActiveUsersActivity fills through its adapter.
 */
public final class ActivityActiveUsersBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout; it is the view inflate created or the one passed to
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FrameLayout here, so the view under btnBack in this layout must be a FrameLayout or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final TextInputEditText edSearch;

  @NonNull
  public final LinearLayout emptyBox;

  /**
   * Only the reference is held; this binding sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView rvActive;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtOnline;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTotalData;

  /**
   * Private, so the only way to an instance is bind, after all nine lookups succeeded.
   */
  private ActivityActiveUsersBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull MaterialButton btnRefresh, @NonNull TextInputEditText edSearch,
      @NonNull LinearLayout emptyBox, @NonNull RecyclerView rvActive, @NonNull TextView txtEmpty,
      @NonNull TextView txtOnline, @NonNull TextView txtSubtitle, @NonNull TextView txtTotalData) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.edSearch = edSearch;
    this.emptyBox = emptyBox;
    this.rvActive = rvActive;
    this.txtEmpty = txtEmpty;
    this.txtOnline = txtOnline;
    this.txtSubtitle = txtSubtitle;
    this.txtTotalData = txtTotalData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind gets the layout root, not the parent. Passing
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_active_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveUsersBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the failing identifier survives the break.
    int id;
    // Views are checked in this order. The first one missing ends the block with id still holding
    // its identifier.
    missingId: {
      id = R.id.btnBack;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.edSearch;
      TextInputEditText edSearch = ViewBindings.findChildViewById(rootView, id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.emptyBox;
      LinearLayout emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      id = R.id.rvActive;
      // The generic lookup result is cast to RecyclerView, so a view of another class under
      // rvActive throws ClassCastException rather than giving null.
      RecyclerView rvActive = ViewBindings.findChildViewById(rootView, id);
      if (rvActive == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtOnline;
      TextView txtOnline = ViewBindings.findChildViewById(rootView, id);
      if (txtOnline == null) {
        break missingId;
      }

      id = R.id.txtSubtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txtTotalData;
      TextView txtTotalData = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalData == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityActiveUsersBinding((LinearLayout) rootView, btnBack, btnRefresh, edSearch,
          emptyBox, rvActive, txtEmpty, txtOnline, txtSubtitle, txtTotalData);
    }
    // Example: if emptyBox is absent, the btnBack, btnRefresh and edSearch lookups pass, id holds
    // R.id.emptyBox at the break, and the message ends with id/emptyBox.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, not returning null, keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
