/*
 * Binds the title header layout by passing the title label and cancel button up to TitleBinding,
 * and keeps one dirty bit. The constructor maps views by id, tags the root and marks the binding
 * dirty. setVariable stores nothing, so executeBindings only clears the bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public final class TitleBindingImpl extends TitleBinding {
    @Nullable
    public static final SparseIntArray viewIdMap;

    public long pendingFlags;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_title, 1);
        viewIdMap.put(R.id.btn_cancle, 2);
        viewIdMap.put(R.id.divider2, 3);
    }

    public TitleBindingImpl(@NonNull View view,
            @Nullable final DataBindingComponent component) {
        // Four slots: the root at 0, tv_title at 1, btn_cancle at 2 and divider2 at 3.
        this(view, component, ViewDataBinding.mapBindings(component, view, 4, null, viewIdMap));
    }

    private TitleBindingImpl(View view, DataBindingComponent component, Object[] bindings) {
        // The button in slot 2 is passed before the title in slot 1 because the superclass
        // constructor takes cancelButton first.
        super(component, view, (ImageButton) bindings[2],
            (TextView) bindings[1]);
        // The divider is only cast-checked as a View and is not kept.
        View dividerView = (View) bindings[3];
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        pendingFlags = -1;

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single dirty bit; requestRebind then schedules executeBindings rather than
            // running it now.
            pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
