/*
 * Turns the inflated activity_router_add layout into one object whose final fields hold its views
 * with their concrete widget types, so callers can reach each button, input, progress indicator
 * and text view without repeated lookups. Control enters through either inflate overload, which
 * inflates the layout and passes its root to bind, or straight through bind for a hierarchy built
 * elsewhere. bind resolves the ids in a fixed order. It then either hands every view to the
 * private constructor or throws at the first id it cannot find. An instance is complete when
 * returned and its fields never change, so a binding must come from inflate or bind before any
 * field is read.
 */
package com.calrefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrefen.app.R;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot. Every field is final and set once by the constructor. The class attaches no listeners
 * and keeps no state of its own, so wiring clicks, text and visibility is left to its caller.
 */
public final class ActivityRouterAddBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and exposed only through getRoot; bind fills it by casting
     * the view it was given to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as FrameLayout rather than a button, so a caller handles taps on it through the plain
     * View click listener API, with no MaterialButton features available.
     */
    @NonNull
    public final FrameLayout btnBack;

    /**
     * The MaterialButton fields that follow are bare references; no listener is attached here, so
     * each stays inert until the caller registers one.
     */
    @NonNull
    public final MaterialButton btnDone;

    @NonNull
    public final MaterialButton btnFormSubmit;

    @NonNull
    public final MaterialButton btnManual;

    @NonNull
    public final MaterialButton btnManualIp;

    @NonNull
    public final MaterialButton btnNotePrimary;

    @NonNull
    public final MaterialButton btnNoteSecondary;

    @NonNull
    public final MaterialButton btnOneClick;

    @NonNull
    public final MaterialButton btnOneClickVlan;

    @NonNull
    public final MaterialButton btnPowerDone;

    @NonNull
    public final MaterialButton btnRescan;

    /**
     * Text entry fields; nothing in this class reads or validates them, so any check on host,
     * name, port or credentials has to happen in the caller.
     */
    @NonNull
    public final TextInputEditText edHost;

    @NonNull
    public final TextInputEditText edName;

    @NonNull
    public final TextInputEditText edPass;

    @NonNull
    public final TextInputEditText edPort;

    @NonNull
    public final TextInputEditText edUser;

    @NonNull
    public final ImageView imgPowerPlug;

    @NonNull
    public final ImageView imgPowerRouter;

    @NonNull
    public final ImageView imgPowerSpark;

    /**
     * TextInputLayout fields, held apart from the edit fields so a caller can use layout-level
     * calls such as setError without walking up to a parent view and casting it.
     */
    @NonNull
    public final TextInputLayout layoutHost;

    @NonNull
    public final TextInputLayout layoutName;

    @NonNull
    public final TextInputLayout layoutPass;

    @NonNull
    public final TextInputLayout layoutPort;

    @NonNull
    public final TextInputLayout layoutUser;

    @NonNull
    public final FrameLayout overlayLoading;

    /**
     * powerRing and runBar are CircularProgressIndicator while scanProgress is a plain
     * ProgressBar, so Material-only indicator calls used on the first two are not available on
     * scanProgress without a cast.
     */
    @NonNull
    public final CircularProgressIndicator powerRing;

    @NonNull
    public final FrameLayout powerStage;

    @NonNull
    public final CircularProgressIndicator runBar;

    @NonNull
    public final TextView runPercent;

    /**
     * scanList is a LinearLayout, not an adapter-backed list, so any rows shown in it must be
     * added and removed by the caller as child views.
     */
    @NonNull
    public final LinearLayout scanList;

    @NonNull
    public final ProgressBar scanProgress;

    /**
     * All step containers are looked up and held at once; nothing here shows or hides them, so
     * choosing which one is visible is the caller's job.
     */
    @NonNull
    public final LinearLayout stepDone;

    @NonNull
    public final LinearLayout stepForm;

    @NonNull
    public final LinearLayout stepMethod;

    @NonNull
    public final LinearLayout stepNote;

    @NonNull
    public final LinearLayout stepPower;

    @NonNull
    public final LinearLayout stepRun;

    @NonNull
    public final LinearLayout stepScan;

    /**
     * Plain TextViews; text set on them by a caller goes straight to the views in this hierarchy,
     * with no formatting or defaults applied here.
     */
    @NonNull
    public final TextView txtDoneInfo;

    @NonNull
    public final TextView txtDoneTitle;

    @NonNull
    public final TextView txtFormError;

    @NonNull
    public final TextView txtFormHint;

    @NonNull
    public final TextView txtFormTitle;

    @NonNull
    public final TextView txtLoadingHint;

    @NonNull
    public final TextView txtLoadingStatus;

    @NonNull
    public final TextView txtLoadingTitle;

    @NonNull
    public final TextView txtMethodRouter;

    @NonNull
    public final TextView txtNoteBody;

    @NonNull
    public final TextView txtNoteTitle;

    @NonNull
    public final TextView txtPowerCount;

    @NonNull
    public final TextView txtPowerIntro;

    @NonNull
    public final TextView txtPowerTitle;

    @NonNull
    public final TextView txtRunStatus;

    @NonNull
    public final TextView txtScanHint;

    @NonNull
    public final TextView txtScanStatus;

    @NonNull
    public final TextView txtStep;

    private ActivityRouterAddBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnBack,
            @NonNull MaterialButton btnDone, @NonNull MaterialButton btnFormSubmit,
            @NonNull MaterialButton btnManual, @NonNull MaterialButton btnManualIp,
            @NonNull MaterialButton btnNotePrimary, @NonNull MaterialButton btnNoteSecondary,
            @NonNull MaterialButton btnOneClick, @NonNull MaterialButton btnOneClickVlan,
            @NonNull MaterialButton btnPowerDone, @NonNull MaterialButton btnRescan,
            @NonNull TextInputEditText edHost, @NonNull TextInputEditText edName,
            @NonNull TextInputEditText edPass, @NonNull TextInputEditText edPort,
            @NonNull TextInputEditText edUser, @NonNull ImageView imgPowerPlug,
            @NonNull ImageView imgPowerRouter, @NonNull ImageView imgPowerSpark,
            @NonNull TextInputLayout layoutHost, @NonNull TextInputLayout layoutName,
            @NonNull TextInputLayout layoutPass, @NonNull TextInputLayout layoutPort,
            @NonNull TextInputLayout layoutUser, @NonNull FrameLayout overlayLoading,
            @NonNull CircularProgressIndicator powerRing, @NonNull FrameLayout powerStage,
            @NonNull CircularProgressIndicator runBar, @NonNull TextView runPercent,
            @NonNull LinearLayout scanList, @NonNull ProgressBar scanProgress,
            @NonNull LinearLayout stepDone, @NonNull LinearLayout stepForm,
            @NonNull LinearLayout stepMethod, @NonNull LinearLayout stepNote,
            @NonNull LinearLayout stepPower, @NonNull LinearLayout stepRun,
            @NonNull LinearLayout stepScan, @NonNull TextView txtDoneInfo,
            @NonNull TextView txtDoneTitle, @NonNull TextView txtFormError,
            @NonNull TextView txtFormHint, @NonNull TextView txtFormTitle,
            @NonNull TextView txtLoadingHint, @NonNull TextView txtLoadingStatus,
            @NonNull TextView txtLoadingTitle, @NonNull TextView txtMethodRouter,
            @NonNull TextView txtNoteBody, @NonNull TextView txtNoteTitle,
            @NonNull TextView txtPowerCount, @NonNull TextView txtPowerIntro,
            @NonNull TextView txtPowerTitle, @NonNull TextView txtRunStatus,
            @NonNull TextView txtScanHint, @NonNull TextView txtScanStatus,
            @NonNull TextView txtStep) {
        // Plain assignments in parameter order. The argument order in bind must match this
        // signature exactly, because many parameters share a type and a swapped pair would still
        // compile while pointing two fields at the wrong views.
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.btnFormSubmit = btnFormSubmit;
        this.btnManual = btnManual;
        this.btnManualIp = btnManualIp;
        this.btnNotePrimary = btnNotePrimary;
        this.btnNoteSecondary = btnNoteSecondary;
        this.btnOneClick = btnOneClick;
        this.btnOneClickVlan = btnOneClickVlan;
        this.btnPowerDone = btnPowerDone;
        this.btnRescan = btnRescan;
        this.edHost = edHost;
        this.edName = edName;
        this.edPass = edPass;
        this.edPort = edPort;
        this.edUser = edUser;
        this.imgPowerPlug = imgPowerPlug;
        this.imgPowerRouter = imgPowerRouter;
        this.imgPowerSpark = imgPowerSpark;
        this.layoutHost = layoutHost;
        this.layoutName = layoutName;
        this.layoutPass = layoutPass;
        this.layoutPort = layoutPort;
        this.layoutUser = layoutUser;
        this.overlayLoading = overlayLoading;
        this.powerRing = powerRing;
        this.powerStage = powerStage;
        this.runBar = runBar;
        this.runPercent = runPercent;
        this.scanList = scanList;
        this.scanProgress = scanProgress;
        this.stepDone = stepDone;
        this.stepForm = stepForm;
        this.stepMethod = stepMethod;
        this.stepNote = stepNote;
        this.stepPower = stepPower;
        this.stepRun = stepRun;
        this.stepScan = stepScan;
        this.txtDoneInfo = txtDoneInfo;
        this.txtDoneTitle = txtDoneTitle;
        this.txtFormError = txtFormError;
        this.txtFormHint = txtFormHint;
        this.txtFormTitle = txtFormTitle;
        this.txtLoadingHint = txtLoadingHint;
        this.txtLoadingStatus = txtLoadingStatus;
        this.txtLoadingTitle = txtLoadingTitle;
        this.txtMethodRouter = txtMethodRouter;
        this.txtNoteBody = txtNoteBody;
        this.txtNoteTitle = txtNoteTitle;
        this.txtPowerCount = txtPowerCount;
        this.txtPowerIntro = txtPowerIntro;
        this.txtPowerTitle = txtPowerTitle;
        this.txtRunStatus = txtRunStatus;
        this.txtScanHint = txtScanHint;
        this.txtScanStatus = txtScanStatus;
        this.txtStep = txtStep;
    }

    /**
     * Returns the same FrameLayout on every call; when the binding came from the one-argument
     * inflate, this is the view the caller must attach, for example with setContentView.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the returned root gets no parent-derived layout
     * params and stays detached until the caller adds getRoot() somewhere.
     */
    @NonNull
    public static ActivityRouterAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
     * root. With a non-null parent and attachToParent false, the root receives layout params
     * suited to parent but is left for the caller to attach.
     */
    @NonNull
    public static ActivityRouterAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed here even when attaching is requested. LayoutInflater returns the parent
        // rather than the inflated view when told to attach, and bind needs the layout's own top
        // view. Passing parent still lets the inflater build matching layout params.
        View root = inflater.inflate(R.layout.activity_router_add, parent, false);
        // Adding the view by hand after inflation reaches the same end state as attaching during
        // inflation, while root keeps referring to the inflated top view.
        if (attachToParent) {
            parent.addView(root);
        }
        // If an id is missing, bind throws here, possibly after root has already been added to
        // parent above.
        return bind(root);
    }

    /**
     * Works for any hierarchy that contains the expected ids, not only one made by inflate. Each
     * id is resolved with ViewBindings.findChildViewById into a local of the expected widget type,
     * and the first null result ends the lookups. For example, if both edHost and txtStep were
     * absent, the exception would name edHost, because edHost is checked earlier.
     */
    @NonNull
    public static ActivityRouterAddBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        // A labelled block: break missingId jumps to the first statement after its closing brace,
        // skipping the return inside. Reaching the code below the block therefore means a lookup
        // failed, and id holds the id that failed.
        missingId: {
            // id is overwritten before each lookup, so after a break it holds only the id most
            // recently tried, never an earlier one.
            id = R.id.btnBack;
            // findChildViewById returns whatever type the receiving local declares. A view that
            // has this id but is of another class fails with a ClassCastException at this
            // assignment instead of taking the missing-view path.
            FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnDone;
            MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btnFormSubmit;
            MaterialButton btnFormSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnFormSubmit == null) {
                break missingId;
            }

            id = R.id.btnManual;
            MaterialButton btnManual = ViewBindings.findChildViewById(rootView, id);
            if (btnManual == null) {
                break missingId;
            }

            id = R.id.btnManualIp;
            MaterialButton btnManualIp = ViewBindings.findChildViewById(rootView, id);
            if (btnManualIp == null) {
                break missingId;
            }

            id = R.id.btnNotePrimary;
            MaterialButton btnNotePrimary = ViewBindings.findChildViewById(rootView, id);
            if (btnNotePrimary == null) {
                break missingId;
            }

            id = R.id.btnNoteSecondary;
            MaterialButton btnNoteSecondary = ViewBindings.findChildViewById(rootView, id);
            if (btnNoteSecondary == null) {
                break missingId;
            }

            id = R.id.btnOneClick;
            MaterialButton btnOneClick = ViewBindings.findChildViewById(rootView, id);
            if (btnOneClick == null) {
                break missingId;
            }

            id = R.id.btnOneClickVlan;
            MaterialButton btnOneClickVlan = ViewBindings.findChildViewById(rootView, id);
            if (btnOneClickVlan == null) {
                break missingId;
            }

            id = R.id.btnPowerDone;
            MaterialButton btnPowerDone = ViewBindings.findChildViewById(rootView, id);
            if (btnPowerDone == null) {
                break missingId;
            }

            id = R.id.btnRescan;
            MaterialButton btnRescan = ViewBindings.findChildViewById(rootView, id);
            if (btnRescan == null) {
                break missingId;
            }

            // The edit-field lookups follow the same pattern as the buttons above: a null result
            // leaves every later view unchecked and unresolved.
            id = R.id.edHost;
            TextInputEditText edHost = ViewBindings.findChildViewById(rootView, id);
            if (edHost == null) {
                break missingId;
            }

            id = R.id.edName;
            TextInputEditText edName = ViewBindings.findChildViewById(rootView, id);
            if (edName == null) {
                break missingId;
            }

            id = R.id.edPass;
            TextInputEditText edPass = ViewBindings.findChildViewById(rootView, id);
            if (edPass == null) {
                break missingId;
            }

            id = R.id.edPort;
            TextInputEditText edPort = ViewBindings.findChildViewById(rootView, id);
            if (edPort == null) {
                break missingId;
            }

            id = R.id.edUser;
            TextInputEditText edUser = ViewBindings.findChildViewById(rootView, id);
            if (edUser == null) {
                break missingId;
            }

            id = R.id.imgPowerPlug;
            ImageView imgPowerPlug = ViewBindings.findChildViewById(rootView, id);
            if (imgPowerPlug == null) {
                break missingId;
            }

            id = R.id.imgPowerRouter;
            ImageView imgPowerRouter = ViewBindings.findChildViewById(rootView, id);
            if (imgPowerRouter == null) {
                break missingId;
            }

            id = R.id.imgPowerSpark;
            ImageView imgPowerSpark = ViewBindings.findChildViewById(rootView, id);
            if (imgPowerSpark == null) {
                break missingId;
            }

            id = R.id.layoutHost;
            TextInputLayout layoutHost = ViewBindings.findChildViewById(rootView, id);
            if (layoutHost == null) {
                break missingId;
            }

            id = R.id.layoutName;
            TextInputLayout layoutName = ViewBindings.findChildViewById(rootView, id);
            if (layoutName == null) {
                break missingId;
            }

            id = R.id.layoutPass;
            TextInputLayout layoutPass = ViewBindings.findChildViewById(rootView, id);
            if (layoutPass == null) {
                break missingId;
            }

            id = R.id.layoutPort;
            TextInputLayout layoutPort = ViewBindings.findChildViewById(rootView, id);
            if (layoutPort == null) {
                break missingId;
            }

            id = R.id.layoutUser;
            TextInputLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
            if (layoutUser == null) {
                break missingId;
            }

            id = R.id.overlayLoading;
            FrameLayout overlayLoading = ViewBindings.findChildViewById(rootView, id);
            if (overlayLoading == null) {
                break missingId;
            }

            id = R.id.powerRing;
            CircularProgressIndicator powerRing = ViewBindings.findChildViewById(rootView, id);
            if (powerRing == null) {
                break missingId;
            }

            id = R.id.powerStage;
            FrameLayout powerStage = ViewBindings.findChildViewById(rootView, id);
            if (powerStage == null) {
                break missingId;
            }

            id = R.id.runBar;
            CircularProgressIndicator runBar = ViewBindings.findChildViewById(rootView, id);
            if (runBar == null) {
                break missingId;
            }

            id = R.id.runPercent;
            TextView runPercent = ViewBindings.findChildViewById(rootView, id);
            if (runPercent == null) {
                break missingId;
            }

            id = R.id.scanList;
            LinearLayout scanList = ViewBindings.findChildViewById(rootView, id);
            if (scanList == null) {
                break missingId;
            }

            id = R.id.scanProgress;
            ProgressBar scanProgress = ViewBindings.findChildViewById(rootView, id);
            if (scanProgress == null) {
                break missingId;
            }

            // Lookups run in alphabetical order of their ids, matching the field and parameter
            // order, so the first missing view reported is the first by name, not by position in
            // the layout.
            id = R.id.stepDone;
            LinearLayout stepDone = ViewBindings.findChildViewById(rootView, id);
            if (stepDone == null) {
                break missingId;
            }

            id = R.id.stepForm;
            LinearLayout stepForm = ViewBindings.findChildViewById(rootView, id);
            if (stepForm == null) {
                break missingId;
            }

            id = R.id.stepMethod;
            LinearLayout stepMethod = ViewBindings.findChildViewById(rootView, id);
            if (stepMethod == null) {
                break missingId;
            }

            id = R.id.stepNote;
            LinearLayout stepNote = ViewBindings.findChildViewById(rootView, id);
            if (stepNote == null) {
                break missingId;
            }

            id = R.id.stepPower;
            LinearLayout stepPower = ViewBindings.findChildViewById(rootView, id);
            if (stepPower == null) {
                break missingId;
            }

            id = R.id.stepRun;
            LinearLayout stepRun = ViewBindings.findChildViewById(rootView, id);
            if (stepRun == null) {
                break missingId;
            }

            id = R.id.stepScan;
            LinearLayout stepScan = ViewBindings.findChildViewById(rootView, id);
            if (stepScan == null) {
                break missingId;
            }

            id = R.id.txtDoneInfo;
            TextView txtDoneInfo = ViewBindings.findChildViewById(rootView, id);
            if (txtDoneInfo == null) {
                break missingId;
            }

            id = R.id.txtDoneTitle;
            TextView txtDoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtDoneTitle == null) {
                break missingId;
            }

            id = R.id.txtFormError;
            TextView txtFormError = ViewBindings.findChildViewById(rootView, id);
            if (txtFormError == null) {
                break missingId;
            }

            id = R.id.txtFormHint;
            TextView txtFormHint = ViewBindings.findChildViewById(rootView, id);
            if (txtFormHint == null) {
                break missingId;
            }

            id = R.id.txtFormTitle;
            TextView txtFormTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtFormTitle == null) {
                break missingId;
            }

            id = R.id.txtLoadingHint;
            TextView txtLoadingHint = ViewBindings.findChildViewById(rootView, id);
            if (txtLoadingHint == null) {
                break missingId;
            }

            id = R.id.txtLoadingStatus;
            TextView txtLoadingStatus = ViewBindings.findChildViewById(rootView, id);
            if (txtLoadingStatus == null) {
                break missingId;
            }

            id = R.id.txtLoadingTitle;
            TextView txtLoadingTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtLoadingTitle == null) {
                break missingId;
            }

            id = R.id.txtMethodRouter;
            TextView txtMethodRouter = ViewBindings.findChildViewById(rootView, id);
            if (txtMethodRouter == null) {
                break missingId;
            }

            id = R.id.txtNoteBody;
            TextView txtNoteBody = ViewBindings.findChildViewById(rootView, id);
            if (txtNoteBody == null) {
                break missingId;
            }

            id = R.id.txtNoteTitle;
            TextView txtNoteTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtNoteTitle == null) {
                break missingId;
            }

            id = R.id.txtPowerCount;
            TextView txtPowerCount = ViewBindings.findChildViewById(rootView, id);
            if (txtPowerCount == null) {
                break missingId;
            }

            id = R.id.txtPowerIntro;
            TextView txtPowerIntro = ViewBindings.findChildViewById(rootView, id);
            if (txtPowerIntro == null) {
                break missingId;
            }

            id = R.id.txtPowerTitle;
            TextView txtPowerTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtPowerTitle == null) {
                break missingId;
            }

            id = R.id.txtRunStatus;
            TextView txtRunStatus = ViewBindings.findChildViewById(rootView, id);
            if (txtRunStatus == null) {
                break missingId;
            }

            id = R.id.txtScanHint;
            TextView txtScanHint = ViewBindings.findChildViewById(rootView, id);
            if (txtScanHint == null) {
                break missingId;
            }

            id = R.id.txtScanStatus;
            TextView txtScanStatus = ViewBindings.findChildViewById(rootView, id);
            if (txtScanStatus == null) {
                break missingId;
            }

            // Last lookup; once txtStep is found, every local is non-null and the return below
            // runs.
            id = R.id.txtStep;
            TextView txtStep = ViewBindings.findChildViewById(rootView, id);
            if (txtStep == null) {
                break missingId;
            }

            // The cast requires the root itself to be a FrameLayout. Any other view type throws
            // ClassCastException here after all lookups have succeeded, so no missing-view message
            // is produced in that case.
            return new ActivityRouterAddBinding((FrameLayout) rootView, btnBack, btnDone,
                    btnFormSubmit, btnManual, btnManualIp, btnNotePrimary, btnNoteSecondary,
                    btnOneClick, btnOneClickVlan, btnPowerDone, btnRescan, edHost, edName, edPass,
                    edPort, edUser, imgPowerPlug, imgPowerRouter, imgPowerSpark, layoutHost,
                    layoutName, layoutPass, layoutPort, layoutUser, overlayLoading, powerRing,
                    powerStage, runBar, runPercent, scanList, scanProgress, stepDone, stepForm,
                    stepMethod, stepNote, stepPower, stepRun, stepScan, txtDoneInfo, txtDoneTitle,
                    txtFormError, txtFormHint, txtFormTitle, txtLoadingHint, txtLoadingStatus,
                    txtLoadingTitle, txtMethodRouter, txtNoteBody, txtNoteTitle, txtPowerCount,
                    txtPowerIntro, txtPowerTitle, txtRunStatus, txtScanHint, txtScanStatus,
                    txtStep);
        }
        // getResourceName gives the "package:type/entry" form. For example, a missing btnDone
        // yields "Missing required view with ID: com.calrefen.app:id/btnDone". If the id is
        // unknown to these resources, it throws Resources.NotFoundException, which then replaces
        // the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports a missing view with an exception instead of returning null, so a caller never
        // holds a binding with an unset field. The message carries the full resource name looked
        // up above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
