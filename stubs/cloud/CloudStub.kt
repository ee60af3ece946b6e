/*
 * Stand-in for the app's cloud, written from the calls CloudClient, RouterSync and Promo make (not
 * a copy of any service): a plain sign-in service (sign-up, sign-in, password reset, token refresh;
 * accounts in memory, tokens it issues and checks), a JSON database served by path
 * (`<path>.json?auth=<id token>`, GET/PUT/PATCH/DELETE), the backend's ops posted as JSON (answered
 * with a 302 to the result, which the client fetches with a GET), and the promo node read from the
 * same tree without auth (an ad service: it shows what the database holds). The licence server
 * part ("activate") always refuses: nothing here grants a licence or the admin role.
 * One HTTP server on 127.0.0.1, in-memory state. Run alone: `main [port]`.
 *
 * The app reaches it once Fire's settings point here (see [pointApp]):
 *   Fire.AUTH = <base>/v1, Fire.TOKEN = <base>/v1/token, Fire.RTDB = Fire.PROMO_RTDB = <base>/db,
 *   Fire.BACKEND = <base>/exec
 */
package stubs.cloud

import com.calrefen.app.data.cloud.Fire
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class CloudStub {

    /** Address the hub of enableRemote is on; it forwards REST to the router's own port. */
    @Volatile var hubHost: String = "127.0.0.1"
    /** Forwarded FTP and Winbox ports enableRemote reports (the router's own ports on loopback). */
    @Volatile var hubFtpPort: Int = 21
    @Volatile var hubWinboxPort: Int = 8291
    /** Expired rows older than this many days are removed by prune. */
    @Volatile var pruneDays: Int = 90
    /** Lifetime of the id tokens it issues. */
    @Volatile var tokenSeconds: Long = 3600

    private class Account(val uid: String, val email: String, var password: String)
    private class IdToken(val uid: String, var expiresAt: Long)

    private val lock = Any()
    private var root = JSONObject()
    private val accounts = HashMap<String, Account>()          // lower-case email -> account
    private val idTokens = HashMap<String, IdToken>()
    private val refreshTokens = HashMap<String, String>()       // refresh token -> uid
    private val tunnels = HashMap<String, Int>()               // router id -> tunnel host number
    private val results = ConcurrentHashMap<String, String>()   // backend replies waiting for their GET
    private val resultSeq = AtomicInteger()
    private val mails = mutableListOf<String>()
    private val random = SecureRandom()

    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    /** Binds 127.0.0.1:[port] (0 = any free port) and returns the bound port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val p = Executors.newCachedThreadPool { r -> Thread(r, "cloud-stub").apply { isDaemon = true } }
        s.executor = p
        s.createContext("/") { ex ->
            try { route(ex) } catch (e: Exception) { runCatching { reply(ex, 500, err(e.toString())) } } finally { ex.close() }
        }
        s.start()
        server = s; pool = p
        return s.address.port
    }

    fun stop() {
        server?.stop(0); pool?.shutdownNow()
        server = null; pool = null
    }

    val port: Int get() = server?.address?.port ?: 0
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Points the app's cloud settings (Fire) at this server. */
    fun pointApp() {
        Fire.AUTH = "$baseUrl/v1"
        Fire.TOKEN = "$baseUrl/v1/token"
        Fire.RTDB = "$baseUrl/db"
        Fire.PROMO_RTDB = "$baseUrl/db"
        Fire.BACKEND = "$baseUrl/exec"
    }

    // ---- for tests: read and seed the tree ------------------------------------------------

    /** A copy of the value at [path] ("routers/<uid>/<id>"), or null. */
    fun get(path: String): Any? = synchronized(lock) { copy(valueAt(segs(path))) }

    /** Writes [value] (JSONObject, JSONArray, Map, String, number, boolean; null removes) at [path].
     *  A licence or a role other than "user" is refused here as everywhere else. */
    fun put(path: String, value: Any?) = synchronized(lock) {
        val v = copy(JSONObject.wrap(value))
        require(!grants(segs(path), v)) { "the stand-in grants no licence and no admin role" }
        putAt(segs(path), v)
    }

    /** The user id of a signed-up [email], or null. */
    fun uidOf(email: String): String? = synchronized(lock) { accounts[email.trim().lowercase()]?.uid }

    /** Addresses a password reset was asked for, in order. */
    val resetMails: List<String> get() = synchronized(lock) { mails.toList() }

    /** Makes every issued id token expired, so the next call needs a refresh. */
    fun expireTokens() = synchronized(lock) { idTokens.values.forEach { it.expiresAt = 0L } }

    // ---- routing ---------------------------------------------------------------------------

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val method = ex.requestMethod.uppercase()
        when {
            method == "POST" && path.startsWith("/v1/accounts:") -> auth(ex, path.removePrefix("/v1/accounts:"))
            method == "POST" && path == "/v1/token" -> refresh(ex)
            path == "/db.json" || path.startsWith("/db/") -> database(ex, method, path)
            method == "POST" && path == "/exec" -> {
                val id = resultSeq.incrementAndGet().toString()
                results[id] = backend(JSONObject(body(ex).ifBlank { "{}" })).toString()
                ex.responseHeaders.add("Location", "$baseUrl/exec/result/$id")
                reply(ex, 302, "")
            }
            method == "GET" && path.startsWith("/exec/result/") -> {
                val r = results.remove(path.removePrefix("/exec/result/"))
                if (r == null) reply(ex, 404, err("no such result")) else reply(ex, 200, r)
            }
            else -> reply(ex, 404, err("not found"))
        }
    }

    // ---- sign-in service ---------------------------------------------------------------------

    private fun auth(ex: HttpExchange, action: String) {
        val j = runCatching { JSONObject(body(ex)) }.getOrElse { JSONObject() }
        val email = j.optString("email").trim()
        val key = email.lowercase()
        synchronized(lock) {
            when (action) {
                "signUp" -> {
                    val pass = j.optString("password")
                    when {
                        !email.contains('@') -> return authError(ex, "INVALID_EMAIL")
                        pass.length < 6 -> return authError(ex, "WEAK_PASSWORD : Password should be at least 6 characters")
                        accounts.containsKey(key) -> return authError(ex, "EMAIL_EXISTS")
                    }
                    val a = Account(token(28), email, pass)
                    accounts[key] = a
                    reply(ex, 200, session(a).toString())
                }
                "signInWithPassword" -> {
                    val a = accounts[key]
                    if (a == null || a.password != j.optString("password")) return authError(ex, "INVALID_LOGIN_CREDENTIALS")
                    reply(ex, 200, session(a).toString())
                }
                "sendOobCode" -> {
                    if (j.optString("requestType") != "PASSWORD_RESET") return authError(ex, "INVALID_REQ_TYPE")
                    if (!accounts.containsKey(key)) return authError(ex, "EMAIL_NOT_FOUND")
                    mails += email
                    reply(ex, 200, JSONObject().put("email", email).toString())
                }
                else -> reply(ex, 404, err("not found"))
            }
        }
    }

    private fun session(a: Account): JSONObject {
        val refresh = token(40)
        refreshTokens[refresh] = a.uid
        return JSONObject().put("idToken", issueIdToken(a.uid)).put("refreshToken", refresh)
            .put("localId", a.uid).put("email", a.email).put("expiresIn", tokenSeconds.toString())
    }

    private fun issueIdToken(uid: String): String {
        val t = token(48)
        idTokens[t] = IdToken(uid, System.currentTimeMillis() + tokenSeconds * 1000)
        return t
    }

    private fun refresh(ex: HttpExchange) {
        val form = body(ex).split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        synchronized(lock) {
            val uid = refreshTokens[form["refresh_token"].orEmpty()]
            if (form["grant_type"] != "refresh_token" || uid == null) return authError(ex, "INVALID_REFRESH_TOKEN")
            reply(ex, 200, JSONObject().put("id_token", issueIdToken(uid)).put("refresh_token", form["refresh_token"])
                .put("user_id", uid).put("expires_in", tokenSeconds.toString()).put("token_type", "Bearer").toString())
        }
    }

    private fun authError(ex: HttpExchange, message: String) =
        reply(ex, 400, JSONObject().put("error", JSONObject().put("code", 400).put("message", message)).toString())

    /** The user an unexpired id token belongs to, or null. Call under [lock]. */
    private fun uidFor(idToken: String?): String? =
        idTokens[idToken.orEmpty()]?.takeIf { it.expiresAt > System.currentTimeMillis() }?.uid

    // ---- database ------------------------------------------------------------------------------

    private fun database(ex: HttpExchange, method: String, path: String) {
        val p = segs(path.removePrefix("/db").removeSuffix(".json"))
        val token = query(ex)["auth"]
        val text = if (method == "PUT" || method == "PATCH") body(ex) else ""
        synchronized(lock) {
            val uid = uidFor(token)
            // The promo node is public; everything else needs a live token.
            if (uid == null && !(method == "GET" && p.firstOrNull() == "promo"))
                return reply(ex, 401, err("Auth token is expired"))
            val value = if (text.isBlank()) JSONObject.NULL else runCatching { JSONTokener(text).nextValue() }
                .getOrElse { return reply(ex, 400, err("Invalid data; couldn't parse JSON object")) }
            if (!allowed(uid, p, method, value)) return reply(ex, 403, err("Permission denied"))
            when (method) {
                "GET" -> reply(ex, 200, json(valueAt(p)))
                "PUT" -> { putAt(p, value); reply(ex, 200, json(valueAt(p))) }
                "PATCH" -> {
                    val o = value as? JSONObject ?: return reply(ex, 400, err("PATCH needs an object"))
                    o.keys().forEach { k -> putAt(p + segs(k), o.get(k)) }
                    reply(ex, 200, o.toString())
                }
                "DELETE" -> { putAt(p, null); reply(ex, 200, "null") }
                else -> reply(ex, 405, err("method not allowed"))
            }
        }
    }

    /**
     * Access rules: the promo node is read by anyone; a user reads and writes only nodes keyed by
     * its own uid (`<node>/<uid>/...`). Its users node may only be created once, as a plain user
     * with at most one router and no licence (the sign-up seed). Call under [lock].
     */
    private fun allowed(uid: String?, p: List<String>, method: String, value: Any?): Boolean {
        if (method == "GET" && p.firstOrNull() == "promo") return true
        if (uid == null || p.size < 2 || p[1] != uid) return false
        if (method == "GET") return true
        if (grants(p, value)) return false
        if (p[0] != "users") return true
        val o = value as? JSONObject ?: return false
        return method == "PUT" && p.size == 2 && valueAt(p) == null && o.optInt("maxRouters", 0) <= 1
    }

    /** True when writing [v] at [p] would give a licence or a role other than "user". */
    private fun grants(p: List<String>, v: Any?): Boolean {
        if (p.isNotEmpty() && p[0] != "users") return false
        fun scan(key: String?, x: Any?): Boolean = when {
            x is JSONObject -> x.keys().asSequence().any { scan(it, x.opt(it)) }
            key == "licenseKey" || key == "licenseExpiresAt" -> x != null && x != JSONObject.NULL && x.toString().isNotBlank()
            key == "role" -> x != null && x != JSONObject.NULL && x.toString() != "user"
            else -> false
        }
        return scan(p.lastOrNull(), v)
    }

    // ---- backend ops -----------------------------------------------------------------------------

    private fun backend(j: JSONObject): JSONObject = synchronized(lock) {
        val op = j.optString("op")
        var uid = uidFor(j.optString("idToken").ifBlank { null })
        var rid = j.optString("rid")
        // A router pushes its own expired records with the agent token the app gave it.
        if (uid == null && op == "recordExpire") {
            val t = j.optString("agentToken").ifBlank { j.optString("token") }
            routerByToken(t)?.let { (u, r) -> uid = u; rid = r }
        }
        val me = uid ?: return fail("unauthenticated")
        when (op) {
            "read" -> {
                val p = segs(j.optString("path"))
                if (!allowed(me, p, "GET", null)) fail("Permission denied")
                else ok().put("value", valueAt(p)?.let { copy(it) } ?: JSONObject.NULL)
            }
            "write" -> {
                val p = segs(j.optString("path"))
                val v = j.opt("value")
                if (!allowed(me, p, "PUT", v)) fail("Permission denied") else { putAt(p, copy(v)); ok() }
            }
            // The licence server: it never grants one.
            "activate" -> fail("License key not accepted")
            "createRouter" -> {
                val id = "r" + token(12)
                val row = routerFields(JSONObject(), j).put("agentToken", token(32)).put("createdAt", isoNow())
                putAt(listOf("routers", me, id), row)
                ok().put("id", id).put("agentToken", row.getString("agentToken"))
            }
            "updateRouter" -> {
                val row = valueAt(listOf("routers", me, j.optString("id"))) as? JSONObject
                if (row == null) fail("Router not found") else { routerFields(row, j); ok() }
            }
            "deleteRouter" -> { putAt(listOf("routers", me, j.optString("id")), null); ok() }
            "enableRemote" -> {
                val id = j.optString("id")
                val row = valueAt(listOf("routers", me, id)) as? JSONObject
                if (row == null) fail("Router not found") else {
                    val n = tunnels.getOrPut(id) { tunnels.size + 2 }
                    val restPort = j.optInt("restPort", 80)
                    row.put("remoteHubHost", hubHost).put("remoteRestPort", restPort).put("remoteFtpPort", hubFtpPort)
                        .put("remoteWinboxPort", hubWinboxPort).put("remoteRevoked", false).put("wgPub", j.optString("wgPub"))
                    ok().put("hubHost", hubHost).put("hubPub", HUB_PUB).put("hubPort", 51821)
                        .put("tunnelIp", "10.0.${n / 256}.${n % 256}").put("tunnelNet", "10.0.0.0/19").put("tunnelPrefix", 19)
                        .put("restPort", restPort).put("ftpPort", hubFtpPort).put("winboxPort", hubWinboxPort)
                }
            }
            "disableRemote" -> {
                (valueAt(listOf("routers", me, j.optString("id"))) as? JSONObject)?.let { row ->
                    listOf("remoteHubHost", "remoteRestPort", "remoteFtpPort", "remoteWinboxPort", "wgPub").forEach { row.remove(it) }
                }
                ok()
            }
            "recordExpire" -> recordExpire(me, rid, j)
            "prune" -> ok().put("removed", prune(me))
            else -> fail("unknown op: $op")
        }
    }

    private fun routerFields(row: JSONObject, j: JSONObject): JSONObject = row
        .put("name", j.optString("name")).put("host", j.optString("host")).put("port", j.optInt("port", 80))
        .put("username", j.optString("username")).put("password", j.optString("password"))
        .put("useHttps", j.optBoolean("https", false)).put("sn", j.optString("sn"))

    private fun routerByToken(t: String): Pair<String, String>? {
        if (t.isBlank()) return null
        val all = root.optJSONObject("routers") ?: return null
        for (u in all.keys()) {
            val rs = all.optJSONObject(u) ?: continue
            for (r in rs.keys()) if (rs.optJSONObject(r)?.optString("agentToken") == t) return u to r
        }
        return null
    }

    /** Files the record under expired/{uid}/{rid_code} and counts its price and one ticket for the
     *  day it expired, overall and per router. A record already filed is not counted twice. */
    private fun recordExpire(uid: String, rid: String, j: JSONObject): JSONObject {
        val code = j.optString("code")
        if (rid.isBlank() || code.isBlank()) return fail("rid and code are required")
        val key = URLEncoder.encode(rid, "UTF-8") + "_" + URLEncoder.encode(code, "UTF-8")
        if (valueAt(listOf("expired", uid, key)) != null) return ok()
        val exp = j.optString("exp").ifBlank { isoNow() }
        val price = j.optInt("price", 0)
        putAt(listOf("expired", uid, key), JSONObject().put("routerId", rid).put("code", code)
            .put("plan", j.optString("plan")).put("price", price).put("used", j.optLong("used", 0))
            .put("operator", j.optString("operator")).put("expiredAt", exp).put("recordedAt", isoNow()))
        val day = Regex("^\\d{4}-\\d{2}-\\d{2}").find(exp)?.value ?: isoNow().take(10)
        addIncome(listOf("incomeDaily", uid, day), JSONObject().put("day", day), price)
        addIncome(listOf("incomeRouterDaily", uid, URLEncoder.encode(rid, "UTF-8") + "_" + day),
            JSONObject().put("day", day).put("routerId", rid), price)
        return ok()
    }

    private fun addIncome(p: List<String>, fresh: JSONObject, price: Int) {
        val row = valueAt(p) as? JSONObject ?: fresh.also { putAt(p, it) }
        row.put("total", row.optInt("total", 0) + price).put("tickets", row.optInt("tickets", 0) + 1)
    }

    /** Removes this account's expired rows older than [pruneDays]; returns how many went. */
    private fun prune(uid: String): Int {
        val rows = valueAt(listOf("expired", uid)) as? JSONObject ?: return 0
        val cut = System.currentTimeMillis() - pruneDays * 86_400_000L
        val old = rows.keys().asSequence().toList().filter { k ->
            val at = rows.optJSONObject(k)?.let { parseTime(it.optString("expiredAt")) ?: parseTime(it.optString("recordedAt")) }
            at != null && at < cut
        }
        old.forEach { putAt(listOf("expired", uid, it), null) }
        return old.size
    }

    private fun ok() = JSONObject().put("ok", true)
    private fun fail(error: String) = JSONObject().put("ok", false).put("error", error)

    // ---- the JSON tree (call under lock) --------------------------------------------------------

    private fun segs(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    private fun valueAt(p: List<String>): Any? {
        var cur: Any? = root
        for (s in p) cur = (cur as? JSONObject)?.opt(s) ?: return null
        return cur
    }

    /** Sets [v] at [p]; null (or JSON null) removes it, and parents left empty go too. */
    private fun putAt(p: List<String>, v: Any?) {
        val gone = v == null || v == JSONObject.NULL
        if (p.isEmpty()) { root = if (gone) JSONObject() else v as? JSONObject ?: JSONObject(); return }
        if (gone) {
            val chain = mutableListOf<JSONObject>(root)
            for (s in p.dropLast(1)) chain += (chain.last().opt(s) as? JSONObject ?: return)
            chain.last().remove(p.last())
            for (i in chain.size - 1 downTo 1) if (chain[i].length() == 0) chain[i - 1].remove(p[i - 1]) else break
            return
        }
        var cur = root
        for (s in p.dropLast(1)) {
            cur = cur.opt(s) as? JSONObject ?: JSONObject().also { cur.put(s, it) }
        }
        cur.put(p.last(), v)
    }

    private fun copy(v: Any?): Any? = when (v) {
        null, JSONObject.NULL -> null
        is JSONObject, is JSONArray -> JSONTokener(v.toString()).nextValue()
        else -> v
    }

    private fun json(v: Any?): String = when (v) {
        null, JSONObject.NULL -> "null"
        is JSONObject, is JSONArray -> v.toString()
        is String -> JSONObject.quote(v)
        else -> v.toString()
    }

    // ---- http helpers ---------------------------------------------------------------------------

    private fun body(ex: HttpExchange): String = ex.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun reply(ex: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun err(message: String) = JSONObject().put("error", message).toString()

    private fun token(n: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..n).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    private fun isoNow(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun parseTime(s: String): Long? {
        for (form in listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            val f = SimpleDateFormat(form, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            runCatching { f.parse(s) }.getOrNull()?.let { return it.time }
        }
        return null
    }

    companion object {
        /** Public key the loopback hub reports (32 bytes, Base64, as a WireGuard key is). */
        private const val HUB_PUB = "c3R1Yi1odWItcHVibGljLWtleS0wMDAwMDAwMDAwMDA="

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = CloudStub()
            val port = stub.start(args.firstOrNull()?.toIntOrNull() ?: 0)
            Runtime.getRuntime().addShutdownHook(Thread { stub.stop() })
            println("Cloud stand-in on ${stub.baseUrl} (port $port)")
            println("Point the app at it: Fire.AUTH=${stub.baseUrl}/v1 Fire.TOKEN=${stub.baseUrl}/v1/token " +
                "Fire.RTDB=${stub.baseUrl}/db Fire.PROMO_RTDB=${stub.baseUrl}/db Fire.BACKEND=${stub.baseUrl}/exec")
            Thread.currentThread().join()
        }
    }
}
