/*
 * Stores the received ExpectedResult, which may be null, into the RecordR1RoastData held by the
 * shared Ref.ObjectRef.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.ExpectedResult
import com.norlabex.mars.beans.roast.RecordR1RoastData
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class ExpectedResultCallback(private val newList: Ref.ObjectRef<RecordR1RoastData>) : Lambda<Unit>(1),
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val data = p1 as ExpectedResult?
        newList.element.expectedResult = data
    }
}
