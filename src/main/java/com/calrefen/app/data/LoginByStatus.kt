/*
 * Holds a named setting's current value and whether it is ok.
 */
package com.calrefen.app.data

data class LoginByStatus(val name: String, val current: String, val ok: Boolean)
