/*
 * Binds a loading layout whose progress bar visibility follows one boolean variable. setVariable
 * stores the value, sets dirty bit 0 and requests a rebind; executeBindings later takes and clears
 * the dirty bits under the lock and, when bit 0 or bit 1 is set, passes the value to
 * BindingAdapters.setVisible. The constructor calls invalidateAll, so the first pass applies the
 * initial value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.norlabex.mars.adapters.BindingAdapters;
import com.sandbox.smart.cn.R;

public final class RoleListBinding extends LoadingBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Places that view at index 2 of the array mapBindings fills; indexes 0 and 1 hold the root
    // layout and the progress bar.
    sViewsWithIds.put(R.id.rv_roast_profile_role, 2);
  }

  // flag 0 (0x1L): visible changed, flag 1 (0x2L): full rebind
  public long mDirtyFlags = -1L;

  public RoleListBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // Asks mapBindings for three slots, one per mapped view, before the private constructor casts
    // them.
    this(root, bindingComponent, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private RoleListBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root, (ConstraintLayout) bindings[0], (ProgressBar) bindings[1]);
    // Clears the tags mapBindings used to find these views, leaving each view's tag free.
    this.layout.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs, since a full rebind already re-applies visibility.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 11 is accepted; any other id returns false and leaves the dirty flags untouched.
    if (11 == variableId) {
      this.visible = (Boolean) variable;
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(11);
      super.requestRebind();
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so every change notification is ignored with false.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Read after the flags are cleared; a later setVariable sets bit 0 again and requests another
    // pass.
    boolean visible = this.visible;
    // Example: after setVariable(11, true) the flags are 0x1, 0x1 & 0x3 is nonzero, so setVisible
    // runs with true; with flags 0 nothing is applied.
    if ((dirtyFlags & 0x3L) != 0) {
      BindingAdapters.setVisible(this.progressBar, visible);
    }
  }
}
