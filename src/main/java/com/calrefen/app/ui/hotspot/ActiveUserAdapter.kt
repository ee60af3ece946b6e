/*
 * Keeps its own copy of the rows. submit replaces that copy wholesale and redraws every row, so
 * callers must pass the full current list each time. Each bind copies the fields of one ActiveUser
 * into its row views.
 */
package com.calrefen.app.ui.hotspot

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrefen.app.databinding.ItemActiveUserBinding

/** Renders [ActiveUser] rows. */
class ActiveUserAdapter : RecyclerView.Adapter<ActiveUserAdapter.VH>() {

    private val items = mutableListOf<ActiveUser>()

    fun submit(list: List<ActiveUser>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemActiveUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val u = items[position]
        holder.b.apply {
            // The avatar is the uppercased first character of the code, or "?" when the code is
            // empty. Rows from ActiveUsers carry "-" instead of a blank code.
            txtAvatar.text = u.code.firstOrNull()?.uppercase() ?: "?"
            txtCode.text = u.code
            // A blank host name shows as a dash.
            txtHost.text = u.host.ifBlank { "—" }
            txtIpMac.text = "${u.ip}  ·  ${u.mac}"
            txtUptime.text = u.uptime
            txtData.text = u.dataUsed
        }
    }

    class VH(val b: ItemActiveUserBinding) : RecyclerView.ViewHolder(b.root)
}
