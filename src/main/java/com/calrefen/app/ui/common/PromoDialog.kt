/*
 * Shows a dialog that pages through promo cards one at a time. onCreate binds the views and wires
 * the buttons, then calls render. render fills the current card, rebuilds the page dots, sets the
 * action label, shows a cached bitmap or starts a background load, and restarts a six-second
 * auto-advance timer. go, action, loadImage and the timer all read or move the shared index idx.
 * maybeShow fetches the promo off the main thread and opens the dialog only when it is enabled and
 * has cards.
 */
package com.calrefen.app.ui.common

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.calrefen.app.R
import com.calrefen.app.data.Promo
import com.calrefen.app.data.PromoAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Промо-окно: отображает рекламные карточки.
 * Макет R.layout.dialog_promo.
 */
class PromoDialog(context: Context, private val ads: List<PromoAd>) : Dialog(context) {

    private lateinit var img: ImageView
    private lateinit var title: TextView
    private lateinit var desc: TextView
    private lateinit var dots: LinearLayout
    private lateinit var btnClose: MaterialButton
    private lateinit var btnAction: MaterialButton
    private lateinit var prev: ImageView
    private lateinit var next: ImageView
    private lateinit var close: TextView

    /**
     * Index of the shown card. Only go changes it, and go keeps it within 0..ads.size-1.
     */
    private var idx = 0
    private var autoJob: Job? = null
    /**
     * SupervisorJob keeps a failed image load from cancelling the timer or other loads. dismiss
     * cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Bitmaps keyed by card index. A failed load stores null, which render treats as missing, so
     * the next visit to that card loads it again.
     */
    private val cache = HashMap<Int, Bitmap?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before the content view is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_promo)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        img = findViewById(R.id.promoImage)
        title = findViewById(R.id.promoTitle)
        desc = findViewById(R.id.promoDesc)
        dots = findViewById(R.id.promoDots)
        btnClose = findViewById(R.id.promoBtnClose)
        btnAction = findViewById(R.id.promoBtnAction)
        prev = findViewById(R.id.promoPrev)
        next = findViewById(R.id.promoNext)
        close = findViewById(R.id.promoClose)

        close.setOnClickListener { dismiss() }
        btnClose.setOnClickListener { dismiss() }
        prev.setOnClickListener { go(idx - 1, manual = true) }
        next.setOnClickListener { go(idx + 1, manual = true) }
        btnAction.setOnClickListener { action() }
        render()
    }

    /**
     * Below zero clamps to 0. Past the end, a manual step closes the dialog while an automatic
     * step stays on the last card. Example: with 3 ads at idx 2, a tap on next gives n=3 > 2, so
     * the dialog is dismissed.
     */
    private fun go(n: Int, manual: Boolean) {
        if (ads.isEmpty()) return
        val m = when {
            n < 0 -> 0
            n > ads.size - 1 -> if (manual) { dismiss(); return } else ads.size - 1
            else -> n
        }
        idx = m
        render()
    }

    private fun render() {
        if (ads.isEmpty()) { dismiss(); return }
        val ad = ads[idx]
        title.text = ad.title
        title.visibility = if (ad.title.isBlank()) View.GONE else View.VISIBLE
        desc.text = ad.desc
        desc.visibility = if (ad.desc.isBlank()) View.GONE else View.VISIBLE

        val multi = ads.size > 1
        prev.visibility = if (multi) View.VISIBLE else View.GONE
        next.visibility = if (multi) View.VISIBLE else View.GONE
        buildDots()
        btnAction.text = actionLabel(ad)

        // [diag]
        Log.e("NSTP_PROMO", "render idx=$idx n=${ads.size} url='${ad.imageUrl}'")
        // On a cache miss the old image is cleared first, so the previous card's picture doesn't
        // linger while the new one loads.
        val bmp = cache[idx]
        if (bmp != null) img.setImageBitmap(bmp) else { img.setImageDrawable(null); loadImage(idx) }
        // Every render restarts the timer, so manual navigation resets the six-second countdown.
        startAuto()
    }

    /**
     * A link always wins the label. Otherwise, with 3 ads and no link, the label reads next at idx
     * 0 and 1 and done at idx 2.
     */
    private fun actionLabel(ad: PromoAd): String = when {
        ad.btnUrl.isNotBlank() -> if (ad.btnText.isNotBlank()) ad.btnText else ctx().getString(R.string.promo_open)
        ads.size == 1 -> ctx().getString(R.string.promo_done)
        idx < ads.size - 1 -> ctx().getString(R.string.promo_next)
        else -> ctx().getString(R.string.promo_done)
    }

    private fun action() {
        val ad = ads[idx]
        if (ad.btnUrl.isNotBlank()) {
            // открыть ссылку, затем перейти к следующей карточке или закрыть
            runCatching { ctx().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.btnUrl))) }
            // With several cards this goes through go as a manual step, so on the last card it
            // dismisses.
            if (ads.size == 1) dismiss() else go(idx + 1, manual = true)
        } else {
            if (idx < ads.size - 1) go(idx + 1, manual = true) else dismiss()
        }
    }

    private fun buildDots() {
        dots.removeAllViews()
        if (ads.size <= 1) return
        val s = dp(7f).toInt(); val g = dp(6f).toInt()
        for (i in ads.indices) {
            val v = View(ctx())
            // Sizes are converted from dp. At density 2, each dot is 14px with a 12px gap before
            // every dot except the first.
            val lp = LinearLayout.LayoutParams(s, s).apply { if (i > 0) marginStart = g }
            v.layoutParams = lp
            v.setBackgroundResource(if (i == idx) R.drawable.bg_promo_dot_on else R.drawable.bg_promo_dot_off)
            dots.addView(v)
        }
    }

    private fun loadImage(i: Int) {
        val url = ads[i].imageUrl
        if (url.isBlank()) return
        scope.launch {
            val bmp = withContext(Dispatchers.IO) { Promo.loadImage(url, 8000) }
            // The result is cached even if the user has moved on. It is applied only if its card
            // is still current and the dialog is still showing.
            cache[i] = bmp
            if (i == idx && bmp != null && isShowing) img.setImageBitmap(bmp)
        }
    }

    private fun startAuto() {
        autoJob?.cancel()
        if (ads.size <= 1) return
        autoJob = scope.launch {
            delay(6000)
            // The timer doesn't wrap: on the last card it does nothing, and the card stays until
            // the user acts.
            if (idx < ads.size - 1) go(idx + 1, manual = false)
        }
    }

    override fun dismiss() {
        // Cancelling the scope's job also stops pending image loads, so none of them touches the
        // views after the dialog closes.
        autoJob?.cancel(); runCatching { scope.coroutineContext[Job]?.cancel() }
        super.dismiss()
    }

    private fun ctx() = context
    private fun dp(v: Float) = v * ctx().resources.displayMetrics.density

    companion object {
        /** Если Promo.shouldShowOnce(): загрузить промо и показать, если оно включено и не пусто. */
        fun maybeShow(activity: AppCompatActivity) {
            if (!Promo.shouldShowOnce()) return
            activity.lifecycleScope.launch {
                // A null fetch result ends the coroutine without showing anything.
                val res = withContext(Dispatchers.IO) { Promo.fetch(3500) } ?: return@launch
                val (enabled, ads) = res
                // [diag]
                Log.e("NSTP_PROMO", "fetch enabled=$enabled ads=${ads.size}")
                if (!enabled || ads.isEmpty()) return@launch
                // The activity may have finished while the fetch ran, and a dialog can't be
                // attached to a finishing or destroyed activity.
                if (activity.isFinishing || activity.isDestroyed) return@launch
                runCatching { PromoDialog(activity, ads).show() }
            }
        }
    }
}
