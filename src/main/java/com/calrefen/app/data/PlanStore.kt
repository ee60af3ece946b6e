package com.calrefen.app.data

object PlanStore {
    suspend fun load(client: MikrotikClient): List<Plan> = client.hotspotProfiles().mapNotNull { Mkt.planFrom(it) }

    /**
     * Create/update a plan by saving a Mikrotik hotspot **profile** only.
     * Does NOT create hotspot server/IP pool or users.
     */
    suspend fun upsert(client: MikrotikClient, input: Plan): Plan {
        // The profile name becomes the id, so a renamed plan gets a new id.
        val saved = input.copy(id = input.profile, profileName = input.profile)
        // Blank or unchanged ids skip the rename and the move of users.
        val oldId = input.id.takeIf { it.isNotBlank() && it != saved.profile }

        // Normal edit path: rename the old profile to the new name.
        val direct = if (oldId != null) {
            try {
                client.renameHotspotProfile(oldId, saved.profile)
            } catch (e: Exception) {
                false
            }
        } else false

        if (direct) {
            client.upsertHotspotProfile(saved)
        } else {
            // Fallback: create target profile first, then move users and delete the old profile.
            client.upsertHotspotProfile(saved)
            if (oldId != null) {
                // A failed move fails the save, and the old profile stays for its users.
                client.reassignHotspotUsers(oldId, saved.profile)
                try {
                    client.deleteHotspotProfile(oldId)
                } catch (e: Exception) {
                }
            }
        }

        // Update the counters of unused vouchers on this profile.
        try {
            // A failed counter refresh does not fail the save.
            client.refreshUnusedVoucherCounters(
                profile = saved.profile,
                dataLimitMb = input.dataLimitMb,
                durationMinutes = input.totalMinutes
            )
        } catch (e: Exception) {
        }
        DataRefresh.markTicketsDirty()
        return saved
    }

    suspend fun delete(client: MikrotikClient, plan: Plan) {
        client.deleteHotspotProfile(plan.profile)
    }

    suspend fun byId(client: MikrotikClient, id: String?): Plan? {
        if (id == null) return null
        return load(client).firstOrNull { it.id == id || it.profile == id }
    }
}
