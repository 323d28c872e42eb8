package utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * File helpers for the bean photos of roast records: the camera writes to a ".tmp" file, which is
 * then kept under its final name, and a small "thumb-" copy is made for the lists and dialogs.
 */
object BitmapFileUtils {
    /** Longest side of a thumbnail in pixels (the size of the placeholder bitmaps). */
    const val THUMBNAIL_SIZE = 300

    /**
     * Moves the file at src onto dest, replacing dest. Throws IOException when src is missing or
     * cannot be moved.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun moveFile(src: String, dest: String) {
        val from = File(src)
        val to = File(dest)
        if (!from.exists()) throw IOException("No file $src")
        if (to.exists() && !to.delete()) throw IOException("Can't replace $dest")
        if (!from.renameTo(to)) {
            // renameTo fails across file systems; copy and delete instead.
            from.copyTo(to, overwrite = true)
            from.delete()
        }
    }

    /**
     * Decodes the picture at src and writes it to dest as PNG, then deletes src. Throws
     * IOException when src is not a readable picture or dest cannot be written.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveImage(src: String, dest: String) {
        val bitmap = BitmapFactory.decodeFile(src) ?: throw IOException("Not a picture: $src")
        writePng(bitmap, dest)
        File(src).delete()
    }

    /**
     * Writes a copy of the picture at src scaled so its longer side is at most THUMBNAIL_SIZE to
     * dest as PNG. Throws IOException when src is not a readable picture.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createThumbnail(src: String, dest: String) {
        val bitmap = BitmapFactory.decodeFile(src) ?: throw IOException("Not a picture: $src")
        val longer = maxOf(bitmap.width, bitmap.height)
        val thumb = if (longer > THUMBNAIL_SIZE) {
            val scale = THUMBNAIL_SIZE.toFloat() / longer
            Bitmap.createScaledBitmap(
                bitmap,
                maxOf(1, (bitmap.width * scale).toInt()),
                maxOf(1, (bitmap.height * scale).toInt()),
                true
            )
        } else bitmap
        writePng(thumb, dest)
    }

    private fun writePng(bitmap: Bitmap, dest: String) {
        FileOutputStream(dest).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw IOException("Can't write $dest")
        }
    }
}
