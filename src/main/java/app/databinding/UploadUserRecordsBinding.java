/*
 * Keeps typed references to a linear-layout dialog's cancel and OK buttons, its loading progress
 * bar, and its title, content and tvLoginOut texts. The constructor stores them unchanged, and
 * getRoot returns the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the upload-records dialog: cancel and OK buttons, progress bar and texts.
 */
public final class UploadUserRecordsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnCancle;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvLoginOut;

    @NonNull
    public final TextView tvTitle;

    /**
     * Arguments are positional and the three TextViews share a type, so their order must match
     * this parameter list or texts land in the wrong views.
     */
    public UploadUserRecordsBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnCancle,
            @NonNull Button btnOk,
            @NonNull ProgressBar pbLoading,
            @NonNull TextView tvContent,
            @NonNull TextView tvLoginOut,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancle = btnCancle;
        this.btnOk = btnOk;
        this.pbLoading = pbLoading;
        this.tvContent = tvContent;
        this.tvLoginOut = tvLoginOut;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns LinearLayout rather than View, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
