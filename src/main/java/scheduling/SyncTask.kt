package scheduling

/**
 * Reschedules stored sessions: [store] gives the sessions and [scheduler] takes each again.
 */
class SyncTask(val store: SessionStore, val scheduler: Scheduler) {

    /** Keeps the sessions waiting to be sent. */
    interface SessionStore {
        fun loadSessions(): List<Any>
    }

    /** Schedules a session; [attempt] counts from 1. */
    interface Scheduler {
        fun schedule(session: Any, attempt: Int)
    }
}
