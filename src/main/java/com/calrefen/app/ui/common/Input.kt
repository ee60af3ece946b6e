package com.calrefen.app.ui.common

import android.text.InputFilter
import android.widget.EditText

/**
 * Lock an EditText to numeric input only. The input filter rejects non-digits
 * as they're typed; a positive [maxLength] also caps the length.
 */
fun EditText.makeDigitsOnly(maxLength: Int = 0) {
    val filters = mutableListOf<InputFilter>(DigitsOnlyFilter())
    if (maxLength > 0) filters.add(InputFilter.LengthFilter(maxLength))
    // Assignment replaces any existing filters, including a maxLength set in the layout; zero or
    // negative maxLength means no cap.
    this.filters = filters.toTypedArray()
}
