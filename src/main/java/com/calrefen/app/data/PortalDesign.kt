/*
 * Holds one captive-portal look as an immutable value, stores it field by field in a private
 * SharedPreferences file, and turns the user's colour text into usable hex colours. load reads
 * each key and uses DEFAULT's value for any key that is missing, while save writes every field in
 * one editor. copyImage returns a file path that is meant to go into logoPath or bgPath, which
 * logoBytes and bgBytes read back later. normHex cleans up each colour before use, and darken and
 * lighten make shades from a base colour.
 */
package com.calrefen.app.data

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * A customisable captive portal design. Stores the operator's brand, colours, language,
 * layout and contact links. Images (logo / background) are copied into app-private storage.
 */
data class PortalDesign(
    val brand: String = "TICKET PRO",
    val title: String = "Welcome",
    val subtitle: String = "Wi-Fi Access · Enter your code",
    val button: String = "Connect",
    val footer: String = "Powered by Ticket Pro",
    val logoPath: String? = null,
    val bgPath: String? = null,
    val showPrices: Boolean = true,
    // Brand colour for the card accents.
    val primary: String = "#027FB5",
    // Login-button colour. Empty = follow [primary]. Lets the button differ from the accent.
    val buttonColor: String = "#027FB5",
    // Overall page background colour.
    val pageColor: String = "#027FB5",
    val lang: String = "en",
    val phone: String = "",
    val telegram: String = "",
    val facebook: String = "",
    val notice: String = "",   // optional message shown on the login page
    val layout: String = "card",
    val templateId: String = "classic",
) {
    /**
     * Returns null when no path is set, and also when the file can't be read because runCatching
     * swallows the error, so callers can't tell these two cases apart.
     */
    fun logoBytes(): ByteArray? = runCatching { logoPath?.let { File(it).readBytes() } }.getOrNull()
    fun bgBytes(): ByteArray? = runCatching { bgPath?.let { File(it).readBytes() } }.getOrNull()
    /**
     * The fallback chain ends at DEFAULT, so an invalid or empty primary still gives a valid
     * colour.
     */
    fun accentHex(): String = normHex(primary) ?: DEFAULT.primary          // card accents
    /**
     * An empty or malformed buttonColor makes normHex return null, so the button takes the accent
     * colour, as the field comment says.
     */
    fun buttonHex(): String = normHex(buttonColor) ?: accentHex()          // button (defaults to accent)
    fun pageHex(): String = normHex(pageColor) ?: DEFAULT.pageColor

    companion object {
        /**
         * Changing this name points load at an empty file, so every saved design would fall back
         * to the defaults.
         */
        private const val PREFS = "nstp_portal_design"
        /**
         * Gives the fallback values for load and for the colour accessors.
         */
        val DEFAULT = PortalDesign()

        /** The colour palettes a user can pick from, in display order. */
        val THEMES: List<Pair<String, Triple<String, String, String>>> = listOf(
            "Blue" to Triple("#027FB5", "#027FB5", "#027FB5"),
            "Teal" to Triple("#0FA3A3", "#0FA3A3", "#0B7C86"),
            "Green" to Triple("#1E9E62", "#1E9E62", "#0F6B43"),
            "Purple" to Triple("#6E5DD8", "#6E5DD8", "#4B3EA8"),
            "Sunset" to Triple("#E8912B", "#E8703A", "#B4541C"),
            "Red" to Triple("#D9453D", "#D9453D", "#A32E28"),
            "Dark" to Triple("#4DA3FF", "#4DA3FF", "#0E1726"),
        )

        data class TextSet(val title: String, val subtitle: String, val button: String, val footer: String)
        // Built-in page text (English only).
        val TEXT_EN = TextSet("Welcome", "Wi-Fi Access · Enter your code", "Connect", "Powered by Ticket Pro")
        /**
         * Whatever lang is passed, the result is always TEXT_EN.
         */
        fun textsFor(@Suppress("UNUSED_PARAMETER") lang: String): TextSet = TEXT_EN

        /**
         * A design that was never saved loads as DEFAULT, except that logoPath and bgPath stay
         * null.
         */
        fun load(ctx: Context): PortalDesign {
            val p = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            return PortalDesign(
                brand = p.getString(K_BRAND, null) ?: DEFAULT.brand,
                title = p.getString(K_TITLE, null) ?: DEFAULT.title,
                subtitle = p.getString(K_SUB, null) ?: DEFAULT.subtitle,
                button = p.getString(K_BTN, null) ?: DEFAULT.button,
                footer = p.getString(K_FOOT, null) ?: DEFAULT.footer,
                logoPath = p.getString(K_LOGO, null),
                bgPath = p.getString(K_BG, null),
                showPrices = p.getBoolean(K_PRICES, DEFAULT.showPrices),
                primary = p.getString(K_PRIMARY, null) ?: DEFAULT.primary,
                buttonColor = p.getString(K_BUTTON_COLOR, null) ?: DEFAULT.buttonColor,
                pageColor = p.getString(K_PAGE_COLOR, null) ?: DEFAULT.pageColor,
                lang = "en",
                phone = p.getString(K_PHONE, null) ?: DEFAULT.phone,
                telegram = p.getString(K_TG, null) ?: DEFAULT.telegram,
                facebook = p.getString(K_FB, null) ?: DEFAULT.facebook,
                notice = p.getString(K_NOTICE, null) ?: DEFAULT.notice,
                layout = p.getString(K_LAYOUT, null) ?: DEFAULT.layout,
                templateId = p.getString(K_TEMPLATE_ID, null) ?: DEFAULT.templateId,
            )
        }

        fun save(ctx: Context, d: PortalDesign) {
            // apply() writes to disk in the background, so a load right after save in the same
            // process still sees the new values through the shared in-memory preferences.
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(K_BRAND, d.brand).putString(K_TITLE, d.title).putString(K_SUB, d.subtitle)
                .putString(K_BTN, d.button).putString(K_FOOT, d.footer)
                .putString(K_LOGO, d.logoPath).putString(K_BG, d.bgPath)
                .putBoolean(K_PRICES, d.showPrices).putString(K_PRIMARY, d.primary)
                .putString(K_BUTTON_COLOR, d.buttonColor).putString(K_PAGE_COLOR, d.pageColor)
                .putString(K_LANG, d.lang).putString(K_PHONE, d.phone)
                .putString(K_TG, d.telegram).putString(K_FB, d.facebook)
                .putString(K_NOTICE, d.notice).putString(K_LAYOUT, d.layout)
                .putString(K_TEMPLATE_ID, d.templateId)
                .apply()
        }

        /** Copies a picked image (content URI) into app storage; returns the file path. */
        fun copyImage(ctx: Context, src: Uri, prefix: String): String? = try {
            // mkdirs is safe to call on every copy, because it does nothing if the folder already
            // exists.
            val dir = File(ctx.filesDir, "portal").apply { mkdirs() }
            // The millisecond timestamp keeps a new pick from overwriting an older image that has
            // the same prefix.
            val out = File(dir, "$prefix-${System.currentTimeMillis()}.img")
            ctx.contentResolver.openInputStream(src)?.use { input ->
                out.outputStream().use { output -> input.copyTo(output) }
            }
            out.absolutePath
        } catch (e: Exception) {
            // Any failure to open or copy the image gives null, so the caller keeps its earlier
            // path.
            null
        }

        // ── helpers ──
        /** Normalises a hex colour to "#RRGGBB", or null if invalid. Accepts 3- or 6-digit. */
        fun normHex(raw: String?): String? {
            var s = raw?.trim().orEmpty()
            if (s.isEmpty()) return null
            if (!s.startsWith("#")) s = "#$s"
            // A 3-digit colour has length 4 with its "#". For example, " 0fa " trims to "0fa",
            // gets "#" in front, and expands to "#00ffaa".
            if (s.length == 4) s = "#" + s.substring(1).map { "$it$it" }.joinToString("")  // #abc → #aabbcc
            // Uppercasing makes equal colours compare equal as strings. "#00ffaa" becomes
            // "#00FFAA", while a 5-digit or non-hex value returns null.
            return if (s.matches(Regex("^#[0-9a-fA-F]{6}$"))) s.uppercase() else null
        }

        fun darken(hex: String, factor: Double = 0.82): String {
            // Input that can't be parsed comes back unchanged instead of throwing.
            val h = normHex(hex) ?: return hex
            val r = h.substring(1, 3).toInt(16); val g = h.substring(3, 5).toInt(16); val b = h.substring(5, 7).toInt(16)
            // Each channel is scaled and then truncated. With the default 0.82, "#027FB5" gives
            // 2→1, 127→104 and 181→148, so the result is "#016894".
            fun d(c: Int) = (c * factor).toInt().coerceIn(0, 255)
            return "#%02X%02X%02X".format(d(r), d(g), d(b))
        }
        fun lighten(hex: String, mix: Double = 0.88): String { // mix toward white
            val h = normHex(hex) ?: return hex
            val r = h.substring(1, 3).toInt(16); val g = h.substring(3, 5).toInt(16); val b = h.substring(5, 7).toInt(16)
            // Each channel moves mix of the way toward 255. With 0.88, "#027FB5" gives 2→224,
            // 127→239 and 181→246, so the result is "#E0EFF6".
            fun l(c: Int) = (c + (255 - c) * mix).toInt().coerceIn(0, 255)
            return "#%02X%02X%02X".format(l(r), l(g), l(b))
        }

        /**
         * These key strings decide where saved designs live, so renaming one means the value
         * already stored under the old key is no longer found.
         */
        private const val K_BRAND = "brand"; private const val K_TITLE = "title"
        private const val K_SUB = "subtitle"; private const val K_BTN = "button"; private const val K_FOOT = "footer"
        private const val K_LOGO = "logo"; private const val K_BG = "bg"; private const val K_PRICES = "show_prices"
        private const val K_PRIMARY = "primary"; private const val K_BUTTON_COLOR = "button_color"
        private const val K_PAGE_COLOR = "page_color"
        /**
         * K_LANG is written by save, but load does not read it and sets lang to "en" instead.
         */
        private const val K_LANG = "lang"; private const val K_PHONE = "phone"; private const val K_TG = "telegram"
        private const val K_FB = "facebook"; private const val K_NOTICE = "notice"
        private const val K_LAYOUT = "layout"
        private const val K_TEMPLATE_ID = "template_id"
    }
}
