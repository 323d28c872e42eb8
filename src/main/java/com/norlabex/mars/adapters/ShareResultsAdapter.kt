/*
 * Shows a paged list of shared roast results in item_profile_list rows, with Paging diffing them
 * through diffCallback. Each bind fills the row from the record's profile, receive date and share
 * method, hides share and re-roast, and gives the delete button and the row body new click
 * listeners built from this adapter and the record. The delete listener is held in
 * onDeleteListener, set through setOnSwipeListener.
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
import com.norlabex.mars.beans.roast.ShareMethod
import com.norlabex.mars.persistence.entity.ShareResultEntity
import com.sandbox.smart.cn.R

/**
 * Paged list of roast results shared with the user; tapping a row reports its cloud id to
 * onItemSelected, and the row's delete button is forwarded to onDeleteListener.
 */
class ShareResultsAdapter(
    val onItemSelected: (String?) -> Unit
) : PagingDataAdapter<ShareResultEntity, ShareResultsAdapter.ViewHolder>(diffCallback) {

    /**
     * Kept in the companion so it can be passed to the superclass constructor before the adapter
     * exists.
     */
    companion object {
        /**
         * Rows are matched by their local uid.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ShareResultEntity>() {
            // Same uid means the same row, so its holder is kept and only rebound when the
            // contents differ.
            override fun areItemsTheSame(oldItem: ShareResultEntity, newItem: ShareResultEntity): Boolean =
                oldItem.uid == newItem.uid

            // Only cloudId and receiveDateTime are compared, so a change to the profile's name or
            // weight alone does not rebind the row.
            override fun areContentsTheSame(oldItem: ShareResultEntity, newItem: ShareResultEntity): Boolean =
                oldItem.cloudId == newItem.cloudId && oldItem.receiveDateTime == newItem.receiveDateTime
        }
    }

    /**
     * Told which row's delete button was pressed, with the row's position at bind time.
     */
    fun interface OnShareResultClickListener {
        fun onShareResultClick(position: Int, result: ShareResultEntity)
    }

    /**
     * Null until setOnSwipeListener is called.
     */
    var onDeleteListener: OnShareResultClickListener? = null

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnSwipeListener(listener: OnShareResultClickListener) {
        onDeleteListener = listener
    }

    /**
     * Views are looked up once per holder; if an id is missing from the layout, the null lookup
     * fails when assigned to these non-null properties.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentLayout: ConstraintLayout = itemView.findViewById(R.id.ly_item_content)
        val swipeMenu: SwipeMenuLayout = itemView.findViewById(R.id.swipe_menu)
        val nameView: TextView = itemView.findViewById(R.id.tv_profile_name)
        val weightView: TextView = itemView.findViewById(R.id.tv_roast_weight)
        val dateView: TextView = itemView.findViewById(R.id.tv_roast_flavor)
        val modelKeyView: TextView = itemView.findViewById(R.id.tv_bean_region_key)
        val modelValueView: TextView = itemView.findViewById(R.id.tv_bean_region_value)
        val sourceKeyView: TextView = itemView.findViewById(R.id.tv_process_key)
        val sourceValueView: TextView = itemView.findViewById(R.id.tv_process_value)
        val shareButton: TextView = itemView.findViewById(R.id.btnShare)
        val deleteButton: TextView = itemView.findViewById(R.id.btnDelete)
        val reRoastButton: TextView = itemView.findViewById(R.id.btnReRoast)
    }

    /**
     * attachToRoot is false because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_list, parent, false))

    /**
     * A null item is a placeholder and is not bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Returning here leaves a recycled holder showing whatever it was last bound to.
        val record = getItem(position) ?: return
        val context = holder.itemView.context
        val profile = record.profile
        holder.nameView.apply {
            text = profile?.profileName ?: ""
            isSelected = true
        }
        // A weight of 250 shows as "250g"; a missing profile or weight shows empty text.
        holder.weightView.text = profile?.rawBeanWeight?.let { String.format("%dg", it) } ?: ""
        // A null receive date shows empty text.
        holder.dateView.text = record.receiveDateTime?.let { Common.df.format(it) } ?: ""
        holder.modelKeyView.text = context.getString(R.string.device_type)
        holder.modelValueView.text = profile?.supportModel?.name ?: ""
        // The source label gets " :" appended, so "X" shows as "X :".
        holder.sourceKeyView.text = String.format("%s :", context.getString(R.string.source))
        // Any other share method, including null, shows empty text.
        holder.sourceValueView.text = when (record.shareMethod) {
            ShareMethod.Member -> context.getString(R.string.sharing_member)
            ShareMethod.SocialMedia -> context.getString(R.string.sharing_social)
            else -> ""
        }
        // Share and re-roast are not offered for results shared with the user.
        holder.shareButton.visibility = View.GONE
        holder.reRoastButton.visibility = View.GONE
        // New listeners are set on every bind so a recycled holder acts on its current record and
        // position, not an earlier one.
        holder.deleteButton.setOnClickListener(RecordDeleteListener(this, position, record, holder))
        holder.contentLayout.setOnClickListener(ShareResultBindClickListener(this, record))
    }
}
