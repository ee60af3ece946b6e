/*
 * Screen that builds a Plan from form fields, checks its name and duration, and writes it to the
 * active router with PlanStore.upsert over a MikrotikClient. onCreate limits the numeric fields to
 * digits, fills defaults and wires a duration preview that refreshes after each change to days,
 * hours or minutes. If the intent carries a plan id, it fetches that plan from the router and
 * binds it into the form. The fetched plan is kept in existing so that save keeps its id, profile
 * name, code length, code type and active flag, none of which the form edits.
 */
package com.calrefen.app.ui.plan

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.Plan
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.TicketCodeType
import com.calrefen.app.databinding.ActivityPlanEditBinding
import com.calrefen.app.ui.common.uiAlive
import com.calrefen.app.ui.common.makeDigitsOnly
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class PlanEditActivity : AppCompatActivity() {

    companion object {
        /**
         * When this extra is absent, the screen starts blank and save sends a plan with an empty
         * id.
         */
        const val EXTRA_PLAN_ID = "extra_plan_id"
        /**
         * New plans get this code length because the form has no field for it.
         */
        const val DEFAULT_CODE_LENGTH = 8
        /**
         * dataLimitMb counts the amount as gigabytes only when the unit text equals UNIT_GB; any
         * other text is treated as megabytes.
         */
        private const val UNIT_MB = "MB"
        private const val UNIT_GB = "GB"
    }

    private lateinit var binding: ActivityPlanEditBinding

    /**
     * Stays null for a new plan, until loading finishes, and after a failed load.
     */
    private var existing: Plan? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlanEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Numeric fields accept digits only
        listOf(
            binding.edPrice,
            binding.edDownload,
            binding.edUpload,
            binding.edUsers,
            binding.edData,
            binding.edDay,
            binding.edHours,
            binding.edMinute
        ).forEach { it.makeDigitsOnly() }

        binding.btnBack.setOnClickListener { finish() }

        setupDataUnit()
        applyDefaults()

        // One watcher serves all three duration fields; only afterTextChanged acts.
        val durationWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateDurationPreview()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        }
        binding.edDay.addTextChangedListener(durationWatcher)
        binding.edHours.addTextChangedListener(durationWatcher)
        binding.edMinute.addTextChangedListener(durationWatcher)
        // Draws the first preview, because applyDefaults cleared the fields before the watcher was
        // attached.
        updateDurationPreview()

        binding.btnSave.setOnClickListener { save() }

        // Loading runs last so the fetched values replace the defaults.
        intent.getStringExtra(EXTRA_PLAN_ID)?.let { loadExisting(it) }
    }

    private fun setupDataUnit() {
        binding.edDataUnit.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                listOf(
                    getString(R.string.plan_unit_data_mb),
                    getString(R.string.plan_unit_data_gb)
                )
            )
        )
        // Passing false as the filter argument sets the text without opening a filtered dropdown.
        binding.edDataUnit.setText(UNIT_GB, false)
    }

    private fun applyDefaults() {
        binding.edName.setText("")
        binding.edPrice.setText("")
        binding.edDownload.setText("")
        binding.edUpload.setText("")
        binding.edUsers.setText("1")
        binding.edData.setText("")
        binding.edDataUnit.setText(UNIT_GB, false)
        binding.edDay.setText("")
        binding.edHours.setText("")
        binding.edMinute.setText("")
        binding.swMac.isChecked = true
    }

    private fun loadExisting(id: String) {
        val cfg = activeRouter() ?: run {
            toast(getString(R.string.plan_sync_no_router_toast))
            return
        }
        // Save stays disabled while the plan loads, so it cannot send a plan without the loaded
        // id.
        setSaving(true)
        lifecycleScope.launch {
            existing = try {
                PlanStore.byId(MikrotikClient(cfg), id)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (uiAlive) toast(
                    getString(R.string.plan_sync_failed_short, e.message ?: "error")
                )
                // Save stays off, with its label back: without the loaded plan it would make a
                // second one.
                if (uiAlive) binding.btnSave.setText(R.string.plan_save)
                // Leaves existing unassigned and Save disabled.
                return@launch
            }
            // The activity may be gone once the router call returns
            if (!uiAlive) return@launch
            setSaving(false)
            // If byId returns null, the defaults and the create title stay in place.
            existing?.let {
                binding.txtEditorTitle.setText(R.string.plan_edit_title_edit)
                bind(it)
                updateDurationPreview()
            }
        }
    }

    private fun bind(plan: Plan) {
        binding.edName.setText(plan.name)
        binding.edPrice.setText(plan.price.nonZeroText())
        binding.edDownload.setText(plan.downloadMbps.nonZeroText())
        binding.edUpload.setText(plan.uploadMbps.nonZeroText())
        binding.edUsers.setText(plan.usersPerTicket.nonZeroText())

        // GB is chosen only for an exact multiple of 1024: 2048 MB shows as 2 GB, 1500 stays 1500
        // MB, and 0 shows blank with MB.
        val asGb = plan.dataLimitMb > 0 && plan.dataLimitMb % 1024 == 0
        binding.edData.setText(
            if (asGb) (plan.dataLimitMb / 1024).nonZeroText() else plan.dataLimitMb.nonZeroText()
        )
        binding.edDataUnit.setText(if (asGb) UNIT_GB else UNIT_MB, false)

        binding.edDay.setText(plan.days.nonZeroText())
        binding.edHours.setText(plan.hours.nonZeroText())
        binding.edMinute.setText(plan.minutes.nonZeroText())
        binding.swMac.isChecked = plan.macBinding
    }

    private fun save() {
        val name = binding.edName.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) {
            binding.layoutName.error = getString(R.string.plan_err_name)
            binding.edName.requestFocus()
            return
        }
        // Clears an error left by an earlier attempt.
        binding.layoutName.error = null

        // A new plan gets an empty id, NUMERIC codes and the active flag; an edited plan keeps its
        // loaded values for these.
        val plan = Plan(
            id = existing?.id.orEmpty(),
            name = name,
            profileName = existing?.profileName.orEmpty(),
            price = binding.edPrice.readInt(),
            downloadMbps = binding.edDownload.readInt(),
            uploadMbps = binding.edUpload.readInt(),
            usersPerTicket = binding.edUsers.readInt().coerceAtLeast(1),
            dataLimitMb = dataLimitMb(),
            days = binding.edDay.readInt(),
            hours = binding.edHours.readInt(),
            minutes = binding.edMinute.readInt(),
            codeLength = existing?.codeLength ?: DEFAULT_CODE_LENGTH,
            codeType = existing?.codeType ?: TicketCodeType.NUMERIC,
            macBinding = binding.swMac.isChecked,
            active = existing?.active ?: true
        )

        // Blank days, hours and minutes all read as 0, which fails this check and shows the error
        // under the day field.
        if (plan.totalMinutes <= 0) {
            binding.layoutDay.error = getString(R.string.plan_err_duration)
            return
        }
        binding.layoutDay.error = null

        val cfg = activeRouter() ?: run {
            toast(getString(R.string.plan_sync_no_router_toast))
            return
        }
        setSaving(true)
        lifecycleScope.launch {
            try {
                // Because the id is empty for a new plan, this call creates a plan instead of
                // updating one.
                PlanStore.upsert(MikrotikClient(cfg), plan)
                // The application context is used because finish() follows immediately.
                toastApp(getString(R.string.plan_synced_toast))
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // After a failure the Save button is enabled again and the form keeps its input so
                // the user can retry.
                if (!uiAlive) return@launch
                setSaving(false)
                toast(
                    getString(R.string.plan_sync_failed_toast, e.message ?: "error")
                )
            }
        }
    }

    /**
     * The router held in the session takes priority; otherwise the one stored as active is used.
     */
    private fun activeRouter(): RouterConfig? =
        RouterSession.activeRouter ?: RouterStore.active(this)

    private fun setSaving(saving: Boolean) {
        binding.btnSave.isEnabled = !saving
        binding.btnSave.text = getString(
            if (saving) R.string.plan_syncing else R.string.plan_save
        )
    }

    private fun updateDurationPreview() {
        // Only the duration fields matter here, so every other constructor argument keeps its
        // default.
        val preview = Plan(
            name = "",
            days = binding.edDay.readInt(),
            hours = binding.edHours.readInt(),
            minutes = binding.edMinute.readInt()
        )
        binding.txtDurationPreview.text =
            getString(R.string.plan_duration_preview, preview.durationText)
    }

    /**
     * Blank or non-numeric text reads as 0, and so does a digit string too large for Int, because
     * toIntOrNull returns null.
     */
    private fun EditText.readInt(): Int =
        text?.toString()?.trim()?.toIntOrNull() ?: 0

    // Data limit in MB; the GB unit multiplies the entered value by 1024
    private fun dataLimitMb(): Int {
        val value = binding.edData.readInt()
        // For example, 5 with GB becomes 5120 MB.
        return if (binding.edDataUnit.text?.toString() == UNIT_GB) value * 1024 else value
    }

    /**
     * A zero value is shown as an empty field rather than "0".
     */
    private fun Int.nonZeroText(): String = if (this == 0) "" else toString()

    private fun toast(msg: String) =
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    // Uses the application context so the toast survives finish()
    private fun toastApp(msg: String) =
        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
}
