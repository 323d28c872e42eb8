/*
 * Fills the bean region, country and process views of frag_history_detail from a CoffeeRawBean by
 * looking up codes in pairs of string arrays. Each lookup uses a predicate to find an index in a
 * code array, then reads the same index from the matching display array, so each pair of arrays
 * must stay aligned in order and length.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.sandbox.smart.cn.R
import java.util.Arrays
import java.util.stream.IntStream
import kotlin.jvm.internal.Lambda

internal class SetBeanInfoCallback(private val fragment: frag_history_detail) : Lambda<Any>(1),
    (CoffeeRawBean) -> Any {
    override operator fun invoke(coffeeRawBean: CoffeeRawBean): Any {
        val country: String?
        val region: String?
        val codes = Arrays.asList(
            *fragment.resources.getStringArray(R.array.RegionCode)
        )
        val regions = Arrays.asList(
            *fragment.resources.getStringArray(R.array.coffee_raw_bean_region)
        )
        // findAny takes any index that the predicate accepts; if no code matches, region becomes
        // an empty string instead of failing.
        val regionIndex = IntStream.range(0, codes.size)
            .filter(CoffeeRegionPredicate(coffeeRawBean, codes))
            .findAny()
        region = if (regionIndex.isPresent) regions[regionIndex.asInt] else ""
        val countryCodes = Arrays.asList(
            *fragment.resources.getStringArray(R.array.CountryCode)
        )
        val countries = Arrays.asList(
            *fragment.resources.getStringArray(R.array.Country)
        )
        val countryIndex = IntStream.range(0, countryCodes.size)
            .filter(CoffeeCountryPredicate(coffeeRawBean, countryCodes))
            .findAny()
        country = if (countryIndex.isPresent) countries[countryIndex.asInt] else ""
        // Region comes before country, so a missing region leaves a leading space before the
        // country name.
        fragment.beanRegionView!!.text = String.format("%s %s", region, country)
        val coffeeProcCodes = Arrays.asList(
            *fragment.resources.getStringArray(R.array.bean_process_code)
        )
        val coffeeProcs = Arrays.asList(
            *fragment.resources.getStringArray(R.array.coffee_raw_bean_process)
        )
        val procIndex = IntStream.range(0, coffeeProcCodes.size)
            .filter(ProcessMatchPredicate(coffeeRawBean, coffeeProcCodes))
            .findAny()
        // Unlike region and country, an unmatched process code leaves whatever text
        // beanProcessView already shows.
        if (procIndex.isPresent) {
            fragment.beanProcessView!!.text = coffeeProcs[procIndex.asInt]
        }
        return Unit
    }
}
