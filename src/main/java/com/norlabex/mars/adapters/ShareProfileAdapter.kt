/*
 * Shows shared profiles from a Paging source in swipeable rows. onCreateViewHolder picks a layout
 * by language, and onBindViewHolder fills in weight, name, receive date, device model and share
 * source, tints the header by roast degree, and attaches the click handlers. Delete taps go
 * through ProfileDeleteListener to onSwipeListener, which the owner sets, and content taps go to
 * ShareProfileBindClickListener. Because holders are recycled, each bind first restores the header
 * background and name colour saved when the holder was made.
 */
package com.norlabex.mars.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.norlabex.mars.Common
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.roast.ShareMethod
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import com.sandbox.smart.cn.R

/**
 * Paged list of shared profiles; tapping a row reports its cloud id to onItemSelected, and delete is
 * forwarded to onSwipeListener.
 */
class ShareProfileAdapter(
    val onItemSelected: (String) -> Unit
) : PagingDataAdapter<LocalShareProfileEntity, ShareProfileAdapter.ShareProfileViewHolder>(diffCallback) {

    companion object {

        /**
         * Rows are matched by cloud id; a changed entity with the same cloud id is rebound in place rather than
         * moved.
         */
        val diffCallback = object : DiffUtil.ItemCallback<LocalShareProfileEntity>() {
            override fun areItemsTheSame(
                oldItem: LocalShareProfileEntity,
                newItem: LocalShareProfileEntity
            ): Boolean {
                return oldItem.cloudId == newItem.cloudId
            }

            override fun areContentsTheSame(
                oldItem: LocalShareProfileEntity,
                newItem: LocalShareProfileEntity
            ): Boolean {
                // Contents are compared with equals, so a row is rebound only when equals reports
                // a change.
                return oldItem == newItem
            }
        }
    }

    inner class ShareProfileViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val contentLayout: ConstraintLayout = itemView.findViewById(R.id.ly_item_content)
        val swipeMenu: SwipeMenuLayout = itemView.findViewById(R.id.swipe_menu)
        val weightView: TextView = itemView.findViewById(R.id.tv_roast_weight)
        val nameView: TextView = itemView.findViewById(R.id.tv_profile_name)
        val flavorView: TextView = itemView.findViewById(R.id.tv_roast_flavor)
        val regionKeyView: TextView = itemView.findViewById(R.id.tv_bean_region_key)
        val regionValueView: TextView = itemView.findViewById(R.id.tv_bean_region_value)
        val processKeyView: TextView = itemView.findViewById(R.id.tv_process_key)
        val processValueView: TextView = itemView.findViewById(R.id.tv_process_value)
        val topView: View = itemView.findViewById(R.id.view_top)
        val shareButton: TextView = itemView.findViewById(R.id.btnShare)
        val deleteButton: TextView = itemView.findViewById(R.id.btnDelete)
        val reRoastButton: TextView = itemView.findViewById(R.id.btnReRoast)
        /**
         * Both are captured when the holder is made, before any bind changes them, so each bind
         * can restore the layout's own look.
         */
        val defaultTopBackground = topView.background
        val defaultNameColors = nameView.textColors
    }

    /**
     * The language_value string picks the layout: zh_TW and zh_CN get item_profile_list, and any
     * other value gets the vertical variant.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareProfileViewHolder {
        val view: View =
            if(parent.context.getString(R.string.language_value) == "zh_TW" ||
                parent.context.getString(R.string.language_value) == "zh_CN"){
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_list, parent, false)
            }else{
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_list_vertical, parent, false)
            }
        return ShareProfileViewHolder(view)
    }

    /**
     * Being a fun interface, it lets a Kotlin lambda be assigned to onSwipeListener.
     */
    fun interface OnSwipeListener {
        fun onDelete(position: Int, entity: LocalShareProfileEntity)
    }

    /**
     * When this is null, a delete tap only closes the swipe menu.
     */
    var onSwipeListener: OnSwipeListener? = null

    override fun onBindViewHolder(holder: ShareProfileViewHolder, position: Int) {
        val record = getItem(position)

        // getItem returns null for a placeholder while paging loads, and a null row leaves the
        // holder's views as they were last bound.
        if (record != null) {
            holder.weightView.apply {
                // The weight is an integer for %d, e.g. 250 gives "250g".
                text = String.format("%dg", record.rawBeanWeight)
            }

            holder.nameView.apply {
                text = record.name
                // A TextView runs a marquee only while selected, so this matters if the layout
                // uses marquee ellipsizing.
                isSelected = true
            }

            holder.flavorView.apply {
                text = Common.df.format(record.receiveShareDate)
            }

            holder.regionKeyView.apply {
                text = holder.itemView.context.getString(R.string.device_type)
            }

            holder.regionValueView.apply {
                text = String.format("%s", record.supportModel.name)
            }

            holder.processValueView.apply {
                // Other share methods leave the text as it was set before, which on a recycled
                // holder is an earlier row's.
                when (record.shareMethod) {
                    ShareMethod.Member -> text = holder.itemView.context.getString(R.string.sharing_member)
                    ShareMethod.SocialMedia -> text =
                        holder.itemView.context.getString(R.string.sharing_social)
                    else -> {}
                }
            }

            holder.processKeyView.apply {
                // The source label gets " :" appended, so a label X is shown as "X :".
                text = String.format("%s :", holder.itemView.context.getString(R.string.source))
            }

            val expectedResult = record.expectedResult

            // With no expected result, or a degree outside Light/Medium/Dark, the top background and name
            // colour are those of the inflated layout.
            holder.topView.background = holder.defaultTopBackground
            holder.nameView.setTextColor(holder.defaultNameColors)
            expectedResult?.let {
                // setRoastDegree turns the shell value into a RoastDegree, and only Light, Medium
                // and Dark change the header look.
                when (RoastDegree.setRoastDegree(it.roastDegreeShell)) {
                    RoastDegree.Light -> holder.topView.apply {
                        setBackgroundResource(R.drawable.new_column_light_title)
                        holder.nameView.setTextColor(holder.itemView.context.getColor(R.color.grey_800))
                    }
                    RoastDegree.Medium -> holder.topView.apply {
                        setBackgroundResource(R.drawable.new_column_medium_title)
                        holder.nameView.setTextColor(holder.itemView.context.getColor(R.color.black_marlin))
                    }
                    RoastDegree.Dark -> holder.topView.apply {
                        setBackgroundResource(R.drawable.new_column_dark_title)
                        holder.nameView.setTextColor(holder.itemView.context.getColor(R.color.colorAccent))

                    }
                    else -> {}
                }
            }

            // Share and re-roast are hidden on every bind, so delete is the only one of the three
            // menu buttons left showing.
            holder.shareButton.visibility = View.GONE

            holder.reRoastButton.visibility = View.GONE

            // The listener holds the position and entity as they were at this bind.
            holder.deleteButton.setOnClickListener(
                ProfileDeleteListener(
                    this,
                    position,
                    record,
                    holder
                )
            )

            // Taps on the content area go to ShareProfileBindClickListener with this adapter and
            // the bound entity.
            holder.contentLayout.setOnClickListener(
                ShareProfileBindClickListener(this, record)
            )
        }
    }
}
