package com.norlabex.mars.barcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Overlay over the camera preview: dims the view outside a centred square scan window and draws
 * the window's frame.
 */
class ScannerOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val dimPaint = Paint().apply { color = Color.argb(96, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    /** The scan window in view coordinates, recomputed on each draw. */
    val scanRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val side = minOf(width, height) * 0.6f
        val left = (width - side) / 2f
        val top = (height - side) / 2f
        scanRect.set(left, top, left + side, top + side)
        canvas.drawRect(0f, 0f, width.toFloat(), scanRect.top, dimPaint)
        canvas.drawRect(0f, scanRect.bottom, width.toFloat(), height.toFloat(), dimPaint)
        canvas.drawRect(0f, scanRect.top, scanRect.left, scanRect.bottom, dimPaint)
        canvas.drawRect(scanRect.right, scanRect.top, width.toFloat(), scanRect.bottom, dimPaint)
        canvas.drawRect(scanRect, framePaint)
    }
}
