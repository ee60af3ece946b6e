/*
 * Checks the text of the scripts that RouterProvision, LoadBalance and ContentFilter build,
 * without any router. Each test generates a script or a line list, then matches exact commands,
 * counts lines or pulls values out with regexes. The load-balance tests share one LbConfig with
 * three legs, one of them without an interface. The content-filter tests share one CfConfig
 * holding a block, a limit and a rule with neither, and the last test checks that the clear script
 * removes every kind of entry the sync adds.
 */
package com.calrefen.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of the RouterOS scripts the app builds: OneClick (RouterProvision), load balancing (LoadBalance) and content filter. */
class ScriptRulesTest {

    @Test
    fun oneClickOpensOnlyTheManagementPortsToTheWanAndPutsHotspotAcceptsAboveTheFactoryDrop() {
        // The same three ports go to both the bridge builder and the VLAN builder, so their WAN
        // rules are checked alike.
        val ports = listOf("ether1", "ether2", "ether3")
        for (src in listOf(RouterProvision.buildSource(ports), RouterProvision.buildVlanSource(ports))) {
            val wan = src.lines().filter { "chain=input action=accept in-interface-list=WAN" in it }
            // Each script has exactly two WAN input accepts. The trailing space after 8291 in the
            // expected text means a longer port list would fail the match.
            assertEquals(2, wan.size)
            assertTrue(wan.joinToString("\n"), wan.all { "protocol=tcp dst-port=21,87,443,8291 " in it })
        }
        // Bridge mode leaves the hotspot bridge out of the LAN list, so both its web ports go before the drop.
        val hs = RouterProvision.buildSource(ports).lines()
            .filter { "in-interface=\"Hotspot-bridge\"" in it && "place-before=" in it }
        // Takes the first dst-port number on each line. The order matters: 80's accept must be
        // listed before 87's.
        assertEquals(listOf("80", "87"), hs.map { Regex("dst-port=(\\d+)").find(it)!!.groupValues[1] })
    }

    private val twoLegs = LbConfig(
        wans = listOf(LbWan("ether1", "10.0.1.1", "", 2), LbWan("ether2", "", "ISP2", 1), LbWan("", "10.0.9.1", "", 5)),
        hotspotIface = "bridge-hs",
    )

    @Test
    fun loadBalanceRoutesEachLegAndSplitsHotspotConnectionsByWeight() {
        val lines = LoadBalance.preview(twoLegs)
        // The leg without an interface is dropped; a blank table is named after the leg's place.
        assertEquals(listOf("/routing table add name=ST1 fib", "/routing table add name=ISP2 fib"),
            lines.filter { it.startsWith("/routing table") })
        // Each leg gets a main-table route with distance 1 or 2 by its place, and a distance-1
        // route in its own table. A leg without a gateway routes through its interface name.
        assertEquals(listOf(
            "/ip route add dst-address=0.0.0.0/0 gateway=10.0.1.1 distance=1 check-gateway=ping",
            "/ip route add dst-address=0.0.0.0/0 gateway=10.0.1.1 distance=1 check-gateway=ping routing-table=ST1",
            "/ip route add dst-address=0.0.0.0/0 gateway=ether2 distance=2 check-gateway=ping",
            "/ip route add dst-address=0.0.0.0/0 gateway=ether2 distance=1 check-gateway=ping routing-table=ISP2",
        ), lines.filter { it.startsWith("/ip route") })
        // Weights 2:1 give three PCC buckets: two for the first leg, one for the second.
        val pcc = Regex("both-addresses-and-ports:(\\d+/\\d+) new-connection-mark=(\\S+)")
        // Three buckets in total: indices 0 and 1 mark st1-conn, index 2 marks st2-conn.
        assertEquals(listOf("3/0 st1-conn", "3/1 st1-conn", "3/2 st2-conn"),
            lines.mapNotNull { l -> pcc.find(l)?.let { "${it.groupValues[1]} ${it.groupValues[2]}" } })
        // Hotspot connections marked st2-conn get the ISP2 routing mark, tying the second leg's
        // bucket to its table.
        assertTrue(lines.contains("/ip firewall mangle add chain=prerouting action=mark-routing connection-mark=st2-conn in-interface=bridge-hs new-routing-mark=ISP2 passthrough=yes"))

        // Without a hotspot interface no PCC or hotspot rules are written; with checkGateway off
        // no route carries check-gateway.
        val plain = LoadBalance.preview(twoLegs.copy(hotspotIface = "", checkGateway = false))
        assertFalse(plain.any { "per-connection-classifier" in it || "hotspot=" in it || "check-gateway" in it })
        // An empty LbConfig yields a single comment line and no commands.
        assertEquals(listOf("# no WAN legs configured"), LoadBalance.preview(LbConfig()))
    }

    @Test
    fun weightsReduceToPccBucketsOfAboutSixtyAtMost() {
        // 30:20:10 reduces to 3:2:1.
        assertEquals(listOf(3, 2, 1), LoadBalance.bucketCounts(listOf(30, 20, 10)))
        // 50:20:1 does not reduce and sums to 71. Scaled to 60 it gives ≈42.3, ≈16.9 and ≈0.85,
        // and the expected buckets are 42, 17 and 1, summing to 60.
        assertEquals(listOf(42, 17, 1), LoadBalance.bucketCounts(listOf(50, 20, 1)))
        // A zero weight still gets one bucket.
        assertEquals(listOf(1, 2), LoadBalance.bucketCounts(listOf(0, 2)))
        // Leg 1's buckets start after leg 0's three: indices 3 and 4.
        assertEquals(3 until 5, LoadBalance.indexRange(listOf(3, 2, 1), 1))
        // 2/3 ≈ 67% and 1/3 ≈ 33%, followed by the reduced ratio and the bucket total.
        assertEquals("67% / 33%   (2:1 \u00b7 3 buckets)", LoadBalance.ratioText(listOf(2, 1)))
    }

    /**
     * youtube is blocked, tiktok is limited to 512 kbps, and facebook has neither.
     */
    private val cfg = CfConfig(enabled = true, rules = mapOf(
        "youtube" to CfRule(block = true),
        "tiktok" to CfRule(limitKbps = 512),
        "facebook" to CfRule(block = false, limitKbps = 0),
    ))

    @Test
    fun contentFilterBlocksByDnsAndFirewallAndLimitsByQueue() {
        val script = ContentFilter.buildScript(cfg)
        // The script uses CRLF line ends, so lines are split on "\r\n".
        val lines = script.split("\r\n")
        // It starts by clearing what an earlier sync left.
        assertTrue(script.startsWith("# tp-flt sync\r\n" + ContentFilter.clearScript().substringAfter("\r\n")))
        val yt = ContentFilter.CATALOG.first { it.key == "youtube" }.domains
        // One address-list entry per catalogue domain of youtube.
        assertEquals(yt.size, lines.count { it.startsWith("/ip firewall address-list add list=\"tp-flt-youtube\"") })
        assertTrue(lines.contains("/ip dns static add name=\"youtube.com\" address=127.0.0.1 type=A ttl=00:01:00 comment=\"tp-flt:dns:youtube\""))
        // The subdomain pattern holds a doubled backslash before each dot in the script text and
        // ends with an escaped dollar sign.
        assertTrue(lines.contains("/ip dns static add regexp=\".*\\\\.youtube\\\\.com\\\$\" address=127.0.0.1 type=A ttl=00:01:00 comment=\"tp-flt:dns:youtube\""))
        assertTrue(lines.contains("/ip firewall filter add chain=forward dst-address-list=\"tp-flt-youtube\" action=drop comment=\"tp-flt:b1:youtube\""))
        // A single UDP port-53 rule, not one per blocked service.
        assertEquals(1, lines.count { it.contains("dst-port=53") && it.contains("protocol=udp") })
        assertTrue(lines.contains("/queue tree add name=\"tp-flt-tiktok\" parent=global packet-mark=\"tp-flt-tiktok\" max-limit=512k comment=\"tp-flt:q:tiktok\""))
        // A limited service gets a queue and a packet mark but no DNS entries.
        assertFalse(lines.any { it.startsWith("/ip dns static add") && it.contains("tiktok") })
        // A rule with block false and limit 0 writes nothing, and services absent from the rules,
        // such as instagram, write nothing either.
        assertFalse(lines.any { it.contains("facebook") || it.contains("instagram") })
        // Two services, youtube and tiktok, produce entries.
        assertTrue(lines.contains("# entries: 2"))

        // Limits alone leave DNS alone.
        val limitOnly = ContentFilter.buildScript(cfg.copy(rules = mapOf("tiktok" to CfRule(limitKbps = 256))))
        assertFalse(limitOnly.contains("dst-port=53") || limitOnly.contains("/ip dns static add"))
    }

    @Test
    fun contentFilterClearRemovesEveryEntryTheSyncAdds() {
        // Reads each remove line of the clear script into menu → (property, substring that
        // property must contain).
        val removers = ContentFilter.clearScript().split("\r\n").mapNotNull {
            Regex("^(/[a-z -]+) remove \\[find where (\\w+)~\"([^\"]+)\"]$").find(it)?.destructured
        }.associate { (menu, key, pattern) -> menu to (key to pattern) }
        val adds = ContentFilter.buildScript(cfg).split("\r\n").filter { " add " in it }
        // More than 10 adds, so the loop below cannot pass on an almost empty script.
        assertTrue(adds.size > 10)
        for (add in adds) {
            val menu = add.substringBefore(" add ")
            val (key, pattern) = removers[menu] ?: error("nothing removes $menu")
            // An add without the remover's property counts as "", and "" never contains the
            // non-empty pattern, so that add fails.
            val value = Regex("\\b$key=\"([^\"]*)\"").find(add)?.groupValues?.get(1) ?: ""
            assertTrue("$add is left behind by the clear", value.contains(pattern))
        }
    }
}
