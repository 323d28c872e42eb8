/*
 * Binds a dialog layout's text label and progress bar, casts its two buttons only as a type check,
 * and tracks pending work in dirty bits. setVariable and the LiveData callback OR in bits,
 * invalidateAll sets the full-refresh bit, and executeBindings takes and clears the bits under the
 * lock. It then updates just the views that the set bits select, reading the enabled value
 * inherited from SwitchStateBinding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.sandbox.smart.cn.R;

public final class ProgressDialogBindingImpl extends SwitchStateBinding  {
    @Nullable
    public static final SparseIntArray viewIdMap;

    @NonNull
    public final TextView textView;

  @NonNull
    public final ProgressBar progressBar;

    /**
     * Bits: 1 means the LiveData in slot 0 changed, 2 the view model was set, 4 enabled was set, 8
     * a full refresh from invalidateAll.
     */
    public long pendingFlags;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cancel_button, 3);
        viewIdMap.put(R.id.confirm_button, 4);
    }

    public ProgressDialogBindingImpl(@NonNull View view,
            @Nullable final DataBindingComponent component) {
        // Five slots: the root at 0, the label at 1, the progress bar at 2, and the two buttons at
        // 3 and 4 from viewIdMap.
        this(view, component, ViewDataBinding.mapBindings(component, view, 5, null, viewIdMap));
    }

    private ProgressDialogBindingImpl(View view, DataBindingComponent component, Object[] bindings) {
        super(component, view);
        // Views without bindings are only type-checked
        Button cancelButton = (Button) bindings[3];
        Button confirmButton = (Button) bindings[4];
        pendingFlags = -1;
        RelativeLayout rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        // The label and progress bar get bound values, so their plain tags are cleared too; the
        // buttons are only cast-checked.
        textView = (TextView) bindings[1];
        textView.setTag(null);
        progressBar = (ProgressBar) bindings[2];
        progressBar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 8;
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and resetting under the lock means bits set by another thread during this
            // pass are kept for the next pass instead of being lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        boolean enabled = this.enabled;
        // 0xb covers bits 1, 2 and 8. After invalidateAll, 8 & 0xb is 8, so slot 0 is unregistered
        // and the text is reset to null; when only enabled was set, 4 & 0xb is 0 and this step is
        // skipped.
        if ((dirtyFlags & 0xbL) != 0) {
            updateLiveDataRegistration(0, null);

            TextViewBindingAdapter.setText(this.textView, null);
        }
        // 0xc covers bits 4 and 8, so the progress bar takes the enabled value on a full refresh
        // or after setVariable with id 11.
        if ((dirtyFlags & 0xcL) != 0) {
            com.norlabex.mars.adapters.BindingAdapters.setProductEnabled(this.progressBar, enabled);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            com.norlabex.mars.viewmodel.ProfileViewModel viewModel =
                    (com.norlabex.mars.viewmodel.ProfileViewModel) variable;
            synchronized (this) {
                pendingFlags |= 2;
            }
            notifyPropertyChanged(6);
            super.requestRebind();
        } else if (11 == variableId) {
            // The value must be a non-null Boolean; null throws NullPointerException when it is
            // unboxed.
            this.enabled = (Boolean) variable;
            synchronized (this) {
                pendingFlags |= 4;
            }
            notifyPropertyChanged(11);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelData((LiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelData(LiveData viewModelData,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    pendingFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
