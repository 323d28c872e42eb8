/*
 * Binds the login layout to a SignUpViewModel in both directions. Setting the view model, or a
 * change in its form or formValid LiveData, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and copies form's email and password into the
 * inputs and formValid into the button's enabled state. In the other direction, watchers and a
 * click listener created in the constructor call back into this class, which writes typed text
 * into the form, revalidates, or submits.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sandbox.smart.cn.R;

public final class LoginBindingImpl extends AbstractLoginBinding implements listener.FieldWatcherListener.FieldWatcherCallback, listener.ButtonClickListener.ClickCallback {

    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the layout ids of views that are only located, not bound, to slots 4 to 15 of the
        // bindings array; slots 0 to 3 hold the root, the two inputs and the login button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lyLoginLogo, 4);
        sViewsWithIds.put(R.id.imgLogo, 5);
        sViewsWithIds.put(R.id.lyInputData, 6);
        sViewsWithIds.put(R.id.inputLy_email, 7);
        sViewsWithIds.put(R.id.inputLy_password, 8);
        sViewsWithIds.put(R.id.reSendLetter, 9);
        sViewsWithIds.put(R.id.forgotPw, 10);
        sViewsWithIds.put(R.id.lyButton, 11);
        sViewsWithIds.put(R.id.tv_link_use_direct, 12);
        sViewsWithIds.put(R.id.tv_service_terms, 13);
        sViewsWithIds.put(R.id.btnRegister, 14);
        sViewsWithIds.put(R.id.pbloadingLogin, 15);
    }
    @Nullable
    public final listener.FieldWatcherListener passwordWatcher;
    @Nullable
    public final listener.ButtonClickListener loginClickListener;
    @Nullable
    public final listener.FieldWatcherListener emailWatcher;

    public LoginBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // mapBindings walks the view tree and returns an array of 16 slots, filled from tagged
        // views and from the ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    private LoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        this.loginButton.setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // The second argument is the source id passed back to _internalCallbackOnTextChanged, so 2
        // here and 1 for emailWatcher must match the branches there.
        this.passwordWatcher = new listener.FieldWatcherListener(this, 2);
        this.loginClickListener = new listener.ButtonClickListener(this);
        this.emailWatcher = new listener.FieldWatcherListener(this, 1);
        // Leaves only the full-rebind bit set, so the first executeBindings reads every value and
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 3 alone already falls inside the 0xd, 0xe
                // and 0x8 masks and so selects every block in executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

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
        // Only variable id 9 is routed to setViewModel; any other id returns false, so the caller
        // knows this layout has no such variable.
        if (9 == variableId) {
            setViewModel((com.norlabex.mars.viewmodel.SignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable com.norlabex.mars.viewmodel.SignUpViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 2 falls inside both the 0xd and 0xe masks, so a new view model causes form and
            // formValid to be re-read and both observers to be re-registered.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for form, 1 for
        // formValid.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelForm((androidx.lifecycle.MutableLiveData<model.EmailRequest>) object, fieldId);
            case 1 :
                return onChangeViewModelFormValid((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelForm(androidx.lifecycle.MutableLiveData<model.EmailRequest> ViewModelForm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFormValid(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelFormValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so changes that arrive during the rest
            // of the method set new bits and trigger another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        model.EmailRequest viewModelFormGetValue = null;
        java.lang.Boolean viewModelFormValidGetValue = null;
        com.norlabex.mars.viewmodel.SignUpViewModel viewModel = this.viewModel;
        // If no view model or formValid value is present, the 0xe block leaves this false after
        // safeUnbox(null), so the button is disabled.
        java.lang.Boolean viewModelFormValidEnabled = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelFormValid = null;
        androidx.lifecycle.LiveData<model.EmailRequest> viewModelForm = null;
        java.lang.String viewModelFormPassword = null;
        java.lang.String viewModelFormEmail = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd covers bits 0, 2 and 3: form changed, view model set, or full rebind. A
                // formValid-only change skips this block, because 0x2 & 0xd is 0.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.form
                            viewModelForm = viewModel.form;
                        }
                        // Called even when viewModelForm is null, so a replaced or cleared view
                        // model stops being observed through its old form LiveData.
                        updateLiveDataRegistration(0, viewModelForm);


                        if (viewModelForm != null) {
                            // read viewModel.form.getValue()
                            viewModelFormGetValue = viewModelForm.getValue();
                        }


                        // With no form value, email and password stay null and are passed to
                        // setText as null below.
                        if (viewModelFormGetValue != null) {
                            // read viewModel.form.getValue().getPassword()
                            viewModelFormPassword = viewModelFormGetValue.getPassword();
                            // read viewModel.form.getValue().getEmail()
                            viewModelFormEmail = viewModelFormGetValue.getEmail();
                        }
                }
                // 0xe covers bits 1, 2 and 3: formValid changed, view model set, or full rebind.
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.formValid
                            viewModelFormValid = viewModel.formValid;
                        }
                        updateLiveDataRegistration(1, viewModelFormValid);


                        if (viewModelFormValid != null) {
                            // read viewModel.formValid.getValue()
                            viewModelFormValidGetValue = viewModelFormValid.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.formValid.getValue())
                        viewModelFormValidEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFormValidGetValue);
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.loginButton.setEnabled(viewModelFormValidEnabled);
        }
        // Listeners are attached only on a full rebind, not on each value change, so typing does
        // not re-add watchers.
        if ((dirtyFlags & 0x8L) != 0) {

            this.loginButton.setOnClickListener(loginClickListener);
            // setTextWatcher removes the watcher it previously installed on the view before adding
            // the new one, so repeated full rebinds leave one watcher per input.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, null, emailWatcher, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, passwordWatcher, null, null);
        }
        // TextViewBindingAdapter.setText skips the update when the text already matches, which
        // keeps the watchers from looping on values they just wrote.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, viewModelFormEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelFormPassword);
        }
    }
    /**
     * Source 1 is the e-mail field and source 2 the password field: the text goes into the view
     * model's form, which is then validated.
     */
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId, CharSequence s, int start,
            int before, int count) {
        com.norlabex.mars.viewmodel.SignUpViewModel viewModel = this.viewModel;
        // Text typed before a view model or a form value exists is dropped, not buffered.
        if (viewModel == null || viewModel.form.getValue() == null) {
            return;
        }
        // Mutates the current form object in place rather than setting a new value on form, so the
        // form LiveData does not notify and the inputs are not rebound from this edit.
        if (sourceId == 1) {
            viewModel.form.getValue().setEmail(s.toString());
        } else if (sourceId == 2) {
            viewModel.form.getValue().setPassword(s.toString());
        }
        viewModel.validateForm();
    }

    /** The login button submits the form. */
    @Override
    public final void _internalCallbackOnClick(View v) {
        com.norlabex.mars.viewmodel.SignUpViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.submitSignUp();
        }
    }
    // bit 0: form changed, bit 1: formValid changed, bit 2: view model set, bit 3: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}
