/*
 * Data binding for a dialog header with a title and a cancel button inside a ConstraintLayout. The
 * constructor maps four slots, hands the button (slot 2) and the title (slot 1) to the base class,
 * clears the root's tag and schedules a pass. With no bindable variables, setVariable reports
 * every id as set and executeBindings only resets the dirty flags.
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

public final class TitleCancelBinding extends TitleCancelBindingBase {
    @Nullable
    public static final SparseIntArray viewIdIndex;

    // field id marked as dirty
    public long dirtyFlags = -1L;

    // Constructor
    public TitleCancelBinding(@NonNull View boundView, @Nullable DataBindingComponent bindingComponent) {
        // Slot 3 is mapped for divider2, but no field or local takes it.
        this(bindingComponent, boundView, mapBindings(bindingComponent, boundView, 4, null,
                viewIdIndex));
    }

    private TitleCancelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View boundView,
            Object[] bindings) {
        // The base constructor takes the button before the title, the reverse of their slot
        // numbers.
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
            // 0x1 is the only dirty bit, and it keeps hasPendingBindings true until the next
            // executeBindings.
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
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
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
