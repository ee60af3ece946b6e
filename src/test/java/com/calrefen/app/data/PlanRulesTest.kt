/*
 * Checks Plan's derived strings: rateLimit and profileCommand for the router, and durationText and
 * totalMinutes for display.
 */
package com.calrefen.app.data

import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules of a plan: its rate limit for the hotspot profile and its duration text. */
class PlanRulesTest {

    @Test
    fun rateLimitPutsUploadBeforeDownloadAndIsLeftOutWhenBothAreZero() {
        // Upload comes first, so 10 down and 2 up give 2M/10M. A single zero side still prints, as
        // in 0M/5M, and rate-limit is left off the command only when both sides are zero.
        val plan = Plan(name = "Fast", downloadMbps = 10, uploadMbps = 2, usersPerTicket = 3)
        assertEquals("2M/10M", plan.rateLimit)
        assertEquals("/ip hotspot user profile add name=\"${plan.profile}\" shared-users=3 rate-limit=\"2M/10M\"",
            plan.profileCommand)
        assertEquals("0M/5M", plan.copy(downloadMbps = 5, uploadMbps = 0).rateLimit)

        val open = plan.copy(downloadMbps = 0, uploadMbps = 0)
        assertEquals("", open.rateLimit)
        assertEquals("/ip hotspot user profile add name=\"${open.profile}\" shared-users=3", open.profileCommand)
    }

    @Test
    fun durationTextNamesEachNonZeroPartInSingularOrPlural() {
        // Each non-zero part is singular at 1 and plural above. Minutes always read Min, zero
        // parts are dropped, and all zeros give No limit. totalMinutes is 1440 + 120 + 30 = 1590.
        fun text(d: Int, h: Int, m: Int) = Plan(name = "P", days = d, hours = h, minutes = m).durationText
        assertEquals("1 Day 2 Hours 30 Min", text(1, 2, 30))
        assertEquals("2 Days 1 Hour 1 Min", text(2, 1, 1))
        assertEquals("3 Days", text(3, 0, 0))
        assertEquals("45 Min", text(0, 0, 45))
        assertEquals("No limit", text(0, 0, 0))
        assertEquals(1590, Plan(name = "P", days = 1, hours = 2, minutes = 30).totalMinutes)
    }
}
