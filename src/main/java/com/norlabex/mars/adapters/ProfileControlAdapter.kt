/*
 * Lists the heating points of a roast profile as rows, with row 0 drawn as a column-title header.
 * The items list holds that header slot at index 0 too, so point rows and list indices line up,
 * and getItemViewType maps position 0 to the header holder and all others to point rows.
 * Checkboxes write each point's selected flag, and deleteItems drops the flagged points.
 * recalculateTimelines then rebuilds every start time from the preceding point before the whole
 * list is redrawn. Clicking a row's settings area hands its current position and point to the
 * ItemClickListener.
 */
package com.norlabex.mars.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.gson.Gson
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.subactivity.EditProfileActivity
import com.sandbox.smart.cn.R

/**
 *   Profile温控列表（包括展示和编辑）
 */
@SuppressLint("NotifyDataSetChanged")
class ProfileControlAdapter(
    context: EditProfileActivity,
    val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Index 0 is the header placeholder; the header row never reads its data, only its position
     * matters.
     */
    val items = ArrayList<SelectedHeat>()

    class SelectedHeat(
        timeline: Int, heatPower: Int, fanSpeed: Int, drumSpeed: Int,continuousTime:Int
    ) : Heat(
        timeline,
        heatPower,
        61,
        fanSpeed,
        drumSpeed,
        0,
        continuousTime
    ) {
        // Set through the row's delete checkbox; deleteItems removes every point whose flag is
        // true.
        var selected = false
    }

    override fun getItemCount() = items.size

    /**
     * Only the first position is a header and there is no separate count for it, so getItemCount
     * includes the header slot in items.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> HEADER_VIEW_TYPE
        else -> ITEM_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_control, parent, false)
        val headerView = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_control_header, parent, false)
        val footerView = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_control_footer, parent, false)
        return when (viewType) {
            HEADER_VIEW_TYPE -> HeaderViewHolder(headerView)
            else -> ItemViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.rootView.tag = position
            // Reuses the time-point label with its full-width colon removed as the header title.
            val timelineText = holder.itemView.context.getString(R.string.time_point_with_colon).replace("：", "")
            val heatText = holder.itemView.context.getString(R.string.power)
            val fanText = holder.itemView.context.getString(R.string.fan)
            val drumText = holder.itemView.context.getString(R.string.drum)
            val continuousTimeText = holder.itemView.context.getString(R.string.time)

            holder.timelineValue.text = timelineText
            holder.heatValue.text = heatText
            holder.fanValue.text = fanText
            holder.drumValue.text = drumText
            holder.timeValue.text = continuousTimeText

            holder.timelineValue.setTextColor((holder.itemView.resources.getColor(
                R.color.chicago,
                null
            ))
            )
            holder.heatValue.setTextColor((holder.itemView.resources.getColor(
                R.color.chicago,
                null
            ))
            )
            holder.fanValue.setTextColor((holder.itemView.resources.getColor(
                R.color.chicago,
                null
            ))
            )
            holder.drumValue.setTextColor((holder.itemView.resources.getColor(
                R.color.chicago,
                null
            ))
            )
            holder.timeValue.setTextColor((holder.itemView.resources.getColor(
                R.color.chicago,
                null
            ))
            )

        } else if (holder is ItemViewHolder) {

            // Position lines up with the list index here because the header also occupies
            // items[0].
            val data = items[position]

            //根布局设置tag标记
            holder.rootView.tag = position
            //item内容设置
            //时间点
            //点位
            holder.timelineValue.text = "%d".format(data.timeline)
            holder.heatValue.text = "%d".format(data.heatPower)
            holder.fanValue.text = "%d".format(data.fanSpeed)
            holder.drumValue.text = "%d".format(data.drumSpeed)
            holder.timeValue.text = "%d".format(data.continuousTime)

            //删除模式
            holder.deleteCheckBox.apply {
                //RV和CB的复用问题，恢复状态
                setOnCheckedChangeListener(null)
                isChecked = data.selected
                //RV和CB的复用问题，选择状态变化
                setOnCheckedChangeListener { _, checked -> data.selected = checked }
            }
            holder.settingLayout.apply {
                setOnClickListener {
                    // adapterPosition is read at click time, so the position passed on stays
                    // correct after rows are deleted or moved without a rebind.
                    this@ProfileControlAdapter.itemClickListener.onHeatItemClick(holder.adapterPosition, data)
                }
            }
        }
    }

    inner class HeaderViewHolder(view: View) : ViewHolder(view) {
        val rootView: View = view
        val timelineValue: TextView = view.findViewById(R.id.tv_value_timeline)
        val heatValue: TextView = view.findViewById(R.id.tv_value_heat)
        val fanValue: TextView = view.findViewById(R.id.tv_value_fan)
        val drumValue: TextView = view.findViewById(R.id.tv_value_drum)
        val timeValue: TextView = view.findViewById(R.id.tv_value_time)
    }

    inner class ItemViewHolder(view: View) : ViewHolder(view) {
        val rootView: View = view
        val settingLayout: LinearLayout = view.findViewById(R.id.ly_setting)
        val timelineValue: TextView = view.findViewById(R.id.tv_value_timeline)
        val timeValue: TextView = view.findViewById(R.id.tv_value_time)
        val heatValue: TextView = view.findViewById(R.id.tv_value_heat)
        val fanValue: TextView = view.findViewById(R.id.tv_value_fan)
        val drumValue: TextView = view.findViewById(R.id.tv_value_drum)
        val deleteCheckBox: CheckBox = view.findViewById(R.id.cb_delete_point)
    }

    //删除选中点
    fun deleteItems() {
        // The header at index 0 has no checkbox, so its flag stays false and it survives this
        // filter.
        items.removeIf { item -> item.selected }
        //删除后重新计算下时间轴
        recalculateTimelines()
        notifyDataSetChanged()
        Gson().toJson(items)
    }

    //用前一个点的时间轴加持续时间重新计算每个点的时间轴（第0项为表头）
    fun recalculateTimelines() {
        // Each start time is the previous point's start plus its duration, read from the
        // already-updated previous point, and a missing value counts as zero. With durations 30
        // and 45 at indices 1 and 2, the timelines at indices 1, 2 and 3 become 0, 30 and 75.
        items.forEachIndexed { index, point ->
            when (index) {
                // Index 0 is the header and keeps whatever it holds.
                0 -> {
                }
                1 -> point.timeline = 0
                else -> point.timeline = (items[index - 1].timeline ?: 0) + (items[index - 1].continuousTime ?: 0)
            }
        }
    }

    /**
     * Receives the clicked point's adapter position and its object, the same instance stored in
     * items.
     */
    interface ItemClickListener {
        fun onHeatItemClick(position: Int, selectedHeat: SelectedHeat)
    }

    companion object {
        const val HEADER_VIEW_TYPE = 0x00
        const val ITEM_VIEW_TYPE = 0x02
    }
}
