/*
 * Draws a preview of vouchers printed on a POS paper roll: a rounded white sheet with a shadow and
 * border, with each ticket stacked from top to bottom. Callers set design, tickets and shopName,
 * then call refresh so onDraw runs again with the new values. onDraw moves a single y cursor down
 * the sheet. Each ticket adds its optional shop name, code, price, notice lines and feed gap, then
 * a dashed cut line with a scissors icon. A ticket whose core lines no longer fit above the bottom
 * margin ends the loop.
 */
package com.calrefen.app.ui.setting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.calrefen.app.data.Ticket
import com.calrefen.app.data.VoucherDesign
import com.calrefen.app.data.VoucherPrint

// BtVoucherView — canvas preview of the Bluetooth voucher print. Each voucher shows its own
// price line + notice lines + a dashed CUT line + scissors between tickets,
// แสดงบนกระดาษ POS แยก voucher ด้วย cut line + กรรไกร
class BtVoucherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Assigning these fields does not trigger a redraw; call refresh afterwards.
     */
    var design: VoucherDesign = VoucherDesign()
    var tickets: List<Ticket> = emptyList()
    var shopName: String = ""

    // รูปแบบ/ขนาดตัวอักษรเปลี่ยน → วาดใหม่
    fun refresh() = invalidate()

    /**
     * Takes the offered size whatever the spec mode, so a size of 0 becomes 1px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // paper ยืดเต็มพื้นที่ที่ได้รับ (อย่างน้อย 1px)
        val w = MeasureSpec.getSize(widthMeasureSpec).coerceAtLeast(1)
        val h = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(1)
        setMeasuredDimension(w, h)
    }

    private val paper = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = Color.WHITE
    }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = Color.parseColor("#D9E4EC"); strokeWidth = 1.2f
    }
    // เส้นประตัดกระดาษ + ไอคอนกรรไกร
    private val cut = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 1.6f; color = Color.parseColor("#5B6B78")
        pathEffect = DashPathEffect(floatArrayOf(7f, 4f), 0f)
    }
    private val scissor = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeWidth = 1.6f
        color = Color.parseColor("#5B6B78")
    }
    private val scissorDot = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = Color.parseColor("#5B6B78")
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.BLACK; textAlign = Paint.Align.CENTER }

    init {
        // software layer so the paper shadow is drawn
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // The shadow on the paper fill relies on the software layer set just above.
        paper.setShadowLayer(6f, 0f, 2f, Color.parseColor("#26000000"))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat(); val h = height.toFloat()
        // กระดาษม้วน: พื้นเต็ม + เงา + เส้นขอบ
        val r = RectF(0f, 0f, w, h)
        // The fill goes first so its shadow sits under the border stroke, which uses the same rect
        // and corner radius.
        canvas.drawRoundRect(r, dp(10f), dp(10f), paper)
        canvas.drawRoundRect(r, dp(10f), dp(10f), border)

        val cx = w / 2f
        val pad = dp(14f)
        var y = dp(12f)
        val bottom = h - dp(10f)

        // ── voucher บน paper เดียว + cut line ระหว่าง voucher ───────────────
        text.typeface = Typeface.DEFAULT_BOLD
        text.textSize = dp(11f)
        for (t in tickets) {
            // ── ขนาดตัวอักษรแพ็กเกจ/โค้ด/ราคา ตามสเกลที่ตั้งไว้ ──
            val planPx = dp(12f) * design.btPlanScale.coerceIn(1, 3)
            val codePx = dp(22f) * design.btCodeScale.coerceIn(1, 8)
            val pricePx = dp(12f)
            // Only the code, price and plan-sized heights are checked before a ticket starts. For
            // example, at density 1 with plan scale 2 and code scale 3, that is 24 + 66 + 12 =
            // 102px needed.
            if (y + planPx + codePx + pricePx > bottom) break

            // ชื่อร้าน (ถ้าเปิดใน design และไม่ว่าง)
            if (design.btShowShop && shopName.isNotBlank()) {
                text.typeface = Typeface.DEFAULT_BOLD
                text.textSize = planPx
                canvas.drawText(shopName, cx, y + planPx, text)
                y += planPx + dp(2f)
            }
            // The code is always monospace, and bold only when btBoldCode is on.
            text.typeface = if (design.btBoldCode) Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
                else Typeface.MONOSPACE
            text.textSize = codePx
            canvas.drawText(t.code, cx, y + codePx, text)
            y += codePx + dp(2f)
            // Price under Code
            text.typeface = Typeface.DEFAULT_BOLD
            text.textSize = pricePx
            canvas.drawText(VoucherPrint.planPrice(t), cx, y + pricePx, text)
            y += pricePx + dp(3f)
            for (line in design.btNoticeLines) {
                text.typeface = Typeface.DEFAULT
                text.textSize = dp(9f)
                canvas.drawText(line, cx, y + dp(9f), text)
                y += dp(9f) + dp(3f)
            }
            // header จบ — เว้น feed (dp(4) ต่อแถว)
            y += dp(6f) + (dp(4f) * design.btFeed.coerceIn(0, 10))

            // เส้นประตัด + ไอคอนกรรไกรระหว่าง voucher (เรียงต่อบนกระดาษเดียว)
            if (y < bottom) {
                // The 12dp icon box starts 6dp above the cut line so it straddles it. The dashed
                // line starts 14dp right of pad to clear the icon, and y then advances 12dp before
                // the next ticket.
                drawScissors(canvas, pad, y - dp(6f), dp(12f))
                canvas.drawLine(pad + dp(14f), y, w - pad, y, cut)
                y += dp(12f)
            }
        }
    }

    /**
     * Draws inside a box of size s at (x, y): two crossing strokes for the blades and two filled
     * circles on the left for the handles. The stroke width is set again in dp on each call.
     */
    private fun drawScissors(canvas: Canvas, x: Float, y: Float, s: Float) {
        scissor.strokeWidth = dp(1.6f)
        // X = กรรไกร 2 คม
        canvas.drawLine(x + s * 0.34f, y + s * 0.02f, x + s * 1.0f, y + s * 0.62f, scissor)
        canvas.drawLine(x + s * 0.34f, y + s * 0.62f, x + s * 1.0f, y + s * 0.02f, scissor)
        // ห่วงกรรไกร 2 วง
        canvas.drawCircle(x + s * 0.15f, y + s * 0.16f, s * 0.15f, scissorDot)
        canvas.drawCircle(x + s * 0.15f, y + s * 0.48f, s * 0.15f, scissorDot)
    }

    /**
     * Converts dp to pixels with the display density, so dp(10f) is 30px at density 3.
     */
    private fun dp(v: Float) = v * resources.displayMetrics.density
}
