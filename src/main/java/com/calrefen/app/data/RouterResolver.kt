package com.calrefen.app.data

/**
 * Resuelve contra qué host apuntar probando en orden los candidatos de [RouterConfig.candidates];
 * el primero que responde gana.
 *
 * Devuelve el [RouterConfig] con ese host (el resto de campos del param se conserva). Si ningún
 * candidato responde, devuelve el param sin cambiar.
 */
object RouterResolver {
    suspend fun resolve(router: RouterConfig, timeoutMs: Int = 2500): RouterConfig {
        val cands = router.candidates()
        if (cands.isEmpty()) return router
        for (c in cands) {
            // Only host is swapped; port, scheme and credentials stay those of the param.
            val cAdj = if (c == router.host) router else router.copy(host = c)
            val client = MikrotikClient(cAdj)
            // Candidates are probed one at a time in candidates() order, and the first reachable
            // one wins.
            if (client.reachable(timeoutMs)) {
                // Solo copiar si el host cambió — si era el activo, devolver el param mismo.
                return if (c == router.host) router else router.copy(host = c)
            }
        }
        return router
    }
}
