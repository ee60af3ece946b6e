package com.calrefen.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of a stored router: the address the app talks to and the addresses it tries. */
class RouterRulesTest {

    private val lan = RouterConfig(name = "Shop", host = "192.0.2.10", port = 80, user = "admin",
        password = "pw", ftpPort = 21, remoteHost = "hub.example", remoteRestPort = 18080,
        remoteFtpPort = 18021)

    @Test
    fun endpointViewSwapsInTheRemoteRouteOnlyWhenChosenAndReady() {
        assertSame(lan, lan.endpointView())
        assertEquals("http://192.0.2.10:80", lan.endpoint)
        // Remote chosen but the hub has not given a REST port yet: still the LAN address.
        val notReady = lan.copy(useRemote = true, remoteRestPort = 0)
        assertSame(notReady, notReady.endpointView())

        val remote = lan.copy(useRemote = true, useHttps = true)
        val view = remote.endpointView()
        assertEquals(remote.copy(host = "hub.example", port = 18080, ftpPort = 18021), view)
        assertEquals("https://hub.example:18080", view.endpoint)
        assertEquals(view, view.endpointView())
    }

    @Test
    fun candidatesTryHostAltsAndDdnsThenTheFixedGatewaysWithoutRepeats() {
        // The gateways are settings that runs may point at loopback, so they are read, not written here.
        val gws = listOf(RouterConfig.MGMT_GW, RouterConfig.HOTSPOT_GW,
            RouterConfig.VLAN_MGMT_GW, RouterConfig.VLAN_HOTSPOT_GW)
        val r = lan.copy(alts = listOf("", "192.0.2.11", "192.0.2.10"), ddns = "shop.example")
        assertEquals((listOf("192.0.2.10", "192.0.2.11", "shop.example") + gws).distinct(), r.candidates())
        assertTrue(r.matchesHost("shop.example"))
        assertFalse(r.matchesHost("192.0.2.99"))

        val onGateway = lan.copy(host = RouterConfig.HOTSPOT_GW)
        assertEquals((listOf(RouterConfig.HOTSPOT_GW) + gws).distinct(), onGateway.candidates())
    }
}
