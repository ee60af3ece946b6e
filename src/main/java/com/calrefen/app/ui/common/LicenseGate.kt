package com.calrefen.app.ui.common

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.calrefen.app.R
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.ui.auth.LicenseActivity

/**
 * Soft license gate for features that require an active cloud license.
 *
 * When locked, the reason and the renew path are shown so the user knows why
 * the feature is unavailable and how to recover.
 *
 * Admin users bypass the gate (`CloudSession.isAdmin`).
 */
object LicenseGate {

    /** True when the feature should be blocked until a valid licence is held. */
    fun isLocked(ctx: Context): Boolean {
        val s = CloudSession.get(ctx)
        // Admins are checked first, so they pass whatever licenseValid says.
        if (s.isAdmin) return false
        return !s.licenseValid
    }

    /**
     * Returns true (and runs [onUnlocked]) if the gate is open. Shows the lock
     * dialog and returns false otherwise.
     */
    fun ensure(ctx: Context, onUnlocked: () -> Unit): Boolean {
        // onUnlocked runs synchronously before true is returned; when locked it never runs.
        if (!isLocked(ctx)) {
            onUnlocked()
            return true
        }
        showLocked(ctx)
        return false
    }

    /** Show the explanatory lock dialog. */
    fun showLocked(ctx: Context) {
        val session = CloudSession.get(ctx)
        // A non-blank stored key means a licence existed, so the expired wording is used;
        // otherwise the no-licence wording.
        val hadKey = !session.licenseKey.isNullOrBlank()
        val titleRes = if (hadKey) R.string.liclock_expired_title else R.string.liclock_none_title
        val msgRes = if (hadKey) R.string.liclock_expired_msg else R.string.liclock_none_msg
        // ctx must be able to host a dialog, such as an activity context.
        AlertDialog.Builder(ctx)
            .setTitle(titleRes)
            .setMessage(msgRes)
            .setNegativeButton(R.string.liclock_later, null)
            .setPositiveButton(R.string.liclock_renew) { _, _ ->
                ctx.startActivity(LicenseActivity.intent(ctx, true))
            }
            .show()
    }
}
