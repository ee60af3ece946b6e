package com.calrefen.app.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.MikrotikException
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.RouterSync
import com.calrefen.app.databinding.ActivityChangePasswordBinding
import com.calrefen.app.ui.common.SuccessDialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Change the router's login password.
 *
 * The new password is written to the router itself via
 * [MikrotikClient.setAdminPassword]. The stored [RouterConfig] is
 * updated so later router calls authenticate with the NEW password.
 *
 * Flow:
 *   1. Show current router identity (name/host/user).
 *   2. Enter new password + confirm.
 *   3. Confirm dialog.
 *   4. Update local store → write to router → success dialog.
 */
class ChangePasswordActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChangePasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { attempt() }

        showRouter()
    }

    private fun showRouter() {
        val router = activeRouter()
        binding.txtRouter.text = if (router == null) {
            getString(R.string.cp_err_no_router)
        } else {
            "${getString(R.string.cp_router_label)} · ${router.name} · ${router.host}:${router.port} · ${router.user}"
        }
    }

    private fun attempt() {
        // The router is read again here rather than reusing the one that showRouter() displayed.
        val router = activeRouter() ?: run {
            toast(getString(R.string.cp_err_no_router)); return
        }
        val newP = binding.edNew.text?.toString().orEmpty()
        val confirm = binding.edConfirm.text?.toString().orEmpty()

        // Earlier errors are cleared so they do not linger after a retry.
        binding.layoutNew.error = null
        binding.layoutConfirm.error = null
        binding.txtError.visibility = View.GONE

        // At least 4 characters: "abc" is rejected and "abcd" passes.
        if (newP.length < 4) {
            binding.layoutNew.error = getString(R.string.cp_err_short); return
        }
        if (newP != confirm) {
            binding.layoutConfirm.error = getString(R.string.cp_err_mismatch); return
        }

        // Confirm — this writes to the router, so spell out what it affects.
        AlertDialog.Builder(this)
            .setTitle(R.string.cp_confirm_title)
            .setMessage(getString(R.string.cp_confirm_msg, router.name))
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.cp_save) { _, _ -> doChange(router, newP) }
            .show()
    }

    /**
     * Actually push the new password, behind a [CpProgressDialog].
     *
     * The NEW password is written to LOCAL storage first, then the router
     * is asked to change it. If the router call fails, the new credentials
     * are checked against the router, since the change may still have gone
     * through. Only when that check fails too is the old config restored
     * locally and the error shown.
     */
    private fun doChange(router: RouterConfig, newPassword: String) {
        // Disabled so a second tap cannot start a second change while this one runs.
        binding.btnSave.isEnabled = false
        binding.btnSave.text = getString(R.string.cp_working)

        val progress = CpProgressDialog(this)
        progress.show(getString(R.string.cp_prog_step_local), 4)

        lifecycleScope.launch {
            val newRouter = router.copy(password = newPassword, pwPending = true)
            try {
                // 1. Local FIRST.
                progress.set(10, getString(R.string.cp_prog_step_local))
                RouterStore.upsert(this@ChangePasswordActivity, newRouter)
                // The session is set as well as the store, since activeRouter() prefers the
                // session copy.
                RouterSession.activeRouter = newRouter

                // 2. Router — authenticates with the OLD password. The
                //    progress creeps here so it never looks frozen.
                progress.set(18, getString(R.string.cp_prog_step_router))
                progress.trickleTo(68)
                try {
                    // The client is built from the old config because the router still expects the
                    // old password until this call succeeds.
                    MikrotikClient(router).setAdminPassword(newPassword)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so leaving the screen is not treated as a refused
                    // change and does not start the check or the rollback.
                    throw e
                } catch (e: Exception) {
                    // 3. The call failed, but the change may still have
                    //    landed: check whether the new password logs in.
                    progress.set(74, getString(R.string.cp_prog_step_verify))
                    // Any exception during the check counts as not verified, so the old config is
                    // restored.
                    val verified = runCatching {
                        MikrotikClient(newRouter).verifyCredentials()
                    }.getOrDefault(false)

                    if (!verified) {
                        // Router was not changed: restore the old config.
                        RouterStore.upsert(this@ChangePasswordActivity, router)
                        RouterSession.activeRouter = router
                        // The outer catch shows this message in txtError.
                        throw MikrotikException(
                            e.message ?: "the router refused the change"
                        )
                    }
                } finally {
                    // The trickle stops on every path: success, verified after failure, or
                    // rollback.
                    progress.stopTrickle()
                }

                progress.set(100, getString(R.string.cp_prog_step_done))
                // Mirror the new password to the cloud in the background.
                RouterSync.syncPasswordInBackground(
                    this@ChangePasswordActivity, newRouter,
                )
                delay(280)            // hold on the finished state a moment
                progress.dismiss()
                // No dialog is shown on an activity that is already finishing.
                if (!isFinishing) SuccessDialog.show(
                    this@ChangePasswordActivity,
                    getString(R.string.cp_done_title),
                    getString(R.string.cp_done_msg),
                ) { finish() }
            } catch (e: CancellationException) {
                // The dialog is dismissed before cancellation propagates so it does not outlive
                // the coroutine.
                progress.dismiss()
                throw e
            } catch (e: Exception) {
                progress.dismiss()
                binding.txtError.visibility = View.VISIBLE
                binding.txtError.text =
                    getString(R.string.cp_failed, e.message ?: "error")
            } finally {
                // The button is re-enabled on every outcome, including cancellation.
                binding.btnSave.isEnabled = true
                binding.btnSave.text = getString(R.string.cp_save)
            }
        }
    }

    // ── Helpers ──────────────────────────────────────────────────

    private fun activeRouter(): RouterConfig? =
        RouterSession.activeRouter ?: RouterStore.active(this)

    private fun toast(msg: String) =
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
