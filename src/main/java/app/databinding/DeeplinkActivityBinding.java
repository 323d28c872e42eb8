package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the deeplink screen binding. The loading flag drives whether the progress bar is
 * visible.
 */
public abstract class DeeplinkActivityBinding extends ViewDataBinding {
    public static final int FIELD_COUNT = 0;
    @Bindable
    public boolean loading;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView messageText;

    public DeeplinkActivityBinding(Object obj, View view, ProgressBar progressBar, TextView textView) {
        super(obj, view, 0);
        this.progressBar = progressBar;
        this.messageText = textView;
    }

    public abstract void refresh();

    /**
     * Implementations store the value and schedule a rebind.
     */
    public abstract void setLoading(boolean z);
}
