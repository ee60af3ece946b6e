package com.calrefen.app.ui.router

import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PortalDesign
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.TemplateInstaller
import kotlinx.coroutines.CancellationException

internal suspend fun RouterAddActivity.runInstallPortal(router: RouterConfig): List<String> {
    val client = MikrotikClient(router)
    // Siapkan folder portal di router; bila gagal, pakai folder "TicketProTemplate".
    val uploadable: List<String> = try {
        // If preparing the folder throws, upload falls back to the single "TicketProTemplate"
        // target.
        client.preparePortalDir()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        listOf(TemplateInstaller.DEFAULT_DIR)
    }

    // Render template memakai desain tersimpan & daftar paket dari router.
    val design = PortalDesign.load(this)
    // A failed plan load still builds the portal, with an empty plan list.
    val plans = try { PlanStore.load(client) } catch (e: CancellationException) { throw e } catch (e: Throwable) { emptyList() }
    val files = TemplateInstaller.buildFiles(
        this,
        design,
        TemplateInstaller.buildPlanList(plans)
    )
    // Upload file portal, lalu tandai router sudah terpasang.
    val results = TemplateInstaller.upload(router, uploadable, files)
    // Marked installed whatever the per-file upload results are; the caller receives them.
    TemplateInstaller.markInstalled(this, router.id, true)
    return results
}
