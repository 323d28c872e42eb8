/*
 * Draws a circular progress ring: a full track arc with a progress arc of sweepAngle degrees on
 * top of it. Both arcs start at 90 degrees, which on Android's clockwise-from-3-o'clock scale is
 * the bottom of the circle. Colors, initial progress and stroke width come from styled attributes
 * read once in init. Assigning progress starts a 300 ms decelerating ValueAnimator from the
 * current sweepAngle toward progress times 3.6, with updates going to ProgressUpdateListener.
 * progressBounds is lateinit and set only in onSizeChanged, so onSizeChanged must run before
 * onDraw.
 */
package com.lorrino.progressbars

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.sandbox.smart.cn.R
import kotlin.math.min
import listener.ProgressUpdateListener

class CircleProgressView @JvmOverloads constructor(
    paramContext: Context,
    paramAttributeSet: AttributeSet? = null,
    paramInt: Int = 0
) : View(paramContext, paramAttributeSet, paramInt) {

    companion object {
        const val ZERO = 0
    }

    private var progressPaint: Paint
    private var backgroundPaint: Paint
    private lateinit var progressBounds: RectF
    /**
     * Default stroke of 16 dp converted to pixels with the system display density, e.g. 48 px at
     * density 3; init replaces it with attribute index 3 when that attribute is set.
     */
    private var strokeWidth: Float = 16 * Resources.getSystem().displayMetrics.density
    /**
     * The assignment in init animates from this value, so the first animation starts at 250
     * degrees, not at zero.
     */
    var sweepAngle = 250f
    private val animationInterpolator by lazy { DecelerateInterpolator() }
    var progress = 0
        set(progress) {
            field = progress
            // Maps progress to degrees, so 0 to 100 becomes 0 to 360, e.g. 25 gives 90; every
            // assignment creates and starts a new animator.
            val animator = ValueAnimator.ofFloat(sweepAngle, progress * 3.6f)
            animator.interpolator = animationInterpolator
            animator.duration = 300
            animator.addUpdateListener(ProgressUpdateListener(this))
            animator.start()
        }

    init {
        val defaultProgressColor =
            Color.parseColor("#55E552")
        val defaultTrackColor =
            Color.parseColor("#EFEFEF")


        isClickable = true

        // Attributes are read by position in R.styleable.Progress: 0 track color, 1 progress
        // color, 2 initial progress, 3 stroke width in pixels.
        val typedArray = paramContext
            .obtainStyledAttributes(paramAttributeSet, R.styleable.Progress)

        val backgroundColor =
            typedArray.getColor(0, defaultTrackColor)
        val progressColor =
            typedArray.getColor(1, defaultProgressColor)
        val progressValue =
            typedArray.getInteger(2, ZERO)
        strokeWidth =
            typedArray.getDimension(3, strokeWidth)

        progressPaint = Paint().apply {
            isAntiAlias = true
            color = progressColor
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            // Qualified with the view, because a bare strokeWidth inside apply would refer to the
            // Paint's own property.
            strokeWidth = this@CircleProgressView.strokeWidth
        }

        backgroundPaint = Paint().apply {
            isAntiAlias = true
            color = backgroundColor
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@CircleProgressView.strokeWidth
        }

        // Goes through the setter, so constructing the view already starts an animation toward the
        // attribute value.
        progress = progressValue
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track is drawn first so that the progress arc paints over it.
        canvas.drawArc(
            progressBounds, 90f, 360f, false,
            backgroundPaint
        )
        canvas.drawArc(
            progressBounds, 90f, sweepAngle, false,
            progressPaint
        )
    }

    /**
     * Bounds come from the smaller of w and h, so the circle fits the view at any layout
     * width. The square is inset by stroke width plus 50 px on each side, e.g. width 400 and
     * stroke 48 give 98 to 302.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val width = min(w, h)
        val calculatedWidth = width;
        val height = layoutParams.height;
        progressBounds = RectF(
            strokeWidth+50,
            strokeWidth+50,
            calculatedWidth - strokeWidth-50,
            calculatedWidth - strokeWidth -50
        )
    }
}
