/*
 * Lists member benefits in a RecyclerView. The size of titles sets the row count, the first row is
 * a header and the last a footer, and each row between shows a title beside a value picked from
 * benefits by position. getItemViewType and onCreateViewHolder share the codes 0, 1 and 2 for
 * header, footer and benefit rows. onBindViewHolder leaves header and footer rows as inflated.
 */
package com.norlabex.mars.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.MemberBenefit

class MemberBenefitsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row labels by position; the texts at index 0 and the last index are never shown, since those
     * rows are header and footer. Assigning a new array does not notify the adapter.
     */
    var titles: Array<String> = emptyArray()

    var benefits: MemberBenefit = MemberBenefit()

    override fun getItemCount(): Int {
        return titles.size
    }

    /**
     * With 5 titles, position 0 is the header, 4 is the footer and 1 to 3 are benefit rows; with a
     * single title, the first branch wins, so that row is a header.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            titles.size - 1 -> 1
            else -> 2
        }
    }

    inner class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val titleView: TextView = itemView.findViewById(R.id.tv_value_function)
        val valueView: TextView = itemView.findViewById(R.id.tv_value_memberbenefits)
    }

    inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class FooterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> {

            }
            titles.size - 1 -> {

            }
            else -> {
                if (holder is BenefitViewHolder) {
                    holder.run {
                        rootView.apply {
                            tag = position
                        }

                        titleView.text = titles[position]

                        // Each benefit position maps to one field of benefits; any position above
                        // 18 shows an empty string.
                        val value = when (position) {
                            1 -> benefits.official
                            2 -> benefits.manualMode
                            3 -> benefits.fullManualMode
                            4 -> benefits.advance
                            5 -> benefits.contest
                            // A non-empty mine gets the unit_data suffix, so "5" becomes "5" plus
                            // a space and that string; an empty value stays empty with no unit.
                            6 -> if (benefits.mine != "")
                                String.format("%s %s", benefits.mine, rootView.resources.getString(R.string.unit_data))
                            else
                                benefits.mine
                            7 -> benefits.shareMine
                            8 -> benefits.shareResult
                            // Unlike positions 6 and 15, result gets the suffix even when it is
                            // empty.
                            9 -> String.format("%s %s", benefits.result, rootView.resources.getString(R.string.unit_data))
                            10 -> benefits.resultBackup
                            11 -> benefits.reRoast
                            12 -> benefits.ror
                            13 -> benefits.resultsExport
                            14 -> benefits.resultTwiceVs
                            15 -> if (benefits.shareInbox != "")
                                String.format("%s %s", benefits.shareInbox, rootView.resources.getString(R.string.unit_data))
                            else
                                benefits.shareInbox
                            16 -> benefits.experience
                            17 -> benefits.dividend
                            // Any non-empty discount shows the fixed discount_Info text instead of
                            // its own value.
                            18 -> if (benefits.discount != "")
                                rootView.resources.getString(R.string.discount_Info)
                            else
                                benefits.discount
                            else -> ""
                        }

                        valueView.text = value
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType: 0 inflates the header, 1 the footer, and any other
        // value a benefit row.
        if (viewType == 0) {
            val headerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_member_benefit_header, parent, false)

            return HeaderViewHolder(headerView)
        } else if (viewType == 1) {
            val footerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_member_benefit_footer, parent, false)

            return FooterViewHolder(footerView)
        }

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_benefits, parent, false)
        return BenefitViewHolder(view)
    }
}
