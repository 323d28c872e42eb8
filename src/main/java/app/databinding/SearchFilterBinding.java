/*
 * Binds an existing LinearLayout whose children are six included layouts plus a column container.
 * bind looks up each child by id and wraps each included view with its own binding's bind method
 * as soon as that view is found. Only when all seven children are present does it build the
 * binding; otherwise it throws, naming the first missing id. The constructor and getRoot only keep
 * and return the references.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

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
     * Fields for included layouts hold their own binding objects, so callers reach the inner views
     * through those rather than through rootView.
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

    /**
     * Binds frag_create_profile_setting_data: each part is looked up by id in a fixed order, and
     * the first missing one is named in the exception.
     */
    @NonNull
    public static SearchFilterBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that the code after it can still read the last id
        // tried.
        int id;
        missingId:
        {
            id = R.id.column_drum;
            View searchBarView = ViewBindings.findChildViewById(rootView, id);
            if (searchBarView == null) {
                break missingId;
            }
            // The nested bind runs before the next id is checked, so its work is already done even
            // when a later lookup then fails.
            SeekValueBinding searchBar = SeekValueBinding.bind(searchBarView);

            id = R.id.column_fan;
            View sortBarView = ViewBindings.findChildViewById(rootView, id);
            if (sortBarView == null) {
                break missingId;
            }
            ColumnControlFanBinding sortBar = ColumnControlFanBinding.bind(sortBarView);

            id = R.id.column_heat;
            View filterBarView = ViewBindings.findChildViewById(rootView, id);
            if (filterBarView == null) {
                break missingId;
            }
            ColumnControlHeatBinding filterBar = ColumnControlHeatBinding.bind(filterBarView);

            id = R.id.ly_control_columns;
            // The column container is used as the view itself, with no nested binding.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.column_time;
            View footerBarView = ViewBindings.findChildViewById(rootView, id);
            if (footerBarView == null) {
                break missingId;
            }
            TempSeekBinding footerBar = TempSeekBinding.bind(footerBarView);

            id = R.id.column_preheat;
            View statusBarView = ViewBindings.findChildViewById(rootView, id);
            if (statusBarView == null) {
                break missingId;
            }
            HeatPowerBaseBinding statusBar = HeatPowerBaseBinding.bind(statusBarView);

            id = R.id.tab_preheat_crack;
            View progressBindingView = ViewBindings.findChildViewById(rootView, id);
            if (progressBindingView == null) {
                break missingId;
            }
            TabBarBinding progressBinding = TabBarBinding.bind(progressBindingView);

            // The cast assumes the bound root is a LinearLayout; any other root type fails here
            // with a ClassCastException.
            return new SearchFilterBinding((LinearLayout) rootView, searchBar, sortBar, filterBar,
                    contentLayout, footerBar, statusBar, progressBinding);
        }
        // Reached only through a break, so id names the child whose lookup returned null; for
        // example it is column_fan if the fan column is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
