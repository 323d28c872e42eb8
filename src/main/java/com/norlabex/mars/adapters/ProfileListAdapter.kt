/*
 * Lists paged local roast profiles and appends one extra footer row after the paged items. The row
 * layout depends on appLanguage, and binding fills in the name, weight, bean origin and process,
 * then tints the header by roast degree. The share and delete buttons get listeners that call back
 * through the adapter's listener, which the hosting screen sets. When pages update, DiffUtil
 * matches rows by cloudId.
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
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.LocalProfile

/**
 * appLanguage picks the row layout and is also the key for looking up a localized profile name.
 */
class ProfileListAdapter(val appLanguage: String)
    : PagingDataAdapter<LocalProfile, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * While null, share and delete clicks are ignored.
     */
    var listener: ProfileActionListener? = null

    override fun getItemViewType(position: Int): Int {
        // The footer takes the last position, which getItemCount reserves by adding one.
        if (position == this.itemCount - 1)
            return TYPE_FOOTER

        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // With 3 loaded profiles this returns 4, and position 3 is the footer.
        return super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (TYPE_FOOTER == viewType) {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_list_footer, parent, false)
            return ProfileFooterViewHolder(itemView)

        }

        // The language string is matched exactly, so a value such as "zh" falls through to the
        // vertical layout.
        val view: View =  when (appLanguage) {
            "zh_TW", "zh_CN" -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_profile_list, parent, false)

            }
            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_profile_list_vertical, parent, false)
            }
        }
        return ProfileViewHolder(view, appLanguage)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer row has nothing to bind.
        if(position == itemCount - 1) return

        if (holder is ProfileViewHolder) {

            // getItem can return null for a placeholder, and then the row keeps whatever it last
            // showed.
            val profile = getItem(position)
            profile?.let { profile ->
                val profileName: String? = if (profile.localeDictionary?.profileName != null) {
                    profile.localeDictionary?.profileName?.getKeyValue(holder.appLanguage)
                } else profile.name
                holder.profileNameView.text = profileName
                holder.weightView.text = String.format("%d g", profile.rawBeanWeight)
                holder.regionKeyView.text = String.format("%s :", holder.itemView.context.getString(R.string.area))

                val regionString = profile.coffeeRawBean.region
                val countryString = profile.coffeeRawBean.country
                // Region and country are shown only together; if either is missing, the field is
                // cleared so a recycled row never keeps the previous profile's text.
                if (regionString != null && countryString != null) {
                    val title = String.format("%s %s",
                            holder.itemView.context.getString(regionString.res),
                            holder.itemView.context.getString(countryString.res))
                    holder.regionValueView.text = title
                } else holder.regionValueView.text = ""

                holder.processKeyView.text = String.format("%s", holder.itemView.context.getString(R.string.bean_process_with_colon))
                val processString = profile.coffeeRawBean.process
                // The process field is cleared the same way when no process is set.
                if (processString != null) {
                    val title = String.format("%s",
                            holder.itemView.context.getString(processString.res)
                    )
                    holder.processValueView.text = title
                } else holder.processValueView.text = ""

                val setting = profile.expectedResult

                // The layout's defaults are restored first, so a recycled row that last showed a
                // tinted profile loses those colors when this profile has no setting or another
                // degree.
                holder.topView.background = holder.defaultTopBackground
                holder.profileNameView.setTextColor(holder.defaultNameColors)
                setting?.let {
                    // The roast degree decides the header background and the name color. Any
                    // degree other than Light, Medium or Dark keeps those of the inflated layout.
                    val degreeEnum = setting.roastDegreeShell.run { RoastDegree.setRoastDegree(this) }
                    when (degreeEnum) {
                        RoastDegree.Light -> {
                            holder.topView.setBackgroundResource(R.drawable.new_column_light_title)
                            holder.profileNameView.setTextColor(holder.itemView.context.getColor(R.color.grey_800))
                        }
                        RoastDegree.Medium -> {
                            holder.topView.setBackgroundResource(R.drawable.new_column_medium_title)
                            holder.profileNameView.setTextColor(holder.itemView.context.getColor(R.color.black_marlin))
                        }
                        RoastDegree.Dark -> {
                            holder.topView.setBackgroundResource(R.drawable.new_column_dark_title)
                            holder.profileNameView.setTextColor(holder.itemView.context.getColor(R.color.colorAccent))
                        }
                        else -> {
                        }
                    }
                }

                // Re-roast is hidden on every row of this list.
                holder.reRoastButton.visibility = View.GONE
                holder.shareButton.setOnClickListener(ActionClickListener(0, profile, this))
                holder.deleteButton.setOnClickListener(ProfileDeleteClickListener(profile, this))

            }
        }
    }


    interface ProfileActionListener {
        /**
         * Called only for profiles that have a cloudId, which is passed as key.
         */
        fun onShareProfile(key: String)
        /**
         * id is the profile's uid as an Int; key is its cloudId and may be null.
         */
        fun onDeleteProfile(id: Int, key: String?)
    }


    /**
     * Wraps item_profile_list_footer; onBindViewHolder binds nothing to it.
     */
    inner class ProfileFooterViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    inner class ProfileViewHolder(view: View, val appLanguage: String) : RecyclerView.ViewHolder(view) {
        val menuLayout: SwipeMenuLayout = view.findViewById(R.id.swipe_menu)
        val topView: View = view.findViewById<View>(R.id.view_top)
        val weightView: TextView = view.findViewById(R.id.tv_roast_weight)
        val profileNameView: TextView = view.findViewById(R.id.tv_profile_name)
        val regionKeyView: TextView = view.findViewById(R.id.tv_bean_region_key)
        val regionValueView: TextView = view.findViewById(R.id.tv_bean_region_value)
        val processKeyView: TextView = view.findViewById(R.id.tv_process_key)
        val processValueView: TextView = view.findViewById(R.id.tv_process_value)
        val reRoastButton: TextView = view.findViewById(R.id.btnReRoast)
        val shareButton: TextView = view.findViewById(R.id.btnShare)
        val deleteButton: TextView = view.findViewById(R.id.btnDelete)
        /**
         * Captured at inflation so onBindViewHolder can restore the layout's header background and
         * name colors when the holder is reused.
         */
        val defaultTopBackground = topView.background
        val defaultNameColors = profileNameView.textColors
    }

    companion object {


        /**
         * Set well away from 0 so the footer type never matches the default type that profile rows
         * get from super.getItemViewType.
         */
        private const val TYPE_FOOTER = 1001

        val diffCallback = object : DiffUtil.ItemCallback<LocalProfile>() {
            override fun areItemsTheSame(oldItem: LocalProfile, newItem: LocalProfile): Boolean {
                // Rows are identified by cloudId alone, so two profiles that both lack a cloudId
                // count as the same item.
                return oldItem.cloudId == newItem.cloudId
            }

            override fun areContentsTheSame(oldItem: LocalProfile, newItem: LocalProfile): Boolean {
                // Only these five fields are compared with equals, so a change elsewhere in a
                // profile does not rebind its row.
                return (oldItem.name == newItem.name
                        && oldItem.rawBeanWeight == newItem.rawBeanWeight
                        && oldItem.coffeeRawBean == newItem.coffeeRawBean
                        && oldItem.expectedResult == newItem.expectedResult
                        && oldItem.localeDictionary == newItem.localeDictionary)
            }
        }
    }
}
