package com.norlabex.mars.beans

/**
 * Wraps a value posted through LiveData so that it is acted on once: the first
 * [getContentIfNotHandled] returns it, later calls return null.
 */
open class Event<out T>(private val content: T) {

    /** Set once the content has been handed out. */
    var hasBeenHandled = false
        private set

    /** The same as [getContentIfNotHandled], for callers that read it as a property. */
    val contentIfNotHandled: T?
        @JvmName("contentIfNotHandled") get() = getContentIfNotHandled()

    /**
     * Returns the content and marks it handled, or null when it was handled before.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}
