package com.calrefen.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Carrega, cria em lote e apaga tickets (usuários hotspot do MikroTik).
 */
object TicketStore {
    /**
     * Copia o offset do relógio do roteador para [Mkt] e converte os usuários
     * hotspot em tickets, ignorando os que não são tickets.
     */
    suspend fun load(client: MikrotikClient): List<Ticket> {
        // Set before conversion, so the offset matches this router when fromHotspot runs.
        Mkt.routerOffsetSeconds = client.clockGmtOffsetSeconds()
        return client.hotspotUsers().mapNotNull { Ticket.fromHotspot(it) }
    }

    /**
     * Cria em lote. onProgress é chamado na main com 0 no início e com o total
     * criado ao fim. Retorna quantos foram criados com sucesso. Seta a
     * flag de dirty se criou algum.
     */
    suspend fun create(
        client: MikrotikClient,
        tickets: List<Ticket>,
        onProgress: ((Int) -> Unit)? = null,
    ): Int {
        // An empty list makes no router call and fires no progress callback.
        if (tickets.isEmpty()) return 0
        // Callbacks run on Main, and the batch call runs in the caller's context.
        withContext(Dispatchers.Main) { onProgress?.invoke(0) }
        val ok = client.createHotspotUsersBatch(tickets)
        withContext(Dispatchers.Main) { onProgress?.invoke(ok) }
        // A partial batch still marks tickets dirty, and zero created leaves the flag alone.
        if (ok > 0) DataRefresh.markTicketsDirty()
        return ok
    }

    /** Apaga um usuário hotspot pelo código. Seta a flag de dirty se apagou. */
    suspend fun delete(client: MikrotikClient, ticket: Ticket): Boolean {
        val ok = client.deleteHotspotUser(ticket.code)
        if (ok) DataRefresh.markTicketsDirty()
        return ok
    }
}
