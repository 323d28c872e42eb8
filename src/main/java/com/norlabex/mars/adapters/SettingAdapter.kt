/*
 * Shows settings rows built from two parallel lists, a title and a value text per position, so
 * descriptions must be at least as long as titles. Row behaviour is chosen by comparing the title
 * with localized strings. Some rows get an arrow and report clicks through
 * ItemListener.onItemClick. The record filter row shows a switch seeded from shared preferences,
 * and its changes go to onSwitchChanged.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.sandbox.smart.cn.R
import app.api.handlers.DataRepository
import listeners.ClickListenerAdapter

//设置界面列表
class SettingAdapter(val host: DataRepository, val titles: List<String>, var descriptions: List<String>,
                     val listener: ItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val title = titles[position]
        val description = descriptions[position]
        holder.titleView.text = title
        holder.valueView.text = description
        //箭头的显示
        if (title == holder.itemView.context.getString(R.string.temperature_unit) || title == holder.itemView.context.getString(R.string.language) || title == holder.itemView.context.getString(
                R.string.ror
            )
        ) {
            holder.nextIcon.visibility = View.VISIBLE
            holder.itemView.setOnClickListener(ClickListenerAdapter{listener.onItemClick(title)})
        } else {
            holder.nextIcon.visibility = View.INVISIBLE
            // Clearing the listener keeps a recycled view from firing the click of the row it last
            // showed.
            holder.itemView.setOnClickListener(null)
        }
        // The app version row becomes clickable here while its arrow stays hidden by the branch
        // above.
        if (title == holder.itemView.context.getString(R.string.app_ver)) {
            holder.itemView.setOnClickListener(ClickListenerAdapter{listener.onItemClick(title)})
        }
        if (title == holder.itemView.context.getString(R.string.record_filter_criteria)) {
            //记录过滤标准设置开关
            val isOpenSwitch = holder.itemView.context.getSharedPreferences("MARS_PREF",Context.MODE_PRIVATE).getBoolean("FILTER_CONDITION",false)
            if (isOpenSwitch) {
                holder.switchView.isChecked = true
            }
            holder.switchView.visibility = View.VISIBLE
            holder.switchView.setOnCheckedChangeListener { _, isChecked ->
                listener.onSwitchChanged(isChecked)
            }
        } else {
            // GONE rather than INVISIBLE lets other rows lay out without the switch's space.
            holder.switchView.visibility =  View.GONE
        }
    }

    override fun getItemCount() = titles.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val valueView: TextView = view.findViewById(R.id.tv_value)
        val switchView: SwitchMaterial = view.findViewById(R.id.switch_news)
        val nextIcon: ImageView = view.findViewById(R.id.img_next)
        companion object {
            const val DEFAULT_VIEW_TYPE = 0x00
        }
    }

    interface ItemListener {
        fun onItemClick(title: String)

        fun onSwitchChanged(isChecked: Boolean)

        /** The settings screen builds its item list anew from the stored settings. */
        fun getSettingItems()
    }
}
