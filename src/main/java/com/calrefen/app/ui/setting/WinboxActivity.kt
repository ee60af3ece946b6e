/*
 * Shows the Winbox connection details of the active router and lets each value be copied to the
 * clipboard. Every onResume reloads the router and fills the text views with either a value or a
 * placeholder. The copy buttons then read back whatever text those views show, so what gets copied
 * depends on what load() last wrote. Local and alternate addresses use the fixed Winbox port,
 * while the remote address uses the router's own remote port.
 */
package com.calrefen.app.ui.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrefen.app.R
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.databinding.ActivityWinboxBinding

/**
 * Panduan koneksi Winbox \u2014 host:port, user/pass router aktif.
 * Hanya menampilkan informasi langsung dari config lokal.
 */
class WinboxActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWinboxBinding
    private var router: RouterConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWinboxBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        binding.btnCopyRemote.setOnClickListener {
            copy(binding.txtRemoteAddr.text?.toString() ?: "")
        }
        binding.btnCopyAddr.setOnClickListener {
            copy(binding.txtAddr.text?.toString() ?: "")
        }
        binding.btnCopyUser.setOnClickListener {
            copy(binding.txtUser.text?.toString() ?: "")
        }
        binding.btnCopyPass.setOnClickListener {
            copy(binding.txtPass.text?.toString() ?: "")
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate makes a router change made elsewhere show up when
        // the user returns to this screen.
        load()
    }

    private fun load() {
        // The in-memory session router wins; the stored active router is only the fallback.
        router = RouterSession.activeRouter ?: RouterStore.active(this)
        val r = router
        // With no router, every field gets a placeholder, and copy() ignores those placeholders.
        if (r == null) {
            binding.txtRouterLine.text = getString(R.string.winbox_no_router)
            binding.txtRemoteAddr.text = "\u2014"
            binding.txtAddr.text = "\u2014"
            binding.txtUser.text = "\u2014"
            binding.txtPass.text = "\u2014"
            binding.txtAlt.text = getString(R.string.winbox_alt_none)
            return
        }

        binding.txtRouterLine.text = "${r.name} \u00b7 ${r.host}:${r.port} \u00b7 ${r.user}"
        // The remote address appears only when all three checks pass; for example, remoteReady
        // true with port 0 gives the "none" text.
        val remote = if (r.remoteReady && r.remoteWinboxPort > 0 && r.remoteHost.isNotBlank()) {
            "${r.remoteHost}:${r.remoteWinboxPort}"
        } else ""
        binding.txtRemoteAddr.text = remote.ifBlank { getString(R.string.winbox_remote_none) }
        // Alamat Winbox utama: host lokal router + port Winbox.
        val local = r.host.trim().ifBlank { "" }
        binding.txtAddr.text = if (local.isNotBlank()) "$local:$WINBOX_PORT" else "\u2014"
        binding.txtUser.text = r.user
        binding.txtPass.text = r.password.ifBlank { getString(R.string.winbox_no_password) }

        val alts = listOf(r.ddns).plus(r.alts)
            .map { it.trim() }
            .filter { it.isNotBlank() && it != "0.0.0.0" }
            .filter { it != local }
            .distinct()
        binding.txtAlt.text = if (alts.isEmpty()) getString(R.string.winbox_alt_none)
        else alts.joinToString("\n") { "$it:$WINBOX_PORT" }
    }

    private fun copy(value: String) {
        val clean = value.trim()
        // The em dash and the "none" texts are the placeholders that load() shows when there is no
        // value, so they never reach the clipboard; blank text is skipped too.
        if (clean.isEmpty() || clean == "\u2014" || clean == getString(R.string.winbox_no_password)
            || clean == getString(R.string.winbox_remote_none)) return
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Winbox", clean))
        toast(getString(R.string.winbox_copied))
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    private companion object {
        // Used for the local and alternate addresses only.
        const val WINBOX_PORT = 8291
    }
}
