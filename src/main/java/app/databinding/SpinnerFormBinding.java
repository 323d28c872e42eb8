/*
 * View binding for a FrameLayout holding two custom spinner views, three nested child bindings and
 * a label. The constructor only stores the supplied objects and getRoot returns the frame; nothing
 * is looked up or checked here.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norlabex.mars.decorators.SpinnerBeanProcess;
import com.norlabex.mars.decorators.SpinnerBeanRegion;

public final class SpinnerFormBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final SpinnerBeanProcess spinnerProcess;

    @NonNull
    public final SpinnerBeanRegion spinnerRegion;

    @NonNull
    public final SpinnerItemBinding spinnerFilter;

    @NonNull
    public final SpinnerTitleBinding spinnerSort;

    @NonNull
    public final InputRowBinding spinnerSearch;

    @NonNull
    public final TextView label;

    /**
     * Three of the parameters are bindings of included layouts rather than views, and they are
     * kept exactly as given.
     */
    public SpinnerFormBinding(@NonNull FrameLayout rootView,
                              @NonNull SpinnerBeanProcess spinnerProcess,
                              @NonNull SpinnerBeanRegion spinnerRegion,
                              @NonNull SpinnerItemBinding spinnerFilter,
                              @NonNull SpinnerTitleBinding spinnerSort,
                              @NonNull InputRowBinding spinnerSearch, @NonNull TextView label) {
        this.rootView = rootView;
        this.spinnerProcess = spinnerProcess;
        this.spinnerRegion = spinnerRegion;
        this.spinnerFilter = spinnerFilter;
        this.spinnerSort = spinnerSort;
        this.spinnerSearch = spinnerSearch;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
