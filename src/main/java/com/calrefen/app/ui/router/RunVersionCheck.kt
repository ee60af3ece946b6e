package com.calrefen.app.ui.router

import com.calrefen.app.R
import com.calrefen.app.data.DiscoveredRouter
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.ui.common.uiAlive
import java.util.concurrent.CancellationException

/**
 * installed vs latest version ကို စစ်။
 * update လိုရင် Yes/No ပြ—No ဖြစ်လျှင် လက်ရှိ version နှင့် ဆက် (block ဟုမမှတ်)။
 * auto-update မလုပ်—explicit user confirm
 */
internal suspend fun RouterAddActivity.runVersionCheck(client: MikrotikClient, router: DiscoveredRouter) {
    // Cancellation is rethrown so the coroutine still stops; any other failure becomes null and
    // counts as unknown.
    val status = try { client.checkForUpdates() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
    // A blank or missing installed-version falls back to the discovered router's version.
    val installed = status?.optString("installed-version")?.ifBlank { null } ?: router.version
    val latest = status?.optString("latest-version").orEmpty()
    // busy is cleared before the uiAlive check, so it resets even when the screen is gone.
    busy = false; if (!uiAlive) return
    hideLoadingScreen()
    // Without latest, installed is compared to the 7.0 baseline; No on the prompt still proceeds.
    when {
        installed.isBlank() -> proceedAfterVersion()  // version မသိရ → block မလုပ်
        // latest သိ → latest နှင့်; မသိ → baseline 7.0
        if (latest.isNotBlank()) versionLess(installed, latest) else versionLess(installed, "7.0") -> {
            val msg = buildString {
                append("လက်ရှိ version: ").append(installed).append('\n')
                if (latest.isNotBlank()) append("အသစ်ဆုံး: ").append(latest).append('\n')
                else append("လိုအပ်ချက်: 7.0+\n")
                append("\nOS update မဖြစ်သေးပါ — “Update Install” နှိပ်ပါ။")
            }
            showNote(
                R.string.router_note_version_title,
                msg,
                getString(R.string.router_btn_update_install),
                getString(R.string.router_btn_skip_update),
                { doUpdate() },                  // Yes → update
                { proceedAfterVersion() },       // No → ဆက် (block မလုပ်)
            )
        }
        else -> proceedAfterVersion()
    }
}
