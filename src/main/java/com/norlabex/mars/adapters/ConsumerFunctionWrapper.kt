/*
 * Adapts a Kotlin lambda to java.util.function.Consumer by forwarding each value.
 */
package com.norlabex.mars.adapters

import java.util.function.Consumer

class ConsumerFunctionWrapper(private val function: (Any?) -> Unit): Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
