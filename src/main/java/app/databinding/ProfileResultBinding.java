/*
 * Concrete data binding for a profile result screen that hands its save button, an optional extra
 * panel, a history line chart, a progress bar and two text views up to ResultChartBinding. The
 * public constructor maps ten slots and forwards them to a private constructor, because the views
 * must be cast before super() runs. Slot 1 is not in viewIdMap, so it is filled from the layout's
 * binding tags; both tagged containers have their tags cleared afterwards.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.mpchart.HistoryResultLineChart;
import com.norlabex.mars.viewmodel.AdminShareViewModel;
import com.sandbox.smart.cn.R;

public final class ProfileResultBinding extends ResultChartBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.ly_result_detail, 2);
        viewIdMap.put(R.id.sc_share_detail, 3);
        viewIdMap.put(R.id.tv_profile_name, 4);
        viewIdMap.put(R.id.tv_result_raw_bean_weight, 5);
        viewIdMap.put(R.id.ly_chart, 6);
        viewIdMap.put(R.id.mpchartProfile, 7);
        viewIdMap.put(R.id.btn_save, 8);
        viewIdMap.put(R.id.progressBar, 9);
    }

    /**
     * Starts at -1 so a bind counts as pending until executeBindings first runs.
     */
    public long mDirtyFlags = -1L;

    public ProfileResultBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 10, null, viewIdMap));
    }

    // Maps the layout's views once and hands them to the superclass.
    private ProfileResultBinding(DataBindingComponent component, View root, Object[] mapper) {
        // Slot 2 (ly_result_detail) is bound as an ExtraPanelBinding only when the layout contains
        // it; otherwise the superclass receives null.
        super(component, root, (Button) mapper[8],
                mapper[2] != null ? ExtraPanelBinding.bind((View) mapper[2]) : null,
                (HistoryResultLineChart) mapper[7], (ProgressBar) mapper[9], (TextView) mapper[4],
                (TextView) mapper[5]);
        androidx.constraintlayout.widget.ConstraintLayout constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) mapper[6];
        android.widget.ScrollView scrollView = (android.widget.ScrollView) mapper[3];
        ((androidx.constraintlayout.widget.ConstraintLayout) mapper[0]).setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) mapper[1]).setTag(null);
        setRootTag(root);
        // invalidateAll sets the dirty flag and asks for a rebind, so executeBindings runs once
        // after construction.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is accepted; any other id returns false.
        if (7 == variableId) {
            // The value is only type-checked; nothing in this layout is bound to it.
            AdminShareViewModel viewModel = (AdminShareViewModel) variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this returns false for every change.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Empty override of the superclass hook; no view model values are pushed to the views.
     */
    @Override
    public final void bindViewModel() {
    }

}
