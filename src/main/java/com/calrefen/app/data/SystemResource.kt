package com.calrefen.app.data

/** What /system/resource reports: uptime, RouterOS version, CPU load (%), memory in bytes, board. */
data class SystemResource(
    val uptime: String,
    val version: String,
    val cpuLoad: Int,
    val freeMemory: Long,
    val totalMemory: Long,
    val boardName: String,
)
