/*
 * Shows a countdown on the loading status text, one step per second, then hides the loading
 * overlay and calls afterPowerCycle.
 */
package com.calrefen.app.ui.router

import android.view.View

import com.calrefen.app.R
import com.calrefen.app.ui.common.uiAlive

import kotlinx.coroutines.delay

internal suspend fun RouterAddActivity.runRestartCountdown(seconds: Int) {
    var s = seconds
    while (s > 0) {
        // Checked before each tick, so the loop stops without touching views once the UI is gone.
        // With seconds = 3 the text shows 3, 2, 1.
        if (!uiAlive) return
        b.txtLoadingStatus.text = getString(R.string.router_update_restarting, s)
        delay(1_000L)
        s--
    }
    if (!uiAlive) return
    b.overlayLoading.visibility = View.GONE
    afterPowerCycle()
}
