/*
 * Binds an income list card, a MaterialCardView root with three TextViews, to typed final fields.
 * inflate loads the layout and passes the root to bind. bind resolves all three ids, throws naming
 * the first absent one, and then constructs the binding.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class ItemIncomeBinding implements ViewBinding {
    private final MaterialCardView rootView;

    /**
     * All three are TextViews, so the constructor cannot detect a swapped argument; the call in
     * bind fixes the order.
     */
    @NonNull public final TextView txtAmount;
    @NonNull public final TextView txtDay;
    @NonNull public final TextView txtTickets;

    private ItemIncomeBinding(@NonNull MaterialCardView rootView,
                              @NonNull TextView txtAmount,
                              @NonNull TextView txtDay,
                              @NonNull TextView txtTickets) {
        this.rootView = rootView;
        this.txtAmount = txtAmount;
        this.txtDay = txtDay;
        this.txtTickets = txtTickets;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIncomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIncomeBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // parent only supplies LayoutParams for the root here; the optional attach comes next.
        View root = inflater.inflate(R.layout.item_income, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIncomeBinding bind(@NonNull View rootView) {
        // All three lookups run first; a view found under an id but of another class makes the
        // assignment throw ClassCastException.
        TextView txtAmount  = ViewBindings.findChildViewById(rootView, R.id.txtAmount);
        TextView txtDay     = ViewBindings.findChildViewById(rootView, R.id.txtDay);
        TextView txtTickets = ViewBindings.findChildViewById(rootView, R.id.txtTickets);

        // Id pertama yang hilang
        int missingId = 0;
        // The chain reports only the first null, in the order txtAmount, txtDay, txtTickets. If
        // txtDay and txtTickets are both missing, the message names txtDay. 0 means none is
        // missing because no resource id is 0.
        if (txtAmount == null)       missingId = R.id.txtAmount;
        else if (txtDay == null)     missingId = R.id.txtDay;
        else if (txtTickets == null) missingId = R.id.txtTickets;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // The cast throws ClassCastException when the root is not a MaterialCardView.
        return new ItemIncomeBinding((MaterialCardView) rootView, txtAmount, txtDay, txtTickets);
    }
}
