/*
 * Keeps voucher PDFs in a "vouchers" folder under app storage, lists them newest first, deletes
 * them, and wraps a file in a FileProvider content URI and a view intent so another app can open
 * it.
 */
package com.calrefen.app.data

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File

/** Los PDF de vouchers viven en filesDir/vouchers y se comparten por FileProvider. */
object PdfFiles {
    /**
     * mkdirs runs on every call, so callers get an existing folder.
     */
    fun dir(ctx: Context) = File(ctx.filesDir, "vouchers").apply { mkdirs() }

    /** más reciente primero. */
    fun list(ctx: Context): List<File> =
        dir(ctx).listFiles { f -> f.isFile && f.name.lowercase().endsWith(".pdf") }
            ?.sortedByDescending { it.lastModified() } ?: emptyList()

    fun delete(file: File): Boolean = file.delete()

    /**
     * The authority must match a declared provider, otherwise getUriForFile throws.
     */
    fun uri(ctx: Context, file: File): Uri =
        FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)

    fun openIntent(ctx: Context, file: File): Intent =
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri(ctx, file), "application/pdf")
            // Without this flag the viewer app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
}
