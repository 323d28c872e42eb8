/*
 * Puts a non-null bitmap into the fragment's full-screen view; a null bitmap or a missing view
 * changes nothing.
 */
package com.norlabex.mars.fragments

import android.graphics.Bitmap
import kotlin.jvm.internal.Lambda

internal class SetImageCallback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (Bitmap?) -> Any {
    override operator fun invoke(bitmap: Bitmap?): Any {
        if (bitmap != null) {
            fragment.fullScreenView?.setImageBitmap(bitmap)
        }
        return Unit
    }
}
