/*
 * Classifies a roast by a 0–100 shell value into Light, Medium or Dark, and maps each degree back
 * to one representative value. GA is the fallback for values outside 0–100.
 */
package com.norlabex.mars.beans.cofeebean

import androidx.annotation.StringRes
import com.sandbox.smart.cn.R

enum class RoastDegree(@StringRes val res: Int, val minimum: Int, val maximum: Int) {
    Light(R.string.degree_light, 61, 100),
    Medium(R.string.degree_medium, 51, 60),
    Dark(R.string.degree_dark, 0, 50),
    GA(R.string.region_GA, 0, 100)
    ;
    companion object {
        /**
         * The ranges are contiguous: 50.9 gives Dark, 51.0 and 60.99 give Medium, and 61.0 and
         * 100.0 give Light. Values such as -1.0 or 100.5 give GA, and GA's own 0–100 bounds are
         * never tested.
         */
        fun setAnalyzerRoastDegree(shellPercentage: Double): RoastDegree {
            return when {
                shellPercentage >= Dark.minimum && shellPercentage < Medium.minimum -> { Dark }
                shellPercentage >= Medium.minimum && shellPercentage < Light.minimum -> { Medium }
                shellPercentage >= Light.minimum && shellPercentage <= Light.maximum -> { Light }
                else -> { GA }
            }
        }
        fun setRoastDegree(value: Int): RoastDegree {
            return when {
                value >= Dark.minimum && value < Medium.minimum -> { Dark }
                value >= Medium.minimum && value < Light.minimum -> { Medium }
                value >= Light.minimum && value <= Light.maximum -> { Light }
                else -> { GA }
            }
        }
        /**
         * Each value sits inside its degree's range, so setRoastDegree returns the same degree for
         * Light, Medium and Dark. GA's 90 classifies as Light.
         */
        fun setRoastDegreeShell(degree: RoastDegree): Int {
            return when (degree) {
                Light -> 80
                Medium -> 55
                Dark -> 40
                else -> 90
            }
        }
        fun setAnalyzerRoastDegreeShell(degree: RoastDegree): Double {
            return when (degree) {
                Light -> 80.0
                Medium -> 55.0
                Dark -> 40.0
                else -> 90.0
            }
        }
    }
}
