/*
 * Concrete data binding for a dialog header layout with a title, a cancel button and a divider
 * inside a ConstraintLayout. The public constructor maps four view slots and passes the cancel
 * button and title to the DialogHeaderBinding constructor; the private one then clears the root
 * tag and schedules a first pass. There are no bindable variables, so executeBindings only resets
 * dirty flags and setVariable accepts any id.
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

import com.sandbox.smart.cn.R;

public final class TitleCancelBindingImpl extends DialogHeaderBinding {
    @Nullable
    public static final SparseIntArray viewIdIndex;

    // field id marked as dirty
    public long dirtyFlags = -1L;

    // Constructor
    public TitleCancelBindingImpl(@NonNull View boundView, @Nullable DataBindingComponent bindingComponent) {
        // Slots: 0 is the root, then 1 tv_title, 2 btn_cancle and 3 divider2, the last three found
        // through viewIdIndex.
        this(bindingComponent, boundView, mapBindings(bindingComponent, boundView, 4, null, viewIdIndex));
    }

    private TitleCancelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View boundView,
            Object[] bindings) {
        super(bindingComponent, boundView,
                (ImageButton) bindings[2],
                (TextView) bindings[1]);

        // ----------------------------------------- find & init views ---------------------------------------------
        final ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];

        constraintLayout.setTag(null);
        setRootTag(boundView);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning true claims every variable id, though nothing is stored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flags here is what makes hasPendingBindings return false after a pass.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    static {

        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.tv_title, 1);
        viewIdIndex.put(R.id.btn_cancle, 2);
        viewIdIndex.put(R.id.divider2, 3);
    }
}
