/*
 * Adapts a Kotlin lambda to java.util.function.Function; a non-null result that is not a
 * RoastRecord throws ClassCastException.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.persistence.entity.RoastRecord
import java.util.function.Function as JFunction

class ProfileMapper(
    val function: (Any?) -> Any?
) : JFunction<Any?, Any?> {
    override fun apply(o: Any?): Any? {
        return function(o) as RoastRecord?
    }
}
