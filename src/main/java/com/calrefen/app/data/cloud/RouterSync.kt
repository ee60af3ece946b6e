package com.calrefen.app.data.cloud

import android.content.Context
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sync danh sách router với cloud.
 *  - Nếu cloud có router: merge với bản local theo id, rồi dedupe theo SN.
 *  - Nếu cloud rỗng: router local chưa có agentToken (và có host) → đăng ký
 *    lên cloud; các router local khác bị bỏ.
 *  - Xoá thật: markDeleted local + deleteInBackground retry.
 */
object RouterSync {

    /**
     * SupervisorJob keeps one failed background job from cancelling the others.
     */
    private val bg = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Kéo router từ cloud về local.
     * @return Số router sau sync.
     */
    suspend fun pull(ctx: Context, client: CloudClient): Int {
        val remote = client.listRouters()
        if (remote.isNotEmpty()) {
            // Có kết quả từ cloud → merge phía client.
            val deletedSet = RouterStore.deletedIds(ctx)
            val remoteIds = remote.map { it.id }.toSet()
            // These are ids deleted locally that the cloud still returns. They stay marked
            // deleted, are excluded from the merge, and their cloud delete is retried on every
            // pull.
            val stale = deletedSet.intersect(remoteIds)
            RouterStore.setDeleted(ctx, stale)
            stale.forEach { deleteInBackground(ctx, it) }

            val localList = RouterStore.load(ctx)
            val localById = localList.associateBy { it.id }
            val merged = remote
                .filter { it.id !in stale && it.host.isNotBlank() }
                .map { r ->
                    val old = localById[r.id] ?: return@map r

                    // Remote đã bị thu hồi → bỏ link remote.
                    val cloudRevoked = r.remoteRevoked
                    val restPort = when {
                        cloudRevoked        -> 0
                        r.remoteRestPort > 0 -> r.remoteRestPort
                        else                 -> old.remoteRestPort
                    }
                    val ftpPort = when {
                        cloudRevoked         -> 0
                        r.remoteFtpPort > 0  -> r.remoteFtpPort
                        else                 -> old.remoteFtpPort
                    }
                    val winboxPort = when {
                        cloudRevoked            -> 0
                        r.remoteWinboxPort > 0  -> r.remoteWinboxPort
                        else                    -> old.remoteWinboxPort
                    }
                    val remoteHost = if (cloudRevoked) "" else r.remoteHost.ifBlank { old.remoteHost }

                    // Giữ password vừa sửa nếu chưa flush lên cloud.
                    val resolvedPw = if (old.pwPending) old.password else r.password
                    val resolvedTok = r.agentToken.ifBlank { old.agentToken }
                    val resolvedDdns = r.ddns.ifBlank { old.ddns }
                    val resolvedAlts = r.alts.ifEmpty { old.alts }
                    val resolvedFtpPort = when {
                        // A cloud FTP port of 0 or 21 never overrides the local value. For
                        // example, cloud 21 with local 2121 keeps 2121, while cloud 2200 wins.
                        r.ftpPort > 0 && r.ftpPort != 21 -> r.ftpPort
                        else                             -> old.ftpPort
                    }

                    // A revoked router already has restPort 0, so the revoked branch only applies
                    // when restPort is 0. Without a REST port, the cloud host is used as-is, with
                    // no local fallback.
                    val mergedHost = when {
                        restPort > 0    -> remoteHost
                        cloudRevoked    -> ""
                        else            -> r.remoteHost
                    }
                    // Remote mode is kept only when there is a usable remote endpoint, meaning a
                    // host plus a REST port, and the link is not revoked.
                    val shouldUseRemote = !cloudRevoked &&
                            (r.useRemote || old.useRemote) &&
                            remoteHost.isNotBlank() && restPort > 0

                    r.copy(
                        password = resolvedPw,
                        agentToken = resolvedTok,
                        ddns = resolvedDdns,
                        alts = resolvedAlts,
                        ftpPort = resolvedFtpPort,
                        useRemote = shouldUseRemote,
                        remoteHost = mergedHost,
                        remoteRestPort = restPort,
                        remoteFtpPort = ftpPort,
                        remoteWinboxPort = winboxPort,
                        remoteRevoked = cloudRevoked,
                        pwPending = old.pwPending,
                    )
                }

            val finalList = dedupe(ctx, merged)
            RouterStore.save(ctx, finalList)

            // Flush password pending (nếu có).
            finalList.filter { it.pwPending }.forEach { syncPasswordInBackground(ctx, it) }

            // Router active không còn → chọn router đầu.
            RouterStore.activeId(ctx)?.let { aid ->
                if (finalList.none { it.id == aid }) {
                    // This becomes null when no routers remain.
                    RouterStore.setActiveId(ctx, finalList.firstOrNull()?.id)
                }
            }
            return finalList.size
        }

        // Cloud rỗng: đăng ký router local chưa có agentToken; router khác bị bỏ.
        val local = RouterStore.load(ctx)
        val kept = mutableListOf<RouterConfig>()
        for (r in local) {
            if (r.agentToken.isBlank() && r.host.isNotBlank()) {
                // Lỗi cloud → giữ id/token cũ.
                val row = runCatching { client.insertRouter(r) }.getOrNull()
                // If the insert fails, the router keeps its old id and a blank token.
                val newId = row?.optString("id")?.ifBlank { r.id } ?: r.id
                val newToken = (row?.optString("agentToken") ?: "").ifBlank { r.agentToken }
                kept.add(r.copy(id = newId, agentToken = newToken))
            }
        }
        RouterStore.save(ctx, kept)
        // The cloud is empty, so no deleted id needs retrying.
        RouterStore.setDeleted(ctx, emptySet())
        return kept.size
    }

    /** Upsert một router lên cloud (insert hoặc update). Trả về config sau khi cloud ghi (có agentToken mới nhất). */
    suspend fun upsert(ctx: Context, client: CloudClient, router: RouterConfig): RouterConfig {
        // This must be computed before the local upsert below. Otherwise the router would already
        // be stored and every call would look like an update.
        val isInsert = RouterStore.load(ctx).none { it.id == router.id }
        RouterStore.upsert(ctx, router)
        return syncToCloud(ctx, client, router, isInsert)
    }

    /**
     * Đẩy 1 mutation lên cloud. Nếu là insert mới và cloud đã có row khớp
     * router này, KHÔNG insert: liên kết bản local vào row đó.
     */
    suspend fun syncToCloud(
        ctx: Context, client: CloudClient, router: RouterConfig, isNew: Boolean
    ): RouterConfig {
        if (!isNew) {
            client.updateRouter(router)
            return router
        }
        val existing = runCatching { client.findRouter(router) }.getOrNull()
        if (existing != null) {
            RouterStore.unmarkDeleted(ctx, existing.id)
            // The local copy under the old id is removed before it is stored again under the cloud
            // id.
            if (existing.id != router.id) RouterStore.delete(ctx, router.id)
            val linked = router.copy(
                id = existing.id,
                agentToken = existing.agentToken.ifBlank { router.agentToken },
            )
            RouterStore.upsert(ctx, linked)
            return linked
        }
        val row = client.insertRouter(router, true)
        val newId = row.optString("id").ifBlank { router.id }
        val newToken = row.optString("agentToken", "")
        RouterStore.unmarkDeleted(ctx, newId)
        // The stored row is replaced when the cloud assigned a different id or issued a token.
        if (newId != router.id || newToken.isNotBlank()) {
            RouterStore.delete(ctx, router.id)
            val linked = router.copy(
                id = newId,
                agentToken = newToken.ifBlank { router.agentToken },
            )
            RouterStore.upsert(ctx, linked)
            return linked
        }
        return router
    }

    /** Xoá 1 router — markDeleted local ngay, rồi xoá trên cloud (bỏ qua lỗi). */
    suspend fun delete(ctx: Context, client: CloudClient, id: String) {
        RouterStore.markDeleted(ctx, id)
        RouterStore.delete(ctx, id)
        // A cloud failure is ignored here. The id stays marked deleted, so a later pull retries
        // the delete if the cloud still lists it.
        runCatching { client.deleteRouter(id) }
    }

    /** Xoá cloud non-blocking với retry. */
    fun deleteInBackground(ctx: Context, id: String) {
        // The application context is used so background jobs do not hold an Activity.
        val app = ctx.applicationContext
        bg.launch {
            val cs = CloudSession.get(app)
            // Without a session nothing is tried, and no attempt is retried later from here.
            if (!cs.hasSession) return@launch
            // Six attempts, waiting 1.5, 3, 4.5, 6, 7.5 and 9 seconds after each failure. That
            // adds up to 31.5 s of waiting, and after that the error is dropped silently.
            repeat(6) {
                try {
                    CloudClient(app).deleteRouter(id)
                    return@launch
                } catch (e: Throwable) {
                    delay(1500L * (it + 1))
                }
            }
        }
    }

    /** Đẩy password đang pending lên cloud. */
    fun syncPasswordInBackground(ctx: Context, router: RouterConfig) {
        val app = ctx.applicationContext
        bg.launch {
            // Any failure leaves pwPending true, so the next pull starts the flush again.
            runCatching {
                val cs = CloudSession.get(app)
                if (!cs.hasSession) return@launch
                syncToCloud(app, CloudClient(app), router, isNew = false)
                // Mark pwPending = false locally, unless the password changed again meanwhile.
                val list = RouterStore.load(app).map {
                    if (it.id == router.id && it.password == router.password) it.copy(pwPending = false) else it
                }
                RouterStore.save(app, list)
            }
        }
    }

    // ── Internal ───────────────────────────────────────────────────────────

    /**
     * Dedupe theo phần cứng (SN, fallback host:name:port:user), key chuẩn hoá
     * trim + lowercase. Bản trùng chỉ thay bản đã giữ khi score cao hơn;
     * bản bị bỏ được markDeleted và xoá trên cloud.
     */
    private fun dedupe(ctx: Context, list: List<RouterConfig>): List<RouterConfig> {
        val bySnOrKey = LinkedHashMap<String, RouterConfig>()
        // Giữ thứ tự output giống input minus các bản trùng bị bỏ.
        val order = mutableListOf<RouterConfig>()
        for (r in list) {
            val key = if (r.sn.isNotBlank()) "sn:${r.sn.trim().lowercase()}"
                      else "h:${r.host.trim().lowercase()}|n:${r.name.trim().lowercase()}|" +
                           "p:${r.port}|u:${r.user.trim().lowercase()}"
            val existing = bySnOrKey[key]
            if (existing == null) {
                bySnOrKey[key] = r; order.add(r); continue
            }
            // A tie keeps the router seen first. Only a router with an agentToken can replace one
            // without a token.
            if (score(r) > score(existing)) {
                // r thắng → bỏ existing.
                order.remove(existing)
                RouterStore.markDeleted(ctx, existing.id)
                deleteInBackground(ctx, existing.id)
                bySnOrKey[key] = r; order.add(r)
            } else {
                RouterStore.markDeleted(ctx, r.id)
                deleteInBackground(ctx, r.id)
            }
        }
        return order
    }

    private fun score(c: RouterConfig): Int {
        return if (c.agentToken.isNotBlank()) 1 else 0
    }
}
