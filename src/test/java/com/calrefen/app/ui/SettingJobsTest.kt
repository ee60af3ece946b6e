/*
 * Robolectric tests that open the Setting tab and the screens its rows lead to. Each test builds
 * an activity, acts on its views, and then checks both the screen and the data that ends up in the
 * router tables, the cloud or local storage. Shared helpers run the main looper, press dialog
 * buttons and walk view trees to collect texts or views of a type, so checks inside rows don't
 * need row-level ids. Work that finishes later is awaited with waitUntil rather than by a single
 * idle. Several tests tag the rows they add with digits taken from nanoTime, so they can pick out
 * their own rows among rows left in the same tables by other runs.
 */
package com.calrefen.app.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calrefen.app.R
import com.calrefen.app.Stands
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.Plan
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PortalDesign
import com.calrefen.app.data.PrinterStore
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.Troubleshoot
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.ui.portal.PortalDesignActivity
import com.calrefen.app.ui.portal.PortalPreviewActivity
import com.calrefen.app.ui.portal.TemplateStoreActivity
import com.calrefen.app.ui.setting.HotspotDnsActivity
import com.calrefen.app.ui.setting.IncomeActivity
import com.calrefen.app.ui.setting.IpBindingActivity
import com.calrefen.app.ui.setting.ScriptInstallActivity
import com.calrefen.app.ui.setting.SettingFragment
import com.calrefen.app.ui.setting.TroubleshootActivity
import com.calrefen.app.ui.setting.WifiActivity
import com.calrefen.app.ui.setting.WinboxActivity
import com.calrefen.app.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs J22-J31: the Setting tab and the screens its rows open, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SettingJobsTest {

    /**
     * A getter, so Stands.ctx is read again on each use rather than captured once when the test
     * instance is built.
     */
    private val ctx get() = Stands.ctx

    @Before
    fun noSessionRouter() {
        // The process-wide session router would outlive the test that set it.
        RouterSession.activeRouter = null
    }

    /**
     * Runs the tasks due now on the paused main looper without moving its clock; posts with a
     * delay stay queued, and settle is used for those.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Clicks a button of the latest dialog and then idles, so the click handler and anything it
     * posts have run before the next assertion; which is one of the AlertDialog.BUTTON_ constants.
     */
    private fun press(which: Int) { dialog().getButton(which).performClick(); idle() }
    private fun str(id: Int, vararg args: Any) = ctx.getString(id, *args)
    /**
     * Throws if no dialog has been shown yet or if the latest one is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * With no title view the safe call yields null, and toString turns that into the text "null",
     * so a missing title fails the equality checks instead of throwing.
     */
    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()
    /**
     * Collects texts depth-first in child order, so a grid yields each card's texts in sequence.
     * Buttons and edit fields count because they extend TextView. Views that are neither a
     * TextView nor a ViewGroup add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    // J23: the totals of expired tickets the cloud filed, per day, month and year.
    @Test
    fun incomeShowsDayMonthAndYearTotalsFromTheCloud() {
        // The cloud pushes below need a signed-in session; clearing it near the end is what makes
        // the last load fail.
        Stands.signedIn()
        // Dates use US locale so the digits are ASCII. The same strings prefix each ticket's
        // timestamp and are matched against the period label and the row texts.
        val iso = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val now = Calendar.getInstance()
        fun day(f: Calendar.() -> Unit) = iso.format((now.clone() as Calendar).apply(f).time)
        val today = iso.format(now.time)
        // Another day in the current month that is never today: the 1st, or the 2nd when today is
        // the 1st. For example, on the 15th it gives the 1st, and on the 1st it gives the 2nd.
        val sameMonth = day { set(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) == 1) 2 else 1) }
        // Setting the day to 1 before the month keeps a day such as the 31st from rolling over
        // into the next month. January is used, or February when it is January now, so the date is
        // in this year but never in this month.
        val otherMonth = day { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.MONTH, if (get(Calendar.MONTH) == Calendar.JANUARY) 1 else 0) }
        // The same date a year back, which falls outside every period the screen is asked for.
        val lastYear = day { add(Calendar.YEAR, -1) }
        val cloud = CloudClient(ctx)
        runBlocking {
            // Expected totals: today has 1000 + 500 = 1500 over 2 tickets. The month adds 3000,
            // giving 4500 over 3. The year adds 7000, giving 11500 over 4. The 9000 from last year
            // is never counted.
            cloud.pushExpired("rA", "INC1", "1 Hour", 1000, 0, "${today}T08:00:00Z", "op")
            cloud.pushExpired("rB", "INC2", "1 Hour", 500, 0, "${today}T09:00:00Z", "op")
            cloud.pushExpired("rA", "INC3", "1 Day", 3000, 0, "${sameMonth}T10:00:00Z", "op")
            cloud.pushExpired("rA", "INC4", "1 Week", 7000, 0, "${otherMonth}T10:00:00Z", "op")
            cloud.pushExpired("rA", "INC5", "1 Week", 9000, 0, "${lastYear}T10:00:00Z", "op")
        }
        val a = Robolectric.buildActivity(IncomeActivity::class.java).setup().get()
        val b = a.findViewById<View>(android.R.id.content)
        fun total() = a.findViewById<TextView>(R.id.txtTotal).text.toString()
        fun count() = a.findViewById<TextView>(R.id.txtCount).text.toString()
        fun rows() = a.findViewById<ViewGroup>(R.id.listIncome).childCount
        // Tickets from both rA and rB count, which matches the all-routers subtitle.
        assertEquals(str(R.string.income_all_routers), a.findViewById<TextView>(R.id.txtSubtitle).text.toString())
        // Month is the opening period.
        waitUntil { total() == "4,500 Ks" }
        assertEquals(str(R.string.income_tickets, 3), count())
        // Three tickets give two rows here and four give three rows for the year, since today's
        // two tickets share one row. This fits one row per date.
        assertEquals(2, rows())
        assertTrue(texts(b).contains(sameMonth))

        // The Day chip narrows the period to today, and the period label shows today's ISO date.
        a.findViewById<View>(R.id.chipDay).performClick()
        waitUntil { total() == "1,500 Ks" }
        assertEquals(str(R.string.income_tickets, 2), count())
        assertEquals(today, a.findViewById<TextView>(R.id.txtPeriod).text.toString())

        a.findViewById<View>(R.id.chipYear).performClick()
        waitUntil { total() == "11,500 Ks" }   // last year's 9,000 is outside
        assertEquals(str(R.string.income_tickets, 4), count())
        assertEquals(3, rows())

        // The period changes while a load runs: only the newest period's rows are shown.
        a.findViewById<View>(R.id.chipDay).performClick()
        // Day and then Year are clicked back to back, so two loads overlap. The waits and the
        // sleep leave time for any late Day answer to land before the Year figures are checked.
        a.findViewById<View>(R.id.chipYear).performClick()
        waitUntil { a.findViewById<View>(R.id.prg).visibility == View.GONE }
        Thread.sleep(1000); idle()
        // The row count is turned into a string so both values can be compared in one list.
        assertEquals(listOf("11,500 Ks", "3"), listOf(total(), rows().toString()))

        // Signed out: the load fails with a message and the list stays empty.
        CloudSession.get(ctx).clear()
        // The failure message is matched by its prefix, taken from the format string filled with
        // an empty detail, because the real detail text varies.
        a.findViewById<View>(R.id.chipMonth).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith(str(R.string.income_load_failed, "")) == true }
        // The failed load leaves no rows from the earlier Year view.
        assertEquals(0, rows())
    }

    // J25: the Winbox row stays locked without a licence; the screen behind the gate shows the
    // router's addresses and login and copies them.
    @Test
    fun winboxIsLockedWithoutLicenceAndTheScreenBehindItListsAndCopies() {
        // signedIn returns the account email, which the Setting tab shows as the account sub-text.
        val email = Stands.signedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the nav item swaps in the Setting fragment through a transaction, so the test
        // waits until the fragment has a view before reading its rows.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_setting
        waitUntil { main.supportFragmentManager.fragments.any { it is SettingFragment && it.view != null } }
        assertEquals(email, main.findViewById<TextView>(R.id.txtAccountSub).text.toString())
        assertEquals(str(R.string.setting_item_winbox_locked), main.findViewById<TextView>(R.id.txtWinboxSub).text.toString())
        main.findViewById<View>(R.id.rowWinbox).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(str(R.string.liclock_none_title), dialog().title())
        // The locked row only shows the licence dialog; no activity is started.
        assertNull(shadowOf(main).nextStartedActivity)

        // Behind the gate. No router yet: placeholders, and copying one does nothing.
        val ctl = Robolectric.buildActivity(WinboxActivity::class.java).setup()
        val w = ctl.get()
        fun txt(id: Int) = w.findViewById<TextView>(id).text.toString()
        assertEquals(str(R.string.winbox_no_router), txt(R.id.txtRouterLine))
        // With no router there is nothing to copy, so the clipboard stays empty.
        w.findViewById<View>(R.id.btnCopyUser).performClick()
        val clip = w.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertFalse(clip.hasPrimaryClip())

        val cfg = Stands.routerConfig("Winbox Shop").copy(ddns = "shop.example.net", alts = listOf("127.0.0.2", "127.0.0.1"))
        RouterStore.upsert(ctx, cfg)
        RouterStore.setActiveId(ctx, cfg.id)
        // Resuming rereads the stored active router and fills in the fields.
        ctl.pause().resume()
        assertEquals("127.0.0.1:8291", txt(R.id.txtAddr))
        assertEquals("admin", txt(R.id.txtUser))
        assertEquals(Stands.ROUTER_PASSWORD, txt(R.id.txtPass))
        assertEquals("shop.example.net:8291\n127.0.0.2:8291", txt(R.id.txtAlt))
        assertEquals(str(R.string.winbox_remote_none), txt(R.id.txtRemoteAddr))
        w.findViewById<View>(R.id.btnCopyPass).performClick()
        assertEquals(Stands.ROUTER_PASSWORD, clip.primaryClip!!.getItemAt(0).text.toString())
        // Each copy replaces the primary clip and shows the same toast.
        assertEquals(str(R.string.winbox_copied), ShadowToast.getTextOfLatestToast())
        w.findViewById<View>(R.id.btnCopyAddr).performClick()
        assertEquals("127.0.0.1:8291", clip.primaryClip!!.getItemAt(0).text.toString())
        // The licence is still invalid: the gate sits on the Setting row, not on the Winbox screen
        // opened directly here.
        assertFalse(CloudSession.get(ctx).licenseValid)
    }

    // J28: the store lists the templates by category; the one picked is applied to the design.
    @Test
    fun templateStorePickIsAppliedToTheDesign() {
        // The design starts from PortalDesign.DEFAULT, which the accent check below relies on.
        val design = Robolectric.buildActivity(PortalDesignActivity::class.java).setup().get()
        // An answer naming no known template leaves the design as it was.
        design.findViewById<View>(R.id.btnTemplates).performClick()
        // The store's answer is simulated with an id that names no template. The design must
        // ignore it: no toast, and the accent is unchanged.
        shadowOf(design).receiveResult(shadowOf(design).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(TemplateStoreActivity.RESULT_ID, "no-such-template"))
        idle()
        // No toast has been shown in this test so far, so the latest toast is null.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(PortalDesign.DEFAULT.primary, design.findViewById<TextView>(R.id.txAccent).text.toString())
        design.findViewById<View>(R.id.btnTemplates).performClick()
        // The request is kept so the real store can be built from the same intent and its result
        // fed back to the design.
        val toStore = shadowOf(design).nextStartedActivityForResult
        assertEquals(TemplateStoreActivity::class.java.name, toStore.intent.component!!.className)

        val store = Robolectric.buildActivity(TemplateStoreActivity::class.java, toStore.intent).setup().get()
        val cats = store.findViewById<ViewGroup>(R.id.catRow)
        assertEquals("All", texts(cats).first())
        // The current template of a fresh design is none of the store's.
        assertFalse(texts(store.findViewById(R.id.grid)).contains(str(R.string.tstore_in_use)))
        (0 until cats.childCount).map { cats.getChildAt(it) as TextView }.first { it.text.toString() == "Cafe" }.performClick()
        val grid = store.findViewById<ViewGroup>(R.id.grid)
        // Each card yields its name and then its category, in grid order.
        assertEquals(listOf("Cafe 1", "Cafe", "Cafe 2", "Cafe", "Cafe 3", "Cafe"), texts(grid))
        fun card(name: String): View {
            // Returns the first MaterialCardView, depth-first, that has a text exactly equal to
            // name. A full name like Cafe 2 matches one card only, while Cafe alone would match
            // the first card.
            fun find(v: View): View? = if (v is com.google.android.material.card.MaterialCardView && texts(v).contains(name)) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            return find(grid)!!
        }
        // Cancelling the confirm keeps the store open with no answer.
        card("Cafe 1").performClick()
        // Cancelling only closes the confirm, so the store neither finishes nor sets a result.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(store.isFinishing)
        card("Cafe 2").performClick()
        assertEquals(str(R.string.tstore_use_msg, "Cafe 2"), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(store.isFinishing)
        // The result code and intent the store set are read from its shadow and passed back to the
        // design.
        val res = shadowOf(store)
        assertEquals(Activity.RESULT_OK, res.resultCode)

        shadowOf(design).receiveResult(toStore.intent, res.resultCode, res.resultIntent)
        waitUntil { true }
        assertEquals(str(R.string.tstore_applied) + ": Cafe 2", ShadowToast.getTextOfLatestToast())
        // Applying Cafe 2 fills in the footer, accent and page colours, a glass layout and a
        // non-empty background, and saves them to PortalDesign.
        assertEquals("Enjoy your coffee", design.findViewById<TextView>(R.id.edFooter).text.toString())
        assertEquals("#8C664D", design.findViewById<TextView>(R.id.txAccent).text.toString())
        assertEquals("#3A2A20", design.findViewById<TextView>(R.id.txPage).text.toString())
        val saved = PortalDesign.load(ctx)
        assertEquals("cafe-2", saved.templateId)
        assertEquals("glass", saved.layout)
        assertTrue(saved.bgBytes()!!.isNotEmpty())
        // The store opened again marks the template in use.
        design.findViewById<View>(R.id.btnTemplates).performClick()
        // The saved design now names cafe-2, so a store opened again shows the in-use label on one
        // card.
        val again = Robolectric.buildActivity(TemplateStoreActivity::class.java,
            shadowOf(design).nextStartedActivityForResult.intent).setup().get()
        assertTrue(texts(again.findViewById(R.id.grid)).contains(str(R.string.tstore_in_use)))
    }

    // ---- against the router stand-in ----

    private fun bindings() = Stands.router.table("/ip/hotspot/ip-binding")
    /**
     * Lists v and then every descendant in pre-order; views filters that list by type, which needs
     * inline reified generics.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    private inline fun <reified T : View> views(root: View): List<T> = all(root).filterIsInstance<T>()
    /**
     * The decor view covers the title, message, buttons and any custom view, so walks from it see
     * the whole dialog; the window!! throws if the dialog has no window.
     */
    private fun AlertDialog.root() = window!!.decorView
    /**
     * Gives the HTML last passed to loadDataWithBaseURL, or an empty string before anything is
     * loaded.
     */
    private fun html(web: WebView): String = shadowOf(web).lastLoadDataWithBaseURL?.data.orEmpty()
    /**
     * Moves the main looper clock ahead by 400 ms and runs what falls due, so preview updates
     * posted with a delay after typing have run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    // J22: the Setting tab's sub-texts follow the stored state on each resume, and the
    // troubleshoot row sums up the router's checks.
    @Test
    fun settingTabShowsLiveSubTextsAndTheTroubleshootSummary() {
        val cfg = Stands.withRouter()
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = ctl.get()
        // MainActivity's guard puts the automation on the router first.
        waitUntil { runBlocking { MikrotikClient(cfg).automationInstalled() } }
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_setting
        waitUntil { main.supportFragmentManager.fragments.any { it is SettingFragment && it.view != null } }
        fun sub(id: Int) = main.findViewById<TextView>(id).text.toString()
        // The router sub-text is host:port, then a middle dot, then the user.
        assertEquals("127.0.0.1:${cfg.port} · admin", sub(R.id.txtRouterSub))
        assertEquals(CloudSession.get(ctx).email, sub(R.id.txtAccountSub))
        assertEquals(str(R.string.setting_item_printer_desc), sub(R.id.txtPrinterSub))
        assertEquals(str(R.string.setting_item_files_desc), sub(R.id.txtFilesSub))
        // The expected summary comes from running the same checks directly, so the test doesn't
        // fix which checks fail on this router.
        val issues = runBlocking { Troubleshoot.check(ctx, cfg) }.count { !it.ok }
        val summary = if (issues == 0) str(R.string.troubleshoot_all_ok) else str(R.string.troubleshoot_issues, issues)
        waitUntil { sub(R.id.txtTroubleshootSub) == summary }

        // Back from the printer and files screens: the rows show what they saved.
        PrinterStore.save(ctx, "Till printer", "00:11:22:33:44:55")
        // A single file under vouchers gives a file count of 1 on the Files row.
        File(ctx.filesDir, "vouchers").apply { mkdirs() }.resolve("batch-1.pdf").writeText("%PDF-1.4")
        // A wrong password: the check stops at the connection and counts one issue.
        RouterSession.activeRouter = cfg.copy(password = "wrong-pass")
        // After resume, the printer and file sub-texts are already updated when read, while the
        // troubleshoot summary arrives later and is awaited.
        ctl.pause().resume()
        assertEquals("Till printer", sub(R.id.txtPrinterSub))
        assertEquals(str(R.string.files_count, 1), sub(R.id.txtFilesSub))
        waitUntil { sub(R.id.txtTroubleshootSub) == str(R.string.troubleshoot_issues, 1) }
    }

    // J24: the router's Wi-Fi interfaces are listed; the name goes to the checked ones only.
    @Test
    fun wifiListsInterfacesAndSetsTheSsidOnTheCheckedOnes() {
        val cfg = Stands.withRouter()
        // The last six digits of nanoTime set this run's interface names apart from those other
        // runs left in the same tables.
        val tag = System.nanoTime().toString().takeLast(6)
        // The legacy wireless table keeps the name under ssid, while the wifi table keeps it under
        // configuration.ssid. Both kinds, plus one disabled interface, are added.
        Stands.router.add("/interface/wireless", "name" to "wlanA$tag", "ssid" to "OldA", "band" to "2ghz-n", "disabled" to "false")
        Stands.router.add("/interface/wifi", "name" to "wifiB$tag", "configuration.ssid" to "OldB", "disabled" to "false")
        Stands.router.add("/interface/wifi", "name" to "wifiC$tag", "configuration.ssid" to "OldC", "disabled" to "true")
        val a = Robolectric.buildActivity(WifiActivity::class.java).setup().get()
        val list = a.findViewById<ViewGroup>(R.id.wifiList)
        // The wait checks for all three of this run's boxes, since rows from other runs may also
        // be listed.
        waitUntil { views<CheckBox>(list).count { it.contentDescription?.contains(tag) == true } == 3 }
        // Boxes are found by the start of their content description, which is the interface name,
        // then a dot, then the band.
        fun box(name: String) = views<CheckBox>(list).first { it.contentDescription.startsWith(name) }
        assertEquals("wlanA$tag · 2ghz-n", box("wlanA$tag").contentDescription)
        assertTrue(texts(list).contains(str(R.string.wifi_current, "OldB")))
        // Enabled interfaces start checked and disabled ones start unchecked.
        assertTrue(box("wifiB$tag").isChecked)
        assertFalse(box("wifiC$tag").isChecked)   // disabled on the router
        val ed = a.findViewById<EditText>(R.id.edSsid)
        // A 33-character name is refused with a toast before anything is sent.
        ed.setText("x".repeat(33))
        a.findViewById<View>(R.id.btnApplySsid).performClick()
        assertEquals(str(R.string.wifi_ssid_invalid), ShadowToast.getTextOfLatestToast())
        // Only this test's radios get the name.
        views<CheckBox>(list).forEach { it.isChecked = it.contentDescription?.contains(tag) == true }
        box("wifiC$tag").isChecked = false
        // The padding is trimmed: the router ends up with the name without the surrounding spaces.
        ed.setText("  Shop Wi-Fi  ")
        a.findViewById<View>(R.id.btnApplySsid).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(dialog().root()).contains(str(R.string.wifi_applied_title)))
        // Reads the given key from the row whose name matches, throwing if there is no such row.
        fun ssid(path: String, name: String, key: String) = Stands.router.table(path).first { it["name"] == name }[key]
        assertEquals("Shop Wi-Fi", ssid("/interface/wireless", "wlanA$tag", "ssid"))
        assertEquals("Shop Wi-Fi", ssid("/interface/wifi", "wifiB$tag", "configuration.ssid"))
        // wifiC was unchecked, so it keeps its old name.
        assertEquals("OldC", ssid("/interface/wifi", "wifiC$tag", "configuration.ssid"))
        // The list is read again with the new names.
        waitUntil { texts(list).count { it == str(R.string.wifi_current, "Shop Wi-Fi") } >= 2 }
    }

    // J26: the hotspot DNS name is read from the router and set on its portal profiles.
    @Test
    fun hotspotDnsIsReadAndSet() {
        val cfg = Stands.withRouter()
        // A second hotspot server on its own profile: the name goes on both portal profiles.
        val tag = System.nanoTime().toString().takeLast(6)
        // A second server on its own profile, whose DNS name starts empty, means the new name has
        // to reach more than one profile.
        Stands.router.add("/ip/hotspot/profile", "name" to "hsprof$tag", "html-directory" to "hotspot",
            "login-by" to "cookie,http-chap", "dns-name" to "")
        Stands.router.add("/ip/hotspot", "name" to "guests$tag", "interface" to "ether5", "profile" to "hsprof$tag", "disabled" to "false")
        // Every profile gets the same known old name, so the field shows it whichever profile the
        // screen reads from.
        for (p in Stands.router.table("/ip/hotspot/profile"))
            Stands.router.set("/ip/hotspot/profile", p.getValue(".id"), "dns-name" to "old$tag.wifi")
        val a = Robolectric.buildActivity(HotspotDnsActivity::class.java).setup().get()
        val ed = a.findViewById<EditText>(R.id.edDnsName)
        val apply = a.findViewById<View>(R.id.btnApplyName)
        // The Apply button is enabled only once the current name has been read.
        waitUntil { apply.isEnabled }
        assertEquals("old$tag.wifi", ed.text.toString())
        // A blank name is refused with a toast.
        ed.setText("   ")
        apply.performClick()
        assertEquals(str(R.string.dns_name_empty), ShadowToast.getTextOfLatestToast())
        val name = "login${System.nanoTime() % 100000}.shop"
        ed.setText(name)
        apply.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // n counts the profiles that now carry the name. It must include hsprof plus at least one
        // other, and the result dialog reports this same number.
        val n = Stands.router.table("/ip/hotspot/profile").count { it["dns-name"] == name }
        assertTrue(n >= 2 && Stands.router.table("/ip/hotspot/profile").single { it["name"] == "hsprof$tag" }["dns-name"] == name)
        assertTrue(texts(dialog().root()).contains(str(R.string.dns_name_ok, name, n)))
        // After success the screen reads the name again: the field shows it and Apply is enabled
        // once more.
        waitUntil { apply.isEnabled && ed.text.toString() == name }
    }

    // J27: the designer's texts, colours and prices feed the live preview; save installs the
    // portal on the router over FTP.
    @Test
    fun portalDesignPreviewsLiveAndSaveInstallsOnTheRouter() {
        val cfg = Stands.withRouter()
        val plan = "Design ${System.nanoTime() % 100000}"
        // The plan is written to the router so that both the price list and the preview include
        // it.
        runBlocking { PlanStore.upsert(MikrotikClient(cfg), Plan(name = plan, price = 2500, hours = 3)) }
        val a = Robolectric.buildActivity(PortalDesignActivity::class.java).setup().get()
        val web = a.findViewById<WebView>(R.id.webPreview)
        // The wait for the price list is followed by settle, so the preview HTML has been rebuilt
        // with the plan.
        waitUntil { texts(a.findViewById(R.id.priceList)).contains(plan) }
        settle()
        assertTrue(html(web).contains(plan))
        a.findViewById<EditText>(R.id.edBrand).setText("Corner Shop")
        a.findViewById<EditText>(R.id.edNotice).setText("Closed on Sundays")
        settle()
        assertTrue(html(web).contains("<div class=\"bname\">Corner Shop</div>"))
        assertTrue(html(web).contains("Closed on Sundays"))

        // Colours: a bad hex is refused, a good one is taken; a theme sets all three.
        fun pick(hex: String) {
            a.findViewById<View>(R.id.btnAccent).performClick()
            val d = dialog()
            views<EditText>(d.root()).single().setText(hex)
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        }
        // A three-character hex is refused and the accent stays at the default.
        pick("#12")
        assertEquals(str(R.string.portal_color_bad), ShadowToast.getTextOfLatestToast())
        assertEquals(PortalDesign.DEFAULT.primary, a.findViewById<TextView>(R.id.txAccent).text.toString())
        // A hex without the hash sign is taken and shown as uppercase with a hash, so 1e9e62
        // becomes #1E9E62.
        pick("1e9e62")
        assertEquals("#1E9E62", a.findViewById<TextView>(R.id.txAccent).text.toString())
        views<TextView>(a.findViewById(R.id.themeRow)).first { it.text.toString() == "Teal" }.performClick()
        assertEquals("#0B7C86", a.findViewById<TextView>(R.id.txPage).text.toString())
        settle()
        assertTrue(html(web).contains("#0FA3A3"))
        // Prices off: the preview drops the plan list.
        a.findViewById<CompoundButton>(R.id.swPrices).isChecked = false
        settle()
        assertFalse(html(web).contains(plan))
        a.findViewById<CompoundButton>(R.id.swPrices).isChecked = true

        a.findViewById<View>(R.id.btnSaveDesign).performClick()
        // Saving installs the files over FTP, so this wait gets a longer limit.
        waitUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(dialog().root()).contains(str(R.string.portal_success_title)))
        assertEquals("Corner Shop", PortalDesign.load(ctx).brand)
        // The portal directory is read from the router, and the three files must be under it in
        // the router's file table.
        val dir = runBlocking { MikrotikClient(cfg).portalDir() }
        val files = Stands.router.table("/file").map { it["name"] }
        assertTrue(files.containsAll(listOf("$dir/login.html", "$dir/md5.js", "$dir/ns-logo.img")))
        // The installed login page carries the brand, the plan and the Teal page colour chosen
        // above.
        val login = File(Stands.router.root, "$dir/login.html").readText()
        assertTrue(login.contains("Corner Shop") && login.contains(plan) && login.contains("#0B7C86"))
        // The template chip turns to installed after the install.
        waitUntil { a.findViewById<TextView>(R.id.chipTemplate).text.toString() == str(R.string.setting_status_installed) }
    }

    // J29: the preview screen renders the design passed from the designer with the router's prices.
    @Test
    fun portalPreviewRendersTheUnsavedDesignWithLivePrices() {
        val cfg = Stands.withRouter()
        val plan = "Preview ${System.nanoTime() % 100000}"
        runBlocking { PlanStore.upsert(MikrotikClient(cfg), Plan(name = plan, price = 1500, days = 1)) }
        val design = Robolectric.buildActivity(PortalDesignActivity::class.java).setup().get()
        // A blank brand falls back to the default one; the title is taken as typed.
        design.findViewById<EditText>(R.id.edBrand).setText("  ")
        design.findViewById<EditText>(R.id.edTitle).setText("Hello guests")
        // Clicking the preview opens the preview screen, passing along the design that has not
        // been saved.
        design.findViewById<View>(R.id.webPreview).performClick()
        val open = shadowOf(design).nextStartedActivity
        assertEquals(PortalPreviewActivity::class.java.name, open.component!!.className)
        val p = Robolectric.buildActivity(PortalPreviewActivity::class.java, open).setup().get()
        val web = p.findViewById<WebView>(R.id.webPreview)
        waitUntil { html(web).isNotEmpty() }
        val page = html(web)
        assertTrue(page.contains("<div class=\"bname\">${PortalDesign.DEFAULT.brand}</div>"))
        assertTrue(page.contains("<h1>Hello guests</h1>"))
        assertTrue(page.contains(plan) && page.contains("1,500 Ks"))
        assertFalse(page.contains("$("))
        // The page embeds a PNG image as a base64 data URI.
        assertTrue(page.contains("data:image/png;base64,"))
    }

    // J30: checks listed, fix all repairs what it can, then the checks run again.
    @Test
    fun troubleshootListsChecksFixesAllAndRechecks() {
        val cfg = Stands.withRouter()
        // Removing the automation makes its check fail, which gives the fix button work to do.
        runBlocking { MikrotikClient(cfg).removeExpiryAutomation() }
        // A wrong password: only the connection row, failing, and nothing to fix.
        RouterSession.activeRouter = cfg.copy(password = "wrong-pass")
        val ctl = Robolectric.buildActivity(TroubleshootActivity::class.java).setup()
        val a = ctl.get()
        val list = a.findViewById<ViewGroup>(R.id.listChecks)
        val fix = a.findViewById<View>(R.id.btnFixAll)
        fun summary() = a.findViewById<TextView>(R.id.txtSummary).text.toString()
        // With the connection failing, the summary counts one issue, one row is shown and Fix all
        // is disabled.
        waitUntil { summary() == str(R.string.troubleshoot_issues, 1) }
        assertEquals(1, list.childCount)
        assertFalse(fix.isEnabled)

        // Clearing the override makes the next resume check the stored router, which gives all
        // five rows.
        RouterSession.activeRouter = null
        ctl.pause().resume()
        waitUntil { list.childCount == 5 }
        assertTrue(texts(list).containsAll(listOf("Router connection", "Hotspot server", "Expiry automation", "Portal template", "Portal login methods")))
        // The expected count comes from running the checks directly, since other failures depend
        // on the router's state.
        val failing = runBlocking { Troubleshoot.check(ctx, cfg) }.count { !it.ok }
        assertEquals(str(R.string.troubleshoot_issues, failing), summary())
        // The failing automation row leads to the install screen.
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Expiry automation") }.performClick()
        assertEquals(ScriptInstallActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Fix all is enabled because at least one failing check, the automation, is one it can
        // repair.
        assertTrue(fix.isEnabled)
        fix.performClick()
        // Fixing runs several router steps, so this wait gets a longer limit; the automation is
        // back once the result dialog shows.
        waitUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(runBlocking { MikrotikClient(cfg).automationInstalled() })
        press(AlertDialog.BUTTON_POSITIVE)
        val after = runBlocking { Troubleshoot.check(ctx, cfg) }
        // Only the automation, portal and login-method checks must pass now; other failures may
        // remain and are counted in left.
        assertTrue(after.filter { it.key in setOf(Troubleshoot.KEY_AUTOMATION, Troubleshoot.KEY_PORTAL, Troubleshoot.KEY_LOGIN_BY) }.all { it.ok })
        val left = after.count { !it.ok }
        waitUntil { summary() == if (left == 0) str(R.string.troubleshoot_all_ok) else str(R.string.troubleshoot_issues, left) }
        // Fix all is disabled again, so any failures that are left are not ones it repairs.
        assertFalse(fix.isEnabled)
    }

    // J31: bindings listed, added with a MAC check (one bad MAC), picked from a device, deleted.
    @Test
    fun ipBindingAddsChecksMacPicksADeviceAndDeletes() {
        val cfg = Stands.withRouter()
        // A value from 10 to 209 written as two uppercase hex digits: for example, 10 gives A,
        // padded to 0A, and 209 gives D1.
        val n = (System.nanoTime() % 200 + 10).toString(16).padStart(2, '0').uppercase()
        val mac = "AA:BB:CC:00:11:$n"
        val devMac = "DE:AD:BE:EF:00:$n"
        // An ARP entry that the device picker can offer, with an address the binding is expected
        // to take over.
        Stands.router.add("/ip/arp", "address" to "10.5.50.77", "mac-address" to devMac, "interface" to "bridge", "comment" to "till-$n")
        val a = Robolectric.buildActivity(IpBindingActivity::class.java).setup().get()
        val list = a.findViewById<ViewGroup>(R.id.bindList)
        val empty = a.findViewById<TextView>(R.id.emptyBox)
        // The first load may end with rows or with the empty box, so either one ends the wait.
        waitUntil { list.childCount > 0 || empty.visibility == View.VISIBLE }

        a.findViewById<View>(R.id.btnAdd).performClick()
        var d = dialog()
        val edMac = views<TextInputEditText>(d.root()).first()
        edMac.setText("12:34:56")
        // A short MAC keeps the dialog open and sets the error on the first input layout.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(d.isShowing)
        assertEquals(str(R.string.ipbinding_err_mac), views<TextInputLayout>(d.root()).first().error.toString())
        // A lowercase, dashed MAC is accepted and stored with uppercase letters and colons. With
        // no type chosen, the binding is added as bypassed.
        edMac.setText(mac.lowercase().replace(':', '-'))
        views<TextInputEditText>(d.root())[1].setText("Owner phone")
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        waitUntil { texts(list).contains(mac) }
        val added = bindings().single { it["mac-address"] == mac }
        assertEquals(listOf("bypassed", "Owner phone"), listOf(added["type"], added["comment"]))

        // Pick the device from the router's ARP table and block it.
        a.findViewById<View>(R.id.btnScan).performClick()
        // The wait is for a new dialog, different from the add dialog d, which is the device
        // picker.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it != d } == true }
        val pickList = dialog().listView
        // Each picker item's text starts with the device MAC.
        val i = (0 until pickList.adapter.count).first { pickList.adapter.getItem(it).toString().startsWith(devMac) }
        pickList.performItemClick(null, i, i.toLong())
        // Picking a device opens a new add dialog, prefilled with the MAC, which is read again
        // here.
        d = dialog()
        assertEquals(devMac, views<TextInputEditText>(d.root()).first().text.toString())
        // Checking the third radio makes the binding blocked, and the address is taken from the
        // ARP entry.
        views<RadioButton>(d.root())[2].isChecked = true
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        waitUntil { bindings().any { it["mac-address"] == devMac } }
        val picked = bindings().single { it["mac-address"] == devMac }
        assertEquals(listOf("10.5.50.77", "blocked"), listOf(picked["address"], picked["type"]))
        waitUntil { texts(list).contains(devMac) }

        // Delete the first one after the confirm.
        val row = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.first { texts(it).contains(mac) }
        // The row's only Button is its delete button, which asks for confirmation first.
        views<Button>(row).single().performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        // Only the confirmed binding is removed; the blocked device's binding stays.
        waitUntil { !texts(list).contains(mac) && texts(list).contains(devMac) }
        assertTrue(bindings().none { it["mac-address"] == mac })
    }
}
