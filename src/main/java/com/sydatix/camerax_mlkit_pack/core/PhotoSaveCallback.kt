/*
 * Bridges CameraX's image-saved callback to a suspended coroutine: a save error resumes it with
 * the exception, and a success resumes it with the file the callback was built with.
 */
package com.sydatix.camerax_mlkit_pack.core

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class PhotoSaveCallback(
    private val continuation: Continuation<File>,
    private val photoFile: File
) : ImageCapture.OnImageSavedCallback {

    override fun onError(ex: ImageCaptureException) {
        continuation.resumeWithException(ex)
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        continuation.resume(photoFile)
    }
}
