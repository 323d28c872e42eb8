package com.google.android.play.core.assetpacks

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's own thread factory for its single-thread background executor (R8 placed it in this
 * package; it is no part of Play Core).
 */
object BackgroundThreads {
    private val count = AtomicInteger()

    /** Makes daemon threads named "BackgroundExecutor-N", so the executor never keeps the process alive. */
    @JvmField
    val factory: ThreadFactory = ThreadFactory { runnable ->
        Thread(runnable, "BackgroundExecutor-" + count.incrementAndGet()).apply { isDaemon = true }
    }
}
