package com.calrefen.app.data

/**
 * Estado del router activo, compartido en todo el proceso: el último router usado,
 * si la conexión tuvo éxito, el último recurso leído y el último error.
 */
object RouterSession {

    /**
     * Each field is volatile on its own; readers can see a mix of old and new fields while a mark
     * call is running.
     */
    @Volatile var activeRouter: RouterConfig? = null
    @Volatile var connected: Boolean = false
    @Volatile var routerName: String? = null
    @Volatile var lastResource: SystemResource? = null
    @Volatile var lastError: String? = null
    @Volatile var lastUpdated: Long = 0L

    fun markConnected(router: RouterConfig, name: String, res: SystemResource) {
        activeRouter = router
        connected = true
        routerName = name
        lastResource = res
        lastError = null
        lastUpdated = System.currentTimeMillis()
    }

    /**
     * routerName and lastResource are left from the last success.
     */
    fun markFailed(router: RouterConfig, error: String) {
        activeRouter = router
        connected = false
        lastError = error
        lastUpdated = System.currentTimeMillis()
    }
}
