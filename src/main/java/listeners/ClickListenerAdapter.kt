package listeners

import android.view.View

/**
 * Runs the given action on every click of the view it is set on.
 */
class ClickListenerAdapter(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
