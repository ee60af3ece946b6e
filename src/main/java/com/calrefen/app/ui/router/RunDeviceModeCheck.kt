/*
 * Checks hotspot device mode, then either enables it or hides the loading screen and shows the
 * method step.
 */
package com.calrefen.app.ui.router

import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.ui.common.uiAlive
import java.util.concurrent.CancellationException

/**
 * device mode စစ်မရရင် fail-open (ဆက်)။
 */
internal suspend fun RouterAddActivity.runDeviceModeCheck(client: MikrotikClient) {
    val hotspot = try { client.deviceModeHotspot() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
    busy = false; if (!uiAlive) return
    // Errors give null and continue like true; only an explicit false enables device mode.
    if (hotspot == false) enableDeviceMode() else { hideLoadingScreen(); showMethod() }
}
