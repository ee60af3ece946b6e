/*
 * Lets an admin pick a hotspot server, a plan, a code length and type and an output, then creates
 * that many vouchers on the active router and prints, shows or shares them. onCreate wires every
 * dropdown, and setupServer and setupPlan fill their lists from the router inside lifecycleScope.
 * The user's choices live in the mutable selected* fields, which generate reads when it runs.
 * generate checks its inputs, locks the button and keeps the screen on, then runs one coroutine:
 * make codes, build Ticket objects, upsert the plan's profile, push the vouchers with progress,
 * cache them and hand them to PrintHelper. It ends by finishing the activity, opening the PDF or
 * showing the on-screen voucher dialog, and it unlocks the UI through resetGenerate on the paths
 * that stay open.
 */
package com.calrefen.app.ui.ticket

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.calrefen.app.R
import com.calrefen.app.data.BluetoothPrinter
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PdfFiles
import com.calrefen.app.data.Plan
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PrintHelper
import com.calrefen.app.data.PrintOutput
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.Ticket
import com.calrefen.app.data.TicketCache
import com.calrefen.app.data.TicketCodeType
import com.calrefen.app.data.TicketCodes
import com.calrefen.app.data.TicketStore
import com.calrefen.app.databinding.ActivityTicketCreateBinding
import com.calrefen.app.ui.common.makeDigitsOnly
import com.calrefen.app.ui.common.uiAlive
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.launch

/** Generates vouchers for a plan on the active router and prints or shows them. */
class TicketCreateActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so every method that touches views must run after it.
     */
    private lateinit var binding: ActivityTicketCreateBinding
    /**
     * When non-empty, its positions match the plan dropdown labels, so a click position indexes
     * straight into it.
     */
    private var plans: List<Plan> = emptyList()
    private var selectedPlan: Plan? = null
    /**
     * Holds the shown label, including the localized "all" label, and generate copies it into
     * every Ticket's server field.
     */
    private var selectedServer = ""
    private var selectedLength = 8
    private var selectedType = TicketCodeType.NUMERIC
    private var selectedPrint = PrintOutput.A4_PDF

    /**
     * Registered when the activity is constructed. It only reports the outcome; granted is true
     * only when every requested permission was granted, and an empty result map also counts as
     * granted.
     */
    private val btPermLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        val granted = results.values.all { it }
        Toast.makeText(
            this,
            getString(if (granted) R.string.printer_perm_ok else R.string.printer_perm_needed),
            Toast.LENGTH_LONG,
        ).show()
    }

    /**
     * When a router exists, setupPlan renders later inside a coroutine, after setupLength and
     * setupType have set their defaults, so the plan's code length and type then override 8 and
     * NUMERIC.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTicketCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        // The field is limited here, but generate still rejects anything outside 1..500.
        binding.edQty.makeDigitsOnly(3)
        setupServer()
        setupPlan()
        setupLength()
        setupType()
        setupPrint()
        binding.btnGenerate.setOnClickListener { generate() }
    }

    /**
     * The in-memory session router wins; the stored active router is the fallback, and null means
     * no router is configured.
     */
    private fun activeRouter(): RouterConfig? =
        RouterSession.activeRouter ?: RouterStore.active(this)

    private fun setupServer() {
        val allLabel = getString(R.string.ticket_server_all)
        selectedServer = allLabel
        binding.edServer.setAdapter(adapter(listOf(allLabel)))
        binding.edServer.setText(allLabel, false)
        // Reads the item through the current adapter, so picks stay correct after the adapter is
        // replaced below.
        binding.edServer.setOnItemClickListener { _, _, i, _ ->
            selectedServer = binding.edServer.adapter.getItem(i)?.toString() ?: allLabel
        }
        val router = activeRouter() ?: return
        // On failure or an empty list, only the "all" option remains; on success setText keeps
        // whatever the user already picked.
        lifecycleScope.launch {
            try {
                val servers = MikrotikClient(router).hotspotServers()
                if (servers.isNotEmpty()) {
                    binding.edServer.setAdapter(adapter(listOf(allLabel) + servers))
                    binding.edServer.setText(selectedServer, false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The server list keeps only the "all" option.
            }
        }
    }

    private fun setupPlan() {
        val saved = activeRouter()
        if (saved == null) {
            renderPlans(emptyList())
            return
        }
        lifecycleScope.launch {
            // Any load failure is shown the same way as a router with no plans.
            val loaded = try {
                PlanStore.load(MikrotikClient(saved))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyList()
            }
            // Skips touching views when uiAlive reports the activity is gone.
            if (!uiAlive) return@launch
            renderPlans(loaded)
        }
    }

    /**
     * With no plans, a single placeholder label is shown but plans stays empty, so tapping it sets
     * selectedPlan to null through getOrNull and generate then refuses.
     */
    private fun renderPlans(loaded: List<Plan>) {
        plans = loaded
        val labels = if (loaded.isEmpty()) listOf(getString(R.string.ticket_no_plan_option))
        else loaded.map { planLabel(it) }
        selectedPlan = plans.firstOrNull()
        binding.edPlan.setAdapter(adapter(labels))
        // The placeholder is offered in the list but is never filled in as the current text.
        if (selectedPlan != null) binding.edPlan.setText(labels.first(), false)
        binding.edPlan.setOnItemClickListener { _, _, i, _ ->
            selectedPlan = plans.getOrNull(i)
            applyPlanCode(selectedPlan)
        }
        applyPlanCode(selectedPlan)
    }

    /**
     * A plan named Day with 10 down and 5 up, no data limit and price text P gives "Day · P · 10/5
     * Mbps".
     */
    private fun planLabel(p: Plan): String {
        val speed = if (p.downloadMbps > 0 || p.uploadMbps > 0)
            " · ${p.downloadMbps}/${p.uploadMbps} Mbps" else ""
        val data = if (p.dataLimitMb > 0) " · ${p.dataText}" else ""
        return "${p.name} · ${p.priceText}$speed$data"
    }

    /** Default the code inputs from the chosen plan (admin can still change). */
    private fun applyPlanCode(plan: Plan?) {
        if (plan == null) return
        // Picks the supported length nearest the plan's; on a tie minByOrNull keeps the earlier
        // entry, so with lengths 6, 8 and 10 a codeLength of 9 gives 8. An empty list keeps the
        // previous value.
        selectedLength = TicketCodes.LENGTHS.minByOrNull { abs(it - plan.codeLength) }
            ?: selectedLength
        selectedType = plan.codeType
        binding.edLength.setText(selectedLength.toString(), false)
        binding.edType.setText(selectedType.label, false)
    }

    private fun setupLength() {
        val lengths = TicketCodes.LENGTHS
        // Uses 8 when it is offered, else the first length; first() throws if LENGTHS is empty.
        selectedLength = lengths.firstOrNull { it == 8 } ?: lengths.first()
        binding.edLength.setAdapter(adapter(lengths.map { it.toString() }))
        binding.edLength.setText(selectedLength.toString(), false)
        // Indexes lengths directly because the adapter lists them in the same order.
        binding.edLength.setOnItemClickListener { _, _, i, _ ->
            selectedLength = lengths[i]
        }
    }

    private fun setupType() {
        // The array order matches the adapter labels, so the click position maps straight to a
        // type.
        val types = TicketCodeType.values()
        selectedType = TicketCodeType.NUMERIC
        binding.edType.setAdapter(adapter(types.map { it.label }))
        binding.edType.setText(selectedType.label, false)
        binding.edType.setOnItemClickListener { _, _, i, _ ->
            selectedType = types[i]
        }
    }

    private fun setupPrint() {
        val outs = PrintOutput.values()
        selectedPrint = PrintOutput.A4_PDF
        binding.edPrint.setAdapter(adapter(outs.map { it.label }))
        binding.edPrint.setText(selectedPrint.label, false)
        // Asks for Bluetooth permission as soon as it is chosen; generate checks again before
        // printing.
        binding.edPrint.setOnItemClickListener { _, _, i, _ ->
            selectedPrint = outs[i]
            if (selectedPrint == PrintOutput.BLUETOOTH) ensureBtPermission()
        }
    }

    private fun ensureBtPermission() {
        if (BluetoothPrinter.hasPermission(this)) return
        // An empty list means the platform needs no runtime request, so nothing is launched.
        val perms = BluetoothPrinter.runtimePermissions()
        if (perms.isNotEmpty()) btPermLauncher.launch(perms)
    }

    private fun adapter(items: List<String>) =
        ArrayAdapter(this, android.R.layout.simple_list_item_1, items)

    /**
     * Checks run in this order: license unless admin, plan, quantity, Bluetooth permission,
     * router. Each failure returns before the UI is locked.
     */
    private fun generate() {
        val session = com.calrefen.app.data.cloud.CloudSession.get(this)
        if (!session.isAdmin && !session.licenseValid) {
            showLicenseGate()
            return
        }
        val plan = selectedPlan
        if (plan == null) {
            Toast.makeText(this, getString(R.string.ticket_err_plan), Toast.LENGTH_SHORT).show()
            return
        }
        // Blank or non-numeric text becomes 0 and fails the range; " 12 " passes as 12, while 600
        // shows the quantity error.
        val count = binding.edQty.text?.toString()?.trim()?.toIntOrNull() ?: 0
        if (count !in 1..500) {
            binding.layoutQty.error = getString(R.string.ticket_err_qty)
            return
        }
        binding.layoutQty.error = null

        // Requests permission and stops; the user has to tap generate again after granting.
        if (selectedPrint == PrintOutput.BLUETOOTH && !BluetoothPrinter.hasPermission(this)) {
            ensureBtPermission()
            Toast.makeText(this, getString(R.string.printer_perm_needed), Toast.LENGTH_LONG).show()
            return
        }

        val router = activeRouter()
        if (router == null) {
            Toast.makeText(this, getString(R.string.ticket_generated_offline), Toast.LENGTH_SHORT).show()
            return
        }
        // Taken once so every ticket in the batch shares the same price and creation time.
        val priceSnapshot = plan.price
        val created = System.currentTimeMillis()

        // This lock is undone by resetGenerate on the failure paths or ends when the activity
        // finishes.
        binding.btnGenerate.isEnabled = false
        binding.btnGenerate.text = getString(R.string.ticket_generating)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val dialog = buildProgressDialog()
        dialog.show()
        setProgress(dialog, 0, getString(R.string.ticket_progress_profile))

        lifecycleScope.launch {
            val client = MikrotikClient(router)
            try {
                // Asked with an empty existing set; getting fewer codes than requested is reported
                // as the space error and nothing is sent to the router.
                val codes = TicketCodes.generateMany(
                    existing = emptySet(),
                    type = selectedType,
                    length = selectedLength,
                    qty = count,
                )
                if (codes.size < count) {
                    dialog.dismiss()
                    Toast.makeText(this@TicketCreateActivity,
                        getString(R.string.ticket_err_space), Toast.LENGTH_LONG).show()
                    resetGenerate(); return@launch
                }
                // Each ticket copies the plan's fields at this moment instead of keeping a
                // reference to the plan.
                val tickets = codes.map { code ->
                    Ticket(
                        code = code,
                        planId = plan.id,
                        planName = plan.name,
                        price = priceSnapshot,
                        server = selectedServer,
                        length = selectedLength,
                        codeType = selectedType,
                        printOutput = selectedPrint,
                        validityMinutes = plan.totalMinutes,
                        planProfile = plan.profile,
                        dataLimitMb = plan.dataLimitMb,
                        createdAt = created,
                    )
                }

                // Ensure the profile the tickets use exists, then push all vouchers.
                setProgress(dialog, 10, getString(R.string.ticket_progress_profile))
                // A profile failure is ignored and voucher creation goes ahead.
                try {
                    client.upsertHotspotProfile(plan)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A profile error does not stop voucher creation.
                }

                val total = tickets.size
                // A failed create goes to the error below: nothing is printed.
                // Maps creation progress onto 10–90%: with total 50 and done 25, 10 + 25*80/50
                // = 50%.
                val synced = TicketStore.create(client, tickets) { done ->
                    setProgress(dialog, 10 + (done * 80 / total.coerceAtLeast(1)),
                        getString(R.string.ticket_progress_creating, done, total))
                }
                // The whole ticket list is cached once at least one voucher was synced.
                if (synced > 0) TicketCache.add(this@TicketCreateActivity, tickets)
                // Stops before printing if the activity is no longer alive, closing the dialog
                // first.
                if (!uiAlive) { dialog.dismiss(); return@launch }

                setProgress(dialog, 95, getString(R.string.ticket_progress_print))
                // Runs once the router took at least one voucher.
                val print = PrintHelper.send(this@TicketCreateActivity, tickets, selectedPrint, plan.name, router.name)
                val printMsg = print.message
                setProgress(dialog, 100, getString(R.string.ticket_progress_done))
                Toast.makeText(this@TicketCreateActivity,
                    getString(R.string.ticket_synced_toast, count, synced),
                    Toast.LENGTH_SHORT).show()
                // Uses the application context so the message is not tied to this activity, which
                // may finish right after.
                Toast.makeText(applicationContext, printMsg, Toast.LENGTH_LONG).show()
                dialog.dismiss()
                // Virtual output waits for the dialog to finish the activity; A4 PDF opens the
                // file when one was made; every other output finishes at once.
                if (selectedPrint == PrintOutput.VIRTUAL) {
                    showVirtualVoucher(plan.name, tickets)
                    return@launch
                }
                if (selectedPrint == PrintOutput.A4_PDF && print.file != null) openPdf(print.file)
                finish()
            } catch (e: CancellationException) {
                // Closes the dialog, then rethrows so the cancellation carries on.
                dialog.dismiss(); throw e
            } catch (e: Exception) {
                dialog.dismiss()
                // Shows the error and unlocks the button only when the views are still usable.
                if (uiAlive) {
                    Toast.makeText(this@TicketCreateActivity,
                        getString(R.string.setting_failed, e.message ?: "error"),
                        Toast.LENGTH_LONG).show()
                    resetGenerate()
                }
            }
        }
    }

    /** Shows the generated vouchers on screen instead of printing them. */
    private fun showVirtualVoucher(planName: String, tickets: List<Ticket>) {
        // Lists at most VIRTUAL_MAX_LINES codes; 130 tickets show 100 codes then "… +30 more". The
        // price comes from the first ticket because the whole batch shares one price.
        val body = buildString {
            append(getString(R.string.ticket_label_plan)).append(": ").append(planName).append('\n')
            tickets.firstOrNull()?.let {
                append(getString(R.string.plan_field_price)).append(": ").append(it.price).append(" Ks\n")
            }
            append(getString(R.string.ticket_virtual_count, tickets.size)).append("\n\n")
            tickets.take(VIRTUAL_MAX_LINES).forEach { append(it.code).append('\n') }
            if (tickets.size > VIRTUAL_MAX_LINES) append("… +${tickets.size - VIRTUAL_MAX_LINES} more")
        }
        // Both Close and cancel finish the activity; Share leaves it open.
        AlertDialog.Builder(this)
            .setTitle(R.string.ticket_virtual_title)
            .setMessage(body)
            .setNeutralButton(R.string.ticket_virtual_share) { _, _ ->
                shareVirtual(planName, tickets)
            }
            .setPositiveButton(R.string.ticket_virtual_close) { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .show()
    }

    /**
     * Unlike the dialog, the shared text holds every code with no cap.
     */
    private fun shareVirtual(planName: String, tickets: List<Ticket>) {
        val text = buildString {
            append(planName).append(" — ").append(tickets.size).append(" voucher(s)\n")
            tickets.forEach { append(it.code).append('\n') }
        }
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, planName)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(send, getString(R.string.ticket_virtual_share)))
    }

    /**
     * Not cancelable, so Back cannot dismiss it during generation; the transparent window
     * background lets the layout draw its own shape.
     */
    private fun buildProgressDialog(): AlertDialog {
        val view = layoutInflater.inflate(R.layout.dialog_generate_progress, null)
        return MaterialAlertDialogBuilder(this)
            .setView(view)
            .setCancelable(false)
            .create()
            .apply { window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
    }

    /**
     * Clamps to 0..100, and any view the layout lacks is skipped because findViewById may return
     * null; generate shows the dialog before the first call.
     */
    private fun setProgress(dialog: AlertDialog, percent: Int, status: String) {
        val p = percent.coerceIn(0, 100)
        dialog.findViewById<CircularProgressIndicator>(R.id.barProgress)
            ?.setProgressCompat(p, true)
        dialog.findViewById<TextView>(R.id.txtProgressPercent)?.text = "$p%"
        dialog.findViewById<TextView>(R.id.txtProgressStatus)?.text = status
    }

    private fun openPdf(file: File) {
        // runCatching drops failures such as no app being able to open the PDF, so the caller
        // still reaches finish.
        runCatching { startActivity(PdfFiles.openIntent(this, file)) }
    }

    /**
     * Reverses the lock that generate applies before it starts work.
     */
    private fun resetGenerate() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.btnGenerate.isEnabled = true
        binding.btnGenerate.text = getString(R.string.ticket_generate)
    }

    override fun onDestroy() {
        // Cleared here too, so leaving mid-generation does not keep the flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    /**
     * The positive button opens AccountActivity; the generate attempt is not resumed afterward.
     */
    private fun showLicenseGate() {
        AlertDialog.Builder(this)
            .setTitle(R.string.license_required_title)
            .setMessage(R.string.license_required_msg)
            .setNegativeButton(R.string.router_cancel, null)
            .setPositiveButton(R.string.license_open_account) { _, _ ->
                startActivity(Intent(this, com.calrefen.app.ui.auth.AccountActivity::class.java))
            }
            .show()
    }

    private companion object {
        /** Most voucher codes listed in the on-screen dialog. */
        const val VIRTUAL_MAX_LINES = 100
    }
}
