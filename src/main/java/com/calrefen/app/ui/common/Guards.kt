package com.calrefen.app.ui.common

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import java.util.concurrent.CancellationException

/**
 * Small threading/lifecycle helpers shared by pages and dialogs, keeping
 * coroutines from touching UI that has already been torn down.
 */

/**
 * Like `runCatching`, but rethrows [CancellationException]. Swallowing it would
 * break structured concurrency: the coroutine would keep running after its scope
 * was cancelled.
 */
inline fun <T> safeCatching(block: () -> T): Result<T> = try {
    Result.success(block())
} catch (e: CancellationException) {
    // This catch must stay before the Throwable one, since CancellationException is itself a
    // Throwable.
    throw e
} catch (t: Throwable) {
    Result.failure(t)
}

/** The fragment's context, or null once it has been detached from its activity. */
fun Fragment.ctxOrNull(): Context? = if (isAdded) context else null

/** True while the activity can still safely accept UI updates. */
val Activity.uiAlive: Boolean get() = !isFinishing && !isDestroyed
