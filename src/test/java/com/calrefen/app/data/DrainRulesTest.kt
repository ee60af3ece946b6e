/*
 * Checks DrainThrottle's two separate clocks, one for drains and one for prunes, and checks how
 * ExpiryDrainer moves expire files from the router to the cloud. Marks persist in the
 * application's storage during a test, so the order of mark and due calls inside each test
 * matters.
 */
package com.calrefen.app.data

import android.content.Context
import com.calrefen.app.Stands
import com.calrefen.app.data.cloud.CloudClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Rules of draining expired tickets: the shared throttle (DrainThrottle) and the expire records (ExpiryDrainer). */
@RunWith(RobolectricTestRunner::class)
class DrainRulesTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    /**
     * With no mark a drain is due. Right after mark it is not, while the prune clock is untouched.
     * After sleeping 20 ms, a 10 ms window has run out.
     */
    @Test
    fun aDrainIsDueFirstThenWaitsOutItsWindowAfterAMark() {
        assertTrue(DrainThrottle.due(ctx))
        DrainThrottle.mark(ctx)
        assertFalse(DrainThrottle.due(ctx))
        assertTrue("a drain mark is not a prune mark", DrainThrottle.duePrune(ctx))
        Thread.sleep(20)
        assertTrue(DrainThrottle.due(ctx, windowMs = 10))
    }

    /**
     * markPrune blocks only the prune, and a drain stays due.
     */
    @Test
    fun thePruneWaitsADayAfterItsOwnMark() {
        DrainThrottle.markPrune(ctx)
        assertFalse(DrainThrottle.duePrune(ctx))
        assertTrue(DrainThrottle.due(ctx))
    }

    @Test
    fun anExpireRecordIsPushedFieldByFieldAndABrokenOneStays() = runBlocking {
        // The parser is private: the records go through drain, the router and cloud stand-ins.
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        // The expire directory is emptied first, so files left by other tests do not change the
        // counts.
        client.filesIn(ExpiryDrainer.DIR).forEach { client.deleteFile(it.id) }
        fun file(name: String, text: String) =
            File(Stands.router.root, "expire/$name").apply { parentFile.mkdirs() }.writeText(text)
        file("K7P2QX.txt", "K7P2QX|Day Pass|1500|Shop|123456|2026-12-16T10:00:00Z\r\n")
        file("BAD.txt", "BAD|Day Pass|1500")

        val cloud = CloudClient(ctx)
        // Two files are read. The six-field record is pushed and deleted from the router. The
        // three-field one cannot be parsed and stays in place, as the last assertion shows.
        assertEquals(DrainResult(2, 1, 1), ExpiryDrainer.drain(client, cloud, cfg.id))
        val row = cloud.findExpired(cfg.id, "K7P2QX")!!
        // Each field reaches the cloud typed: price as an int and the fifth field as a long used
        // value. The trailing CRLF does not end up in expiredAt.
        assertEquals(listOf<Any>("Day Pass", 1500, 123456L, "Shop", "2026-12-16T10:00:00Z"),
            listOf(row.optString("plan"), row.optInt("price"), row.optLong("used"), row.optString("operator"), row.optString("expiredAt")))
        assertEquals(listOf("expire/BAD.txt"), client.filesIn(ExpiryDrainer.DIR).map { it.name })
    }
}
