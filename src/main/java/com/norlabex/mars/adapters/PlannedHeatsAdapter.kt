/*
 * Shows planned heats as a table in a RecyclerView. rows holds one PlannedRowData per line: the
 * first is a title row, and each later one holds a heat's order number and its time, power, fan
 * and drum values as text. setData rebuilds rows from a list of Heat, getItemCount and
 * getItemViewType read that list, and onBindViewHolder copies labels into the holders. Position 0
 * is bound from string resources in the chicago color, and other positions from their row's
 * labels. Until setData runs, rows is empty and nothing is shown.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlabex.mars.beans.roast.Heat
import com.sandbox.smart.cn.R

class PlannedHeatsAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * After setData, rows[0] is the title row, so the size is the number of heats plus one.
     */
    private val rows = ArrayList<PlannedRowData>()

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is HEADER. Separate view types keep recycled header views, whose text
        // color is changed during binding, out of value rows.
        return if (position == 0) ViewTypes.HEADER else ViewTypes.CONTENT
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // One layout serves both view types. Both holders look up the same five ids and differ
        // only in how they are bound.
        val defaultView = inflater.inflate(R.layout.item_planned_heat, parent, false)
        return if (viewType == ViewTypes.HEADER) {
            PlannedHeaderViewHolder(defaultView)
        } else {
            PlannedItemViewHolder(defaultView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlannedHeaderViewHolder) {
            context.getString(R.string.sort_order)
            context.getString(R.string.time)
            context.getString(R.string.power)
            context.getString(R.string.fan)
            context.getString(R.string.drum)
            holder.rootView.tag = position
            // The header reads its titles from resources rather than from rows[0]. Both hold the
            // same strings, because rows[0] keeps the PlannedRowData defaults.
            holder.orderText.text = holder.itemView.context.getString(R.string.sort_order)
            holder.timeText.text = holder.itemView.context.getString(R.string.time)
            holder.heatText.text = holder.itemView.context.getString(R.string.power)
            holder.fanText.text = holder.itemView.context.getString(R.string.fan)
            holder.drumText.text = holder.itemView.context.getString(R.string.drum)
            holder.orderText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
            holder.timeText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
            holder.heatText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
            holder.fanText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
            holder.drumText.setTextColor(holder.itemView.resources
                .getColor(R.color.chicago, null))
        }
        if (holder is PlannedItemViewHolder) {
            val rowData = rows[position]
            // The position tag is refreshed on every bind, so a recycled holder always carries its
            // current row.
            holder.rootView.tag = position
            // Labels are already formatted in setData, so binding only assigns text.
            holder.orderText.text = rowData.orderLabel
            holder.timeText.text = rowData.timeLabel
            holder.heatText.text = rowData.powerLabel
            holder.fanText.text = rowData.fanLabel
            holder.drumText.text = rowData.drumLabel
        }
    }

    fun setData(heats: List<Heat?>?){
        // Clearing first makes each call replace the rows rather than append to them. A null or
        // empty list leaves only the title row, giving a count of 1.
        rows.clear()
        // the first row keeps the column titles
        rows.add(PlannedRowData())
        if(heats != null) heats.stream()?.forEach { heat ->
            val data = PlannedRowData()
            // The order number is the heat's 1-based index from indexOf, which returns the first
            // equal element, so equal heats share the first one's number. For example, [A, B]
            // gives the title row, then 1, then 2.
            data.orderLabel = String.format("%d", heats.indexOf(heat) + 1)
            // For a null heat, the safe call passes null to %d, which String.format prints as the
            // text null.
            data.drumLabel = String.format("%d", heat?.drumSpeed)
            data.fanLabel = String.format("%d", heat?.fanSpeed)
            data.powerLabel = String.format("%d", heat?.heatPower)
            data.timeLabel = String.format("%d", heat?.continuousTime)
            rows.add(data)
        }
    }

    inner class PlannedRowData {
        /**
         * The defaults are the column titles, so a freshly built row reads as a header. setData
         * overwrites all five labels for value rows.
         */
        var orderLabel = context.getString(R.string.sort_order)
        var timeLabel = context.getString(R.string.time)
        var powerLabel = context.getString(R.string.power)
        var fanLabel = context.getString(R.string.fan)
        var drumLabel = context.getString(R.string.drum)
    }

    /**
     * Holds the five value views of a data row so binding only assigns their text.
     */
    internal inner class PlannedItemViewHolder(a1: View) : RecyclerView.ViewHolder(a1) {
        val rootView: View = a1
        val orderText: TextView = a1.findViewById(R.id.tv_value_order)
        val timeText: TextView = a1.findViewById(R.id.tv_value_time)
        val heatText: TextView = a1.findViewById(R.id.tv_value_heat)
        val fanText: TextView = a1.findViewById(R.id.tv_value_fan)
        val drumText: TextView = a1.findViewById(R.id.tv_value_drum)
    }

    /**
     * Uses the same ids as PlannedItemViewHolder, because both types inflate item_planned_heat.
     */
    internal inner class PlannedHeaderViewHolder(a1: View) : RecyclerView.ViewHolder(a1) {
        val rootView: View = a1
        val orderText: TextView = a1.findViewById(R.id.tv_value_order)
        val timeText: TextView = a1.findViewById(R.id.tv_value_time)
        val heatText: TextView = a1.findViewById(R.id.tv_value_heat)
        val fanText: TextView = a1.findViewById(R.id.tv_value_fan)
        val drumText: TextView = a1.findViewById(R.id.tv_value_drum)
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
}
