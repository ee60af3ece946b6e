package com.calrefen.app.data

/** The CF policy: enabled flag, per-app rules and custom apps. */
data class CfConfig(
    val enabled: Boolean = false,
    val rules: Map<String, CfRule> = emptyMap(),
    val custom: List<CfApp> = emptyList(),
)
