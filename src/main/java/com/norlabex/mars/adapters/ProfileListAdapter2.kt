/*
 * Binds paged LocalProfile records into list rows, using one of two holder types that is fixed per
 * adapter by the filter function, while the row layout is picked from the app language. The paging
 * library feeds items through the diff callback, which matches rows by uid and rebinds a row when
 * any displayed field changes. The vertical holder shows weight, region, country, process and
 * flavour; the other shows weight, supported model and a voltage label. Both tint the header and
 * name by roast degree, after first restoring the defaults captured when the holder was created.
 */
package com.norlabex.mars.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.LocalProfile

/**
 * appLanguage picks both the inflated layout and the locale key used for profile names;
 * filterFunction fixes the holder type for every row, because onCreateViewHolder ignores viewType.
 */
class ProfileListAdapter2(
    private val appLanguage: String,
    private val filterFunction: FilterFunction
) : PagingDataAdapter<LocalProfile, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Holder for the model and voltage row; it looks up its views once at creation and keeps the
     * inflated header background and name colours so that binding can restore them before applying
     * a roast tint.
     */
    inner class ProfileViewHolder(view: View, val appLanguage: String) : RecyclerView.ViewHolder(view) {
        val swipeMenu: SwipeMenuLayout = view.findViewById(R.id.swipe_menu)
        val viewTop: View =view.findViewById(R.id.view_top)
        val weightView: TextView = view.findViewById(R.id.tv_roast_weight)
        val flavorView: TextView = view.findViewById(R.id.tv_roast_flavor)
        val profileNameView: TextView = view.findViewById(R.id.tv_profile_name)
        val regionKeyView: TextView = view.findViewById(R.id.tv_bean_region_key)
        val regionValueView: TextView = view.findViewById(R.id.tv_bean_region_value)
        val processKeyView: TextView = view.findViewById(R.id.tv_process_key)
        val processValueView: TextView = view.findViewById(R.id.tv_process_value)
        val defaultTopBackground = viewTop.background
        val defaultNameColors = profileNameView.textColors
    }

    /**
     * Holder for the bean origin row; it is like ProfileViewHolder but also keeps the flavour text
     * colours, because this row tints the flavour text as well.
     */
    inner class VerticalProfileViewHolder(view: View, val appLanguage: String) : RecyclerView.ViewHolder(view) {
        val swipeMenu: SwipeMenuLayout = view.findViewById(R.id.swipe_menu)
        val viewTop: View =view.findViewById(R.id.view_top)
        val weightView: TextView = view.findViewById(R.id.tv_roast_weight)
        val profileNameView: TextView = view.findViewById(R.id.tv_profile_name)
        val flavorView: TextView = view.findViewById(R.id.tv_roast_flavor)
        val regionKeyView: TextView = view.findViewById(R.id.tv_bean_region_key)
        val regionValueView: TextView = view.findViewById(R.id.tv_bean_region_value)
        val processKeyView: TextView = view.findViewById(R.id.tv_process_key)
        val processValueView: TextView = view.findViewById(R.id.tv_process_value)
        val defaultTopBackground = viewTop.background
        val defaultNameColors = profileNameView.textColors
        val defaultFlavorColors = flavorView.textColors
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not yet loaded, and nothing is bound in
        // that case.
        val item = getItem(position) ?: return
        // The branch follows the holder's runtime type, which onCreateViewHolder set from
        // filterFunction.
        val isVertical = holder is VerticalProfileViewHolder
        val expectedResult = item.expectedResult

        if (isVertical) {
            val vh = holder as VerticalProfileViewHolder
            // Swiping is turned off on each bind of this row type.
            vh.swipeMenu.setSwipeEnable(false)
            vh.swipeMenu.setIos(false)

            // For example, a weight of 250 shows as "250 g".
            vh.weightView.text = String.format("%d g", item.rawBeanWeight)

            // The stored name is the fallback; when the locale dictionary holds a profile name,
            // the entry that getKeyValue returns for the app language replaces it.
            var profileName = item.name
            item.localeDictionary?.profileName?.let {
                profileName = it.getKeyValue(vh.appLanguage)
            }
            vh.profileNameView.text = profileName

            val regionString = String.format("%s :", vh.itemView.context.getString(R.string.area))
            vh.regionKeyView.text = regionString

            val coffeeRawBean = item.coffeeRawBean
            // Region comes first, then country, and each falls back to its GA entry's string when
            // null; for example, a null region with a set country shows the GA region text
            // followed by that country's name.
            val regionValue = String.format(
                "%s %s",
                coffeeRawBean.region?.let { vh.itemView.context.getString(it.res) } ?: vh.itemView.context.getString(
                    Region.GA.res),
                coffeeRawBean.country?.let { vh.itemView.context.getString(it.res) } ?: vh.itemView.context.getString(
                    Country.GA.res)
            )
            vh.regionValueView.text = regionValue

            val processString =
                String.format("%s ", vh.itemView.context.getString(R.string.bean_process_with_colon))
            vh.processKeyView.text = processString

            // A null process falls back to the GA process string.
            val processValue =
                coffeeRawBean.process?.let { vh.itemView.context.getString(it.res) } ?: vh.itemView.context.getString(
                    Process.GA.res)
            vh.processValueView.text = processValue

            val flavorView = vh.flavorView
            // Holders are recycled, so defaults are restored before tinting; without this, a row
            // whose degree is not Light, Medium or Dark would show the colours of the last row
            // bound into it.
            vh.viewTop.background = vh.defaultTopBackground
            vh.profileNameView.setTextColor(vh.defaultNameColors)
            flavorView.setTextColor(vh.defaultFlavorColors)
            expectedResult?.let {
                // Header and text colours are set for Light, Medium and Dark; any other degree
                // keeps those of the inflated layout.
                val roastDegree = RoastDegree.setRoastDegree(it.roastDegreeShell)
                when (roastDegree) {
                    RoastDegree.Light -> {
                        vh.viewTop.setBackgroundResource(R.drawable.new_column_light_title)
                        vh.profileNameView.setTextColor(vh.itemView.context.getColor(R.color.grey_800))
                        flavorView.setTextColor(vh.itemView.context.getColor(R.color.grey_800))

                    }

                    RoastDegree.Medium -> {
                        vh.viewTop.setBackgroundResource((R.drawable.new_column_medium_title))
                        vh.profileNameView.setTextColor(vh.itemView.context.getColor(R.color.black_marlin))

                        flavorView.setTextColor(vh.itemView.context.getColor(R.color.black_marlin))
                    }

                    RoastDegree.Dark -> {
                        vh.viewTop.setBackgroundResource(R.drawable.new_column_dark_title)
                        vh.profileNameView.setTextColor(vh.itemView.context.getColor(R.color.colorAccent))
                        flavorView.setTextColor(vh.itemView.context.getColor(R.color.colorAccent))
                    }

                    else -> {}
                }
            }

            // Flavour text is written only when both the flavour and its name are non-null;
            // otherwise the view's text is not set here.
            expectedResult?.flavor?.let {
                if (expectedResult.flavor?.name != null) {
                    flavorView.text = vh.itemView.context.getString(it.res)
                }
            }

        } else {
            val vh = holder as ProfileViewHolder
            vh.swipeMenu.setSwipeEnable(false)
            vh.swipeMenu.setIos(false)

            var profileName = item.name
            item.localeDictionary?.profileName?.let {
                profileName = it.getKeyValue(vh.appLanguage)
            }
            vh.profileNameView.text = profileName
            // Selecting the name view lets a TextView scroll as a marquee, if the layout enables
            // that.
            vh.profileNameView.isSelected = true
            // This row type has no flavour line, so the view is hidden.
            vh.flavorView.visibility = View.GONE
            vh.weightView.text = String.format("%d g", item.rawBeanWeight)
            // The region and process views are reused here: one pair shows the device type label
            // with supportModel, the other the voltage label with its value.
            vh.regionKeyView.text =String.format("%s: ", vh.itemView.context.getString(R.string.device_type))
            vh.regionValueView.text = String.format("%s", item.supportModel)
            vh.processKeyView.text = String.format("%s: ", vh.itemView.context.getString(R.string.device_voltage))
            // Voltage names map to labels: AC100 or AC110 give 110V, AC220 gives 220V, and
            // anything else, null included, gives the generic voltage string.
            val processValue = if (item.supportVoltage == DeviceVoltage.AC100.name || item.supportVoltage == DeviceVoltage.AC110.name) {
                "110V"
            } else if (item.supportVoltage == DeviceVoltage.AC220.name) {
                "220V"
            } else {
                vh.itemView.context.getString(R.string.voltage_GA)
            }
            vh.processValueView.text = processValue
            // The reset comes before the roast tint, as in the vertical branch; the flavour colour
            // is left alone because that view is hidden.
            vh.viewTop.background = vh.defaultTopBackground
            vh.profileNameView.setTextColor(vh.defaultNameColors)
            expectedResult?.let {
                val roastDegree = RoastDegree.setRoastDegree(it.roastDegreeShell)
                when (roastDegree) {
                    RoastDegree.Light -> {
                        vh.viewTop.setBackgroundResource(R.drawable.new_column_light_title)
                        vh.profileNameView.setTextColor(vh.itemView.context.getColor(R.color.grey_800))

                    }

                    RoastDegree.Medium -> {
                        vh.viewTop.setBackgroundResource((R.drawable.new_column_medium_title))
                        vh.profileNameView.setTextColor(vh.itemView.context.getColor(R.color.black_marlin))

                    }

                    RoastDegree.Dark -> {
                        vh.viewTop.setBackgroundResource(R.drawable.new_column_dark_title)
                        vh.profileNameView.setTextColor(vh.itemView.context.getColor(R.color.colorAccent))
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only zh_TW and zh_CN use item_profile_list, and every other language gets the vertical
        // layout. The holder type is chosen separately below, so both layouts must contain every
        // id that both holders look up, or holder creation fails.
        val layoutRes = if (appLanguage == "zh_TW" || appLanguage == "zh_CN") {
            R.layout.item_profile_list
        } else {
            R.layout.item_profile_list_vertical
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

        // Advance and Contest get the vertical holder and every other filter gets the plain one,
        // so all rows of one adapter share a holder type.
        return when (filterFunction) {
            FilterFunction.Advance -> {
                VerticalProfileViewHolder(view, appLanguage)
            }
            FilterFunction.Contest -> {
                VerticalProfileViewHolder(view, appLanguage)
            }
            else -> {
                ProfileViewHolder(view, appLanguage)
            }
        }
    }

    companion object {
        /**
         * One stateless callback instance is shared by every adapter of this class.
         */
        private val diffCallback = ProfileItemDiffCallback()
    }

    private class ProfileItemDiffCallback : DiffUtil.ItemCallback<LocalProfile>() {
        override fun areItemsTheSame(oldItem: LocalProfile, newItem: LocalProfile): Boolean {
            // Identity is the uid, so an edited profile keeps its row and is only rebound, while
            // an unseen uid counts as an insert.
            return oldItem.uid == newItem.uid
        }

        override fun areContentsTheSame(oldItem: LocalProfile, newItem: LocalProfile): Boolean {
            // Every field shown in the row is compared, so a change to any of them rebinds the row.
            return oldItem.name == newItem.name &&
                    oldItem.rawBeanWeight == newItem.rawBeanWeight &&
                    oldItem.coffeeRawBean == newItem.coffeeRawBean &&
                    oldItem.expectedResult == newItem.expectedResult &&
                    oldItem.supportVoltage == newItem.supportVoltage &&
                    oldItem.supportModel == newItem.supportModel &&
                    oldItem.localeDictionary == newItem.localeDictionary
        }
    }
}
