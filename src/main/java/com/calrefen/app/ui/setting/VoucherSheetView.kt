package com.calrefen.app.ui.setting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.calrefen.app.R
import com.calrefen.app.data.Ticket
import com.calrefen.app.data.VoucherDesign
import com.calrefen.app.data.VoucherPdf

// VoucherSheetView — canvas preview of one A4 voucher sheet, drawn by the same
// VoucherPdf.drawSheet that writes the PDF, scaled from PDF points to the view width.
class VoucherSheetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Plain properties: assigning them does not redraw, so call refresh() afterwards.
     */
    var design: VoucherDesign = VoucherDesign()
    var tickets: List<Ticket> = emptyList()
    var shopName: String = ""

    fun refresh() = invalidate()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The sheet keeps the A4 shape: height follows the width.
        val w = MeasureSpec.getSize(widthMeasureSpec).coerceAtLeast(1)
        setMeasuredDimension(w, (w * VoucherPdf.PAGE_RATIO).toInt().coerceAtLeast(1))
    }

    private val paper = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = Color.WHITE
    }
    private val msg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY; textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paper)
        val scale = width.toFloat() / VoucherPdf.PAGE_W
        canvas.save()
        canvas.scale(scale, scale)
        // A sheet that cannot be drawn shows the failure text instead of the coupons.
        val ok = runCatching { VoucherPdf.drawSheet(canvas, tickets, shopName, design, 0) }.isSuccess
        canvas.restore()
        if (!ok) {
            msg.textSize = 14f * resources.displayMetrics.density
            canvas.drawText(context.getString(R.string.vd_preview_failed), width / 2f, height / 2f, msg)
        }
    }
}
