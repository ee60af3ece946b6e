/*
 * Answers a waiting host prompt with the text typed into the input field when OK is pressed.
 */
package com.calrefen.app.ui.router

import android.content.DialogInterface
import android.widget.EditText
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** OK → input (trim) ဖြင့် resume၊ blank ဖြစ်ရင် defaultHost။ */
internal class ConfirmHostPositiveListener(
    private val input: EditText,
    private val cont: CancellableContinuation<String>,
    private val defaultHost: String,
) : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface?, w: Int) {
        val v = input.text?.toString()?.trim().orEmpty()
        if (cont.isActive) cont.resume(v.ifBlank { defaultHost })
    }
}
