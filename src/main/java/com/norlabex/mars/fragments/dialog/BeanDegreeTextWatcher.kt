/*
 * Watches the roast-degree input of a BeanWeightDialog. Each change that adds characters and
 * parses as a Double is clamped to 0..100 and written to both the edited history's roast analyzer
 * and the analyzer result. The field is then styled as valid or invalid, and the finish button is
 * switched to match. Only onTextChanged does any work.
 */
package com.norlabex.mars.fragments.dialog

import android.text.Editable
import android.text.TextWatcher
import com.sandbox.smart.cn.R

class BeanDegreeTextWatcher(private val fragment: BeanWeightDialog) : TextWatcher {

    override fun beforeTextChanged(
        changedCharacterSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        changedCharacterSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Runs only when characters were added, so deletions leave the stored value and styling as
        // they were. Text that does not parse as a Double is ignored.
        if (changedCharacterSequence != null && count > 0 &&
            changedCharacterSequence.toString().toDoubleOrNull() != null
        ) {

            // Clamping keeps the stored value in 0..100: typing 120 stores 100.0, -5 stores 0.0
            // and 42.5 stores 42.5. Either target is skipped if it is null.
            if (changedCharacterSequence.toString().toDouble() < 0) {
                fragment.editedHistory.roastAnalyzer?.roastDegreeShell = 0.0
                fragment.analyzerResult?.roastDegreeShell = 0.0
            } else if (changedCharacterSequence.toString()
                    .toDouble() > 100
            ) {
                fragment.editedHistory.roastAnalyzer?.roastDegreeShell = 100.0
                fragment.analyzerResult?.roastDegreeShell = 100.0
            } else {
                fragment.editedHistory.roastAnalyzer?.roastDegreeShell =
                    changedCharacterSequence.toString().toDouble()
                fragment.analyzerResult?.roastDegreeShell =
                    changedCharacterSequence.toString().toDouble()
            }
            // Validity is judged on the typed text, not the clamped value, against the
            // relative_humidity_max integer resource, so the styling reflects what was entered
            // even when a different value was stored.
            if (changedCharacterSequence.toString()
                    .toDouble() < 0 || changedCharacterSequence.toString()
                    .toDouble() > fragment.resources.getInteger(R.integer.relative_humidity_max)
            ) {
                fragment.beanDegree.background =
                    fragment.resources.getDrawable(
                        R.drawable.bg_edittext_input_error,
                        null
                    )
                fragment.beanDegree.setTextColor(
                    fragment.resources.getColor(
                        R.color.new_york_pink,
                        null
                    )
                )
                // The finish button stays disabled until a later added character gives text inside
                // the range, which re-enables it in the branch below.
                fragment.finishButton.isEnabled = false
            } else {
                fragment.beanDegree.background =
                    fragment.resources.getDrawable(R.drawable.status_edittext, null)
                fragment.beanDegree.setTextColor(
                    fragment.resources.getColor(
                        R.color.edittext_text_selector,
                        null
                    )
                )
                fragment.finishButton.isEnabled = true
            }
        }
    }

    override fun afterTextChanged(changedCharacterSequence: Editable?) {

    }
}
