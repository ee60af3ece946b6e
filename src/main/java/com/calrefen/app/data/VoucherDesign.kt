/*
 * Holds the voucher print layout for A4 sheets and for a Bluetooth thermal receipt as one
 * immutable value with defaults, and keeps it in a private SharedPreferences file. load and save
 * use the same keys, one per field. Derived values such as perSheet and btNoticeLines are computed
 * on each read rather than stored.
 */
package com.calrefen.app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Fields keep whatever value was loaded or set. Only perSheet clamps the grid size, and no other
 * value is range-checked here.
 */
data class VoucherDesign(
    // A4 layout + font sizes
    val a4Cols: Int = 4,
    val a4Rows: Int = 11,
    val a4ShopSize: Float = 7f,      // shop name
    val a4CodeSize: Float = 17f,     // voucher code
    val a4PlanSize: Float = 7f,      // plan name
    val a4NoteSize: Float = 5.5f,    // note
    // A4 visibility
    val a4ShowShop: Boolean = true,
    val a4ShowPlan: Boolean = true,
    val a4ShowPrice: Boolean = true,
    val a4ShowNote: Boolean = true,
    val a4Note1: String = "Please keep it until it expires.",
    val a4Note2: String = "To check the remaining balance \u2192 balance.example",
    // Bluetooth thermal receipt
    val btPlanScale: Int = 1,
    val btCodeScale: Int = 2,
    val btBoldCode: Boolean = true,
    val btFeed: Int = 1,
    val btShowShop: Boolean = false,
    val btShowNotice: Boolean = true,
    val btNotice1: String = "Please keep it until it expires.",
    val btNotice2: String = "To check the remaining balance \u2192 balance.example",
) {
    /**
     * Labels per A4 sheet, with columns clamped to 1..8 and rows to 1..40. The defaults give 4 *
     * 11 = 44, while a4Cols = 0 and a4Rows = 50 give 1 * 40 = 40.
     */
    val perSheet get() = a4Cols.coerceIn(1, 8) * a4Rows.coerceIn(1, 40)

    // Non-blank notice lines, or none when the notice is hidden
    val btNoticeLines: List<String>
        get() = if (!btShowNotice) emptyList() else listOf(btNotice1, btNotice2).filter { it.isNotBlank() }

    companion object {
        /**
         * File name shared by load and save. If it changes, load finds no keys and returns every
         * default.
         */
        private const val PREF = "ns_voucher_design"

        // Stored notes equal to an earlier default are replaced by the current default.
        private val OLD_NOTE1 = setOf(
            "\u101e\u1000\u103a\u1010\u1019\u103a\u1038\u1019\u1000\u102f\u1014\u103a\u1001\u1004\u103a\u1011\u102d \u101e\u102d\u1019\u103a\u1038\u1011\u102c\u1038\u1015\u1032\u101b\u1014\u103a",
            "\u101e\u1000\u103a\u1010\u1019\u103a\u1038\u1019\u1000\u102f\u1014\u103a\u1001\u1004\u103a\u1011\u102d \u101e\u102d\u1019\u103a\u1038\u1011\u102c\u1038\u1015\u1032"
        )
        /**
         * Same replacement rule as OLD_NOTE1, applied to the second A4 note. The receipt notices
         * are not checked against either set.
         */
        private val OLD_NOTE2 = setOf(
            "\u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1005\u1005\u103a\u101b\u1014\u103a \u2192 balance.example",
            "\u1005\u1005\u103a\u101b\u1014\u103a \u2192 check.example"
        )

        /**
         * Builds a default instance d and reads each field under its own key with d's value as
         * fallback, so a missing key or an empty file yields the default for that field. A null
         * getString result also falls back to the default.
         */
        fun load(ctx: Context): VoucherDesign {
            val p = ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            val d = VoucherDesign()
            // A stored btNotice1 key wins even when blank. Without it, the btFooter key is read,
            // and only if that is also absent does the default apply. btNotice2 has no second key
            // and goes straight to its default. Blank notices are kept here and later dropped by
            // btNoticeLines.
            return VoucherDesign(
                a4Cols = p.getInt("a4Cols", d.a4Cols),
                a4Rows = p.getInt("a4Rows", d.a4Rows),
                a4ShopSize = p.getFloat("a4ShopSize", d.a4ShopSize),
                a4CodeSize = p.getFloat("a4CodeSize", d.a4CodeSize),
                a4PlanSize = p.getFloat("a4PlanSize", d.a4PlanSize),
                a4NoteSize = p.getFloat("a4NoteSize", d.a4NoteSize),
                a4ShowShop = p.getBoolean("a4ShowShop", d.a4ShowShop),
                a4ShowPlan = p.getBoolean("a4ShowPlan", d.a4ShowPlan),
                a4ShowPrice = p.getBoolean("a4ShowPrice", d.a4ShowPrice),
                a4ShowNote = p.getBoolean("a4ShowNote", d.a4ShowNote),
                a4Note1 = (p.getString("a4Note1", d.a4Note1) ?: d.a4Note1).let { if (it in OLD_NOTE1) d.a4Note1 else it },
                a4Note2 = (p.getString("a4Note2", d.a4Note2) ?: d.a4Note2).let { if (it in OLD_NOTE2) d.a4Note2 else it },
                btPlanScale = p.getInt("btPlanScale", d.btPlanScale),
                btCodeScale = p.getInt("btCodeScale", d.btCodeScale),
                btBoldCode = p.getBoolean("btBoldCode", d.btBoldCode),
                btFeed = p.getInt("btFeed", d.btFeed),
                btShowShop = p.getBoolean("btShowShop", d.btShowShop),
                btShowNotice = p.getBoolean("btShowNotice", d.btShowNotice),
                btNotice1 = if (p.contains("btNotice1"))
                    (p.getString("btNotice1", "") ?: "")
                else
                    (p.getString("btFooter", d.btNotice1) ?: ""),
                btNotice2 = if (p.contains("btNotice2"))
                    (p.getString("btNotice2", "") ?: "")
                else
                    d.btNotice2,
            )
        }

        /**
         * Writes all fields in one editor. apply updates the in-memory preferences at once and
         * writes to disk in the background. btNotice1 is also stored under btFooter, so load reads
         * the same text through either key.
         */
        fun save(ctx: Context, d: VoucherDesign) {
            ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putInt("a4Cols", d.a4Cols).putInt("a4Rows", d.a4Rows)
                .putFloat("a4ShopSize", d.a4ShopSize).putFloat("a4CodeSize", d.a4CodeSize)
                .putFloat("a4PlanSize", d.a4PlanSize).putFloat("a4NoteSize", d.a4NoteSize)
                .putBoolean("a4ShowShop", d.a4ShowShop).putBoolean("a4ShowPlan", d.a4ShowPlan)
                .putBoolean("a4ShowPrice", d.a4ShowPrice).putBoolean("a4ShowNote", d.a4ShowNote)
                .putString("a4Note1", d.a4Note1).putString("a4Note2", d.a4Note2)
                .putInt("btPlanScale", d.btPlanScale).putInt("btCodeScale", d.btCodeScale)
                .putBoolean("btBoldCode", d.btBoldCode).putInt("btFeed", d.btFeed)
                .putBoolean("btShowShop", d.btShowShop).putBoolean("btShowNotice", d.btShowNotice)
                .putString("btNotice1", d.btNotice1).putString("btNotice2", d.btNotice2)
                .putString("btFooter", d.btNotice1)
                .apply()
        }
    }
}
