package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Plain view binding for a list page with empty and content states. It holds references only, so
 * showing or hiding states is up to the caller.
 */
public final class ListPageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final MaterialButton leftButton;

    @NonNull
    public final MaterialButton rightButton;

    /**
     * Constraint groups: setting a group's visibility applies to every view it references.
     */
    @NonNull
    public final Group emptyGroup;

    @NonNull
    public final Group contentGroup;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The search history is an included binding, not a plain view.
     */
    @NonNull
    public final SearchHistoryItemBinding searchHistory;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Two separate progress bars are kept; their roles are not distinguished here.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressBar loadingIndicator;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextView emptyText;

    /**
     * Argument order must match the field order; arguments of the same type are easy to swap
     * without a compile error.
     */
    public ListPageBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
            @NonNull MaterialButton leftButton, @NonNull MaterialButton rightButton,
            @NonNull Group emptyGroup, @NonNull Group contentGroup,
            @NonNull ConstraintLayout contentLayout, @NonNull SearchHistoryItemBinding searchHistory,
            @NonNull RecyclerView recyclerView, @NonNull ProgressBar progressBar,
            @NonNull ProgressBar loadingIndicator, @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.emptyGroup = emptyGroup;
        this.contentGroup = contentGroup;
        this.contentLayout = contentLayout;
        this.searchHistory = searchHistory;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.loadingIndicator = loadingIndicator;
        this.refreshLayout = refreshLayout;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
