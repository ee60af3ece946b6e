/*
 * Shows income totals for a chosen day, month or year, optionally limited to one router. Chip
 * changes and date picks both update the shared `mode` and `anchor` fields and then call load().
 * load() turns them into an ISO date range with range() and starts one coroutine that asks
 * CloudClient for rows. On success, render() fills the list and the summary. `loadJob` holds the
 * running request, so a quick run of changes leaves only the newest request drawing to the screen.
 */
package com.calrefen.app.ui.setting

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.databinding.ActivityIncomeBinding
import com.calrefen.app.databinding.ItemIncomeBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Income report (Settings → Income).
 *
 * Loads income rows from the cloud for the selected period.
 *
 * Period filter: Day / Month / Year. A single API call covers the whole period; each
 * returned row is shown with its `day`, ticket count and total. The overall totals
 * are summed locally.
 */
class IncomeActivity : AppCompatActivity() {

    /**
     * Chosen from the chip group; decides how range() widens the anchor date into a from–to span.
     */
    private enum class Mode { DAY, MONTH, YEAR }

    private lateinit var binding: ActivityIncomeBinding
    /**
     * Starts as MONTH to match the chip that onCreate checks.
     */
    private var mode = Mode.MONTH
    /**
     * The date the user picked; range() copies it and never changes it.
     */
    private val anchor: Calendar = Calendar.getInstance()
    /** The load under way; a newer one cancels it, so only the last period's rows are shown. */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIncomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnBackRow.setOnClickListener { finish() }
        binding.cardPeriod.setOnClickListener { pickPeriod() }
        // Any id other than the day or year chip, including none, falls back to MONTH.
        binding.chipGroup.setOnCheckedStateChangeListener { _, _ ->
            mode = when (binding.chipGroup.checkedChipId) {
                R.id.chipDay  -> Mode.DAY
                R.id.chipYear -> Mode.YEAR
                else          -> Mode.MONTH
            }
            load()
        }
        // If checking the chip fires the listener, that load is cancelled by the load on the next
        // line.
        binding.chipMonth.setChecked(true)
        load()
    }

    private fun pickPeriod() {
        DatePickerDialog(
            this,
            { _, y, m, d ->
                anchor.set(Calendar.YEAR, y); anchor.set(Calendar.MONTH, m); anchor.set(Calendar.DAY_OF_MONTH, d)
                load()
            },
            anchor.get(Calendar.YEAR), anchor.get(Calendar.MONTH), anchor.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // In MONTH and YEAR mode only the month or year of the pick shapes the range.
            setTitle(
                getString(
                    when (mode) {
                        Mode.DAY   -> R.string.income_pick_day
                        Mode.MONTH -> R.string.income_pick_month
                        Mode.YEAR  -> R.string.income_pick_year
                    }
                )
            )
            show()
        }
    }

    /** Returns Triple(fromDate, toDate, periodLabel) for the current anchor + mode. */
    private fun range(): Triple<String, String, String> {
        val iso = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Works on copies, so the anchor keeps the exact picked day for the next pick or mode
        // switch.
        val from = Calendar.getInstance().apply { timeInMillis = anchor.timeInMillis }
        val to = Calendar.getInstance().apply { timeInMillis = anchor.timeInMillis }
        val label = when (mode) {
            // A day range has the same from and to date, and the label is that date.
            Mode.DAY -> SimpleDateFormat("yyyy-MM-dd", Locale.US).format(anchor.time)
            Mode.MONTH -> {
                from.set(Calendar.DAY_OF_MONTH, 1)
                // Clamps to the month's real length, for example anchor 2024-02-10 gives
                // 2024-02-01 to 2024-02-29.
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH))
                SimpleDateFormat("MMMM yyyy", Locale.US).format(anchor.time)
            }
            Mode.YEAR -> {
                // For example anchor 2023-06-15 gives 2023-01-01 to 2023-12-31.
                from.set(Calendar.DAY_OF_MONTH, 1); from.set(Calendar.MONTH, Calendar.JANUARY)
                to.set(Calendar.DAY_OF_MONTH, 31); to.set(Calendar.MONTH, Calendar.DECEMBER)
                SimpleDateFormat("yyyy", Locale.US).format(anchor.time)
            }
        }
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return Triple(iso.format(from.time), iso.format(to.time), label)
    }

    private fun load() {
        val (fromDate, toDate, label) = range()
        binding.txtPeriod.text = label

        // Show for the active router, or all routers when none is set.
        val router = activeRouter()
        binding.txtSubtitle.text = if (router == null) getString(R.string.income_all_routers)
        else getString(R.string.income_for_router, router.name)

        binding.prg.visibility = View.VISIBLE
        binding.txtEmpty.visibility = View.GONE
        // Old rows are cleared before the request, so the list stays empty until render() runs or
        // an error occurs.
        binding.listIncome.removeAllViews()

        // Cancels the previous request so a slower, older response cannot overwrite newer rows.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                val client = CloudClient(this@IncomeActivity)
                val rows = if (router == null) {
                    client.incomeBetween(fromDate, toDate)
                } else {
                    client.incomeForRouter(router.id, fromDate, toDate)
                }
                binding.prg.visibility = View.GONE
                render(rows)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure the list stays empty and the empty-state text stays hidden; only the
                // toast explains it.
                binding.prg.visibility = View.GONE
                Toast.makeText(
                    this@IncomeActivity,
                    getString(R.string.income_load_failed, e.message ?: "error"),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /** The session's active router, or the stored one. Null = all routers. */
    private fun activeRouter(): RouterConfig? = RouterSession.activeRouter ?: RouterStore.active(this)

    private fun render(rows: List<JSONObject>) {
        var total = 0L
        var tickets = 0
        // Missing fields count as 0; for example rows with totals 1500 and 2500 and tickets 3 and
        // 5 give 4000 and 8.
        rows.forEach { total += it.optLong("total", 0); tickets += it.optInt("tickets", 0) }
        binding.txtTotal.text = money(total)
        binding.txtCount.text = getString(R.string.income_tickets, tickets)
        // The empty message appears only after a successful reply with no rows.
        binding.txtEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE

        rows.forEach { r ->
            val row = ItemIncomeBinding.inflate(layoutInflater, binding.listIncome, false)
            row.txtDay.text = r.optString("day")
            row.txtTickets.text = getString(R.string.income_tickets, r.optInt("tickets", 0))
            row.txtAmount.text = money(r.optLong("total", 0))
            binding.listIncome.addView(row.root)
        }
    }

    /**
     * Grouping follows the default locale, for example 1234567 becomes "1,234,567 Ks" in English.
     */
    private fun money(v: Long): String = "%,d Ks".format(v)
}
