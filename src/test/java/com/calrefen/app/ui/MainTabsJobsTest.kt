/*
 * Drives MainActivity's Home, Plans and Tickets tabs, the plan editor and the ticket-create screen
 * under Robolectric, against the router and cloud held by Stands. Each test seeds rows straight
 * into the router tables, PlanStore, TicketCache or the cloud. It then launches a screen and polls
 * with waitUntil until the background loads have filled the views, which are found by id.
 * RouterSession and the tickets-dirty mark are reset before each test, so one test's active router
 * or pending reload cannot change what the next one sees. Every code and name carries the suffix
 * n, so rows that other runs left in the same router or cache never match this run's assertions.
 */
package com.calrefen.app.ui

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calrefen.app.R
import com.calrefen.app.Stands
import com.calrefen.app.data.BluetoothPrinter
import com.calrefen.app.data.DataRefresh
import com.calrefen.app.data.DrainThrottle
import com.calrefen.app.data.ExpiryDrainer
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PdfFiles
import com.calrefen.app.data.Plan
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PrintHelper
import com.calrefen.app.data.PrintOutput
import com.calrefen.app.data.PrinterStore
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.Ticket
import com.calrefen.app.data.TicketCache
import com.calrefen.app.data.TicketCodeType
import com.calrefen.app.data.TicketCodes
import com.calrefen.app.data.TicketStore
import com.calrefen.app.data.VoucherDesign
import com.calrefen.app.data.VoucherPrint
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.ui.hotspot.ActiveUsersActivity
import com.calrefen.app.ui.plan.PlanEditActivity
import com.calrefen.app.ui.ticket.TicketCreateActivity
import com.calrefen.app.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import java.net.ServerSocket
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.calrefen.app.data.PdfPages
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J15-J21: the main tabs (Home, Plans, Tickets), plan editing, ticket creation behind the licence
 *  gate, and the work MainActivity does on start (expiry drain, automation guard). */
@RunWith(RobolectricTestRunner::class)
class MainTabsJobsTest {
    private val ctx get() = Stands.ctx
    /**
     * The clock in base 36, cut to its last six characters, is appended to every code and name in
     * this run. For example, a value ending in k3x9qa gives ticket codes such as H1k3x9qa and a
     * plan named Homek3x9qa.
     */
    private val n = System.nanoTime().toString(36).takeLast(6)

    @Before fun fresh() {
        // Process-wide state the app keeps between screens.
        RouterSession.activeRouter = null
        RouterSession.connected = false
        // The result is dropped; the call is made only so that a tickets-dirty mark left by an
        // earlier test is consumed before this test starts.
        DataRefresh.consumeTicketsDirty()
    }

    // J15
    @Test fun homeShowsStatsAndTheSystemCardRefreshesItAndGoesOfflineWithTheRouterDown() {
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        val now = System.currentTimeMillis()
        runBlocking {
            // H1 is unused, H2 was activated a minute ago with an hour of validity, and H3 is
            // disabled. These three give the stats 3 in all, 1 active and 1 expired that are
            // asserted below.
            TicketCache.save(ctx, listOf(
                Ticket(code = "H1$n", planName = "Day"),
                Ticket(code = "H2$n", planName = "Day", activation = now - 60_000, validityMinutes = 60),
                Ticket(code = "H3$n", planName = "Day", disabled = true)))
            PlanStore.upsert(client, Plan(name = "Home$n", hours = 1))
        }
        // Two live sessions go on the router's active list. The active-users stat is compared with
        // the router's own count, read next, because rows from other tests may also be on that
        // list.
        addSessions("H2$n", "H1$n")
        // Plan and session counts are read from the router itself, so the expected values include
        // anything already stored there and not just what this test added.
        val plans = runBlocking { PlanStore.load(client).size }
        val sessions = runBlocking { client.hotspotActive().size }
        // The single resource row supplies the board name and version that the header line must
        // show.
        val res = Stands.router.table("/system/resource").single()

        val main = launchMain()
        // The check waits for both the online chip and a plan stat that is no longer the dash
        // placeholder. Only then have the router-backed stats been filled in for the comparison of
        // all five.
        waitUntil { text(main, R.id.chipSysStatus) == s(R.string.sys_online) && stat(main, R.string.stat_plan) != "—" }
        assertEquals(listOf("3", "1", "1", "$plans", "$sessions"), listOf(R.string.stat_all_tickets, R.string.stat_active,
            R.string.stat_expire, R.string.stat_plan, R.string.stat_active_users).map { stat(main, it) })
        // The board line is built as board name, a middle dot, then RouterOS and the version, all
        // from the same resource row.
        assertEquals("${res["board-name"]} · RouterOS ${res["version"]}", text(main, R.id.txtSysBoard))
        // Uptime, load and memory change from read to read.
        assertTrue(text(main, R.id.txtSysUptime).matches(Regex("(\\d+[wd])*\\d\\d:\\d\\d:\\d\\d")))
        assertTrue(text(main, R.id.txtCpuValue).matches(Regex("\\d+%")))
        assertTrue(text(main, R.id.txtRamValue).matches(Regex("\\d+% · \\d+ / \\d+ MB")))

        // Refresh reads the router again: a new identity shows in the header.
        val name = runBlocking { client.identity() }
        // The identity is changed only inside try, and finally writes the old name back, so later
        // tests still see the router under its first name.
        try {
            Stands.router.single("/system/identity", "name" to "Kiosk$n")
            main.findViewById<View>(R.id.btnRefreshSys).performClick()
            waitUntil { text(main, R.id.chipHeader) == "Kiosk$n" }
        } finally {
            Stands.router.single("/system/identity", "name" to name)
        }
        // The active-users stat opens the live sessions screen.
        statCard(main, R.string.stat_active_users).performClick()
        // nextStartedActivity removes the intent it returns, so each later check of started
        // activities starts from an empty queue.
        assertEquals(ActiveUsersActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Router down: offline, the router's stats keep their placeholder.
        val down = cfg.copy(id = UUID.randomUUID().toString(), port = deadPort())
        RouterStore.upsert(ctx, down)
        RouterStore.setActiveId(ctx, down.id)
        val off = launchMain()
        // The refresh button becoming enabled again marks the failed load as finished, so the
        // offline assertions after it are not racing the load.
        waitUntil { text(off, R.id.chipSysStatus) == s(R.string.sys_offline) && off.findViewById<View>(R.id.btnRefreshSys).isEnabled }
        assertFalse(RouterSession.connected)
        assertEquals(s(R.string.home_offline_chip), text(off, R.id.chipHeader))
        // The ticket total still reads 3 because it comes from the local cache. Plan and
        // active-user counts need the router, so they keep the dash.
        assertEquals(listOf("3", "—", "—"), listOf(stat(off, R.string.stat_all_tickets), stat(off, R.string.stat_plan), stat(off, R.string.stat_active_users)))
    }

    // J16
    @Test fun plansTabListsTheRoutersPlansAndDeletesOne() {
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        // With price 1500 and a day's duration and no data limit, the row should read 1 Day, 1,500
        // Ks, 10 / 5 Mbps and Unlimited.
        val gold = Plan(name = "Gold$n", price = 1500, days = 1, downloadMbps = 10, uploadMbps = 5, usersPerTicket = 2)
        val silver = Plan(name = "Silver$n", hours = 3)
        runBlocking { PlanStore.upsert(client, gold); PlanStore.upsert(client, silver) }
        // This is the router's full plan count, which can include plans from earlier runs; the
        // count text is checked against it.
        val total = runBlocking { PlanStore.load(client).size }

        val main = launchMain()
        tab(main, R.id.nav_plan)
        waitUntil { text(main, R.id.txtPlanCount) == ctx.getString(R.string.plan_count, total) }
        val row = planRow(main, "Gold$n")!!
        // substringAfter drops any label before a colon and space. A text without that separator
        // is returned whole, so both forms compare the same way.
        assertEquals(listOf("1 Day", "1,500 Ks", "10 / 5 Mbps", "Unlimited"), listOf(R.id.txtPlanDuration, R.id.chipPrice,
            R.id.txtPlanSpeed, R.id.txtPlanData).map { row.findViewById<TextView>(it).text.toString().substringAfter(": ") })
        assertTrue(row.findViewById<TextView>(R.id.txtPlanUsers).text.contains("2"))
        // A router profile that is not one of the app's plans is not listed.
        assertNull(planRow(main, "default"))

        // Delete first asks for confirmation; the plan is removed only after the dialog's positive
        // button is tapped.
        planRow(main, "Silver$n")!!.findViewById<View>(R.id.btnDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { planRow(main, "Silver$n") == null && text(main, R.id.txtPlanCount) == ctx.getString(R.string.plan_count, total - 1) }
        assertEquals(s(R.string.plan_deleted_toast), ShadowToast.getTextOfLatestToast())
        // Every profile name for Silver starts with profile_ plus the plan name and a dash, so
        // none may remain. Gold's profile must be untouched by the delete.
        assertTrue(profiles(client).none { it.startsWith("profile_Silver$n-") })
        assertTrue(profiles(client).contains(gold.profile))

        // A row opens the editor on that plan.
        planRow(main, "Gold$n")!!.performClick()
        // The editor is opened with the plan's router profile name as its id extra.
        assertEquals(gold.profile, shadowOf(main).nextStartedActivity.getStringExtra(PlanEditActivity.EXTRA_PLAN_ID))

        // The router down: the tab says the load failed instead of showing no plans.
        tab(main, R.id.nav_setting)
        RouterSession.activeRouter = cfg.copy(port = deadPort())
        tab(main, R.id.nav_plan)
        // Formatting the message with an empty argument leaves only its fixed text. The prefix
        // check then matches whatever error detail the real toast puts in that place.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith(ctx.getString(R.string.plan_sync_failed_toast, "")) == true }
    }

    // J17
    @Test fun planEditorRefusesAMissingNameThenSavesTheProfileAndEditsIt() {
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        // Built without an id extra, the editor opens in create mode, and the name field is left
        // empty on purpose.
        val a = Robolectric.buildActivity(PlanEditActivity::class.java).setup().get()
        fill(a, R.id.edPrice to "2000", R.id.edDownload to "8", R.id.edUpload to "4", R.id.edUsers to "3",
            R.id.edData to "2", R.id.edDay to "7")
        // The duration preview follows the day field as it is typed, before anything is saved.
        assertTrue(text(a, R.id.txtDurationPreview).contains("7 Days"))
        a.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(s(R.string.plan_err_name), a.findViewById<TextInputLayout>(R.id.layoutName).error)
        // A missing name sets an error on the name layout and keeps the screen open.
        assertFalse(a.isFinishing)

        fill(a, R.id.edName to "Week$n")
        a.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { a.isFinishing }
        assertEquals(s(R.string.plan_synced_toast), ShadowToast.getTextOfLatestToast())
        // This is the plan the editor should have produced, rebuilt here to get its profile name.
        // The 2 entered in the data field is taken as 2048 MB.
        val week = Plan(name = "Week$n", price = 2000, downloadMbps = 8, uploadMbps = 4, usersPerTicket = 3,
            dataLimitMb = 2048, days = 7)
        val row = runBlocking { client.list("/ip/hotspot/user/profile", mapOf("name" to week.profile)) }.single()
        // The rate limit on the router is written upload first, so 4 up and 8 down gives 4M/8M;
        // users per ticket becomes shared-users.
        assertEquals(listOf("3", "4M/8M"), listOf(row.getString("shared-users"), row.getString("rate-limit")))

        // Edit: the form loads the plan from the router; a new price saves it under its new name.
        val e = Robolectric.buildActivity(PlanEditActivity::class.java,
            Intent(ctx, PlanEditActivity::class.java).putExtra(PlanEditActivity.EXTRA_PLAN_ID, week.profile)).setup().get()
        // The editor loads the plan from the router in the background, so the name field is empty
        // until that load lands.
        waitUntil { text(e, R.id.edName) == "Week$n" }
        assertEquals(s(R.string.plan_edit_title_edit), text(e, R.id.txtEditorTitle))
        // The data limit is shown back as 2 with the unit GB, the reverse of the 2048 MB that was
        // saved.
        assertEquals(listOf("2", "GB", "7", "3", "8"), listOf(R.id.edData, R.id.edDataUnit, R.id.edDay, R.id.edUsers, R.id.edDownload).map { text(e, it) })
        fill(e, R.id.edPrice to "2500")
        e.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { e.isFinishing }
        // Exactly one profile with this plan's prefix is left, and it is named for the new price.
        // Because the name depends on the price, the edit replaces the old profile instead of
        // adding a second one.
        assertEquals(listOf(week.copy(price = 2500).profile), profiles(client).filter { it.startsWith("profile_Week$n-") })
    }

    // J18
    @Test fun ticketsTabFiltersSearchesPagesSyncsFromTheRouterAndDeletes() {
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        val plan = Plan(name = "Sync$n", hours = 1)
        // S1 and S2 go only to the router, under the plan's profile. They are not in the cache, so
        // only a sync can bring them in.
        val onRouter = listOf("S1$n", "S2$n").map { Ticket(code = it, planName = plan.name, planProfile = plan.profile, validityMinutes = 60) }
        val now = System.currentTimeMillis()
        offMain {
            PlanStore.upsert(client, plan)
            TicketStore.create(client, onRouter)
            // The cache holds 55 tickets. There are 51 plain ones, CA activated a minute ago, CX
            // disabled, and O1 and O2 under another plan.
            TicketCache.save(ctx, (1..51).map { Ticket(code = "C$it$n", planName = "Cache$n") } +
                Ticket(code = "CA$n", planName = "Cache$n", activation = now - 60_000, validityMinutes = 60) +
                Ticket(code = "CX$n", planName = "Cache$n", disabled = true) +
                listOf("O1$n", "O2$n").map { Ticket(code = it, planName = "Other$n") })
        }
        // Any tickets-dirty mark raised while seeding is consumed, so the tab opens on the 55
        // cached tickets.
        DataRefresh.consumeTicketsDirty()

        val main = launchMain()
        tab(main, R.id.nav_ticket)
        // The list pages by 50. With 55 tickets it shows 50, then the last 5 after Load more, and
        // then the button goes away.
        waitUntil { text(main, R.id.txtTicketCount) == ctx.getString(R.string.ticket_count, 55) }
        assertEquals(ctx.getString(R.string.ticket_showing, 50, 55), text(main, R.id.txtShowing))
        assertEquals(50, cards(main).size)
        main.findViewById<View>(R.id.btnLoadMore).performClick()
        assertEquals(55, cards(main).size)
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnLoadMore).visibility)

        // A disabled ticket counts as expired, and a ticket within its validity after activation
        // counts as active.
        main.findViewById<View>(R.id.chipExpired).performClick()
        assertEquals(listOf("CX$n"), cards(main))
        main.findViewById<View>(R.id.chipActive).performClick()
        assertEquals(listOf("CA$n"), cards(main))
        main.findViewById<View>(R.id.chipAll).performClick()
        // The lower-case query matches the plan name Other$n and not the codes, so the search
        // ignores case and looks at plan names as well as codes.
        search(main, "other$n")
        assertEquals(setOf("O1$n", "O2$n"), cards(main).toSet())
        // A search without a match says so.
        search(main, "Nothing$n")
        assertEquals(s(R.string.ticket_no_match), text(main, R.id.txtEmptyTitle))

        // Sync: the router's tickets replace the cache.
        search(main, "")
        main.findViewById<View>(R.id.btnRefreshList).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == s(R.string.ticket_refresh_done) }
        search(main, "Sync$n")
        assertEquals(setOf("S1$n", "S2$n"), cards(main).toSet())
        search(main, "Cache$n")
        // No Cache$n tickets are left after the sync, so the router's tickets replace the cache
        // instead of being merged into it.
        assertEquals(0, cards(main).size)

        // Delete: from the router and the cache.
        search(main, "Sync$n")
        card(main, "S1$n").findViewById<View>(R.id.btnDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { cards(main) == listOf("S2$n") }
        assertEquals(s(R.string.ticket_deleted_toast), ShadowToast.getTextOfLatestToast())
        // The deleted code must be gone both from the router's user table and from the local
        // cache.
        assertTrue(runBlocking { client.list("/ip/hotspot/user", mapOf("name" to "S1$n")) }.isEmpty())
        assertFalse(runBlocking { TicketCache.load(ctx) }.any { it.code == "S1$n" })
    }

    // J19
    @Test @Config(shadows = [PdfPages::class]) fun createTicketsIsGatedAndTheWorkBehindTheGateMakesUsersAndEachOutput() {
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        // upsert returns the stored plan, whose id and profile are used for the tickets below.
        val plan = runBlocking { PlanStore.upsert(client, Plan(name = "Gate$n", price = 500, hours = 2, codeLength = 6)) }

        // The gate holds on the Tickets tab: the lock dialog, no create screen.
        val main = launchMain()
        tab(main, R.id.nav_ticket)
        main.findViewById<View>(R.id.btnCreate).performClick()
        assertTrue(dialogTexts().contains(s(R.string.liclock_none_title)))
        // The gate shows its dialog in place and starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)

        // The create screen re-checks on Generate: its form loads the router's plans, but it shows
        // the licence dialog and sends nothing to the router.
        val c = Robolectric.buildActivity(TicketCreateActivity::class.java).setup().get()
        val planBox = c.findViewById<android.widget.AutoCompleteTextView>(R.id.edPlan)
        // The plan picker fills from the router in the background. Its entries begin with the plan
        // name followed by a middle dot.
        waitUntil { (0 until (planBox.adapter?.count ?: 0)).any { planBox.adapter.getItem(it).toString().startsWith("Gate$n ·") } }
        fill(c, R.id.edQty to "3")
        c.findViewById<View>(R.id.btnGenerate).performClick()
        assertTrue(dialogTexts().contains(s(R.string.license_required_title)))
        // Generate was refused, so no user with the plan's profile exists on the router.
        assertTrue(usersOf(client, plan.profile).isEmpty())

        // The work behind the gate, as generate runs it: codes, users on the router, the cache.
        val tickets = offMain {
            // Three six-digit numeric codes, drawn against an empty set of existing codes.
            val codes = TicketCodes.generateMany(existing = emptySet(), type = TicketCodeType.NUMERIC, length = 6, qty = 3)
            val made = codes.map { Ticket(code = it, planId = plan.id, planName = plan.name, price = plan.price,
                server = "all", length = 6, printOutput = PrintOutput.VIRTUAL, validityMinutes = plan.totalMinutes,
                planProfile = plan.profile, dataLimitMb = plan.dataLimitMb) }
            // The profile is written before the users that refer to it.
            client.upsertHotspotProfile(plan)
            assertEquals(3, TicketStore.create(client, made))
            TicketCache.add(ctx, made)
            made
        }
        val codes = tickets.map { it.code }
        val users = usersOf(client, plan.profile)
        assertEquals(codes.toSet(), users.map { it.getString("name") }.toSet())
        // A two-hour plan gives each user limit-uptime 2h, and each user's password is its own
        // code.
        assertTrue(users.all { it.getString("limit-uptime") == "2h" && it.getString("password") == it.getString("name") })
        // Only this run's codes are compared, because the cache also holds tickets from other
        // tests.
        assertEquals(codes.toSet(), runBlocking { TicketCache.load(ctx) }.map { it.code }.filter { it in codes }.toSet())

        // Virtual list: the screen's own voucher dialog lists the codes.
        assertEquals(ctx.getString(R.string.ticket_virtual_ready, 3), send(tickets, PrintOutput.VIRTUAL, plan, cfg).message)
        // showVirtualVoucher is private, so it is called through reflection with the plan name and
        // the ticket list.
        TicketCreateActivity::class.java.getDeclaredMethod("showVirtualVoucher", String::class.java, List::class.java)
            .apply { isAccessible = true }.invoke(c, plan.name, tickets)
        assertTrue(dialogTexts().any { t -> codes.all { it in t } })
        // A4 PDF (PdfPages stands in for PdfDocument's native side): one sheet.
        val pdf = send(tickets, PrintOutput.A4_PDF, plan, cfg).file!!
        assertEquals(PdfFiles.dir(ctx), pdf.parentFile)
        assertEquals("pages=1", pdf.readText())
        // Bluetooth: refused without a saved printer, then the ESC/POS bytes reach the printer's socket.
        assertEquals(s(R.string.printer_no_saved), send(tickets, PrintOutput.BLUETOOTH, plan, cfg).message)
        // From here on a printer is saved under this name and address, so the next BLUETOOTH send
        // goes past the no-printer refusal.
        PrinterStore.save(ctx, "BT-58", "00:11:22:33:44:55")
        // The connect permission is granted so that the printer code can open a socket.
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothPrinter.adapter(ctx)!!
        shadowOf(adapter).setEnabled(true)
        // The test opens the socket for the saved device itself. Through that socket's shadow it
        // can read the bytes the print call writes.
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        var got = ByteArray(0)
        // The reader blocks on the sink until the stream ends, so it runs on its own thread while
        // the send runs here.
        val reader = thread { got = shadowOf(socket).outputStreamSink.readBytes() }
        assertEquals(ctx.getString(R.string.ticket_print_done, 3, "BT-58"), send(tickets, PrintOutput.BLUETOOTH, plan, cfg).message)
        // The join is bounded at five seconds, so a stream that never closes ends the wait instead
        // of hanging the test.
        reader.join(5_000)
        // The expected bytes are built from the same tickets, the saved voucher design and the
        // router name.
        assertEquals(VoucherPrint.escpos(tickets, VoucherDesign.load(ctx), cfg.name).toList(), got.toList())
    }

    // J20
    @Test fun mainScreenDrainsExpiredRecordsToTheCloudRemovesTheFilesAndPrunesDaily() {
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        val session = CloudSession.get(ctx)
        val uid = session.userId!!
        // This cloud record has an expiredAt years in the past, so the daily prune should remove
        // it.
        Stands.cloud.put("expired/$uid/old_$n", JSONObject().put("routerId", cfg.id).put("code", "OLD$n")
            .put("plan", "Drain$n").put("price", 100).put("expiredAt", "2020-01-01T00:00:00Z"))
        // Today's UTC date dates both expire records and is the key under which the day's income
        // is read.
        val day = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString()
        File(Stands.router.root, "expire").mkdirs()
        // Two pipe-separated records are placed in the router's expire directory, priced 1000 and
        // 700 and dated today.
        File(Stands.router.root, "expire/E1$n.txt").writeText("E1$n|Drain$n|1000|Shop|2048|${day}T08:00:00Z")
        File(Stands.router.root, "expire/E2$n.txt").writeText("E2$n|Drain$n|700|Shop|0|${day}T09:00:00Z")
        // Only this run's record files are counted, because the directory may hold files from
        // other runs.
        fun ours() = runBlocking { client.filesIn(ExpiryDrainer.DIR) }.map { it.name }.filter { it.endsWith("$n.txt") }

        // Not signed in to the cloud: the loop leaves the records where they are.
        val tokens = session.accessToken to session.refreshToken
        session.accessToken = null; session.refreshToken = null
        launchMain()
        // launchMain has already run the work posted to the main thread, and both files are still
        // on the router.
        assertEquals(2, ours().size)
        session.accessToken = tokens.first; session.refreshToken = tokens.second

        val main = launchMain()
        // The check waits for three results of one start: the files are gone, the old cloud record
        // is pruned, and the prune is no longer due.
        waitUntil { ours().isEmpty() && Stands.cloud.get("expired/$uid/old_$n") == null && !DrainThrottle.duePrune(ctx) }
        val cloud = CloudClient(ctx)
        assertEquals(listOf(1000, 700), listOf("E1$n", "E2$n").map { runBlocking { cloud.findExpired(cfg.id, it) }!!.getInt("price") })
        // 1000 + 700 gives the day's income total of 1700.
        assertEquals(1700, (Stands.cloud.get("incomeDaily/$uid/$day") as JSONObject).getInt("total"))

        // The Tickets tab shows them from the cloud archive, expired.
        tab(main, R.id.nav_ticket)
        search(main, "Drain$n")
        waitUntil { cards(main).toSet() == setOf("E1$n", "E2$n") }
        // Archived records come back into the list marked Expired.
        assertEquals("Expired", card(main, "E1$n").findViewById<TextView>(R.id.chipStatus).text.toString())
    }

    // J21
    @Test fun mainScreenReinstallsMissingAutomationOnceAndSaysSo() {
        val cfg = Stands.withRouter()
        val client = MikrotikClient(cfg)
        // The automation is removed first, so the launch has something to reinstall.
        runBlocking { client.removeExpiryAutomation() }
        assertFalse(runBlocking { client.automationInstalled() })

        launchMain()
        waitUntil { ShadowToast.showedToast(s(R.string.automation_healed)) }
        assertTrue(runBlocking { client.automationInstalled() })
        val expire = runBlocking { client.list("/system/scheduler", mapOf("name" to "nstp_expire")) }.single()
        // The reinstalled expiry scheduler runs every minute.
        assertEquals("1m", expire.getString("interval"))

        // Already there on the next start: nothing to heal, no toast.
        ShadowToast.reset()
        launchMain()
        // Nothing happens that could be waited for, so a fixed pause gives the start's check time
        // to run. The idle then delivers any toast it posted.
        Thread.sleep(1500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast(s(R.string.automation_healed)))
    }

    // ---- helpers ----

    private fun s(id: Int) = ctx.getString(id)

    /**
     * setup takes the activity through create, start and resume. Idling the main looper then runs
     * the work those steps posted.
     */
    private fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(android.os.Looper.getMainLooper()).idle() }

    private fun tab(a: MainActivity, item: Int) {
        // Choosing a bottom-nav item swaps the fragment; the wait ends once the container's
        // fragment has a view.
        a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = item
        waitUntil { a.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.view != null }
    }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun fill(a: android.app.Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, v) -> a.findViewById<EditText>(id).setText(v) }

    private fun search(a: MainActivity, q: String) = fill(a, R.id.edSearch to q)

    /**
     * The stat cards sit in two rows and are found by their label text, so their order on screen
     * does not matter.
     */
    private fun statCard(a: MainActivity, label: Int): View =
        children(a.findViewById(R.id.statRowA)).plus(children(a.findViewById(R.id.statRowB)))
            .first { it.findViewById<TextView>(R.id.txtStatLabel).text == s(label) }

    private fun stat(a: MainActivity, label: Int) = statCard(a, label).findViewById<TextView>(R.id.txtStatValue).text.toString()

    /**
     * Returns null when no row has that name, which the delete checks rely on.
     */
    private fun planRow(a: MainActivity, name: String): View? =
        children(a.findViewById(R.id.planList)).firstOrNull { it.findViewById<TextView>(R.id.txtPlanName).text == name }

    /**
     * These are the codes of the cards as laid out, in order.
     */
    private fun cards(a: MainActivity) = children(a.findViewById(R.id.ticketList)).map { it.findViewById<TextView>(R.id.txtCode).text.toString() }

    private fun card(a: MainActivity, code: String) =
        children(a.findViewById(R.id.ticketList)).first { it.findViewById<TextView>(R.id.txtCode).text == code }

    private fun children(g: ViewGroup) = (0 until g.childCount).map { g.getChildAt(it) }

    /**
     * Every TextView in the latest dialog's window is collected, including hidden ones, in
     * depth-first order.
     */
    private fun dialogTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) children(v).forEach { walk(it) }
        }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        return out
    }

    private fun profiles(c: MikrotikClient) = runBlocking { c.hotspotProfiles() }.map { it.name }

    private fun usersOf(c: MikrotikClient, profile: String) = runBlocking { c.list("/ip/hotspot/user", mapOf("profile" to profile)) }

    private fun send(t: List<Ticket>, out: PrintOutput, plan: Plan, cfg: RouterConfig) =
        runBlocking { PrintHelper.send(ctx, t, out, plan.name, cfg.name) }

    /** Live sessions on the stand-in (the router makes them at login; the stand-in lets a test add them). */
    private fun addSessions(vararg users: String) = users.forEachIndexed { i, u ->
        Stands.router.add("/ip/hotspot/active", "user" to u, "address" to "10.5.50.${i + 2}", "mac-address" to "02:00:00:00:00:0${i + 2}")
    }

    /** Runs [block] off the main thread while the main looper turns (TicketStore.create posts to Main). */
    private fun <T> offMain(block: suspend () -> T): T {
        // runCatching keeps any failure, so getOrThrow raises it again on the test thread.
        // Meanwhile waitUntil keeps the main looper moving for up to 60 seconds.
        val r = java.util.concurrent.atomic.AtomicReference<Result<T>>()
        thread { r.set(runCatching { runBlocking { block() } }) }
        waitUntil(60_000) { r.get() != null }
        return r.get().getOrThrow()
    }

    /** A loopback port nothing listens on. */
    private fun deadPort() = ServerSocket(0).use { it.localPort }
}
