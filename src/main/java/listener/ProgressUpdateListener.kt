package listener

import android.animation.ValueAnimator
import com.lorrino.progressbars.CircleProgressView

/**
 * Steps the view's sweep angle to each animated value and redraws it.
 */
class ProgressUpdateListener(private val view: CircleProgressView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.sweepAngle = animation.animatedValue as Float
        view.invalidate()
    }
}
