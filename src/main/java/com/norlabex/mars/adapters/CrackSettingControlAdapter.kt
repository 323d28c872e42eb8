/*
 * Backs a RecyclerView that lists crack settings. Position 0 shows column titles, and each later
 * position shows a SelectedCrack from cracks as power, fan, drum and time numbers. getItemViewType
 * splits positions into two view types, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills in either titles or values. Each bind stores the row position in the
 * holder's root tag. A tap on the row's header layout reads that tag and passes it, with the
 * crack, to the CrackClickListener given at construction. cracks is a public list that this class
 * only reads.
 */
package com.norlabex.mars.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.subactivity.EditProfileActivity
import com.sandbox.smart.cn.R

/**
 * Shows a header row at position 0 and one value row for each later crack. Clicks on a value row
 * go to the listener passed in as clickListener.
 */
class CrackSettingControlAdapter(context: EditProfileActivity, clickListener: CrackClickListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A Heat with two constructor arguments fixed at 61 and 0. The caller supplies the other five
     * in the order heat power, fan speed, drum speed, continuous time, temperature.
     */
    class SelectedCrack(
        heatPower: Int, fanSpeed: Int, drumSpeed: Int, continuousTime: Int, temperature: Int
    ) : Heat(
        heatPower, fanSpeed, 61, drumSpeed, continuousTime, 0, temperature,
    )

    interface CrackClickListener {
        fun onCrackClick(position: Int, crack: SelectedCrack)
    }

    /**
     * Assigned once in init from clickListener. CrackItemClickListener reaches it through its
     * adapter reference.
     */
    val listener: CrackClickListener
    /**
     * Indexed directly by adapter position, so cracks[0] lines up with the header row and is never
     * shown as values. getItemCount returns its size, so an empty list shows nothing, not even the
     * header.
     */
    val cracks = ArrayList<SelectedCrack>()

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is HEADER. Separate view types keep recycled header views, whose text
        // color is changed during binding, out of value rows.
        return if (position == 0) ViewTypes.HEADER else ViewTypes.CONTENT
    }

    override fun getItemCount(): Int {
        return cracks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both views come from the same layout on every call, and only the one matching viewType
        // is returned. The two holders differ only in which views they keep and how they are
        // bound.
        val contentView = inflater.inflate(R.layout.item_profile_edit_otherset, parent, false)
        val headerView = inflater.inflate(R.layout.item_profile_edit_otherset, parent, false)
        return if (viewType == ViewTypes.HEADER) {
            CrackHeaderViewHolder(headerView)
        } else {
            CrackItemViewHolder(contentView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CrackHeaderViewHolder) {
            holder.headerView.tag = position
            // Titles come from string resources rather than from cracks, and they are drawn in the
            // chicago color to set them apart from the value rows.
            val dictHeat = holder.itemView.context.getString(R.string.power)
            val dictFan = holder.itemView.context.getString(R.string.fan)
            val dictDrum = holder.itemView.context.getString(R.string.drum)
            val dictTime = holder.itemView.context.getString(R.string.time)
            val dictTemperature = holder.itemView.context.getString(R.string.temperature)

            holder.heatText.text = dictHeat
            holder.fanText.text = dictFan
            holder.drumText.text = dictDrum
            holder.timeText.text = dictTime

            holder.heatText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
            holder.fanText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
            holder.drumText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
            holder.timeText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))

        }
        if (holder is CrackItemViewHolder) {
            val crack: SelectedCrack = cracks[position]
            // The position is stored on the root view so the click listener can read it at click
            // time. Rebinding a recycled holder overwrites it with the new position.
            holder.rootView.tag = position
            // Each value is printed as a plain decimal with %d, so a heatPower of 7 shows as 7.
            holder.heatText.text = String.format("%d", crack.heatPower)
            holder.fanText.text = String.format("%d", crack.fanSpeed)
            holder.drumText.text = String.format("%d", crack.drumSpeed)
            holder.timeText.text = String.format("%d", crack.continuousTime)
            // A new listener is created on each bind and captures this crack. Only the
            // headerLayout inside a value row reacts to taps, and header rows get no listener.
            holder.headerLayout.setOnClickListener(
                CrackItemClickListener(this, holder, crack)
            )
        }
    }

    private class CrackItemClickListener(
        val adapter: CrackSettingControlAdapter,
        final val holder: CrackItemViewHolder,
        val crack: SelectedCrack
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The position comes from the tag set in onBindViewHolder, so it is the position of
            // the holder's most recent bind.
            val position = holder.rootView.tag as Int
            adapter.listener.onCrackClick(position, crack)
        }
    }

    internal inner class CrackItemViewHolder: RecyclerView.ViewHolder {
        /**
         * Looks up the row's child views once, so binding only assigns text. The ids must exist in
         * item_profile_edit_otherset.
         */
        constructor(a1: View) : super(a1) {
            rootView = a1
            headerLayout = a1.findViewById(R.id.ly_preheat_header)
            timeText = a1.findViewById(R.id.tv_preheat_time)
            heatText = a1.findViewById(R.id.tv_preheat_heat)
            fanText = a1.findViewById(R.id.tv_preheat_fan)
            drumText = a1.findViewById(R.id.tv_preheat_drum)
        }

        val rootView: View
        val headerLayout: LinearLayout
        val timeText: TextView
        val heatText: TextView
        val fanText: TextView
        val drumText: TextView
    }

    internal inner class CrackHeaderViewHolder(a1: View) : RecyclerView.ViewHolder(a1) {
        /**
         * Keeps only the four title views it sets. headerView is the row root, which receives the
         * position tag.
         */
        val headerView: View = a1
        val heatText: TextView = a1.findViewById(R.id.tv_preheat_heat)
        val fanText: TextView = a1.findViewById(R.id.tv_preheat_fan)
        val drumText: TextView = a1.findViewById(R.id.tv_preheat_drum)
        val timeText: TextView = a1.findViewById(R.id.tv_preheat_time)
    }

    internal interface ViewTypes {
        companion object {
            /**
             * HEADER and CONTENT only need to differ. getItemViewType returns them, and
             * onCreateViewHolder compares against HEADER.
             */
            const val HEADER = 0
            const val CONTENT = 2
        }
    }

    init {
        listener = clickListener
    }
}
