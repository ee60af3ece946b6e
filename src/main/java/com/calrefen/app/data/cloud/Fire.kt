package com.calrefen.app.data.cloud

/**
 * Cloud addresses CloudClient and Promo talk to. Each is a setting (defaulting to the value the
 * code ships with) so runs and tests can point the app at a stand-in on loopback.
 */
object Fire {
    /** Apps Script web-app URL of the backend; blank = not configured yet (CloudClient refuses). */
    @Volatile @JvmField var BACKEND: String = ""

    /** Auth REST base: accounts:signUp / signInWithPassword / sendOobCode live under it. */
    @Volatile @JvmField var AUTH: String = "https://identitytoolkit.googleapis.com/v1"

    /** Token refresh endpoint (refresh token -> new id token). */
    @Volatile @JvmField var TOKEN: String = "https://securetoken.googleapis.com/v1/token"

    /** Realtime Database REST base; paths go under it as `<path>.json?auth=`. */
    @Volatile @JvmField var RTDB: String = "https://app-db.example"

    /** Database the promo node is read from (no auth). */
    @Volatile @JvmField var PROMO_RTDB: String = "https://rtdb.example"
}
