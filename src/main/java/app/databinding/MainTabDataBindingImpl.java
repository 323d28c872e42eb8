/*
 * Concrete data binding for a tabbed screen holding a tab bar and a pager. The constructor maps
 * four child views plus the root into a five-slot array, hands the root, the tab layout and the
 * pager to the superclass, and marks the binding dirty; executeBindings only clears that mark.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sandbox.smart.cn.R;

public final class MainTabDataBindingImpl extends MainTabDataBinding {

    public long dirtyFlags = -1L;
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // resultTab and profileTab get slots 2 and 3 so mapBindings finds them, but those slots
        // are not passed on to the superclass.
        viewIdMap.put(R.id.tab_share_inbox, 1);
        viewIdMap.put(R.id.resultTab, 2);
        viewIdMap.put(R.id.profileTab, 3);
        viewIdMap.put(R.id.view_pager_share, 4);
    }

    public MainTabDataBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private MainTabDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (ConstraintLayout) bindings[0],
                (TabLayout) bindings[1],
                (ViewPager2) bindings[4]
        );
        // Clears the root's tag after mapping; setRootTag then attaches this binding to the root
        // view so it can be retrieved from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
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
        // Returns true for every id, so any variable is reported as accepted.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
