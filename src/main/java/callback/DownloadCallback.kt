package callback

import android.content.Intent
import android.os.Bundle
import com.norlabex.mars.Common
import com.norlabex.mars.subactivity.ConnectDeviceActivity
import com.norlabex.mars.subactivity.FirmwareUpdateActivity
import io.reactivex.functions.Action
import java.io.File

/**
 * Runs when the firmware named by a deep link has been downloaded: opens the firmware update for
 * the connected roaster with that file. The file is named after the firmware version. The result
 * comes back to the activity under request code 679, like the update started from the device
 * screen.
 */
class DownloadCallback(private val activity: ConnectDeviceActivity, private val file: File) : Action {
    override fun run() {
        val intent = Intent(activity, FirmwareUpdateActivity::class.java)
        val extras = Bundle()
        extras.putString(Common.KEY_MAC, activity.bleDevice?.mac)
        extras.putString(Common.KEY_VERSION, file.name)
        extras.putString(Common.KEY_FILE_PATH, file.absolutePath)
        intent.putExtra(Common.KEY_BUNDLE, extras)
        activity.startActivityForResult(intent, 679)
    }
}
