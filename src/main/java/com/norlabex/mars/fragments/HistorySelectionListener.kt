/*
 * Toggles the selection of history records in the fragment's list, capped at the adapter's
 * selectedCount, then redraws the tapped row and the action button for the current mode. Selection
 * is tracked twice, in each record's selected flag and in the adapter's selectedItems list, and
 * both are changed together.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.adapters.ProfileListAdapter4
import com.norlabex.mars.beans.roast.SelectedResults
import com.sandbox.smart.cn.R

class HistorySelectionListener(private val fragment: FragHistoryListSelected) :
	ItemAdapter.ItemClickListener
{
	override fun onItemLongClick()
	{

	}

	override fun onItemClick(position: Int)
	{
		val selectAdapter = fragment.selectAdapter
		val listData = selectAdapter.items

		val iSelected = (listData[position] as ProfileListAdapter4.SelectableRecord).selected
		val selectedData = selectAdapter.selectedItems

		// Deselecting always works. A new selection is ignored once the cap is reached: with
		// selectedCount 2 and two records chosen, a third tap changes nothing.
		if (iSelected)      { selectedData.remove(listData[position]); (listData[position] as ProfileListAdapter4.SelectableRecord).selected = false }
		else
			if (selectedData.size < selectAdapter.selectedCount)      { selectedData.add(listData[position]); (listData[position] as ProfileListAdapter4.SelectableRecord).selected = true }

		selectAdapter.notifyItemChanged(position)

		// Compare is enabled only with exactly selectedCount records, and export with at least
		// one. Both labels format the current count into their string.
		when (fragment.selectedToDo)
		{
			SelectedResults.TWICE_VS -> {
				fragment.binding!!.compareButton.text =
					fragment.getString(R.string.compare) .format( selectAdapter.selectedItems.size ); fragment.binding!!.compareButton.isEnabled =
					(selectAdapter.selectedItems.size == selectAdapter.selectedCount)
			}

			SelectedResults.MANY_TO_EXPORT -> {
				fragment.binding!!.exportButton.text =
					fragment.getString(R.string.start_export) .format( selectAdapter.selectedItems.size ); fragment.binding!!.exportButton.isEnabled =
					(selectAdapter.selectedItems.size > 0)
			}

			SelectedResults.NOT_DOING -> {}
		}
	}
}
