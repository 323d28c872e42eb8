/*
 * Concrete data binding for a tabbed member-benefits screen: two tab layouts with their tab items,
 * a recycler view and a guideline. The constructor maps the layout's views into eleven slots,
 * clears the root's binding tag, marks itself as the root's binding and schedules a first bind.
 * Dirty flags track whether a bind is pending, but executeBindings only clears them, because no
 * view reads binding data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.viewmodel.GroupsViewModel;
import com.sandbox.smart.cn.R;

public final class MemberBenefitsTabsBinding extends BaseViewDataBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.benefitsTabLayout, 1);
        viewIdMap.put(R.id.tab_guest, 2);
        viewIdMap.put(R.id.tab_member, 3);
        viewIdMap.put(R.id.tab_vip, 4);
        viewIdMap.put(R.id.benefitsLevelTabLayout, 5);
        viewIdMap.put(R.id.tab_lv1, 6);
        viewIdMap.put(R.id.tab_lv2, 7);
        viewIdMap.put(R.id.tab_lv3, 8);
        viewIdMap.put(R.id.member_benefits_recycleview, 9);
        viewIdMap.put(R.id.guideline, 10);
    }

    /**
     * Starts at -1, with all bits set, so hasPendingBindings already reports true before the
     * constructor's invalidateAll runs.
     */
    public long mDirtyFlags = -1L;

    public MemberBenefitsTabsBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        super(component, root);
        // Slot 0 is the tagged root and slots 1 to 10 come from viewIdMap; casting each result
        // into a local checks that the layout's views have the expected types.
        Object[] mapper = ViewDataBinding.mapBindings(component, root, 11, null, viewIdMap);
        com.google.android.material.tabs.TabLayout tabLayout2 = (com.google.android.material.tabs.TabLayout) mapper[5];
        com.google.android.material.tabs.TabLayout tabLayout = (com.google.android.material.tabs.TabLayout) mapper[1];
        androidx.constraintlayout.widget.Guideline guideline = (androidx.constraintlayout.widget.Guideline) mapper[10];
        androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) mapper[9];
        com.google.android.material.tabs.TabItem tabItem = (com.google.android.material.tabs.TabItem) mapper[2];
        com.google.android.material.tabs.TabItem tabItem2 = (com.google.android.material.tabs.TabItem) mapper[6];
        com.google.android.material.tabs.TabItem tabItem3 = (com.google.android.material.tabs.TabItem) mapper[7];
        com.google.android.material.tabs.TabItem tabItem4 = (com.google.android.material.tabs.TabItem) mapper[8];
        com.google.android.material.tabs.TabItem tabItem5 = (com.google.android.material.tabs.TabItem) mapper[3];
        com.google.android.material.tabs.TabItem tabItem6 = (com.google.android.material.tabs.TabItem) mapper[4];
        ((androidx.constraintlayout.widget.ConstraintLayout) mapper[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Value 2 is the one dirty bit this binding sets; any non-zero value makes
            // hasPendingBindings return true.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 15 is accepted; any other id returns false.
        if (15 == variableId) {
            // The value is only type-checked; nothing in this layout is bound to it.
            GroupsViewModel viewModel = (GroupsViewModel) variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: this binding observes no fields, so no change triggers a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        // Clearing the flags under the lock ends the pending state; there are no views to update.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
