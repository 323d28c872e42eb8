package tasks

/**
 * Outcome of a finished task: its result when it succeeded, its exception when it failed.
 */
class TaskResult(private val result: Any?, private val exception: Exception?) {
    fun isSuccessful(): Boolean = exception == null

    fun getResult(): Any? = result

    fun getException(): Exception? = exception
}
