/*
 * Drives the router list, the add-router wizard and the edit, delete and connect dialogs under
 * Robolectric. They run against the router and cloud held by Stands, with an account signed in.
 * Routers are seeded as ready configs, as configs pointed at a port nothing listens on, or through
 * RouterSync so that they also exist in the cloud. Tests tap views, idle the main looper, and read
 * screens through helpers. Those helpers collect visible text, router cards by name and the latest
 * dialog. Cloud rows are then read back under the signed-in user to confirm each change reached
 * both stores.
 */
package com.calrefen.app.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calrefen.app.R
import com.calrefen.app.Stands
import com.calrefen.app.data.Promo
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.data.cloud.RouterSync
import com.calrefen.app.ui.common.PromoDialog
import com.calrefen.app.ui.router.RouterAddActivity
import com.calrefen.app.ui.router.RouterListActivity
import com.calrefen.app.ui.setting.ScriptInstallActivity
import com.calrefen.app.waitUntil
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J8-J14: the router list, refresh, promo, add wizard, edit, delete and connect, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class RouterJobsTest {

    private val ctx get() = Stands.ctx
    /**
     * The string resource is formatted with the given arguments.
     */
    private fun str(id: Int, vararg a: Any) = ctx.getString(id, *a)

    /**
     * Both properties are only read and their results dropped, so whatever their getters set up is
     * in place before any screen is built.
     */
    @Before
    fun standIns() { Stands.router; Stands.cloud }

    /**
     * The router's serial number, which edit and add are expected to copy into the stored config.
     */
    private val serial get() = Stands.router.table("/system/routerboard").single()["serial-number"]
    private fun scripts() = Stands.router.table("/system/script").map { it["name"] }

    // ---- helpers: the screen as the user reads it ----

    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()
        else -> emptyList()
    }
    /**
     * True only while the dialog is showing and one of its visible TextViews holds exactly this
     * text.
     */
    private fun shows(d: Dialog?, s: String) = d != null && d.isShowing && s in texts(d.window!!.decorView)
    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()
    /** A tap, then what it posted to the main thread (dialog listeners, toasts) runs. */
    private fun View.tap() { performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * A card is each direct child of the router list, in the order shown.
     */
    private fun cards(a: Activity): List<View> = a.findViewById<LinearLayout>(R.id.routerList)
        .let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun names(a: Activity) = cards(a).map { it.findViewById<TextView>(R.id.txtRouterName).text.toString() }
    private fun card(a: Activity, name: String) = cards(a).first { it.findViewById<TextView>(R.id.txtRouterName).text == name }
    /**
     * Returns null when no card has that name, so it can be polled before the list has filled.
     */
    private fun chip(a: Activity, name: String) =
        cards(a).firstOrNull { it.findViewById<TextView>(R.id.txtRouterName).text == name }
            ?.findViewById<TextView>(R.id.chipStatus)?.text?.toString()

    private fun list() = Robolectric.buildActivity(RouterListActivity::class.java).setup().get()
    private fun uid() = CloudSession.get(ctx).userId!!
    /**
     * The cloud row lives under the signed-in user and the router id; null means it is not there.
     */
    private fun cloudRouter(id: String) = Stands.cloud.get("routers/${uid()}/$id") as JSONObject?

    /** A loopback port nothing listens on: a router that is switched off. */
    private fun deadPort() = ServerSocket(0).use { it.localPort }
    private fun offRouter(name: String) = Stands.routerConfig(name).copy(port = deadPort())

    /** A router already in the account: stored here and in the cloud, as the app's own sync does it. */
    private fun saved(cfg: RouterConfig) = runBlocking { RouterSync.upsert(ctx, CloudClient(ctx), cfg) }

    // ---- J8 ----

    @Test
    fun j8_listShowsEachRouterWithItsLiveStatus() {
        Stands.signedIn()
        RouterStore.upsert(ctx, Stands.routerConfig("Till"))
        RouterStore.upsert(ctx, offRouter("Back room"))
        val a = list()
        // The empty box is hidden as soon as routers are stored, even before any status is known.
        assertEquals(View.GONE, a.findViewById<View>(R.id.emptyBox).visibility)
        // Each card's status is probed in the background, so online and offline are waited for
        // rather than read at once.
        waitUntil { chip(a, "Till") == str(R.string.router_status_online) && chip(a, "Back room") == str(R.string.router_status_offline) }
        // The host line joins the address and the router's port with a colon.
        assertEquals("127.0.0.1:${Stands.router.port}", card(a, "Till").findViewById<TextView>(R.id.txtRouterHost).text.toString())
    }

    // ---- J9 ----

    @Test
    fun j9_refreshMergesTheCloudList() {
        Stands.signedIn()
        val cc = CloudClient(ctx)
        // Renamed on another phone: the cloud name wins at the quiet pull on opening.
        val till = saved(Stands.routerConfig("Till"))
        runBlocking { cc.updateRouter(till.copy(name = "Front till")) }
        // Deleted here while the cloud still lists it: it stays gone and the cloud delete is retried.
        val gone = saved(offRouter("Old shop"))
        // The mark is made before the row is removed. The final wait on the cloud row shows that
        // this mark is what drives the cloud delete.
        RouterStore.markDeleted(ctx, gone.id); RouterStore.delete(ctx, gone.id)
        val a = list()
        // The pull renames Till and does not bring back the deleted router.
        waitUntil { names(a) == listOf("Front till") }
        // Added on another phone while the list is open, plus one row without an address, which is skipped.
        runBlocking { cc.insertRouter(offRouter("Back room")); cc.insertRouter(Stands.routerConfig("No host").copy(host = "")) }
        a.findViewById<View>(R.id.btnRefresh).tap()
        waitUntil { ShadowToast.getTextOfLatestToast() == str(R.string.routers_refreshed) }
        // The refreshed list holds the router added elsewhere and leaves out the row without a
        // host.
        assertEquals(listOf("Back room", "Front till"), names(a))
        // The merge is also written to RouterStore, not only shown.
        assertEquals(listOf("Back room", "Front till"), RouterStore.load(ctx).map { it.name })
        // The cloud delete of the removed router happens later, so it is waited for.
        waitUntil { cloudRouter(gone.id) == null }
    }

    // ---- J10 ----

    @Test
    fun j10_promoShowsOncePerProcess() {
        Stands.signedIn()
        // Three ads: a has order 2, b is switched off, and c has order 1. The dialog should show c
        // then a, with two dots.
        Stands.cloud.put("promo", JSONObject().put("enabled", true).put("ads", JSONArray()
            .put(JSONObject().put("id", "a").put("title", "Summer vouchers").put("desc", "2 hours free").put("order", 2))
            .put(JSONObject().put("id", "b").put("title", "Switched off").put("enabled", false))
            .put(JSONObject().put("id", "c").put("title", "New printer").put("order", 1))))
        // A fresh process: nothing shown yet.
        Promo::class.java.getDeclaredField("shownThisProcess").apply { isAccessible = true }.setBoolean(null, false)
        try {
            list()
            waitUntil { (latest() as? PromoDialog)?.isShowing == true }
            val d = latest()!!
            val title = d.findViewById<TextView>(R.id.promoTitle)
            assertEquals("New printer", title.text.toString())
            // Two dots because the switched-off ad is dropped.
            assertEquals(2, d.findViewById<LinearLayout>(R.id.promoDots).childCount)
            d.findViewById<View>(R.id.promoNext).tap()
            assertEquals("Summer vouchers", title.text.toString())
            // The action button closes the dialog.
            d.findViewById<View>(R.id.promoBtnAction).tap()
            assertFalse(d.isShowing)
            // Back on the list later in the same process: no second promo.
            list()
            // The latest dialog is still the one already closed, so the second list showed no new
            // promo.
            assertTrue(latest() === d)
        } finally { Stands.cloud.put("promo", null) }
    }

    // ---- J11 ----

    @Test
    fun j11_addRouterOneClickFromTheScanThenTheLimitHolds() {
        Stands.signedIn()
        val a = list()
        a.findViewById<View>(R.id.btnAddRouter).tap()
        // The wizard is built from the intent the list started, as a tap on Add would open it.
        val w = Robolectric.buildActivity(RouterAddActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val b = w.b
        // MNDP scan: the stand-in answers with its identity.
        waitUntil(20_000) { b.scanList.childCount > 0 }
        assertTrue(Stands.router.table("/system/identity").single()["name"] in texts(b.scanList))
        // Its REST port is not MNDP's to tell: the address goes in by hand, a bad one first.
        b.btnManualIp.tap()
        val ip = latest() as AlertDialog
        val ok = ip.getButton(DialogInterface.BUTTON_POSITIVE)
        // 300 is not a valid address octet, so OK stays disabled until the address is valid.
        ip.findViewById<EditText>(R.id.edManualHost)!!.setText("192.168.300.1")
        assertFalse(ok.isEnabled)
        ip.findViewById<EditText>(R.id.edManualHost)!!.setText("127.0.0.1")
        ip.findViewById<EditText>(R.id.edManualPort)!!.setText(Stands.router.port.toString())
        ok.tap()
        // Login: a wrong password first.
        assertEquals(View.VISIBLE, b.stepForm.visibility)
        b.edPass.setText("wrong-pass"); b.btnFormSubmit.tap()
        // busy must be false before the error is read, so the check does not catch a half-finished
        // login.
        waitUntil { !w.busy && b.txtFormError.visibility == View.VISIBLE }
        assertEquals(str(R.string.router_err_creds), b.txtFormError.text.toString())
        b.edPass.setText(Stands.ROUTER_PASSWORD); b.btnFormSubmit.tap()
        // Version and device-mode notes, if the router raises them, are skipped.
        waitUntil {
            if (!w.busy && b.stepNote.visibility == View.VISIBLE) b.btnNoteSecondary.tap()
            b.stepMethod.visibility == View.VISIBLE
        }
        b.btnOneClick.tap()
        b.edName.setText("Corner shop"); b.btnFormSubmit.tap()
        // The one-click setup writes users and scripts to the router, so it is given up to a
        // minute.
        waitUntil(60_000) { b.stepDone.visibility == View.VISIBLE }
        // The admin code is shown in a dialog and in the run status, and also exists as a hotspot
        // user on the router.
        val code = w.adminCode!!
        assertTrue(shows(latest(), code))
        assertTrue(b.txtRunStatus.text.contains("Admin code: $code"))
        assertTrue(Stands.router.table("/ip/hotspot/user").any { it["name"] == code })
        assertTrue(b.txtRunStatus.text.contains("Script nstp_expire ✓"))
        // The new router is stored locally and in the cloud under the name typed in.
        val r = RouterStore.load(ctx).single()
        assertEquals("Corner shop", r.name)
        assertEquals("Corner shop", cloudRouter(r.id)!!.getString("name"))
        b.btnDone.tap()
        // The account allows one router: the way in is closed now.
        a.findViewById<View>(R.id.btnAddRouter).tap()
        assertTrue(shows(latest(), str(R.string.license_router_limit_title)))
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun j11_addRouterManually() {
        Stands.signedIn()
        val w = Robolectric.buildActivity(RouterAddActivity::class.java).setup().get()
        val b = w.b
        b.btnManualIp.tap()
        val ip = latest() as AlertDialog
        ip.findViewById<EditText>(R.id.edManualHost)!!.setText("127.0.0.1")
        ip.findViewById<EditText>(R.id.edManualPort)!!.setText(Stands.router.port.toString())
        ip.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        // A router whose device mode keeps hotspot off: its note comes on top of the loading overlay.
        Stands.router.single("/system/device-mode", "hotspot" to "no")
        b.edPass.setText(Stands.ROUTER_PASSWORD); b.btnFormSubmit.tap()
        waitUntil { !w.busy && b.stepNote.visibility == View.VISIBLE }
        assertEquals(str(R.string.router_note_devicemode_title), b.txtNoteTitle.text.toString())
        // The loading overlay is gone, so the note is not covered.
        assertEquals(View.GONE, b.overlayLoading.visibility)
        // Enable hotspot, cut the power, done: the mode is asked again and the methods follow.
        b.btnNotePrimary.tap()
        waitUntil { b.stepPower.visibility == View.VISIBLE }
        b.btnPowerDone.tap()
        waitUntil { b.stepMethod.visibility == View.VISIBLE }
        // The primary button switched hotspot on in the router's device mode.
        assertEquals("yes", Stands.router.table("/system/device-mode").single()["hotspot"])
        b.btnManual.tap()
        // The host from the manual address dialog carries over into the form.
        assertEquals("127.0.0.1", b.edHost.text.toString())
        b.edName.setText("Kiosk"); b.btnFormSubmit.tap()
        waitUntil(60_000) { b.stepDone.visibility == View.VISIBLE }
        val r = RouterStore.load(ctx).single()
        assertEquals(listOf("Kiosk", "127.0.0.1", Stands.router.port), listOf(r.name, r.host, r.port))
        // The stored config gets the serial read from the router.
        assertEquals(serial, r.sn)
        assertEquals("Kiosk", cloudRouter(r.id)!!.getString("name"))
        assertTrue(shows(latest(), w.adminCode!!))
    }

    // ---- J12 ----

    @Test
    fun j12_editRouterSavesLocallyReadsTheSerialAndSyncs() {
        Stands.signedIn()
        val till = saved(Stands.routerConfig("Till"))
        val spare = saved(offRouter("Spare"))
        val a = list()
        // Both routers are waited for, because the list loads in the background.
        waitUntil { names(a) == listOf("Spare", "Till") }
        card(a, "Till").findViewById<View>(R.id.btnEdit).tap()
        val d = latest() as AlertDialog
        // The edit dialog is filled from the stored config, port included.
        assertEquals(Stands.router.port.toString(), d.findViewById<EditText>(R.id.edPort)!!.text.toString())
        // An empty address is refused and the dialog stays.
        d.findViewById<EditText>(R.id.edHost)!!.setText("")
        // An empty address is refused with a toast, and the dialog stays open.
        d.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertEquals(str(R.string.router_err_required), ShadowToast.getTextOfLatestToast())
        assertTrue(d.isShowing)
        d.findViewById<EditText>(R.id.edHost)!!.setText("127.0.0.1")
        d.findViewById<EditText>(R.id.edName)!!.setText("Front till")
        d.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertFalse(d.isShowing)
        // The local store already has the new name when the dialog closes; the toast comes later.
        assertEquals("Front till", RouterStore.load(ctx).first { it.id == till.id }.name)
        waitUntil { ShadowToast.getTextOfLatestToast() == str(R.string.router_saved_toast) }
        assertEquals(listOf("Spare", "Front till"), names(a))
        // Saving also reads the serial from the router and stores it with the config.
        assertEquals(serial, RouterStore.load(ctx).first { it.id == till.id }.sn)
        val row = cloudRouter(till.id)!!
        assertEquals(listOf("Front till", serial), listOf(row.getString("name"), row.getString("sn")))
        // The other router's cloud row is untouched.
        assertEquals("Spare", cloudRouter(spare.id)!!.getString("name"))
    }

    // ---- J13 ----

    @Test
    fun j13_deleteRouterEverywhere() {
        Stands.signedIn()
        val till = saved(Stands.routerConfig("Till"))
        val spare = saved(offRouter("Spare"))
        // The automation scripts are installed on Till first, so the delete can be shown to remove
        // them.
        runBlocking { with(ScriptInstallActivity) { ctx.installAutomation(till) } }
        assertTrue("nstp_expire" in scripts())
        val a = list()
        waitUntil { names(a) == listOf("Spare", "Till") }
        // Cancel keeps it.
        card(a, "Till").findViewById<View>(R.id.btnDelete).tap()
        (latest() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).tap()
        // Negative leaves both the list and the store as they were.
        assertEquals(listOf("Spare", "Till"), names(a))
        card(a, "Till").findViewById<View>(R.id.btnDelete).tap()
        val d = latest() as AlertDialog
        assertTrue(shows(d, str(R.string.router_delete_msg, "Till")))
        d.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertEquals(listOf("Spare"), names(a))
        assertEquals(listOf(spare.id), RouterStore.load(ctx).map { it.id })
        assertEquals(str(R.string.router_deleted_toast), ShadowToast.getTextOfLatestToast())
        // The cloud row and every script whose name starts with nstp_ go in the background.
        // orEmpty lets a row without a name count as not matching.
        waitUntil { cloudRouter(till.id) == null && scripts().none { it.orEmpty().startsWith("nstp_") } }
        assertEquals("Spare", cloudRouter(spare.id)!!.getString("name"))
    }

    // ---- J14 ----

    @Test
    fun j14_connectLocallyOrMeetTheLicenceGate() {
        Stands.signedIn()
        val till = saved(Stands.routerConfig("Till"))
        saved(offRouter("Spare"))
        val a = list()
        waitUntil { names(a) == listOf("Spare", "Till") }
        // Tapping Connect opens the access sheet, which must name the router before one of its
        // cards is tapped.
        fun sheet(name: String): Dialog {
            card(a, name).findViewById<View>(R.id.btnConnect).tap()
            return latest()!!.also { assertTrue(shows(it, str(R.string.access_subtitle, name))) }
        }
        // A router that is off: resolve finds no address, the failure is shown, nothing opens.
        sheet("Spare").findViewById<View>(R.id.cardLocal).tap()
        // An unreachable router ends in the failure dialog, and no dashboard is started.
        waitUntil { shows(latest(), str(R.string.connect_fail_title)) }
        assertNull(shadowOf(a).nextStartedActivity)
        // Remote needs a licence: the gate holds.
        sheet("Till").findViewById<View>(R.id.cardRemote).tap()
        // Remote access is refused at once by the licence gate.
        assertTrue(shows(latest(), str(R.string.liclock_none_title)))
        assertNull(shadowOf(a).nextStartedActivity)
        // Local: resolved, probed, then the dashboard with this router active.
        sheet("Till").findViewById<View>(R.id.cardLocal).tap()
        // peek leaves the intent queued, so nextStartedActivity can read it after the wait.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The dashboard intent carries the router's id, and that router becomes the active router
        // both in the session and in RouterStore.
        assertEquals(till.id, next.getStringExtra("extra_router_id"))
        assertEquals(till.id, RouterSession.activeRouter!!.id)
        assertEquals(till.id, RouterStore.activeId(ctx))
    }
}
