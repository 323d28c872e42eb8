package com.norlabex.mars.adapters

import com.norlabex.mars.persistence.entity.RoastRecord

/**
 * Sorting rule in descending order
 */
class ReverseOrderComparator : Comparator<RoastRecord> {
    override fun compare(o1: RoastRecord, o2: RoastRecord): Int {
        // The arguments are swapped, so later createDate values come first. compareValues ranks null
        // below any value, so records with a null key sort last.
        return compareValues(o2.createDate, o1.createDate)
    }
}
