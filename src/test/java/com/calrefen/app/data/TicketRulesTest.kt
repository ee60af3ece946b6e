/*
 * Checks TicketCodes generation and encoding, and the expiry, status, text and limit values a
 * Ticket derives, all without Android or a router. Generation tests repeat random draws against an
 * alphabet for each type. Expiry tests build tickets around the current clock and compare the
 * derived fields.
 */
package com.calrefen.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of ticket codes (TicketCodes) and of a ticket's expiry (Ticket). */
class TicketRulesTest {

    @Test
    fun generatedCodesKeepTheClampedLengthAndTheTypeAlphabet() {
        val allowed = mapOf(
            TicketCodeType.NUMERIC to ('0'..'9').toSet(),
            TicketCodeType.ALPHABETIC to ('A'..'Z').toSet() - setOf('I', 'O'),
            TicketCodeType.ALPHANUMERIC to ('A'..'Z').toSet() + ('2'..'9').toSet() - setOf('I', 'O'),
        )
        for ((type, chars) in allowed) {
            // Requested → expected length: 1 rises to 4, 99 falls to 16, and 6 and 10 are kept.
            for ((asked, got) in listOf(1 to 4, 6 to 6, 10 to 10, 99 to 16)) {
                // 50 draws per case, because each draw is random.
                repeat(50) {
                    val code = TicketCodes.generate(type, asked)
                    assertEquals("$type length $asked", got, code.length)
                    assertTrue("$type code $code", code.all { it in chars })
                }
            }
        }
    }

    @Test
    fun aBatchIsUniqueAvoidsExistingCodesAndStopsWhenTheSpaceRunsOut() {
        // 4-digit numeric codes: 10 000 in all, 9 000 of them already on the router.
        val existing = (0 until 9000).map { "%04d".format(it) }.toSet()
        // Asks for 1200 codes while only 1000 are free.
        val batch = TicketCodes.generateMany(existing, TicketCodeType.NUMERIC, 4, qty = 1200)
        assertEquals(batch.size, batch.toSet().size)
        assertTrue(batch.none { it in existing })
        // The range allows the generator to miss up to 99 of the free codes before it stops.
        assertTrue("only 1000 codes are free, got ${batch.size}", batch.size in 901..1000)
    }

    @Test
    fun encodeShiftsEachPositionWithinTheAlphabetAndKeepsCodesDistinct() {
        // The same input gives DL under both letter types.
        assertEquals("DL", TicketCodes.encode("AA", TicketCodeType.ALPHANUMERIC))
        assertEquals("DL", TicketCodes.encode("AA", TicketCodeType.ALPHABETIC))
        // Equal characters come out different because each position shifts by its own amount.
        assertEquals("307", TicketCodes.encode("000", TicketCodeType.NUMERIC))
        // A character outside the alphabet passes unchanged but still takes its position's shift.
        assertEquals("D-T", TicketCodes.encode("A-A", TicketCodeType.ALPHANUMERIC))
        // All 10,000 four-digit inputs encode to distinct outputs, so the encoding is one-to-one
        // on that space.
        val all = (0 until 10000).map { TicketCodes.encode("%04d".format(it), TicketCodeType.NUMERIC) }
        assertEquals(10000, all.toSet().size)
    }

    @Test
    fun expiryIsTheRoutersWhenKnownElseActivationPlusValidity() {
        val now = System.currentTimeMillis()
        // Activated 30 minutes ago with 60 minutes of validity, it expires at activation +
        // 3,600,000 ms, 30 minutes from now.
        val running = Ticket(code = "1234", planName = "Hour", validityMinutes = 60, activation = now - 1_800_000)
        assertEquals(running.activation + 3_600_000, running.expireAt)
        assertTrue(running.active)
        assertFalse(running.expired)
        assertEquals("Active", running.status)

        // An expiresAt from the router overrides activation + validity, even though the ticket
        // would otherwise still be running.
        val over = running.copy(expiresAt = now - 1000)
        assertEquals(now - 1000, over.expireAt)
        assertTrue(over.expired)
        assertEquals("Expired", over.status)
        // Expired tickets rank 2; unused ones rank 0.
        assertEquals(2, over.statusRank)
        assertEquals("Expired", over.remainingText)
    }

    @Test
    fun aUsedUpTicketIsExpiredAndANewOneWaitsUnstarted() {
        // disabled alone makes the ticket expired, even though it was never activated.
        val used = Ticket(code = "1234", planName = "Hour", validityMinutes = 60, disabled = true)
        assertTrue(used.expired)
        assertEquals("Expired", used.status)

        val fresh = Ticket(code = "5678", planName = "Hour", validityMinutes = 60)
        // expireAt 0 stands for no known expiry.
        assertEquals(0L, fresh.expireAt)
        assertFalse(fresh.expired)
        assertEquals("Not Used", fresh.status)
        assertEquals(0, fresh.statusRank)
        assertEquals("Not started", fresh.remainingText)
        assertEquals("—", fresh.expireText)
    }

    @Test
    fun remainingTimeShowsDaysHoursAndMinutes() {
        val now = System.currentTimeMillis()
        // Expires in 1 day, 1 minute and 30 seconds; the text drops the seconds.
        val t = Ticket(code = "1234", planName = "Day", activation = now - 1000,
            expiresAt = now + (86_400 + 60 + 30) * 1000L)
        assertEquals("1d 0h 1m", t.remainingText)
        // Activated with no expiry and no validity: it runs without a limit.
        val open = Ticket(code = "5678", planName = "Open", activation = now - 1000)
        assertEquals(listOf("Active", "No limit", "No limit"), listOf(open.status, open.remainingText, open.expireText))
    }

    @Test
    fun aTicketCarriesItsPlanLimitsToTheRouter() {
        val t = Ticket(code = "AB12CD", planName = "Day", price = 500, length = 6,
            codeType = TicketCodeType.ALPHANUMERIC, validityMinutes = 1590, dataLimitMb = 1024)
        // 1590 minutes = 26 h 30 min = 1d2h30m.
        assertEquals("1d2h30m", t.limitUptime)
        // 1024 MB × 1,048,576 = 1,073,741,824 bytes.
        assertEquals(1_073_741_824L, t.limitBytesTotal)
        assertEquals("", t.copy(validityMinutes = 0).limitUptime)
        // With no profile of its own the ticket names its plan's profile.
        val plan = Mkt.planFromName(t.profile)!!
        assertEquals(listOf("Day", 500, 1590, 1024, 6, TicketCodeType.ALPHANUMERIC),
            listOf(plan.name, plan.price, plan.totalMinutes, plan.dataLimitMb, plan.codeLength, plan.codeType))
    }
}
