/*
 * Moves expired-user records from the router into the cloud. drain lists the files in the DIR
 * folder and parses each file's pipe-delimited text into a Record. It pushes that record to the
 * cloud and deletes the router file only after the push returns true. If a file cannot be read,
 * parsed or pushed, it counts as failed and stays on the router.
 */
package com.calrefen.app.data

import com.calrefen.app.data.cloud.CloudClient

/**
 * ถอด hotspot user ที่หมดอายุออกจาก router + เอาเข้า cloud.
 *
 *  1. อ่านไฟล์ในโฟลเดอร์ [DIR]
 *  2. ทุก record push ไป cloud ก่อน
 *  3. ลบไฟล์ที่ push ได้แล้ว
 *
 * Record format (`|` = delimiter):
 *   CODE|PLAN|PRICE|OPERATOR|USED|EXPIRE
 */
object ExpiryDrainer {

    const val DIR = "expire"

    /** @param client ตัว MikrotikClient — ใช้ list/read/delete ไฟล์ */
    suspend fun drain(
        client: MikrotikClient,
        cloud: CloudClient,
        routerId: String,
    ): DrainResult {
        val files = try {
            client.filesIn(DIR)
        } catch (e: Exception) {
            // If listing fails, no file is touched and the result is all zeros.
            return DrainResult(0, 0, 0)
        }
        var pushed = 0
        var failed = 0
        for (f in files) {
            // อ่านเนื้อ (ถ้าใส่มาใน list แล้วใช้เลย)
            val raw = if (f.contents.isNotBlank()) f.contents
            else runCatching { client.fileContents(f.id) }.getOrDefault("")
            // A failed read yields "", which parse rejects, so that file counts as failed.
            val parsed = parse(raw)
            if (parsed == null) { failed++; continue }

            // push cloud ก่อน — ถ้า push ล้ม → ไม่ลบไฟล์
            val ok = runCatching {
                cloud.pushExpired(
                    routerId,
                    parsed.code,
                    parsed.plan,
                    parsed.price,
                    parsed.used,
                    parsed.expIso,
                    parsed.operator,
                )
            }.getOrDefault(false)
            if (!ok) { failed++; continue }

            // A failed delete is ignored, and the record still counts as pushed.
            runCatching { client.deleteFile(f.id) }
            pushed++
        }
        // Each file increments exactly one of pushed or failed, so the total equals pushed plus
        // failed.
        return DrainResult(
            files.size,
            pushed,
            failed,
        )
    }

    private data class Record(
        val code: String,
        val plan: String?,
        val price: Int,
        val operator: String?,
        val used: Long,
        val expIso: String?,
    )

    private fun parse(raw: String): Record? {
        // อาจมี \r\n — strip
        val text = raw.trim()
        if (text.isEmpty()) return null
        val parts = text.split('|')
        /**
         * Fields past the sixth are ignored. For "A1|1h|x||3600|", price falls back to 0, while
         * operator and expIso become null.
         */
        if (parts.size < 6) return null
        val code = parts[0].trim().takeIf { it.isNotEmpty() } ?: return null
        return Record(
            code = code,
            plan = parts[1].trim().takeIf { it.isNotEmpty() },
            price = parts[2].trim().toIntOrNull() ?: 0,
            operator = parts[3].trim().takeIf { it.isNotEmpty() },
            used = parts[4].trim().toLongOrNull() ?: 0L,
            expIso = parts[5].trim().takeIf { it.isNotEmpty() },
        )
    }
}
