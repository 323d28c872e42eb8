/*
 * Binds a row layout that declares no variables: it maps five views, keeps the root and two text
 * views, and its rebind pass only clears the dirty flags. invalidateAll and executeBindings exist
 * so the ViewDataBinding scheduling still settles, leaving hasPendingBindings false after each
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.sandbox.smart.cn.R;

public final class SearchRecordBinding extends SearchHistoryItemBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The guidelines take indexes 1 and 2 so mapBindings can place them; no field keeps them.
    sViewsWithIds.put(R.id.guideline_start, 1);
    sViewsWithIds.put(R.id.guideline_end, 2);
    sViewsWithIds.put(R.id.tv_search_record_title, 3);
    sViewsWithIds.put(R.id.tv_search_record, 4);
  }

  public SearchRecordBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // Requests five slots: the root at index 0, the two guidelines, then the title and record text
    // views.
    this(root, bindingComponent, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private SearchRecordBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
    // Index 4 goes to recordText and index 3 to titleText, matching the parent constructor's
    // parameter order rather than index order.
    super(bindingComponent, root, (ConstraintLayout) bindings[0], (TextView) bindings[4],
        (TextView) bindings[3]);
    // Clears the tag mapBindings used to find the root, leaving it free.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is enough because there is only the full-rebind case.
        mDirtyFlags = 0x1L;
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

  // This layout declares no variables.
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every id without storing anything.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // With nothing to bind, clearing the flags is what lets hasPendingBindings report false
        // afterwards.
        mDirtyFlags = 0;
    }
  }

  /**
   * Initialized to all ones, then set to 0x1 by the constructor's invalidateAll; either way
   * nonzero until executeBindings runs.
   */
  public long mDirtyFlags = 0xffffffffffffffffL;
}
