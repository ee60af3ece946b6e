/*
 * Turns WAN weights into per-connection-classifier bucket counts and renders a MikroTik-style
 * command preview for a load-balance config. bucketCounts feeds both ratioText for display and
 * preview, where indexRange gives each leg a contiguous run of bucket indices. Table names fall
 * back to tableFor and marks come from connectionMark, both keyed by the leg's position.
 */
package com.calrefen.app.data

import kotlin.math.roundToInt

object LoadBalance {
    const val TAG = "NSTP-LB"

    /**
     * Zero-based position to table name: leg 0 gives ST1, leg 2 gives ST3.
     */
    fun tableFor(i: Int) = "ST${i + 1}"

    /** Greatest common divisor of two ints. */
    private fun gcd(a: Int, b: Int): Int { var x = a.coerceAtLeast(1); var y = b.coerceAtLeast(1); while (y != 0) { val t = x % y; x = y; y = t }; return x.coerceAtLeast(1) }

    /** Weights → PCC bucket counts, reduced by their gcd and scaled to about 60 buckets when the sum exceeds 60. */
    fun bucketCounts(weights: List<Int>): List<Int> {
        val w = weights.map { it.coerceAtLeast(1) }
        if (w.isEmpty()) return emptyList()
        // Example: weights [4, 6] share gcd 2 and become [2, 3], a total of 5 buckets.
        val g = w.reduce { a, b -> gcd(a, b) }
        val simplified = w.map { (it / g).coerceAtLeast(1) }
        if (simplified.sum() <= 60) return simplified
        val total = simplified.sum().toDouble()
        // Rounding keeps the total only near 60: [31, 31, 1] sums to 63 and scales to [30, 30, 1],
        // 61 buckets; maxOf keeps every leg at one bucket or more.
        return simplified.map { maxOf(1, (it / total * 60.0).roundToInt()) }
    }

    /** Half-open index range [start, end) (0-based bucket indices) for leg i within the counts. */
    fun indexRange(counts: List<Int>, i: Int): IntRange {
        // Example: counts [2, 3] and i = 1 give start 2 and range 2 until 5, i.e. indices 2, 3, 4;
        // i equal to the list size gets an empty range.
        val start = counts.take(i).sum()
        val len = if (i in counts.indices) counts[i] else 0
        return start until (start + len)
    }

    /** Achieved percentage share for each leg. */
    fun percents(counts: List<Int>): List<Int> {
        val sum = counts.sum()
        if (sum <= 0) return counts.map { 0 }
        // Each share is rounded on its own, so totals can miss 100: [1, 1, 1] gives 33 each.
        return counts.map { (it * 100.0 / sum).roundToInt() }
    }

    /** Human-readable split, e.g. "45% / 35% / 20%   (9:7:4 · 20 buckets)". */
    fun ratioText(weights: List<Int>): String {
        val counts = bucketCounts(weights)
        val pct = percents(counts)
        val sum = counts.sum()
        return pct.joinToString(" / ") { "$it%" } + "   (" + counts.joinToString(":") + " \u00b7 $sum buckets)"
    }

    private fun connectionMark(i: Int) = "st${i + 1}-conn"

    /** Readable script preview of the load-balance setup. */
    fun preview(cfg: LbConfig): List<String> {
        val out = mutableListOf<String>()
        // Legs with a blank interface are dropped first, so each i below is the position in this
        // filtered list.
        val wans = cfg.wans.filter { it.iface.isNotBlank() }
        if (wans.isEmpty()) return listOf("# no WAN legs configured")
        val cg = if (cfg.checkGateway) " check-gateway=ping" else ""
        out.add("# routing tables")
        wans.forEachIndexed { i, w -> out.add("/routing table add name=${w.table.ifBlank { tableFor(i) }} fib") }
        out.add("")
        out.add("# default routes (main table + per-WAN table)")
        wans.forEachIndexed { i, w ->
            val dist = i + 1
            val nh = w.gateway.trim().ifBlank { w.iface.trim() }
            out.add("/ip route add dst-address=0.0.0.0/0 gateway=$nh distance=$dist$cg")
            out.add("/ip route add dst-address=0.0.0.0/0 gateway=$nh distance=1$cg routing-table=${w.table.ifBlank { tableFor(i) }}")
        }
        out.add("")
        out.add("# mangle")
        if (cfg.hotspotIface.isNotBlank()) {
            out.add("/ip firewall mangle add chain=prerouting action=accept hotspot=local-dst")
            out.add("/ip firewall mangle add chain=prerouting action=accept hotspot=!auth")
        }
        wans.forEachIndexed { i, w ->
            out.add("/ip firewall mangle add chain=prerouting action=mark-connection connection-mark=no-mark connection-state=new in-interface=${w.iface} new-connection-mark=${connectionMark(i)} passthrough=yes")
            out.add("/ip firewall mangle add chain=output action=mark-routing connection-mark=${connectionMark(i)} new-routing-mark=${w.table.ifBlank { tableFor(i) }} passthrough=yes")
        }
        if (cfg.hotspotIface.isNotBlank()) {
            val counts = bucketCounts(wans.map { it.weight })
            val total = counts.sum()
            // The divisor is the bucket total and each index gets its own rule, so weights [2, 1]
            // give 3/0 and 3/1 for leg 0 and 3/2 for leg 1.
            wans.forEachIndexed { i, _ ->
                indexRange(counts, i).forEach { idx ->
                    out.add("/ip firewall mangle add chain=prerouting action=mark-connection connection-mark=no-mark connection-state=new dst-address-type=!local in-interface=${cfg.hotspotIface} hotspot=auth per-connection-classifier=both-addresses-and-ports:$total/$idx new-connection-mark=${connectionMark(i)} passthrough=yes")
                }
            }
            wans.forEachIndexed { i, w -> out.add("/ip firewall mangle add chain=prerouting action=mark-routing connection-mark=${connectionMark(i)} in-interface=${cfg.hotspotIface} new-routing-mark=${w.table.ifBlank { tableFor(i) }} passthrough=yes") }
        }
        return out
    }

}
