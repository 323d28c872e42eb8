/*
 * Captures one photo into a new temp file and suspends the caller until CameraX reports the save.
 * The temp file is created on the IO dispatcher; takePicture then runs its callback on
 * cameraExecutor, where PhotoSaveCallback resumes the caller with the file or with the capture
 * error.
 */
package com.sydatix.camerax_mlkit_pack.core

import android.annotation.SuppressLint
import androidx.camera.core.ImageCapture
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("LogNotTimber")

object Utils {
    suspend fun ImageCapture.takePhoto(
        cameraExecutor: ExecutorService
    ): File {
        val photoFile: File = withContext(Dispatchers.IO) {
            kotlin.runCatching {
                File.createTempFile("image", "jpg")
            }.getOrElse { error ->
                // propagate the failure when no temp file can be created
                throw error
            }
        }

        return suspendCoroutine { continuation ->
            val photoFileOutputOption =
                ImageCapture.OutputFileOptions.Builder(photoFile).build()

            this.takePicture(
                photoFileOutputOption, cameraExecutor,
                PhotoSaveCallback(continuation, photoFile)
            )
        }
    }
}
