/*
 * A single click listener serves twenty screens and dialogs; the kind fixed at construction picks
 * the branch and the type that target is cast to, so a mismatched pair throws ClassCastException
 * on the first click. Most branches are short: they forward to the target, dismiss it or navigate.
 * Kind 5 builds a search condition from view-model state and navigates with it. Kind 10 requests
 * permissions and starts the camera with a FileProvider URI. Kind 11 turns the edited fields into
 * a Heat and hands it to the dialog's listener.
 */
package com.norlabex.mars.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.sandbox.Sort
import com.norlabex.mars.beans.sandbox.SortKey
import com.norlabex.mars.beans.sandbox.SortPair
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.dialog.BleDeviceScanDialog
import com.norlabex.mars.fragments.dialog.ClearDeviceWarningDialog
import com.norlabex.mars.fragments.dialog.ControlSettingDialog
import com.norlabex.mars.fragments.dialog.DeleteConfirmDialog
import com.norlabex.mars.fragments.dialog.DetailType
import com.norlabex.mars.fragments.dialog.DismissClickListener
import com.norlabex.mars.fragments.dialog.BeanWeightDialog as EditHistoryDialog
import com.norlabex.mars.fragments.dialog.EditPointDialog
import com.norlabex.mars.fragments.dialog.ProfileAgainDialog
import com.norlabex.mars.fragments.dialog.SaveProfileDialog
import com.norlabex.mars.fragments.dialog.ShareProfileDialog
import com.norlabex.mars.fragments.dialog.SubscriptionSelectDialog
import com.norlabex.mars.fragments.dialog.TempUnitDialog
import com.norlabex.mars.subactivity.BaseSubProfileSettingKt
import com.norlabex.mars.subactivity.NewProfileCreateActivity
import com.norlabex.mars.subactivity.WebViewActivity
import com.sandbox.smart.cn.R
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Click listener shared by several screens; [kind] selects the behaviour applied to [target].
 */
class ViewClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // 0
            0 -> (target as BleDisconnectFragment).onClick(view)

            // 1
            1 -> (target as FragCreateProfileSettingData).run {
                // The clicked view's id is passed on, so one handler can serve several buttons
                // that differ only by id.
                adjustFanSpeed(view.id)
            }

            // 2
            2 -> (target as FragHistoryTwicVs).run {
                val navController = NavHostFragment.findNavController(this)

                // Navigation happens only when both ids are set; the nested lets then always
                // produce a non-null action.
                if (uidA != null && uidB != null) {
                    val action = uidA?.let {
                        uidB?.let { it1 ->
                            FragHistoryTwicVsDirections.historyTwicVsToResultsVs(
                                it, it1
                            )
                        }
                    }
                    navController.navigate(action!!)
                }
            }

            // 3
            3 -> (target as FragOfficialProfilesList).run {
                // Opens the in-app web view; the extra selects which page it loads.
                val intent = Intent(requireActivity(), WebViewActivity::class.java)
                intent.putExtra("WEBVIEW_GOTO", WebViewActivity.VIP_PLAN)
                requireActivity().startActivity(intent)
            }

            // 4
            4 -> (target as FragSearchContestProfile).run {
                // Acts as a toggle: an enabled option group reports the connection as off and
                // resets spinner A, otherwise the connection is reported as on.
                if (binding!!.groupOptions.isEnabled) {
                    if (binding!!.groupOptions.isEnabled) viewModel.onDeviceConnectionChanged(
                        false
                    )
                    binding!!.spinnerA.setSelection(0)
                } else {
                    viewModel.onDeviceConnectionChanged(true)
                }
                // Whichever way the toggle went, spinners B and C return to their first item and
                // all three boxes are checked before the search state is recomputed.
                binding!!.spinnerC.setSelection(0)
                binding!!.spinnerB.setSelection(0)

                binding!!.checkB.isChecked = true
                binding!!.checkC.isChecked = true
                binding!!.checkA.isChecked = true
                // NOW UPDATE SEARCH STATE!
                viewModel.updateDeviceSearchEnabled()

            }

            // 5
            5 -> (target as FragSearchMineProfile).run {
                with(viewModel) {
                    val filterFunction = FilterFunction.Mine
                    val condition = GetSearchByPaging(
                    )
                    // Voltage and raw bean weight are fixed, and each remaining field is set only
                    // when its value is non-null, so a null keeps the condition's default.
                    condition.voltage = DeviceVoltage.UNKNOWN
                    condition.rawBeanWeight = null
                    minWeight.value?.let { condition.lowOfRawBeanWeight = it }
                    maxWeight.let {
                        it.value?.let { v ->
                            condition.upperOfRawBeanWeight = v
                        }
                        it.value?.let { v ->
                            condition.upperOfRawBeanWeight = v
                        }
                    }
                    region.value?.let { condition.beanRegion = it }
                    // Converting to a set drops duplicate roast levels.
                    val selectedDegreesSet = selectedDegrees.toSet()
                    condition.expectedRoastLevelSetOfBeanShell = selectedDegreesSet
                    processes.value?.let { condition.beanProcessSet = it }
                    // Results are sorted by update date, newest first.
                    condition.sortArray = arrayListOf(
                        SortPair(SortKey.updateDate, Sort.DESC)
                    )
                    Gson().toJson(
                        condition
                    )
                    // Both first-call flags are cleared before navigating.
                    Common.apiFirstCall[Common.Api.userProfileR1] =
                        false
                    Common.apiFirstCall[Common.Api.userProfileR2] =
                        false
                    // The condition is turned into its search-history form tagged with the Mine
                    // filter and passed as the navigation argument.
                    val conditionSearchFunction = condition.toSearchHistoryBySearchFunction(
                        filterFunction
                    )
                    Gson().toJson(conditionSearchFunction)
                    val action =
                        FragSearchMineProfileDirections.mineSearchProfileToMineProfileList(
                            conditionSearchFunction
                        )
                    navController.navigate(action)
                }

            }

            // 6
            6 -> (target as FragShareResultDetail).run {
                // Opens a save dialog under the tag "FragShareResultDetail".
                showMessageDialog(
                    SaveProfileDialog(), "FragShareResultDetail"
                )
            }

            // 7
            7 -> (target as BleDeviceScanDialog).run {
                // A click with no valid selection does nothing, e.g. a selectedPosition of -1 or
                // one equal to devices.size.
                if (bleDeviceAdapter.selectedPosition >= 0 && bleDeviceAdapter.selectedPosition < devices.size) {
                    // The address is upper-cased with the default locale before the connect
                    // request.
                    val address: String = devices[bleDeviceAdapter.selectedPosition]._bledev.address
                        .uppercase(Locale.getDefault())
                    callback.onConnectRequested(address)
                    // Disabling the button stops further clicks from sending another connect
                    // request while the progress bar is shown.
                    binding!!.actionButton.isEnabled =
                        false
                    binding!!.progressBarA.visibility =
                        View.VISIBLE
                }

            }

            // 8
            8 -> (target as ControlSettingDialog).run {
                // dismissAllowingStateLoss still closes the dialog when it is clicked after the
                // host's state has been saved.
                dismissAllowingStateLoss()
            }

            // 9
            9 -> (target as DeleteConfirmDialog).run {
                // The listener is notified before the dialog closes.
                listener.onDeleteConfirmed()
                dismissAllowingStateLoss()
            }

            // 10
            10 -> (target as EditHistoryDialog).run {
                // takePhotoImage is hidden on every click. Only the click that brings photoState
                // to 1 goes on to request permissions. Every later click returns here.
                photoState++
                takePhotoImage.visibility = View.GONE
                if (photoState <= 1) {
                    val activity = requireActivity()
                    // Android 12 (API 31) and later request a different permission set; both
                    // requests use code 101.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(activity, Common.permissionsSdk31, 101)
                    } else {
                        ActivityCompat.requestPermissions(activity, Common.permissionsLegacy, 101)
                    }
                } else {
                    return@run
                }
                // The camera starts only if camera permission is granted when this check runs;
                // otherwise an explanation dialog is shown.
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                    // When no app can handle image capture, nothing further happens.
                    if (takePhotoIntent.resolveActivity(requireContext().packageManager) != null) {
                        val photoFile: File

                        try {
                            // The temporary file sits next to the final image, e.g. imageDir
                            // "/img" and beanFileName "b7" give "/img/b7.png.tmp".
                            val dest = String.format(
                                "%s/%s.png",
                                Common.imageDir,
                                beanHistory.beanFileName
                            )
                            val tmp = String.format("%s.tmp", dest)
                            photoFile = File(tmp)
                            // Any existing temp file is deleted and replaced with an empty one; an
                            // IOException shows a toast and stops before the camera is started.
                            if (photoFile.exists())
                                photoFile.delete()
                            photoFile.createNewFile()
                        } catch (ex: IOException) {
                            ex.toString()
                            Toast.makeText(
                                requireContext(),
                                "Photo file can't be created, please try again",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@run
                        }

                        if (photoFile.exists()) {
                            // The authority is the package name plus ".provider", and
                            // getUriForFile throws unless a FileProvider with that authority is
                            // declared.
                            val photoURI = FileProvider.getUriForFile(
                                requireContext(),
                                String.format("%s.provider", requireActivity().packageName),
                                photoFile
                            )

                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                            // The camera writes to the given URI, and the result comes back to
                            // this dialog under request code 188.
                            startActivityForResult(
                                takePhotoIntent,
                                188
                            )
                        }
                    }
                } else {
                    // The dialog cannot be cancelled, so only its positive button closes it.
                    val builderSingle = AlertDialog.Builder(requireContext())
                    builderSingle.setCancelable(false)
                    builderSingle.setTitle(getString(R.string.enable_permission))
                    builderSingle.setMessage(getString(R.string.no_permission))
                    builderSingle.setPositiveButton(
                        android.R.string.yes,
                        DismissClickListener()
                    )

                    val alert = builderSingle.create()
                    alert.show()
                }

            }

            // 11
            11 -> (target as EditPointDialog).run {
                // Preheat points read only the first field (heat power, which holds the
                // temperature there) and force the other three values to 0. Other types read all
                // four fields, each through adjustValue with its own index 1–4.
                if (detailType === DetailType.Preheat) {
                    spareZ = 0
                    heatPowerValue = adjustValue(binding!!.edHeatPower.getValue(), 1)
                    minCrackValue = 0
                    spareY = 0
                } else {
                    heatPowerValue = adjustValue(binding!!.edHeatPower.getValue(), 1)
                    minCrackValue = adjustValue(binding!!.edFanSpeed.getValue(), 2)
                    spareY = adjustValue(binding!!.edDrum.getValue(), 3)
                    spareZ = adjustValue(binding!!.edContinueTime.getValue(), 4)
                }
                // The first, third and sixth arguments are constants, so only the four edited
                // values vary: heat power, fan speed, drum speed and continuous time.
                val heat = Heat(
                    0,
                    heatPowerValue,
                    61,
                    minCrackValue,
                    spareY,
                    0,
                    spareZ
                )
                // The listener may be null, but the dialog is dismissed either way.
                listener?.onResult(heat)
                dismiss()
            }

            // 12
            12 -> (target as ClearDeviceWarningDialog).run {
                // The tutorial URL is opened by whichever app handles ACTION_VIEW for it.
                val intentToVideo = Intent(Intent.ACTION_VIEW)
                intentToVideo.data = Uri.parse(cleaningTutorialUrl)
                requireActivity().startActivity(intentToVideo)
            }

            // 13
            13 -> (target as ProfileAgainDialog).run {
                // Finishes the whole host activity, not only the dialog.
                requireActivity().finish()

            }

            // 14
            14 -> (target as SaveProfileDialog).run {
                dismiss()
            }

            // 15
            15 -> (target as TempUnitDialog).run {
                dismiss()
            }

            // 16
            16 -> (target as ShareProfileDialog).run {
                onClick(view)
            }

            // 17
            17 -> (target as SubscriptionSelectDialog).run {
                onClick(view)
            }

            // 18
            18 -> (target as BaseSubProfileSettingKt).run {
                // Re-runs the target's view setup.
                onSetupViews()
            }

            // 19
            else -> (target as NewProfileCreateActivity).run {
                // After navigating to the profile selection screen, the header switches to step 2:
                // step one is hidden, while the title and Previous button are shown.
                navController.navigate(R.id.action_fragCreateProfileInputCoffeeBeanData_to_fragCreateProfileSelecetProfileSimple)
                binding!!.stepOneView.visibility = View.GONE
                binding!!.selectProfileTitle.visibility = View.VISIBLE
                binding!!.btnPrevious.visibility = View.VISIBLE
                showStep(2)
            }
        }
    }

}
