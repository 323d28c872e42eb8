package androidx.camera.camera2.internal

/**
 * The app's own message builder used by the DFU tasks (R8 placed it in this package; it is no
 * part of CameraX).
 */
object DfuMessage {

    /** Starts a message "[prefix][value][suffix]" that the caller may append to. */
    @JvmStatic
    fun begin(prefix: String, value: Int, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)
}
