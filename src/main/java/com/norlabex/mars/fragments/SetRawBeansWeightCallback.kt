/*
 * Copies the given string into rawBeansWeightView; a null value clears the text, and a missing
 * view is skipped.
 */
package com.norlabex.mars.fragments

import kotlin.jvm.internal.Lambda

internal class SetRawBeansWeightCallback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (String?) -> Any {
    override operator fun invoke(value: String?): Any {
        fragment.rawBeansWeightView?.text = value
        return Unit
    }
}
