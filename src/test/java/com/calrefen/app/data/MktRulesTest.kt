/*
 * Pure JVM tests of Mkt, the mapping between the app's plans and tickets and the router's hotspot
 * profiles and users. A plan is carried in its profile name and a ticket in its user comment. Each
 * test therefore builds what the app would write, decodes it with planFromName, planFrom or
 * ticketFrom, and compares the result. Mkt.routerOffsetSeconds is global and one test sets it, so
 * the @After hook resets it to zero for the rest.
 */
package com.calrefen.app.data

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Rules of how plans and tickets are written onto the router and read back (Mkt). */
class MktRulesTest {

    /**
     * One day, 2 hours and 30 minutes make 1590 minutes, the figure the login-script test reuses.
     */
    private val dayPass = Plan(name = "Day Pass", price = 1500, dataLimitMb = 2048, days = 1, hours = 2,
        minutes = 30, codeLength = 6, codeType = TicketCodeType.ALPHANUMERIC, macBinding = false)

    private fun user(name: String, profile: String, comment: String, id: String = "*A") =
        HotspotUser(id, name, profile, "all", comment, "0s", 0, 0, 0)

    /** A ticket of [plan] as the create screen makes it, created on a whole second. */
    private fun ticketOf(plan: Plan, code: String) = Ticket(code = code, planId = plan.id,
        planName = plan.name, price = plan.price, length = plan.codeLength, codeType = plan.codeType,
        printOutput = PrintOutput.BLUETOOTH, validityMinutes = plan.totalMinutes,
        planProfile = plan.profile, dataLimitMb = plan.dataLimitMb,
        createdAt = System.currentTimeMillis() / 1000 * 1000)

    @After
    fun resetOffset() { Mkt.routerOffsetSeconds = 0 }

    @Test
    fun planProfileNamesRoundTrip() {
        // Decoding returns the plan with id and profileName set to the profile name, so each round
        // trip is compared against a copy carrying that name. A profile the app did not name, such
        // as default, decodes to null.
        val noDuration = Plan(name = "Open", usersPerTicket = 1, codeLength = 8)
        for (plan in listOf(dayPass, noDuration)) {
            val name = plan.profile
            assertEquals(plan.copy(id = name, profileName = name), Mkt.planFromName(name))
            assertEquals(name, Mkt.planFromName(name)!!.profile)
        }
        assertEquals("No limit", Mkt.planFromName(noDuration.profile)!!.durationText)
        assertNull(Mkt.planFromName("default"))
    }

    @Test
    fun routerProfileGivesTheSpeedsAndSharedUsers() {
        // rate-limit is upload/download, so 2M/10M gives 10 down and 2 up. With 512k/1M, the
        // sub-megabit upload comes out as 0, and an empty shared-users field counts as 1 user.
        val p = Mkt.planFrom(HotspotProfile("*2", dayPass.profile, "3", "2M/10M"))!!
        assertEquals(listOf(10, 2, 3), listOf(p.downloadMbps, p.uploadMbps, p.usersPerTicket))
        val slow = Mkt.planFrom(HotspotProfile("*3", dayPass.profile, "", "512k/1M"))!!
        assertEquals(listOf(1, 0, 1), listOf(slow.downloadMbps, slow.uploadMbps, slow.usersPerTicket))
        assertNull(Mkt.planFrom(HotspotProfile("*1", "default", "1", "")))
    }

    @Test
    fun aNewTicketsCommentReadsBackAsTheTicket() {
        // An unused ticket carries only the app's comment. It decodes to the same ticket with the
        // router's user id, the profile name as planId, and status Not Used.
        val t = ticketOf(dayPass, "K7P2QX")
        val back = Mkt.ticketFrom(user(t.code, t.planProfile, t.comment))
        assertEquals(t.copy(id = "*A", planId = t.planProfile), back)
        assertEquals("Not Used", back!!.status)
    }

    @Test
    fun aUserCommentedByTheLoginScriptReadsBackActivatedWithItsExpiry() {
        // The script must still write all four markers that ticketFrom parses, so a change to the
        // script's comment format fails here first.
        val script = File("src/main/res/raw/nstp_login.rsc").readText()
        assertTrue(listOf("\" -da:\"", "\" -ex:\"", "\" dur=\"", "\" -dl:\"").all { it in script })
        val t = ticketOf(dayPass, "K7P2QX")
        // Router and phone keep the same zone; the router counts -ex: in its own time from 1970.
        val at = System.currentTimeMillis() / 1000 * 1000 - 3_600_000
        Mkt.routerOffsetSeconds = TimeZone.getDefault().getOffset(at) / 1000
        val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(at))
        val now = LocalDateTime.parse(local, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            .toEpochSecond(ZoneOffset.UTC)
        // The plan's 1590 minutes in seconds, 95400.
        val dur = 1590 * 60
        val stamped = "${t.comment} -da:$local -ex:${now + dur} dur=$dur -dl:2048"

        val back = Mkt.ticketFrom(user(t.code, t.planProfile, stamped))!!
        // activation comes from -da:, and expiresAt is activation plus dur seconds. A ticket
        // started an hour ago with 26.5 hours of time is therefore Active, and -dl: sets the data
        // limit.
        assertEquals(at, back.activation)
        assertEquals(at + dur * 1000L, back.expiresAt)
        assertEquals("Active", back.status)
        assertEquals(2048, back.dataLimitMb)
        // The expire script then marks it used up.
        assertEquals("Expired", Mkt.ticketFrom(user(t.code, t.planProfile, "$stamped -ub:5000 -used"))!!.status)
    }

    @Test
    fun aLegacyUserReadsBackFromItsFields() {
        val act = "2026-01-10 12:00:00"
        // The legacy comment holds plan, price, act and dur fields. The code length comes from the
        // six-character name, dur 3600 seconds becomes 60 minutes, and an activation long past
        // gives Expired.
        val back = Mkt.ticketFrom(user("483920", "default", "NSTP|Week|3000|act=$act|dur=3600"))!!
        assertEquals(listOf("Week", 3000, 6, 60), listOf(back.planName, back.price, back.length, back.validityMinutes))
        val actMs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(act)!!.time
        assertEquals(actMs, back.activation)
        assertEquals(actMs + 3_600_000, back.expireAt)
        assertEquals("Expired", back.status)
    }

    @Test
    fun usersThatAreNotTheAppsAreSkipped() {
        // Neither an empty comment nor one that only contains the marker text after other words
        // marks an app user.
        assertNull(Mkt.ticketFrom(user("admin", "default", "")))
        assertNull(Mkt.ticketFrom(user("guest", "default", "guest of NSTP|x")))
        // Even on an app profile, a user without the app's mark is not a ticket.
        assertNull(Mkt.ticketFrom(user("walkin", dayPass.profile, "added by hand")))
    }
}
