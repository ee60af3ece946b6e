/*
 * Lets the user choose a Bluetooth printer from bonded devices or a discovery scan, stores the
 * choice through PrinterStore, and sends a test page built by VoucherPrint to it. Scan results
 * arrive through a broadcast receiver that is registered only between onResume and onPause. They
 * fill the found map and are drawn as rows, and clicking a row saves that device. Both permission
 * paths share one launcher, and the testAfterPerm flag decides whether a grant goes on to the test
 * print or to a scan. Rows read the saved printer each time they are built, so every render moves
 * the saved chip to the latest choice.
 */
package com.calrefen.app.ui.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.BluetoothPrinter
import com.calrefen.app.data.PrinterStore
import com.calrefen.app.data.VoucherDesign
import com.calrefen.app.data.VoucherPrint
import com.calrefen.app.databinding.ActivityPrinterBinding
import com.calrefen.app.databinding.ItemPrinterBinding
import kotlinx.coroutines.launch

/** Pair/forget the saved Bluetooth printer and fire a test page. */
class PrinterActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPrinterBinding
    /**
     * Keyed by MAC address, so a device reported several times during discovery replaces its own
     * entry instead of adding a row, while rows keep first-seen order.
     */
    private val found = linkedMapOf<String, BluetoothDevice>() // mac -> device

    /**
     * Created as a field initializer because the launcher has to be registered before the activity
     * is started.
     */
    private val askPerm: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { g ->
        val test = testAfterPerm; testAfterPerm = false
        // Any denied permission shows the toast and runs neither path. For example, a result with
        // one true and one false value fails all().
        if (g.values.all { it }) { if (test) testPrint() else scan() } else toast(getString(R.string.printer_perm_needed))
    }

    /** Set when the test print asked for the permission, so the grant sends the test page. */
    private var testAfterPerm = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val d = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // The event is dropped unless BluetoothPrinter reports that the permission is
                    // held.
                    if (d != null && BluetoothPrinter.hasPermission(this@PrinterActivity)) {
                        found[d.address] = d
                        renderFound()
                    }
                }
                // Puts back the scan label that scan() replaced with the scanning text.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    binding.btnScan.text = getString(R.string.printer_scan)
                    renderFound()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrinterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnScan.setOnClickListener { startScan() }
        binding.btnTest.setOnClickListener { testPrint() }
        binding.btnClear.setOnClickListener {
            PrinterStore.clear(this); refreshSaved(); renderPaired()
        }

        // The found list stays empty until a scan runs.
        renderPaired()
        refreshSaved()
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        val f = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }
        // Registered on every resume and removed in onPause, so discovery events sent while paused
        // are lost.
        ContextCompat.registerReceiver(this, receiver, f, ContextCompat.RECEIVER_NOT_EXPORTED)
        // A scan that ended while paused sent its finish to no receiver.
        runCatching { if (BluetoothPrinter.adapter(this)?.isDiscovering != true) binding.btnScan.text = getString(R.string.printer_scan) }
    }

    override fun onPause() {
        super.onPause()
        // runCatching absorbs the exception unregisterReceiver throws when the receiver is not
        // registered.
        runCatching { unregisterReceiver(receiver) }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()
        // A scan still running stops with the screen.
        runCatching { BluetoothPrinter.adapter(this)?.cancelDiscovery() }
    }

    private fun startScan() {
        if (!BluetoothPrinter.hasPermission(this)) {
            val perms = BluetoothPrinter.runtimePermissions()
            // When runtimePermissions returns an empty array, no request is made and scanning goes
            // ahead anyway.
            if (perms.isNotEmpty()) { askPerm.launch(perms); return }
        }
        scan()
    }

    @SuppressLint("MissingPermission")
    private fun scan() {
        val a = BluetoothPrinter.adapter(this)
        if (a == null || !a.isEnabled) { toast(getString(R.string.printer_bt_off)); return }
        // Earlier results are cleared first, so the list shows only this scan.
        found.clear(); renderFound()
        binding.btnScan.text = getString(R.string.printer_scanning)
        runCatching {
            // A running discovery is cancelled so startDiscovery begins a fresh one. Any exception
            // is swallowed, which leaves the button on the scanning label.
            if (a.isDiscovering) a.cancelDiscovery()
            a.startDiscovery()
        }
        // Redrawn because a permission grant may just have made the bonded devices readable.
        renderPaired()
    }

    @SuppressLint("MissingPermission")
    private fun renderPaired() {
        binding.pairedList.removeAllViews()
        // With no adapter, both lists are cleared and txtEmpty keeps its earlier visibility.
        val a = BluetoothPrinter.adapter(this) ?: return
        if (!BluetoothPrinter.hasPermission(this)) {
            binding.txtEmpty.visibility = View.VISIBLE
            return
        }
        // Null names sort as an empty string, so unnamed devices come first.
        val list = a.bondedDevices?.toList()?.sortedBy { it.name ?: "" } ?: emptyList()
        binding.txtEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        list.forEach { binding.pairedList.addView(row(it)) }
    }

    @SuppressLint("MissingPermission")
    private fun renderFound() {
        binding.foundList.removeAllViews()
        binding.lblFound.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
        found.values.forEach { binding.foundList.addView(row(it)) }
    }

    @SuppressLint("MissingPermission")
    private fun row(device: BluetoothDevice): View {
        val itemB = ItemPrinterBinding.inflate(layoutInflater)
        // If reading the name fails or returns null, the row falls back to the printer title
        // string.
        val name = runCatching { device.name }.getOrNull() ?: getString(R.string.printer_title)
        itemB.txtName.text = name
        itemB.txtMac.text = device.address
        val saved = PrinterStore.get(this)
        // Matched by MAC only, so the chip shows even if the saved name differs.
        itemB.chipSaved.visibility = if (saved?.mac == device.address) View.VISIBLE else View.GONE
        itemB.root.setOnClickListener { choose(device, name) }
        return itemB.root
    }

    private fun choose(device: BluetoothDevice, name: String) {
        PrinterStore.save(this, name, device.address)
        toast(getString(R.string.printer_saved_toast, name))
        // Both lists are rebuilt so the saved chip moves to the new device.
        refreshSaved(); renderPaired(); renderFound()
    }

    private fun refreshSaved() {
        val p = PrinterStore.get(this)
        binding.txtSavedName.text = if (p != null) "${p.name} · ${p.mac}"
        else getString(R.string.printer_saved_none)
    }

    private fun testPrint() {
        val p = PrinterStore.get(this)
        if (p == null) { toast(getString(R.string.printer_no_saved)); return }
        if (!BluetoothPrinter.hasPermission(this)) {
            val perms = BluetoothPrinter.runtimePermissions()
            // Setting the flag makes the grant callback continue to testPrint instead of scan.
            if (perms.isNotEmpty()) { testAfterPerm = true; askPerm.launch(perms); return }
        }
        lifecycleScope.launch {
            // The job is built and sent inside lifecycleScope, so it is cancelled when the
            // activity is destroyed.
            val job = VoucherPrint.testPage("", VoucherDesign.load(this@PrinterActivity))
            // print returns null on success, otherwise an error message
            val err = BluetoothPrinter.print(this@PrinterActivity, p.mac, job)
            // A non-null err is placed into the connect-failed text.
            toast(if (err == null) getString(R.string.printer_test_sent, p.name)
            else getString(R.string.printer_connect_failed, err))
        }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
