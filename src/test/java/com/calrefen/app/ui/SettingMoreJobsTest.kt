/*
 * Robolectric tests that open the further Setting screens the way a user does and check what they
 * show and what they store. Each test builds an activity, binds its layout root, clicks buttons
 * and dialog buttons, and then waits with waitUntil for the screen's background work to finish
 * against the router that Stands provides, or against the cloud client. The Stands router and the
 * app's stores are shared by all tests. Tests therefore give their codes a per-run suffix and put
 * back any clock zone or admin password they change. RouterSession.activeRouter is cleared around
 * every test. Dialog clicks go through clickDialog, which idles the main looper so that posted
 * callbacks run before the assertions.
 */
package com.calrefen.app.ui

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.calrefen.app.R
import com.calrefen.app.data.CfStore
import com.calrefen.app.data.ContentFilter
import com.calrefen.app.data.LbStore
import com.calrefen.app.data.LoadBalance
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.Mkt
import com.calrefen.app.data.PdfFiles
import com.calrefen.app.data.Plan
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PrinterStore
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.TemplateInstaller
import com.calrefen.app.data.Ticket
import com.calrefen.app.data.VoucherDesign
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.databinding.ActivityActiveUsersBinding
import com.calrefen.app.databinding.ActivityChangePasswordBinding
import com.calrefen.app.databinding.ActivityCheckTicketBinding
import com.calrefen.app.databinding.ActivityContentControlBinding
import com.calrefen.app.databinding.ActivityFilesBinding
import com.calrefen.app.databinding.ActivityLoadBalancingBinding
import com.calrefen.app.databinding.ActivityPrinterBinding
import com.calrefen.app.databinding.ActivityScriptInstallBinding
import com.calrefen.app.databinding.ActivityTemplateInstallBinding
import com.calrefen.app.databinding.ActivityVoucherDesignBinding
import com.calrefen.app.databinding.ItemCfAppBinding
import com.calrefen.app.Stands
import com.calrefen.app.ui.files.FilesActivity
import com.calrefen.app.ui.hotspot.ActiveUserAdapter
import com.calrefen.app.ui.hotspot.ActiveUsersActivity
import com.calrefen.app.ui.printer.PrinterActivity
import com.calrefen.app.ui.setting.BtVoucherView
import com.calrefen.app.ui.setting.ChangePasswordActivity
import com.calrefen.app.ui.setting.CheckTicketActivity
import com.calrefen.app.ui.setting.ContentControlActivity
import com.calrefen.app.ui.setting.LoadBalancingActivity
import com.calrefen.app.ui.setting.ScriptInstallActivity
import com.calrefen.app.ui.setting.TemplateInstallActivity
import com.calrefen.app.ui.setting.VoucherDesignActivity
import com.google.android.material.chip.Chip
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputLayout
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import com.calrefen.app.waitUntil
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs J32-J41: the further Setting rows and the screens they open, run as a user runs them, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SettingMoreJobsTest {

    /**
     * Runs both before and after each test, so a router picked in the session by one test can
     * never be what the next screen opens against.
     */
    @Before @After
    fun noSessionRouter() { RouterSession.activeRouter = null }

    // ---- J33 Printer ----

    @Test
    fun printerListsBondedAndFoundDevicesSavesTestPrintsAndClears() {
        // Both Bluetooth permissions are granted on the shadow application before the screen
        // starts, because the screen's device listing and scanning depend on them.
        val app = Stands.ctx as Application
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        // A paired printer is registered before the activity is built, so it appears in the paired
        // list as soon as the activity has been set up.
        val bonded = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01").also { shadowOf(it).setName("Kiosk POS-58") }
        shadowOf(adapter).setBondedDevices(setOf(bonded))

        // The printer screen starts with nothing saved, so the saved-name line shows the "none"
        // text.
        val a = Robolectric.buildActivity(PrinterActivity::class.java).setup().get()
        val b = ActivityPrinterBinding.bind(root(a))
        assertEquals(listOf("Kiosk POS-58"), texts(b.pairedList, R.id.txtName))
        assertEquals(a.getString(R.string.printer_saved_none), b.txtSavedName.text.toString())

        // A scan, then a printer found nearby: it is listed under "found" and chosen.
        b.btnScan.performClick()
        // While the scan runs, the scan button shows the scanning text in place of its label.
        assertEquals(a.getString(R.string.printer_scanning), b.btnScan.text.toString())
        val near = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02").also { shadowOf(it).setName("Counter RPP02") }
        // The found-device broadcast is limited to the app's own package, and it reaches the
        // screen's receiver only when the main looper is idled on the next line.
        a.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, near).setPackage(a.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, b.lblFound.visibility)
        assertEquals(listOf("Counter RPP02"), texts(b.foundList, R.id.txtName))
        // Tapping the found row both saves the printer in PrinterStore and shows it as "name ·
        // MAC", which the two assertions below check.
        b.foundList.getChildAt(0).performClick()
        assertEquals("Counter RPP02 · 00:11:22:33:44:02", b.txtSavedName.text.toString())
        assertEquals("00:11:22:33:44:02", PrinterStore.get(a)?.mac)

        // Test print: the ESC/POS page goes out over the printer's serial socket.
        val socket = near.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // The page is read from this socket's output sink, so the assertions on the page pass only
        // if the test print is written to this socket.
        val sink = shadowOf(socket).outputStreamSink
        val got = ByteArrayOutputStream()
        // The sink is copied on its own thread so that it drains while the click's work writes the
        // page. runCatching keeps a failed read from ending the thread with an exception.
        val reader = Thread { runCatching { sink.copyTo(got) } }.apply { start() }
        b.btnTest.performClick()
        // The toast that names the printer marks the end of the send. After it, the reader gets up
        // to 5 s to finish copying.
        waitUntil(20_000, clockStepMs = 100) { ShadowToast.getTextOfLatestToast() == a.getString(R.string.printer_test_sent, "Counter RPP02") }
        reader.join(5_000)
        val page = got.toByteArray()
        assertEquals(listOf(0x1B.toByte(), 0x40.toByte()), page.take(2).toList())   // ESC @ : printer init
        // ISO-8859-1 maps each byte to one char, so raw ESC/POS bytes decode without loss and the
        // text search cannot fail on a bad byte.
        assertTrue(String(page, Charsets.ISO_8859_1).contains("12345678"))

        // Cleared: nothing saved, and a test print is refused with its message.
        b.btnClear.performClick()
        // After Clear the saved line returns to "none", and the next test print is refused with a
        // toast instead of opening a socket.
        assertEquals(a.getString(R.string.printer_saved_none), b.txtSavedName.text.toString())
        b.btnTest.performClick()
        assertEquals(a.getString(R.string.printer_no_saved), ShadowToast.getTextOfLatestToast())
    }

    // ---- J34 Files ----

    @Test
    fun filesListsVoucherPdfsOpensAndDeletesThem() {
        // The sheets are written as small text files that start like a PDF. The Files screen is
        // expected to list them by their .pdf name only.
        val ctx = Stands.ctx
        // Sheets as the ticket screen leaves them (Robolectric has no PdfDocument to draw them with).
        val day = File(PdfFiles.dir(ctx), "1-Day-20261216-101500.pdf").apply { writeText("%PDF-1.4\n% 1 Day sheet\n%%EOF\n") }
        val week = File(PdfFiles.dir(ctx), "7-Days-20261216-101700.pdf").apply { writeText("%PDF-1.4\n% 7 Days sheet\n%%EOF\n") }
        File(PdfFiles.dir(ctx), "notes.txt").writeText("not a voucher sheet")   // not a PDF: not listed
        // The week sheet is stamped 60 s after the day sheet, so "newest first" puts week at index
        // 0 and day at index 1 on every run.
        week.setLastModified(day.lastModified() + 60_000)

        val a = Robolectric.buildActivity(FilesActivity::class.java).setup().get()
        val b = ActivityFilesBinding.bind(root(a))
        assertEquals(a.getString(R.string.files_count, 2), b.txtCount.text.toString())
        assertEquals(listOf(week.name, day.name), texts(b.fileList, R.id.txtName))   // newest first

        // Child 1 is the day sheet, because the list is ordered newest first.
        b.fileList.getChildAt(1).findViewById<View>(R.id.btnOpen).performClick()
        // The open button must start an ACTION_VIEW intent with the PDF MIME type and a content:
        // URI that ends in the file name, which is how another app is handed the file.
        val open = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertEquals("content", open.data?.scheme)
        assertTrue(open.data.toString().endsWith(day.name))

        // Delete on child 0 (the week sheet) asks first. Only the dialog's positive button removes
        // the file, and then the list and the count are refreshed.
        b.fileList.getChildAt(0).findViewById<View>(R.id.btnDelete).performClick()
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(a.getString(R.string.files_deleted_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(week.exists())
        assertEquals(listOf(day.name), texts(b.fileList, R.id.txtName))
        assertEquals(a.getString(R.string.files_count, 1), b.txtCount.text.toString())
    }

    // ---- J36 Voucher design ----

    @Test
    fun voucherDesignEditsA4AndBluetoothLayoutsPreviewsAndSaves() {
        // The default form gives 44 vouchers per sheet. At 4 columns that is 11 rows.
        val a = Robolectric.buildActivity(VoucherDesignActivity::class.java).setup().get()
        val b = ActivityVoucherDesignBinding.bind(root(a))
        assertEquals(a.getString(R.string.vd_per_sheet, 44), b.txtPerSheet.text.toString())

        // A4: columns up from 4 to the most (8); a fifth "+" is held at 8.
        val cols = rowOf(b.a4FormBox, a.getString(R.string.vd_f_cols))
        // Child 3 of the stepper row is "+". Four clicks take 4 to 8, and the fifth must leave it
        // at 8. Child 2 holds the value text.
        repeat(5) { (cols.getChildAt(3)).performClick() }
        assertEquals("8", (cols.getChildAt(2) as TextView).text.toString())
        // With the rows unchanged, 8 columns × 11 rows gives 88 per sheet, the number the save
        // check expects as well.
        assertEquals(a.getString(R.string.vd_per_sheet, 88), b.txtPerSheet.text.toString())
        b.btnPreview.performClick()
        // The preview opens a dialog whose title is read by shownTitle. The dialog is dismissed so
        // that the next preview's dialog is the latest one.
        assertEquals(a.getString(R.string.vd_fullscreen_title), shownTitle())
        ShadowDialog.getLatestDialog().dismiss()

        // Bluetooth: the receipt form, bold code off, a notice line of its own.
        b.tabMode.getTabAt(1)!!.select()
        // Selecting tab 1 swaps the forms: the Bluetooth form is shown and the A4 form is gone.
        assertEquals(View.VISIBLE, b.btFormBox.visibility)
        assertEquals(View.GONE, b.a4FormBox.visibility)
        (all(b.btFormBox).filterIsInstance<MaterialSwitch>().first { it.text == a.getString(R.string.vd_f_bt_bold) }).performClick()
        // The notice field is found by its hint, and the bold switch is found by its text, because
        // neither is given a binding id here.
        all(b.btFormBox).filterIsInstance<TextInputLayout>().first { it.hint == a.getString(R.string.vd_f_bt_notice1) }
            .editText!!.setText("Valid at Kiosk 7 only")
        b.btnPreview.performClick()
        assertEquals(a.getString(R.string.vd_bt_fullscreen_title), shownTitle())
        // The Bluetooth preview must draw a BtVoucherView somewhere in the dialog's view tree.
        assertTrue(all(ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).any { it is BtVoucherView })
        ShadowDialog.getLatestDialog().dismiss()

        // Saving writes every edit from both tabs at once: the A4 columns and per-sheet count,
        // plus the Bluetooth bold flag and notice line.
        b.btnSave.performClick()
        assertEquals(a.getString(R.string.vd_saved_toast), ShadowToast.getTextOfLatestToast())
        val saved = VoucherDesign.load(a)
        assertEquals(8, saved.a4Cols)
        assertEquals(88, saved.perSheet)
        assertFalse(saved.btBoldCode)
        assertEquals("Valid at Kiosk 7 only", saved.btNotice1)
    }

    // ---- J32 Check ticket ----

    @Test
    fun checkTicketLooksUpTheRouterThenTheCloudArchiveAndResetsATicket() {
        // withRouter makes a router active for the screens. The client c is used to set up the
        // data that the screen will look up.
        val cfg = Stands.withRouter()
        val c = MikrotikClient(cfg)
        // A per-run suffix keeps codes unique on the shared router. For example, nanoTime % 1 000
        // 000 = 42 gives "000042" and the codes "31000042" to "34000042".
        val tag = (System.nanoTime() % 1_000_000).toString().padStart(6, '0')
        // The gone code is never made a router user. It exists only in the cloud archive, through
        // pushExpired further down.
        val (inUse, fresh, gone, late) = listOf("31$tag", "32$tag", "33$tag", "34$tag")
        val mac = "AA:BB:CC:$tag".chunked(2).joinToString(":").take(17)
        runBlocking {
            // The ticket plan is stored first, so the batch of users can carry its name, price,
            // minutes and profile.
            val plan = PlanStore.upsert(c, Plan(name = "Check Day", price = 1500, days = 1))
            c.createHotspotUsersBatch(listOf(inUse, fresh, late).map {
                Ticket(code = it, planName = plan.name, price = plan.price, validityMinutes = plan.totalMinutes, planProfile = plan.profile) })
            // The customer logged in an hour ago: the login script stamped the comment and bound the MAC.
            val u = c.list("/ip/hotspot/user", mapOf("name" to inUse)).first()
            // The login stamp is in local time, one hour back, and is appended to the user's
            // comment as " -da:<time>".
            val since = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() - 3_600_000))
            Stands.router.set("/ip/hotspot/user", u.getString(".id"), "mac-address" to mac, "comment" to u.getString("comment") + " -da:$since")
            // Another ran out 2 h ago, stamped in the router's clock, which runs at +06:30.
            val atRouter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Yangon") }
            val l = c.list("/ip/hotspot/user", mapOf("name" to late)).first()
            val ago = { h: Int -> atRouter.format(Date(System.currentTimeMillis() - h * 3_600_000L)) }
            // The late ticket gets a login stamp 3 h back and an expiry stamp 2 h back, both
            // written in the router's +06:30 clock.
            Stands.router.set("/ip/hotspot/user", l.getString(".id"), "comment" to l.getString("comment") + " -da:${ago(3)} -ex:${ago(2)}")
            // An active session for the in-use ticket. Its bytes are 1 048 576 in plus 524 288
            // out, which is 1 572 864 bytes and shows as "1.5 MB".
            seed("/ip/hotspot/active", "user" to inUse, "mac-address" to mac, "address" to "10.5.50.23", "bytes-in" to "1048576", "bytes-out" to "524288")
            CloudClient(Stands.ctx).pushExpired(cfg.id, gone, "Check Day", 1500, 3_145_728, "2026-12-15T10:00:00Z", "op")
        }
        val a = Robolectric.buildActivity(CheckTicketActivity::class.java).setup().get()
        val b = ActivityCheckTicketBinding.bind(root(a))
        // The check helper enters a code, presses Check, waits until the loading box is gone, and
        // returns the details text for the assertions.
        fun check(code: String): String {
            b.edCode.setText(code); b.btnCheck.performClick()
            waitUntil(20_000, clockStepMs = 100) { b.loadingBox.visibility == View.GONE }
            return b.txtDetails.text.toString()
        }
        // Each details line has the form "<label>: <value>", and the assertions build that form to
        // search for.
        fun line(label: Int, value: String) = a.getString(label) + ": " + value

        // A ticket with a session shows as active with its plan, MAC and data used, and the reset
        // section is offered.
        var d = check(inUse)
        assertTrue(d, d.contains(line(R.string.check_status, a.getString(R.string.check_status_active))))
        assertTrue(d, d.contains(line(R.string.check_plan, "Check Day")) && d.contains(line(R.string.check_mac, mac)))
        assertTrue(d, d.contains(line(R.string.check_used, "1.5 MB")))
        assertEquals(View.VISIBLE, b.resetSection.visibility)

        // MAC reset: the binding and the session go; the ticket keeps its time.
        b.btnMacReset.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        // Both the toast and the hidden loading box are awaited, because the screen reloads the
        // ticket after the reset.
        waitUntil(20_000, clockStepMs = 100) { ShadowToast.getTextOfLatestToast() == a.getString(R.string.check_done_mac) && b.loadingBox.visibility == View.GONE }
        val u = runBlocking { c.list("/ip/hotspot/user", mapOf("name" to inUse)) }.first()
        // A MAC reset leaves the user bound to the all-zero MAC and drops its active session. The
        // details then show the "no MAC" text.
        assertEquals("00:00:00:00:00:00", u.optString("mac-address"))
        assertTrue(runBlocking { c.list("/ip/hotspot/active", mapOf("user" to inUse)) }.isEmpty())
        assertTrue(b.txtDetails.text.contains(line(R.string.check_mac, a.getString(R.string.check_mac_none))))

        // Full reset: the login stamp goes too, so the ticket reads as never used.
        b.btnFullReset.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        // A full reset also strips the "-da:" login stamp, which is why the ticket then reads as
        // not used.
        waitUntil(20_000, clockStepMs = 100) { ShadowToast.getTextOfLatestToast() == a.getString(R.string.check_done_full) && b.loadingBox.visibility == View.GONE }
        assertFalse(runBlocking { c.list("/ip/hotspot/user", mapOf("name" to inUse)) }.first().optString("comment").contains("-da:"))
        assertTrue(b.txtDetails.text.contains(line(R.string.check_status, a.getString(R.string.check_status_not_used))))

        // Gone from the router: the cloud archive answers; no reset offered.
        d = check(gone)
        // A code found only in the cloud shows the cloud-found note and its price, with 1500
        // formatted as "1,500 Ks". No reset is offered for it.
        assertTrue(d, d.contains(a.getString(R.string.check_cloud_found)) && d.contains(line(R.string.check_price, "1,500 Ks")))
        assertEquals(View.GONE, b.resetSection.visibility)

        // An unknown code.
        check("39$tag")
        // An unknown code shows the not-found card instead of the result card, and the card names
        // the code.
        assertEquals(View.VISIBLE, b.cardNotFound.visibility)
        assertEquals(View.GONE, b.cardResult.visibility)
        assertEquals(a.getString(R.string.check_not_found, "39$tag"), b.txtNotFoundMsg.text.toString())

        // Check ticket opened before the Tickets tab ever read the router's clock: still expired.
        Stands.router.single("/system/clock", "time-zone-name" to "Asia/Yangon")
        Mkt.routerOffsetSeconds = 0
        // The finally block puts the shared clock back to UTC even if the check throws.
        d = try { check(late) } finally { Stands.router.single("/system/clock", "time-zone-name" to "UTC") }
        assertTrue(d, d.contains(line(R.string.check_status, a.getString(R.string.check_status_expired))))
    }

    // ---- J35 Change router password ----

    @Test
    fun changePasswordWritesTheRouterAndRollsBackWhenTheRouterRefuses() {
        // The validation order is checked first: a 3-character password fails on length, then a
        // matching length with a mismatched confirm fails on the confirm field.
        val cfg = Stands.withRouter()
        val ctx = Stands.ctx
        try {
            val a = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
            val b = ActivityChangePasswordBinding.bind(root(a))
            assertTrue(b.txtRouter.text.contains(cfg.name))
            b.edNew.setText("abc"); b.edConfirm.setText("abc"); b.btnSave.performClick()
            // Length is checked before the confirm field, so "abc"/"abc" fails on length even
            // though the two fields match.
            assertEquals(a.getString(R.string.cp_err_short), b.layoutNew.error)
            b.edNew.setText("kiosk-77"); b.btnSave.performClick()
            assertEquals(a.getString(R.string.cp_err_mismatch), b.layoutConfirm.error)
            b.edConfirm.setText("kiosk-77"); b.btnSave.performClick()
            clickDialog(DialogInterface.BUTTON_POSITIVE)
            // Success is shown in a dialog. By then the stored router holds the new password, and
            // only the new password logs in.
            waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.cp_done_title)) }
            assertEquals("kiosk-77", RouterStore.active(ctx)!!.password)
            assertTrue(runBlocking { MikrotikClient(cfg.copy(password = "kiosk-77")).verifyCredentials() })
            assertFalse(runBlocking { MikrotikClient(cfg).verifyCredentials() })
        } finally {
            // The admin password is set back with the new credentials, in a finally block, so
            // later tests can still log in even if an assertion above failed.
            runBlocking { runCatching { MikrotikClient(cfg.copy(password = "kiosk-77")).setAdminPassword(Stands.ROUTER_PASSWORD) } }
        }
        // The phone holds a stale password: the router refuses, the new one does not log in
        // either, so the stored router is rolled back and the error shown.
        RouterSession.activeRouter = null
        // The stored router now holds a password the router does not accept, so the change is
        // refused, and the new password cannot log in either.
        RouterStore.upsert(ctx, cfg.copy(password = "stale-pass"))
        val a = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val b = ActivityChangePasswordBinding.bind(root(a))
        b.edNew.setText("kiosk-88"); b.edConfirm.setText("kiosk-88"); b.btnSave.performClick()
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        // The error text is shown, and Save is enabled again, once the attempt ends.
        waitUntil(20_000, clockStepMs = 100) { b.txtError.visibility == View.VISIBLE && b.btnSave.isEnabled }
        // Formatting cp_failed with an empty argument and trimming gives its fixed prefix, so the
        // check does not depend on the router's error wording.
        assertTrue(b.txtError.text.startsWith(a.getString(R.string.cp_failed, "").trimEnd()))
        // After a failure the stored password is rolled back to the stale one, and the router
        // still accepts its real password.
        assertEquals("stale-pass", RouterStore.active(ctx)!!.password)
        assertTrue(runBlocking { MikrotikClient(cfg).verifyCredentials() })
    }

    // ---- J37 Load balancing ----

    @Test
    fun loadBalancingPreparesWansAppliesAndRemoves() {
        val cfg = Stands.withRouter()
        val a = Robolectric.buildActivity(LoadBalancingActivity::class.java).setup().get()
        val b = ActivityLoadBalancingBinding.bind(root(a))
        // Apply becomes enabled only after the screen has read the router's interfaces, so the
        // dropdown defaults below are read after that point.
        waitUntil(20_000, clockStepMs = 100) { b.btnApply.isEnabled }
        // WAN 1 / WAN 2 default to the first two ether ports, the LAN to the bridge.
        val (w1, w2) = b.ddWan1.text.toString() to b.ddWan2.text.toString()
        val lan = b.ddLan.text.toString()
        assertTrue("$w1 $w2 $lan", w1.startsWith("ether") && w2.startsWith("ether") && w1 != w2 && lan.startsWith("bridge"))
        // For each WAN port, ports() returns a pair: how many bridge-port rows and how many
        // DHCP-client rows the port has. Before Prepare a port could be, for example, 1 to 0.
        fun ports() = listOf(w1, w2).map { w -> Stands.router.table("/interface/bridge/port").count { it["interface"] == w } to
            Stands.router.table("/ip/dhcp-client").count { it["interface"] == w } }
        // The pairs are taken before Prepare so that Remove can be checked against them.
        val before = ports()

        // The LAN may not also be a WAN.
        b.ddLan.setText(w1, false); b.btnApply.performClick()
        assertEquals(a.getString(R.string.lb_err_lan_wan), ShadowToast.getTextOfLatestToast())
        b.ddLan.setText(lan, false)

        // Prepare: each WAN port leaves its bridge and has a DHCP client.
        b.btnPrepare.performClick()
        waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.lb_prepared_title)) && b.btnApply.isEnabled }
        ShadowDialog.getLatestDialog().dismiss()
        // After Prepare each WAN port is in no bridge and has exactly one DHCP client, which gives
        // 0 to 1 for both ports.
        assertEquals(listOf(0 to 1, 0 to 1), ports())

        // Apply at 70:30 with a gateway per line: routes per table and ten PCC buckets on the router.
        b.edGw1.setText("10.0.1.1"); b.edGw2.setText("10.0.2.1")
        // Preset 3 is the 70:30 split. Apply first shows the commands to be run, including the
        // routing table ST1, and runs them only on the positive button.
        b.btnPreset3.performClick()
        b.btnApply.performClick()
        assertTrue(dialogTexts().any { it.contains("/routing table add name=ST1") })
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.lb_applied_title)) && b.btnApply.isEnabled }
        assertEquals(a.getString(R.string.lb_state_installed), b.txtState.text.toString())
        val routes = Stands.router.table("/ip/route").filter { it["comment"] == LoadBalance.TAG }
        assertTrue(routes.any { it["gateway"] == "10.0.1.1" && it["routing-table"] == "ST1" })
        assertTrue(routes.any { it["gateway"] == "10.0.2.1" && it["routing-table"] == "ST2" })
        val pcc = Stands.router.table("/ip/firewall/mangle").filter { it["comment"] == LoadBalance.TAG && it["per-connection-classifier"] != null }
        // Ten PCC buckets are created on the LAN interface. Seven share the first bucket's
        // connection mark, which is 7 of 10, matching 70:30.
        assertEquals(10, pcc.size)
        assertTrue(pcc.all { it["in-interface"] == lan })
        assertEquals(7, pcc.count { it["new-connection-mark"] == pcc.first()["new-connection-mark"] })
        // The applied WAN interfaces are saved per router id, in WAN 1, WAN 2 order.
        assertEquals(listOf(w1, w2), LbStore.load(a, cfg.id)!!.wans.map { it.iface })
        ShadowDialog.getLatestDialog().dismiss()

        // Remove: the tagged rules go and the ports are as they were before Prepare.
        b.btnRemove.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        // Remove deletes every row tagged with LoadBalance.TAG from routes, mangle and routing
        // tables, and puts back the bridge ports and DHCP clients recorded before Prepare.
        waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.lb_removed_title)) && b.btnApply.isEnabled }
        assertTrue(listOf("/ip/route", "/ip/firewall/mangle", "/routing/table").all { m ->
            Stands.router.table(m).none { it["comment"] == LoadBalance.TAG } })
        assertEquals(before, ports())
        assertEquals(a.getString(R.string.lb_state_not), b.txtState.text.toString())
    }

    // ---- J38 Content control ----

    @Test
    fun contentControlBlocksAndLimitsAppsAddsSitesAppliesAndClears() {
        val cfg = Stands.withRouter()
        val screen = Robolectric.buildActivity(ContentControlActivity::class.java).setup()
        val a = screen.get()
        val b = ActivityContentControlBinding.bind(root(a))
        // The summary gains a second line once the screen has loaded, which is used as the sign
        // that the app list is ready.
        waitUntil(20_000, clockStepMs = 100) { b.txtSummary.text.contains("\n") }
        fun row(label: String) = (0 until b.appList.childCount).map { b.appList.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvLabel)?.text == label }?.let { ItemCfAppBinding.bind(it) }
        // rules() finds router rows tied to an app key: any field that ends in ":key" or equals
        // "tp-flt-key".
        fun rules(m: String, key: String) = Stands.router.table(m).filter { r -> r.values.any { it.endsWith(":$key") || it == "tp-flt-$key" } }

        // Module off: a rule is kept but not applied.
        row("TikTok")!!.swBlock.performClick()
        assertEquals(a.getString(R.string.content_need_on), b.txtState.text.toString())
        assertTrue(CfStore.load(a, cfg.id).rules.getValue("tiktok").block)

        // A site of one's own (one without a dot is dropped), then YouTube limited to 256k.
        b.btnAddSite.performClick()
        dialogEdit().setText("localnews"); clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertNull(row("localnews"))
        b.btnAddSite.performClick()
        dialogEdit().setText("https://shop-news.example/today"); clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, row("shop-news.example")!!.tvBadge.visibility)
        val yt = row("YouTube")!!
        val seek = shadowOf(yt.sbLimit).onSeekBarChangeListener
        // The limit is set by the index of 256 in ContentFilter.LIMITS. The change counts only
        // after onStopTrackingTouch, as it would after a real drag.
        seek.onProgressChanged(yt.sbLimit, ContentFilter.LIMITS.indexOf(256), true); seek.onStopTrackingTouch(yt.sbLimit)
        // The summary's first line counts 2 and 1 for the rules so far and marks them unsaved
        // until the module is switched on.
        assertEquals(a.getString(R.string.content_summary, 2, 1) + "  ·  " + a.getString(R.string.content_unsaved),
            b.txtSummary.text.lines().first())

        // A category chip shows only that category's apps.
        (b.chipBar.getChildAt(1) as Chip).performClick()
        // Chip 1 limits the list to its category. The custom site is hidden, and the limited app
        // stays visible.
        assertNull(row("shop-news.example")); assertTrue(row("YouTube") != null)

        // On: the drops, the throttle queue and the site's rules land on the router.
        b.switchEnable.performClick()
        waitUntil(20_000, clockStepMs = 100) { b.btnClear.isEnabled && b.txtState.text.startsWith(a.getString(R.string.content_state_installed, 0, 0, 0, 0).substringBefore(':')) }
        assertEquals(2, rules("/ip/firewall/filter", "tiktok").size)
        assertEquals("256k", rules("/queue/tree", "youtube").single()["max-limit"])
        assertTrue(Stands.router.table("/ip/firewall/address-list").any { it["address"] == "www.shop-news.example" })
        val st = runBlocking { MikrotikClient(cfg).contentFilterStatus() }
        // The state line must show the same four counts that the router reports through
        // contentFilterStatus.
        assertEquals(a.getString(R.string.content_state_installed, st.blockRules, st.limitRules, st.queues, st.dnsBlocks), b.txtState.text.toString())
        val saved = CfStore.load(a, cfg.id)
        // Three rules are saved once the module is on: the blocked app, the limited app and the
        // custom site.
        assertTrue(saved.enabled); assertEquals(3, saved.rules.size)

        // Clear: the router's rules go, the switch turns off, the custom site stays listed.
        b.btnClear.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        // Clear removes everything from the router, turns the switch off and empties the saved
        // rules, while the custom site stays in the saved list.
        waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.content_cleared_title)) }
        assertFalse(runBlocking { MikrotikClient(cfg).contentFilterStatus() }.installed)
        assertFalse(b.switchEnable.isChecked)
        assertTrue(CfStore.load(a, cfg.id).rules.isEmpty())
        assertEquals(1, CfStore.load(a, cfg.id).custom.size)

        // On again, then a rule changed just before leaving the screen is still applied.
        b.switchEnable.performClick()
        // With the rules cleared, turning the module on again leaves the state "not installed"
        // until a rule is set.
        waitUntil(20_000, clockStepMs = 100) { b.txtState.text.toString() == a.getString(R.string.content_state_not) }
        (b.chipBar.getChildAt(0) as Chip).performClick()
        // The rule changed here is followed at once by finishing and destroying the screen. The
        // wait then expects the two filter rules to reach the router after the screen is gone.
        row("TikTok")!!.swBlock.performClick()
        a.finish(); screen.pause().stop().destroy()
        waitUntil(20_000, clockStepMs = 100) { rules("/ip/firewall/filter", "tiktok").size == 2 }
    }

    // ---- J39 Active users ----

    @Test
    fun activeUsersListsLiveSessionsWithHostNamesAndSearches() {
        // Sessions and leases are seeded straight into the router tables, with a per-run suffix in
        // the codes and host names.
        val cfg = Stands.withRouter()
        val tag = (System.nanoTime() % 1_000_000).toString().padStart(6, '0')
        runBlocking {
            seed("/ip/hotspot/active", "user" to "51$tag", "address" to "10.5.77.61", "mac-address" to "5A:00:00:00:00:61", "uptime" to "12m", "bytes-in" to "2097152", "bytes-out" to "1048576")
            seed("/ip/hotspot/active", "user" to "52$tag", "address" to "10.5.77.62", "mac-address" to "5A:00:00:00:00:62", "uptime" to "1h3m", "bytes-in" to "1024", "bytes-out" to "0")
            // This lease's MAC is lower case, yet it must still name the session with the
            // upper-case MAC.
            seed("/ip/dhcp-server/lease", "address" to "10.5.77.61", "mac-address" to "5a:00:00:00:00:61", "host-name" to "tab-$tag", "status" to "bound")
            // This lease's MAC matches no session, so its host name can reach user 52 only through
            // the IP address.
            seed("/ip/dhcp-server/lease", "address" to "10.5.77.62", "active-address" to "10.5.77.62", "mac-address" to "5A:00:00:00:00:99", "host-name" to "phone-$tag", "status" to "bound")
        }
        // The online count is taken from the router as a whole, since other tests' sessions may
        // still be there.
        val online = runBlocking { MikrotikClient(cfg).hotspotActive() }.size
        val a = Robolectric.buildActivity(ActiveUsersActivity::class.java).setup().get()
        val b = ActivityActiveUsersBinding.bind(root(a))
        waitUntil(20_000, clockStepMs = 100) { b.rvActive.visibility == View.VISIBLE }
        assertEquals(cfg.name, b.txtSubtitle.text.toString())
        assertEquals(online.toString(), b.txtOnline.text.toString())

        // Host names come from the leases, by MAC (any case) or else by IP.
        b.edSearch.setText(tag)
        // The data column is in plus out: 2 MB plus 1 MB shows as "3.0 MB", and 1024 plus 0 shows
        // as "1 KB".
        assertEquals(listOf("51$tag tab-$tag 3.0 MB", "52$tag phone-$tag 1 KB"), shownUsers(b.rvActive))
        // The search matches host names regardless of case.
        b.edSearch.setText("PHONE-$tag")
        assertEquals(listOf("52$tag phone-$tag 1 KB"), shownUsers(b.rvActive))
        b.edSearch.setText("no-such-$tag")
        assertEquals(View.VISIBLE, b.emptyBox.visibility)
        assertEquals(a.getString(R.string.active_users_no_match), b.txtEmpty.text.toString())
    }

    // ---- J40 Expiry automation ----

    @Test
    fun scriptInstallPutsTheExpiryScriptsOnTheRouterAndRemovesThem() {
        // No router chosen yet: the install is refused.
        Stands.signedIn()
        // With a signed-in user but no router chosen, the install is refused with a toast.
        var a = Robolectric.buildActivity(ScriptInstallActivity::class.java).setup().get()
        ActivityScriptInstallBinding.bind(root(a)).btnScriptInstall.performClick()
        assertEquals(a.getString(R.string.setting_no_router_toast), ShadowToast.getTextOfLatestToast())

        val cfg = Stands.withRouter()
        val c = MikrotikClient(cfg)
        val plan = runBlocking { PlanStore.upsert(c, Plan(name = "Auto Hour", price = 300, hours = 1)) }
        // Any expiry scripts left from earlier runs are removed first, so the status chip starts
        // at "none".
        runBlocking { c.removeExpiryAutomation() }
        a = Robolectric.buildActivity(ScriptInstallActivity::class.java).setup().get()
        val b = ActivityScriptInstallBinding.bind(root(a))
        waitUntil(20_000, clockStepMs = 100) { b.chipScriptStatus.text == a.getString(R.string.setting_status_none) }
        b.btnScriptInstall.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        // The success dialog and the installed chip are both awaited, because the chip is set from
        // a later status read.
        waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.install_success_title)) && b.chipScriptStatus.text == a.getString(R.string.setting_status_installed) }
        runBlocking {
            val scripts = c.list("/system/script").associate { it.optString("name") to it.optString("source") }
            assertTrue(scripts.keys.containsAll(listOf("nstp_expire", "nstp_login", "nstp_clock", "nstp_push")))
            // No script source may still hold a {{BACKEND}} or {{TOKEN}} placeholder. Both must
            // have been filled in before upload.
            assertFalse(scripts.values.any { "{{BACKEND}}" in it || "{{TOKEN}}" in it })
            // Three schedulers with fixed intervals drive the scripts. The login script instead
            // runs from the plan profile's on-login hook.
            assertEquals(mapOf("nstp_expire" to "1m", "nstp_clock" to "10m", "nstp_push" to "5m"),
                c.list("/system/scheduler").filter { it.optString("name").startsWith("nstp_") }.associate { it.optString("name") to it.optString("interval") })
            assertTrue(c.list("/ip/hotspot/user/profile", mapOf("name" to plan.profile)).first().optString("on-login").contains("nstp_login"))
            // The install sets the router's clock zone to +06:30. The next line puts UTC back for
            // the other tests.
            assertEquals("Asia/Yangon", Stands.router.table("/system/clock").single()["time-zone-name"])
            Stands.router.single("/system/clock", "time-zone-name" to "UTC")   // the shared stand-in's clock as it was
        }
        ShadowDialog.getLatestDialog().dismiss()

        // Remove deletes every "nstp_" script and scheduler. The chip returns to "none" after a
        // fresh status read.
        b.btnScriptRemove.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.setting_script_removed_title)) }
        waitUntil(20_000, clockStepMs = 100) { b.chipScriptStatus.text == a.getString(R.string.setting_status_none) }
        runBlocking {
            assertTrue(c.list("/system/script").none { it.optString("name").startsWith("nstp_") })
            assertTrue(c.list("/system/scheduler").none { it.optString("name").startsWith("nstp_") })
        }
    }

    // ---- J41 Portal install ----

    @Test
    fun templateInstallUploadsThePortalFilesOverFtp() {
        val cfg = Stands.withRouter()
        // A plan is stored first, so the portal's login page has a plan to list.
        runBlocking { PlanStore.upsert(MikrotikClient(cfg), Plan(name = "Portal Day", price = 2500, days = 1)) }
        val a = Robolectric.buildActivity(TemplateInstallActivity::class.java).setup().get()
        val b = ActivityTemplateInstallBinding.bind(root(a))
        b.btnTemplateInstall.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        waitUntil(20_000, clockStepMs = 100) { dialogTexts().contains(a.getString(R.string.install_success_title)) && b.btnTemplateInstall.isEnabled }
        // The chip is awaited separately, because it turns "installed" after the success dialog
        // appears.
        waitUntil(20_000, clockStepMs = 100) { b.chipTemplateStatus.text == a.getString(R.string.setting_status_installed) }
        // The hotspot's own folder gets every portal file; the login page lists the router's plans.
        val dir = runBlocking { MikrotikClient(cfg).portalDir() }
        val names = Stands.router.table("/file").map { it["name"] }
        // Every file in TemplateInstaller.FILES, plus the logo, must land under the hotspot
        // profile's own HTML folder.
        assertTrue(names.toString(), (TemplateInstaller.FILES + "ns-logo.img").all { "$dir/$it" in names })
        // The uploaded login page is read from the router's file root. It must name the plan
        // stored above.
        assertTrue(File(Stands.router.root, "$dir/login.html").readText().contains("Portal Day"))
        assertTrue(Stands.router.table("/ip/hotspot/profile").first { it["html-directory"] == dir }["login-by"]!!.isNotBlank())
        ShadowDialog.getLatestDialog().dismiss()

        // The phone holds a stale password: the install fails, its mark is cleared.
        RouterStore.upsert(a, cfg.copy(password = "stale-pass"))
        b.btnTemplateInstall.performClick(); clickDialog(DialogInterface.BUTTON_POSITIVE)
        // The failure toast is matched on the prefix of setting_failed formatted with an empty
        // argument, so the router's wording does not matter.
        waitUntil(20_000, clockStepMs = 100) { b.btnTemplateInstall.isEnabled && ShadowToast.getTextOfLatestToast()?.startsWith(a.getString(R.string.setting_failed, "")) == true }
        waitUntil(20_000, clockStepMs = 100) { b.chipTemplateStatus.text == a.getString(R.string.setting_status_none) }
        // After a failed install the installed mark for this router id is cleared, not just the
        // chip.
        assertFalse(TemplateInstaller.isMarkedInstalled(a, cfg.id))
    }

    // ---- helpers ----

    private fun root(a: android.app.Activity): View = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /** What a device holds on its own (sessions, leases): put straight into the stand-in. */
    private fun seed(menu: String, vararg kv: Pair<String, String>) { Stands.router.add(menu, *kv) }

    /**
     * The texts of the latest dialog, but only while it is showing. When no dialog is up the list
     * is empty, so waits on a dialog text simply keep polling.
     */
    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?.let { all(it) }?.filterIsInstance<TextView>()?.map { it.text.toString() }.orEmpty()

    /**
     * The first EditText in the latest dialog's view tree. It assumes a dialog is showing.
     */
    private fun dialogEdit(): EditText = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<EditText>().first()

    /** The rows the active-users list draws: code, host, data. */
    private fun shownUsers(rv: RecyclerView): List<String> {
        // Each position is bound to a newly created holder, so every item is read whether or not
        // the list has laid it out.
        val ad = rv.adapter as ActiveUserAdapter
        return (0 until ad.itemCount).map { i ->
            val vh = ad.onCreateViewHolder(rv, 0); ad.onBindViewHolder(vh, i)
            "${vh.b.txtCode.text} ${vh.b.txtHost.text} ${vh.b.txtData.text}"
        }
    }

    /**
     * All views under v, depth first, with v itself first. A plain View yields just itself.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * For each child of the list, the text of its view with this id. Children without that view
     * are skipped.
     */
    private fun texts(list: ViewGroup, id: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /** A stepper row of a voucher-design form: label box, −, value, +. */
    private fun rowOf(form: ViewGroup, label: String) = all(form).filterIsInstance<ViewGroup>()
        .first { r -> r.childCount == 4 && all(r.getChildAt(0)).any { it is TextView && it.text == label } }

    /**
     * The title of the latest dialog, read from the AppCompat alert title view. It is empty when
     * that view is absent.
     */
    private fun shownTitle(): String {
        val d = ShadowDialog.getLatestDialog()
        return all(d.window!!.decorView).firstOrNull { it.id == androidx.appcompat.R.id.alertTitle }
            ?.let { (it as TextView).text.toString() }.orEmpty()
    }

    /**
     * Presses a button of the latest AlertDialog, then idles the main looper so that the click's
     * posted work and the dismiss run before the next assertion.
     */
    private fun clickDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
