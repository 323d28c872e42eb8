/*
 * Binds the delete-account layout to a ProfileViewModel. The "delete" button is enabled from the
 * view model's passwordLongEnough LiveData, and the view model's lengthWatcher is attached to the
 * input field. Setters and LiveData callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later snapshots those bits and updates just the views they cover: bit 0x1 means
 * the LiveData changed, 0x2 means the view model was replaced, and 0x4 means a full invalidate.
 * Every public entry point takes the same lock on this object before it touches the flags.
 */
package app.databinding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.norlabex.mars.viewmodel.ProfileViewModel;
import com.sandbox.smart.cn.R;

public final class DeleteAccountBinding extends LoginViewModelBinding  {
    /**
     * Maps layout view ids to slots 3–14 of the bindings array that mapBindings fills. Slots 0–2
     * hold the root and the two views that are bound to data.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ly_delete_account, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.textinputly_password, 5);
        sViewsWithIds.put(R.id.tv_notice_delete_account, 6);
        sViewsWithIds.put(R.id.lyButton, 7);
        sViewsWithIds.put(R.id.btn_cancel, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.pb_loading, 10);
        sViewsWithIds.put(R.id.ly_delete_account_success, 11);
        sViewsWithIds.put(R.id.tv_complete_title, 12);
        sViewsWithIds.put(R.id.tv_content, 13);
        sViewsWithIds.put(R.id.btn_delete_account_success, 14);
    }
    /**
     * Allocates 15 slots, one for each index from 0 through 14 used below, with no included
     * layouts.
     */
    public DeleteAccountBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15
                , null, sViewsWithIds));
    }

    /**
     * Hands the typed views from their fixed slots to the superclass. Slot 0, the root
     * ConstraintLayout, is only touched here.
     */
    private DeleteAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (Button) bindings[8],
                (Button) bindings[14],
                (Button) bindings[2],
                (ConstraintLayout) bindings[3],
                (ConstraintLayout) bindings[11],
                (ProgressBar) bindings[10],
                (TextInputEditText) bindings[1]);
        // Clears the tags that mapBindings used to locate the bound views.
        deleteButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        emailInput.setTag(null);
        setRootTag(root);
        // Sets the full-invalidate bit so that the first pass reads both view-model fields.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Copies and clears the flags under the lock. Any change that arrives while the views are
        // updating sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so that one pass works on a single view model even if setViewModel
        // runs at the same time.
        ProfileViewModel viewModel_ = viewModel;
        TextWatcher viewModelLengthWatcher = null;
        boolean passwordLongEnoughValue = false;

        // Any of the three bits requires re-reading passwordLongEnough. A LiveData update alone
        // (0x1) still refreshes the button.
        if ((dirtyFlags & 0x7L) != 0) {
            // The watcher depends only on which view model is bound, so it is read for 0x2 or 0x4
            // but not for 0x1.
            if ((dirtyFlags & 0x6L) != 0 && viewModel_ != null) {
                // read viewModel.lengthWatcher
                viewModelLengthWatcher = viewModel_.lengthWatcher;
            }

            // If the view model is null, the LiveData stays null. The registration below then
            // drops any earlier observer, and the button ends up disabled.
            LiveData<Boolean> viewModelPasswordLongEnough = null;
            if (viewModel_ != null) {
                // read viewModel.passwordLongEnough
                viewModelPasswordLongEnough = viewModel_.passwordLongEnough;
            }
            // Observes the LiveData as local field 0. Its changes come back through onFieldChange
            // and set bit 0x1.
            updateLiveDataRegistration(0, viewModelPasswordLongEnough);

            // a missing value counts as false
            passwordLongEnoughValue = ViewDataBinding.safeUnbox(
                    viewModelPasswordLongEnough != null ? viewModelPasswordLongEnough.getValue() : null);
        }
        // For example, if flags are 0x1, the button state is updated here, but 0x1 & 0x6 is 0, so
        // the watcher block is skipped.
        if ((dirtyFlags & 0x7L) != 0) {
            this.deleteButton.setEnabled(passwordLongEnoughValue);
        }
        // Runs when the view model was replaced or everything was invalidated.
        if ((dirtyFlags & 0x6L) != 0) {
            // Detaches the watcher from the earlier view model before adding the new one. Without
            // this, both watchers would stay registered.
            if (mAttachedLengthWatcher != null) {
                this.emailInput.removeTextChangedListener(mAttachedLengthWatcher);
            }
            // Remembers what is attached now, so the next swap can remove it. A null view model
            // leaves nothing attached.
            mAttachedLengthWatcher = viewModelLengthWatcher;
            if (viewModelLengthWatcher != null) {
                this.emailInput.addTextChangedListener(viewModelLengthWatcher);
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = -1L;
    // watcher currently attached to emailInput
    private TextWatcher mAttachedLengthWatcher;

    @Override
    public final void setViewModel(@Nullable ProfileViewModel viewModel) {
        // Stores the view model before setting bit 0x2, so a pass triggered by the flag sees the
        // new value.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses id 13, the same id that setVariable routes here.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with 0x4 instead of OR-ing it in. Because 0x4 falls inside both
            // masks in executeBindings, every view is refreshed anyway.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, including the initial -1.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 13 is accepted. The value is cast to ProfileViewModel, and any other id returns
        // false.
        if (13 == variableId) {
            setViewModel((ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the passwordLongEnough LiveData registered in executeBindings.
                // Any other field id is ignored.
                return onChangeViewModelPasswordLongEnough((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks the enable state dirty only for fieldId 0. It returns true so that a rebind is
     * scheduled.
     */
    private boolean onChangeViewModelPasswordLongEnough(MutableLiveData<Boolean> viewModelPasswordLongEnough, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
