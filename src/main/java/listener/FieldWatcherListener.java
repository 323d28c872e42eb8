package listener;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * The text-changed listener a binding attaches to a field: on each change it hands the text to
 * the binding's callback with the id the binding gave this listener.
 */
public final class FieldWatcherListener implements TextViewBindingAdapter.OnTextChanged {
    final FieldWatcherCallback mListener;
    final int mSourceId;

    public FieldWatcherListener(FieldWatcherCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mListener._internalCallbackOnTextChanged(mSourceId, s, start, before, count);
    }

    /** Implemented by the binding that owns the listener. */
    public interface FieldWatcherCallback {
        void _internalCallbackOnTextChanged(int sourceId, CharSequence s, int start, int before,
                int count);
    }
}
