/*
 * Requests advanced device mode, then clears busy and, only while the UI is alive, replaces the
 * loading screen with the power screen.
 */
package com.calrefen.app.ui.router

import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.ui.common.uiAlive

import java.util.concurrent.CancellationException

internal suspend fun RouterAddActivity.runEnableDeviceMode(client: MikrotikClient) {
    try {
        client.requestDeviceModeAdvanced()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops. Any other error is swallowed, and
        // the flow continues as if the request had succeeded.
        throw e
    } catch (_: Exception) {
        // Best-effort: walau gagal, tetap lanjut.
    }
    busy = false
    if (!uiAlive) return
    hideLoadingScreen()
    showPower()
}
