package com.calrefen.app.data

import java.io.ByteArrayOutputStream

/**
 * Renders vouchers as ESC/POS byte streams for a Bluetooth thermal printer. Text-only
 * receipt-style layout — no graphics or logo: optional shop name, big username, the plan +
 * price line and a configurable set of notice lines.
 *
 * For the A4 PDF sheet, see [VoucherPdf].
 */
object VoucherPrint {
    private const val ESC = 0x1B
    private const val GS = 0x1D

    // Separator drawn between coupons.
    private const val CUT_MARK = "- - - - - - - - - - - - - - - -"

    /** The plan-name + price line shown under the username. */
    fun planPrice(t: Ticket): String =
        if (t.price > 0) {
            if (t.planName.isNotBlank()) "${t.planName} - ${t.priceText}" else t.priceText
        } else t.planName

    /** One receipt line: append ASCII text + LF. */
    private fun line(o: ByteArrayOutputStream, s: String) {
        o.write(s.toByteArray(Charsets.US_ASCII)); o.write(0x0A)
    }

    /** GS ! size byte with the same width and height multiplier: (n-1)<<4 | (n-1). */
    private fun scaleByte(scale: Int): Int {
        val n = scale.coerceIn(1, 8) // scale 1 = normal size; scale 8 = 8x
        return (n - 1) * 0x11
    }

    /**
     * Build the ESC/POS byte stream for one-or-more vouchers.
     * - [shopName] is printed at the top of each coupon when `design.btShowShop` is true and
     *   the name is non-blank — at the `design.btPlanScale` size.
     * - The code follows at `design.btCodeScale` size, bold when `design.btBoldCode` is set.
     * - The plan + price line is printed under the code.
     * - Optional notice lines (`design.btNoticeLines`) follow, then the cut mark and a feed of
     *   `design.btFeed` rows; the last coupon gets two closing commands.
     */
    fun escpos(
        tickets: List<Ticket>,
        design: VoucherDesign = VoucherDesign(),
        shopName: String = ""
    ): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(ESC.toByte(), '@'.code.toByte()))

        val hasShop = design.btShowShop && shopName.isNotBlank()
        tickets.forEachIndexed { i, t ->
            out.write(byteArrayOf(ESC.toByte(), 'a'.code.toByte(), 1))

            if (hasShop) {
                // Optional shop name at the plan-size font.
                out.write(byteArrayOf(GS.toByte(), '!'.code.toByte(), scaleByte(design.btPlanScale).toByte()))
                out.write(byteArrayOf(ESC.toByte(), 'E'.code.toByte(), 1))
                line(out, shopName)
                out.write(byteArrayOf(ESC.toByte(), 'E'.code.toByte(), 0))
                out.write(byteArrayOf(GS.toByte(), '!'.code.toByte(), 0))
            }

            // CODE — BIG, optionally bold.
            out.write(byteArrayOf(GS.toByte(), '!'.code.toByte(), scaleByte(design.btCodeScale).toByte()))
            if (design.btBoldCode) out.write(byteArrayOf(ESC.toByte(), 'E'.code.toByte(), 1))
            line(out, t.code)
            if (design.btBoldCode) out.write(byteArrayOf(ESC.toByte(), 'E'.code.toByte(), 0))
            out.write(byteArrayOf(GS.toByte(), '!'.code.toByte(), 0))

            // Plan + price line.
            line(out, planPrice(t))

            design.btNoticeLines.forEach { line(out, it) }
            line(out, CUT_MARK)

            val feed = design.btFeed.coerceIn(0, 10)
            // feed rows before next label / cut
            repeat(feed) { out.write(byteArrayOf(0x0A)) }

            if (i == tickets.lastIndex) {
                out.write(byteArrayOf(ESC.toByte(), 'd'.code.toByte(), 3))
                out.write(byteArrayOf(GS.toByte(), 'V'.code.toByte(), 1))
            }
        }
        return out.toByteArray()
    }

    /** A single test coupon for the printer test. */
    fun testPage(
        shopName: String = "",
        design: VoucherDesign = VoucherDesign()
    ): ByteArray {
        val t = Ticket(code = "12345678", planName = "Test Print")
        return escpos(listOf(t), design, shopName)
    }
}
