package repository

/**
 * Reports when a repository request starts and finishes, so a screen can show its loading state.
 */
interface LoadingTracker {

    interface Callback {
        fun onStart()

        fun onFinish()
    }
}
