/*
 * Shows paged push messages as rows with a title, a body and an image loaded by Glide, and
 * attaches a click listener to each row when it is bound. Items arrive through the paging library,
 * and the diff callback keys rows by messageId, rebinding a row when its content or any shown
 * field changes.
 */
package com.norlabex.mars.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norlabex.mars.persistence.entity.PushMessage

class PushMessageAdapter() : PagingDataAdapter<PushMessage, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        private val diffCallback = PushMessageDiffCallback()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast holds; the stored message is
        // null for a placeholder, which leaves the title and body empty.
        val viewHolder = holder as PushMessageViewHolder
        viewHolder.message = getItem(position)
        viewHolder.titleView.text = viewHolder.message?.messageTitle
        viewHolder.bodyView.text = viewHolder.message?.messageBody
        // 使用 Glide 加载网络图片
        Glide.with(holder.itemView)
            .load(viewHolder.message?.messageImage)
            .centerCrop()
            .into(viewHolder.imageView)
        // A new listener is set on each bind and replaces the previous one, so a recycled row is
        // given its current message.
        holder.itemView.setOnClickListener(PushMessageClickListener(viewHolder.message, viewHolder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PushMessageViewHolder(parent)

    }

    class PushMessageDiffCallback : DiffUtil.ItemCallback<PushMessage>() {
        override fun areItemsTheSame(oldItem: PushMessage, newItem: PushMessage): Boolean {
            return oldItem.messageId == newItem.messageId
        }

        override fun areContentsTheSame(oldItem: PushMessage, newItem: PushMessage): Boolean {
            // Content and every displayed field are compared so any change rebinds.
            return oldItem.content == newItem.content &&
                oldItem.messageTitle == newItem.messageTitle &&
                oldItem.messageBody == newItem.messageBody &&
                oldItem.messageImage == newItem.messageImage
        }
    }
}
