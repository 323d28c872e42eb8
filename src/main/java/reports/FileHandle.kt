package reports

import java.io.File

/**
 * A stored report file and its id.
 */
class FileHandle(private val id: String, private val file: File) {
    fun getId(): String = id

    fun getFile(): File = file
}
