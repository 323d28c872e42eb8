package androidx.appcompat.app

import android.util.Log

/**
 * Merged helper that logs the three channel averages of an analysed picture and returns the line.
 */
object ColorAverageLog {
    @JvmStatic
    fun log(red: Float, green: Float, blue: Float): String {
        val line = "R: $red G: $green B: $blue"
        Log.d("ColorAverage", line)
        return line
    }
}
