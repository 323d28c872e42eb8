/*
 * Lists roast records as selectable rows, each wrapped in SelectableRecord so that a selected flag
 * sits beside the record's own fields. Callers fill items, and selectedItems, directly. Binding
 * reads only items and shows the name, bean weight, end date, bean region and process, plus a
 * selection overlay driven by the flag. clearSelection resets both the flags and selectedItems and
 * then redraws every row, so the flags and the list match only if callers also change them
 * together. The row layout is chosen by the app's language resource, and swiping is turned off on
 * every row.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.norlabex.mars.Common
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.RoastRecord

class ProfileListAdapter4(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passes each listed field of the given record to the RoastRecord constructor. The result
     * holds the same data and adds the mutable selected flag, which starts false.
     */
    class SelectableRecord(localRecordEntity: RoastRecord) :
        RoastRecord(
            localRecordEntity.uid,
            localRecordEntity.endTime,
            localRecordEntity.visible,
            localRecordEntity.uploadTime,
            localRecordEntity.userAccount,
            localRecordEntity.supportModel,
            localRecordEntity.cloudId,
            localRecordEntity.structType,
            localRecordEntity.structVersion,
            localRecordEntity.revision,
            localRecordEntity.createDate,
            localRecordEntity.updateDate,
            localRecordEntity.deviceMac,
            localRecordEntity.deviceFw,
            localRecordEntity.osVer,
            localRecordEntity.appVer,
            localRecordEntity.profile,
            localRecordEntity.roastData,
            localRecordEntity.userData,
            localRecordEntity.role,

            ) {
        var selected = false
    }

    /**
     * Backing list for the rows. The adapter never copies or diffs it, so changes made by callers
     * only show after a notify call.
     */
    val items: ArrayList<SelectableRecord> = ArrayList<SelectableRecord>()
    val selectedItems: ArrayList<SelectableRecord> = ArrayList<SelectableRecord>()

    init {
        com.google.gson.Gson()
    }

    var selectedCount = 0

    /**
     * Clears the per-item flags and selectedItems, then rebinds every row so that each selection
     * overlay hides.
     */
    fun clearSelection() {
        items.forEach { it.selected = false }
        selectedItems.clear()
        selectedItems.size
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ProfileViewHolder

        val item = items[position]

        val swipRoot = viewHolder.itemView
        // Stores the bound position on the row view so that code reading the tag gets the index
        // into items. It is rewritten on every bind because views are recycled.
        swipRoot.tag = position

        viewHolder.profileNameText.text = item.profile.profileName ?: ""
        // A null weight clears the text. Decimals are dropped, so 250.9 shows as "250
        // g".
        item.userData.rawBeanWeight?.let {
            viewHolder.weightText.text =
                "%d g".format(it.toInt())
        } ?: run { viewHolder.weightText.text = "" }
        viewHolder.flavorText.text = Common.dateFormat.format(item.roastData.endTime)

        viewHolder.regionKeyText.text = "%s :".format(
            viewHolder.itemView.context.getString(R.string.area)
        )
        // Region text falls back in steps. With both region and country it shows both names. With
        // a region only, it shows the region name plus Country.GA. With no region it shows
        // Region.GA plus Country.GA, whatever the country. The !! calls inside rely on these null
        // checks.
        item.userData.coffeeRawBean?.region?.let {
            item.userData.coffeeRawBean?.country?.let {
                viewHolder.regionValueText.text = "%s %s".format(
                    viewHolder.itemView.context!!.getString(item.userData.coffeeRawBean!!.region!!.res),
                    viewHolder.itemView.context!!.getString(item.userData.coffeeRawBean!!.country!!.res)
                )

            }?: run {
                viewHolder.regionValueText.text = "%s %s".format(
                    viewHolder.itemView.context!!.getString(item.userData.coffeeRawBean!!.region!!.res),
                    viewHolder.itemView.context!!.getString(Country.GA.res)
                )
            }
        }?: run {
            viewHolder.regionValueText.text = "%s %s".format(
                viewHolder.itemView.context!!.getString(Region.GA.res),
                viewHolder.itemView.context!!.getString(Country.GA.res)
            )
        }



        viewHolder.processKeyText.text = "%s".format(
            viewHolder.itemView.context.getString(R.string.bean_process_with_colon)
        )
        // With no process, let yields null and the text is set to null, which TextView shows as
        // empty.
        viewHolder.processValueText.text = item.userData.coffeeRawBean?.process?.let {
            "%s".format(
                viewHolder.itemView.context.getString(item.userData.coffeeRawBean!!.process!!.res)
            )
        }
        //处理复选
        viewHolder.selectedGroup.isVisible = item.selected

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // When language_value is zh_TW or zh_CN the row uses item_profile_list, and otherwise
        // item_profile_list_vertical. Both layouts must define every ID that ProfileViewHolder
        // looks up.
        val view =
            if (context.getString(R.string.language_value) == "zh_TW" || context.getString(R.string.language_value) == "zh_CN") {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_list, parent, false)
            } else {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_list_vertical, parent, false)
            }
        return ProfileViewHolder(view)
    }

    inner class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val swipeMenuLayout = itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu)
        val weightText: TextView = itemView.findViewById(R.id.tv_roast_weight)
        val profileNameText: TextView = itemView.findViewById(R.id.tv_profile_name)
        val flavorText: TextView = itemView.findViewById(R.id.tv_roast_flavor)
        val regionKeyText: TextView = itemView.findViewById(R.id.tv_bean_region_key)
        val regionValueText: TextView = itemView.findViewById(R.id.tv_bean_region_value)
        val processKeyText: TextView = itemView.findViewById(R.id.tv_process_key)
        val processValueText: TextView = itemView.findViewById(R.id.tv_process_value)
        val selectedGroup: Group = itemView.findViewById(R.id.group_selected)

        init {
            // Swiping is disabled as each holder is created, so the swipe menu in the layout
            // cannot be dragged open.
            swipeMenuLayout.setSwipeEnable(false)
        }
    }

}
