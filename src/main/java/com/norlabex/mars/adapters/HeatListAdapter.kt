/*
 * Shows a list of Heat readings in a RecyclerView: row 0 is a fixed header of localized column
 * titles, and every later row shows the Heat at that same index. The heats list is set from
 * outside and read directly by getItemCount and onBindViewHolder. onCreateViewHolder inflates
 * item_roast_list, and HeatViewHolder looks up its views once, so binding only fills in text,
 * colors and an icon. Because holders are recycled, every bind resets the icon and text colors for
 * its row.
 */
package com.norlabex.mars.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlabex.mars.Common
import com.norlabex.mars.beans.roast.Heat
import com.sandbox.smart.cn.R

class HeatListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Null until set from outside, and reassigning it does not notify the adapter. Its size is the
     * row count, and its first entry is never shown because row 0 is the header.
     */
    var heats : List<Heat>? = null
    override fun getItemCount(): Int {

        if (heats != null) {
            return heats!!.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates HeatViewHolder.
        val heatViewHolder = holder as HeatViewHolder
        val titleTemperatured = heatViewHolder.itemView.context.getString(R.string.temperature)
        // Strips the full-width colon here. The header branch also strips an ASCII colon, so
        // either form of the string ends up with no colon.
        val titleTimeLine = heatViewHolder.itemView.context.getString(R.string.time_point_with_colon).replace("：","")
        val titlePower = heatViewHolder.itemView.context.getString(R.string.power)
        val titleFan = heatViewHolder.itemView.context.getString(R.string.fan)
        val titleDrum = heatViewHolder.itemView.context.getString(R.string.drum)
        val titleTime = heatViewHolder.itemView.context.getString(R.string.time)
        val txt_temperature = heatViewHolder.temperature
        val txt_timeline = heatViewHolder.timeline
        val txt_power = heatViewHolder.power
        val txt_fan = heatViewHolder.fan
        val txt_drum = heatViewHolder.drum
        val txt_continuousTime = heatViewHolder.continuousTime
        val img_warnicon = heatViewHolder.warnIcon
        // Row 0 is the header. Its icon and colors are reset because a recycled holder may still
        // carry a data row's look.
        if(position==0){
            img_warnicon.setImageResource(0)
            txt_temperature.setTextColor(Color.parseColor("#000000"))
            txt_timeline.setTextColor(Color.parseColor("#000000"))
            txt_temperature.text = titleTemperatured
            txt_timeline.text = titleTimeLine.replace(":","")
            txt_power.text = titlePower
            txt_fan.text = titleFan
            txt_drum.text = titleDrum
            txt_continuousTime.text = titleTime
        }else{
            // the door angle value marks roast events with an icon
            val door:Int? = heats?.get(position)?.doorAngle
            // Door values 5, 6 and 4 each pick their own icon and give temperature and timeline
            // the accent color. Any other value, or null, clears the icon and restores black.
            if(door == 5){
                img_warnicon.setImageResource(R.drawable.ic_icon_turning_point)
                txt_temperature.setTextColor(Color.parseColor("#ae9d87"))
                txt_timeline.setTextColor(Color.parseColor("#ae9d87"))
            } else if (door == 6) {
                img_warnicon.setImageResource(R.drawable.icon_yellow_point)
                txt_temperature.setTextColor(Color.parseColor("#ae9d87"))
                txt_timeline.setTextColor(Color.parseColor("#ae9d87"))
            } else if (door == 4) {
                img_warnicon.setImageResource(R.drawable.ic_icon_cracks)
                txt_temperature.setTextColor(Color.parseColor("#ae9d87"))
                txt_timeline.setTextColor(Color.parseColor("#ae9d87"))
            }else{
                img_warnicon.setImageResource(0)
                txt_temperature.setTextColor(Color.parseColor("#000000"))
                txt_timeline.setTextColor(Color.parseColor("#000000"))
            }

            val temp = heats?.get(position)?.temperature
            // With useRawTemperature the stored value is shown as is. Otherwise it goes through
            // Common.convertTemperature and is truncated, so a converted 201.7 shows as "201". A
            // null temperature shows empty.
            val temperature = if(Common.useRawTemperature) temp?.toString()?:"" else if(temp!=null)Common.convertTemperature(temp.toDouble()).toInt().toString()else""

            print("temperature:$temperature")

            txt_temperature.text = temperature
            txt_timeline.text = heats?.get(position)?.timeline?.let { Common.formatTimeline(it) }?:""

            txt_continuousTime.text = heats?.get(position)?.continuousTime?.toString()?:""
            // A row without continuousTime shows only temperature and timeline. Power, fan and
            // drum are blanked too, so values from a recycled row do not linger.
            if (txt_continuousTime.text == "") {
                txt_power.text = ""
                txt_fan.text = ""
                txt_drum.text = ""
            }else{
                txt_power.text = heats?.get(position)?.heatPower?.toString()?:""
                txt_fan.text = heats?.get(position)?.fanSpeed?.toString()?:""
                txt_drum.text = heats?.get(position)?.drumSpeed?.toString()?:""
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_roast_list, parent, false)

        return  HeatViewHolder(view)
    }
    class HeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val temperature: TextView = itemView.findViewById(R.id.txt_temperature)
        val timeline: TextView = itemView.findViewById(R.id.txt_timeline)
        val power: TextView = itemView.findViewById(R.id.txt_power)
        val fan: TextView = itemView.findViewById(R.id.txt_fan)
        val drum: TextView = itemView.findViewById(R.id.txt_drum)
        val continuousTime: TextView = itemView.findViewById(R.id.txt_continuoustime)
        val warnIcon: ImageView = itemView.findViewById(R.id.img_warnicon)

    }

}
