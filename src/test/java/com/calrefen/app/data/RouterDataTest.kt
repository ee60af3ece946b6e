/*
 * Exercises MikrotikClient with PlanStore, TicketStore, Troubleshoot, RouterResolver and
 * FtpUploader against the router that Stands configures, under Robolectric. Each test builds plan
 * names, ticket codes and file names from the suffix n, creates records through the stores, and
 * reads them back through the client's raw list calls or the stores' load methods. Store calls run
 * inside offMain, because TicketStore.create posts to Main. Two tests use loopback server sockets:
 * a freed port that nothing answers on, and a scripted FTP control server whose first STOR breaks.
 */
package com.calrefen.app.data

import com.calrefen.app.Stands
import com.calrefen.app.waitUntil
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Issue 3: the router client and the stores against the router stand-in, on the paths the screen
 *  tests (MainTabsJobsTest) do not take. */
@RunWith(RobolectricTestRunner::class)
class RouterDataTest {
    /**
     * Base-36 nanosecond clock, last six characters. JUnit builds a new instance for each test
     * method, so each test gets its own suffix and is unlikely to meet records that earlier runs
     * left on the router.
     */
    private val n = System.nanoTime().toString(36).takeLast(6)
    private val cfg = Stands.routerConfig()
    private val client = MikrotikClient(cfg)

    /**
     * Raw hotspot users filtered by profile. runBlocking lets these helpers be called inside
     * offMain's suspend block without an extra scope.
     */
    private fun users(profile: String) = runBlocking { client.list("/ip/hotspot/user", mapOf("profile" to profile)) }
    /**
     * Profile names only, so a test can check that an old profile was removed.
     */
    private fun profiles() = runBlocking { client.hotspotProfiles() }.map { it.name }

    @Test
    fun aPlanEditCarriesItsTicketsRefreshesTheUnusedOnesAndMergesOntoAnExistingPlan() = offMain {
        // The returned plan carries the profile name that the tickets and the later copy() edits
        // refer to.
        val hour = PlanStore.upsert(client, Plan(name = "Ren$n", hours = 1))
        val codes = listOf("U$n", "A$n")
        // create returns the number of users the router accepted, here both codes.
        assertEquals(2, TicketStore.create(client, codes.map { Ticket(code = it, planName = hour.name, planProfile = hour.profile, validityMinutes = 60) }))
        // A$n has been used: the login script stamped its comment.
        val used = client.list("/ip/hotspot/user", mapOf("name" to "A$n")).single()
        // Writes to the router directly, not through the client, appending a " -da:" part to A$n's
        // comment so the stores treat it as used.
        Stands.router.set("/ip/hotspot/user", used.getString(".id"), "comment" to used.getString("comment") + " -da:2026-12-01 10:00:00")

        // Two hours instead of one: a new profile name; the tickets follow, the unused one gets the new limit.
        val two = PlanStore.upsert(client, hour.copy(hours = 2))
        // After the edit, the new profile name also serves as the plan's id.
        assertEquals(two.profile, two.id)
        assertFalse(profiles().contains(hour.profile))
        val after = users(two.profile).associate { it.getString("name") to it.getString("limit-uptime") }
        // limit-uptime is compared in the router's text form: the unused U$n now has 2h, while the
        // used A$n keeps 1h.
        assertEquals(mapOf("U$n" to "2h", "A$n" to "1h"), after)
        // load maps each user back to a plan name, so both codes must now report the edited plan.
        assertEquals(setOf(two.name), TicketStore.load(client).filter { it.code in codes }.map { it.planName }.toSet())

        // Renamed onto a plan that already exists: its tickets move there and the old profile goes.
        val other = PlanStore.upsert(client, Plan(name = "Dst$n", hours = 2))
        // Upserting under a name that already exists returns that plan's profile instead of
        // creating a second plan.
        val merged = PlanStore.upsert(client, two.copy(name = "Dst$n"))
        assertEquals(other.profile, merged.profile)
        assertEquals(codes.toSet(), users(other.profile).map { it.getString("name") }.toSet())
        assertFalse(profiles().contains(two.profile))

        // Deleting the merged plan must remove Dst$n from what load returns.
        PlanStore.delete(client, merged)
        assertTrue(PlanStore.load(client).none { it.name == "Dst$n" })
    }

    @Test
    fun aBatchCountsOnlyTheUsersTheRouterTookAndLoadsBackWithTheRouterClock() = offMain {
        // Price 300, 30 minutes, 500 MB. The helper t() copies these onto every ticket so the
        // loaded tickets can be checked field by field.
        val plan = PlanStore.upsert(client, Plan(name = "Bat$n", price = 300, minutes = 30, dataLimitMb = 500))
        fun t(code: String) = Ticket(code = code, planName = plan.name, price = plan.price, planProfile = plan.profile,
            validityMinutes = 30, dataLimitMb = 500)
        assertEquals(3, TicketStore.create(client, listOf(t("B1$n"), t("B2$n"), t("B3$n"))))
        // A code the router already holds is refused; the rest of the batch goes in.
        assertEquals(1, TicketStore.create(client, listOf(t("B1$n"), t("B4$n"))))
        // When every code in a batch is refused, create throws MikrotikException instead of
        // returning 0.
        try {
            TicketStore.create(client, listOf(t("B2$n")))
            fail("a batch the router refuses entirely throws")
        } catch (e: MikrotikException) { }

        // Sorted by code so the comparison does not depend on the order the router lists users.
        val loaded = TicketStore.load(client).filter { it.planName == plan.name }.sortedBy { it.code }
        assertEquals(listOf("B1$n", "B2$n", "B3$n", "B4$n"), loaded.map { it.code })
        assertTrue(loaded.all { it.notUsed && it.price == 300 && it.validityMinutes == 30 && it.dataLimitMb == 500 })
        // After a load, Mkt.routerOffsetSeconds must equal the router clock's GMT offset as the
        // client reads it.
        assertEquals(client.clockGmtOffsetSeconds(), Mkt.routerOffsetSeconds)

        // The first delete reports true. The repeat on the same ticket reports false, and 4 − 1 =
        // 3 tickets remain.
        assertTrue(TicketStore.delete(client, loaded[0]))
        assertFalse("a second delete finds nothing", TicketStore.delete(client, loaded[0]))
        assertEquals(3, TicketStore.load(client).count { it.planName == plan.name })
    }

    @Test
    fun filesAreListedByFolderReadByIdAndRemoved() = offMain {
        // Files are written straight into the router's file root: one under expire, one in a
        // folder of this run's own.
        File(Stands.router.root, "expire/F$n.txt").apply { parentFile.mkdirs() }.writeText("F$n|Day|1|op|0|")
        File(Stands.router.root, "other$n/G.txt").apply { parentFile.mkdirs() }.writeText("x")
        // Listed names keep their folder prefix, e.g. "expire/F…txt".
        val f = client.filesIn("expire").single { it.name == "expire/F$n.txt" }
        assertTrue(client.filesIn("other$n").map { it.name } == listOf("other$n/G.txt"))
        // Contents are read by the listed id, not by name.
        assertEquals("F$n|Day|1|op|0|", client.fileContents(f.id))
        client.deleteFile(f.id)
        assertTrue(client.filesIn("expire").none { it.name == f.name })
    }

    @Test
    fun troubleshootListsEachCheckAndOnlyTheConnectionWhenTheRouterIsDown() = offMain {
        // Removing the automation first fixes the third row at "not installed", whatever earlier
        // tests installed.
        client.removeExpiryAutomation()
        val rows = Troubleshoot.check(Stands.ctx, cfg)
        assertEquals(listOf(Troubleshoot.KEY_ROUTER, Troubleshoot.KEY_HOTSPOT, Troubleshoot.KEY_AUTOMATION,
            Troubleshoot.KEY_PORTAL, Troubleshoot.KEY_LOGIN_BY), rows.map { it.key })
        // The first row's detail joins the router's identity and the configured host with " · ".
        assertEquals("${client.identity()} · 127.0.0.1", rows[0].detail)
        assertEquals(false to "not installed", rows[2].ok to rows[2].detail)

        // With nothing on the port, only the router row comes back, failed, and the later checks
        // are not listed.
        val down = Troubleshoot.check(Stands.ctx, cfg.copy(port = deadPort()))
        assertEquals(listOf(Troubleshoot.KEY_ROUTER to false), down.map { it.key to it.ok })
    }

    @Test
    fun aWrongPasswordIsRefusedAndADownRouterFallsThroughToTheNextCandidate() = offMain {
        val wrong = MikrotikClient(cfg.copy(password = "not-it"))
        assertFalse(wrong.verifyCredentials())
        // A call that needs the login throws MikrotikException whose message contains
        // "Unauthorized".
        try { wrong.identity(); fail() } catch (e: MikrotikException) { assertTrue(e.message!!, e.message!!.contains("Unauthorized")) }

        // Nothing listens on 127.0.0.2-5: the host, an alternative and three gateways are passed over.
        val dead = cfg.copy(host = "127.0.0.2", alts = listOf("127.0.0.3"))
        // Neither the host nor the alternative answers within the 1000 ms timeout.
        assertFalse(MikrotikClient(dead).reachable(1000))
        // The gateways are mutable globals shared by every test, so they are saved here and
        // restored in the finally block even when an assertion fails.
        val saved = listOf(RouterConfig.MGMT_GW, RouterConfig.HOTSPOT_GW, RouterConfig.VLAN_MGMT_GW, RouterConfig.VLAN_HOTSPOT_GW)
        try {
            RouterConfig.MGMT_GW = "127.0.0.4"; RouterConfig.HOTSPOT_GW = "127.0.0.5"
            RouterConfig.VLAN_MGMT_GW = "127.0.0.1"; RouterConfig.VLAN_HOTSPOT_GW = "127.0.0.6"
            // Only VLAN_MGMT_GW points at a live address, so resolve must pass over the dead
            // candidates and return a config whose host is 127.0.0.1.
            assertEquals("127.0.0.1", RouterResolver.resolve(dead, 1000).host)
            RouterConfig.VLAN_MGMT_GW = "127.0.0.7"
            // assertSame: when nothing answers, resolve hands back the very instance it was given.
            assertSame("none answers: the router as it was", dead, RouterResolver.resolve(dead, 1000))
        } finally {
            RouterConfig.MGMT_GW = saved[0]; RouterConfig.HOTSPOT_GW = saved[1]
            RouterConfig.VLAN_MGMT_GW = saved[2]; RouterConfig.VLAN_HOTSPOT_GW = saved[3]
        }
    }

    @Test
    fun anUploadBrokenAfterTheServerTookItIsRetriedOnItsOwnReplies() {
        // An FTP server whose first upload breaks off: the data connection is reset, then 426.
        val ctl = ServerSocket(0); val data = ServerSocket(0); val stores = AtomicInteger()
        thread {
            ctl.accept().use { s ->
                val r = s.getInputStream().bufferedReader(); val w = s.getOutputStream().writer()
                // FTP replies end in CRLF. flush sends each reply at once so the client is not
                // left waiting.
                fun say(l: String) { w.write("$l\r\n"); w.flush() }
                say("220 ready")
                var got = 0
                // Dispatches on the command word. The loop ends when the client closes the
                // connection and readLine returns null.
                while (true) when ((r.readLine() ?: break).substringBefore(' ')) {
                    "USER" -> say("331 password")
                    "PASS" -> say("230 in")
                    "PASV" -> say("227 passive (127,0,0,1,${data.localPort / 256},${data.localPort % 256})")
                    "STOR" -> data.accept().let { d ->
                        if (stores.incrementAndGet() == 1) { d.setSoLinger(true, 0); d.close(); say("150 go"); say("426 broken") }
                        else { say("150 go"); got = d.getInputStream().use { it.readBytes().size }; d.close(); say("226 done") }
                    }
                    "SIZE" -> say("213 $got")
                    else -> say("250 ok")
                }
            }
        }
        // Uses the control server's port. The uploader reaches the data socket only through the
        // PASV reply, which splits the port into high and low bytes (50000 → 195,80).
        val ftp = FtpUploader("127.0.0.1", "admin", "pw", ctl.localPort)
        ftp.connect()
        // 4 shl 20 = 4 × 1,048,576 = 4,194,304 bytes.
        ftp.store("big.bin", ByteArray(4 shl 20))
        // Exactly two STORs: the broken first and a single retry.
        assertEquals(2, stores.get())
        ftp.quit(); ctl.close(); data.close()
    }

    /** Runs [block] off the main thread while the main looper turns (TicketStore.create posts to Main). */
    private fun offMain(block: suspend () -> Unit) {
        // Stays null until block finishes; Result carries any throwable, including failed
        // assertions, back to the JUnit thread.
        val r = AtomicReference<Result<Unit>>()
        thread { r.set(runCatching { runBlocking { block() } }) }
        // Fails the wait after 60 seconds instead of hanging the run.
        waitUntil(60_000) { r.get() != null }
        // Rethrows the worker's failure here, so JUnit reports it against the test.
        r.get().getOrThrow()
    }

    /**
     * Binds a free port and releases it on close, leaving a port that nothing listens on.
     */
    private fun deadPort() = ServerSocket(0).use { it.localPort }
}
