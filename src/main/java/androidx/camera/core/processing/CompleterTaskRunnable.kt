/*
 * Runs one of four deferred actions that hold three captured values, with kind deciding how
 * processor, request and completer are cast. The slot names fit only kinds 0 and 1, and the other
 * kinds reuse the slots for view models, profiles and user data.
 */
package androidx.camera.core.processing

import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageProcessor
import androidx.camera.core.processing.util.GLUtils
import androidx.concurrent.futures.CallbackToFutureAdapter
import api.ResponseEvent
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.viewmodel.MemberBenefitsViewModel
import com.norlabex.mars.viewmodel.RoastViewModel
import com.norlabex.mars.persistence.entity.LocalProfile
import app.api.handlers.DataRepository
import user.UserInfo

class CompleterTaskRunnable(
    val processor: Any,
    val request: Any,
    val kind: Int,
    val completer: Any
) : Runnable {

    /**
     * Builds a kind 1 runnable for safeProcess, reordering the first two arguments into the
     * primary order of processor, then request.
     */
    constructor(
        request: ImageProcessor.Request,
        processor: InternalImageProcessor,
        completer: CallbackToFutureAdapter.Completer<*>
    ) : this(
        processor as Any,
        request as Any,
        1,
        completer as Any
    )

    override fun run() {
        when (kind) {
            // CameraX 1.5 initialises the GL renderer with a dynamic range and one shader per input
            // format; the one shader given here serves the default format, in SDR.
            0 -> runLibraryLambda(
                DefaultSurfaceProcessor::class.java, "lambda\$initGlRenderer\$9",
                processor as DefaultSurfaceProcessor,
                DynamicRange.SDR,
                mapOf(GLUtils.InputFormat.DEFAULT to request as ShaderProvider),
                completer as CallbackToFutureAdapter.Completer<*>
            )

            1 -> runLibraryLambda(
                InternalImageProcessor::class.java, "lambda\$safeProcess\$0",
                processor as InternalImageProcessor,
                request as ImageProcessor.Request,
                completer as CallbackToFutureAdapter.Completer<*>
            )

            // The share profile is inserted on the running thread first. Only then is
            // ViewModelTaskRunnable kind 7 posted to the main executor, with the Profile taken
            // from the completer slot.
            2 -> {
                val vm = processor as RoastViewModel
                val localProfile = request as LocalProfile
                val profile = completer as Profile
                vm.repository.database.shareProfileDao.insert(localProfile)
                vm.executors.mainExecutor.execute(
                    androidx.camera.core.impl.ViewModelTaskRunnable(7, vm, profile)
                )
            }

            else -> {
                // Here the completer slot holds the MemberBenefitsViewModel. The user is saved
                // before a GET response event is posted to its benefits LiveData, which postValue
                // delivers on the main thread.
                val repo = processor as DataRepository
                val info = request as UserInfo
                val vm = completer as MemberBenefitsViewModel
                info.email
                repo.saveUser(AppHelpers.N(info))

                vm.benefits.postValue(Event(ResponseEvent("GET", 0, null)))
            }
        }
    }
}
