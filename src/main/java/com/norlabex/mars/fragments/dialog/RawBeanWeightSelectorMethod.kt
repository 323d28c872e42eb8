package com.norlabex.mars.fragments.dialog

/**
 * How WeightSelectorDialog fills its two pickers: the model's weights as minimum, all weights as
 * maximum, or an interval over the model's weights (all weights when no model is given).
 */
enum class RawBeanWeightSelectorMethod {
    AsMin,
    AsMax,
    AsInterval;

    companion object {
        /** The official, advance and contest searches pick a weight range of the chosen model. */
        @JvmField
        val Official = AsInterval

        /** My profiles' search picks a range over all weights. */
        @JvmField
        val Mine = AsInterval

        /** The history search picks a range of the chosen model. */
        @JvmField
        val Result = AsInterval
    }
}
