/*
 * Concrete data binding for a crack-result view: a container, three text views and a history
 * result line chart under a FrameLayout root. The constructor maps six slots, clears the root's
 * tag, records itself on the root and requests a first bind. A roast view model can be set under
 * variable id 3, but executeBindings only clears the dirty flags, so binding never writes to the
 * views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.viewmodel.RoastViewModel2;
import com.sandbox.smart.cn.R;

public final class CrackResultBinding extends KeyValueBindingBase {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.layout, 1);
        viewIdMap.put(R.id.tvTurningInfo, 2);
        viewIdMap.put(R.id.tvFirstCrack, 3);
        viewIdMap.put(R.id.tvSecCrack, 4);
        viewIdMap.put(R.id.mpchartResult, 5);
    }

    /**
     * Starts at -1, with all bits set, so a bind counts as pending from the moment the field is
     * initialised.
     */
    public long mDirtyFlags = -1L;

    public CrackResultBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        super(component, root);
        // No includes are passed; slot 0 is the tagged root and slots 1 to 5 are found through
        // viewIdMap.
        Object[] mapper = ViewDataBinding.mapBindings(component, root, 6, null, viewIdMap);
        android.widget.RelativeLayout relativeLayout = (android.widget.RelativeLayout) mapper[1];
        com.norlabex.mars.mpchart.HistoryResultLineChart historyResultLineChart2 = (com.norlabex.mars.mpchart.HistoryResultLineChart) mapper[5];
        android.widget.TextView textView = (android.widget.TextView) mapper[3];
        android.widget.TextView textView2 = (android.widget.TextView) mapper[4];
        android.widget.TextView textView3 = (android.widget.TextView) mapper[2];
        ((android.widget.FrameLayout) mapper[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true until executeBindings runs.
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
        // Variable id 3 is the only one accepted; every other id returns false.
        if (3 == variableId) {
            // The value is only type-checked; nothing in this layout is bound to it.
            RoastViewModel2 viewModel = (RoastViewModel2) variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change is ignored.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Resetting to 0 ends the pending state; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }

}
