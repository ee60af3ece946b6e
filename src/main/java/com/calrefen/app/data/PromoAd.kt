/*
 * Holds one promo ad's id, image, texts, button link and order as read-only values.
 */
package com.calrefen.app.data

data class PromoAd(
    val id: String,
    val imageUrl: String,
    val title: String,
    val desc: String,
    val btnText: String,
    val btnUrl: String,
    val order: Int,
)
