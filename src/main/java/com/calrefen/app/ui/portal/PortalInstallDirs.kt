package com.calrefen.app.ui.portal

import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig

/** Prepares the portal directory on the router and returns the target directories. */
internal suspend fun portalInstallDirs(router: RouterConfig): List<String> =
    MikrotikClient(router).preparePortalDir()
