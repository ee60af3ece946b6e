package com.calrefen.app.data

// Top-level so call sites use them unqualified ("LOGIN_BY_WANTED", "LOGIN_BY_DROP").
internal val LOGIN_BY_WANTED = listOf("cookie", "http-pap", "mac-cookie")
/**
 * The two lists share no entry.
 */
internal val LOGIN_BY_DROP = listOf("http-chap")
