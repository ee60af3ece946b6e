/*
 * Keeps a fixed in-memory catalog of portal presets and offers lookups by id and by category.
 * Applying a preset first copies its bundled background asset into app storage. It then returns a
 * copy of the given design with the preset's wording, colors, layout and id written over it.
 * Thumbnails are read straight from assets as bytes. Nothing is cached, so each apply writes the
 * background file again.
 */
package com.calrefen.app.data

import android.content.Context
import java.io.File

/**
 * Built-in portal template presets.  Each template's background and thumbnail
 * are bundled as assets under templates/<id>/; the other fields (name, layout,
 * colors, wording) are copied onto a design when the template is applied.
 */
object PortalTemplates {
    /**
     * Sentinel category name: categories() puts it first, and inCategory() returns the whole
     * catalog for it instead of filtering.
     */
    const val CATEGORY_ALL = "All"

    /**
     * Arguments are positional: id, name, category, layout, then primary, button and page colors,
     * then title, subtitle, button label and footer; brand keeps its default. Each id must match a
     * folder under templates/ in assets.
     */
    val ALL: List<PortalTemplate> = listOf(
        PortalTemplate("hotel-1", "Hotel 1", "Hotel", "glass", "#8C5F3C", "#8C5F3C", "#3A2719", "Welcome", "Guest Wi-Fi · Enter your access code", "Connect", "Have a pleasant stay"),
        PortalTemplate("hotel-2", "Hotel 2", "Hotel", "glass", "#8C5432", "#8C5432", "#3A2315", "Welcome", "Guest Wi-Fi · Enter your access code", "Connect", "Have a pleasant stay"),
        PortalTemplate("hotel-3", "Hotel 3", "Hotel", "dark", "#1D598C", "#1D598C", "#0C253A", "Welcome", "Guest Wi-Fi · Enter your access code", "Connect", "Have a pleasant stay"),
        PortalTemplate("hotel-4", "Hotel 4", "Hotel", "glass", "#9F7857", "#9F7857", "#423224", "Welcome", "Guest Wi-Fi · Enter your access code", "Connect", "Have a pleasant stay"),
        PortalTemplate("cafe-1", "Cafe 1", "Cafe", "dark", "#8C5D40", "#8C5D40", "#3A271A", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy your coffee"),
        PortalTemplate("cafe-2", "Cafe 2", "Cafe", "glass", "#8C664D", "#8C664D", "#3A2A20", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy your coffee"),
        PortalTemplate("cafe-3", "Cafe 3", "Cafe", "dark", "#906240", "#906240", "#3C291A", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy your coffee"),
        PortalTemplate("city-1", "City 1", "City", "dark", "#8C644D", "#8C644D", "#3A2A20", "Welcome", "Guest Wi-Fi · Enter your code", "Connect", "Enjoy your visit"),
        PortalTemplate("city-2", "City 2", "City", "dark", "#1E468C", "#1E468C", "#0C1D3A", "Welcome", "Guest Wi-Fi · Enter your code", "Connect", "Enjoy your visit"),
        PortalTemplate("city-3", "City 3", "City", "glass", "#4D6C8C", "#4D6C8C", "#202D3A", "Welcome", "Guest Wi-Fi · Enter your code", "Connect", "Enjoy your visit"),
        PortalTemplate("internet-1", "Internet 1", "Internet", "dark", "#003B8C", "#003B8C", "#00183A", "Wi-Fi Access", "Enter your code to connect", "Connect", "Powered by Ticket Pro"),
        PortalTemplate("internet-2", "Internet 2", "Internet", "glass", "#366B8C", "#366B8C", "#162C3A", "Wi-Fi Access", "Enter your code to connect", "Connect", "Powered by Ticket Pro"),
        PortalTemplate("internet-3", "Internet 3", "Internet", "dark", "#8C613C", "#8C613C", "#3A2819", "Wi-Fi Access", "Enter your code to connect", "Connect", "Powered by Ticket Pro"),
        PortalTemplate("internet-4", "Internet 4", "Internet", "dark", "#1C308C", "#1C308C", "#0B143A", "Wi-Fi Access", "Enter your code to connect", "Connect", "Powered by Ticket Pro"),
        PortalTemplate("nature-1", "Nature 1", "Nature", "glass", "#8C824D", "#8C824D", "#3A3620", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy the outdoors"),
        PortalTemplate("nature-2", "Nature 2", "Nature", "glass", "#548C1C", "#548C1C", "#233A0B", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy the outdoors"),
        PortalTemplate("nature-3", "Nature 3", "Nature", "glass", "#C0854E", "#C0854E", "#503720", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy the outdoors"),
        PortalTemplate("nature-4", "Nature 4", "Nature", "glass", "#668C4D", "#668C4D", "#2A3A20", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy the outdoors"),
        PortalTemplate("village-1", "Village 1", "Village", "glass", "#505B92", "#505B92", "#21263D", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Welcome to our village"),
        PortalTemplate("village-2", "Village 2", "Village", "glass", "#C87946", "#C87946", "#54321D", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Welcome to our village"),
        PortalTemplate("village-3", "Village 3", "Village", "glass", "#6D8C40", "#6D8C40", "#2D3A1A", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Welcome to our village"),
        PortalTemplate("coffee-warm", "Warm Coffee", "Coffee Shop", "glass", "#8D5524", "#8D5524", "#3A2413", "Welcome", "Free Wi-Fi · Enter your code", "Connect", "Enjoy your coffee"),
        PortalTemplate("hotel-city", "City Business", "Hotel", "card", "#3F51B5", "#3F51B5", "#101730", "Welcome", "Guest Wi-Fi · Enter your access code", "Connect", "Have a pleasant stay"),
        PortalTemplate("rest-fine", "Fine Dining", "Restaurant", "dark", "#C0392B", "#C0392B", "#1A0E0C", "Welcome", "Guest Wi-Fi · Enter your code", "Connect", "Enjoy your meal"),
    )

    /**
     * Categories keep their order of first appearance in ALL, e.g. Hotel, Cafe, City and so on;
     * distinct() drops repeats such as the later Hotel entry hotel-city.
     */
    fun categories(): List<String> = listOf(CATEGORY_ALL) + ALL.map { it.category }.distinct()
    /**
     * A null or unknown id returns null, since no template id equals null.
     */
    fun byId(id: String?): PortalTemplate? = ALL.find { it.id == id }
    /**
     * Matching is exact and case-sensitive; an unknown category yields an empty list.
     */
    fun inCategory(category: String): List<PortalTemplate> = if (category == CATEGORY_ALL) ALL else ALL.filter { it.category == category }

    /** Apply template fields onto a design; copy its background into portal/. */
    fun apply(ctx: Context, t: PortalTemplate, base: PortalDesign): PortalDesign {
        // The copy runs before the design is built so that a failed copy can fall back to the
        // design's existing background path.
        val bg = copyBg(ctx, t)
        // Only the listed fields change; every other PortalDesign property keeps its value from
        // base. The template's label goes to button, and its button color goes to buttonColor.
        return base.copy(
            brand = t.brand, title = t.title, subtitle = t.subtitle,
            button = t.buttonLabel, footer = t.footer,
            bgPath = bg ?: base.bgPath,
            primary = t.primary, buttonColor = t.button, pageColor = t.page,
            layout = t.layout, templateId = t.id
        )
    }

    /**
     * Returns the absolute path of the copied file, or null if the asset is missing or any I/O
     * step throws.
     */
    fun copyBg(ctx: Context, t: PortalTemplate): String? = try {
        // The result of mkdirs is ignored; a real failure surfaces when the output stream is
        // opened and turns into null.
        val dir = File(ctx.filesDir, "portal").apply { mkdirs() }
        // The file name is fixed per template id, so applying the same template again overwrites
        // the earlier copy rather than adding files.
        val out = File(dir, "tpl-${t.id}.jpg")
        ctx.assets.open(t.bgAsset).use { input -> out.outputStream().use { input.copyTo(it) } }
        out.absolutePath
    } catch (e: Exception) { null }

    /**
     * Reads the whole thumbnail into memory; any failure, such as a missing asset, gives null.
     */
    fun thumbBytes(ctx: Context, t: PortalTemplate): ByteArray? = runCatching {
        ctx.assets.open(t.thumbAsset).use { it.readBytes() }
    }.getOrNull()
}
