/*
 * Connects column_control_time_horizontal to ProgressPanelBinding through the data-binding
 * runtime. The public constructor asks mapBindings to find the root and the five children listed
 * in viewIdMap, and the private one casts each slot to its view type and hands it to the
 * superclass. pendingFlags tracks whether a rebind is due: invalidateAll sets it and requests one,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

/**
 * Binds the five views of column_control_time_horizontal by id. There are no expressions, so a
 * rebind only resets the flags.
 */
public final class ColumnControlTimeHorizontalBinding extends ProgressPanelBinding {
    /**
     * Maps each child id to its slot in the array that mapBindings fills. The numbers must match
     * the indexes the private constructor reads, or a cast there fails.
     */
    @Nullable
    public static final SparseIntArray viewIdMap;

    /**
     * Read and written only under this object's lock.
     */
    public long pendingFlags;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_time_title, 1);
        viewIdMap.put(R.id.btn_less_seconds, 2);
        viewIdMap.put(R.id.ed_seconds, 3);
        viewIdMap.put(R.id.btn_plus_seconds, 4);
        viewIdMap.put(R.id.sb_seconds, 5);
    }

    public ColumnControlTimeHorizontalBinding(@NonNull View view,
            @Nullable final DataBindingComponent component) {
        // Slot 0 is the root, and slots 1 to 5 follow viewIdMap.
        this(view, component, ViewDataBinding.mapBindings(component, view, 6, null, viewIdMap));
    }

    private ColumnControlTimeHorizontalBinding(View view, DataBindingComponent component,
            Object[] bindings) {
        super(component, view, (ImageView) bindings[2], (ImageView) bindings[4],
            (SeekBar) bindings[5], (TextView) bindings[1], (EdittextValue) bindings[3]);
        // Slot 0 is the root layout. Its tag is cleared after mapping, and setRootTag then ties
        // this binding to the view.
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        // Minus one marks every bit dirty until invalidateAll, two lines below, replaces it with
        // 1.
        pendingFlags = -1;

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1;
        }
        // The rebind is requested after the lock is released, so the lock is held only for the
        // flag write.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            pendingFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variableId, although nothing is stored, because the layout
        // declares no variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never asks for a rebind.
        return false;
    }
}
