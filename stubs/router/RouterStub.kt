/*
 * Stand-in for a MikroTik RouterOS device, written from the app's calls (data/MikrotikClient.kt,
 * FtpUploader, RouterScanner); not RouterOS. On loopback it serves:
 *  - the REST API under /rest: Basic auth against its /user table; each menu a table of string maps
 *    (list with equality filters, get, PUT add, PATCH, DELETE, POST <menu>/set|add|remove and the
 *    commands the client sends); read-only values (/system/resource, /system/clock) computed on read;
 *  - /file backed by a folder, which is also the FTP root (Apache FtpServer, the admin user);
 *  - /execute runs the console lines add / set / remove of a script (other lines are only recorded);
 *  - MNDP discovery on UDP: any datagram is answered with this device's TLVs.
 * Run alone: `RouterStub.main [password [restPort [mndpPort]]]` (MNDP on 5678 by default) prints its ports.
 */
package stubs.router

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.UserManager
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.management.ManagementFactory
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class RouterStub(
    adminPassword: String = "admin",
    val root: File = Files.createTempDirectory("router-files").toFile(),
) {
    private val lock = Any()
    private val menus = HashMap<String, MutableList<MutableMap<String, String>>>()
    private val singles = HashMap<String, MutableMap<String, String>>()
    private val fileIds = ConcurrentHashMap<String, String>()
    private var nextId = 1
    private val started = System.currentTimeMillis()
    private val mac = ByteArray(6).also { Random.nextBytes(it); it[0] = (it[0].toInt() and 0xFC).toByte() }
    private var http: HttpServer? = null
    private var ftp: FtpServer? = null
    private var ftpUsers: UserManager? = null
    private var mndp: DatagramSocket? = null

    /** Every script text POSTed to /execute, in order. */
    val executed: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    var port = 0; private set
    var ftpPort = 0; private set
    var mndpPort = 0; private set

    init {
        single("/system/identity", "name" to "MikroTik")
        single("/system/resource", "platform" to "MikroTik")
        single("/system/routerboard", "routerboard" to "true", "model" to "RB952Ui-5ac2nD",
            "serial-number" to (1..12).map { "0123456789ABCDEF"[Random.nextInt(16)] }.joinToString(""))
        single("/system/package/update", "channel" to "stable", "installed-version" to VERSION)
        single("/system/device-mode", "mode" to "enterprise", "hotspot" to "yes")
        single("/system/clock", "time-zone-name" to "UTC", "time-zone-autodetect" to "yes")
        single("/system/ntp/client", "enabled" to "false", "servers" to "")
        single("/ip/dns", "servers" to "", "allow-remote-requests" to "false")
        // Passwords sit in this table as plain values, so a GET on /rest/user returns them.
        // RouterOS does not list user passwords.
        add("/user", "name" to "admin", "password" to adminPassword, "group" to "full")
        for (i in 1..5) {
            add("/interface", "name" to "ether$i", "type" to "ether", "disabled" to "false", "running" to "true")
            add("/interface/ethernet", "name" to "ether$i", "default-name" to "ether$i", "disabled" to "false")
        }
        add("/interface", "name" to "wlan1", "type" to "wlan", "disabled" to "false", "running" to "true")
        add("/interface", "name" to "bridge", "type" to "bridge", "disabled" to "false", "running" to "true")
        add("/interface/wireless", "name" to "wlan1", "ssid" to "MikroTik", "mode" to "ap-bridge", "disabled" to "false")
        add("/interface/bridge", "name" to "bridge")
        for (i in 2..5) add("/interface/bridge/port", "bridge" to "bridge", "interface" to "ether$i")
        add("/interface/bridge/port", "bridge" to "bridge", "interface" to "wlan1")
        add("/ip/address", "address" to "192.168.88.1/24", "interface" to "bridge", "network" to "192.168.88.0")
        add("/ip/dhcp-client", "interface" to "ether1", "disabled" to "false", "status" to "bound")
        add("/ip/hotspot/profile", "name" to "default", "html-directory" to "hotspot", "login-by" to "cookie,http-chap", "dns-name" to "")
        add("/ip/hotspot/profile", "name" to "hsprof1", "html-directory" to "hotspot", "login-by" to "cookie,http-chap", "dns-name" to "")
        add("/ip/hotspot", "name" to "hotspot1", "interface" to "bridge", "profile" to "hsprof1", "disabled" to "false")
        add("/ip/hotspot/user/profile", "name" to "default", "shared-users" to "1")
        add("/ip/service", "name" to "www", "port" to "80", "disabled" to "false")
        add("/ip/service", "name" to "ftp", "port" to "21", "disabled" to "false")
        add("/ip/service", "name" to "winbox", "port" to "8291", "disabled" to "false")
        root.mkdirs()
    }

    // ---- life cycle ------------------------------------------------------------------------------

    /** Starts REST on [port] and MNDP on UDP [mndp] (0: any free port); returns the REST port. */
    fun start(port: Int = 0, mndp: Int = 0): Int {
        val lo = InetAddress.getLoopbackAddress()
        http = HttpServer.create(InetSocketAddress(lo, port), 0).apply {
            createContext("/") { ex -> try { serve(ex) } catch (e: Exception) { reply(ex, 500, err(500, "Internal Server Error", e.toString())) } }
            executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
            start()
        }
        this.port = http!!.address.port
        startFtp()
        this.mndp = DatagramSocket(InetSocketAddress(lo, mndp)).also { s ->
            mndpPort = s.localPort
            Thread({ answerMndp(s) }, "mndp").apply { isDaemon = true }.start()
        }
        synchronized(lock) {
            find("/ip/service", "name", "www")?.put("port", this.port.toString())
            find("/ip/service", "name", "ftp")?.put("port", ftpPort.toString())
        }
        return this.port
    }

    fun stop() {
        http?.stop(0); ftp?.stop(); mndp?.close()
    }

    // ---- state for tests and seeding -------------------------------------------------------------

    /** A copy of a menu's items (e.g. "/ip/hotspot/user"), or the singleton as one item. */
    fun table(path: String): List<Map<String, String>> = synchronized(lock) {
        if (path == "/file") files().map { it.toMap() }
        else computed(path)?.let { listOf(it) } ?: menus[path].orEmpty().map { HashMap(it) }
    }

    /** Adds an item as the router itself would hold it (sessions, leases, ...); returns its .id. */
    fun add(path: String, vararg kv: Pair<String, String>): String = synchronized(lock) {
        val id = "*" + Integer.toHexString(nextId++).uppercase()
        menus.getOrPut(path) { mutableListOf() }.add(linkedMapOf(".id" to id).apply { putAll(kv) })
        id
    }

    /** Sets fields of item [id], as the device itself (a login, a script) would. */
    fun set(path: String, id: String, vararg kv: Pair<String, String>) = synchronized(lock) {
        menus.getValue(path).first { it[".id"] == id }.putAll(kv)
    }

    fun single(path: String, vararg kv: Pair<String, String>) = synchronized(lock) {
        singles.getOrPut(path) { linkedMapOf() }.putAll(kv)
    }

    private fun find(path: String, key: String, value: String) = menus[path]?.firstOrNull { it[key] == value }

    // ---- REST ----------------------------------------------------------------------------------

    private fun serve(ex: HttpExchange) {
        val raw = ex.requestURI.rawPath
        if (!raw.startsWith("/rest/")) return reply(ex, 404, err(404, "Not Found"))
        if (!authorized(ex)) return reply(ex, 401, err(401, "Unauthorized"))
        val segs = raw.removePrefix("/rest").split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8).let { if (it.isBlank()) JSONObject() else JSONObject(it) }
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val idSeg = segs.lastOrNull()?.takeIf { it.startsWith("*") }
        val path = "/" + (if (idSeg != null) segs.dropLast(1) else segs).joinToString("/")
        val (code, text) = synchronized(lock) {
            try {
                when (ex.requestMethod) {
                    "GET" -> read(path, idSeg, query)
                    "PUT" -> 200 to JSONObject(create(path, body) as Map<*, *>).toString()
                    "PATCH" -> 200 to JSONObject(update(path, idSeg, body) as Map<*, *>).toString()
                    "DELETE" -> { remove(path, idSeg ?: ""); 204 to "" }
                    "POST" -> 200 to command(path, body)
                    else -> 400 to err(400, "Bad Request", "no such method")
                }
            } catch (e: Fail) {
                e.code to err(e.code, if (e.code == 404) "Not Found" else "Bad Request", e.message)
            }
        }
        reply(ex, code, text)
    }

    private class Fail(val code: Int, msg: String) : Exception(msg)

    private fun authorized(ex: HttpExchange): Boolean {
        val h = ex.requestHeaders.getFirst("Authorization") ?: return false
        if (!h.startsWith("Basic ")) return false
        val up = String(Base64.getDecoder().decode(h.substring(6)), Charsets.UTF_8)
        val user = up.substringBefore(':'); val pass = up.substringAfter(':', "")
        return synchronized(lock) { menus["/user"].orEmpty().any { it["name"] == user && it["password"] == pass } }
    }

    private fun read(path: String, id: String?, query: Map<String, String>): Pair<Int, String> {
        if (id == null) computed(path)?.let { return 200 to JSONObject(it as Map<*, *>).toString() }
        val items = if (path == "/file") files() else menus[path].orEmpty()
        if (id != null) return 200 to JSONObject((items.firstOrNull { it[".id"] == id } ?: throw Fail(404, "no such item")) as Map<*, *>).toString()
        // Every query parameter counts as an equality filter on a field. So a .proplist parameter,
        // which RouterOS uses to choose the returned fields, here removes every row unless its
        // value is empty, and the rows that come back always carry all their fields.
        val rows = items.filter { row -> query.all { (k, v) -> (row[k] ?: "") == v } }
        return 200 to JSONArray(rows.map { JSONObject(it as Map<*, *>) }).toString()
    }

    /** Singletons, with the values a device computes on read. */
    private fun computed(path: String): Map<String, String>? {
        val base = singles[path] ?: return null
        val out = LinkedHashMap(base)
        val now = Date()
        when (path) {
            "/system/resource" -> {
                val rt = Runtime.getRuntime()
                val load = ManagementFactory.getOperatingSystemMXBean().systemLoadAverage
                out["uptime"] = rosTime((System.currentTimeMillis() - started) / 1000)
                out["version"] = "$VERSION (stable)"
                // These figures come from the host JVM and its load average, not from a device.
                // cpu-load is the load average per processor as a percentage: a load of 2.0 on 4
                // processors gives 50, and a negative average (none available) gives 0.
                out["cpu-load"] = (load.coerceAtLeast(0.0) * 100 / rt.availableProcessors()).toInt().coerceIn(0, 100).toString()
                out["free-memory"] = rt.freeMemory().toString()
                out["total-memory"] = rt.totalMemory().toString()
                out["cpu-count"] = rt.availableProcessors().toString()
                out["board-name"] = singles["/system/routerboard"]?.get("model") ?: "CHR"
                out["architecture-name"] = System.getProperty("os.arch")
            }
            "/system/clock" -> {
                out["date"] = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
                out["time"] = SimpleDateFormat("HH:mm:ss", Locale.US).format(now)
                val tz = java.util.TimeZone.getTimeZone(out["time-zone-name"] ?: "UTC")
                val off = tz.getOffset(now.time) / 60_000
                out["gmt-offset"] = "%s%02d:%02d".format(if (off < 0) "-" else "+", Math.abs(off) / 60, Math.abs(off) % 60)
            }
        }
        return out
    }

    private fun create(path: String, body: JSONObject): Map<String, String> {
        val kv = body.keys().asSequence().filter { it != "place-before" }.associateWith { body.get(it).toString() }
        if (path == "/file") return writeFile(kv["name"] ?: throw Fail(400, "name required"), kv["contents"] ?: "")
        if (path in UNIQUE && menus[path].orEmpty().any { it["name"] == kv["name"] })
            throw Fail(400, "failure: already have such name")
        val id = add(path, *DEFAULTS[path].orEmpty().toTypedArray())
        val row = menus.getValue(path).last()
        row.putAll(kv)
        if (path == "/user") ftpUser(row)
        // The public key is random bytes with no private key behind it, and any private-key field
        // in the request does not affect it. In WireGuard, and so on RouterOS, the public key is
        // derived from the private key.
        if (path == "/interface/wireguard") row.putIfAbsent("public-key", Base64.getEncoder().encodeToString(Random.nextBytes(32)))
        body.optString("place-before").takeIf { it.isNotBlank() }?.let { before ->
            val list = menus.getValue(path)
            val at = list.indexOfFirst { it[".id"] == before }
            if (at >= 0) { list.remove(row); list.add(at, row) }
        }
        return row.also { check(it[".id"] == id) }
    }

    private fun update(path: String, id: String?, body: JSONObject): Map<String, String> {
        val kv = body.keys().asSequence().filter { it != ".id" }.associateWith { body.get(it).toString() }
        if (id == null) return singles[path]?.apply { putAll(kv) } ?: throw Fail(400, "no such command")
        if (path == "/file") {
            val f = files().firstOrNull { it[".id"] == id } ?: throw Fail(404, "no such item")
            return writeFile(f.getValue("name"), kv["contents"] ?: "")
        }
        val row = menus[path]?.firstOrNull { it[".id"] == id } ?: throw Fail(404, "no such item")
        if (path in UNIQUE && kv["name"] != null && menus.getValue(path).any { it !== row && it["name"] == kv["name"] })
            throw Fail(400, "failure: already have such name")
        // Users refer to their profile, so a renamed profile carries its users along.
        if (path == "/ip/hotspot/user/profile" && kv["name"] != null) menus["/ip/hotspot/user"]?.filter { it["profile"] == row["name"] }?.forEach { it["profile"] = kv.getValue("name") }
        row.putAll(kv)
        if (path == "/user") ftpUser(row)
        return row
    }

    private fun remove(path: String, ids: String) {
        for (id in ids.split(',').filter { it.isNotBlank() }) {
            if (path == "/file") {
                val f = files().firstOrNull { it[".id"] == id } ?: throw Fail(404, "no such item")
                File(root, f.getValue("name")).deleteRecursively()
            } else if (menus[path]?.removeIf { it[".id"] == id } != true) throw Fail(404, "no such item")
        }
    }

    /** POST <menu>/<command>. */
    private fun command(path: String, body: JSONObject): String {
        val menu = path.substringBeforeLast('/')
        val id = body.optString(".id").ifBlank { body.optString("numbers") }
        // Commands only touch the tables. reboot does nothing and returns an empty list. install
        // copies latest-version into installed-version (or VERSION when none is seeded) without
        // downloading or restarting, as RouterOS would.
        return when (path.substringAfterLast('/')) {
            "set" -> JSONObject(update(menu, id.ifBlank { null }, body) as Map<*, *>).toString()
            "add" -> JSONObject(create(menu, body) as Map<*, *>).toString()
            "remove" -> { remove(menu, id); "[]" }
            "execute" -> {
                executed += body.optString("script"); runScript(body.optString("script"))
                JSONObject().put("ret", "*" + Integer.toHexString(nextId++).uppercase()).toString()
            }
            "run" -> {
                // run finds the item by .id or by name and only adds one to its run-count. The
                // script's source is not executed, unlike running a script on RouterOS.
                val row = menus[menu]?.firstOrNull { it[".id"] == id || it["name"] == id } ?: throw Fail(404, "no such item")
                row["run-count"] = ((row["run-count"]?.toIntOrNull() ?: 0) + 1).toString(); "[]"
            }
            "reset-counters" -> {
                menus[menu]?.filter { it[".id"] == id }?.forEach { it["uptime"] = "0s"; it["bytes-in"] = "0"; it["bytes-out"] = "0" }; "[]"
            }
            "check-for-updates" -> {
                // No update server is asked. With no latest-version seeded, the installed version
                // is taken, so the status reads up to date; seeding a different latest-version
                // makes it report a new version.
                val u = singles.getValue("/system/package/update")
                u["latest-version"] = u["latest-version"] ?: u.getValue("installed-version")
                u["status"] = if (u["latest-version"] == u["installed-version"]) "System is already up to date" else "New version is available"
                "[]"
            }
            "install" -> singles.getValue("/system/package/update").let { it["installed-version"] = it["latest-version"] ?: VERSION; "[]" }
            "update" -> { singles.getValue(menu).putAll(body.keys().asSequence().associateWith { body.get(it).toString() }); "[]" }
            "reboot" -> "[]"
            else -> throw Fail(400, "no such command")
        }
    }

    // ---- /execute: the console lines a script adds, sets and removes with ------------------------

    private fun runScript(script: String) {
        var menu = "/"
        val lines = script.replace("\\\r\n", " ").replace("\\\n", " ").split('\n')
        for (l0 in lines) {
            var l = l0.trim()
            Regex("^:do \\{(.*)\\} on-error=.*$").find(l)?.let { l = it.groupValues[1].trim() }
            if (l.isEmpty() || l.startsWith("#") || l.startsWith(":")) continue
            val toks = tokens(l)
            var i = 0
            if (toks[0].startsWith("/")) {
                val words = mutableListOf(toks[0].trim('/'))
                i = 1
                while (i < toks.size && toks[i] !in VERBS && '=' !in toks[i] && !toks[i].startsWith("[")) words += toks[i++]
                menu = "/" + words.joinToString("/") { it.replace(' ', '/') }.trim('/')
            }
            if (i >= toks.size) continue
            val verb = toks[i]
            val args = toks.drop(i + 1)
            val sel = args.firstOrNull { it.startsWith("[") }
            val kv = args.filter { '=' in it && !it.startsWith("[") }.associate { it.substringBefore('=') to unquote(it.substringAfter('=')) }
            try {
                when (verb) {
                    "add" -> create(menu, JSONObject(kv as Map<*, *>))
                    "remove" -> select(menu, sel).forEach { remove(menu, it) }
                    "set" -> if (sel == null && menu in singles) singles.getValue(menu).putAll(kv)
                        else select(menu, sel ?: args.firstOrNull { '=' !in it }?.let { "[find name=$it]" }).forEach { id ->
                            menus[menu]?.firstOrNull { it[".id"] == id }?.putAll(kv)
                        }
                }
            } catch (_: Fail) { }
        }
    }

    /** Ids matching "[find k=v k~"re" ...]" (all items when the selector is missing). */
    private fun select(menu: String, sel: String?): List<String> {
        val rows = menus[menu].orEmpty()
        val conds = sel?.trim('[', ']')?.let { tokens(it) }?.filter { it != "find" && it != "where" }.orEmpty()
        return rows.filter { row ->
            conds.all { c ->
                when {
                    "~" in c && (c.indexOf('~') < c.indexOf('=').let { if (it < 0) Int.MAX_VALUE else it }) ->
                        Regex(unquote(c.substringAfter('~'))).containsMatchIn(row[c.substringBefore('~')] ?: "")
                    "=" in c -> (row[c.substringBefore('=')] ?: "") == unquote(c.substringAfter('='))
                    else -> true
                }
            }
        }.map { it.getValue(".id") }
    }

    private fun tokens(s: String): List<String> {
        val out = mutableListOf<String>()
        val sb = StringBuilder()
        var quote = false; var depth = 0; var i = 0
        while (i < s.length) {
            val c = s[i]
            when {
                c == '\\' && i + 1 < s.length -> { sb.append(c).append(s[i + 1]); i++ }
                c == '"' -> { quote = !quote; sb.append(c) }
                !quote && c == '[' -> { depth++; sb.append(c) }
                !quote && c == ']' -> { depth--; sb.append(c) }
                !quote && depth == 0 && c.isWhitespace() -> { if (sb.isNotEmpty()) out += sb.toString(); sb.clear() }
                else -> sb.append(c)
            }
            i++
        }
        if (sb.isNotEmpty()) out += sb.toString()
        return out
    }

    private fun unquote(v: String) =
        if (v.length >= 2 && v.startsWith("\"") && v.endsWith("\"")) v.substring(1, v.length - 1).replace("\\\"", "\"").replace("\\\\", "\\") else v

    // ---- /file and FTP -----------------------------------------------------------------------------

    private fun files(): List<MutableMap<String, String>> =
        root.walkTopDown().filter { it != root }.sortedBy { it.path }.map { f ->
            val name = f.relativeTo(root).path.replace(File.separatorChar, '/')
            val row = linkedMapOf(".id" to fileIds.getOrPut(name) { "*" + Integer.toHexString(0x100000 + fileIds.size).uppercase() },
                "name" to name, "type" to if (f.isDirectory) "directory" else (f.extension.ifBlank { "" } + " file").trim())
            if (f.isFile) {
                row["size"] = f.length().toString()
                if (f.length() <= 4096) row["contents"] = f.readText()
            }
            row
        }.toList()

    private fun writeFile(name: String, contents: String): Map<String, String> {
        val f = File(root, name.trim('/'))
        f.parentFile?.mkdirs()
        f.writeText(contents)
        return files().first { it["name"] == name.trim('/') }
    }

    private fun startFtp() {
        val factory = FtpServerFactory()
        val listener = ListenerFactory().apply { serverAddress = "127.0.0.1"; port = 0 }
        factory.addListener("default", listener.createListener())
        ftpUsers = factory.userManager
        synchronized(lock) { menus.getValue("/user").forEach { ftpUser(it) } }
        ftp = factory.createServer().also { it.start() }
        ftpPort = (factory.listeners.getValue("default")).port
    }

    /** FTP logs in with the router's users, as RouterOS does; kept in step when /user changes. */
    private fun ftpUser(row: Map<String, String>) {
        ftpUsers?.save(BaseUser().apply {
            name = row["name"]; password = row["password"].orEmpty()
            homeDirectory = root.absolutePath; authorities = listOf(WritePermission())
        })
    }

    // ---- MNDP --------------------------------------------------------------------------------------

    private fun answerMndp(s: DatagramSocket) {
        val buf = ByteArray(1500)
        while (!s.isClosed) {
            val rx = DatagramPacket(buf, buf.size)
            try { s.receive(rx) } catch (_: Exception) { return }
            val identity = synchronized(lock) { singles.getValue("/system/identity").getValue("name") }
            val board = synchronized(lock) { singles.getValue("/system/routerboard").getValue("model") }
            val out = java.io.ByteArrayOutputStream()
            out.write(byteArrayOf(0, 0, 0, 0))
            fun tlv(type: Int, v: ByteArray) { out.write(byteArrayOf(0, type.toByte(), (v.size shr 8).toByte(), v.size.toByte())); out.write(v) }
            tlv(1, mac)
            tlv(5, identity.toByteArray())
            tlv(7, "$VERSION (stable)".toByteArray())
            tlv(8, "MikroTik".toByteArray())
            tlv(10, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(((System.currentTimeMillis() - started) / 1000).toInt()).array())
            tlv(12, board.toByteArray())
            tlv(17, InetAddress.getLoopbackAddress().address)
            val b = out.toByteArray()
            try { s.send(DatagramPacket(b, b.size, rx.socketAddress)) } catch (_: Exception) { }
        }
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private fun rosTime(sec: Long): String {
        val w = sec / 604800; val d = sec % 604800 / 86400; val h = sec % 86400 / 3600; val m = sec % 3600 / 60; val s = sec % 60
        return buildString {
            if (w > 0) append("${w}w"); if (d > 0) append("${d}d")
            append("%02d:%02d:%02d".format(h, m, s))
        }
    }

    private fun err(code: Int, message: String, detail: String? = null) =
        JSONObject().put("error", code).put("message", message).apply { if (detail != null) put("detail", detail) }.toString()

    private fun reply(ex: HttpExchange, code: Int, text: String) {
        val b = text.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, if (code == 204) -1 else b.size.toLong())
        if (code != 204) ex.responseBody.use { it.write(b) } else ex.close()
    }

    companion object {
        const val VERSION = "7.16"
        private val VERBS = setOf("add", "set", "remove", "enable", "disable", "print", "export")
        private val UNIQUE = setOf("/user", "/ip/hotspot/user", "/ip/hotspot/user/profile", "/ip/hotspot/profile",
            "/system/script", "/system/scheduler", "/interface/wireguard", "/routing/table")
        private val DEFAULTS = mapOf(
            "/ip/hotspot/user" to listOf("profile" to "default", "server" to "all", "uptime" to "0s",
                "bytes-in" to "0", "bytes-out" to "0", "disabled" to "false"),
            "/system/script" to listOf("owner" to "admin", "run-count" to "0"),
            "/interface/wireguard" to listOf("listen-port" to "13231"),
        )

        @JvmStatic fun main(args: Array<String>) {
            val r = RouterStub(args.getOrElse(0) { "admin" })
            r.start(args.getOrNull(1)?.toInt() ?: 0, args.getOrNull(2)?.toInt() ?: 5678)
            println("router stand-in: REST http://127.0.0.1:${r.port}/rest (admin), FTP ${r.ftpPort}, MNDP udp ${r.mndpPort}, files ${r.root}")
            Thread.currentThread().join()
        }
    }
}
