package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public final class CopyrightBindingImpl extends KeyValueBindingBase {
    @Nullable
    public static final SparseIntArray viewIdMap;

    public long pendingFlags;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_copyright, 1);
        viewIdMap.put(R.id.guideline_start, 2);
    }

    public CopyrightBindingImpl(@NonNull View view,
            @Nullable final DataBindingComponent component) {
        // Three slots: the root at 0, tv_copyright at 1 and guideline_start at 2.
        this(view, component, ViewDataBinding.mapBindings(component, view, 3, null, viewIdMap));
    }

    private CopyrightBindingImpl(View view, DataBindingComponent component, Object[] bindings) {
        super(component, view);
        // Views without bindings are only type-checked
        Guideline guideline = (Guideline) bindings[2];
        TextView copyrightView = (TextView) bindings[1];
        // invalidateAll replaces this value right afterwards by setting the flag to 2.
        pendingFlags = -1;
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the scheduled executeBindings resets the flag to 0.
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
        boolean variableSet = true;
        // Any other id returns false; with id 8, a non-null object of another type throws
        // ClassCastException at the cast.
        if (8 == variableId) {
            com.norlabex.mars.viewmodel.MemberBenefitsViewModel viewModel =
                    (com.norlabex.mars.viewmodel.MemberBenefitsViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
