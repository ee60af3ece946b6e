/*
 * Builds the settings tab, where each row opens its own activity and every resume rewrites the row
 * subtitles from current values: active router, saved printer, PDF count, license lock and cloud
 * account email. The binding exists only between onCreateView and onDestroyView, so refresh and
 * its coroutine read _binding and stop when it is null. When a router is known, a background
 * diagnostic later replaces the troubleshoot subtitle with an issue count.
 */
package com.calrefen.app.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.PdfFiles
import com.calrefen.app.data.PrinterStore
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.Troubleshoot
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.databinding.FragmentSettingBinding
import com.calrefen.app.ui.auth.AccountActivity
import com.calrefen.app.ui.common.LicenseGate
import com.calrefen.app.ui.files.FilesActivity
import com.calrefen.app.ui.portal.PortalDesignActivity
import com.calrefen.app.ui.printer.PrinterActivity
import com.calrefen.app.ui.router.RouterListActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Tab Setting: tiap item membuka layar/aksi terkait;
 * sub-teks menunjukkan nilai saat ini.
 */
class SettingFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no reference to a
     * destroyed view tree.
     */
    private var _binding: FragmentSettingBinding? = null
    /**
     * Throws outside the view's lifetime, so code that may run late reads _binding directly
     * instead.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rowAccount.setOnClickListener { open(AccountActivity::class.java) }
        binding.rowIncome.setOnClickListener { open(IncomeActivity::class.java) }
        binding.rowRouter.setOnClickListener { open(RouterListActivity::class.java) }
        binding.rowWifi.setOnClickListener { open(WifiActivity::class.java) }
        // While the license is locked, tapping Winbox shows the lock notice rather than opening
        // the screen.
        binding.rowWinbox.setOnClickListener {
            if (LicenseGate.isLocked(requireContext())) LicenseGate.showLocked(requireContext())
            else open(WinboxActivity::class.java)
        }
        binding.rowDns.setOnClickListener { open(HotspotDnsActivity::class.java) }
        binding.rowPortal.setOnClickListener { open(PortalDesignActivity::class.java) }
        binding.rowTroubleshoot.setOnClickListener { open(TroubleshootActivity::class.java) }
        binding.rowIpBinding.setOnClickListener { open(IpBindingActivity::class.java) }
        binding.rowCheck.setOnClickListener { open(CheckTicketActivity::class.java) }
        binding.rowPrinter.setOnClickListener { open(PrinterActivity::class.java) }
        binding.rowFiles.setOnClickListener { open(FilesActivity::class.java) }
        binding.rowPassword.setOnClickListener { open(ChangePasswordActivity::class.java) }
        binding.rowVoucher.setOnClickListener { open(VoucherDesignActivity::class.java) }
        binding.rowLoadBalance.setOnClickListener { open(LoadBalancingActivity::class.java) }
        binding.rowContent.setOnClickListener { open(ContentControlActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // Subtitles are rebuilt on every resume, so values changed while another activity was on
        // top appear on return.
        refresh()
    }

    private fun refresh() {
        val b = _binding ?: return
        // The in-memory session router wins, the stored active router is the fallback, and null
        // shows the no-router text.
        val router = RouterSession.activeRouter ?: RouterStore.active(requireContext())
        b.txtRouterSub.text = router?.let { "${it.host}:${it.port} · ${it.user}" }
            ?: getString(R.string.setting_router_none)
        val printer = PrinterStore.get(requireContext())
        b.txtPrinterSub.text = printer?.name ?: getString(R.string.setting_item_printer_desc)
        val files = PdfFiles.list(requireContext())
        // An empty list shows the generic description; otherwise the count is formatted, e.g.
        // three PDFs give files_count with 3.
        b.txtFilesSub.text = if (files.isEmpty()) getString(R.string.setting_item_files_desc)
        else getString(R.string.files_count, files.size)
        b.txtDnsSub.text = getString(R.string.setting_item_dns_desc)
        b.txtPortalSub.text = getString(R.string.setting_item_portal_desc)
        b.txtWifiSub.text = getString(R.string.setting_item_wifi_desc)
        val locked = LicenseGate.isLocked(requireContext())
        // The locked row is dimmed to 0.55 alpha and the unlocked one reset to 1, since the same
        // view is rewritten on each resume.
        b.rowWinbox.alpha = if (locked) 0.55f else 1f
        b.txtWinboxSub.text = if (locked) getString(R.string.setting_item_winbox_locked)
        else getString(R.string.setting_item_winbox_desc)
        b.txtIpSub.text = getString(R.string.setting_item_ipbinding_desc)
        b.txtCheckSub.text = getString(R.string.setting_item_check_desc)
        b.txtPasswordSub.text = getString(R.string.setting_item_password_desc)
        b.txtVoucherSub.text = getString(R.string.setting_item_voucher_desc)
        b.txtLoadBalanceSub.text = getString(R.string.setting_item_lb_desc)
        b.txtContentSub.text = getString(R.string.setting_item_content_desc)
        // cloud account + income + troubleshoot summaries
        val acc = CloudSession.get(requireContext())
        b.txtAccountSub.text = acc.email ?: getString(R.string.account_license_none)
        b.txtIncomeSub.text = getString(R.string.setting_item_income_desc)
        // This plain description stays if no router is known or the check fails.
        b.txtTroubleshootSub.text = getString(R.string.setting_item_troubleshoot_desc)
        // jalankan diagnostik ringkas (tampilkan jumlah isu ✗)
        router?.let { rt ->
            viewLifecycleOwner.lifecycleScope.launch {
                val issues = try {
                    Troubleshoot.check(requireContext(), rt).count { !it.ok }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    -1
                }
                // After the suspending check the fragment may be detached or its view gone, so
                // both are checked before writing.
                if (!isAdded) return@launch
                val bb = _binding ?: return@launch
                // -1 keeps the generic text, 0 shows all-ok, and e.g. two failing checks show the
                // issues string with 2.
                bb.txtTroubleshootSub.text = when {
                    issues < 0 -> getString(R.string.setting_item_troubleshoot_desc)
                    issues == 0 -> getString(R.string.troubleshoot_all_ok)
                    else -> getString(R.string.troubleshoot_issues, issues)
                }
            }
        }
    }

    private fun open(cls: Class<*>) {
        startActivity(Intent(requireContext(), cls))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference makes a pending coroutine or late refresh see null and return.
        _binding = null
    }
}
