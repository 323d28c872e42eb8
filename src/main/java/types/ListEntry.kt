package types

import com.norlabex.mars.beans.searchhistory.FilterFunction

/**
 * One row of the profile-type list: its title, whether it is locked for the user's role, and the
 * search function it opens.
 */
data class ListEntry(val typeName: String, val isLock: Boolean, val filterFunction: FilterFunction)
