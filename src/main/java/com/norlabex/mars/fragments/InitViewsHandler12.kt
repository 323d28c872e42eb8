package com.norlabex.mars.fragments

import android.graphics.Bitmap

/**
 * Shows the bean photo's thumbnail (the view model's previewImage) in beanImageView; a null
 * bitmap leaves the image on screen.
 */
class InitViewsHandler12(private val fragment: frag_history_detail) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val bitmap = value as Bitmap? ?: return
        fragment.beanImageView?.setImageBitmap(bitmap)
    }
}
