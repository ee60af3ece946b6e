package com.calrefen.app.ui.portal

import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.TemplateInstaller
import kotlinx.coroutines.CancellationException

/**
 * Enables `/login-by/`, uploads the compiled `files` to `dirs`, and returns a
 * human report of the steps.
 */
internal suspend fun portalInstallReport(
    dirs: List<String>,
    router: RouterConfig,
    files: Map<String, ByteArray>
): List<String> {
    val report = mutableListOf<String>()
    report += "Target: " + dirs.joinToString(", ")
    // Ensure the portal's /login-by/ setting; a failure is reported but does not stop the upload.
    try {
        report += MikrotikClient(router).ensurePortalLoginBy()
    } catch (e: Exception) {
        // Cancellation is rethrown rather than written into the report.
        if (e is CancellationException) throw e
        report += "login-by: ${e.message ?: "failed"}"
    }
    // Upload errors are not caught here, so they propagate and the caller clears the installed
    // flag.
    report += TemplateInstaller.upload(router, dirs, files)
    return report
}
