package callback

/**
 * Receives each value a ValueObserver sees change.
 */
fun interface ValueCallback {
    fun invoke(value: Any?)
}
