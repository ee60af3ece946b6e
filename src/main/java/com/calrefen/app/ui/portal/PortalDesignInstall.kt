package com.calrefen.app.ui.portal

import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PortalDesign
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.TemplateInstaller
import kotlinx.coroutines.CancellationException
import com.calrefen.app.ui.common.uiAlive

/**
 * Builds the hotspot template files from the current [design] and the router's
 * plan list, uploads them to the router, then shows the resulting report.
 */
internal suspend fun PortalDesignActivity.installPortalDesign(router: RouterConfig, design: PortalDesign) {
    try {
        // TemplateInstaller.install builds, uploads and remembers the install.
        val results = TemplateInstaller.install(this, MikrotikClient(router), design)
        showSuccess(results)
    } catch (e: Exception) {
        // Never silently lose the failure — clear the installed flag and surface the reason.
        if (e is CancellationException) throw e
        TemplateInstaller.markInstalled(this, router.id, false)
        if (uiAlive) toast(getString(R.string.setting_failed, e.message ?: "error"))
    } finally {
        if (uiAlive) {
            binding.btnSaveDesign.isEnabled = true
            binding.btnSaveDesign.text = getString(R.string.portal_save)
            refreshTemplateChip()
        }
    }
}
