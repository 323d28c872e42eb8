package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Plain view binding for a recycler page with a retry button and two progress bars; it holds
 * references only.
 */
public final class RecyclerPageBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button retryButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Both ProgressBar arguments share a type, so swapping them compiles without complaint.
     */
    public RecyclerPageBinding(@NonNull RelativeLayout rootView, @NonNull Button retryButton,
            @NonNull ProgressBar progressBar, @NonNull ProgressBar loadingBar,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.retryButton = retryButton;
        this.progressBar = progressBar;
        this.loadingBar = loadingBar;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
