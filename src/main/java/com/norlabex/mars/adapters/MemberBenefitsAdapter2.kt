/*
 * Shows a member's benefits as a list with a header row, one row per benefit and a footer row.
 * itemTitles gives both the row count and each row's title, and benefits gives the values, with
 * the first and last titles taking the header and footer positions. Both fields are plain
 * properties, so assigning them triggers no refresh and the caller must notify the adapter.
 */
package com.norlabex.mars.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.MemberBenefit

class MemberBenefitsAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Its size is the item count, so an array of 17 gives the header at 0, body rows 1 to 15 and
     * the footer at 16.
     */
    var itemTitles: Array<String> = arrayOf()
    var benefits = MemberBenefit()


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer rows are left as inflated, with no data bound.
        if (position == 0 || position == itemTitles.size - 1) {
            return
        }
        if (holder is BenefitViewHolder) {
            val bf = benefits
            val v: View = holder.view
            v.tag = position
            holder.titleView.text = itemTitles[position]
            var value: String? = ""
            // Each body position maps to a fixed benefit field; positions past 15 keep the empty
            // string.
            when (position) {
                1 -> value = bf.official
                2 -> value = bf.manualMode
                3 -> value = bf.fullManualMode
                4 -> value = bf.advance
                5 -> value = bf.contest
                // An empty value stays empty rather than showing the unit alone; a non-empty one
                // gets a space and the unit appended.
                6 -> value = if (bf.mine == "") bf.mine else "${bf.mine} ${v.resources.getString(R.string.unit_data)}"
                7 -> value = bf.shareMine
                8 -> value = bf.shareResult
                9 -> value = String.format("%s %s", bf.result, v.resources.getString(R.string.unit_data))
                10 -> value = bf.resultBackup
                11 -> value = bf.reRoast
                12 -> value = bf.ror
                13 -> value = bf.resultsExport
                14 -> value = bf.resultTwiceVs
                15 -> value = if (bf.shareInbox == "") bf.shareInbox else "${bf.shareInbox} ${v.resources.getString(R.string.unit_data)}"
            }
            holder.valueView.text = value
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val itemView = LayoutInflater.from(
                    parent.context).inflate(R.layout.item_member_benefit_header, parent, false)
            return HeaderViewHolder(itemView)
        } else if (viewType == TYPE_FOOTER) {
            val itemView = LayoutInflater.from(
                    parent.context).inflate(R.layout.item_member_benefit_footer, parent, false)
            return FooterViewHolder(itemView)
        }
        val itemView = LayoutInflater.from(
                parent.context).inflate(R.layout.item_benefits, parent, false)
        return BenefitViewHolder(itemView)
    }


    override fun getItemCount(): Int {
        return itemTitles.size
    }

    override fun getItemViewType(position: Int): Int {
        // With a single title, position 0 is the header, because that check comes first.
        return if (position == 0) TYPE_HEADER else if (position == itemTitles.size - 1) TYPE_FOOTER else TYPE_BODY
    }

    inner class BenefitViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_value_function)
        val valueView: TextView = view.findViewById(R.id.tv_value_memberbenefits)

    }

    inner class FooterViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
    inner class HeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    companion object {
        /**
         * The three view types must stay distinct, since onCreateViewHolder chooses the layout
         * from them.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_BODY = 2
        private const val TYPE_FOOTER = 1
    }
}
