/*
 * Builds RouterOS provisioning scripts as text from a device's wired port names and radio names.
 * layout splits the ports into WAN, management and hotspot groups. buildSource (two flat bridges)
 * or buildVlanSource (one VLAN-filtering bridge) then emits a fixed sequence of sections into a
 * private Script buffer. Each section is either a step, a :do block whose errors are logged, or an
 * ensure, a step that creates something only when a find returns nothing. Private comment strings
 * act as the lookup keys that let a later run find rules it already added, and the finished script
 * is returned as one string.
 */
package com.calrefen.app.data

/**
 * **OneClick** — the ticket.pro router baseline (MikroTik RouterOS),
 * **idempotent** and **fail-safe**. The generator can emit either:
 *
 *  - **Bridge** (non-VLAN) mode: `Hotspot-bridge` + mgmt `/24` flat bridge, or
 *  - **VLAN** mode: single `Vlan_Bridge` trunk with `/22` VLAN segments.
 *
 * Every mutating block is wrapped in `:do { … } on-error={ :log warning … }`,
 * and every creation is an `:if … do={ add }` guard so re-running never causes
 * errors or duplicates. No `:return` anywhere.
 */
object RouterProvision {

    // ---- Shared / VLAN-mode tokens ----
    const val WAN_IFACE = "eth1-WAN"
    const val V_HOTSPOT_SERVER = "ticketpro_hopspot_server"
    const val V_HOTSPOT_PROFILE = "ticketpro_hotspot_profile"
    const val V_DNS_NAME = "ticket.pro"
    /**
     * Generated find clauses match these names as exact strings, so renaming a constant makes the
     * next run create a second interface rather than find the one already deployed.
     */
    const val V_BRIDGE = "Vlan_Bridge"
    const val V_HOTSPOT = "hotspot_vlan100"
    const val V_PPPOE = "pppoe_vlan101"
    const val V_MGMT = "mgmt_vlan102"
    const val PORTAL_DIR = "TicketProTemplate"
    /**
     * Applied to the www service at the end of both scripts and included in WAN_MGMT_PORTS; the
     * hotspot-side port 87 rules write 87 literally, so they do not follow a change here.
     */
    const val WWW_PORT = 87

    // ---- Native bridge-mode tokens ----
    const val HOTSPOT_SERVER = "ticketpro_hopspot_server"
    const val HOTSPOT_PROFILE = "ticketpro_hotspot_profile"
    const val DNS_NAME = "ticket.pro"
    /**
     * Re-applied to the hotspot profile on every run, and also the replacement value for any
     * profile whose login-by matches http-chap.
     */
    const val LOGIN_BY = "cookie,http-pap,mac-cookie"
    /**
     * Used only by wifiSteps, for both the legacy wireless and the newer wifi command families.
     */
    const val WIFI_SSID = "Ticket Pro"

    // VLAN-mode gateways.
    const val VLAN_HOTSPOT_GW = "10.100.0.1"
    /**
     * Serves as the mgmt VLAN address, its DHCP gateway and the walled-garden destination.
     */
    const val VLAN_MGMT_GW = "10.102.0.1"

    /**
     * Device-driven groups: WAN = hinted port (if present) or the lowest-numbered
     * Ethernet port; MGMT = last Ethernet port (if distinct from WAN); the rest = hotspot.
     */
    private data class Layout(val wan: String, val mgmt: String, val hotspot: List<String>)

    /**
     * Example: ports ether1..ether5, no radios, no hint gives wan=ether1, mgmt=ether5,
     * hotspot=[ether2, ether3, ether4]; with wanHint=ether5 it gives wan=ether5, mgmt="" (the last
     * ether is the WAN), hotspot=[ether1..ether4].
     */
    private fun layout(ports: List<String>, wireless: List<String>, wanHint: String?): Layout {
        /**
         * Blank names are dropped and duplicates collapsed, so no port gets two move steps.
         */
        val wired = ports.filter { it.isNotBlank() }.distinct()
        /**
         * Sorting uses the numeric suffix, so ether10 comes after ether9 rather than after ether1;
         * names without a trailing number sort last.
         */
        val ethers = wired.filter { it.startsWith("ether") }.sortedBy { etherIndex(it) }
        val others = wired.filter { !it.startsWith("ether") }
        val wifi = wireless.filter { it.isNotBlank() }.distinct()

        /**
         * The hint counts only when it names a wired port; a radio name or an unknown name falls
         * through to the first ether, then to the first non-ether port, and finally to "ether1"
         * when the input is empty.
         */
        val wan = wanHint?.takeIf { it in wired }
            ?: ethers.firstOrNull()
            ?: others.firstOrNull()
            ?: "ether1"

        /**
         * Management needs at least two ethers, and the highest-numbered one must not be the WAN;
         * otherwise it is "", which both builders check before adding any mgmt port.
         */
        val mgmt = if (ethers.size > 1 && ethers.last() != wan) ethers.last() else ""

        /**
         * Radios are appended here, so wireless interfaces become hotspot bridge ports alongside
         * the wired ones.
         */
        val lan = ethers + others + wifi
        /**
         * distinct runs again because a name may appear in both the ports and the wireless list.
         */
        val hotspot = lan
            .filter { it != wan && it != mgmt }
            .distinct()

        return Layout(wan, mgmt, hotspot)
    }

    /** Trailing number of an interface name (e.g. `ether5` → 5); 999 when there is none. */
    private fun etherIndex(n: String): Int =
        Regex("([0-9]+)$").find(n)?.groupValues?.get(1)?.toIntOrNull() ?: 999

    /** Moves a port onto [bridge] (removing it from any other bridge) and pins its PVID. */
    private fun movePortTagged(s: Script, iface: String, bridge: String, pvid: Int) {
        // The first block adds the port with the wanted PVID only when it is not already on this
        // bridge, removing any other bridge membership first; the second block corrects the PVID
        // of an existing membership, so a re-run repairs a changed PVID instead of skipping it.
        s.step("port $iface -> $bridge", """
            :if ([:len [/interface bridge port find where interface="$iface" and bridge="$bridge"]] = 0) do={
              :local other [/interface bridge port find where interface="$iface"]
              :if ([:len ${'$'}other] > 0) do={ /interface bridge port remove ${'$'}other }
              /interface bridge port add bridge="$bridge" interface="$iface" pvid=$pvid
            }
            :if ([:len [/interface bridge port find where interface="$iface" and bridge="$bridge" and pvid=$pvid]] = 0) do={
              /interface bridge port set [find where interface="$iface" and bridge="$bridge"] pvid=$pvid
            }
            """.trimIndent())
    }

    /** Moves a port onto [bridge], removing it from any other bridge first. */
    private fun movePort(s: Script, iface: String, bridge: String) {
        // Same membership logic as movePortTagged, without a PVID, for the flat bridge mode.
        s.step("port $iface -> $bridge", """
            :if ([:len [/interface bridge port find where interface="$iface" and bridge="$bridge"]] = 0) do={
              :local other [/interface bridge port find where interface="$iface"]
              :if ([:len ${'$'}other] > 0) do={ /interface bridge port remove ${'$'}other }
              /interface bridge port add bridge="$bridge" interface="$iface"
            }
            """.trimIndent())
    }

    /**
     * Each item is its own step, so a failure in one does not skip the others. The list and
     * DHCP-client guards key on the WAN interface; the NAT guard keys only on NAT_COMMENT, so an
     * existing masquerade rule is left as it is on later runs.
     */
    private fun wanSteps(s: Script, wan: String) {
        s.step("wan list",
            """:if ([:len [/interface list member find where list="WAN" and interface="$wan"]] = 0) do={ /interface list member add list=WAN interface="$wan" }""")
        s.step("wan dhcp-client",
            """:if ([:len [/ip dhcp-client find where interface="$wan"]] = 0) do={ /ip dhcp-client add interface="$wan" disabled=no }""")
        s.step("wan nat",
            """:if ([:len [/ip firewall nat find where comment="$NAT_COMMENT"]] = 0) do={ /ip firewall nat add chain=srcnat out-interface="$wan" action=masquerade comment="$NAT_COMMENT" }""")
    }

    /** Enables radios as open APs; covers both the legacy `wireless` and the newer `wifi` packages. */
    private fun wifiSteps(s: Script, radios: List<String>) {
        // Blank and duplicate radio names are removed; with nothing left, the method returns
        // before writing the header.
        val names = radios.filter { it.isNotBlank() }.distinct()
        if (names.isEmpty()) return
        s.header("# Wi-Fi: enable radios + broadcast \"$WIFI_SSID\" (open / no password)")
        for (r in names) {
            // Every command is its own step, so on a device that has only one of the two packages,
            // the other package's commands fail and are logged while the rest still run.
            s.step("wifi on $r", "/interface wireless set [find where name=\"$r\"] disabled=no")
            s.step("wifi ssid $r", "/interface wireless set [find where name=\"$r\"] ssid=\"$WIFI_SSID\" mode=ap-bridge")
            s.step("wifi open $r", "/interface wireless set [find where name=\"$r\"] security-profile=default")
            s.step("wifi2 on $r", "/interface wifi set [find where name=\"$r\"] disabled=no")
            s.step("wifi2 mode $r", "/interface wifi set [find where name=\"$r\"] configuration.mode=ap")
            s.step("wifi2 ssid $r", "/interface wifi set [find where name=\"$r\"] ssid=\"$WIFI_SSID\"")
            s.step("wifi2 cfg-ssid $r", "/interface wifi set [find where name=\"$r\"] configuration.ssid=\"$WIFI_SSID\"")
            // An empty authentication-types value leaves the wifi-package AP without
            // authentication, matching the open network named in the header.
            s.step("wifi2 open $r", "/interface wifi set [find where name=\"$r\"] security.authentication-types=\"\"")
        }
    }

    // ---- Rule comments used as idempotency markers ----
    private const val WAN_MGMT_COMMENT = "NSTP: allow WAN mgmt"
    // The services the app reaches from the WAN side: FTP, REST (www, www-ssl) and Winbox.
    private const val WAN_MGMT_PORTS = "21,$WWW_PORT,443,8291"
    /**
     * These strings are the only keys the guards search for, so changing one after deployment
     * makes the next run miss the old rule and add another.
     */
    private const val WG_COMMENT = "NSTP: allow mgmt"
    private const val HS_MGMT_COMMENT = "NSTP: hotspot mgmt"
    private const val HS_MGMT87_COMMENT = "NSTP: hotspot mgmt 87"
    private const val TTL_COMMENT = "NSTP-TTL1"
    private const val NAT_COMMENT = "NSTP-ONECLICK"

    // VLAN-mode rule comments.
    private const val V_WG_COMMENT = "NSTP: allow mgmt (vlan)"
    private const val V_HS_MGMT_COMMENT = "NSTP: hotspot mgmt (vlan)"
    private const val V_WG87_COMMENT = "NSTP: allow mgmt 87 (vlan)"
    private const val V_HS_MGMT87_COMMENT = "NSTP: hotspot mgmt 87 (vlan)"
    /**
     * Shared by two drop rules; their guard also matches dst-address so each rule is found
     * separately.
     */
    private const val V_BLOCK_OTHER = "NSTP: hotspot block other mgmt"

    /**
     * The VLAN hotspot profile points at this path, while bridge mode uses PORTAL_DIR.
     */
    const val V_HTML_DIR = "flash/TicketProTemplate"

    /**
     * VLAN-mode variant of `buildSource`. Emits one VLAN-aware bridge
     * (`Vlan_Bridge`, `bridge vlan-filtering=yes`), three VLAN interfaces
     * (hotspot/pppoe/mgmt), `bridge vlan` entries, and the usual
     * DHCP/pool/addr/hotspot/walled-garden blocks pointed at the new interfaces.
     */
    fun buildVlanSource(
        ports: List<String>,
        wireless: List<String> = emptyList(),
        wanHint: String? = null,
    ): String {
        // Both builders start from the same layout, so a given input yields the same WAN, mgmt and
        // hotspot choice in either mode.
        val l = layout(ports, wireless, wanHint)
        val s = Script()
        s.line("# NS Ticket Pro - OneClick provision (VLAN, idempotent, fail-safe)")
        // Header comment recording the chosen layout, with "(none)" shown for an empty mgmt or
        // hotspot group.
        s.line("# WAN=${l.wan}  MGMT=${l.mgmt.ifBlank { "(none)" }}  HOTSPOT=${l.hotspot.joinToString(",").ifBlank { "(none)" }}")

        wanSteps(s, l.wan)

        // ---- single VLAN-aware bridge ----
        s.ensure("Vlan_Bridge", """/interface bridge find where name="Vlan_Bridge"""",
            """/interface bridge add name="Vlan_Bridge" vlan-filtering=yes""")
        // The ensure above sets vlan-filtering only when it creates the bridge; this step also
        // turns it on for a bridge that already existed.
        s.step("Vlan_Bridge filtering",
            """/interface bridge set [find name="Vlan_Bridge"] vlan-filtering=yes""")
        // Rename legacy pppot_vlan101 → pppoe_vlan101 so existing deployments
        // migrate in place instead of leaving a stale-named IF behind a re-add guard.
        s.step("vlan 101 legacy rename",
            """:if ([:len [/interface vlan find where name="pppot_vlan101"]] > 0) do={ /interface vlan set [find where name="pppot_vlan101"] name="pppoe_vlan101" }""")
        // Runs after the legacy rename, so an interface renamed to pppoe_vlan101 satisfies the
        // guard for VLAN 101 and is not added again.
        for ((vname, vid) in listOf(
            V_HOTSPOT to 100, V_PPPOE to 101, V_MGMT to 102,
        )) {
            s.ensure("vlan $vid", """/interface vlan find where name="$vname"""",
                """/interface vlan add interface="$V_BRIDGE" name=$vname vlan-id=$vid""")
        }

        // ---- move ports onto the bridge as bridge-port VLAN membership ----
        // hotspot ports + wlan → pvid=100 (untagged)
        for (iface in l.hotspot) movePortTagged(s, iface, V_BRIDGE, 100)
        // mgmt last port → pvid=102 (untagged). Skip if mgmt == wan.
        if (l.mgmt.isNotBlank() && l.mgmt != l.wan) movePortTagged(s, l.mgmt, V_BRIDGE, 102)
        // Radio settings are written after the radios have been moved onto the bridge as hotspot
        // ports.
        wifiSteps(s, wireless)

        // ---- bridge-vlan table — created only when the vlan-ids entry is missing ----
        s.ensure("vlan table 100", """/interface bridge vlan find where vlan-ids=100""",
            """/interface bridge vlan add bridge="$V_BRIDGE" vlan-ids=100 tagged="$V_BRIDGE"${if (l.hotspot.isNotEmpty()) """ untagged="${l.hotspot.joinToString(",")}"""" else ""}""")
        // These guards check only vlan-ids, so once an entry exists, a later change in hotspot or
        // mgmt ports is not written into its untagged list.
        s.ensure("vlan table 101", """/interface bridge vlan find where vlan-ids=101""",
            """/interface bridge vlan add bridge="$V_BRIDGE" vlan-ids=101 tagged="$V_BRIDGE"""")
        s.ensure("vlan table 102", """/interface bridge vlan find where vlan-ids=102""",
            """/interface bridge vlan add bridge="$V_BRIDGE" vlan-ids=102 tagged="$V_BRIDGE"${if (l.mgmt.isNotBlank()) """ untagged="${l.mgmt}"""" else ""}""")

        // ---- IPs ----
        for ((addr, vname) in listOf(
            "$VLAN_HOTSPOT_GW/22" to V_HOTSPOT,
            "10.101.0.1/22" to V_PPPOE,
            "$VLAN_MGMT_GW/22" to V_MGMT,
        )) {
            // Keyed on the address string alone, so an address already on some other interface
            // also counts as present.
            s.ensure("addr $addr", """/ip address find where address="$addr"""",
                """/ip address add address=$addr interface="$vname"""")
        }

        // ---- pools + DHCP + networks ----
        s.ensure("pool hotspot", """/ip pool find where name="hotpspot_pool"""",
            """/ip pool add name=hotpspot_pool ranges=10.100.0.2-10.100.3.254""")
        s.ensure("pool mgmt", """/ip pool find where name="mgmt_pool"""",
            """/ip pool add name=mgmt_pool ranges=10.102.0.2-10.102.3.254""")
        s.ensure("pool pppoe", """/ip pool find where name="pppoe_pool"""",
            """/ip pool add name=pppoe_pool ranges=10.101.0.2-10.101.3.254""")
        // DHCP servers are found by name, and each one is bound to its VLAN interface and pool
        // when it is created.
        s.ensure("dhcp hotspot", """/ip dhcp-server find where name="hotspot_dhcp"""",
            """/ip dhcp-server add name=hotspot_dhcp interface="$V_HOTSPOT" address-pool=hotpspot_pool lease-time=30m disabled=no""")
        s.ensure("dhcp mgmt", """/ip dhcp-server find where name="mgmt_dhcp"""",
            """/ip dhcp-server add name=mgmt_dhcp interface="$V_MGMT" address-pool=mgmt_pool lease-time=30m disabled=no""")
        // DHCP networks are found by their prefix; the hotspot network hands out the gateway as
        // DNS, the mgmt one public resolvers.
        s.ensure("dhcpnet hotspot", """/ip dhcp-server network find where address="10.100.0.0/22"""",
            """/ip dhcp-server network add address=10.100.0.0/22 gateway=$VLAN_HOTSPOT_GW dns-server=$VLAN_HOTSPOT_GW""")
        s.ensure("dhcpnet mgmt", """/ip dhcp-server network find where address="10.102.0.0/22"""",
            """/ip dhcp-server network add address=10.102.0.0/22 gateway=$VLAN_MGMT_GW dns-server=8.8.8.8,8.8.4.4""")

        // ---- dns / cloud ----
        s.step("dns", "/ip dns set servers=8.8.8.8,8.8.4.4 allow-remote-requests=yes")
        // Applied unconditionally on every run, like the DNS step above; set commands need no
        // existence guard.
        s.step("cloud ddns", "/ip cloud set ddns-enabled=yes update-time=yes")

        // ---- WAN mgmt + fasttrack off ----
        s.step("wan mgmt", """:if ([:len [/ip firewall filter find where comment="$WAN_MGMT_COMMENT"]] = 0) do={
  :local dropRule [/ip firewall filter find where comment="defconf: drop all not coming from LAN"]
  :if ([:len ${'$'}dropRule] > 0) do={
    /ip firewall filter add chain=input action=accept in-interface-list=WAN protocol=tcp dst-port=$WAN_MGMT_PORTS comment="$WAN_MGMT_COMMENT" place-before=${'$'}dropRule
  } else={
    /ip firewall filter add chain=input action=accept in-interface-list=WAN protocol=tcp dst-port=$WAN_MGMT_PORTS comment="$WAN_MGMT_COMMENT"
  }
}""")
        // Every fasttrack-connection rule found is disabled, on every run, and none is removed.
        s.step("fasttrack off", """:local ft [/ip firewall filter find where action="fasttrack-connection"]
:if ([:len ${'$'}ft] > 0) do={ /ip firewall filter set ${'$'}ft disabled=yes }""")

        // ---- LAN interface-list: pin the VLAN interfaces ----
        for (vname in listOf(V_MGMT, V_HOTSPOT, V_PPPOE)) {
            // All three VLAN interfaces join the LAN list, each behind its own membership guard.
            s.ensure("lan $vname",
                """/interface list member find where list="LAN" and interface="$vname"""",
                """/interface list member add list=LAN interface="$vname"""")
        }

        // ---- block hotspot clients from reaching other management addresses ----
        for (gw in listOf("192.168.1.1", "192.168.100.1")) {
            // Adds one forward drop rule per listed address, limited to traffic entering from the
            // hotspot VLAN.
            s.ensure("block $gw",
                """/ip firewall filter find where comment="$V_BLOCK_OTHER" and dst-address="$gw"""",
                """/ip firewall filter add chain=forward action=drop dst-address=$gw in-interface="$V_HOTSPOT" comment="$V_BLOCK_OTHER"""")
        }

        // ---- walled-garden for mgmt reachability ----
        s.ensure("walled-garden",
            """/ip hotspot walled-garden ip find where comment="$V_WG_COMMENT"""",
            """/ip hotspot walled-garden ip add action=accept dst-address=$VLAN_MGMT_GW comment="$V_WG_COMMENT"""")

        // ---- input chain ACCEPT for mgmt (HTTP) ----
        s.ensure("hotspot mgmt",
            """/ip firewall filter find where comment="$V_HS_MGMT_COMMENT"""",
            """/ip firewall filter add chain=input action=accept in-interface="$V_HOTSPOT" protocol=tcp dst-port=80 comment="$V_HS_MGMT_COMMENT"""")

        // ---- WWW on port 87 allow path ----
        s.ensure("walled-garden 87",
            """/ip hotspot walled-garden ip find where comment="$V_WG87_COMMENT"""",
            """/ip hotspot walled-garden ip add action=accept dst-address=$VLAN_HOTSPOT_GW comment="$V_WG87_COMMENT"""")

        // Lets hotspot clients reach the router's input chain on port 87, the port the www service
        // is moved to at the end.
        s.ensure("hotspot mgmt 87",
            """/ip firewall filter find where comment="$V_HS_MGMT87_COMMENT"""",
            """/ip firewall filter add chain=input action=accept in-interface="$V_HOTSPOT" protocol=tcp dst-port=87 comment="$V_HS_MGMT87_COMMENT"""")

        // ---- remove the unused factory bridge (only when it has no ports left) ----
        s.step("factory bridge cleanup", """:if ([:len [/interface bridge find where name="bridge" and comment="defconf"]] > 0) do={
  :if ([:len [/interface bridge port find where bridge="bridge"]] = 0) do={
    /ip dhcp-server remove [find where interface="bridge"]
    /ip dhcp-server network remove [find where address="192.168.88.0/24"]
    /ip pool remove [find where name="default-dhcp"]
    /interface list member remove [find where list="LAN" and interface="bridge"]
    /ip dns static remove [find where name="router.lan"]
    /ip address remove [find where address="192.168.88.1/24"]
    /interface bridge remove [find where name="bridge" and comment="defconf"]
  }
}""")

        // ---- hotspot profile + server ----
        s.ensure("hotspot profile", """/ip hotspot profile find where name="$V_HOTSPOT_PROFILE"""",
            """/ip hotspot profile add name=$V_HOTSPOT_PROFILE hotspot-address=$VLAN_HOTSPOT_GW dns-name=$V_DNS_NAME html-directory=$V_HTML_DIR http-cookie-lifetime=4w2d login-by=cookie,http-pap,mac-cookie""")
        // The server guard keys on the interface rather than the name, so any hotspot already
        // bound to the VLAN counts as present.
        s.ensure("hotspot server", """/ip hotspot find where interface="$V_HOTSPOT"""",
            """/ip hotspot add name=$V_HOTSPOT_SERVER interface="$V_HOTSPOT" address-pool=hotpspot_pool profile=$V_HOTSPOT_PROFILE idle-timeout=none disabled=no""")
        // Wizard always owns this profile — re-apply login-by on every run
        // so the chap removal survives a re-provision (the `ensure` guard
        // above only fires the create branch when the profile is missing).
        s.step("hotspot login-by", """/ip hotspot profile set [find where name="$V_HOTSPOT_PROFILE"] login-by=$LOGIN_BY""")
        // Any profile whose login-by still contains http-chap (regex match) is reset.
        s.step("hotspot login-by cleanup",
            """/ip hotspot profile set [find where login-by~"http-chap"] login-by=$LOGIN_BY""")

        // Rewrites the TTL to 1 on packets leaving toward the hotspot; the guard keys on
        // TTL_COMMENT.
        s.ensure("ttl", """/ip firewall mangle find where comment="$TTL_COMMENT"""",
            """/ip firewall mangle add chain=postrouting out-interface="$V_HOTSPOT" action=change-ttl new-ttl=set:1 passthrough=no comment="$TTL_COMMENT"""")
        // Runs last, after the allow rules for port 87 exist in both the WAN list and the hotspot
        // input chain.
        s.step("www port 87", "/ip service set [find where name=\"www\"] port=$WWW_PORT")
        return s.toString()
    }

    /**
     * Flat-bridge variant: hotspot ports go to Hotspot-bridge, the mgmt port to Mgmt-bridge, and
     * addressing, DHCP, firewall and hotspot are set up on those bridges in the same overall order
     * as the VLAN builder.
     */
    fun buildSource(
        ports: List<String>,
        wireless: List<String> = emptyList(),
        wanHint: String? = null,
    ): String {
        val l = layout(ports, wireless, wanHint)
        val s = Script()
        s.line("# NS Ticket Pro — OneClick provision (idempotent, fail-safe)")
        s.line("# WAN=${l.wan}  MGMT=${l.mgmt.ifBlank { "(none)" }}  HOTSPOT=${l.hotspot.joinToString(",").ifBlank { "(none)" }}")

        // ---- WAN ----
        wanSteps(s, l.wan)

        // ---- bridges (born-correct if ADDED; never deleted) ----
        s.ensure("Hotspot-bridge", """/interface bridge find where name="Hotspot-bridge"""",
            """/interface bridge add name="Hotspot-bridge"""")
        // Mgmt-bridge is ensured even when layout found no mgmt port.
        s.ensure("Mgmt-bridge", """/interface bridge find where name="Mgmt-bridge"""",
            """/interface bridge add name="Mgmt-bridge"""")

        // ---- ports ----
        for (e in l.hotspot) movePort(s, e, "Hotspot-bridge")
        // The mgmt port is moved only when layout picked one; the wan comparison is a second check
        // of the rule already kept by layout.
        if (l.mgmt.isNotBlank() && l.mgmt != l.wan) movePort(s, l.mgmt, "Mgmt-bridge")
        wifiSteps(s, wireless)

        // ---- IP addressing ----
        s.header("# IP addressing + pools")
        // Example: the /23 gives the hotspot gateway two /24s of room, which the hotspot pool
        // below spans across both.
        s.ensure("address hotspot", """/ip address find where address="172.21.10.1/23"""",
            """/ip address add address=172.21.10.1/23 interface="Hotspot-bridge"""")
        // The mgmt address depends on an mgmt port being present, unlike the mgmt pool and DHCP
        // server below.
        if (l.mgmt.isNotBlank()) {
            s.ensure("address mgmt", """/ip address find where address="192.168.8.1/24"""",
                """/ip address add address=192.168.8.1/24 interface="Mgmt-bridge"""")
        }

        // ---- pools ----
        s.ensure("pool hotspot", """/ip pool find where name="hotspot-pool"""",
            """/ip pool add name=hotspot-pool ranges=172.21.10.10-172.21.11.254""")
        // Pool names are the idempotency keys here, and they differ from the underscore names used
        // in VLAN mode.
        s.ensure("pool mgmt", """/ip pool find where name="mgmt-pool"""",
            """/ip pool add name=mgmt-pool ranges=192.168.8.10-192.168.8.254""")

        // ---- DHCP servers + networks ----
        s.ensure("dhcp hotspot", """/ip dhcp-server find where name="hotspot-dhcp"""",
            """/ip dhcp-server add name=hotspot-dhcp interface="Hotspot-bridge" address-pool=hotspot-pool lease-time=30m disabled=no""")
        s.ensure("dhcp mgmt", """/ip dhcp-server find where name="mgmt-dhcp"""",
            """/ip dhcp-server add name=mgmt-dhcp interface="Mgmt-bridge" address-pool=mgmt-pool lease-time=30m disabled=no""")
        s.ensure("dhcpnet hotspot", """/ip dhcp-server network find where address="172.21.10.0/23"""",
            """/ip dhcp-server network add address=172.21.10.0/23 gateway=172.21.10.1 dns-server=172.21.10.1""")
        s.ensure("dhcpnet mgmt", """/ip dhcp-server network find where address="192.168.8.0/24"""",
            """/ip dhcp-server network add address=192.168.8.0/24 gateway=192.168.8.1 dns-server=8.8.8.8,8.8.4.4""")

        // ---- dns / cloud ----
        s.step("dns", "/ip dns set servers=8.8.8.8,8.8.4.4 allow-remote-requests=yes")
        s.step("cloud ddns", "/ip cloud set ddns-enabled=yes update-time=yes")

        // ---- management access ----
        // Inserted before the defconf drop rule when that rule exists.
        s.step("wan mgmt", """:if ([:len [/ip firewall filter find where comment="$WAN_MGMT_COMMENT"]] = 0) do={
  :local dropRule [/ip firewall filter find where comment="defconf: drop all not coming from LAN"]
  :if ([:len ${'$'}dropRule] > 0) do={
    /ip firewall filter add chain=input action=accept in-interface-list=WAN protocol=tcp dst-port=$WAN_MGMT_PORTS comment="$WAN_MGMT_COMMENT" place-before=${'$'}dropRule
  } else={
    /ip firewall filter add chain=input action=accept in-interface-list=WAN protocol=tcp dst-port=$WAN_MGMT_PORTS comment="$WAN_MGMT_COMMENT"
  }
}""")
        // Same fasttrack handling as the VLAN builder.
        s.step("fasttrack off", """:local ft [/ip firewall filter find where action="fasttrack-connection"]
:if ([:len ${'$'}ft] > 0) do={ /ip firewall filter set ${'$'}ft disabled=yes }""")

        // ---- LAN interface-list: pin the mgmt bridge ----
        if (l.mgmt.isNotBlank()) {
            // Only the mgmt bridge joins LAN here; Hotspot-bridge is not added to the list.
            s.ensure("lan mgmt",
                """/interface list member find where list="LAN" and interface="Mgmt-bridge"""",
                """/interface list member add list=LAN interface="Mgmt-bridge"""")
        }

        // ---- remove the unused factory bridge (only when it has no ports left) ----
        s.step("factory bridge cleanup", """:if ([:len [/interface bridge find where name="bridge" and comment="defconf"]] > 0) do={
  :if ([:len [/interface bridge port find where bridge="bridge"]] = 0) do={
    /ip dhcp-server remove [find where interface="bridge"]
    /ip dhcp-server network remove [find where address="192.168.88.0/24"]
    /ip pool remove [find where name="default-dhcp"]
    /interface list member remove [find where list="LAN" and interface="bridge"]
    /ip dns static remove [find where name="router.lan"]
    /ip address remove [find where address="192.168.88.1/24"]
    /interface bridge remove [find where name="bridge" and comment="defconf"]
  }
}""")

        // ---- hotspot ----
        s.ensure("hotspot profile", """/ip hotspot profile find where name="$HOTSPOT_PROFILE"""",
            """/ip hotspot profile add name=$HOTSPOT_PROFILE hotspot-address=172.21.10.1 dns-name=$DNS_NAME html-directory=$PORTAL_DIR http-cookie-lifetime=4w2d login-by=cookie,http-pap,mac-cookie""")
        // As in VLAN mode, the server guard keys on the bridge interface, not on HOTSPOT_SERVER.
        s.ensure("hotspot server", """/ip hotspot find where interface="Hotspot-bridge"""",
            """/ip hotspot add name=$HOTSPOT_SERVER interface="Hotspot-bridge" address-pool=hotspot-pool profile=$HOTSPOT_PROFILE idle-timeout=none disabled=no""")
        // Wizard always owns this profile — re-apply login-by so any chap
        // tokens on the router get stripped on next provision.
        s.step("hotspot login-by", """/ip hotspot profile set [find where name="$HOTSPOT_PROFILE"] login-by=$LOGIN_BY""")
        // Any profile whose login-by still contains http-chap (regex match) is reset.
        s.step("hotspot login-by cleanup",
            """/ip hotspot profile set [find where login-by~"http-chap"] login-by=$LOGIN_BY""")

        // ---- walled-garden + input ACCEPT for mgmt ----
        s.ensure("walled-garden", """/ip hotspot walled-garden ip find where comment="$WG_COMMENT"""",
            """/ip hotspot walled-garden ip add action=accept dst-address=172.21.10.1 comment="$WG_COMMENT"""")
        // Placed before the defconf drop rule when that rule exists, so the accept is reached
        // before the drop; otherwise it is appended at the end of the filter table.
        s.step("hotspot mgmt", """:if ([:len [/ip firewall filter find where comment="$HS_MGMT_COMMENT"]] = 0) do={
  :local hd [/ip firewall filter find where comment="defconf: drop all not coming from LAN"]
  :if ([:len ${'$'}hd] > 0) do={
    /ip firewall filter add chain=input action=accept in-interface="Hotspot-bridge" protocol=tcp dst-port=80 comment="$HS_MGMT_COMMENT" place-before=${'$'}hd
  } else={
    /ip firewall filter add chain=input action=accept in-interface="Hotspot-bridge" protocol=tcp dst-port=80 comment="$HS_MGMT_COMMENT"
  }
}""")
        // Same placement logic for port 87, which the www service listens on after the last step.
        s.step("hotspot mgmt 87", """:if ([:len [/ip firewall filter find where comment="$HS_MGMT87_COMMENT"]] = 0) do={
  :local hd [/ip firewall filter find where comment="defconf: drop all not coming from LAN"]
  :if ([:len ${'$'}hd] > 0) do={
    /ip firewall filter add chain=input action=accept in-interface="Hotspot-bridge" protocol=tcp dst-port=87 comment="$HS_MGMT87_COMMENT" place-before=${'$'}hd
  } else={
    /ip firewall filter add chain=input action=accept in-interface="Hotspot-bridge" protocol=tcp dst-port=87 comment="$HS_MGMT87_COMMENT"
  }
}""")

        // ---- TTL conceal + www port ----
        s.ensure("ttl", """/ip firewall mangle find where comment="$TTL_COMMENT"""",
            """/ip firewall mangle add chain=postrouting out-interface="Hotspot-bridge" action=change-ttl new-ttl=set:1 passthrough=no comment="$TTL_COMMENT"""")
        // Moves the www service to WWW_PORT last, after the port 87 allow rules are in place.
        s.step("www port 87", "/ip service set [find where name=\"www\"] port=$WWW_PORT")
        return s.toString()
    }

    /**
     * Append-only text buffer; callers add sections in order and read the result once through
     * toString.
     */
    private class Script {
        private val sb = StringBuilder()
        /**
         * With no argument it writes an empty line, which header uses as a separator.
         */
        fun line(s: String = "") { sb.appendLine(s) }
        fun raw(s: String) { sb.appendLine(s) }

        /** Fail-safe block: body runs; any error is logged, script continues. */
        fun step(tag: String, body: String) {
            // The body becomes the inside of a RouterOS :do block, so an error in it jumps to
            // on-error instead of stopping the whole script.
            sb.appendLine(":do {")
            // Leading and trailing blank lines are trimmed, each line is right-trimmed and
            // indented by two spaces, and empty lines are dropped.
            body.trim().lines().forEach { l ->
                val t = l.trimEnd()
                if (t.isNotEmpty()) sb.appendLine("  $t")
            }
            // The tag goes into the logged warning, so each skipped step can be told apart in the
            // router log.
            sb.appendLine("} on-error={ :log warning \"NSTP: $tag skipped\" }")
        }

        /** Idempotent create: only add if it does not already exist (guard is itself fail-safe). */
        fun ensure(tag: String, find: String, create: String) =
            step(tag, ":if ([:len [$find]] = 0) do={ $create }")

        /**
         * Writes a blank line and then the given comment line.
         */
        fun header(comment: String) { line(); line(comment) }
        /**
         * Returns everything appended so far; the builders call it once, as their final step.
         */
        override fun toString(): String = sb.toString()
    }
}
