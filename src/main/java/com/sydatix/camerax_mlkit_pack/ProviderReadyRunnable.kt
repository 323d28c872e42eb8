package com.sydatix.camerax_mlkit_pack

import android.util.Log

/**
 * Runs when the camera provider future completes: keeps the provider and binds the use cases.
 * A provider that failed to start leaves the manager without a camera (the host's frames then).
 */
class ProviderReadyRunnable(private val manager: CameraxManager) : Runnable {
    override fun run() {
        val provider = try {
            manager.s?.get()
        } catch (e: Exception) {
            Log.w("CameraxManager", "no camera provider: $e")
            null
        }
        manager.r = provider
        manager.bindUseCases()
    }
}
