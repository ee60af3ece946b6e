/*
 * Binds a MaterialCardView item holding four TextViews, a SeekBar and a MaterialSwitch to typed
 * final fields. inflate loads the layout and passes the root to bind. bind looks up all six views,
 * throws naming the first missing id in alphabetical order, and then constructs the binding.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.calrefen.app.R;

public final class ItemCfAppBinding implements ViewBinding {
    private final MaterialCardView rootView;

    @NonNull public final TextView tvBadge;
    @NonNull public final TextView tvLabel;
    @NonNull public final TextView tvDomains;
    /**
     * sbLimit and tvLimit are separate views; nothing here links the SeekBar's progress to
     * tvLimit's text, so callers must keep them in step.
     */
    @NonNull public final SeekBar sbLimit;
    @NonNull public final TextView tvLimit;
    @NonNull public final MaterialSwitch swBlock;

    private ItemCfAppBinding(@NonNull MaterialCardView rootView,
                             @NonNull TextView tvBadge,
                             @NonNull TextView tvLabel,
                             @NonNull TextView tvDomains,
                             @NonNull SeekBar sbLimit,
                             @NonNull TextView tvLimit,
                             @NonNull MaterialSwitch swBlock) {
        this.rootView = rootView;
        this.tvBadge = tvBadge;
        this.tvLabel = tvLabel;
        this.tvDomains = tvDomains;
        this.sbLimit = sbLimit;
        this.tvLimit = tvLimit;
        this.swBlock = swBlock;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCfAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCfAppBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // parent, when given, only supplies LayoutParams for the root; adding the view is the
        // separate step below.
        View root = inflater.inflate(R.layout.item_cf_app, parent, false);
        // attachToParent true needs a non-null parent, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCfAppBinding bind(@NonNull View rootView) {
        // Lookup order here differs from the check order below; this does not matter, since every
        // lookup runs before any check.
        TextView tvBadge = ViewBindings.findChildViewById(rootView, R.id.tvBadge);
        TextView tvLabel = ViewBindings.findChildViewById(rootView, R.id.tvLabel);
        TextView tvDomains = ViewBindings.findChildViewById(rootView, R.id.tvDomains);
        SeekBar sbLimit = ViewBindings.findChildViewById(rootView, R.id.sbLimit);
        TextView tvLimit = ViewBindings.findChildViewById(rootView, R.id.tvLimit);
        // A view with this id that is not a MaterialSwitch makes the assignment throw
        // ClassCastException, not the missing-view exception.
        MaterialSwitch swBlock = ViewBindings.findChildViewById(rootView, R.id.swBlock);

        // Id pertama yang hilang, dicek dalam urutan id
        int missingId = 0;
        // The checks follow alphabetical id names (sbLimit, swBlock, tvBadge, tvDomains, tvLabel,
        // tvLimit). If tvBadge and sbLimit are both missing, the message names sbLimit although
        // tvBadge was looked up first. 0 stays the "none" value because no resource id is 0.
        if (sbLimit == null)        missingId = R.id.sbLimit;
        else if (swBlock == null)   missingId = R.id.swBlock;
        else if (tvBadge == null)   missingId = R.id.tvBadge;
        else if (tvDomains == null) missingId = R.id.tvDomains;
        else if (tvLabel == null)   missingId = R.id.tvLabel;
        else if (tvLimit == null)   missingId = R.id.tvLimit;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // Casting to MaterialCardView throws ClassCastException when bind is given a root of
        // another type.
        return new ItemCfAppBinding((MaterialCardView) rootView,
                tvBadge, tvLabel, tvDomains, sbLimit, tvLimit, swBlock);
    }
}
