/*
 * Binds the plan card, a MaterialCardView root with two MaterialButtons and seven TextViews, to
 * typed final fields. inflate loads the layout and passes the root to bind. bind performs all nine
 * lookups, throws naming the first missing id in a fixed order, and only then builds the instance.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.calrefen.app.R;

public final class ItemPlanBinding implements ViewBinding {
    private final MaterialCardView rootView;

    @NonNull public final MaterialButton btnDelete;
    @NonNull public final MaterialButton btnEdit;
    /**
     * chipPrice and chipStatus are typed as TextView. Any TextView subclass at those ids binds,
     * but only TextView methods are reachable without a cast.
     */
    @NonNull public final TextView chipPrice;
    @NonNull public final TextView chipStatus;
    @NonNull public final TextView txtPlanData;
    @NonNull public final TextView txtPlanDuration;
    @NonNull public final TextView txtPlanName;
    @NonNull public final TextView txtPlanSpeed;
    @NonNull public final TextView txtPlanUsers;

    /**
     * Seven parameters share the TextView type, so a swapped pair still compiles and silently
     * misassigns fields. The argument order in bind must match this list.
     */
    private ItemPlanBinding(@NonNull MaterialCardView rootView,
                            @NonNull MaterialButton btnDelete,
                            @NonNull MaterialButton btnEdit,
                            @NonNull TextView chipPrice,
                            @NonNull TextView chipStatus,
                            @NonNull TextView txtPlanData,
                            @NonNull TextView txtPlanDuration,
                            @NonNull TextView txtPlanName,
                            @NonNull TextView txtPlanSpeed,
                            @NonNull TextView txtPlanUsers) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.chipPrice = chipPrice;
        this.chipStatus = chipStatus;
        this.txtPlanData = txtPlanData;
        this.txtPlanDuration = txtPlanDuration;
        this.txtPlanName = txtPlanName;
        this.txtPlanSpeed = txtPlanSpeed;
        this.txtPlanUsers = txtPlanUsers;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // parent, if given, only determines the root's LayoutParams; adding it is a separate step.
        View root = inflater.inflate(R.layout.item_plan, parent, false);
        // attachToParent true requires a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlanBinding bind(@NonNull View rootView) {
        // Every lookup runs before any check; a null means no view under the root carries that id.
        MaterialButton btnDelete      = ViewBindings.findChildViewById(rootView, R.id.btnDelete);
        MaterialButton btnEdit        = ViewBindings.findChildViewById(rootView, R.id.btnEdit);
        TextView chipPrice            = ViewBindings.findChildViewById(rootView, R.id.chipPrice);
        TextView chipStatus           = ViewBindings.findChildViewById(rootView, R.id.chipStatus);
        TextView txtPlanData          = ViewBindings.findChildViewById(rootView, R.id.txtPlanData);
        TextView txtPlanDuration      = ViewBindings.findChildViewById(rootView, R.id.txtPlanDuration);
        TextView txtPlanName          = ViewBindings.findChildViewById(rootView, R.id.txtPlanName);
        TextView txtPlanSpeed         = ViewBindings.findChildViewById(rootView, R.id.txtPlanSpeed);
        TextView txtPlanUsers         = ViewBindings.findChildViewById(rootView, R.id.txtPlanUsers);

        // Id pertama yang hilang
        int missingId = 0;
        // The checks follow the same order as the lookups, and only the first null is kept. With
        // btnEdit and txtPlanName both missing, the message names btnEdit. A missingId of 0 means
        // nothing is missing, since no resource id is 0.
        if (btnDelete == null)            missingId = R.id.btnDelete;
        else if (btnEdit == null)         missingId = R.id.btnEdit;
        else if (chipPrice == null)       missingId = R.id.chipPrice;
        else if (chipStatus == null)      missingId = R.id.chipStatus;
        else if (txtPlanData == null)     missingId = R.id.txtPlanData;
        else if (txtPlanDuration == null) missingId = R.id.txtPlanDuration;
        else if (txtPlanName == null)     missingId = R.id.txtPlanName;
        else if (txtPlanSpeed == null)    missingId = R.id.txtPlanSpeed;
        else if (txtPlanUsers == null)    missingId = R.id.txtPlanUsers;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // The cast throws ClassCastException when the root is not a MaterialCardView. The nine
        // views are passed in the constructor's parameter order.
        return new ItemPlanBinding((MaterialCardView) rootView,
                btnDelete, btnEdit,
                chipPrice, chipStatus,
                txtPlanData, txtPlanDuration, txtPlanName, txtPlanSpeed, txtPlanUsers);
    }
}
