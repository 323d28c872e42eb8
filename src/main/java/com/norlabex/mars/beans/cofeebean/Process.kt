/*
 * Names the coffee processing methods, each paired with a string resource for display.
 */
package com.norlabex.mars.beans.cofeebean

import com.sandbox.smart.cn.R

enum class Process(val res: Int) {
    GA(R.string.general),
    Washed(R.string.process_Washed),
    Natural(R.string.process_Natural),
    Honey(R.string.process_Honey),
    Anaerobic(R.string.process_Anaerobic),
    Others(R.string.process_Others),
}
