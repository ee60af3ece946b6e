package com.calrefen.app.ui.portal

import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PortalDesign
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.TemplateInstaller
import com.calrefen.app.ui.common.uiAlive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the hotspot template files from the current [design] and the router's
 * plan list, uploads them to the router, then shows the resulting report.
 */
internal suspend fun PortalDesignActivity.installPortalDesign(router: RouterConfig, design: PortalDesign) {
    try {
        // Loading plans is best effort: any failure other than cancellation yields an empty
        // string, and the templates are still built and installed.
        val plansJson = try {
            TemplateInstaller.buildPlanList(PlanStore.load(MikrotikClient(router)))
        } catch (e: Exception) {
            // Rethrow cancellation so the coroutine stops instead of continuing with empty plans.
            if (e is kotlinx.coroutines.CancellationException) throw e
            ""
        }
        val files = TemplateInstaller.buildFiles(this, design, plansJson)
        // Directory preparation and upload talk to the router, so they run on the IO dispatcher; a
        // throw from either skips marking success.
        val dirs = withContext(Dispatchers.IO) { portalInstallDirs(router) }
        val results = withContext(Dispatchers.IO) { portalInstallReport(dirs, router, files) }
        // Success — remember the install and show the report.
        TemplateInstaller.markInstalled(this, router.id, true)
        showSuccess(results)
    } catch (e: Exception) {
        // Never silently lose the failure — clear the installed flag and surface the reason.
        if (e is kotlinx.coroutines.CancellationException) throw e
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
