package com.calrefen.app.data

/**
 * Resultado de um diagnóstico: chave estável, rótulo, ok/falha e detalhe.
 */
data class TroubleCheck(
    val key: String,
    val label: String,
    val ok: Boolean,
    val detail: String,
)
