package com.calrefen.app.data

import android.util.Base64
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Talks to one MikroTik router through the RouterOS v7 REST API (`http(s)://host:port/rest`,
 * HTTP Basic auth). The config is seen through [RouterConfig.endpointView], so a router set to
 * remote access is reached over its remote route. Every call runs on the IO dispatcher and
 * fails with [MikrotikException] carrying the router's own error text.
 *
 * Values go to the router as strings, as RouterOS itself writes them. Updates are sent as the
 * console's `set` command (POST `<menu>/set` with `.id`).
 */
class MikrotikClient(val router: RouterConfig) {

    private val conn = router.endpointView()
    private val base = conn.endpoint + "/rest"
    private val auth = "Basic " + Base64.encodeToString(
        "${conn.user}:${conn.password}".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    // ---- Generic menu access (for callers that need a menu this class does not wrap) ----

    /** Items of [path] (e.g. "/ip/hotspot/user"), filtered by equality on [query]. */
    suspend fun list(path: String, query: Map<String, String> = emptyMap()): List<JSONObject> = io { ls(path, query) }

    // ---- Connection and system ----

    /** True when the REST port accepts a connection within [timeoutMs]; never throws. */
    suspend fun reachable(timeoutMs: Int): Boolean = io {
        runCatching { Socket().use { it.connect(InetSocketAddress(conn.host, conn.port), timeoutMs) } }.isSuccess
    }

    /** An authenticated read; throws when the router is down or refuses the login. */
    suspend fun testConnection() { identity() }

    suspend fun verifyCredentials(): Boolean = try { identity(); true } catch (e: MikrotikException) { false }

    suspend fun identity(): String = io { one("/system/identity").s("name") }

    suspend fun systemResource(): SystemResource = io {
        val r = one("/system/resource")
        SystemResource(r.s("uptime"), r.s("version"), r.s("cpu-load").toIntOrNull() ?: 0,
            r.l("free-memory"), r.l("total-memory"), r.s("board-name"))
    }

    /** Sets the password of the user this client logs in as. */
    suspend fun setAdminPassword(newPassword: String) = io {
        val id = idOf("/user", conn.user) ?: throw MikrotikException("user ${conn.user} not found")
        update("/user", id, obj("password" to newPassword))
    }

    /** Serial number from /system/routerboard; "" when the device has none. */
    suspend fun routerboardSerial(): String = io { one("/system/routerboard").s("serial-number") }

    /** Asks for the newest version, then returns /system/package/update (installed-version, latest-version, status). */
    suspend fun checkForUpdates(): JSONObject? = io {
        runCatching { call("POST", "/system/package/update/check-for-updates", JSONObject()) }
        one("/system/package/update")
    }

    /** Downloads and installs the newer RouterOS; the router restarts. */
    suspend fun installUpdates() { io { call("POST", "/system/package/update/install", JSONObject()) } }

    /** /system/device-mode `hotspot`: null when the router does not say. */
    suspend fun deviceModeHotspot(): Boolean? = io {
        when (one("/system/device-mode").s("hotspot")) { "true", "yes" -> true; "false", "no" -> false; else -> null }
    }

    /** Asks for the advanced device mode (hotspot allowed); RouterOS then waits for a power cycle, so the reply may not come. */
    suspend fun requestDeviceModeAdvanced() {
        io { call("POST", "/system/device-mode/update", obj("mode" to "advanced", "hotspot" to "yes"), 5_000) }
    }

    /** Reads the ports and radios, then runs the OneClick script built for them. */
    suspend fun provisionOneClick(vlan: Boolean): List<String> = io {
        val ports = ls("/interface/ethernet").map { it.s("name") }
        val radios = listOf(P_WIRELESS, P_WIFI)
            .flatMap { p -> runCatching { ls(p) }.getOrDefault(emptyList()).map { it.s("name") } }
        val wan = runCatching { ls(P_DHCP_CLIENT).firstOrNull()?.s("interface") }.getOrNull()
        val src = if (vlan) RouterProvision.buildVlanSource(ports, radios, wan)
                  else RouterProvision.buildSource(ports, radios, wan)
        exec(src)
        // The script's own summary line says which port got which role.
        src.lines().filter { it.startsWith("# WAN=") }.map { it.removePrefix("# ") } +
            "${if (vlan) "VLAN" else "Bridge"} config sent (${src.lines().size} lines)"
    }

    // ---- Hotspot: plans (user profiles) ----

    suspend fun hotspotProfiles(): List<HotspotProfile> = io {
        ls(P_PROFILE).map { HotspotProfile(it.s(".id"), it.s("name"), it.s("shared-users"), it.s("rate-limit"), it.s("on-login")) }
    }

    /** False when no profile is called [old]. */
    suspend fun renameHotspotProfile(old: String, new: String): Boolean = io {
        val id = idOf(P_PROFILE, old) ?: return@io false
        update(P_PROFILE, id, obj("name" to new)); true
    }

    /** Adds or updates the plan's profile (shared-users, rate-limit). A new profile gets the
     *  login hook when the expiry automation is on the router. */
    suspend fun upsertHotspotProfile(plan: Plan) = io {
        val id = idOf(P_PROFILE, plan.profile)
        val body = obj("shared-users" to plan.usersPerTicket, "rate-limit" to plan.rateLimit)
        if (id != null) update(P_PROFILE, id, body)
        else {
            if (plan.rateLimit.isBlank()) body.remove("rate-limit")
            if (idOf(P_SCRIPT, SCRIPT_LOGIN) != null) body.put("on-login", LOGIN_HOOK)
            create(P_PROFILE, body.put("name", plan.profile))
        }
        Unit
    }

    suspend fun reassignHotspotUsers(oldProfile: String, newProfile: String) = io {
        ls(P_USER, mapOf("profile" to oldProfile)).forEach { update(P_USER, it.s(".id"), obj("profile" to newProfile)) }
    }

    suspend fun deleteHotspotProfile(name: String) = io { idOf(P_PROFILE, name)?.let { del(P_PROFILE, it) }; Unit }

    /** New data and time limits for the profile's vouchers that were never used (0 clears a limit). */
    suspend fun refreshUnusedVoucherCounters(profile: String, dataLimitMb: Int, durationMinutes: Int) = io {
        val body = obj("limit-bytes-total" to dataLimitMb.coerceAtLeast(0) * 1_048_576L,
            "limit-uptime" to if (durationMinutes > 0) Mkt.rosUptime(durationMinutes) else "0s")
        ls(P_USER, mapOf("profile" to profile))
            .filter { it.s("uptime").ifBlank { "0s" } == "0s" && it.l("bytes-in") == 0L && it.l("bytes-out") == 0L && !it.s("comment").contains("-da:") }
            .forEach { update(P_USER, it.s(".id"), body) }
    }

    // ---- Hotspot: tickets (users), sessions, servers ----

    suspend fun hotspotUsers(): List<HotspotUser> = io {
        ls(P_USER).map {
            HotspotUser(it.s(".id"), it.s("name"), it.s("profile"), it.s("server"), it.s("comment"), it.s("uptime"),
                it.l("bytes-in"), it.l("bytes-out"), it.l("limit-bytes-total"), it.b("disabled"))
        }
    }

    /** Adds one user per ticket (code as name and password), at most 500; returns how many were created. */
    suspend fun createHotspotUsersBatch(tickets: List<Ticket>): Int = io {
        var ok = 0
        var err: MikrotikException? = null
        for (t in tickets.take(500)) {
            val body = obj("name" to t.code, "password" to t.code, "profile" to t.profile,
                "server" to t.server.ifBlank { "all" }, "comment" to t.comment)
            if (t.limitUptime.isNotBlank()) body.put("limit-uptime", t.limitUptime)
            if (t.limitBytesTotal > 0) body.put("limit-bytes-total", t.limitBytesTotal.toString())
            try { create(P_USER, body); ok++ } catch (e: MikrotikException) { err = e }
        }
        // Nothing created: the router's reason is the error.
        if (ok == 0) err?.let { throw it }
        ok
    }

    /** Removes the user called [code] and closes its session; false when there is none. */
    suspend fun deleteHotspotUser(code: String): Boolean = io {
        val id = idOf(P_USER, code) ?: return@io false
        dropSessions(code)
        del(P_USER, id); true
    }

    /** Lets the voucher log in from another device: MAC binding, cookies and session cleared. */
    suspend fun resetHotspotUserMac(code: String) = io {
        val id = idOf(P_USER, code) ?: throw MikrotikException("$code: not found")
        update(P_USER, id, obj("mac-address" to NO_MAC))
        dropSessions(code)
    }

    /** Starts the voucher anew: counters, MAC and the tags the router scripts added to the comment. */
    suspend fun resetHotspotUser(code: String) = io {
        val u = ls(P_USER, mapOf("name" to code)).firstOrNull() ?: throw MikrotikException("$code: not found")
        val id = u.s(".id")
        call("POST", "$P_USER/reset-counters", obj(".id" to id))
        update(P_USER, id, obj("mac-address" to NO_MAC, "disabled" to "no",
            "comment" to u.s("comment").replace(SCRIPT_TAGS, "")))
        dropSessions(code)
    }

    /** "+06:30" (or seconds) from /system/clock gmt-offset → 23400. */
    suspend fun clockGmtOffsetSeconds(): Int = io {
        val g = one("/system/clock").s("gmt-offset").trim()
        Regex("([+-])?(\\d{1,2}):(\\d{2})").matchEntire(g)?.let { m ->
            val s = m.groupValues[2].toInt() * 3600 + m.groupValues[3].toInt() * 60
            if (m.groupValues[1] == "-") -s else s
        } ?: g.toIntOrNull() ?: 0
    }

    suspend fun hotspotActive(): List<HotspotActive> = io {
        ls(P_ACTIVE).map { HotspotActive(it.s("user"), it.s("address"), it.s("mac-address"), it.s("uptime"), it.l("bytes-in"), it.l("bytes-out")) }
    }

    suspend fun dhcpLeases(): List<DhcpLease> = io {
        ls("/ip/dhcp-server/lease").map { DhcpLease(it.s("address"), it.s("active-address"), it.s("mac-address"), it.s("status"), it.s("host-name")) }
    }

    suspend fun hotspotServers(): List<String> = io { ls(P_HOTSPOT).map { it.s("name") }.filter { it.isNotBlank() } }

    suspend fun hotspotHosts(): List<HotspotHost> = io {
        ls("/ip/hotspot/host").map { HotspotHost(it.s("mac-address"), it.s("address"), it.s("to-address"), it.s("server"), it.s("uptime"), it.b("bypassed")) }
    }

    suspend fun arp(): List<ArpEntry> = io {
        ls("/ip/arp").map { ArpEntry(it.s("address"), it.s("mac-address"), it.s("interface"), it.s("comment")) }
    }

    suspend fun ipBindings(): List<IpBinding> = io {
        ls(P_BINDING).map {
            IpBinding(it.s(".id"), it.s("mac-address"), it.s("address"), it.s("to-address"), it.s("server"),
                it.s("type"), it.s("comment"), it.b("disabled"))
        }
    }

    /** Blank address, type or comment are left to the router's defaults. */
    suspend fun addIpBinding(mac: String, address: String, type: String, comment: String) = io {
        val body = obj("mac-address" to mac)
        if (address.isNotBlank()) body.put("address", address)
        if (type.isNotBlank()) body.put("type", type)
        if (comment.isNotBlank()) body.put("comment", comment)
        create(P_BINDING, body); Unit
    }

    suspend fun removeIpBinding(id: String) = io { del(P_BINDING, id) }

    // ---- Portal (hotspot server profiles) ----

    /** html-directory of the profiles the hotspot servers use; a blank one is set to the default. */
    suspend fun preparePortalDir(): List<String> = io {
        portalProfiles().map { p ->
            p.s("html-directory").ifBlank {
                update(P_HS_PROFILE, p.s(".id"), obj("html-directory" to TemplateInstaller.DEFAULT_DIR))
                TemplateInstaller.DEFAULT_DIR
            }
        }.distinct().ifEmpty { listOf(TemplateInstaller.DEFAULT_DIR) }
    }

    suspend fun portalDir(): String = io {
        portalProfiles().firstOrNull()?.s("html-directory")?.ifBlank { null } ?: TemplateInstaller.DEFAULT_DIR
    }

    /** Every dir holds a login.html. */
    suspend fun templateInstalled(dirs: List<String>): Boolean = io {
        dirs.isNotEmpty() && dirs.all { ls(P_FILE, mapOf("name" to "${it.trim('/')}/login.html")).isNotEmpty() }
    }

    /** Adds [LOGIN_BY_WANTED] and drops [LOGIN_BY_DROP] on the portal profiles; one line each. */
    suspend fun ensurePortalLoginBy(): List<String> = io {
        portalProfiles().map { p ->
            val cur = loginBy(p)
            val want = (cur - LOGIN_BY_DROP.toSet() + LOGIN_BY_WANTED).distinct()
            if (want.toSet() == cur.toSet()) "${p.s("name")}: login-by ok"
            else {
                update(P_HS_PROFILE, p.s(".id"), obj("login-by" to want.joinToString(",")))
                "${p.s("name")}: login-by ${want.joinToString(",")}"
            }
        }
    }

    suspend fun loginByStatus(): List<LoginByStatus> = io {
        portalProfiles().map { p ->
            val cur = loginBy(p)
            LoginByStatus(p.s("name"), cur.joinToString(","), cur.containsAll(LOGIN_BY_WANTED) && cur.none { it in LOGIN_BY_DROP })
        }
    }

    suspend fun dnsConfig(): DnsConfig = io { DnsConfig(portalProfiles().firstOrNull()?.s("dns-name").orEmpty()) }

    /** Sets dns-name on the portal profiles; returns how many. */
    suspend fun setHotspotDnsName(name: String): Int = io {
        val ps = portalProfiles()
        ps.forEach { update(P_HS_PROFILE, it.s(".id"), obj("dns-name" to name)) }
        ps.size
    }

    // ---- Files ----

    /** Files under [dir]/ (not the folder itself). */
    suspend fun filesIn(dir: String): List<RouterFile> = io {
        val prefix = dir.trim('/') + "/"
        ls(P_FILE).filter { it.s("name").startsWith(prefix) && it.s("type") != "directory" }
            .map { RouterFile(it.s(".id"), it.s("name"), it.s("contents")) }
    }

    suspend fun fileContents(id: String): String = io { one("$P_FILE/${enc(id)}").s("contents") }

    suspend fun deleteFile(id: String) = io { del(P_FILE, id) }

    // ---- Expiry automation (scripts in res/raw) ----

    /** The expire, login and clock scripts and their schedules are on the router. */
    suspend fun automationInstalled(): Boolean = io {
        val scripts = ls(P_SCRIPT).map { it.s("name") }
        val sched = ls(P_SCHED).map { it.s("name") }
        scripts.containsAll(listOf(SCRIPT_EXPIRE, SCRIPT_LOGIN, SCRIPT_CLOCK)) && sched.containsAll(listOf(SCRIPT_EXPIRE, SCRIPT_CLOCK))
    }

    /**
     * Sets the time zone and NTP, adds or replaces the four scripts ({{BACKEND}}, {{API_KEY}} and
     * {{TOKEN}} filled in; push only when given), schedules them and hooks the login script to
     * the on-login of each of [profiles]. Returns one line per step.
     */
    suspend fun installExpiryAutomation(
        tz: String, ntp: String,
        expire: String, login: String, clock: String, push: String,
        backendUrl: String, apiKey: String, accountToken: String,
        profiles: List<String>,
    ): List<String> = io {
        val out = mutableListOf<String>()
        update("/system/clock", null, obj("time-zone-autodetect" to "no", "time-zone-name" to tz))
        out += "Time zone: $tz"
        update("/system/ntp/client", null, obj("enabled" to "yes", "servers" to ntp))
        out += "NTP: $ntp"
        val texts = listOf(SCRIPT_EXPIRE to expire, SCRIPT_LOGIN to login, SCRIPT_CLOCK to clock, SCRIPT_PUSH to push)
            .filter { it.second.isNotBlank() }
        for ((name, text) in texts) {
            val src = text.replace("{{BACKEND}}", backendUrl).replace("{{API_KEY}}", apiKey).replace("{{TOKEN}}", accountToken)
            upsertByName(P_SCRIPT, name, obj("source" to src, "comment" to TAG))
            out += "Script $name ✓"
            INTERVALS[name]?.let { every ->
                upsertByName(P_SCHED, name, obj("interval" to every, "start-time" to "startup",
                    "on-event" to "/system script run $name", "comment" to TAG))
                out += "Schedule $name every $every ✓"
            }
        }
        for (p in profiles.distinct()) {
            val id = idOf(P_PROFILE, p)
            if (id == null) { out += "Profile $p: not found"; continue }
            update(P_PROFILE, id, obj("on-login" to LOGIN_HOOK))
            out += "Profile $p: on-login ✓"
        }
        out
    }

    /** Removes the schedules, the scripts and the on-login hooks. */
    suspend fun removeExpiryAutomation(): List<String> = io {
        val out = mutableListOf<String>()
        ls(P_SCHED).filter { it.s("name") in SCRIPTS }.forEach { del(P_SCHED, it.s(".id")); out += "Schedule ${it.s("name")} removed" }
        ls(P_SCRIPT).filter { it.s("name") in SCRIPTS }.forEach { del(P_SCRIPT, it.s(".id")); out += "Script ${it.s("name")} removed" }
        ls(P_PROFILE).filter { it.s("on-login").contains(SCRIPT_LOGIN) }.forEach {
            update(P_PROFILE, it.s(".id"), obj("on-login" to "")); out += "Profile ${it.s("name")}: on-login removed"
        }
        out.ifEmpty { listOf("Nothing to remove") }
    }

    // ---- Wi-Fi ----

    /** Radios of the legacy wireless and the newer wifi package; [WifiIface.path] says which. */
    suspend fun wifiInterfaces(): List<WifiIface> = io {
        listOf(P_WIRELESS, P_WIFI).flatMap { path ->
            runCatching { ls(path) }.getOrDefault(emptyList()).map {
                val band = it.s("band").ifBlank { it.s("channel.band") }
                WifiIface(it.s(".id"), it.s("name"), if (band.isBlank()) it.s("name") else "${it.s("name")} · $band",
                    it.s("ssid").ifBlank { it.s("configuration.ssid") }, it.b("disabled"), path)
            }
        }
    }

    suspend fun setWifiSsid(path: String, id: String, ssid: String) = io {
        update(path, id, obj((if (path == P_WIFI) "configuration.ssid" else "ssid") to ssid))
    }

    // ---- Content filter, interfaces, load balance ----

    suspend fun contentFilterStatus(): ContentFilterStatus = io {
        val t = ContentFilter.TAG
        val block = ls(P_FILTER).count { it.s("comment").startsWith("$t:b") }
        val limit = ls("/ip/firewall/mangle").count { it.s("comment").startsWith("$t:m") }
        val queues = ls("/queue/tree").count { it.s("name").startsWith("$t-") }
        val dns = ls("/ip/dns/static").count { it.s("comment").startsWith("$t:dns") }
        ContentFilterStatus(block + limit + queues + dns > 0, block, limit, queues, dns)
    }

    suspend fun contentFilterApply(script: String) { io { exec(script) } }

    suspend fun contentFilterClear() { io { exec(ContentFilter.clearScript()) } }

    suspend fun interfaceNames(): List<String> = io { ls("/interface").map { it.s("name") }.filter { it.isNotBlank() } }

    /** Runs the lines [LoadBalance.preview] shows, each tagged [LoadBalance.TAG], after removing an earlier set. */
    suspend fun loadBalanceInstall(cfg: LbConfig) {
        val add = LoadBalance.preview(cfg).filter { it.startsWith("/") }.map { "$it comment=${LoadBalance.TAG}" }
        if (add.isEmpty()) throw MikrotikException("no WAN legs configured")
        io { exec((lbClear() + add).joinToString("\r\n")) }
    }

    suspend fun loadBalanceRemove() { io { exec(lbClear().joinToString("\r\n")) } }

    /** Takes [iface] out of its bridge and makes sure a DHCP client runs on it. */
    suspend fun prepareWan(iface: String): WanPrepResult = io {
        val lines = mutableListOf<String>()
        var bridge: String? = null
        ls("/interface/bridge/port", mapOf("interface" to iface)).forEach {
            bridge = it.s("bridge"); del("/interface/bridge/port", it.s(".id"))
            lines += "$iface: removed from bridge ${it.s("bridge")}"
        }
        val dhcp = ls(P_DHCP_CLIENT, mapOf("interface" to iface)).firstOrNull()
        val added = dhcp == null
        val enabled = dhcp != null && dhcp.b("disabled")
        when {
            added -> { create(P_DHCP_CLIENT, obj("interface" to iface, "disabled" to "no")); lines += "$iface: DHCP client added" }
            enabled -> { update(P_DHCP_CLIENT, dhcp!!.s(".id"), obj("disabled" to "no")); lines += "$iface: DHCP client enabled" }
            else -> lines += "$iface: DHCP client already on"
        }
        WanPrepResult(iface, bridge, added, enabled, lines)
    }

    /** Puts the interfaces back into their bridges and removes the DHCP clients [prepareWan] added. */
    suspend fun undoWanPrep(backup: LbBackup): List<String> = io {
        val lines = mutableListOf<String>()
        backup.dhcpAdded.forEach { i ->
            ls(P_DHCP_CLIENT, mapOf("interface" to i)).forEach { del(P_DHCP_CLIENT, it.s(".id")) }
            lines += "$i: DHCP client removed"
        }
        backup.bridgeRemoved.forEach { (i, br) ->
            create("/interface/bridge/port", obj("bridge" to br, "interface" to i)); lines += "$i: back in bridge $br"
        }
        lines
    }

    // ---- Remote access (WireGuard to the cloud hub) ----

    /** The WireGuard interface [iface] (added if missing) → its public key ("" when the router gives none). */
    suspend fun ensureRemoteInterface(iface: String): String = io {
        val wg = ls(P_WG, mapOf("name" to iface)).firstOrNull() ?: create(P_WG, obj("name" to iface, "comment" to REMOTE_TAG))
        wg.s("public-key").ifBlank { one("$P_WG/${enc(wg.s(".id"))}").s("public-key") }
    }

    /** Port of the www (or www-ssl, with HTTPS) service. */
    suspend fun webRestPort(): Int? = io {
        ls("/ip/service", mapOf("name" to if (conn.useHttps) "www-ssl" else "www")).firstOrNull()?.s("port")?.toIntOrNull()
    }

    /** The hub as the tunnel's peer and the router's tunnel address. */
    suspend fun setupRemote(hubHost: String, hubPort: Int, hubPub: String, tunnelIp: String, iface: String, tunnelNet: String, tunnelPrefix: Int) = io {
        val peer = obj("interface" to iface, "public-key" to hubPub, "endpoint-address" to hubHost, "endpoint-port" to hubPort,
            "allowed-address" to tunnelNet, "persistent-keepalive" to "25s", "comment" to REMOTE_TAG)
        ls(P_WG_PEERS, mapOf("interface" to iface)).firstOrNull()?.let { update(P_WG_PEERS, it.s(".id"), peer) } ?: create(P_WG_PEERS, peer)
        val addr = obj("address" to if ('/' in tunnelIp) tunnelIp else "$tunnelIp/$tunnelPrefix", "interface" to iface, "comment" to REMOTE_TAG)
        ls(P_ADDRESS, mapOf("interface" to iface)).firstOrNull()?.let { update(P_ADDRESS, it.s(".id"), addr) } ?: create(P_ADDRESS, addr)
        Unit
    }

    /** An input accept, at the top of the filter, for the REST port arriving over the tunnel. */
    suspend fun ensureRemoteRestRedirect(iface: String, port: Int) = io {
        val rule = obj("chain" to "input", "action" to "accept", "protocol" to "tcp", "in-interface" to iface,
            "dst-port" to port, "comment" to "$REMOTE_TAG rest")
        val rules = ls(P_FILTER)
        val mine = rules.firstOrNull { it.s("comment") == "$REMOTE_TAG rest" }
        if (mine != null) update(P_FILTER, mine.s(".id"), rule)
        else {
            rules.firstOrNull()?.let { rule.put("place-before", it.s(".id")) }
            create(P_FILTER, rule)
        }
        Unit
    }

    suspend fun removeRemote(iface: String) = io {
        ls(P_FILTER).filter { it.s("comment").startsWith(REMOTE_TAG) }.forEach { del(P_FILTER, it.s(".id")) }
        ls(P_ADDRESS, mapOf("interface" to iface)).forEach { del(P_ADDRESS, it.s(".id")) }
        ls(P_WG_PEERS, mapOf("interface" to iface)).forEach { del(P_WG_PEERS, it.s(".id")) }
        ls(P_WG, mapOf("name" to iface)).forEach { del(P_WG, it.s(".id")) }
    }

    /** A peer on [iface] had a handshake in the last three minutes. */
    suspend fun remoteTunnelUp(iface: String): Boolean = io {
        ls(P_WG_PEERS, mapOf("interface" to iface)).any { p -> seconds(p.s("last-handshake"))?.let { it <= 180 } ?: false }
    }

    suspend fun remoteConfigured(iface: String): Boolean = io {
        ls(P_WG, mapOf("name" to iface)).isNotEmpty() && ls(P_WG_PEERS, mapOf("interface" to iface)).isNotEmpty()
    }

    /** Makes an admin login code (AdminCode) not yet taken and adds it as a hotspot user; null if none is free. */
    suspend fun createAdminVoucher(): String? = io {
        val code = AdminCode.generate(ls(P_USER).map { it.s("name") }.toSet()) ?: return@io null
        create(P_USER, obj("name" to code, "password" to code))
        code
    }

    // ---- helpers ----

    private fun portalProfiles(): List<JSONObject> {
        val all = ls(P_HS_PROFILE)
        val used = ls(P_HOTSPOT).map { it.s("profile") }.toSet()
        return all.filter { it.s("name") in used }.ifEmpty { all.filter { it.s("name") != "default" } }.ifEmpty { all }
    }

    private fun loginBy(p: JSONObject) = p.s("login-by").split(',').map { it.trim() }.filter { it.isNotEmpty() }

    private fun lbClear() = listOf("/ip firewall mangle", "/ip route", "/routing table")
        .map { "$it remove [find where comment=\"${LoadBalance.TAG}\"]" }

    private fun dropSessions(user: String) {
        ls(P_ACTIVE, mapOf("user" to user)).forEach { call("POST", "$P_ACTIVE/remove", obj(".id" to it.s(".id"))) }
        runCatching { ls("/ip/hotspot/cookie", mapOf("user" to user)).forEach { del("/ip/hotspot/cookie", it.s(".id")) } }
    }

    private fun idOf(path: String, name: String): String? =
        ls(path, mapOf("name" to name)).firstOrNull()?.s(".id")?.ifBlank { null }

    private fun upsertByName(path: String, name: String, body: JSONObject) {
        val id = idOf(path, name)
        if (id != null) update(path, id, body) else create(path, body.put("name", name))
    }

    private fun ls(path: String, query: Map<String, String> = emptyMap()): List<JSONObject> {
        val q = if (query.isEmpty()) "" else "?" + query.entries.joinToString("&") { "${enc(it.key)}=${enc(it.value)}" }
        return when (val r = call("GET", path + q)) {
            is JSONArray -> (0 until r.length()).mapNotNull { r.optJSONObject(it) }
            is JSONObject -> listOf(r)
            else -> emptyList()
        }
    }

    private fun one(path: String): JSONObject = when (val r = call("GET", path)) {
        is JSONObject -> r
        is JSONArray -> r.optJSONObject(0) ?: JSONObject()
        else -> JSONObject()
    }

    private fun create(path: String, body: JSONObject): JSONObject = call("PUT", path, body) as? JSONObject ?: JSONObject()

    private fun update(path: String, id: String?, body: JSONObject) {
        val b = JSONObject(body.toString())
        if (id != null) b.put(".id", id)
        call("POST", "$path/set", b)
    }

    private fun del(path: String, id: String) { call("DELETE", "$path/${enc(id)}") }

    private fun exec(script: String) { call("POST", "/execute", obj("script" to script)) }

    /** One request; the reply parsed as JSON (null when empty). */
    private fun call(method: String, path: String, body: JSONObject? = null, readTimeout: Int = READ_TIMEOUT_MS): Any? {
        val c = try { URL(base + path).openConnection() as HttpURLConnection } catch (e: IOException) { throw down(e) }
        try {
            c.requestMethod = method
            c.connectTimeout = CONNECT_TIMEOUT_MS
            c.readTimeout = readTimeout
            c.setRequestProperty("Authorization", auth)
            c.setRequestProperty("Accept", "application/json")
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                c.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val code = c.responseCode
            val ok = code in 200..299
            val text = (if (ok) c.inputStream else c.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
            if (!ok) {
                // RouterOS: {"error":400,"message":"Bad Request","detail":"failure: ..."}
                val e = runCatching { JSONObject(text) }.getOrNull()
                val msg = listOf(e?.optString("message").orEmpty(), e?.optString("detail").orEmpty())
                    .filter { it.isNotBlank() }.joinToString(": ")
                throw MikrotikException(msg.ifBlank { "HTTP $code" })
            }
            return if (text.isBlank()) null else JSONTokener(text).nextValue()
        } catch (e: IOException) {
            throw down(e)
        } finally {
            c.disconnect()
        }
    }

    private fun down(e: IOException) = MikrotikException("${conn.host}:${conn.port}: ${e.message ?: e.javaClass.simpleName}")

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    private companion object {
        const val CONNECT_TIMEOUT_MS = 8_000
        const val READ_TIMEOUT_MS = 30_000

        const val P_USER = "/ip/hotspot/user"
        const val P_PROFILE = "/ip/hotspot/user/profile"
        const val P_ACTIVE = "/ip/hotspot/active"
        const val P_HOTSPOT = "/ip/hotspot"
        const val P_HS_PROFILE = "/ip/hotspot/profile"
        const val P_BINDING = "/ip/hotspot/ip-binding"
        const val P_FILE = "/file"
        const val P_SCRIPT = "/system/script"
        const val P_SCHED = "/system/scheduler"
        const val P_FILTER = "/ip/firewall/filter"
        const val P_ADDRESS = "/ip/address"
        const val P_DHCP_CLIENT = "/ip/dhcp-client"
        const val P_WIRELESS = "/interface/wireless"
        const val P_WIFI = "/interface/wifi"
        const val P_WG = "/interface/wireguard"
        const val P_WG_PEERS = "/interface/wireguard/peers"

        const val TAG = "NSTP"
        const val REMOTE_TAG = "NSTP-REMOTE"
        const val NO_MAC = "00:00:00:00:00:00"

        const val SCRIPT_EXPIRE = "nstp_expire"
        const val SCRIPT_LOGIN = "nstp_login"
        const val SCRIPT_CLOCK = "nstp_clock"
        const val SCRIPT_PUSH = "nstp_push"
        val SCRIPTS = listOf(SCRIPT_EXPIRE, SCRIPT_LOGIN, SCRIPT_CLOCK, SCRIPT_PUSH)
        /** Scheduler interval per script (the login script runs from on-login instead). */
        val INTERVALS = mapOf(SCRIPT_EXPIRE to "1m", SCRIPT_CLOCK to "10m", SCRIPT_PUSH to "5m")

        /** on-login of a plan profile: runs nstp_login with the variables on-login has. */
        const val LOGIN_HOOK =
            ":local f [:parse [/system script get [find name=\"$SCRIPT_LOGIN\"] source]]; \$f user=\$user mac-address=\$\"mac-address\""

        /** The tags nstp_login and nstp_expire add to a ticket's comment. */
        val SCRIPT_TAGS = Regex("\\s(-da:|-ex:|dur=|-dl:|-ub:|-used).*$")

        fun enc(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")

        fun obj(vararg kv: Pair<String, Any?>) = JSONObject().apply { kv.forEach { (k, v) -> if (v != null) put(k, v.toString()) } }

        fun JSONObject.s(k: String): String = if (isNull(k)) "" else optString(k)
        fun JSONObject.l(k: String): Long = s(k).toLongOrNull() ?: 0L
        fun JSONObject.b(k: String): Boolean = s(k) == "true" || s(k) == "yes"

        /** RouterOS duration ("1m23s", "2d3h", "00:01:23") → seconds; null when blank or unreadable. */
        fun seconds(d: String): Long? {
            val t = d.trim()
            if (t.isEmpty()) return null
            if (':' in t) return t.split(':').fold(0L) { acc, p -> acc * 60 + (p.toLongOrNull() ?: return null) }
            val unit = mapOf('w' to 604_800L, 'd' to 86_400L, 'h' to 3_600L, 'm' to 60L, 's' to 1L)
            val parts = Regex("(\\d+)(ms|[wdhms])").findAll(t).toList()
            if (parts.isEmpty()) return null
            return parts.sumOf { m -> if (m.groupValues[2] == "ms") 0L else m.groupValues[1].toLong() * unit.getValue(m.groupValues[2][0]) }
        }
    }
}
