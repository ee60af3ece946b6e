/*
 * Binds the active-user list card, a MaterialCardView root holding six TextViews, to typed final
 * fields. inflate loads the layout and hands the root to bind. bind runs all six lookups, reports
 * the first missing view in a fixed order, and only then builds the instance.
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

public final class ItemActiveUserBinding implements ViewBinding {
    private final MaterialCardView rootView;

    /**
     * All six fields are TextViews, so the constructor cannot catch a swapped argument at compile
     * time; bind must pass them in parameter order.
     */
    @NonNull public final TextView txtAvatar;
    @NonNull public final TextView txtCode;
    @NonNull public final TextView txtData;
    @NonNull public final TextView txtHost;
    @NonNull public final TextView txtIpMac;
    @NonNull public final TextView txtUptime;

    private ItemActiveUserBinding(@NonNull MaterialCardView rootView,
                                  @NonNull TextView txtAvatar,
                                  @NonNull TextView txtCode,
                                  @NonNull TextView txtData,
                                  @NonNull TextView txtHost,
                                  @NonNull TextView txtIpMac,
                                  @NonNull TextView txtUptime) {
        this.rootView = rootView;
        this.txtAvatar = txtAvatar;
        this.txtCode = txtCode;
        this.txtData = txtData;
        this.txtHost = txtHost;
        this.txtIpMac = txtIpMac;
        this.txtUptime = txtUptime;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActiveUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemActiveUserBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // A non-null parent only shapes the root's LayoutParams here; attaching happens on the
        // next line, and only when requested.
        View root = inflater.inflate(R.layout.item_active_user, parent, false);
        // With attachToParent true and a null parent, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemActiveUserBinding bind(@NonNull View rootView) {
        // Every lookup runs before any null check, so all six ids are searched even when the first
        // one is already absent.
        TextView txtAvatar  = ViewBindings.findChildViewById(rootView, R.id.txtAvatar);
        TextView txtCode    = ViewBindings.findChildViewById(rootView, R.id.txtCode);
        TextView txtData    = ViewBindings.findChildViewById(rootView, R.id.txtData);
        TextView txtHost    = ViewBindings.findChildViewById(rootView, R.id.txtHost);
        TextView txtIpMac   = ViewBindings.findChildViewById(rootView, R.id.txtIpMac);
        TextView txtUptime  = ViewBindings.findChildViewById(rootView, R.id.txtUptime);

        // Cari id pertama yang hilang kalau findChildViewById return null
        int missingId = 0;
        // 0 means "nothing missing" because 0 is never a valid resource id. The else-if chain
        // keeps only the first null in this order: if txtCode and txtHost are both absent,
        // missingId ends as R.id.txtCode.
        if (txtAvatar == null)      missingId = R.id.txtAvatar;
        else if (txtCode == null)   missingId = R.id.txtCode;
        else if (txtData == null)   missingId = R.id.txtData;
        else if (txtHost == null)   missingId = R.id.txtHost;
        else if (txtIpMac == null)  missingId = R.id.txtIpMac;
        else if (txtUptime == null) missingId = R.id.txtUptime;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // The cast throws ClassCastException when the root is not a MaterialCardView, after all
        // the id checks have already passed.
        return new ItemActiveUserBinding((MaterialCardView) rootView,
                txtAvatar, txtCode, txtData, txtHost, txtIpMac, txtUptime);
    }
}
