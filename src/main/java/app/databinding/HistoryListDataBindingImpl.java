/*
 * Concrete data binding for a history list screen that locates ten child views at construction,
 * passes them to the superclass and then tracks only whether a rebind is pending. setVariable
 * accepts two variable ids and returns false for all others, while executeBindings just clears the
 * pending flag without updating any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlabex.mars.viewmodel.HistoryListUsePagingViewModel;
import com.sandbox.smart.cn.R;

public final class HistoryListDataBindingImpl extends FragHistoryListSelectedBinding {

    public long dirtyFlags = -1L;

    /**
     * Maps view ids to slots 1 to 10 of the bindings array; slot 0 holds the root
     * ConstraintLayout.
     */
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tvCount, 1);
        viewIdMap.put(R.id.tvNotice, 2);
        viewIdMap.put(R.id.swipe_container_search, 3);
        viewIdMap.put(R.id.recycle_record, 4);
        viewIdMap.put(R.id.ly_btn_action, 5);
        viewIdMap.put(R.id.btn_get_results_vs, 6);
        viewIdMap.put(R.id.btn_get_results_export, 7);
        viewIdMap.put(R.id.pbloadingRefresh, 8);
        viewIdMap.put(R.id.btn_results_vs, 9);
        viewIdMap.put(R.id.btn_results_export, 10);
    }

    public HistoryListDataBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private HistoryListDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views in its own order, not slot order: slot 7 comes first and
        // the TextViews from slots 1 and 2 come last, so a new view must be added both to the map
        // and to this list in the right position.
        super(bindingComponent, root,
                (Button) bindings[7],
                (Button) bindings[6],
                (FloatingActionButton) bindings[10],
                (FloatingActionButton) bindings[9],
                (ProgressBar) bindings[8],
                (RecyclerView) bindings[4],
                (SwipeRefreshLayout) bindings[3],
                (TextView) bindings[1],
                (TextView) bindings[2]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the value 4 rather than 1; any non-zero value makes hasPendingBindings return
            // true until executeBindings zeroes it.
            dirtyFlags = 4L;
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
        boolean variableSet = true;
        // Both accepted ids return true; the cast throws ClassCastException if the value has
        // another type, and for id 11 a null value throws NullPointerException when unboxed. Any
        // other id returns false.
        if (4 == variableId) {

            HistoryListUsePagingViewModel temp = (HistoryListUsePagingViewModel) variable;

        } else if (11 == variableId) {

            ((Boolean) variable).booleanValue();

        } else {
            variableSet = false;
        }
        return variableSet;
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
}
