/*
 * Binds the activity_income layout, whose root is a ScrollView, and keeps typed references to
 * fourteen views inside it. Among them are three Chip views, their ChipGroup, a ProgressBar and
 * several TextViews. Both inflate methods end in bind, which finds all fourteen ids before the
 * private constructor runs, so no field of a built instance is null. The fields are final, so a
 * binding keeps the views found when it was bound.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.calrefen.app.R;

public final class ActivityIncomeBinding implements ViewBinding {
  /**
   * Typed as ScrollView to match the cast in bind, so getRoot gives callers the ScrollView without
   * a cast of their own.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final LinearLayout btnBackRow;

  @NonNull
  public final MaterialCardView cardPeriod;

  @NonNull
  public final Chip chipDay;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final Chip chipMonth;

  @NonNull
  public final Chip chipYear;

  @NonNull
  public final LinearLayout listIncome;

  @NonNull
  public final ProgressBar prg;

  @NonNull
  public final TextView txtCount;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtPeriod;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTotal;

  /**
   * Private: bind is the only caller, and it passes only views it has already found.
   */
  private ActivityIncomeBinding(@NonNull ScrollView rootView, @NonNull TextView btnBack,
      @NonNull LinearLayout btnBackRow, @NonNull MaterialCardView cardPeriod,
      @NonNull Chip chipDay, @NonNull ChipGroup chipGroup, @NonNull Chip chipMonth,
      @NonNull Chip chipYear, @NonNull LinearLayout listIncome, @NonNull ProgressBar prg,
      @NonNull TextView txtCount, @NonNull TextView txtEmpty, @NonNull TextView txtPeriod,
      @NonNull TextView txtSubtitle, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBackRow = btnBackRow;
    this.cardPeriod = cardPeriod;
    this.chipDay = chipDay;
    this.chipGroup = chipGroup;
    this.chipMonth = chipMonth;
    this.chipYear = chipYear;
    this.listIncome = listIncome;
    this.prg = prg;
    this.txtCount = txtCount;
    this.txtEmpty = txtEmpty;
    this.txtPeriod = txtPeriod;
    this.txtSubtitle = txtSubtitle;
    this.txtTotal = txtTotal;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false. The result is a detached ScrollView
    // whose XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the ScrollView itself. With true it would return
    // the parent, which bind could not cast to ScrollView.
    View root = inflater.inflate(R.layout.activity_income, parent, false);
    if (attachToParent) {
      // Only this branch attaches the root. It needs a non-null parent, since a null parent with
      // attachToParent true fails at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is written to id before its lookup, so on a break id holds the first view that was
    // not found. The fourteen lookups run in sequence, so an absent chipDay stops the search
    // before chipGroup and everything after it.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBackRow;
      LinearLayout btnBackRow = ViewBindings.findChildViewById(rootView, id);
      if (btnBackRow == null) {
        break missingId;
      }

      id = R.id.cardPeriod;
      MaterialCardView cardPeriod = ViewBindings.findChildViewById(rootView, id);
      if (cardPeriod == null) {
        break missingId;
      }

      id = R.id.chipDay;
      Chip chipDay = ViewBindings.findChildViewById(rootView, id);
      if (chipDay == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipMonth;
      Chip chipMonth = ViewBindings.findChildViewById(rootView, id);
      if (chipMonth == null) {
        break missingId;
      }

      id = R.id.chipYear;
      Chip chipYear = ViewBindings.findChildViewById(rootView, id);
      if (chipYear == null) {
        break missingId;
      }

      id = R.id.listIncome;
      LinearLayout listIncome = ViewBindings.findChildViewById(rootView, id);
      if (listIncome == null) {
        break missingId;
      }

      id = R.id.prg;
      ProgressBar prg = ViewBindings.findChildViewById(rootView, id);
      if (prg == null) {
        break missingId;
      }

      id = R.id.txtCount;
      TextView txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtPeriod;
      TextView txtPeriod = ViewBindings.findChildViewById(rootView, id);
      if (txtPeriod == null) {
        break missingId;
      }

      id = R.id.txtSubtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups return non-null. The ScrollView cast is the final
      // check and throws ClassCastException for a root of another type.
      return new ActivityIncomeBinding((ScrollView) rootView, btnBack, btnBackRow, cardPeriod,
          chipDay, chipGroup, chipMonth, chipYear, listIncome, prg, txtCount, txtEmpty, txtPeriod,
          txtSubtitle, txtTotal);
    }
    // getResourceName turns the numeric id into a readable package:id/name string. For example,
    // the name ends in id/txtTotal when only that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than building a binding with a null field, is what keeps every
    // @NonNull field true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
