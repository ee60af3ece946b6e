/*
 * Tests VoucherPdf's A4 layout and file output, and VoucherPrint's ESC/POS bytes. PdfPages
 * replaces PdfDocument's native calls. Each started page counts one and draws on a fresh Canvas,
 * and writing emits only pages=N before resetting the count, so a file's text shows how many
 * sheets were drawn. The ESC/POS tests build the expected bytes with bytes() and compare them
 * exactly, so any change in command order fails.
 */
package com.calrefen.app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.OutputStream

/** PdfDocument's native side, which Robolectric lacks: it counts the pages and writes their number. */
@Implements(PdfDocument::class)
class PdfPages {
    /**
     * Any non-zero handle will do, because the other native calls ignore it.
     */
    @Implementation protected fun nativeCreateDocument(): Long = 1
    @Implementation protected fun nativeFinishPage(doc: Long) {}
    @Implementation protected fun nativeClose(doc: Long) {}
    /**
     * The count is reset after writing, so each document starts again from zero.
     */
    @Implementation protected fun nativeWriteTo(doc: Long, out: OutputStream, chunk: ByteArray) {
        out.write("pages=$pages".toByteArray()); pages = 0
    }

    companion object {
        /**
         * Kept in the companion because nativeStartPage is static, so one counter serves every
         * document in the JVM.
         */
        private var pages = 0
        /** Each page draws on a plain canvas of its own. */
        @JvmStatic @Implementation
        protected fun nativeStartPage(doc: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int): Long {
            // The page gets the native handle of a throwaway Canvas, read from its private field,
            // so that drawing calls on the page have a target.
            pages++
            return ReflectionHelpers.getField(Canvas(), "mNativeCanvasWrapper")
        }
    }
}

/** Rules of printing tickets: the A4 PDF sheet (VoucherPdf) and the ESC/POS receipt (VoucherPrint). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfPages::class])
class PrintRulesTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    private fun tickets(n: Int) = (1..n).map { Ticket(code = "%06d".format(it), planName = "Day", price = 500) }

    /** Bytes as the printer gets them: numbers are command bytes, strings ASCII text. */
    private fun bytes(vararg parts: Any): ByteArray = ByteArrayOutputStream().apply {
        // An Int is written as a single byte and anything else as ASCII text, so command letters
        // are passed as their .code.
        parts.forEach { if (it is Int) write(it) else write(it.toString().toByteArray(Charsets.US_ASCII)) }
    }.toByteArray()

    @Test
    fun anA4SheetHoldsColsTimesRowsCouponsWithinItsLimits() {
        val canvas = Canvas(Bitmap.createBitmap(VoucherPdf.PAGE_W, VoucherPdf.PAGE_H, Bitmap.Config.ARGB_8888))
        val fifty = tickets(50)
        // drawSheet returns the index after the last ticket drawn. The default design fits 44, so
        // the first sheet stops at 44, and a second sheet started at 44 ends at 50.
        assertEquals(44, VoucherPdf.drawSheet(canvas, fifty, "Shop", VoucherDesign(), 0))
        assertEquals(50, VoucherPdf.drawSheet(canvas, fifty, "Shop", VoucherDesign(), 44))
        // Columns stop at 8 and rows at 40, as the design screen counts per sheet.
        val big = VoucherDesign(a4Cols = 10, a4Rows = 50)
        // Asking for 10 by 50 is cut to 8 by 40, so 320 coupons fit and perSheet agrees.
        assertEquals(320, VoucherPdf.drawSheet(canvas, tickets(400), "", big, 0))
        assertEquals(320, big.perSheet)
    }

    @Test
    fun thePdfTakesASheetPer44TicketsAndIsNamedAfterThePlanAndTime() {
        // 45 tickets at 44 per sheet take two pages. In the name, runs of other characters become
        // one hyphen before the date and time stamp. A title with no usable characters falls back
        // to vouchers.
        val file = VoucherPdf.write(ctx, tickets(45), "Day Pass #1", "Shop", VoucherDesign())
        assertEquals(PdfFiles.dir(ctx), file.parentFile)
        assertTrue(file.name, file.name.matches(Regex("Day-Pass-1-\\d{8}-\\d{6}\\.pdf")))
        assertEquals("pages=2", file.readText())
        assertTrue(file in PdfFiles.list(ctx))
        val other = VoucherPdf.write(ctx, tickets(44), "!!", "", VoucherDesign())
        assertTrue(other.name, other.name.matches(Regex("vouchers-\\d{8}-\\d{6}\\.pdf")))
        assertEquals("pages=1", other.readText())
    }

    @Test
    fun aTicketPrintsAsInitCentreBigBoldCodePlanLineFeedAndCut() {
        val t = Ticket(code = "K7P2QX", planName = "Day Pass", price = 500)
        // ESC @ resets the printer and ESC a 1 centres. GS ! 0x11 doubles width and height, and
        // ESC E 1 turns bold on around the code. Both are reset before the plan line, then come
        // the dashed separator and a line feed. ESC d 3 feeds three lines and GS V 1 cuts.
        val expected = bytes(0x1B, '@'.code, 0x1B, 'a'.code, 1,
            0x1D, '!'.code, 0x11, 0x1B, 'E'.code, 1, "K7P2QX\n", 0x1B, 'E'.code, 0, 0x1D, '!'.code, 0,
            "Day Pass - 500 Ks\n", "- - - - - - - - - - - - - - - -\n", 0x0A,
            0x1B, 'd'.code, 3, 0x1D, 'V'.code, 1)
        assertArrayEquals(expected, VoucherPrint.escpos(listOf(t), VoucherDesign(btShowNotice = false)))
    }

    @Test
    fun eachCouponGetsShopAndNoticesButOnlyTheLastIsCut() {
        // A scale s is sent as s - 1 in both nibbles of GS !, so code scale 3 gives 0x22 and plan
        // scale 1 gives 0. The shop line prints bold at normal size. An empty notice is skipped,
        // and btFeed 0 drops the extra line feed.
        val design = VoucherDesign(btShowShop = true, btPlanScale = 1, btCodeScale = 3, btBoldCode = false,
            btFeed = 0, btNotice1 = "Keep it", btNotice2 = "")
        val list = listOf(Ticket(code = "111111", planName = "Day", price = 500), Ticket(code = "222222", planName = "Day"))
        fun coupon(code: String, plan: String) = arrayOf<Any>(0x1B, 'a'.code, 1,
            0x1D, '!'.code, 0, 0x1B, 'E'.code, 1, "Cafe\n", 0x1B, 'E'.code, 0, 0x1D, '!'.code, 0,
            0x1D, '!'.code, 0x22, "$code\n", 0x1D, '!'.code, 0, "$plan\n", "Keep it\n", "- - - - - - - - - - - - - - - -\n")
        // ESC @ is sent once at the start, and the feed and cut only after the last coupon. A
        // ticket without a price prints just its plan name.
        val expected = bytes(0x1B, '@'.code, *coupon("111111", "Day - 500 Ks"), *coupon("222222", "Day"),
            0x1B, 'd'.code, 3, 0x1D, 'V'.code, 1)
        assertArrayEquals(expected, VoucherPrint.escpos(list, design, "Cafe"))
    }
}
