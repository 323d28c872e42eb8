/*
 * Binds the home drawer layout, which includes a toolbar layout whose binding is kept as
 * includedNav. The layout has no variables of its own. Invalidating, checking for pending work,
 * setting the lifecycle owner and executing bindings are all forwarded to the nested toolbar
 * binding, so the nested binding stays in step with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.navigation.NavigationView;
import com.sandbox.smart.cn.R;

public final class DrawerHomeBinding extends DrawerNavBinding  {

    /**
     * Declares that the view in slot 1, a LinearLayout, contains the included toolbar layout. Its
     * binding is placed in slot 2.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
                new String[] {"toolbar"},
                new int[] {2},
                new int[] {R.layout.toolbar});
        // Maps the other layout view ids to slots 3–5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mFramHome, 3);
        sViewsWithIds.put(R.id.navigation_view, 4);
        sViewsWithIds.put(R.id.btnLogin_out, 5);
    }

    public DrawerHomeBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Allocates 6 slots (0–5), including the slot for the nested toolbar binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6
                , sIncludes, sViewsWithIds));
    }

    private DrawerHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (Button) bindings[5],
                (DrawerLayout) bindings[0],
                (NavigationView) bindings[4],
                (ToolbarDataBinding) bindings[2]);
        // Clears the lookup tags on the root DrawerLayout and on the container that holds the
        // include.
        drawerLayout.setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        // Registers the toolbar binding as a child of this binding. Its changes are reported back
        // through onFieldChange as local field 0.
        setContainedBinding(includedNav);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // There is nothing to bind locally, so a pass only clears the flags and runs the toolbar's
        // pending bindings.
        executeBindingsOn(includedNav);
    }
    // dirty flag
    public long mDirtyFlags = -1L;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Invalidates the child as well. Without that, its views would not refresh on a full
            // rebind.
            mDirtyFlags = 2;
        }
        includedNav.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending work here.
        if (includedNav.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id, even though no variable is stored.
        return true;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the toolbar binding, so any LiveData it observes follows this
        // screen's lifecycle.
        includedNav.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the contained toolbar binding registered in the constructor.
                return onChangeNav((ToolbarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNav(ToolbarDataBinding Nav, int fieldId) {
        // Sets bit 0x1 for fieldId 0. The next pass then calls executeBindingsOn for the toolbar.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
