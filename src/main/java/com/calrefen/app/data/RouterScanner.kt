package com.calrefen.app.data

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.NetworkInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lista los MikroTik en la red local con el protocolo MNDP (puerto UDP 5678). Envía un discovery
 * por todas las interfaces y, por cada router que contesta, devuelve identidad, plataforma,
 * versión, board, uptime, IPv4 y MAC.
 */
object RouterScanner {

    private const val MNDP_PORT = 5678

    // Settings (runs and tests point them at loopback): the broadcast address probed, whether each
    // interface's broadcast is probed too, and the UDP port the probe goes to.
    @JvmField var broadcast = "255.255.255.255"
    @JvmField var ifaceBroadcasts = true
    @JvmField var port = MNDP_PORT

    // Tipos de TLV MNDP
    private const val T_MAC = 1
    private const val T_IDENTITY = 2
    private const val T_IDENTITY5 = 5
    private const val T_VERSION = 7
    private const val T_PLATFORM = 8
    private const val T_UPTIME = 10
    private const val T_SOFTWARE_ID = 11
    private const val T_BOARD = 12
    private const val T_INTERFACE = 16
    private const val T_IPV4 = 17

    suspend fun scan(timeoutMs: Long = 12_000): List<DiscoveredRouter> = withContext(Dispatchers.IO) {
        // Keyed by upper-cased MAC, so the same router heard on several interfaces or rebroadcasts
        // appears once.
        val found = LinkedHashMap<String, DiscoveredRouter>()        // clave: MAC
        var sock: DatagramSocket? = null
        try {
            sock = openSocket()
            sock.broadcast = true
            // Each receive blocks for at most 700 ms, so the loop regularly rechecks the 600 ms
            // resend and the deadline. The scan can run up to about 700 ms past the timeout.
            sock.soTimeout = 700

            val targets = broadcastTargets()
            val probe = MNDP_PROBE
            val pkt = DatagramPacket(probe, probe.size)
            val buf = ByteArray(4096)
            val deadline = System.currentTimeMillis() + timeoutMs
            var lastBroadcast = 0L

            while (System.currentTimeMillis() < deadline) {
                // Re-broadcast cada ~600 ms.
                val now = System.currentTimeMillis()
                if (now - lastBroadcast >= 600) {
                    for (t in targets) {
                        pkt.address = t; pkt.port = port
                        // A failed send to one target does not stop the others.
                        try { sock.send(pkt) } catch (_: Throwable) {}
                    }
                    lastBroadcast = now
                }
                val rx = DatagramPacket(buf, buf.size)
                try {
                    sock.receive(rx)
                    // The buffer is reused, so only rx.length bytes are passed to the parser.
                    val parsed = parse(rx.data, rx.length)
                    if (parsed != null && parsed.mac.isNotBlank()) {
                        // Conserva el primero; si uno mejora la IPv4 (vacío → con valor), se actualiza.
                        val key = parsed.mac.uppercase()
                        val cur = found[key]
                        // The first reply per MAC wins. It is replaced only when the stored entry
                        // has no IPv4 and the new one does.
                        if (cur == null || (cur.ip.isBlank() && parsed.ip.isNotBlank())) {
                            found[key] = parsed
                        }
                    }
                } catch (_: Exception) {
                    // timeout de paquete → seguir hasta el deadline
                }
            }
        } catch (_: Exception) {
        } finally {
            sock?.close()
        }
        found.values.sortedBy { it.identity.lowercase() }
    }

    /** UDP 5678 si está libre; si no, un puerto cualquiera. */
    private fun openSocket(): DatagramSocket =
        try { DatagramSocket(MNDP_PORT) } catch (_: Exception) { DatagramSocket() }

    /** 255.255.255.255 + broadcast de cada interfaz activa. */
    private fun broadcastTargets(): List<InetAddress> {
        // The set drops duplicate broadcast addresses shared by several interfaces.
        val out = LinkedHashSet<InetAddress>()
        try { out.add(InetAddress.getByName(broadcast)) } catch (_: Throwable) {}
        if (ifaceBroadcasts) try {
            NetworkInterface.getNetworkInterfaces()?.asSequence()?.forEach { nif ->
                if (nif.isUp && !nif.isLoopback) {
                    nif.interfaceAddresses.forEach { ia ->
                        ia.broadcast?.let { out.add(it) }
                    }
                }
            }
        } catch (_: Throwable) {}
        return out.toList()
    }

    // ── Parser MNDP TLV ─────────────────────────────────────────────────
    // Cada TLV: type u16 BE, len u16 BE, valor.

    private fun parse(data: ByteArray, len: Int): DiscoveredRouter? {
        // Buscamos el TLV de MAC (type=0x0001, len=6) y empezamos a leer desde ahí.
        var i = indexOfMacTlv(data, len)
        if (i < 0) return null

        var mac = ""; var identity = ""; var platform = ""; var version = ""
        var board = ""; var ipv4 = ""; var uptime = 0L; var identity5 = ""

        // Recorrido secuencial siguiendo los TLV desde la MAC hacia adelante.
        var off = i
        while (off + 4 <= len) {
            val type = ((data[off].toInt() and 0xFF) shl 8) or (data[off + 1].toInt() and 0xFF)
            val l = ((data[off + 2].toInt() and 0xFF) shl 8) or (data[off + 3].toInt() and 0xFF)
            // A TLV whose length runs past the received bytes ends the walk, but the fields
            // already read are kept.
            if (l < 0 || off + 4 + l > len) break
            val v = data.copyOfRange(off + 4, off + 4 + l)
            when (type) {
                T_MAC -> if (l == 6) mac = v.joinToString(":") { "%02X".format(it.toInt() and 0xFF) }
                T_IDENTITY -> identity = str(v)
                T_IDENTITY5 -> identity5 = str(v)
                T_VERSION -> version = str(v)
                T_PLATFORM -> platform = str(v)
                T_UPTIME -> if (l == 4) uptime = leU32(v)
                T_BOARD -> board = str(v)
                T_IPV4 -> if (l == 4 && ipv4.isBlank()) {
                    val addr = ipv4String(v)
                    if (addr != "0.0.0.0") ipv4 = addr
                }
            }
            off += 4 + l
        }
        if (mac.isBlank()) return null
        // The name falls back from identity to identity5, then board, then MAC.
        val name = identity.ifBlank { identity5 }.ifBlank { board }.ifBlank { mac }
        return DiscoveredRouter(
            mac,
            name,
            version,
            platform.ifBlank { "MikroTik" },
            board,
            uptime,
            ipv4,
        )
    }

    private fun indexOfMacTlv(data: ByteArray, len: Int): Int {
        var i = 0
        while (i + 4 <= len) {
            // Scans byte by byte for the MAC TLV header (type 1, length 6). Parsing starts there,
            // so any TLVs before it are never read.
            if (data[i].toInt() == 0 && data[i + 1].toInt() == 1 &&
                data[i + 2].toInt() == 0 && data[i + 3].toInt() == 6) return i
            i++
        }
        return -1
    }

    private fun str(v: ByteArray): String =
        String(v, Charsets.UTF_8).trim().trimEnd('\u0000')

    private fun ipv4String(v: ByteArray): String =
        "${v[0].toInt() and 0xFF}.${v[1].toInt() and 0xFF}.${v[2].toInt() and 0xFF}.${v[3].toInt() and 0xFF}"

    /**
     * Unlike the big-endian TLV headers, uptime is little-endian. For example, bytes 10 0E 00 00
     * give 0x0E10 = 3600.
     */
    private fun leU32(v: ByteArray): Long =
        (v[0].toLong() and 0xFF) or ((v[1].toLong() and 0xFF) shl 8) or
        ((v[2].toLong() and 0xFF) shl 16) or ((v[3].toLong() and 0xFF) shl 24)

    /** Probe MNDP: 4 bytes en cero. */
    private val MNDP_PROBE = byteArrayOf(0, 0, 0, 0)
}
