/*
 * Shows the PDFs returned by PdfFiles.list as rows inflated into a plain container, rebuilding the
 * whole list on create, on every resume and after each successful delete. Each row shows the file
 * name, its size rounded up to whole KB and its modified time, with buttons that launch
 * PdfFiles.openIntent or ask for confirmation before calling PdfFiles.delete. Because onResume
 * also runs right after onCreate, the first launch renders twice, so render starts by clearing the
 * container.
 */
package com.calrefen.app.ui.files

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.calrefen.app.R
import com.calrefen.app.data.PdfFiles
import com.calrefen.app.databinding.ActivityFilesBinding
import com.calrefen.app.databinding.ItemFileBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Saved PDFs — lists the PDF files stored by the app, with actions to open
 * or delete each one.
 */
class FilesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFilesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFilesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        render()
    }

    override fun onResume() {
        super.onResume()
        render() // refresh the list
    }

    private fun render() {
        val files = PdfFiles.list(this)
        // Clearing first keeps repeated renders from appending a second copy of every row.
        binding.fileList.removeAllViews()
        binding.txtCount.text = getString(R.string.files_count, files.size)
        // The count label and the empty box are set from the same list, so an empty folder shows
        // "0" alongside the empty box.
        binding.emptyBox.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        files.forEach { binding.fileList.addView(row(it)) }
    }

    private fun row(file: File): View {
        val r = ItemFileBinding.inflate(layoutInflater, null, false)
        r.txtName.text = file.name
        // Ceiling division: 1 byte gives 1 KB, 1024 gives 1 KB and 1025 gives 2 KB, while an empty
        // or missing file gives 0 KB.
        val kb = (file.length() + 1023) / 1024
        // A fixed US locale keeps the month abbreviation in English whatever the device language
        // is.
        val date = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US)
            .format(Date(file.lastModified()))
        r.txtMeta.text = "${kb} KB · $date"
        r.btnOpen.setOnClickListener { open(file) }
        r.btnDelete.setOnClickListener { confirmDelete(file) }
        return r.root
    }

    private fun open(file: File) {
        try {
            startActivity(PdfFiles.openIntent(this, file))
        } catch (_: Exception) {
            toast(getString(R.string.files_open_failed))
        }
    }

    private fun confirmDelete(file: File) {
        AlertDialog.Builder(this)
            .setTitle(R.string.files_delete_title)
            .setMessage(getString(R.string.files_delete_msg, file.name))
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.files_delete) { _, _ ->
                if (PdfFiles.delete(file)) {
                    toast(getString(R.string.files_deleted_toast))
                    render()
                }
            }
            .show()
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
