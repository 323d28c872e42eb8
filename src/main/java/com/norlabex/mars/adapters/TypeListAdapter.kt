/*
 * Shows a list of type entries, each row giving the entry's typeName and a lock icon whose
 * visibility depends on isLock. The adapter reads from the public types list but does not observe
 * it, so every edit needs a matching notify call. TypeDiffCallback can compute those updates
 * between an old and a new list.
 */
package com.norlabex.mars.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.sandbox.smart.cn.R
import types.ListEntry

class TypeListAdapter(context: Context): RecyclerView.Adapter<TypeListAdapter.TypeViewHolder>() {

    class TypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView = view.findViewById<TextView>(R.id.tvValue)
        val lockView = view.findViewById<ImageView>(R.id.imgLock)
    }

    /**
     * Entries that share a typeName count as one item, so renaming an entry shows up as a removal
     * plus an insertion rather than a change.
     */
    class TypeDiffCallback(private val oldTypes: List<ListEntry>, private val newTypes: List<ListEntry>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldTypes.size
        }

        override fun getNewListSize(): Int {
            return newTypes.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldTypes[oldItemPosition].typeName == newTypes[newItemPosition].typeName
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldTypes[oldItemPosition] == newTypes[newItemPosition]
        }
    }

    val types = ArrayList<ListEntry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
         val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_official_type, parent, false)
        return TypeViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return types.size
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        holder.nameView.text = types[position].typeName
        if(types[position].isLock) {
            holder.lockView.visibility = View.GONE
        } else {
            holder.lockView.visibility = View.VISIBLE
        }
    }
}
