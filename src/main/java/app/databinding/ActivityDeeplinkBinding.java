/*
 * Concrete data binding for the deep-link screen. The constructor maps the inflated views into
 * three slots, passes the progress bar and message text to the base class, and schedules a first
 * rebind. Setting loading marks bit 2 dirty and requests a rebind. executeBindings then takes and
 * clears the flags under the lock and, when bit 2 or 4 is set, applies the progress bar's
 * visibility through BindingAdapters.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.adapters.BindingAdapters;
import com.norlabex.mars.viewmodel.DeepLinkViewModel;
import com.sandbox.smart.cn.R;

public final class ActivityDeeplinkBinding extends DeeplinkActivityBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Only the message text is located by id here, and it goes to slot 2 of the mapped array.
        sparseIntArray.put(R.id.tv_wrong_url, 2);
    }

    public ActivityDeeplinkBinding(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent) {
        this(view, dataBindingComponent, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, null, sViewsWithIds));
    }

    private ActivityDeeplinkBinding(View view, DataBindingComponent dataBindingComponent, Object[] mapBindings) {
        super(dataBindingComponent, view, (ProgressBar) mapBindings[1], (TextView) mapBindings[2]);
        // -1 marks every bit dirty until invalidateAll, called at the end of this constructor,
        // sets it to 4.
        this.mDirtyFlags = -1;
        ((ConstraintLayout) mapBindings[0]).setTag(null);
        this.progressBar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean z = this.loading;
        // Mask 6 covers bit 4 from invalidateAll and bit 2 from setLoading, so visibility is
        // applied on the first pass and after each loading change. For example, flags 2 gives 2 &
        // 6 = 2, and the bar is updated.
        if ((dirtyFlags & 6) != 0) {
            BindingAdapters.bindVisibility(this.progressBar, z);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending bit 2 is replaced. Bit 4 also passes the
            // mask of 6 in executeBindings, so the visibility update still runs.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void setLoading(boolean z) {
        this.loading = z;
        synchronized (this) {
            // The flag is ORed in so bits that are already pending are kept until executeBindings
            // clears them all.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int i, @Nullable Object obj) {
        // Id 11 sets loading from a Boolean. Id 2 is accepted, but the view model is not stored.
        // Any other id returns false so the caller knows it was not handled.
        if (2 == i) {
            obj = (DeepLinkViewModel) obj;
        } else if (11 != i) {
            return false;
        } else {
            setLoading((Boolean) obj);
        }
        return true;
    }
}
