package com.calrefen.app.ui.common

import android.text.InputFilter
import android.text.Spanned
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

/** Keeps only the ASCII digits of typed or pasted text; null accepts the text as it is. */
class DigitsOnlyFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it in '0'..'9' }
        return if (kept.length == end - start) null else kept
    }
}
