/*
 * Holds one preset's layout, colors and wording; asset paths come from the id, so hotel-1 reads
 * templates/hotel-1/bg.jpg.
 */
package com.calrefen.app.data

data class PortalTemplate(
    val id: String, val name: String, val category: String, val layout: String,
    val primary: String, val button: String, val page: String,
    val title: String, val subtitle: String, val buttonLabel: String, val footer: String,
    val brand: String = "TICKET PRO"
) {
    val bgAsset: String get() = "templates/$id/bg.jpg"
    val thumbAsset: String get() = "templates/$id/thumb.jpg"
}
