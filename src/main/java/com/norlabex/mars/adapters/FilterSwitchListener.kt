/*
 * Handles the filter switch by telling the owner's listener the new state, saving it as
 * FILTER_CONDITION in MARS_PREF, and then reloading setting items on a background executor.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.widget.CompoundButton
import com.norlabex.mars.MarsApplication

class FilterSwitchListener(
    val owner: SettingAdapter,
    val holder: SettingAdapter.ViewHolder
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        owner.listener.onSwitchChanged(isChecked)
        holder.itemView.context.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("FILTER_CONDITION", isChecked)
            .apply()
        // apply updates the in-memory preferences at once, so the new FILTER_CONDITION can be read
        // before this task runs.
        MarsApplication.instance.brIdMap.executor.execute { owner.listener.getSettingItems() }
    }
}
