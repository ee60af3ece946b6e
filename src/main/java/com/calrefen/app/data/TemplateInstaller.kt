/*
 * Builds the hotspot portal files from bundled assets and a PortalDesign, renders an offline
 * preview, and pushes the files to routers. Only login.html is rewritten: applyDesign fills its
 * {{...}} placeholders with escaped design text, colours and an optional plan list from
 * buildPlanList. The other files pass through as raw bytes, with a logo and an optional background
 * added beside them. install chains the steps: it loads plans, builds the files, hands folder
 * lookup and upload to the portal helpers on the IO dispatcher, then records the outcome per
 * router id in SharedPreferences.
 */
package com.calrefen.app.data

import android.content.Context
import android.util.Base64
import com.calrefen.app.ui.portal.portalInstallDirs
import com.calrefen.app.ui.portal.portalInstallReport
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TemplateInstaller {

    /**
     * upload falls back to this folder when every requested folder name is blank.
     */
    const val DEFAULT_DIR = "TicketProTemplate"
    private const val PREFS = "nstp_template"
    /**
     * The preference key is this prefix plus the router id, so each router keeps its own installed
     * flag.
     */
    private const val KEY_PREFIX = "installed_"

    /**
     * Each name is opened from assets/hotspot/, so a missing asset makes buildFiles throw.
     */
    val FILES = listOf("login.html", "md5.js", "alogin.html", "status.html", "logout.html", "error.html", "redirect.html")

    fun readAssets(ctx: Context): Map<String, ByteArray> = buildFiles(ctx, null)

    fun buildFiles(ctx: Context, design: PortalDesign?, planListHtml: String? = null): Map<String, ByteArray> {
        val am = ctx.assets
        val map = mutableMapOf<String, ByteArray>()
        for (name in FILES) {
            val raw = am.open("hotspot/$name").use { it.readBytes() }
            // Only login.html is decoded and substituted; every other asset is copied unchanged.
            map[name] = if (name == "login.html") applyDesign(raw.decodeToString(), design, planListHtml) else raw
        }
        // ns-bg.img is only included when the design has a background image
        map["ns-logo.img"] = design?.logoBytes() ?: defaultLogo(ctx)
        design?.bgBytes()?.let { map["ns-bg.img"] = it }
        return map
    }

    /** Self-contained offline preview of the portal (logo + background inlined, router variables stripped). */
    fun buildPreviewHtml(ctx: Context, design: PortalDesign?, planListHtml: String?): String {
        // A leading byte-order mark is dropped so the preview string starts with the markup
        // itself.
        val raw = ctx.assets.open("hotspot/login.html").use { it.readBytes() }.decodeToString().removePrefix("\uFEFF")
        var html = applyDesign(raw, design, planListHtml).decodeToString()
        // Order matters: $(if ...) and $(endif) markers go first, then the md5.js script tag, then
        // any remaining $(name) variable. For example, "$(if error)" and "$(endif)" vanish but the
        // text between them stays visible. The if pattern stops at the first ")".
        html = html.replace(Regex("""\$\(if[^)]*\)"""), "")
            .replace(Regex("""\$\(endif\)"""), "")
            .replace(Regex("""<script[^>]*md5\.js[^>]*>\s*</script>"""), "")
            .replace(Regex("""\$\([a-zA-Z0-9_\-]+\)"""), "")
        val logo = design?.logoBytes() ?: defaultLogo(ctx)
        // This must match the exact src attribute that applyDesign writes for {{BRAND_MARK}}.
        html = html.replace("src=\"ns-logo.img\"", "src=\"${dataUri(logo)}\"")
        // applyDesign writes url('ns-bg.img') only when bgBytes is non-null, and this replacement
        // runs under the same condition.
        design?.bgBytes()?.let { html = html.replace("url('ns-bg.img')", "url('${dataUri(it)}')") }
        return html
    }

    private fun defaultLogo(ctx: Context): ByteArray =
        ctx.assets.open("portal/logo.png").use { it.readBytes() }

    private fun dataUri(bytes: ByteArray): String {
        // The type is read from the leading bytes: 0x89 0x50 gives PNG and 0xFF 0xD8 gives JPEG.
        // Anything else is still labelled PNG.
        val mime = when {
            bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 0x50.toByte() -> "image/png"
            bytes.size > 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
            else -> "image/png"
        }
        // NO_WRAP keeps the base64 on one line, so it fits inside a single attribute or url().
        return "data:$mime;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    private fun applyDesign(html: String, design: PortalDesign?, planListHtml: String?): ByteArray {
        // A null design is rendered with PortalDesign.DEFAULT.
        val d = design ?: PortalDesign.DEFAULT
        val accent = d.accentHex()
        val button = d.buttonHex()
        val pageBg = d.pageHex()
        // When there is a background image, the page colour is followed by url('ns-bg.img'), so
        // the colour shows until the image loads.
        val bodyBg = if (d.bgBytes() != null) """$pageBg url('ns-bg.img')""" else pageBg
        // Plans appear only if showPrices is set and the list is non-blank; an empty list from
        // buildPlanList leaves the slot empty.
        val plansBlock = if (d.showPrices && !planListHtml.isNullOrBlank()) planListHtml else ""
        // {{PLAN_LIST}} must be replaced before {{PLANS_H}}, because the plan markup from
        // buildPlanList contains {{PLANS_H}}; swapping the two would leave that placeholder
        // literal.
        return html
            .replace("{{BRAND_MARK}}", """<img class="brand" src="ns-logo.img" alt="">""")
            .replace("{{BRAND}}", esc(d.brand))
            .replace("{{TITLE}}", esc(d.title))
            .replace("{{SUBTITLE}}", esc(d.subtitle))
            .replace("{{BUTTON}}", esc(d.button))
            .replace("{{FOOTER}}", esc(d.footer))
            .replace("{{LANG}}", "en")
            .replace("{{LAYOUT}}", layoutKey(d.layout))
            .replace("{{LBL_CODE}}", "Your code")
            .replace("{{ERR_NOTE}}", "If your time or data is finished, please get a new code and enter it above.")
            .replace("{{NOTICE}}", noticeBlock(d.notice))
            .replace("{{CONTACT}}", contactBlock(d))
            .replace("{{COLOR_PRIMARY}}", accent)
            .replace("{{COLOR_BUTTON}}", button)
            .replace("{{COLOR_BUTTON_ACTIVE}}", PortalDesign.darken(button))
            .replace("{{COLOR_SOFT}}", PortalDesign.lighten(accent, 0.90))
            .replace("{{COLOR_SOFT_LINE}}", PortalDesign.lighten(accent, 0.78))
            .replace("{{BODY_BG}}", bodyBg)
            .replace("{{PLAN_LIST}}", plansBlock)
            .replace("{{PLANS_H}}", "Plans &amp; Prices")
            .toByteArray(Charsets.UTF_8)
    }

    /** Notice shown on the portal; empty when the text is blank. */
    private fun noticeBlock(notice: String): String {
        val n = notice.trim()
        // Whitespace-only notices yield no block at all.
        if (n.isEmpty()) return ""
        return """<div class="notice">${esc(n)}</div>"""
    }

    /** Contact card (phone / Telegram / Facebook) shown on the portal.
     *  Accepts a bare @handle / username or a full https URL for the socials. */
    private fun contactBlock(d: PortalDesign): String {
        val rows = StringBuilder()
        val phone = d.phone.trim()
        if (phone.isNotEmpty()) {
            // The phone is attribute-escaped inside the tel: link and text-escaped in the visible
            // label.
            rows.append("""<div class="ct-r">☎ <a href="tel:${href(phone)}">${esc(phone)}</a></div>""")
        }
        val tg = d.telegram.trim()
        if (tg.isNotEmpty()) {
            val url = if (tg.startsWith("http")) tg else "https://t.me/${href(tg.removePrefix("@"))}"
            rows.append("""<div class="ct-r">Telegram: <a href="${href(url)}">${esc(tg)}</a></div>""")
        }
        val fb = d.facebook.trim()
        if (fb.isNotEmpty()) {
            val url = if (fb.startsWith("http")) fb else "https://facebook.com/${href(fb)}"
            rows.append("""<div class="ct-r">Facebook: <a href="${href(url)}">${esc(fb)}</a></div>""")
        }
        // If phone, Telegram and Facebook are all blank, the whole contact card is omitted.
        if (rows.isEmpty()) return ""
        return """<div class="contact"><div class="ct-h">${esc("Need help?")}</div>$rows</div>"""
    }

    /** Builds the plan cards for the active plans used inside the login page. */
    fun buildPlanList(plans: List<Plan>): String {
        // Inactive plans are dropped; with none left, the empty result makes applyDesign omit the
        // price block.
        val active = plans.filter { it.active }
        if (active.isEmpty()) return ""
        // The meta line shows durationText alone when rateLimit is blank, otherwise durationText ·
        // speedText.
        val cards = active.joinToString("\n") { p ->
            val meta = if (p.rateLimit.isBlank()) p.durationText else "${p.durationText} · ${p.speedText}"
            """<div class="pcard"><div class="pc-in"><div class="pname">${esc(p.name)}</div><div class="pmeta">${esc(meta)}</div><div class="pprice">${esc(p.priceText)}</div></div></div>"""
        }
        return """<div class="prices"><div class="prices-h">{{PLANS_H}}</div><div class="pgrid">$cards</div></div>"""
    }

    /**
     * "&" is replaced first so the entities added afterwards are not escaped again; "A&B<" becomes
     * "A&amp;B&lt;".
     */
    private fun esc(s: String): String = s
        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /**
     * Matching ignores case; null or unknown layouts become "card".
     */
    private fun layoutKey(layout: String?): String = when (layout?.lowercase()) {
        "glass" -> "glass"
        "dark" -> "dark"
        else -> "card"
    }

    /** Escapes a value for safe use inside an HTML attribute (href="…") to prevent breaking out. */
    private fun href(s: String): String = s
        .replace("&", "&amp;")
        .replace("\"", "&quot;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")

    /**
     * Upload the built files into one or more template folders.
     * Blank entries in `dirs` are ignored; with none left, DEFAULT_DIR is used.
     */
    fun upload(router: RouterConfig, dirs: List<String>, files: Map<String, ByteArray>): List<String> {
        val pushed = mutableListOf<String>()
        // Names are trimmed, blanks dropped and duplicates merged, so [" A", "A", ""] uploads only
        // to A.
        val targets = dirs.map { it.trim() }.filter { it.isNotBlank() }.toSet()
            .ifEmpty { setOf(DEFAULT_DIR) }

        val ftp = FtpUploader(router.host, router.user, router.password, router.ftpPort)
        // quit runs in finally even if connect or store throws; the exception then propagates and
        // the partial report is not returned.
        try {
            ftp.connect()
            for (dir in targets) {
                ftp.ensureDir(dir)
                // ensureDir runs before the stores, so every file lands in the current folder.
                for ((name, bytes) in files) ftp.store(name, bytes)
                pushed += "$dir · ${files.size} file(s) uploaded"
            }
        } finally {
            ftp.quit()
        }
        return pushed
    }

    fun markInstalled(ctx: Context, routerId: String, installed: Boolean = true) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_PREFIX + routerId, installed).apply()
    }

    /**
     * A router never marked reads as not installed.
     */
    fun isMarkedInstalled(ctx: Context, routerId: String): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_PREFIX + routerId, false)

    /**
     * Builds the portal from [design] and the router's plans, prepares the template folders,
     * sets the login methods, uploads and marks the router installed; returns the report. A
     * failure clears the mark and is rethrown.
     */
    suspend fun install(ctx: Context, client: MikrotikClient, design: PortalDesign): List<String> {
        val router = client.router
        try {
            // A failed plan load yields an empty price list rather than aborting the install, but
            // cancellation is rethrown so the coroutine still stops.
            val plansHtml = try {
                buildPlanList(PlanStore.load(client))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ""
            }
            val files = buildFiles(ctx, design, plansHtml)
            val dirs = withContext(Dispatchers.IO) { portalInstallDirs(router) }
            val results = withContext(Dispatchers.IO) { portalInstallReport(dirs, router.endpointView(), files) }
            // The mark is set only after the report call returns without throwing.
            markInstalled(ctx, router.id, true)
            return results
        } catch (e: Exception) {
            // On cancellation the previous mark is left as it was; any other failure clears it
            // before rethrowing.
            if (e !is CancellationException) markInstalled(ctx, router.id, false)
            throw e
        }
    }
}
