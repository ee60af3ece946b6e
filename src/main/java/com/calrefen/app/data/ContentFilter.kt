package com.calrefen.app.data

/** Content-filtering engine: block / limit / DNS lists + builders. */
object ContentFilter {
    /** Escapes the dots of a domain for use inside a RouterOS regexp string. */
    private fun rx(d: String) = d.trim().replace(".", "\\\\.")

    /** Escapes a value for use inside a double-quoted RouterOS string. */
    private fun esc(s: String): String = s
        .replace("\\", "\\\\")
        .replace("\"", "\\\"")
        .replace("\$", "\\\$")
        .replace("?", "\\?")
        .replace("\r", "\\r")
        .replace("\n", "\\n")
        .replace("\t", "\\t")

    /** Marker written into every created entry so sync can find/clear them. */
    const val TAG = "tp-flt"

    /** Rate-limit options in kbps (0 = unlimited / no limit). */
    val LIMITS = listOf(0, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384)

    fun limitLabel(kbps: Int): String = when {
        kbps <= 0 -> "No limit"
        // 2048 gives "2 Mbps", 1536 gives "1.5 Mbps", 512 gives "512 kbps".
        kbps >= 1024 && kbps % 1024 == 0 -> "${kbps / 1024} Mbps"
        kbps >= 1024 -> "%.1f Mbps".format(kbps / 1024.0)
        else -> "$kbps kbps"
    }

    /** Built-in catalog. Users can extend it via CfConfig.custom. */
    val CATALOG: List<CfApp> = listOf(
        makeApp("youtube", "YouTube", "Popular", "youtube.com", "youtu.be", "ytimg.com", "ggpht.com", "googlevideo.com", "youtube-nocookie.com", "youtubei.googleapis.com"),
        makeApp("tiktok", "TikTok", "Popular", "tiktok.com", "tiktokv.com", "tiktokv.us", "tiktokcdn.com", "tiktokcdn-us.com", "muscdn.com", "ibytedtos.com", "byteoversea.com"),
        makeApp("facebook", "Facebook", "Popular", "facebook.com", "fb.com", "fbcdn.net", "fbsbx.com", "facebook.net", "messenger.com", "m.me", "fb.gg"),
        makeApp("instagram", "Instagram", "Popular", "instagram.com", "cdninstagram.com"),
        makeApp("x", "X (Twitter)", "Popular", "x.com", "twitter.com", "twimg.com", "t.co"),
    )

    /**
     * Only built-in categories, in first-seen order.
     */
    fun categories(): List<String> = CATALOG.map { it.category }.distinct()

    /** Lowercase, allow a-z0-9- only (dots become '-'), at most 24 chars. */
    fun sanitize(s: String): String {
        val out = StringBuilder()
        for (c in s.lowercase()) {
            if (c in 'a'..'z' || c in '0'..'9') out.append(c)
            else if (c == '-' || c == '.') out.append('-')
            // The cap applies before trimming, so the result can be shorter than 24; "My.App!"
            // becomes "my-app".
            if (out.length >= 24) break
        }
        val r = out.toString().trim('-')
        // Never returns an empty key.
        return if (r.isBlank()) "x" else r
    }

    /**
     * A catalog app wins over a custom app with the same key.
     */
    fun findApp(cfg: CfConfig, key: String): CfApp? =
        CATALOG.firstOrNull { it.key == key } ?: cfg.custom.firstOrNull { it.key == key }

    fun allApps(cfg: CfConfig): List<CfApp> = CATALOG + cfg.custom

    // ---------- RouterOS script builders ----------

    private fun sb(): StringBuilder = StringBuilder()

    /** Full sync: clear everything we own, then add entries for the enabled rules. */
    fun buildScript(cfg: CfConfig): String {
        val b = sb()
        // Script lines end in CRLF.
        b.append("# $TAG sync\r\n")
        // Clearing first keeps repeated syncs from stacking duplicate entries.
        b.append(clearBody())
        var dnsAdded = false
        var count = 0
        for (app in allApps(cfg)) {
            // Apps with no rule, or an inactive one, add nothing and are not counted.
            val rule = cfg.rules[app.key] ?: continue
            if (!rule.active) continue
            count++
            val list = "\"" + esc("$TAG-${app.key}") + "\""
            val k = esc(app.key)
            val doms = app.domains.map { it.trim() }.filter { it.isNotBlank() }

            // Both rule types track the domains in an address list
            // (used by the drop rules and as the mangle target).
            doms.forEach { d ->
                b.append("/ip firewall address-list add list=$list address=\"${esc(d)}\" comment=\"$TAG:al:$k\"\r\n")
            }

            if (rule.block) {
                // DNS blocking: point the domains at loopback. The regexp
                // covers the subdomains; the name entry covers the exact host.
                dnsAdded = true
                doms.forEach { d ->
                    val pat = ".*\\\\." + rx(esc(d)) + "\\\$"
                    b.append("/ip dns static add name=\"${esc(d)}\" address=127.0.0.1 type=A ttl=$DNS_TTL comment=\"$TAG:dns:$k\"\r\n")
                    b.append("/ip dns static add regexp=\"$pat\" address=127.0.0.1 type=A ttl=$DNS_TTL comment=\"$TAG:dns:$k\"\r\n")
                    b.append("/ip dns static add regexp=\"$pat\" address=::1 type=AAAA ttl=$DNS_TTL comment=\"$TAG:dns:$k\"\r\n")
                }
                // Firewall drop on the address list in both directions.
                b.append("/ip firewall filter add chain=forward dst-address-list=$list action=drop comment=\"$TAG:b1:$k\"\r\n")
                b.append("/ip firewall filter add chain=forward src-address-list=$list action=drop comment=\"$TAG:b2:$k\"\r\n")
            } else {
                // Limit: mark traffic to/from the address list, then a global
                // queue-tree limit on that mark.
                b.append("/ip firewall mangle add chain=forward dst-address-list=$list action=mark-packet new-packet-mark=$list passthrough=no comment=\"$TAG:m1:$k\"\r\n")
                b.append("/ip firewall mangle add chain=forward src-address-list=$list action=mark-packet new-packet-mark=$list passthrough=no comment=\"$TAG:m2:$k\"\r\n")
                // limitKbps 512 gives max-limit=512k.
                b.append("/queue tree add name=$list parent=global packet-mark=$list max-limit=${rule.limitKbps}k comment=\"$TAG:q:$k\"\r\n")
            }
        }

        // NAT redirect and DoT drops are added once, however many apps block.
        if (dnsAdded) {
            // Redirect LAN DNS lookups to the router so the static records apply.
            b.append("/ip firewall nat add chain=dstnat protocol=udp dst-port=53 dst-address-type=!local action=redirect to-ports=53 comment=\"$TAG:dnsudp\"\r\n")
            b.append("/ip firewall nat add chain=dstnat protocol=tcp dst-port=53 dst-address-type=!local action=redirect to-ports=53 comment=\"$TAG:dnstcp\"\r\n")
            // Drop DNS-over-TLS (853) while blocking.
            b.append("/ip firewall filter add chain=forward protocol=tcp dst-port=853 action=drop comment=\"$TAG:dot1\"\r\n")
            b.append("/ip firewall filter add chain=forward protocol=udp dst-port=853 action=drop comment=\"$TAG:dot2\"\r\n")
        }
        // Move our block rules to the top of the filter chain.
        b.append("/ip firewall filter move [find where comment~\"$TAG:b\"] destination=0\r\n")
        b.append("# entries: $count\r\n")
        return b.toString()
    }

    fun clearScript(): String = "# $TAG clear\r\n${clearBody()}"

    private fun clearBody(): String = sb().apply {
        // Filter and mangle rules go before the address lists they reference; lists and queues are
        // found by name, the rest by comment.
        append("/ip firewall filter remove [find where comment~\"$TAG:\"]\r\n")
        append("/ip firewall mangle remove [find where comment~\"$TAG:\"]\r\n")
        append("/queue tree remove [find where name~\"$TAG-\"]\r\n")
        append("/ip firewall address-list remove [find where list~\"$TAG-\"]\r\n")
        append("/ip firewall nat remove [find where comment~\"$TAG:\"]\r\n")
        append("/ip dns static remove [find where comment~\"$TAG:\"]\r\n")
    }.toString()

    /** TTL for the tp-flt DNS static records. */
    const val DNS_TTL = "00:01:00"

    private fun makeApp(key: String, label: String, category: String, vararg domains: String) =
        CfApp(key, label, category, domains.toList())
}
