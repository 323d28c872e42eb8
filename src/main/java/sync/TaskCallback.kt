package sync

import tasks.TaskResult

/**
 * Told when a file-deleting task finishes; returns whether the file was deleted.
 */
interface TaskCallback {
    fun deleteFileAsync(result: TaskResult): Any
}
