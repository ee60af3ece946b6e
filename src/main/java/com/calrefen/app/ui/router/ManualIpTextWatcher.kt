/*
 * Re-checks the manual IP field after every edit. One validity result drives both the OK button's
 * enabled state and the TextInputLayout error message.
 */
package com.calrefen.app.ui.router

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

import com.google.android.material.textfield.TextInputLayout
import com.calrefen.app.R

/** Watcher yang mengaktifkan tombol OK hanya bila isi field berupa IPv4 valid. */
class ManualIpTextWatcher(
    private val activity: RouterAddActivity,
    private val ok: Button,
    private val layout: TextInputLayout
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes an empty string, and surrounding whitespace is trimmed before
        // validation.
        val value = s?.toString()?.trim().orEmpty()
        val valid = activity.isValidIpv4(value)
        ok.isEnabled = valid
        // Empty input disables OK but shows no error, so a cleared field is not flagged. Non-empty
        // input that fails validation gets the invalid-IP message.
        layout.error =
            if (value.isNotEmpty() && !valid) activity.getString(R.string.router_manual_ip_invalid)
            else null
    }
}
