/*
 * Carries a result message plus the produced file, when there is one.
 */
package com.calrefen.app.data

import java.io.File

data class PrintResult(val message: String, val file: File? = null)
