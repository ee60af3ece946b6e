package com.calrefen.app.data

import android.content.Context
import com.calrefen.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the print/PDF work OFF the UI thread and returns a message the caller
 * toasts; resolves the chosen voucher design itself.
 */
object PrintHelper {
    /**
     * Exceptions from the PDF branch become a message; Bluetooth and virtual errors are reported
     * only through their own result text.
     */
    suspend fun send(
        ctx: Context,
        tickets: List<Ticket>,
        output: PrintOutput,
        planLabel: String,
        shopName: String = ""
    ): PrintResult = withContext(Dispatchers.IO) {
        val design = VoucherDesign.load(ctx)
        when (output) {
            // The result carries a file only when the PDF is written; on failure it holds just the
            // error message.
            PrintOutput.A4_PDF -> try {
                val f = VoucherPdf.write(ctx, tickets, planLabel, shopName, design)
                PrintResult(ctx.getString(R.string.ticket_pdf_done, f.name), file = f)
            } catch (e: Exception) {
                PrintResult(ctx.getString(R.string.ticket_pdf_failed, e.message ?: "error"))
            }
            PrintOutput.BLUETOOTH -> {
                // With no saved printer this returns early with a message and never builds the
                // ESC/POS bytes.
                val p = PrinterStore.get(ctx)
                    ?: return@withContext PrintResult(ctx.getString(R.string.printer_no_saved))
                val bytes = VoucherPrint.escpos(tickets, design, shopName)
                // null means the print succeeded; otherwise it is the error text
                val err = BluetoothPrinter.print(ctx, p.mac, bytes)
                PrintResult(if (err == null) ctx.getString(R.string.ticket_print_done, tickets.size, p.name)
                else ctx.getString(R.string.ticket_print_failed, err))
            }
            // Virtual output makes no file and sends no bytes; it only reports the ticket count.
            PrintOutput.VIRTUAL -> {
                PrintResult(ctx.getString(R.string.ticket_virtual_ready, tickets.size))
            }
        }
    }
}
