/*
 * Orders Heat objects by ascending timeline through compareValues, which sorts null first.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.beans.roast.Heat
import java.util.Comparator

class HeatTimelineComparator : Comparator<Heat>{
    override fun compare(o1: Heat, o2: Heat): Int {
        return compareValues(o1.timeline,o2.timeline)
    }

}
