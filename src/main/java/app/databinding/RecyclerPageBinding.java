/*
 * View-binding holder for a page with a recycler list, a connect button and two progress bars, one
 * for searching and one for connecting; it stores the references and returns the relative-layout
 * root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerPageBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btnConnectBle;

    @NonNull
    public final ProgressBar pbLoadingConnecting;

    @NonNull
    public final ProgressBar pbLoadingSearch;

    @NonNull
    public final RecyclerView recycleItem;

    /**
     * Both progress bars share a type, so pbLoadingConnecting and pbLoadingSearch must be passed
     * in the declared order; swapping them compiles but drives the wrong indicator.
     */
    public RecyclerPageBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConnectBle,
            @NonNull ProgressBar pbLoadingConnecting, @NonNull ProgressBar pbLoadingSearch,
            @NonNull RecyclerView recycleItem) {
        this.rootView = rootView;
        this.btnConnectBle = btnConnectBle;
        this.pbLoadingConnecting = pbLoadingConnecting;
        this.pbLoadingSearch = pbLoadingSearch;
        this.recycleItem = recycleItem;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
