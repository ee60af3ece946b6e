/*
 * Gives typed, final references to the sixteen views of the ticket screen layout, whose root is a
 * NestedScrollView, so callers never look views up themselves. Both inflate overloads load the
 * layout and pass its root to bind. bind resolves every child id, throws on the first one it
 * cannot find, and only then calls the private constructor. A binding object therefore exists only
 * when every listed view was found with the expected type.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrefen.app.R;

/**
 * getRoot narrows ViewBinding's View return type to NestedScrollView, so callers get the scroll
 * container without a cast.
 */
public final class FragmentTicketBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot; it is the same view bind searched, after the
     * cast in bind.
     */
    private final NestedScrollView rootView;

    @NonNull public final MaterialButton btnRefreshList;
    @NonNull public final MaterialButton btnCreate;
    @NonNull public final Chip chipActive;
    @NonNull public final Chip chipNotUsed;
    @NonNull public final Chip chipExpired;
    @NonNull public final ChipGroup chipFilter;
    @NonNull public final TextInputEditText edSearch;
    @NonNull public final TextInputLayout layoutSearch;
    @NonNull public final TextView txtEmptyTitle;
    @NonNull public final TextView txtEmptyDesc;
    @NonNull public final MaterialCardView emptyBox;
    @NonNull public final LinearLayout ticketList;
    @NonNull public final TextView txtTicketCount;
    @NonNull public final MaterialButton btnLoadMore;
    @NonNull public final TextView txtShowing;
    @NonNull public final Chip chipAll;

    /**
     * Three MaterialButtons, four Chips and four TextViews share types here, so swapping two
     * arguments of the same type still compiles and silently wires a field to the wrong view; the
     * call in bind must keep this parameter order.
     */
    private FragmentTicketBinding(@NonNull NestedScrollView rootView,
                                  @NonNull MaterialButton btnRefreshList,
                                  @NonNull MaterialButton btnCreate,
                                  @NonNull Chip chipActive,
                                  @NonNull Chip chipNotUsed,
                                  @NonNull Chip chipExpired,
                                  @NonNull ChipGroup chipFilter,
                                  @NonNull TextInputEditText edSearch,
                                  @NonNull TextInputLayout layoutSearch,
                                  @NonNull TextView txtEmptyTitle,
                                  @NonNull TextView txtEmptyDesc,
                                  @NonNull MaterialCardView emptyBox,
                                  @NonNull LinearLayout ticketList,
                                  @NonNull TextView txtTicketCount,
                                  @NonNull MaterialButton btnLoadMore,
                                  @NonNull TextView txtShowing,
                                  @NonNull Chip chipAll) {
        // Plain assignments with no checks of their own; being private, the constructor relies on
        // bind having rejected every null first.
        this.rootView = rootView;
        this.btnRefreshList = btnRefreshList;
        this.btnCreate = btnCreate;
        this.chipActive = chipActive;
        this.chipNotUsed = chipNotUsed;
        this.chipExpired = chipExpired;
        this.chipFilter = chipFilter;
        this.edSearch = edSearch;
        this.layoutSearch = layoutSearch;
        this.txtEmptyTitle = txtEmptyTitle;
        this.txtEmptyDesc = txtEmptyDesc;
        this.emptyBox = emptyBox;
        this.ticketList = ticketList;
        this.txtTicketCount = txtTicketCount;
        this.btnLoadMore = btnLoadMore;
        this.txtShowing = txtShowing;
        this.chipAll = chipAll;
    }

    /**
     * Returns the stored root unchanged, the same object that was inflated or handed to bind.
     */
    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root's layout_ attributes produce no LayoutParams from a container,
     * so a caller that later adds the view supplies its own.
     */
    @NonNull
    public static FragmentTicketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is nullable only while attachToParent is false; with true, a null parent makes
     * addView throw NullPointerException.
     */
    @NonNull
    public static FragmentTicketBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Passing parent while attach is false lets the inflater build LayoutParams of the
        // parent's type from the root's layout_ attributes without adding the view; the add
        // happens explicitly below.
        View root = inflater.inflate(R.layout.fragment_ticket, parent, false);
        // The root is added before bind runs, so if bind then throws, the view stays attached to
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTicketBinding bind(@NonNull View rootView) {
        // One id variable is reused so that every throw reports the id of the lookup that just
        // failed.
        int id;
        // Lookups go in alphabetical order of id name, not field order. When several views are
        // missing, the message names the alphabetically first one, e.g. btnCreate ahead of
        // btnRefreshList.
        id = R.id.btnCreate;
        // findChildViewById returns null instead of throwing when no child has the id. If a view
        // with the id exists but is not a MaterialButton, the assignment throws ClassCastException
        // instead.
        MaterialButton btnCreate = ViewBindings.findChildViewById(rootView, id);
        if (btnCreate == null) {
            // getResourceName gives the full package:type/name form, so a missing btnCreate reads
            // "Missing required view with ID: <package>:id/btnCreate". The throw stops the
            // remaining lookups.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btnLoadMore;
        MaterialButton btnLoadMore = ViewBindings.findChildViewById(rootView, id);
        if (btnLoadMore == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.btnRefreshList;
        MaterialButton btnRefreshList = ViewBindings.findChildViewById(rootView, id);
        if (btnRefreshList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.chipActive;
        Chip chipActive = ViewBindings.findChildViewById(rootView, id);
        if (chipActive == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.chipAll;
        Chip chipAll = ViewBindings.findChildViewById(rootView, id);
        if (chipAll == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.chipExpired;
        Chip chipExpired = ViewBindings.findChildViewById(rootView, id);
        if (chipExpired == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.chipFilter;
        // The ChipGroup is resolved by its own id like any other view; bind does not check that
        // the four chips sit inside it.
        ChipGroup chipFilter = ViewBindings.findChildViewById(rootView, id);
        if (chipFilter == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.chipNotUsed;
        Chip chipNotUsed = ViewBindings.findChildViewById(rootView, id);
        if (chipNotUsed == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.edSearch;
        // The search field and its TextInputLayout are resolved independently, so each id must be
        // present even though one view wraps the other.
        TextInputEditText edSearch = ViewBindings.findChildViewById(rootView, id);
        if (edSearch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.emptyBox;
        MaterialCardView emptyBox = ViewBindings.findChildViewById(rootView, id);
        if (emptyBox == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutSearch;
        TextInputLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
        if (layoutSearch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ticketList;
        // ticketList is bound as a plain LinearLayout, so callers fill it by adding child views
        // directly.
        LinearLayout ticketList = ViewBindings.findChildViewById(rootView, id);
        if (ticketList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.txtEmptyDesc;
        TextView txtEmptyDesc = ViewBindings.findChildViewById(rootView, id);
        if (txtEmptyDesc == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.txtEmptyTitle;
        TextView txtEmptyTitle = ViewBindings.findChildViewById(rootView, id);
        if (txtEmptyTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.txtShowing;
        TextView txtShowing = ViewBindings.findChildViewById(rootView, id);
        if (txtShowing == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.txtTicketCount;
        TextView txtTicketCount = ViewBindings.findChildViewById(rootView, id);
        if (txtTicketCount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException when the root is not a NestedScrollView, e.g. a view
        // from another layout. Arguments follow the constructor's order, so btnRefreshList goes
        // first although it was looked up third.
        return new FragmentTicketBinding((NestedScrollView) rootView,
                btnRefreshList, btnCreate,
                chipActive, chipNotUsed, chipExpired, chipFilter,
                edSearch, layoutSearch,
                txtEmptyTitle, txtEmptyDesc,
                emptyBox, ticketList,
                txtTicketCount, btnLoadMore, txtShowing, chipAll);
    }
}
