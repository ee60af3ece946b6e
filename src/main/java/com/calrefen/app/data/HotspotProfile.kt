package com.calrefen.app.data

/** A hotspot profile with its shared-users, rate limit and on-login script. */
data class HotspotProfile(
    val id: String,
    val name: String,
    val sharedUsers: String,
    val rateLimit: String,
    val onLogin: String = ""
)
