package com.calrefen.app.ui.common

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.calrefen.app.R

/**
 * Success dialog shown after a successful operation.
 *
 * Design: a rounded dialog with a large green check-circle that pops in with an
 * overshoot spring, a bold title + message, and a collapsible detail section.
 */
object SuccessDialog {

    /**
     * @param title    bold headline
     * @param message  short sub-line
     * @param report   optional detail lines shown behind a toggle button
     *                 (collapsed by default). Pass empty to hide.
     * @param onDone   invoked when the dialog is dismissed.
     */
    fun show(
        activity: Activity,
        title: String,
        message: String,
        report: List<String> = emptyList(),
        onDone: (() -> Unit)? = null,
    ) {
        // Showing a dialog on a finishing or destroyed activity fails, so return early. onDone is
        // never called in that case.
        if (activity.isFinishing || activity.isDestroyed) return
        val ctx = activity

        // Bottom padding is smaller (8dp) because the dialog's button bar sits directly below.
        val pad = dp(activity, 24)
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(pad, pad, pad, dp(activity, 8))
        }

        // ── Animated check circle badge ──────────────────────────────────
        val badgeSize = dp(activity, 84)
        val badge = FrameLayout(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(badgeSize, badgeSize)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(ctx, R.color.ns_green))
            }
        }
        val check = ImageView(ctx).apply {
            setImageResource(R.drawable.ic_check_circle)
            setColorFilter(ContextCompat.getColor(ctx, R.color.ns_white))
            layoutParams = FrameLayout.LayoutParams(
                dp(activity, 48), dp(activity, 48), Gravity.CENTER,
            )
            // start tiny + transparent → pop in
            scaleX = 0.3f; scaleY = 0.3f; alpha = 0f
        }
        badge.addView(check)
        root.addView(badge)

        // ── Title ────────────────────────────────────────────────────────
        root.addView(TextView(ctx).apply {
            text = title
            setTextColor(ContextCompat.getColor(ctx, R.color.ns_text))
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setPadding(0, dp(activity, 14), 0, 0)
        })

        // ── Message ──────────────────────────────────────────────────────
        root.addView(TextView(ctx).apply {
            text = message
            setTextColor(ContextCompat.getColor(ctx, R.color.ns_text_2))
            textSize = 13f
            gravity = Gravity.CENTER
            setPadding(0, dp(activity, 4), 0, 0)
        })

        // ── Collapsible detail report (hidden by default) ────────────────
        val hasReport = report.isNotEmpty()
        // Built even without a report, but only added to the layout and wired to the toggle when
        // hasReport is true.
        val detail = TextView(ctx).apply {
            text = report.joinToString("\n")
            setTextColor(ContextCompat.getColor(ctx, R.color.ns_text_2))
            textSize = 11f
            typeface = Typeface.MONOSPACE
            visibility = View.GONE
            setPadding(dp(activity, 10), dp(activity, 10), dp(activity, 10), dp(activity, 10))
            background = GradientDrawable().apply {
                cornerRadius = dp(activity, 10).toFloat()
                setColor(ContextCompat.getColor(ctx, R.color.ns_blue_soft))
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the box spans the full dialog width.
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = dp(activity, 14)
            }
        }
        if (hasReport) root.addView(detail)

        // ── Build dialog ─────────────────────────────────────────────────
        val builder = AlertDialog.Builder(ctx)
            .setView(root)
            .setPositiveButton(R.string.portal_success_done, null)
        // The null listeners keep AlertDialog's default behaviour, where any button click
        // dismisses the dialog.
        if (hasReport) {
            builder.setNeutralButton(R.string.portal_success_details, null)
        }
        val dialog = builder.create()

        if (hasReport) {
            // Buttons exist only once the dialog is shown, so the neutral button is fetched here.
            // Replacing its click listener skips the automatic dismiss.
            dialog.setOnShowListener {
                // Override the neutral button so pressing it toggles instead of closing
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                    val show = detail.visibility != View.VISIBLE
                    detail.visibility = if (show) View.VISIBLE else View.GONE
                }
            }
        }
        // Fires on every dismissal: Done, back press or an outside tap.
        dialog.setOnDismissListener { onDone?.invoke() }
        // The check starts at 0.3 scale and zero alpha, so it stays invisible unless the animation
        // below runs. It starts right after show() so the bounce plays on screen.
        dialog.show()

        // Pop-in animation (overshoot = the "happy" bounce feel)
        check.animate()
            .scaleX(1f).scaleY(1f).alpha(1f)
            .setDuration(420)
            .setInterpolator(OvershootInterpolator(1.5f))
            .start()
    }

    /**
     * Truncates toward zero, e.g. 84dp at density 2.625 is 220.5, giving 220px.
     */
    private fun dp(a: Activity, v: Int): Int =
        (v * a.resources.displayMetrics.density).toInt()
}
