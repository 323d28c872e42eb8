package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.ExpectedResult
import com.norlabex.mars.beans.roast.RecordR1RoastData
import kotlin.jvm.internal.Ref

/** Copies the record's expected result into the roast data handed to the profile editor. */
class OptionsHandler2(private val data: Ref.ObjectRef<RecordR1RoastData>) : (ExpectedResult?) -> Unit {
    override fun invoke(value: ExpectedResult?) {
        data.element.expectedResult = value
    }
}
