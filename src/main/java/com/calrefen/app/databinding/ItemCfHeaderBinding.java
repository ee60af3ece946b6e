/*
 * Wraps a layout whose root is itself a single TextView, so there is exactly one view to expose.
 * bind does no id lookup; it only checks for null and casts the root.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calrefen.app.R;

public final class ItemCfHeaderBinding implements ViewBinding {
    /**
     * Always the same object as tvHeader, because bind passes one TextView for both.
     */
    private final TextView rootView;

    @NonNull public final TextView tvHeader;

    private ItemCfHeaderBinding(@NonNull TextView rootView, @NonNull TextView tvHeader) {
        this.rootView = rootView;
        this.tvHeader = tvHeader;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCfHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCfHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // parent, when given, only shapes the LayoutParams; a true attachToParent with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.item_cf_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCfHeaderBinding bind(@NonNull View rootView) {
        // The explicit check throws with message "rootView", because @NonNull is not enforced at
        // runtime.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Root layout sendiri adalah tvHeader
        TextView tvHeader = (TextView) rootView;
        // One TextView is passed twice, so getRoot() and tvHeader return the same view. The cast
        // above throws ClassCastException when the root is any other View type.
        return new ItemCfHeaderBinding(tvHeader, tvHeader);
    }
}
