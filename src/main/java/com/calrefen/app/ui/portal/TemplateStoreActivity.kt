/*
 * Shows the template catalogue from PortalTemplates as a row of category chips over a two-column
 * grid of cards, and returns the chosen template id to the caller. The selected category is kept
 * in `category`. Tapping a different chip updates it and rebuilds both the chips and the grid, and
 * each builder clears its container first. Every card shows a thumbnail, name and category, and
 * the card whose id matches the one passed in gets an in-use badge. Tapping a card opens a
 * confirmation dialog. OK finishes with RESULT_OK and the id under RESULT_ID, while the back
 * button finishes with RESULT_CANCELED.
 */
package com.calrefen.app.ui.portal

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.calrefen.app.R
import com.calrefen.app.data.PortalTemplate
import com.calrefen.app.data.PortalTemplates
import com.calrefen.app.databinding.ActivityTemplateStoreBinding

/**
 * Template store: browse portal templates, filter by category, see each template's
 * preview image, and pick one. Returns the chosen template's id under RESULT_ID.
 */
class TemplateStoreActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTemplateStoreBinding
    /**
     * Null when the caller passed no id, in which case no card shows the in-use badge.
     */
    private var currentTemplateId: String? = null
    /**
     * The initial selection. A chip is highlighted only if categories() returns exactly this
     * string.
     */
    private var category = "All"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTemplateStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        currentTemplateId = intent.getStringExtra(EXTRA_CURRENT)
        // The back button reports cancellation explicitly, so the caller can tell it apart from a
        // confirmed pick.
        binding.btnBack.setOnClickListener { setResult(RESULT_CANCELED); finish() }
        buildCategories()
        buildGrid()
    }

    private fun buildCategories() {
        // Cleared first because this runs again on every category change; without it the chips
        // would be added twice.
        binding.catRow.removeAllViews()
        for (cat in PortalTemplates.categories()) {
            val b = MaterialButton(ContextThemeWrapper(this, R.style.ThemeOverlay_CalreFen_MiniButton)).apply {
                text = cat
                textSize = 12f; isAllCaps = false
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, dp(36)).apply { marginEnd = dp(8) }
                // Tapping the chip that is already selected does nothing. Any other chip rebuilds
                // both views so the highlight and the card list stay in step.
                setOnClickListener { if (category != cat) { category = cat; buildCategories(); buildGrid() } }
            }
            styleChip(b, cat == category)
            binding.catRow.addView(b)
        }
    }

    /**
     * Selected chips get a blue background with white text; all others get soft slate with slate
     * text.
     */
    private fun styleChip(b: MaterialButton, selected: Boolean) {
        if (selected) {
            b.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.ns_blue))
            b.setTextColor(ContextCompat.getColor(this, R.color.ns_white))
        } else {
            b.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.ns_slate_soft))
            b.setTextColor(ContextCompat.getColor(this, R.color.ns_slate))
        }
    }

    /**
     * Cards go two per row, and i steps by 2. For example, five items give rows (0,1), (2,3) and
     * (4, blank spacer).
     */
    private fun buildGrid() {
        binding.grid.removeAllViews()
        val items = PortalTemplates.inCategory(category)
        var i = 0
        while (i < items.size) {
            val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
            for (col in 0 until 2) {
                // Zero width with weight 1 splits each row evenly between its two cells.
                val lp = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
                if (col > 0) lp.marginStart = dp(10)
                // A blank View fills the empty second cell, so the last card stays half width
                // instead of stretching across the row.
                if (i + col < items.size) row.addView(card(items[i + col]), lp)
                else row.addView(View(this), lp) // keep the 2-column rhythm
            }
            val rp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // The top margin is applied only from the second row onward, so the grid starts flush.
            if (i > 0) rp.topMargin = dp(10)
            binding.grid.addView(row, rp)
            i += 2
        }
    }

    private fun card(t: PortalTemplate): View {
        val card = MaterialCardView(this).apply {
            radius = dp(14).toFloat(); strokeWidth = dp(1); cardElevation = 0f
            strokeColor = ContextCompat.getColor(context, R.color.ns_line)
            setCardBackgroundColor(ContextCompat.getColor(context, R.color.ns_white))
        }
        val body = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        body.addView(ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dp(150))
            scaleType = ImageView.ScaleType.CENTER_CROP
            // When thumbBytes returns null the image stays empty. If the bytes cannot be decoded,
            // decodeByteArray returns null and the view shows no bitmap.
            PortalTemplates.thumbBytes(context, t)?.let {
                setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size))
            }
        })
        val meta = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(10), dp(8), dp(10), dp(10)) }
        meta.addView(label(t.name, 13f, R.color.ns_text, bold = true))
        meta.addView(label(t.category, 11f, R.color.ns_text_2, bold = false))
        // The badge is added only to the card whose id equals the id passed in by the caller.
        if (t.id == currentTemplateId) meta.addView(TextView(this).apply {
            text = getString(R.string.tstore_in_use); textSize = 10f
            setTextColor(ContextCompat.getColor(context, R.color.ns_white))
            setBackgroundResource(R.drawable.bg_chip_green)
            setPadding(dp(8), dp(3), dp(8), dp(3))
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { topMargin = dp(6) }
        })
        body.addView(meta)
        card.addView(body)
        card.setOnClickListener { confirmUse(t) }
        return card
    }

    private fun label(text: String, sp: Float, colorRes: Int, bold: Boolean): TextView =
        TextView(this).apply {
            // Text is held to one line, so a long name cannot change the card height.
            this.text = text; textSize = sp; gravity = Gravity.START; maxLines = 1
            setTextColor(ContextCompat.getColor(context, colorRes))
            if (bold) setTypeface(typeface, Typeface.BOLD)
            // The secondary label gets a small top gap below the bold name.
            if (!bold) setPadding(0, dp(1), 0, 0)
        }

    private fun confirmUse(t: PortalTemplate) {
        AlertDialog.Builder(this)
            .setTitle(R.string.tstore_use_title)
            .setMessage(getString(R.string.tstore_use_msg, t.name))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                setResult(RESULT_OK, Intent().putExtra(RESULT_ID, t.id)); finish()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Converts dp to pixels and truncates, e.g. 10 dp at density 2.75 gives 27.5, which becomes 27
     * px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    companion object {
        private const val EXTRA_CURRENT = "current_template"
        // Public so the caller can read the chosen id from the result intent.
        const val RESULT_ID = "template_id"
        // currentId may be null, and it is stored under EXTRA_CURRENT for onCreate to read.
        fun intent(ctx: Context, currentId: String?): Intent =
            Intent(ctx, TemplateStoreActivity::class.java).putExtra(EXTRA_CURRENT, currentId)
    }
}
