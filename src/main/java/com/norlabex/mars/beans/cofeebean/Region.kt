/*
 * Lists coffee growing regions, each with an English full name and a string resource for display.
 * GA's full name is just its code.
 */
package com.norlabex.mars.beans.cofeebean

import androidx.annotation.StringRes
import com.sandbox.smart.cn.R

enum class Region(val fullName: String, @StringRes val res: Int) {
    GA("GA", R.string.region_GA),
    AF("Africa", R.string.region_AF),
    AM("America", R.string.region_AM),
    CA("Central America", R.string.region_CA),
    SA("South America", R.string.region_SA),
    AS("Asia", R.string.region_AS),
}
