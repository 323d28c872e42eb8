package widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn in [color], underlined only when [underline] is true; a click goes to
 * [listener].
 */
class ColorClickableSpan(
    private val color: Int,
    private val listener: ClickListener,
    private val underline: Boolean
) : ClickableSpan() {

    /** Receives clicks on the span. */
    interface ClickListener {
        fun onClick()
    }

    override fun onClick(widget: View) {
        listener.onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
