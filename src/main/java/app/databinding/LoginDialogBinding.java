/*
 * Binds a layout with three text inputs and a submit button to a ProfileViewModel. setViewModel
 * and LiveData change callbacks mark bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock and updates only the views whose bits are set.
 * Three LiveData fields are observed through local slots 0 to 2, re-registered on each pass that
 * reads them, and watchers are swapped so each input keeps at most one watcher from this binding.
 */
package app.databinding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.norlabex.mars.viewmodel.ProfileViewModel;
import com.sandbox.smart.cn.R;

public final class LoginDialogBinding extends BaseLoginBinding {

    /**
     * Holds only views that get no typed reference here. Slots 1 to 4, the inputs and button, are
     * not listed, so mapBindings places them by their binding tags instead.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.linearLayout3, 5);
        sViewsWithIds.put(R.id.lyButton, 6);
        sViewsWithIds.put(R.id.cancel_button_dialog, 7);
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.pbloadingLogin, 9);
    }

    // Bits 0-2: view model LiveData fields, bit 3: view model, bit 4: full rebind
    public long mDirtyFlags = -1L;

    // Watchers currently attached to the text fields, removed before new ones are attached.
    private TextWatcher mBoundPasswordWatcher;
    private TextWatcher mBoundConfirmPasswordWatcher;
    private TextWatcher mBoundAccountWatcher;

    /**
     * Detaches the previous watcher before attaching the new one, and returns the new one for the
     * caller to store. Without the removal, every rebind would stack another listener on the
     * field. A null old skips removal, as on the first pass, and a null next leaves no watcher
     * from this binding.
     */
    private static TextWatcher swapWatcher(TextInputEditText input, TextWatcher old, TextWatcher next) {
        if (old != null) {
            input.removeTextChangedListener(old);
        }
        if (next != null) {
            input.addTextChangedListener(next);
        }
        return next;
    }

    public LoginDialogBinding(@NonNull android.view.View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 10, null, sViewsWithIds));
    }

    private LoginDialogBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (Button) bindings[4], (TextInputEditText) bindings[2],
                (TextInputEditText) bindings[3], (TextInputEditText) bindings[1]);
        submitButton.setTag(null);
        passwordInput.setTag(null);
        confirmPasswordInput.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        accountInput.setTag(null);
        setRootTag(view);
        // Sets the full-rebind bit, so the first executeBindings reads every view-model value and
        // attaches the watchers.
        invalidateAll();
    }

    @Override
    public final void setViewModel(@Nullable ProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 3 marks the view model itself as new, which later forces every value and all
            // three watchers to be read again.
            mDirtyFlags |= 8L;
        }
        // 13 is the variable id that setVariable also routes here, so listeners on the viewModel
        // property hear of the change.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with bit 4 alone rather than adding to them. Every mask in
            // executeBindings includes bit 4, so the next pass refreshes all views.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        // Maps observed LiveData slot 0 to bit 0, slot 1 to bit 1 and slot 2 to bit 2; any other
        // slot returns false. A bit is marked only when fieldId is 0, a change of the whole value.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    return false;
                }
                if (fieldId == 0) {
                    synchronized (this) {
                        mDirtyFlags |= 4L;
                        changed = true;
                    }
                }
                return changed;
            }
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setViewModel((ProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock. A change that arrives during this pass
            // then sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ProfileViewModel viewModel = this.viewModel;
        int passwordTextColor;
        TextWatcher confirmPasswordWatcher;
        TextWatcher passwordWatcher;
        int confirmPasswordTextColor;
        boolean submitEnabled;
        TextWatcher accountWatcher;
        if ((0x1fL & dirtyFlags) != 0L) {
            // Example: when only the password colour LiveData changes, dirtyFlags is 0x1, so this
            // block runs (0x19 & 0x1 is nonzero). The submit, watcher and confirm-colour blocks
            // are skipped.
            if ((dirtyFlags & 0x19L) != 0L) {
                LiveData passwordColorData;
                if (viewModel != null) {
                    passwordColorData = viewModel.passwordColor;
                } else {
                    passwordColorData = null;
                }
                // Points observation slot 0 at the current view model's LiveData, so a new view
                // model's field replaces the old one's.
                updateLiveDataRegistration(0, passwordColorData);
                // safeUnbox turns a missing LiveData or a null value into 0, which is then applied
                // as the text colour.
                passwordTextColor = ViewDataBinding.safeUnbox(
                        passwordColorData != null ? (Integer) passwordColorData.getValue() : null);
            } else {
                passwordTextColor = 0;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                LiveData submitEnabledData;
                if (viewModel != null) {
                    submitEnabledData = viewModel.submitEnabled;
                } else {
                    submitEnabledData = null;
                }
                updateLiveDataRegistration(1, submitEnabledData);
                submitEnabled = ViewDataBinding.safeUnbox(
                        submitEnabledData != null ? (Boolean) submitEnabledData.getValue() : null);
            } else {
                submitEnabled = false;
            }
            // Watchers come from the view model only when bit 3 or 4 is set. With no view model
            // they stay null, so the swap below removes the old watchers and attaches none.
            if ((dirtyFlags & 0x18L) != 0L && viewModel != null) {
                confirmPasswordWatcher = viewModel.repeatPasswordWatcher;
                accountWatcher = viewModel.oldPasswordWatcher;
                passwordWatcher = viewModel.passwordWatcher;
            } else {
                confirmPasswordWatcher = null;
                passwordWatcher = null;
                accountWatcher = null;
            }
            if ((dirtyFlags & 0x1cL) != 0L) {
                LiveData confirmPasswordColorData;
                if (viewModel != null) {
                    confirmPasswordColorData = viewModel.repeatPasswordColor;
                } else {
                    confirmPasswordColorData = null;
                }
                updateLiveDataRegistration(2, confirmPasswordColorData);
                confirmPasswordTextColor = ViewDataBinding.safeUnbox(
                        confirmPasswordColorData != null ? (Integer) confirmPasswordColorData.getValue() : null);
            } else {
                confirmPasswordTextColor = 0;
            }
        } else {
            accountWatcher = null;
            confirmPasswordWatcher = null;
            passwordWatcher = null;
            confirmPasswordTextColor = 0;
            passwordTextColor = 0;
            submitEnabled = false;
        }
        // Each view is written only when one of its mask bits is set, so a single LiveData change
        // touches one view.
        if ((0x1aL & dirtyFlags) != 0L) {
            submitButton.setEnabled(submitEnabled);
        }
        if ((0x19L & dirtyFlags) != 0L) {
            passwordInput.setTextColor(passwordTextColor);
        }
        // Listeners are replaced only on a new view model or a full invalidate.
        if ((0x18L & dirtyFlags) != 0L) {
            mBoundPasswordWatcher = swapWatcher(passwordInput, mBoundPasswordWatcher, passwordWatcher);
            mBoundConfirmPasswordWatcher = swapWatcher(confirmPasswordInput, mBoundConfirmPasswordWatcher, confirmPasswordWatcher);
            mBoundAccountWatcher = swapWatcher(accountInput, mBoundAccountWatcher, accountWatcher);
        }
        if ((dirtyFlags & 0x1cL) != 0L) {
            confirmPasswordInput.setTextColor(confirmPasswordTextColor);
        }
    }

}
