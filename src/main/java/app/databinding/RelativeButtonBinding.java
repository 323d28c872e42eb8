/*
 * Stores the references given to its constructor without looking any view up; getRoot hands back
 * rootView for attaching to a parent or setContentView.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Plain view binding holding a relative root and its single btnScanBle.
 */
public final class RelativeButtonBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btnScanBle;

    public RelativeButtonBinding(@NonNull RelativeLayout rootView, @NonNull Button btnScanBle) {
        this.rootView = rootView;
        this.btnScanBle = btnScanBle;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
