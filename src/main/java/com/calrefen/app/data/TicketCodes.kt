package com.calrefen.app.data

import java.security.SecureRandom

/**
 * Geração de códigos:
 *  - sem caracteres visualmente ambíguos (0/O, 1/I) para ALPHANUMERIC;
 *  - NUMERIC = só dígitos;
 *  - cifra determinística e reversível aplicada sobre o código sorteado.
 */
object TicketCodes {
    /**
     * 32 symbols, so 24 letters plus 8 digits; together with DIGITS (10) and LETTERS (24) this
     * sets the modulus in encode.
     */
    private const val ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789" // sem 0,O,1,I
    private const val DIGITS = "0123456789"
    private const val LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ"

    val LENGTHS = (6..10).toList()

    private val rnd = SecureRandom()

    private fun alphabet(type: TicketCodeType): String = when (type) {
        TicketCodeType.NUMERIC -> DIGITS
        TicketCodeType.ALPHABETIC -> LETTERS
        TicketCodeType.ALPHANUMERIC -> ALNUM
    }

    /**
     * Cifra determinística e reversível, só dentro do alfabeto: cada caractere
     * é deslocado por `posição * 7 + 3`; caracteres fora do alfabeto passam
     * sem alteração. É uma ofuscação, não segurança.
     */
    fun encode(code: String, type: TicketCodeType): String {
        val alpha = alphabet(type)
        val n = alpha.length
        val out = StringBuilder(code.length)
        var idx = 0
        var i = 0
        while (i < code.length) {
            val c = code[i]
            // The shift index advances for every character, including ones left unchanged, so
            // later positions keep their shift. ALNUM example: "AA" becomes "DL", from
            // (0+0*7+3)%32=3 and (0+1*7+3)%32=10.
            val j = idx++
            val pos = alpha.indexOf(c)
            if (pos < 0) out.append(c)
            else out.append(alpha[(pos + j * 7 + 3) % n])
            i++
        }
        return out.toString()
    }

    fun generate(type: TicketCodeType, length: Int): String {
        val alpha = alphabet(type)
        // Clamped to 4..16, so out-of-range lengths still yield a code.
        val len = length.coerceIn(4, 16)
        val code = StringBuilder().apply {
            repeat(len) { append(alpha[rnd.nextInt(alpha.length)]) }
        }.toString()
        // For a fixed length the shift is a bijection, so distinct raw codes stay distinct after
        // encoding.
        return encode(code, type)
    }

    /**
     * Gera [qty] códigos únicos, fugindo dos já existentes. O número de
     * tentativas é limitado; se o espaço de códigos for pequeno demais para
     * a quantidade pedida, podem vir menos códigos.
     */
    fun generateMany(existing: Set<String>, type: TicketCodeType, length: Int, qty: Int): List<String> {
        // Drops repeats within the batch and keeps generation order.
        val out = LinkedHashSet<String>()
        var guard = 0
        // Repeats and collisions also use up tries. For example, qty=100 allows 6000 attempts.
        val maxTries = qty * 40 + 2000
        while (out.size < qty && guard < maxTries) {
            val c = generate(type, length)
            if (c !in existing) out.add(c)
            guard++
        }
        return out.toList()
    }
}
