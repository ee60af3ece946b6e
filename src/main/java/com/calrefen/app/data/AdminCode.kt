/*
 * Builds codes as a fixed prefix plus a random four-digit number, retrying up to 500 times to
 * avoid case-insensitive clashes, otherwise null.
 */
package com.calrefen.app.data

import java.security.SecureRandom

object AdminCode {
    const val PREFIX = "ticketpro"
    private val rnd = SecureRandom()

    fun generate(existing: Set<String>): String? {
        repeat(500) {
            val n = rnd.nextInt(10_000).toString().padStart(4, '0')
            val code = "$PREFIX$n"
            if (existing.none { it.equals(code, ignoreCase = true) }) return code
        }
        return null
    }
}
