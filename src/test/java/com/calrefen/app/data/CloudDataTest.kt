/*
 * Exercises the account and router-sync paths end to end against Stands.cloud. Each test signs up
 * a fresh account through Stands, calls CloudClient or RouterSync, then checks both CloudSession
 * and the rows stored under users/<uid> and routers/<uid>/<id>. The properties below are getters,
 * so every use reads the current application context and builds a new CloudClient. State carries
 * over only through CloudSession, RouterStore and the cloud's own data. Background pushes are
 * awaited with waitUntil rather than asserted at once.
 */
package com.calrefen.app.data

import com.calrefen.app.Stands
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudException
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.data.cloud.RouterSync
import com.calrefen.app.ui.common.LicenseGate
import com.calrefen.app.waitUntil
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cloud side through CloudClient and RouterSync against the cloud stand-in (the screens' paths are in AccountJobsTest). */
@RunWith(RobolectricTestRunner::class)
class CloudDataTest {
    private val ctx get() = Stands.ctx
    private val session get() = CloudSession.get(ctx)
    private val client get() = CloudClient(ctx)

    /**
     * Returns the message of the CloudException that block throws, or an empty string when that
     * message is null. Any other exception propagates. A block that returns normally fails the
     * test, because fail throws, so the trailing return only satisfies the compiler.
     */
    private suspend fun refused(block: suspend () -> Unit): String {
        try { block() } catch (e: CloudException) { return e.message.orEmpty() }
        fail("not refused"); return ""
    }

    /**
     * Sign-up seeds users/<uid> with the email, role user and a router limit of 1. Signing up
     * again with the same email in upper case is refused with the registration message, so the
     * duplicate check ignores case.
     */
    @Test
    fun anAccountSeedsItsProfileIsTakenOnceAndReloadsAfterItsTokenExpires() = runBlocking {
        val email = Stands.signedIn()
        val uid = session.userId!!
        val seed = Stands.cloud.get("users/$uid") as JSONObject
        assertEquals(listOf<Any>(email, "user", 1), listOf(seed.get("email"), seed.get("role"), seed.get("maxRouters")))
        assertEquals("This email is already registered", refused { client.signUp(email.uppercase(), "other-pass") })

        // After the session is cleared, signing in restores the same user id. The limit is then
        // raised to 4 in the cloud and every token expired, so loadProfile must renew its token
        // before it reads 4, role user and no licence key.
        session.clear()
        client.signIn(email, "secret1")
        assertEquals(uid, session.userId)
        Stands.cloud.put("users/$uid/maxRouters", 4)
        Stands.cloud.expireTokens()
        assertTrue(client.loadProfile())
        assertEquals(listOf<Any?>(4, "user", null), listOf(session.maxRouters, session.role, session.licenseKey))
    }

    @Test
    fun routersAreCreatedListedMergedByPullAndDeleted() = runBlocking {
        Stands.signedIn()
        val uid = session.userId!!
        // An empty cloud: the local router without an agent token is registered there.
        RouterStore.save(ctx, listOf(Stands.routerConfig("Local")))
        // With nothing in the cloud, pull registers the local router and gives it an agent token,
        // stored both locally and in the cloud row. The returned 1 is the size of the merged list.
        assertEquals(1, RouterSync.pull(ctx, client))
        val local = RouterStore.load(ctx).single()
        val row = Stands.cloud.get("routers/$uid/${local.id}") as JSONObject
        assertEquals(listOf("Local", local.agentToken), listOf(row.getString("name"), row.getString("agentToken")))
        assertTrue(local.agentToken.isNotBlank())

        // Another device adds a router; this one edits its password without having pushed it yet.
        val other = client.insertRouter(Stands.routerConfig("Other")).getString("id")
        // pwPending marks a local password change not yet pushed. The pull below must keep
        // new-pass for Local instead of taking the cloud value, while Other arrives with the
        // password the cloud holds, giving a count of 2.
        RouterStore.save(ctx, listOf(local.copy(password = "new-pass", pwPending = true)))
        assertEquals(listOf("Local", "Other"), client.listRouters().map { it.name })
        assertEquals(2, RouterSync.pull(ctx, client))
        assertEquals(mapOf("Local" to "new-pass", "Other" to Stands.ROUTER_PASSWORD),
            RouterStore.load(ctx).associate { it.name to it.password })
        // The pending password reaches the cloud asynchronously, so the test polls first for the
        // cloud row and then for every local flag to clear.
        waitUntil { (Stands.cloud.get("routers/$uid/${local.id}") as JSONObject).optString("password") == "new-pass" }
        waitUntil { RouterStore.load(ctx).none { it.pwPending } }

        // delete removes the cloud row at once, and the next pull drops Other from the local
        // store, leaving only Local and a count of 1.
        RouterSync.delete(ctx, client, other)
        assertNull(Stands.cloud.get("routers/$uid/$other"))
        assertEquals(1, RouterSync.pull(ctx, client))
        assertEquals(listOf("Local"), RouterStore.load(ctx).map { it.name })
    }

    /**
     * Income is grouped per day of expiredAt and listed newest day first. The two tickets on the
     * earlier day sum to 1500 + 500 = 2000, and the later day gives 700. Both ends of a range are
     * inclusive, so a one-day range returns just that day. An unknown router id yields an empty
     * list.
     */
    @Test
    fun expiredTicketsBecomeDailyIncomeAndStayInTheArchive() = runBlocking {
        Stands.signedIn()
        val rid = client.insertRouter(Stands.routerConfig()).getString("id")
        client.pushExpired(rid, "K7P2QX", "Day Pass", 1500, 1000, "2026-12-15T09:00:00Z", "Shop")
        client.pushExpired(rid, "M3N4PQ", "Hour", 500, 10, "2026-12-15T18:00:00Z", "Shop")
        client.pushExpired(rid, "R8S9TV", "Hour", 700, 10, "2026-12-16T08:00:00Z", null)
        fun rows(l: List<JSONObject>) = l.map { listOf(it.getString("day"), it.getInt("total"), it.getInt("tickets")) }
        val days = listOf(listOf("2026-12-16", 700, 1), listOf("2026-12-15", 2000, 2))
        assertEquals(days, rows(client.incomeBetween("2026-12-01", "2026-12-31")))
        assertEquals(days.drop(1), rows(client.incomeBetween("2026-12-15", "2026-12-15")))
        assertEquals(days, rows(client.incomeForRouter(rid, "2026-12-01", "2026-12-31")))
        assertTrue(client.incomeForRouter("another-router", "2026-12-01", "2026-12-31").isEmpty())

        // The archive lists codes newest expiry first, and findExpired returns null for an unknown
        // code rather than throwing.
        assertEquals(listOf("R8S9TV", "M3N4PQ", "K7P2QX"), client.listExpiredForRouter(rid).map { it.getString("code") })
        assertEquals("Hour", client.findExpired(rid, "M3N4PQ")!!.getString("plan"))
        assertNull(client.findExpired(rid, "UNKNOWN"))
    }

    /**
     * Even after a token refresh, activation is refused with the acceptance message. The session's
     * licence stays invalid, LicenseGate reports locked, and no licenseKey field is written for
     * the user.
     */
    @Test
    fun activationIsRefusedAfterARefreshedTokenAndTheLicenceStaysInvalid() = runBlocking {
        Stands.signedIn()
        Stands.cloud.expireTokens()
        assertEquals("License key not accepted", refused { client.activateLicense(" abcd-1234 ") })
        assertFalse(session.licenseValid)
        assertTrue(LicenseGate.isLocked(ctx))
        assertNull(Stands.cloud.get("users/${session.userId}/licenseKey"))
    }
}
