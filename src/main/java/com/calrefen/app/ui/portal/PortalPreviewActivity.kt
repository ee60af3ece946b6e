/*
 * Turns a PortalDesign into an HTML preview shown in a WebView, with a price list when plans can
 * be loaded. The design travels as individual intent extras: the companion's intent() writes each
 * field under a key constant, and designFromIntent() reads the same keys back with fallbacks.
 * render() looks up the active router, loads its plans inside lifecycleScope, and builds plan-list
 * HTML from them. It then passes the design and that fragment to
 * TemplateInstaller.buildPreviewHtml and loads the result into the WebView. If there is no router
 * or loading fails, the preview is still shown, just without prices.
 */
package com.calrefen.app.ui.portal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PortalDesign
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.TemplateInstaller
import com.calrefen.app.databinding.ActivityPortalPreviewBinding
import kotlinx.coroutines.launch

/**
 * Preview of the portal design rendered in a WebView. When a router is active, its
 * plans are fetched so the price list renders too.
 */
class PortalPreviewActivity : AppCompatActivity() {
    /**
     * Set in onCreate before render() runs, and read later from the coroutine once the plans have
     * loaded.
     */
    private lateinit var binding: ActivityPortalPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPortalPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }

        // JavaScript is enabled before render() loads the page, so scripts in the generated HTML
        // can run.
        binding.webPreview.settings.javaScriptEnabled = true
        binding.webPreview.settings.loadsImagesAutomatically = true
        // Runs on every onCreate, so a recreated activity rebuilds the design from the same intent
        // and fetches the plans again.
        render(designFromIntent())
    }

    private fun render(design: PortalDesign) {
        // The router is resolved on the main thread before the coroutine starts, so a null result
        // skips the network step entirely.
        val cfg = activeRouter()
        lifecycleScope.launch {
            // Stays empty when there is no router or loading fails, so buildPreviewHtml then gets
            // an empty plan fragment.
            var plansHtml = ""
            if (cfg != null) {
                try {
                    val client = MikrotikClient(cfg)
                    // Any exception from the client, PlanStore.load or buildPlanList is caught
                    // below, which turns a failed fetch into a price-less preview rather than a
                    // crash.
                    plansHtml = TemplateInstaller.buildPlanList(PlanStore.load(client))
                } catch (_: Exception) { /* preview without live prices */ }
            }
            // Loading the plans can outlast the screen; if the user has already pressed back, the
            // WebView is left alone.
            if (isFinishing) return@launch
            val html = TemplateInstaller.buildPreviewHtml(this@PortalPreviewActivity, design, plansHtml)
            // The HTML is passed as a string with UTF-8 encoding and null base and history URLs.
            binding.webPreview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
    }

    private fun designFromIntent(): PortalDesign {
        val d = PortalDesign.DEFAULT
        // A missing or blank brand falls back to the default brand, e.g. "  " becomes d.brand.
        // Title, subtitle, button and footer fall back to "" instead, so an empty title stays
        // empty.
        val brand = intent.getStringExtra(EXTRA_BRAND)?.ifBlank { d.brand } ?: d.brand
        return PortalDesign(
            brand = brand,
            title = intent.getStringExtra(EXTRA_TITLE) ?: "",
            subtitle = intent.getStringExtra(EXTRA_SUBTITLE) ?: "",
            button = intent.getStringExtra(EXTRA_BUTTON) ?: "",
            footer = intent.getStringExtra(EXTRA_FOOTER) ?: "",
            logoPath = intent.getStringExtra(EXTRA_LOGO),
            bgPath = intent.getStringExtra(EXTRA_BG),
            showPrices = intent.getBooleanExtra(EXTRA_PRICES, true),
            primary = intent.getStringExtra(EXTRA_PRIMARY) ?: d.primary,
            buttonColor = intent.getStringExtra(EXTRA_BUTTON_COLOR) ?: d.buttonColor,
            pageColor = intent.getStringExtra(EXTRA_PAGE_COLOR) ?: d.pageColor,
            lang = intent.getStringExtra(EXTRA_LANG) ?: d.lang,
            phone = intent.getStringExtra(EXTRA_PHONE) ?: "",
            telegram = intent.getStringExtra(EXTRA_TELEGRAM) ?: "",
            facebook = intent.getStringExtra(EXTRA_FACEBOOK) ?: "",
            notice = intent.getStringExtra(EXTRA_NOTICE) ?: "",
            layout = intent.getStringExtra(EXTRA_LAYOUT) ?: d.layout,
            templateId = intent.getStringExtra(EXTRA_TEMPLATE_ID) ?: d.templateId,
        )
    }

    /**
     * A router held in the in-memory session takes priority over the one stored as active.
     */
    private fun activeRouter(): RouterConfig? =
        RouterSession.activeRouter ?: RouterStore.active(this)

    companion object {
        private const val EXTRA_BRAND = "brand"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_SUBTITLE = "subtitle"
        private const val EXTRA_BUTTON = "button"
        private const val EXTRA_FOOTER = "footer"
        private const val EXTRA_LOGO = "logo"
        private const val EXTRA_BG = "bg"
        private const val EXTRA_PRICES = "prices"
        private const val EXTRA_PRIMARY = "primary"
        private const val EXTRA_BUTTON_COLOR = "button_color"
        private const val EXTRA_PAGE_COLOR = "page_color"
        private const val EXTRA_LANG = "lang"
        private const val EXTRA_PHONE = "phone"
        private const val EXTRA_TELEGRAM = "telegram"
        private const val EXTRA_FACEBOOK = "facebook"
        private const val EXTRA_NOTICE = "notice"
        private const val EXTRA_LAYOUT = "layout"
        private const val EXTRA_TEMPLATE_ID = "template_id"

        // Every field is written under the key that designFromIntent() reads. Nullable logoPath
        // and bgPath go in as null, and getStringExtra then returns null for them unchanged.
        fun intent(ctx: Context, design: PortalDesign): Intent =
            Intent(ctx, PortalPreviewActivity::class.java)
                .putExtra(EXTRA_BRAND, design.brand)
                .putExtra(EXTRA_TITLE, design.title)
                .putExtra(EXTRA_SUBTITLE, design.subtitle)
                .putExtra(EXTRA_BUTTON, design.button)
                .putExtra(EXTRA_FOOTER, design.footer)
                .putExtra(EXTRA_LOGO, design.logoPath)
                .putExtra(EXTRA_BG, design.bgPath)
                .putExtra(EXTRA_PRICES, design.showPrices)
                .putExtra(EXTRA_PRIMARY, design.primary)
                .putExtra(EXTRA_BUTTON_COLOR, design.buttonColor)
                .putExtra(EXTRA_PAGE_COLOR, design.pageColor)
                .putExtra(EXTRA_LANG, design.lang)
                .putExtra(EXTRA_PHONE, design.phone)
                .putExtra(EXTRA_TELEGRAM, design.telegram)
                .putExtra(EXTRA_FACEBOOK, design.facebook)
                .putExtra(EXTRA_NOTICE, design.notice)
                .putExtra(EXTRA_LAYOUT, design.layout)
                .putExtra(EXTRA_TEMPLATE_ID, design.templateId)
    }
}
