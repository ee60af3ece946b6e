/*
 * Sends raw bytes to a Bluetooth printer over an RFCOMM socket and reports failure as a message
 * string instead of throwing. print first calls readinessError, which checks the permission and
 * the adapter state. It then stops discovery and opens a socket through connect, trying secure
 * before insecure. After that it writes and flushes, and it closes the socket in finally. On
 * Android 12 and later, callers should request runtimePermissions first; otherwise print returns
 * the permission message.
 */
package com.calrefen.app.data

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Classic-Bluetooth printing over the SPP serial profile.
 */
object BluetoothPrinter {

    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    fun adapter(ctx: Context): BluetoothAdapter? {
        val manager = ctx.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return manager?.adapter
    }

    /**
     * Below API 31 this is always true. From API 31 on, only BLUETOOTH_CONNECT is checked, not
     * BLUETOOTH_SCAN.
     */
    fun hasPermission(ctx: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED

    // Runtime permissions to request on Android 12 and later.
    fun runtimePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        else emptyArray()

    /**
     * Returns null when ready. Permission is checked before the adapter is touched, and a missing
     * adapter gets the same message as a disabled one.
     */
    fun readinessError(ctx: Context): String? {
        if (!hasPermission(ctx)) return "Missing Nearby-devices (Bluetooth) permission"
        val a = adapter(ctx)
        if (a == null || !a.isEnabled) return "Bluetooth is off"
        return null
    }

    /** Connects, writes the bytes, waits briefly, closes. Returns null on success, else an error message. */
    suspend fun print(ctx: Context, mac: String, bytes: ByteArray): String? =
        withContext(Dispatchers.IO) {
            readinessError(ctx)?.let { return@withContext it }
            val a = adapter(ctx) ?: return@withContext "Bluetooth unavailable"
            // Stop any discovery before connecting.
            runCatching { a.cancelDiscovery() }
            var socket: BluetoothSocket? = null
            try {
                // getRemoteDevice throws for a malformed MAC string, and the catch below turns
                // that into its message.
                val device: BluetoothDevice = a.getRemoteDevice(mac)
                // Try a secure channel first, then fall back to an insecure one.
                socket = connect(device, secure = true)
                    ?: connect(device, secure = false)
                    ?: return@withContext "Cannot connect to printer"
                socket.outputStream.use {
                    it.write(bytes)
                    it.flush()
                    // delay suspends inside use, so the stream stays open for 200 ms after flush
                    // before the stream and then the socket are closed.
                    delay(200) // wait before closing
                }
                null
            } catch (e: Exception) {
                // Any exception from connecting or writing becomes a string; a null message falls
                // back to fixed text.
                e.message ?: "connect failed"
            } finally {
                runCatching { socket?.close() }
            }
        }

    /**
     * Returns a connected socket or null and never lets an exception out. A socket that was
     * created but failed to connect is closed before null is returned.
     */
    private fun connect(device: BluetoothDevice, secure: Boolean): BluetoothSocket? {
        val socket: BluetoothSocket = try {
            if (secure) device.createRfcommSocketToServiceRecord(SPP_UUID)
            else device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
        } catch (e: Exception) {
            return null
        }
        return try {
            socket.connect()
            socket
        } catch (e: Exception) {
            runCatching { socket.close() }
            null
        }
    }
}
