/*
 * Orders items by Heat.timeline through compareValues, which puts nulls first; any argument that
 * is not a Heat throws ClassCastException.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.beans.roast.Heat

internal class HeatTimelineComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues(
            (o1 as Heat).timeline,
            (o2 as Heat).timeline
        )
    }
}
