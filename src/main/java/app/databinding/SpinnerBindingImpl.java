/*
 * Binds a layout of two spinners under a LinearLayout root and keeps one dirty bit, which
 * executeBindings clears without writing to any view. The constructor cast-checks the spinners but
 * stores them in no field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public final class SpinnerBindingImpl extends SpinnerBinding {
    @Nullable
    public static final SparseIntArray viewIdMap;

    public long pendingFlags;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.sp_bean_region, 1);
        viewIdMap.put(R.id.sp_bean_area, 2);
    }

    public SpinnerBindingImpl(@NonNull View view,
            @Nullable final DataBindingComponent component) {
        this(view, component, ViewDataBinding.mapBindings(component, view, 3, null, viewIdMap));
    }

    private SpinnerBindingImpl(View view, DataBindingComponent component, Object[] bindings) {
        super(component, view);
        // Per viewIdMap, slot 2 holds sp_bean_area and slot 1 holds sp_bean_region; a view of
        // another type in either slot throws ClassCastException.
        Spinner spinner1 = (Spinner) bindings[2];
        Spinner spinner2 = (Spinner) bindings[1];
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        // invalidateAll replaces this right away, setting the flag to 1 and scheduling
        // executeBindings through requestRebind.
        pendingFlags = -1;

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still due.
            if (pendingFlags != 0) {
                return true;
            }
            return false;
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
        // Returns true for any id and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
