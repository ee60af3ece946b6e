/*
 * Binds a file list card, a MaterialCardView root with two MaterialButtons and two TextViews, to
 * typed final fields. inflate loads the layout and passes the root to bind. bind finds all four
 * children, throws on the first missing one in a fixed order, and then builds the binding.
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

public final class ItemFileBinding implements ViewBinding {
    private final MaterialCardView rootView;

    /**
     * btnDelete and btnOpen share a type, as do txtMeta and txtName. The constructor takes them by
     * position, so the order of arguments in bind decides which field gets which view.
     */
    @NonNull public final MaterialButton btnDelete;
    @NonNull public final MaterialButton btnOpen;
    @NonNull public final TextView txtMeta;
    @NonNull public final TextView txtName;

    private ItemFileBinding(@NonNull MaterialCardView rootView,
                            @NonNull MaterialButton btnDelete,
                            @NonNull MaterialButton btnOpen,
                            @NonNull TextView txtMeta,
                            @NonNull TextView txtName) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnOpen = btnOpen;
        this.txtMeta = txtMeta;
        this.txtName = txtName;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Passing parent with attach false gives the root LayoutParams matching the parent's type
        // without adding it yet.
        View root = inflater.inflate(R.layout.item_file, parent, false);
        // A true attachToParent needs a non-null parent; a null one makes addView throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFileBinding bind(@NonNull View rootView) {
        // Each lookup returns null when the id is absent; all four run before any check.
        MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, R.id.btnDelete);
        MaterialButton btnOpen = ViewBindings.findChildViewById(rootView, R.id.btnOpen);
        TextView txtMeta = ViewBindings.findChildViewById(rootView, R.id.txtMeta);
        TextView txtName = ViewBindings.findChildViewById(rootView, R.id.txtName);

        // Id pertama yang hilang
        int missingId = 0;
        // 0 is the "none missing" value since no resource id is 0. Only the first null in this
        // chain is reported: with btnOpen and txtName both absent, the message names btnOpen.
        if (btnDelete == null)    missingId = R.id.btnDelete;
        else if (btnOpen == null) missingId = R.id.btnOpen;
        else if (txtMeta == null) missingId = R.id.txtMeta;
        else if (txtName == null) missingId = R.id.txtName;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // The cast throws ClassCastException when the root is not a MaterialCardView.
        return new ItemFileBinding((MaterialCardView) rootView, btnDelete, btnOpen, txtMeta, txtName);
    }
}
