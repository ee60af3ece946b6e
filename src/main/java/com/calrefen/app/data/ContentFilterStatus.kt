package com.calrefen.app.data

/** How many tp-flt entries the router holds: drop rules, mangle marks, queues and DNS records. */
data class ContentFilterStatus(
    val installed: Boolean,
    val blockRules: Int,
    val limitRules: Int,
    val queues: Int,
    val dnsBlocks: Int,
)
