package tasks

/**
 * Work run by a task; its return value is the task's result.
 */
interface Callback {
    fun execute(): Any?
}
