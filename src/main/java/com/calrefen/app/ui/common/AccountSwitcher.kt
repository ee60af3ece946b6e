package com.calrefen.app.ui.common

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calrefen.app.R
import com.calrefen.app.data.AccountStore
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.databinding.DialogSwitchAccountBinding
import com.calrefen.app.databinding.ItemSwitchAccountBinding
import com.calrefen.app.ui.auth.LoginActivity
import com.calrefen.app.ui.router.RouterListActivity
import kotlinx.coroutines.launch

/**
 * The account switcher behind every "Switch account" button.
 *
 * Lists the accounts stored on this device (see [AccountStore]). Tapping an
 * account other than the current one switches to it, signs in with its
 * remembered password (if any) and opens its router list. Accounts with a
 * remembered password also carry a "Remove" button to forget them.
 *
 * "+ Add account" ends this cloud session on this device and opens the login
 * screen so another account can be signed in.
 */
object AccountSwitcher {

    /**
     * Reads the current key after the snapshot; it stays fixed while the sheet is open, so the
     * "current" row does not change even after a Remove.
     */
    fun show(activity: AppCompatActivity) {
        // Make sure the account we're leaving is stored before we touch anything.
        runCatching { AccountStore.snapshotCurrent(activity) }

        val dialog = BottomSheetDialog(activity)
        val ui = DialogSwitchAccountBinding.inflate(activity.layoutInflater)
        dialog.setContentView(ui.root)

        val currentKey = AccountStore.currentKey(activity)

        fun render() {
            // Clears the old rows first so that calling render() again after a Remove does not
            // duplicate them.
            ui.listAccounts.removeAllViews()
            val accounts = AccountStore.list(activity)
            for (acc in accounts) {
                val row = ItemSwitchAccountBinding.inflate(activity.layoutInflater, ui.listAccounts, false)
                row.txtEmail.text = acc.email.ifBlank { "—" }
                // Avatar letter is the first character of the trimmed email, upper-cased, e.g. "
                // bob@x" gives "B"; a blank email shows "?".
                row.txtInitial.text = acc.email.trim().take(1).uppercase().ifBlank { "?" }
                val isCurrent = acc.key == currentKey
                row.txtSub.text = when {
                    isCurrent -> activity.getString(R.string.switch_account_current)
                    acc.remember -> activity.getString(R.string.switch_account_ready)
                    else -> activity.getString(R.string.switch_account_tap)
                }
                // "Remove" appears only for accounts with a remembered password,
                // letting the user clear that stored credential.
                row.btnForget.visibility = if (acc.remember) View.VISIBLE else View.GONE
                row.btnForget.setOnClickListener {
                    // Re-renders from the store so the row's subtitle and Remove button reflect
                    // the forgotten credential.
                    AccountStore.forget(activity, acc.key)
                    render()
                }
                row.root.setOnClickListener {
                    if (isCurrent) {
                        dialog.dismiss()
                    } else {
                        // One tap: log straight in with the remembered password,
                        // then go to this account's router list.
                        performSwitch(activity, dialog, ui.prg, acc.key)
                    }
                }
                ui.listAccounts.addView(row.root)
            }
        }

        ui.rowAdd.setOnClickListener {
            dialog.dismiss()
            signOutToLogin(activity)
        }
        ui.btnCancel.setOnClickListener { dialog.dismiss() }

        render()
        dialog.show()
    }

    /**
     * End the current cloud session on this device, clear the router list and
     * open the login screen — without deleting any stored account.
     */
    private fun signOutToLogin(activity: AppCompatActivity) {
        runCatching { AccountStore.snapshotCurrent(activity) }
        activity.lifecycleScope.launch {
            // Local state is cleared below even if the remote sign-out throws.
            runCatching { CloudClient(activity).signOut() }
            CloudSession.get(activity).clear()
            // An empty router list keeps the next account from seeing this account's routers.
            RouterStore.save(activity, emptyList())
            RouterSession.activeRouter = null
            RouterSession.connected = false
            val intent = Intent(activity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            // Finishes every activity in this task, leaving only the login screen.
            activity.finishAffinity()
        }
    }

    /** Log the account in with its remembered password, then open its router list. */
    private fun performSwitch(
        activity: AppCompatActivity,
        sheet: BottomSheetDialog,
        prg: ProgressBar,
        key: String
    ) {
        prg.visibility = View.VISIBLE
        // A thrown exception counts as a failed switch: the spinner is hidden and the sheet stays
        // open for another choice.
        val ok = runCatching { AccountStore.switchTo(activity, key) }.getOrDefault(false)
        if (!ok) {
            prg.visibility = View.GONE
            return
        }
        // The cached router state belongs to the previous account.
        RouterSession.activeRouter = null
        RouterSession.connected = false

        // Read after switchTo so the values belong to the account just switched to.
        val email = AccountStore.email(activity, key)
        val password = AccountStore.password(activity, key)
        activity.lifecycleScope.launch {
            // Best-effort sign-in; failures still lead to the router list.
            if (password.isNotBlank() && email.isNotBlank()) {
                // Sign-in is attempted only when both email and password are non-blank; its
                // exceptions are swallowed.
                runCatching { CloudClient(activity).signIn(email, password) }
            }
            // Re-store this account so its state is captured after sign-in.
            runCatching { AccountStore.snapshotCurrent(activity) }
            // Dismissed before leaving so the sheet is not left attached to the finishing
            // activity.
            sheet.dismiss()
            val intent = Intent(activity, RouterListActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
