package com.calrefen.app.data.cloud

import android.content.Context
import com.calrefen.app.data.RemoteProvision
import com.calrefen.app.data.RouterConfig
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * CloudClient — Firebase over plain REST, using NO vendor SDK:
 *   • Auth ............ Firebase Auth REST (register / sign in / refresh id token)
 *   • Users ........... Realtime Database REST   /users/{uid}            (profile + licenseKey)
 *   • Routers ......... Realtime Database REST   /routers/{uid}/{rid}    (router + agentToken)
 *   • Expired ......... Realtime Database REST   /expired/{uid}/{rid_code}
 *   • Income .......... Realtime Database REST   /incomeDaily/{uid}, /incomeRouterDaily/{uid}
 *   • Backend actions . Apps Script backend (license activation, router CRUD, expire log, prune)
 *
 * Direct RTDB calls fall back to the backend when the database host can't be reached.
 */
class CloudClient(private val ctx: Context) {
  private val session: CloudSession = CloudSession.get(ctx)

  // ---- Auth (Identity Toolkit REST) -----------------------------------------

  suspend fun signUp(email: String, password: String) {
    val body = JSONObject().put("email", email).put("password", password)
      .put("returnSecureToken", true).toString()
    val r = send("${Fire.AUTH}/accounts:signUp?key=YOUR_WEB_API_KEY", "POST", body)
    if (r.code !in 200..299) throw CloudException(friendlyAuth(err(r)))
    val j = JSONObject(r.body)
    val uid = j.optString("localId")
    // expiresIn is in seconds; 3600 is used when the reply omits it.
    session.saveAuth(j.getString("idToken"), j.optString("refreshToken").ifBlank { null },
      uid, email, j.optLong("expiresIn", 3600))
    // Seed own RTDB user node (best-effort); the local profile is saved only once that write succeeds.
    runCatching {
      rtdbPut("users/$uid", JSONObject().put("email", email).put("role", "user")
        .put("maxRouters", 1).put("createdAt", isoNow()))
      session.saveProfile(null, null, 1, "user")
    }
  }

  suspend fun signIn(email: String, password: String) {
    val body = JSONObject().put("email", email).put("password", password)
      .put("returnSecureToken", true).toString()
    val r = send("${Fire.AUTH}/accounts:signInWithPassword?key=YOUR_WEB_API_KEY", "POST", body)
    if (r.code !in 200..299) throw CloudException(friendlyAuth(err(r)))
    val j = JSONObject(r.body)
    session.saveAuth(j.getString("idToken"), j.optString("refreshToken").ifBlank { null },
      j.optString("localId"), j.optString("email").ifBlank { email }, j.optLong("expiresIn", 3600))
  }

  suspend fun signOut() { session.clear() }

  /** Email a password-reset link (Firebase sendOobCode). An unknown address is treated as
   *  success so we never leak which account emails are registered. */
  suspend fun sendPasswordReset(email: String) {
    val body = JSONObject().put("requestType", "PASSWORD_RESET").put("email", email.trim()).toString()
    val r = send("${Fire.AUTH}/accounts:sendOobCode?key=YOUR_WEB_API_KEY", "POST", body)
    if (r.code in 200..299) return
    val m = err(r)
    when {
      // An unknown address returns normally, exactly like a sent email.
      m.contains("EMAIL_NOT_FOUND", ignoreCase = true) -> return   // don't reveal account existence
      m.contains("TOO_MANY_ATTEMPTS", ignoreCase = true) -> throw CloudException("Too many attempts — please try again later")
      else -> throw CloudException(friendlyAuth(m))
    }
  }

  /** A valid id token, refreshing via the securetoken endpoint once it has expired (or when forced). */
  private suspend fun freshToken(force: Boolean = false): String {
    val t = session.accessToken
    // The cached token is reused until expiresAt; force skips the cache even when it is still
    // valid.
    if (!force && t != null && System.currentTimeMillis() < session.expiresAt) return t
    val refresh = session.refreshToken ?: throw CloudException("Session expired — please sign in again")
    // The refresh token goes in the form-encoded POST body, not the URL.
    val body = "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refresh, "UTF-8")
    val r = send(
      "${Fire.TOKEN}?key=YOUR_WEB_API_KEY", "POST", body,
      contentType = "application/x-www-form-urlencoded",
    )
    // Any failed refresh clears the whole session, so the user has to sign in again.
    if (r.code !in 200..299) { session.clear(); throw CloudException("Session expired — please sign in again") }
    val j = JSONObject(r.body)
    session.saveAuth(j.getString("id_token"), j.optString("refresh_token").ifBlank { null },
      j.optString("user_id"), session.email, j.optLong("expires_in", 3600))
    // saveAuth has just stored the new id token, so it is read back here.
    return session.accessToken!!
  }

  // ---- Realtime Database REST ------------------------------------------------

  private fun rtdbUrl(path: String, token: String): String {
    // Surrounding slashes are dropped. "/users/abc/" becomes ".../users/abc.json?auth=<token>",
    // and an empty path reads the database root.
    val p = path.trim('/')
    val base = if (p.isEmpty()) Fire.RTDB else "${Fire.RTDB}/$p"
    return "$base.json?auth=" + URLEncoder.encode(token, "UTF-8")
  }

  private suspend fun rtdbGet(path: String): Any? {
    if (!rtdbSkipDirect()) {
      try {
        // Short connect timeout: a blocked/unreachable RTDB host fails in 3.5s, not 12s.
        val r = send(rtdbUrl(path, freshToken()), "GET", connectTimeoutMs = RTDB_DIRECT_CONNECT_MS)
        // If the forced-refresh retry also fails, r still holds 401, so the check below is skipped
        // and the backend read runs.
        if (r.code == 401) {
          // Token likely expired — force-refresh and retry once.
          val r2 = send(rtdbUrl(path, freshToken(true)), "GET", connectTimeoutMs = RTDB_DIRECT_CONNECT_MS)
          if (r2.code in 200..299) { markRtdbReachable(); return parse(r2.body) }
        }
        if (r.code in 200..299) { markRtdbReachable(); return parse(r.body) }
        // Anything else (5xx, 4xx other than 401) -> fall back to the backend.
      } catch (e: Exception) {
        // Direct path failed (timeout / unreachable / network) — mark it down so the following
        // calls skip straight to the backend, then use the backend fallback below.
        markRtdbUnreachable()
      }
    }
    // The backend gets the path exactly as given; only rtdbUrl turns it into a URL.
    val j = backend(JSONObject().put("op", "read").put("path", path))
    if (!j.optBoolean("ok", false)) throw CloudException(j.optString("error", "read failed"))
    // A JSON null from the backend becomes Kotlin null, the same value a direct read of an empty
    // node gives.
    return j.opt("value").let { if (it == null || it == JSONObject.NULL) null else it }
  }

  private suspend fun rtdbWrite(path: String, method: String, value: Any?) {
    // While direct RTDB is marked down, a PUT goes straight to the backend; other methods still try direct.
    if (method != "PUT" || !rtdbSkipDirect()) {
    try {
      val token = freshToken()
      val body = if (method == "DELETE") null else jsonOf(value)
      val r = send(rtdbUrl(path, token), method, body, connectTimeoutMs = RTDB_DIRECT_CONNECT_MS)
      if (r.code == 401) {
        val r2 = send(rtdbUrl(path, freshToken(true)), method, body, connectTimeoutMs = RTDB_DIRECT_CONNECT_MS)
        if (r2.code in 200..299) { markRtdbReachable(); return }
      }
      if (r.code in 200..299) { markRtdbReachable(); return }
    } catch (e: Exception) {
      // Direct RTDB unreachable — mark it down, then fall through to the backend write path.
      markRtdbUnreachable()
    }
    }
    // Only PUT has a backend fallback. A PATCH or DELETE that direct RTDB did not accept ends
    // here.
    if (method != "PUT") throw CloudException("write failed")
    val j = backend(
      JSONObject()
        .put("op", "write")
        .put("path", path)
        .put("value", JSONObject.wrap(value) ?: JSONObject.NULL)
    )
    if (!j.optBoolean("ok", false)) throw CloudException(j.optString("error", "write failed"))
  }

  private suspend fun rtdbPut(path: String, value: Any?) = rtdbWrite(path, "PUT", value)
  private suspend fun rtdbPatch(path: String, value: Any?) = rtdbWrite(path, "PATCH", value)
  private suspend fun rtdbDelete(path: String) = rtdbWrite(path, "DELETE", null)

  /** Authenticated action via the Apps Script backend. Refreshes the id token once and retries
   *  if the response says unauthenticated (expired/revoked token). */
  private suspend fun backend(payload: JSONObject): JSONObject {
    if (Fire.BACKEND.isBlank()) throw CloudException("Cloud backend not configured yet")
    var j = runBackend(payload, freshToken())
    // A missing "ok" field counts as success; only an explicit false with an "unauthenticated"
    // error is retried.
    if (!j.optBoolean("ok", true) && isUnauthenticated(j)) {
      j = runBackend(payload, freshToken(true))
    }
    if (!j.optBoolean("ok", true)) throw CloudException(j.optString("error", "request failed"))
    return j
  }

  private fun isUnauthenticated(o: JSONObject): Boolean {
    return o.optString("error").contains("unauthenticated", ignoreCase = true)
  }

  /** POST the action; on a 401 (expired/invalid id token), force-refresh the Firebase token and
   *  retry once. A 2xx reply that isn't JSON counts as success. */
  private suspend fun runBackend(payload: JSONObject, idToken: String): JSONObject {
    // This writes into the caller's JSONObject; a later retry overwrites the same "idToken" field.
    payload.put("idToken", idToken)
    var r = postBackend(payload.toString())
    // Each postBackend may already POST twice, so this 401 path allows up to 4 POSTs per
    // runBackend. backend() may call runBackend twice, giving up to 8 POSTs for one action.
    if (r.code == 401) { payload.put("idToken", freshToken(true)); r = postBackend(payload.toString()) }
    if (r.code !in 200..299) throw CloudException(err(r))
    // A 2xx body that isn't JSON becomes {"ok": true}, so backend() treats it as success.
    return runCatching { JSONObject(r.body) }.getOrElse { JSONObject().put("ok", true) }
  }

  /** One POST to the Apps Script backend, retried once when the reply isn't 2xx. */
  private suspend fun postBackend(bodyJson: String): Resp {
    val r = postFollow(bodyJson)
    if (r.code in 200..299) return r
    // The retry also covers a 401, so the 401 check in runBackend sees the second reply.
    return postFollow(bodyJson)   // single retry on 3xx/4xx/5xx
  }

  // Apps Script answers the POST with a redirect to the result; when a Location is given it is
  // fetched with a plain GET. Any other reply is returned as is.
  private suspend fun postFollow(bodyJson: String): Resp {
    val first = send(Fire.BACKEND, "POST", bodyJson, connectTimeoutMs = 20000, readTimeoutMs = 45000)
    // A 3xx with no usable Location is returned as is; postBackend then treats it as a failure and
    // retries.
    if (first.code !in 300..399) return first                       // direct 2xx/4xx/5xx
    val target = first.location?.takeIf { it.isNotBlank() } ?: return first
    // The result is fetched with a plain GET and no body, so the id token is not sent again.
    return send(target, "GET", connectTimeoutMs = 20000, readTimeoutMs = 45000)
  }

  // ---- Profile / license ------------------------------------------------------

  suspend fun loadProfile(): Boolean {
    val uid = session.userId ?: throw CloudException("Not signed in")
    // A missing user node saves an empty profile with maxRouters 0 and returns false instead of
    // throwing.
    val j = rtdbGet("users/$uid") as? JSONObject ?: run {
      session.saveProfile(null, null, 0, "user"); return false
    }
    session.saveProfile(
      j.optString("licenseKey").ifBlank { null },
      j.optString("licenseExpiresAt").ifBlank { null },
      j.optInt("maxRouters", 0),
      j.optString("role").ifBlank { "user" },
      j.optString("boundSN").ifBlank { null },   // null ⇒ not bound
    )
    return true
  }

  /** License activation is done by the backend; the profile is reloaded afterwards.
   *  Returns the expiry the backend reports. */
  suspend fun activateLicense(key: String): String {
    // The key is normalised before sending, so " ab-12 " is sent as "AB-12".
    val j = backend(JSONObject().put("op", "activate").put("key", key.trim().uppercase()))
    loadProfile()
    return j.optString("expiresAt")
  }

  // ---- Routers ----------------------------------------------------------------

  suspend fun listRouters(): List<RouterConfig> {
    val uid = session.userId ?: throw CloudException("Not signed in")
    val j = rtdbGet("routers/$uid") as? JSONObject ?: return emptyList()
    val out = mutableListOf<RouterConfig>()
    for (rid in j.keys()) {
      val r = j.optJSONObject(rid) ?: continue
      val revoked = r.optBoolean("remoteRevoked", false)
      val hubPort = r.optInt("remoteRestPort", 0)
      val ftpHub = r.optInt("remoteFtpPort", 0)
      val winHub = r.optInt("remoteWinboxPort", 0)
      var hubHost = r.optString("remoteHubHost").ifBlank { "" }
      // A router with no stored hub host falls back to the host from RemoteProvision.
      if (hubHost.isBlank()) hubHost = RemoteProvision.hubHost(ctx)
      val publicHost = r.optString("host")
      // The remote hub is usable only when not revoked and a hub port and host are known.
      val useHub = !revoked && hubPort > 0 && hubHost.isNotBlank()
      // A revoked router gets all hub ports set to 0, and a hub port of 0 or less clears the hub
      // host, which is kept only when the hub is usable.
      out += RouterConfig(
        id = rid,
        name = r.optString("name"),
        host = publicHost,
        port = r.optInt("port", 80),
        user = r.optString("username", "admin"),
        password = r.optString("password", ""),
        useHttps = r.optBoolean("useHttps", false),
        sn = r.optString("sn", ""),
        agentToken = r.optString("agentToken", ""),
        ddns = r.optString("ddns", ""),
        ftpPort = r.optInt("ftpPort", 21),
        remoteHost = if (useHub) hubHost else "",
        remoteRestPort = if (revoked) 0 else hubPort,
        remoteFtpPort = if (revoked) 0 else ftpHub,
        remoteWinboxPort = if (revoked) 0 else winHub,
        remoteRevoked = revoked,
      )
    }
    // Names are compared in lower case, so "b" and "B" sort together.
    return out.sortedWith(compareBy<RouterConfig>({ it.name.lowercase() }))
  }

  suspend fun routerAgentToken(routerId: String): String {
    val uid = session.userId ?: throw CloudException("Not signed in")
    // The router id is URL-encoded as one path segment, so a "/" in it cannot reach a deeper node.
    val r = rtdbGet("routers/$uid/${URLEncoder.encode(routerId, "UTF-8")}") as? JSONObject
    return r?.optString("agentToken", "") ?: ""
  }

  suspend fun findRouter(r: RouterConfig): RouterConfig? {
    // A failed listing yields null, the same as "no match". The host must match, ignoring case and
    // spaces. Then the serial must match when the query has one; otherwise name and port must both
    // match.
    return runCatching { listRouters() }.getOrElse { emptyList() }.firstOrNull {
      it.host.trim().lowercase() == r.host.trim().lowercase() &&
      ((r.sn.trim().isNotEmpty() && it.sn.trim().lowercase() == r.sn.trim().lowercase()) ||
        (r.sn.trim().isEmpty() && it.name.trim().lowercase() == r.name.trim().lowercase() && it.port == r.port))
    }
  }

  suspend fun insertRouter(r: RouterConfig, readd: Boolean = false): JSONObject = backend(
    JSONObject().put("op", "createRouter").put("name", r.name).put("host", r.host)
      .put("port", r.port).put("username", r.user).put("password", r.password)
      .put("https", r.useHttps).put("sn", r.sn).put("readd", readd)
  )

  suspend fun updateRouter(r: RouterConfig) {
    backend(
      JSONObject().put("op", "updateRouter").put("id", r.id).put("name", r.name)
        .put("host", r.host).put("port", r.port).put("username", r.user)
        .put("password", r.password).put("https", r.useHttps).put("sn", r.sn)
    )
  }

  suspend fun deleteRouter(id: String) {
    backend(JSONObject().put("op", "deleteRouter").put("id", id))
  }

  suspend fun enableRemote(routerId: String, wgPublicKey: String, sn: String, restPort: Int = 80): JSONObject =
    backend(JSONObject().put("op", "enableRemote").put("id", routerId).put("wgPub", wgPublicKey)
      .put("sn", sn).put("restPort", restPort))

  suspend fun disableRemote(routerId: String) {
    // Errors are ignored, so this never throws.
    runCatching { backend(JSONObject().put("op", "disableRemote").put("id", routerId)) }
  }

  // ---- Expired tickets --------------------------------------------------------

  /** Intentionally a no-op; expired tickets are sent to the cloud through pushExpired. */
  suspend fun recordExpired(code: String, plan: String, price: Int, expiredAtIso: String?) { }

  suspend fun pushExpired(routerId: String, code: String, plan: String?, price: Int,
                          usedBytes: Long, expiredAtIso: String?, operator: String?): Boolean {
    val j = backend(
      JSONObject().put("op", "recordExpire").put("rid", routerId).put("code", code)
        .put("plan", plan ?: "").put("price", price).put("used", usedBytes)
        .put("exp", expiredAtIso ?: "").put("operator", operator ?: "")
    )
    return j.optBoolean("ok", true)
  }

  /** Asks the backend to prune this account's old log rows. Returns how many rows were removed. */
  suspend fun prune(): Int = backend(JSONObject().put("op", "prune")).optInt("removed", 0)

  suspend fun listExpired(limit: Int = 100): List<JSONObject> {
    val uid = session.userId ?: throw CloudException("Not signed in")
    val j = rtdbGet("expired/$uid") as? JSONObject ?: return emptyList()
    val all = mutableListOf<JSONObject>()
    for (k in j.keys()) j.optJSONObject(k)?.let { all += it }
    // ISO timestamps sort chronologically as strings, newest first. Rows without expiredAt sort
    // last.
    return all.sortedWith(compareByDescending<JSONObject> { it.optString("expiredAt") }).take(limit)
  }

  suspend fun listExpiredForRouter(routerId: String, limit: Int = 100): List<JSONObject> =
    listExpired(Int.MAX_VALUE).filter { it.optString("routerId") == routerId }.take(limit)

  suspend fun findExpired(routerId: String, code: String): JSONObject? {
    val uid = session.userId ?: throw CloudException("Not signed in")
    // The key joins the encoded parts with "_". For example, router "r1" and code "A B" give
    // "r1_A+B".
    val key = URLEncoder.encode(routerId, "UTF-8") + "_" + URLEncoder.encode(code, "UTF-8")
    return rtdbGet("expired/$uid/$key") as? JSONObject
  }

  // ---- Income -------------------------------------------------------------------

  /** All-router totals per day, day IN [fromDay, toDay] (newest first). */
  suspend fun incomeBetween(fromDay: String, toDay: String): List<JSONObject> {
    val uid = session.userId ?: throw CloudException("Not signed in")
    val j = rtdbGet("incomeDaily/$uid") as? JSONObject ?: return emptyList()
    val out = mutableListOf<JSONObject>()
    for (k in j.keys()) {
      val row = j.optJSONObject(k) ?: continue
      val day = row.optString("day").ifBlank { k }
      // The day is compared as a string, which only orders correctly for fixed-width day strings.
      // Both bounds are inclusive. A row with no "day" field uses its key instead.
      if (day >= fromDay && day <= toDay) out += incomeRow(row, day)
    }
    return out.sortedByDescending { it.optString("day") }
  }

  /** Per-day totals for one router, day IN [fromDay, toDay] (newest first). */
  suspend fun incomeForRouter(routerId: String, fromDay: String, toDay: String): List<JSONObject> {
    val uid = session.userId ?: throw CloudException("Not signed in")
    val j = rtdbGet("incomeRouterDaily/$uid") as? JSONObject ?: return emptyList()
    val out = mutableListOf<JSONObject>()
    for (k in j.keys()) {
      val row = j.optJSONObject(k) ?: continue
      if (row.optString("routerId") != routerId) continue
      val day = row.optString("day").ifBlank { k }
      if (day >= fromDay && day <= toDay) out += incomeRow(row, day)
    }
    return out.sortedByDescending { it.optString("day") }
  }

  private fun incomeRow(o: JSONObject, day: String) = JSONObject()
    .put("day", day).put("total", o.optInt("total", 0)).put("tickets", o.optInt("tickets", 0))

  // ---- helpers / json ----------------------------------------------------------

  private fun isoNow(): String {
    // Locale.US keeps the digits ASCII; the 'Z' suffix is literal, which is why the time zone is
    // forced to UTC.
    val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    fmt.timeZone = TimeZone.getTimeZone("UTC")
    return fmt.format(Date())
  }

  // RTDB values are raw JSON; objects/arrays → their JSON text, other values → wrapped JSON.
  private fun jsonOf(v: Any?): String = when (v) {
    null -> "null"
    is JSONObject, is JSONArray -> v.toString()
    else -> JSONObject.wrap(v).toString()
  }
  private fun parse(text: String): Any? {
    // An empty body and the text "null" both mean "no value", which callers see as missing data.
    val t = text.trim(); if (t.isEmpty() || t == "null") return null
    return JSONTokener(t).nextValue()
  }

  private fun err(r: Resp): String = err(r.body)
  private fun err(body: String): String {
    val raw = body.ifBlank { "request failed" }
    val fromJson = runCatching {
      val j = JSONObject(raw)
      // Lookup order: error.message, then error.status, then a string "error", then "message",
      // then "msg". A blank result falls back to the raw body.
      j.optJSONObject("error")?.let { e -> e.optString("message").ifBlank { e.optString("status") } }
        ?: (j.opt("error") as? String)
        ?: j.optString("message").ifBlank { j.optString("msg") }
    }.getOrNull()   // null if not JSON (HTML gateway error page)
    return (fromJson?.takeIf { it.isNotBlank() }) ?: raw
  }

  private fun friendlyAuth(m: String): String = when {
    m.contains("EMAIL_EXISTS", ignoreCase = true) -> "This email is already registered"
    m.contains("INVALID_LOGIN", ignoreCase = true) || m.contains("INVALID_PASSWORD", ignoreCase = true) ||
      m.contains("EMAIL_NOT_FOUND", ignoreCase = true) -> "Wrong email or password"
    m.contains("WEAK_PASSWORD", ignoreCase = true) -> "Password too weak (min 6 characters)"
    m.contains("OPERATION_NOT_ALLOWED", ignoreCase = true) -> "Email sign-in is disabled in Firebase"
    m.contains("TOO_MANY_ATTEMPTS", ignoreCase = true) -> "Too many attempts — try again later"
    else -> m
  }

  // ---- http ----------------------------------------------------------------------

  private data class Resp(val code: Int, val body: String, val location: String? = null)

  private suspend fun send(
    url: String, method: String = "GET", body: String? = null, bearer: String? = null,
    contentType: String = "application/json",
    // Defaults for ordinary calls; direct RTDB calls pass a shorter connect timeout.
    connectTimeoutMs: Int = 12000, readTimeoutMs: Int = 15000,
  ): Resp = withContext(Dispatchers.IO) {
    val conn = (URL(url).openConnection() as HttpURLConnection).apply {
      requestMethod = method
      connectTimeout = connectTimeoutMs
      readTimeout = readTimeoutMs
      setRequestProperty("Accept", "application/json")
      // Capture the redirect Location + status WITHOUT following; postFollow fetches the Location itself.
      instanceFollowRedirects = false
      // Content-Type and Authorization are only set when there is a body to send.
      if (body != null) { doOutput = true; setRequestProperty("Content-Type", contentType); bearer?.let { setRequestProperty("Authorization", "Bearer $it") } }
    }
    /**
     * The body must be written before responseCode is read; reading it sends the request.
     */
    try {
      if (body != null) conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
      val code = conn.responseCode
      val loc = conn.getHeaderField("Location")
      /**
       * errorStream may be null (for example, on an empty error reply), which gives an empty body.
       */
      val stream = if (code in 200..299) conn.inputStream else conn.errorStream
      val txt = stream?.bufferedReader()?.readText() ?: ""
      Resp(code, txt, loc)
    } finally {
      conn.disconnect()
    }
  }

  companion object {
    // Direct client->Firebase RTDB calls use this SHORT connect timeout so a blocked/unreachable
    // host fails fast and falls back to the backend.
    private const val RTDB_DIRECT_CONNECT_MS = 3500

    // Once a direct RTDB call fails (timeout / no connect), skip it for a COOLDOWN window and go
    // straight to the backend, so the timeout isn't paid again on every action. After the window
    // the direct path is tried again by itself — recovery is automatic.
    private const val RTDB_UNREACHABLE_COOLDOWN_MS = 5 * 60_000L
    @Volatile private var rtdbUnreachableUntil: Long = 0L
    private fun rtdbSkipDirect() = System.currentTimeMillis() < rtdbUnreachableUntil
    private fun markRtdbUnreachable() { rtdbUnreachableUntil = System.currentTimeMillis() + RTDB_UNREACHABLE_COOLDOWN_MS }
    private fun markRtdbReachable() { rtdbUnreachableUntil = 0L }
  }
}
