/*
 * Adapts a Kotlin lambda to java.util.function.Predicate, returning its verdict.
 */
package com.norlabex.mars.adapters

import java.util.function.Predicate

class PredicateFunctionWrapper(private val predicate: (Any?) -> Boolean) : Predicate<Any?> {
    override fun test(t: Any?): Boolean {
        return predicate(t)
    }
}
