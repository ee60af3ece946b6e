/*
 * Resumes a waiting host prompt with the default host when its dialog is dismissed.
 */
package com.calrefen.app.ui.router

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** dismiss → cont active ဖြစ်နေရင် defaultHost ဖြင့် resume။ */
internal class ConfirmHostDismissListener(
    private val cont: CancellableContinuation<String>,
    private val defaultHost: String,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        // The guard skips the resume if a button click or cancellation has already completed cont.
        if (cont.isActive) cont.resume(defaultHost)
    }
}
