/*
 * Shows the plans of the active router as a list of rows built by hand, and reloads them from the
 * router each time the fragment resumes. The router comes from the current session, or from the
 * stored active router if the session has none. Loading and deleting run as coroutines in the view
 * lifecycle scope, and both end in renderPlans, which needs the binding that exists only between
 * onCreateView and onDestroyView. The create button and each row open the editor activity, and
 * coming back from it resumes the fragment, which loads the list again.
 */
package com.calrefen.app.ui.plan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.Plan
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.databinding.FragmentPlanBinding
import com.calrefen.app.databinding.ItemPlanBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Plans list, loaded from the active router. */
class PlanFragment : Fragment() {

    private var _binding: FragmentPlanBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so code that runs after a
     * suspension reads _binding instead.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPlanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnCreate.setOnClickListener { openEditor(null) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up plans added or changed in the editor activity.
        refreshList()
    }

    private fun refreshList() {
        // The session router takes priority, and the stored one is used only when the session has
        // none.
        val router = RouterSession.activeRouter ?: RouterStore.active(requireContext())
        if (router == null) {
            // With no router the list is cleared and shows the empty state, with no toast.
            renderPlans(emptyList())
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val plans = try {
                PlanStore.load(MikrotikClient(router))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that when the view is destroyed the coroutine stops
                // without showing a failure toast.
                throw e
            } catch (e: Exception) {
                // A load failure is shown, and the list keeps what it showed.
                toast(getString(R.string.plan_sync_failed_toast, e.message ?: "error"))
                return@launch
            }
            // The fragment may have been detached while the load was suspended.
            if (isAdded) renderPlans(plans)
        }
    }

    private fun renderPlans(plans: List<Plan>) {
        // If the view is already gone, nothing is drawn.
        val b = _binding ?: return
        // Every row is rebuilt on each call, so calling this again does not duplicate entries.
        b.planList.removeAllViews()
        b.txtPlanCount.text = getString(R.string.plan_count, plans.size)
        b.emptyBox.isVisible = plans.isEmpty()

        plans.forEach { plan ->
            val row = ItemPlanBinding.inflate(layoutInflater, b.planList, false)
            row.txtPlanName.text = plan.name
            row.txtPlanDuration.text =
                getString(R.string.plan_duration_value, plan.durationText)
            row.chipPrice.text = plan.priceText
            row.txtPlanSpeed.text = plan.speedText
            row.txtPlanUsers.text =
                getString(R.string.plan_spec_users, plan.usersPerTicket)
            row.txtPlanData.text = plan.dataText
            row.chipStatus.text = plan.statusText
            // Active plans get a green chip and inactive ones a gray chip.
            val (chipBg, chipText) = if (plan.active) R.drawable.bg_chip_green to R.color.ns_green
            else R.drawable.bg_chip_gray to R.color.ns_text_2
            row.chipStatus.setBackgroundResource(chipBg)
            row.chipStatus.setTextColor(ContextCompat.getColor(requireContext(), chipText))

            row.root.setOnClickListener { openEditor(plan) }
            row.btnEdit.setOnClickListener { openEditor(plan) }
            row.btnDelete.setOnClickListener { confirmDelete(plan) }
            b.planList.addView(row.root)
        }
    }

    private fun openEditor(plan: Plan?) {
        val intent = Intent(requireContext(), PlanEditActivity::class.java)
            .putExtra(PlanEditActivity.EXTRA_PLAN_ID, plan?.id)
        startActivity(intent)
    }

    private fun confirmDelete(plan: Plan) {
        // The plan is deleted only if the positive button is pressed, and cancel just closes the
        // dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.plan_delete_title)
            .setMessage(getString(R.string.plan_delete_msg, plan.name))
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.router_btn_delete) { _, _ -> deletePlan(plan) }
            .show()
    }

    private fun toast(msg: String) {
        // Returns without a toast if the fragment is no longer attached to a context.
        val c = context ?: return
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show()
    }

    private fun deletePlan(plan: Plan) {
        val router = RouterSession.activeRouter ?: RouterStore.active(requireContext())
        if (router == null) {
            toast(getString(R.string.plan_sync_no_router_toast))
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // null on success, otherwise the failure message
            val error = try {
                PlanStore.delete(MikrotikClient(router), plan)
                null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.message ?: "error"
            }
            // After the network call the fragment may be detached, so neither the toast nor the
            // refresh runs.
            if (!isAdded) return@launch
            if (error == null) {
                toast(getString(R.string.plan_deleted_toast))
            } else {
                toast(getString(R.string.plan_sync_failed_short, error))
            }
            // The list is reloaded whether the delete worked or failed, so it matches what the
            // router now holds.
            refreshList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not keep the destroyed view alive.
        _binding = null
    }
}
