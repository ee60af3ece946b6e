package com.calrefen.app.data

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

/**
 * Generates an A4 PDF sheet of vouchers: a grid of cut-out coupons, each with an optional
 * shop name, the big bold code, an optional plan (+ price) line and optional note lines.
 *
 * Layout is configured by [VoucherDesign] (row/column count + which fields to show).
 */
object VoucherPdf {

    const val PAGE_W = 595   // A4 portrait @72dpi
    const val PAGE_H = 842   // A4 portrait @72dpi
    private const val MARGIN = 8f

    /** A4 portrait aspect ratio, for previewing the sheet at the right shape. */
    val PAGE_RATIO: Float = PAGE_H.toFloat() / PAGE_W

    const val COLS = 4
    const val ROWS = 11

    private val INK = Color.parseColor("#111827")     // code text
    private val NAVY = Color.parseColor("#1F3A5F")    // shop name + plan line
    private val PRICE = Color.parseColor("#C62828")   // price
    private val NOTE = Color.parseColor("#5B6B78")    // notes
    private val GRID = Color.parseColor("#B8C4CE")    // cell border
    private val ACCENT = Color.parseColor("#027FB5")  // accent line under shop name

    fun write(
        ctx: Context,
        tickets: List<Ticket>,
        planLabel: String,
        shopName: String = "",
        design: VoucherDesign = VoucherDesign.load(ctx)
    ): File {
        val dir = PdfFiles.dir(ctx)
        val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        val safe = planLabel.replace(Regex("[^A-Za-z0-9_]+"), "-").trim('-').ifBlank { "vouchers" }
        val file = File(dir, "$safe-$stamp.pdf")

        val doc = PdfDocument()
        var index = 0
        var pageNo = 1
        do {
            val page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNo).create())
            index = drawSheet(page.canvas, tickets, shopName, design, index)
            doc.finishPage(page)
            pageNo++
        } while (index < tickets.size)

        FileOutputStream(file).use { doc.writeTo(it) }
        doc.close()
        return file
    }

    /**
     * Draw one A4 sheet (cols × rows coupons) into [canvas] starting at [startIndex].
     * Returns the index of the next ticket still to draw.
     */
    fun drawSheet(
        canvas: Canvas,
        tickets: List<Ticket>,
        shopName: String,
        design: VoucherDesign,
        startIndex: Int
    ): Int {
        val cols = design.a4Cols.coerceIn(1, 8)
        val rows = design.a4Rows.coerceIn(1, 40)

        val contentW = PAGE_W - MARGIN * 2
        val contentH = PAGE_H - MARGIN * 2
        val cellW = contentW / cols
        val cellH = contentH / rows

        val gridP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 0.5f; color = GRID
        }
        val accentP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 0.7f; color = ACCENT
        }
        val shopP = textPaint(NAVY, true)
        val planP = textPaint(NAVY, true)
        val priceP = textPaint(PRICE, true)
        val note1P = textPaint(NOTE, false)
        val note2P = textPaint(NOTE, false)
        val codeP = textPaint(INK, true, mono = true)

        // Toggles that don't depend on the ticket.
        val showShop = design.a4ShowShop && shopName.isNotBlank()
        val showNote1 = design.a4ShowNote && design.a4Note1.isNotBlank()
        val showNote2 = design.a4ShowNote && design.a4Note2.isNotBlank()

        var ticketIdx = startIndex
        for (row in 0 until rows) {
            for (col in 0 until cols) {
                val x0 = MARGIN + col * cellW
                val y0 = MARGIN + row * cellH
                val x1 = x0 + cellW
                val y1 = y0 + cellH
                canvas.drawRect(x0, y0, x1, y1, gridP)

                if (ticketIdx >= tickets.size) continue
                val t = tickets[ticketIdx++]

                // Plan and plan-with-price toggles.
                val showPlan = design.a4ShowPlan && t.planName.isNotBlank()
                val showPrice = showPlan && design.a4ShowPrice && t.price > 0

                val cx = (x0 + x1) / 2f
                val inW = cellW - 7f
                val top = y0 + 3.5f
                val bot = y1 - 3.5f
                val avail = bot - top

                val morePart = if (showPrice) " - ${t.priceText}" else ""
                val planLine = t.planName + morePart

                // Each text keeps its own configured size pick — they're NOT scaled together;
                // only the very last-resort squeeze below shrinks them.
                val shopS0 = if (showShop) fitSize(shopName, inW, design.a4ShopSize, 3.5f, bold = true) else 0f
                val planS = if (showPlan) fitSize(planLine, inW, design.a4PlanSize, 3.5f, bold = true) else 0f
                val note1S = if (showNote1) fitSize(design.a4Note1, inW, design.a4NoteSize, 2.5f, bold = false) else 0f   // reuse NoteSize for both note rows
                val note2S = if (showNote2) fitSize(design.a4Note2, inW, design.a4NoteSize, 2.5f, bold = false) else 0f
                val codeS = fitSize(t.code, inW, design.a4CodeSize, 6f, bold = true, mono = true)

                // Total-height guard: only if everything *still* overflows at its picked size do
                // we shrink the whole group together (preserving relative sizes as much as we can).
                // Tiny vertical gap between consecutive lines so descender→ascender gaps don't stack
                // up against tight cell heights (especially with a big shop/code jammed in).
                val gap = 1.6f
                var squeeze = 1f
                var safety = 0
                var codeH = 0f
                while (true) {
                    shopP.textSize = shopS0 * squeeze
                    planP.textSize = planS * squeeze
                    priceP.textSize = planS * squeeze
                    note1P.textSize = note1S * squeeze
                    note2P.textSize = note2S * squeeze
                    codeP.textSize = codeS * squeeze
                    val totalH = (if (showShop) lineH(shopP) + gap + gap else 0f) + lineH(codeP) +
                        (if (showPlan) lineH(planP) else 0f) +
                        (if (showNote1) lineH(note1P) else 0f) +
                        (if (showNote2) lineH(note2P) else 0f) +
                        (((if (showShop) 1 else 0) + 1 + (if (showPlan) 1 else 0) +
                            (if (showNote1) 1 else 0) + (if (showNote2) 1 else 0) - 1) * gap)
                    if (totalH <= avail || squeeze < 0.4f || safety > 24) { codeH = lineH(codeP); break }
                    squeeze *= 0.93f; safety++
                }

                // Bottom-anchored band: place note2 line flush against the cell's bottom padding,
                // note1 above it, and work up from there. Gap between consecutive lines so a
                // descender of one and ascender of the next don't visually ride into each other.
                var nextLineBottom = bot   // baseline target for the *next* line up
                if (showNote2) {
                    val b = nextLineBottom - desc(note2P)
                    canvas.drawText(design.a4Note2, cx, b, note2P)
                    nextLineBottom = b - asc(note2P) - gap
                }
                if (showNote1) {
                    val b = nextLineBottom - desc(note1P)
                    canvas.drawText(design.a4Note1, cx, b, note1P)
                    nextLineBottom = b - asc(note1P) - gap
                }

                // Top-anchored band: shop (+ underline) then gap then code then plan, with the same gap.
                var drawY = top
                if (showShop) {
                    val b = drawY + asc(shopP)
                    canvas.drawText(shopName, cx, b, shopP)
                    val ly = b + desc(shopP) + 0.7f
                    val half = min(inW * 0.5f, cellW * 0.4f)
                    canvas.drawLine(cx - half, ly, cx + half, ly, accentP)
                    drawY = ly + gap + 0.8f  // gap between the underline and the next line's top
                }

                drawY += gap
                canvas.drawText(t.code, cx, drawY + asc(codeP), codeP)
                drawY += codeH + gap

                if (showPlan) {
                    val b = drawY + asc(planP)
                    if (showPrice) drawPlanLine(canvas, planP, priceP, t.planName, t.priceText, cx, b)
                    else canvas.drawText(t.planName, cx, b, planP)
                }
            }
        }
        return ticketIdx
    }

    private fun textPaint(color: Int, bold: Boolean, mono: Boolean = false) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(if (mono) Typeface.MONOSPACE else Typeface.DEFAULT, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    // Font-metric helpers ───────────────────
    private fun asc(p: Paint): Float = -p.fontMetrics.ascent
    private fun desc(p: Paint): Float = p.fontMetrics.descent
    private fun lineH(p: Paint): Float = asc(p) + desc(p)

    // Draws `planName - price` centered as one line, the price in its own paint.
    private fun drawPlanLine(c: Canvas, planP: Paint, priceP: Paint,
                             planName: String, priceText: String, cx: Float, baseline: Float) {
        val planW = planP.measureText(planName)
        val dashW = planP.measureText(" - ")
        val priceW = priceP.measureText(priceText)
        val startX = cx - (planW + dashW + priceW) / 2f
        val l1 = Paint(planP).apply { textAlign = Paint.Align.LEFT }
        val l2 = Paint(priceP).apply { textAlign = Paint.Align.LEFT }
        c.drawText(planName, startX, baseline, l1)
        c.drawText(" - ", startX + planW, baseline, l1)
        c.drawText(priceText, startX + planW + dashW, baseline, l2)
    }

    private fun fitSize(s: String, maxW: Float, max: Float, min: Float, bold: Boolean, mono: Boolean = false): Float {
        if (s.isEmpty() || maxW <= 0f) return min
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.create(if (mono) Typeface.MONOSPACE else Typeface.DEFAULT, if (bold) Typeface.BOLD else Typeface.NORMAL)
        }
        var size = max
        while (size > min) {
            p.textSize = size
            if (p.measureText(s) <= maxW) return size
            size -= 0.25f
        }
        return min
    }
}
