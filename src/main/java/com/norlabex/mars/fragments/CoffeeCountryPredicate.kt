package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import java.util.function.IntPredicate

class CoffeeCountryPredicate(
    val bean: CoffeeRawBean,
    val countries: List<String>
) : IntPredicate {

    /**
     * value indexes countries. It throws if out of range; a bean with no country matches none.
     */
    override fun test(value: Int): Boolean {
        return bean.country?.name == countries[value]
    }
}
