package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a LinearLayout root to nested bindings of included layouts plus an inner content layout.
 */
public final class SearchFilterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SeekValueBinding searchBar;

    @NonNull
    public final ColumnControlFanBinding sortBar;

    @NonNull
    public final ColumnControlHeatBinding filterBar;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TempSeekBinding footerBar;

    @NonNull
    public final HeatPowerBaseBinding statusBar;

    @NonNull
    public final TabBarBinding progressBinding;

    /**
     * rootView and contentLayout are both LinearLayouts. Passing them swapped compiles, but
     * getRoot then returns the inner layout.
     */
    public SearchFilterBinding(@NonNull LinearLayout rootView,
                               @NonNull SeekValueBinding searchBar,
                               @NonNull ColumnControlFanBinding sortBar,
                               @NonNull ColumnControlHeatBinding filterBar,
                               @NonNull LinearLayout contentLayout,
                               @NonNull TempSeekBinding footerBar,
                               @NonNull HeatPowerBaseBinding statusBar,
                               @NonNull TabBarBinding progressBinding) {
        this.rootView = rootView;
        this.searchBar = searchBar;
        this.sortBar = sortBar;
        this.filterBar = filterBar;
        this.contentLayout = contentLayout;
        this.footerBar = footerBar;
        this.statusBar = statusBar;
        this.progressBinding = progressBinding;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
