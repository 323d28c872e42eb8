package androidx.camera.core.internal

import com.hbb20.CountryCodePicker
import com.norlabex.mars.fragments.FragUserSignUp

/**
 * The app's own country-change handler (R8 merged the lambdas into one class and placed it in
 * this package; it is no part of CameraX): kind selects the screen, and each kind casts target to
 * one fixed type.
 */
class CountryChangeListener(val target: Any, val kind: Int) : CountryCodePicker.OnCountryChangeListener {
    override fun onCountrySelected() {
        when (kind) {
            // Sign-up: the picked country's name code becomes the form's region and area code.
            6 -> (target as FragUserSignUp).run {
                viewModel.applyRegionCode(binding!!.ccpGetFullNumber.selectedCountryNameCode)
            }
        }
    }
}
