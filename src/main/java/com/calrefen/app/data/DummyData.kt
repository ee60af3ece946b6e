/*
 * Holds fixed sample UI data: a stat record type and four quick actions, each pairing a label with
 * a drawable resource id.
 */
package com.calrefen.app.data

import com.calrefen.app.R

object DummyData {

    data class Stat(val label: String, val value: String, val icon: Int, val tint: Int, val softTint: Int)

    data class QuickAction(val label: String, val icon: Int)

    val quickActions = listOf(
        QuickAction("New Ticket", R.drawable.ic_add),
        QuickAction("New Plan", R.drawable.ic_list),
        QuickAction("Scan QR", R.drawable.ic_qr),
        QuickAction("Reports", R.drawable.ic_chart),
    )

}
