package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import java.util.function.IntPredicate

internal class ProcessMatchPredicate(private val bean: CoffeeRawBean, private val processes: List<*>) : IntPredicate {
    override fun test(i: Int): Boolean {
        // Throws when the bean has no process or when i is outside the list.
        return bean.process!!.name == processes[i]
    }
}
