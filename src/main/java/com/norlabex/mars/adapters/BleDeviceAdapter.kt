/*
 * Shows scanned BLE devices in a RecyclerView list with a single highlighted row. A caller picks a
 * row through selectPosition, which stores the index and asks RecyclerView to rebind just the old
 * and new rows. onBindViewHolder then compares each position with that stored index to choose
 * selected or unselected styling. Each row shows the name, a shortened address and the signal
 * strength of the BleItem at that position.
 */
package com.norlabex.mars.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.sandbox.smart.cn.R

/**
 *  扫描到的BLE设备列表
 */
class BleDeviceAdapter(val bleDeviceList: ArrayList<BleItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the highlighted row; -1 means none, and any value outside the list's indices
     * highlights nothing.
     */
    var selectedPosition = -1

    // Method to set the selected position
    fun selectPosition(position: Int) {
        val previousSelected = selectedPosition
        selectedPosition = position

        // Refresh the previously and newly selected items
        if (previousSelected in bleDeviceList.indices) {
            notifyItemChanged(previousSelected)
        }
        if (selectedPosition in bleDeviceList.indices) {
            notifyItemChanged(selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_scan_ble_device, parent, false)
        return BleDeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BleDeviceViewHolder
        val bleItem = bleDeviceList[position]
        val device = bleItem._bledev
        // 设备显示信息
        viewHolder.nameView.text = device.name
        // Strips the colons and keeps everything after the first six characters, e.g.
        // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and then DDEEFF.
        viewHolder.macView.text = device.address.replace(":", "").substring(6)
        val signal = viewHolder.itemView.context.getString(R.string.ble_signal).format(bleItem.rssi)
        viewHolder.signalView.text = signal

        val selectedPos = selectedPosition
        // Both branches set the background, address colour and icon tint, so a recycled view never
        // keeps the styling of the row it showed before.
        if (position == selectedPos) {
            //点击选中的布局
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_vanilla_stroke_brown)
            viewHolder.macView.setTextColor(viewHolder.itemView.context.getColor(R.color.white))
            //信号
            ImageViewCompat.setImageTintList(
                viewHolder.signalIcon,
                ColorStateList.valueOf(ContextCompat.getColor(viewHolder.itemView.context, R.color.chicago))
            )
        } else {
            //点击没选中的布局
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_stroke_gray)
            viewHolder.macView.setTextColor(viewHolder.itemView.context.getColor(R.color.nobel))

            //信号
            ImageViewCompat.setImageTintList(
                viewHolder.signalIcon,
                ColorStateList.valueOf(ContextCompat.getColor(viewHolder.itemView.context, R.color.colorAccent))
            )
        }
    }

    override fun getItemCount() = bleDeviceList.size

    class BleDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_device_name)
        val macView: TextView = view.findViewById(R.id.tv_device_mac)
        val signalView: TextView = view.findViewById(R.id.tv_device_signal)
        val signalIcon: ImageView = view.findViewById(R.id.img_device_signal)
    }
}
