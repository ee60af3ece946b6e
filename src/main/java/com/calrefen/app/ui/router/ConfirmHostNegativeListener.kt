/*
 * Answers a waiting host prompt with the default host when the negative button is pressed.
 */
package com.calrefen.app.ui.router

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Cancel (negative) → defaultHost။ cont active မဟုတ်ရင် ဘာမှ မလုပ်။ */
internal class ConfirmHostNegativeListener(
    private val cont: CancellableContinuation<String>,
    private val defaultHost: String,
) : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface?, w: Int) {
        // Once cont has finished or been cancelled, it is not resumed again.
        if (cont.isActive) cont.resume(defaultHost)
    }
}
