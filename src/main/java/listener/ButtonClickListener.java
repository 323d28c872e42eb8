package listener;

import android.view.View;

/**
 * The click listener a binding attaches to a button: it hands each click to the binding's
 * callback.
 */
public final class ButtonClickListener implements View.OnClickListener {
    final ClickCallback mListener;

    public ButtonClickListener(ClickCallback listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mListener._internalCallbackOnClick(v);
    }

    /** Implemented by the binding that owns the listener. */
    public interface ClickCallback {
        void _internalCallbackOnClick(View v);
    }
}
