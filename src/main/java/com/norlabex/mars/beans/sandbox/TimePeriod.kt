package com.norlabex.mars.beans.sandbox

import androidx.annotation.StringRes
import com.sandbox.smart.cn.R

/**
 * A search period counted back from today. The constant names are the codes of the
 * edit_time_value array; str is the label shown for it. Sent by constant name.
 */
enum class TimePeriod(@StringRes val str: Int) {
    ONE_WEEK(R.string.time_period_one_week),
    ONE_MONTH(R.string.time_period_one_month),
    THREE_MONTHS(R.string.time_period_three_months),
    SIX_MONTHS(R.string.time_period_six_months),
    ONE_YEAR(R.string.time_period_one_year),
    ;
}
