/*
 * Abstract base for the deep-link screen's data binding. It keeps the progress bar, the message
 * text and a bindable loading flag that the subclass applies in executeBindings. The static bind
 * and inflate methods go through DataBindingUtil with the activity_deeplink layout, so the object
 * returned is the concrete subclass the mapper creates for that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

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

    public abstract void setLoading(boolean z);

    /**
     * Binds a view inflated from activity_deeplink; the mapper builds the concrete binding.
     */
    @NonNull
    public static DeeplinkActivityBinding bind(@NonNull View view) {
        return (DeeplinkActivityBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.activity_deeplink);
    }

    @NonNull
    public static DeeplinkActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root view is returned unattached.
        return DataBindingUtil.inflate(inflater, R.layout.activity_deeplink, null, false);
    }

    @NonNull
    public static DeeplinkActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_deeplink, root, attachToRoot);
    }
}
