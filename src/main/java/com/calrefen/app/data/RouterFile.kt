/*
 * Immutable value pairing a file's id and name with its text contents.
 */
package com.calrefen.app.data

data class RouterFile(val id: String, val name: String, val contents: String)
