/*
 * Shows a paged list of roast records and adds one footer row after the loaded items. Binding
 * fills each row's text from the record's profile, bean and end time. It also attaches new
 * re-roast, share and delete click listeners that capture that row's record. Those listeners read
 * the adapter's `listener` field when the tap happens, so the owner can set it at any time. The
 * `unlocked` flag applies lock styling, and the profile role decides which buttons show. The
 * `appLanguage` value picks the row layout when a holder is created.
 */
package com.norlabex.mars.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.norlabex.mars.Common
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.roast.ProfileRole
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.RoastRecord

class ProfileListAdapter3(val appLanguage: String, val unlocked: Boolean) :
    PagingDataAdapter<RoastRecord, RecyclerView.ViewHolder>(diffCallback) {

    interface ProfileActionListener {
        fun onReRoast(record: RoastRecord)
        fun onShare(id: String)
        fun onDelete(record: RoastRecord)
    }

    /**
     * When this is null, taps on the row buttons only close the swipe menu.
     */
    var listener: ProfileActionListener? = null
    override fun getItemCount(): Int {
        // Reserves one extra slot for the footer, so 10 loaded records give a count of 11, with
        // the footer at position 10.
        return super.getItemCount() + 1
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<RoastRecord>() {
            override fun areContentsTheSame(oldItem: RoastRecord, newItem: RoastRecord): Boolean {
                // Only id and bean are compared, so a change to any other field of a record with
                // the same id does not rebind its row.
                return oldItem.id == newItem.id && oldItem.bean == newItem.bean
            }

            override fun areItemsTheSame(oldItem: RoastRecord, newItem: RoastRecord): Boolean {
                return oldItem.id == newItem.id
            }
        }
        /**
         * This must differ from the view type the base adapter returns for records, because
         * `onCreateViewHolder` picks the footer layout by this value alone.
         */
        private const val ITEM_VIEW_TYPE_FOOTER = 1001
    }

    override fun getItemViewType(position: Int): Int {
        // The last position always belongs to the footer, because `getItemCount` adds one slot
        // past the paged items.
        return if (position == itemCount - 1) ITEM_VIEW_TYPE_FOOTER else super.getItemViewType(
            position
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The footer has no data to bind.
        if (i == itemCount - 1) {
            return
        }

        if (holder !is ProfileViewHolder)
            return

        // `getItem` gives null for a placeholder that is not loaded yet, and binding is then
        // skipped for that row.
        val data = getItem(i) ?: return

        with(holder) {
            profileNameView.text = data.profile.profileName
            // The converted weight is truncated by toInt, so 152.8 shows as "152 g". A null
            // rawBeanWeight clears the text.
            data.bean.rawBeanWeight?.let { it.toDouble() }?.also {
                roastWeightView.text = "%d g".format(it.toInt())
            } ?: run { roastWeightView.text = null }
            // The record's end time is formatted with the shared `Common.timeFormat`.
            roastFlavorView.text = Common.timeFormat.format(data.record.endTime)
            regionKeyView.text = "%s :".format(itemView.context.getString(R.string.area))
            // The inner `let` is used only as a null test. If the raw bean or its region is
            // missing, the row shows the GA region and GA country. Otherwise it shows the region's
            // name, followed by the country's name or GA when the country is null.
            regionValueView.text = if (data.bean.coffeeRawBean?.let { bean ->
                    bean.region?.let { region ->
                        "%s %s".format(
                            itemView.context.getString(region.res),
                            data.bean.coffeeRawBean?.country?.let {
                                itemView.context.getString(
                                    it.res
                                )
                            }
                        )
                    }
                } == null
            ) "%s %s".format(
                itemView.context.getString(Region.GA.res),
                itemView.context.getString(Country.GA.res)
            ) else "%s %s".format(
                itemView.context.getString(
                    data.bean.coffeeRawBean!!.region!!.res
                ),
                data.bean.coffeeRawBean?.country?.let { itemView.context.getString(it.res) }
                    ?: itemView.context.getString(Country.GA.res)
            )
            processKeyView.text = "%s".format(itemView.context.getString(R.string.bean_process_with_colon))
            // The text is cleared when the raw bean or its process is missing.
            processValueView.text = if (data.bean.coffeeRawBean?.let { bean ->
                    bean.process?.let { process ->
                        "%s".format(
                            itemView.context.getString(
                                process.res
                            )
                        )
                    }
                } == null
            ) null else "%s".format(itemView.context.getString(data.bean.coffeeRawBean!!.process!!.res))
            // New listeners are attached on every bind, so a recycled holder always acts on the
            // record it currently shows.
            this.reRoastButton.setOnClickListener(ReRoastClickListener(this, this@ProfileListAdapter3, data))
            this.shareButton.setOnClickListener(ShareClickListener(this, this@ProfileListAdapter3, data))
            this.deleteButton.setOnClickListener(DeleteClickListener(this, this@ProfileListAdapter3, data))
            // `unlocked` is a constructor value, so every row of one adapter gets the same
            // styling. Locked rows get a grey background, a lock icon above the text and white
            // text on share and re-roast.
            if (!unlocked) {
                this.shareButton.setBackgroundColor(Color.parseColor("#595857"))
                this.reRoastButton.setBackgroundColor(Color.parseColor("#595857"))
                this.shareButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, itemView.context.getDrawable(
                        R.drawable.ic_icon_lock
                    ), null, null
                )
                this.reRoastButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    itemView.context.getDrawable(R.drawable.ic_icon_lock),
                    null,
                    null
                )
                this.shareButton.setTextColor(itemView.context.getColor(R.color.white))
                this.reRoastButton.setTextColor(itemView.context.getColor(R.color.white))
            }

            // Re-roast shows only for Official, User and Distributor. Share is hidden only for
            // some Manual profiles.
            this.shareButton.visibility = View.VISIBLE
            when (data.profile.profileRole) {
                ProfileRole.Official, ProfileRole.User, ProfileRole.Distributor -> {
                    this.reRoastButton.visibility = View.VISIBLE
                }

                ProfileRole.Advance, ProfileRole.Contest, ProfileRole.Master -> {
                    this.reRoastButton.visibility = View.GONE
                }

                ProfileRole.Manual -> {
                    this.reRoastButton.visibility = View.GONE
                    // `size` is used only to test whether `plannedHeats` is null. A null list
                    // hides share.
                    val size = data.profile.data?.plannedHeats?.size
                    size?.also {
                        // Share hides above 20 planned heats, so 21 entries hide it and 20 keep it
                        // visible.
                        if (data.profile.data!!.plannedHeats!!.size > 20) {
                            this.shareButton.visibility = View.GONE
                        } else {
                            this.shareButton.visibility = View.VISIBLE
                        }
                    } ?: run {
                        this.shareButton.visibility = View.GONE
                    }
                }

                else -> {}
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // The footer gets its own layout and a holder with no fields.
        if (i == ITEM_VIEW_TYPE_FOOTER) {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_profile_list_footer, viewGroup, false)
            return FooterViewHolder(itemView)
        }
        // Only "zh_TW" and "zh_CN" use `item_profile_list`. Every other language value, including
        // an unexpected one, gets the vertical layout.
        val itemView = if (appLanguage == "zh_TW" || appLanguage == "zh_CN") {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_profile_list, viewGroup, false)
        } else {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_profile_list_vertical, viewGroup, false)
        }
        return ProfileViewHolder(itemView, appLanguage)
    }

    /**
     * Each view is looked up once, when the holder is created. `bindViewHolder` and the click
     * listeners then reuse these references.
     */
    inner class ProfileViewHolder(view: View, appLanguage: String) :
        RecyclerView.ViewHolder(view) {

        init {
            view.findViewById<View>(R.id.view_top)
        }

        // Recipe Action Menu
        val swipeMenu: SwipeMenuLayout = view.findViewById(R.id.swipe_menu)
        val roastWeightView: TextView = view.findViewById(R.id.tv_roast_weight)
        val profileNameView: TextView = view.findViewById(R.id.tv_profile_name)
        val roastFlavorView: TextView = view.findViewById(R.id.tv_roast_flavor)
        val regionKeyView: TextView = view.findViewById(R.id.tv_bean_region_key)
        val regionValueView: TextView = view.findViewById(R.id.tv_bean_region_value)
        val processKeyView: TextView = view.findViewById(R.id.tv_process_key)
        val processValueView: TextView = view.findViewById(R.id.tv_process_value)
        /**
         * The buttons are TextViews, so the lock icon is set as their top compound drawable.
         */
        val reRoastButton: TextView = view.findViewById(R.id.btnReRoast)
        val shareButton: TextView = view.findViewById(R.id.btnShare)
        val deleteButton: TextView = view.findViewById(R.id.btnDelete)
    }

    inner class FooterViewHolder(view: View) :
        RecyclerView.ViewHolder(view)
}
