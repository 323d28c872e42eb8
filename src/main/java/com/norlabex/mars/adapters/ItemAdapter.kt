package com.norlabex.mars.adapters

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Touch listener for a RecyclerView: a tap on a row reports the row's adapter position to
 * [ItemClickListener.onItemClick], a long press on a row reports [ItemClickListener.onItemLongClick].
 * Touches that hit no row are passed on.
 */
class ItemAdapter(
    context: Context,
    private val recyclerView: RecyclerView,
    private val listener: ItemClickListener
) : RecyclerView.OnItemTouchListener {

    interface ItemClickListener {
        fun onItemClick(position: Int)
        fun onItemLongClick() {}
    }

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = true

            override fun onLongPress(e: MotionEvent) {
                if (recyclerView.findChildViewUnder(e.x, e.y) != null) {
                    listener.onItemLongClick()
                }
            }
        })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position)
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
