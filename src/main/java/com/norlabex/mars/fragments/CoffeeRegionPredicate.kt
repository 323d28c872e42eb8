package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import java.util.function.IntPredicate

class CoffeeRegionPredicate(
    val bean: CoffeeRawBean,
    val regions: List<String>
) : IntPredicate {

    /**
     * value indexes regions. It throws if out of range; a bean with no region matches none.
     */
    override fun test(value: Int): Boolean {
        return bean.region?.name == regions[value]
    }
}
