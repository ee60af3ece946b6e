package com.calrefen.app.data

/** An app entry with its category and domains. */
data class CfApp(
    val key: String,
    val label: String,
    val category: String,
    val domains: List<String>,
)
