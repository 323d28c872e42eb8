/*
 * Declares file operations as an interface, so callers reach streams, creation, renaming, deletion
 * and size through an implementation rather than through File directly. The open methods and touch
 * declare checked exceptions for Java callers, while renameTo and deleteFile return nothing, so
 * their success is not reported by a return value.
 */
package app.storage

import java.io.FileInputStream as FileInputHandle
import java.io.FileOutputStream as FileOutputHandle
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

interface FileAccessor {
    @Throws(FileNotFoundException::class)
    fun openRead(file: File): FileInputHandle

    @Throws(FileNotFoundException::class)
    fun openWrite(file: File): FileOutputHandle

    @Throws(IOException::class)
    fun touch(file: File)

    fun exists(file: File): Boolean

    fun renameTo(file: File, dst: File)

    fun deleteFile(file: File)

    @Throws(FileNotFoundException::class)
    fun openAppend(file: File): FileOutputHandle

    fun length(file: File): Long

    /**
     * The empty companion object gives extension functions a place to attach as FileAccessor-level
     * members.
     */
    companion object
}
