package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import java.util.function.IntPredicate

internal class ProcessMatchPredicate(private val bean: CoffeeRawBean, private val processes: List<*>) : IntPredicate {
    override fun test(i: Int): Boolean {
        // Throws when i is outside the list; a bean with no process matches none.
        return bean.process?.name == processes[i]
    }
}
