/*
 * Connects a ProfileViewModel to the account page through Android data binding, reusing the
 * PhoneLoginBinding fields to hold the account views. The public constructor maps 27 view slots
 * from the layout and passes them to the superclass. setViewModel or a LiveData change sets dirty
 * bits and requests a rebind. executeBindings then takes the bits, clears them and refreshes only
 * the affected views: four texts, the send button's enabled state, and the two text watchers when
 * the view model changes.
 */
package app.databinding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;
import com.norlabex.mars.viewmodel.ProfileViewModel;
import com.sandbox.smart.cn.R;

/**
 * Binds the account page (frag_user_account). The read-only texts show the view model's gender,
 * birth date, region and phone texts; the nickname and phone fields get the view model's
 * watchers; the save button follows saveEnabled.
 */
public final class FragUserAccountBinding extends PhoneLoginBinding {

    /**
     * Maps each untagged view id to its slot, 8 through 26, in the array that mapBindings fills;
     * slot 0 holds the root.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1-7 are tagged views with expressions; the rest are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnChangePwd, 8);
        sViewsWithIds.put(R.id.btnEditUserInfor, 9);
        sViewsWithIds.put(R.id.ccpRegion, 10);
        sViewsWithIds.put(R.id.edBirth, 11);
        sViewsWithIds.put(R.id.imgHandle_Icon, 12);
        sViewsWithIds.put(R.id.ly_sign_in_notice, 13);
        sViewsWithIds.put(R.id.pbHandle_point_value, 14);
        sViewsWithIds.put(R.id.pb_loading, 15);
        sViewsWithIds.put(R.id.sp_gender, 16);
        sViewsWithIds.put(R.id.tv_edit_tip, 17);
        sViewsWithIds.put(R.id.tv_email, 18);
        sViewsWithIds.put(R.id.tv_link_sign_in, 19);
        sViewsWithIds.put(R.id.tvHandle_point_value, 20);
        sViewsWithIds.put(R.id.tv_vip_expiry, 21);
        sViewsWithIds.put(R.id.tvHandle_level_integral, 22);
        sViewsWithIds.put(R.id.tvHandle_nickname, 23);
        sViewsWithIds.put(R.id.tvHandle_groups, 24);
        sViewsWithIds.put(R.id.btnHandle_subscribe, 25);
        sViewsWithIds.put(R.id.tv_delete_account, 26);
    }

    // Bits 0-4: nickname, phone, oldPassword, password, saveEnabled; bit 5: view model; bit 6:
    // full rebind.
    private long mDirtyFlags = 0xffffffffffffffffL;

    // Watchers currently attached to the nickname and phone fields.
    @Nullable
    private TextWatcher mNicknameWatcher;
    @Nullable
    private TextWatcher mPhoneWatcher;

    public FragUserAccountBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // mapBindings walks the view tree once and fills a 27-entry array: the root at 0, the
        // seven tagged views at 1 to 7 and the ids listed above at 8 to 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }

    private FragUserAccountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
            Object[] bindings) {
        // Argument order follows PhoneLoginBinding: next, back, send, picker, phone, password,
        // code, avatar, form, spare bar, bar, spinner, then the texts.
        super(bindingComponent, root,
                (MaterialButton) bindings[8], (MaterialButton) bindings[9], (MaterialButton) bindings[7],
                (CountryCodePicker) bindings[10], (EditText) bindings[11], (EditText) bindings[6],
                (EditText) bindings[5], (ImageView) bindings[12], (ConstraintLayout) bindings[13],
                (ProgressBar) bindings[14], (ProgressBar) bindings[15], (Spinner) bindings[16],
                (TextView) bindings[1], (TextView) bindings[17], (TextView) bindings[18],
                (TextView) bindings[3], (TextView) bindings[19], (TextView) bindings[20],
                (TextView) bindings[21], (TextView) bindings[22], (TextView) bindings[2],
                (TextView) bindings[4], (TextView) bindings[23], (TextView) bindings[24]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Clears the layout tags on the root and the seven expression views now that mapBindings
        // has used them to find those views.
        titleText.setTag(null);
        noticeText.setTag(null);
        errorText.setTag(null);
        footerText.setTag(null);
        codeEdit.setTag(null);
        passwordEdit.setTag(null);
        btnSend.setTag(null);
        // setRootTag stores this binding on the root view so the library can find it from the view
        // later.
        setRootTag(root);
        // Sets only the full-rebind bit, replacing the all-ones start value, and schedules the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With bit 6 set alone, every LiveData block passes its 0x60 test, but the watcher
            // block, which tests only bit 5, does not run.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 15 is "viewModel" in the mapper's BR table.
        if (15 == variableId) {
            // Any object other than a ProfileViewModel passed for id 15 throws ClassCastException;
            // other ids return false, so the caller knows this binding has no such variable.
            setViewModel((ProfileViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ProfileViewModel viewModel) {
        // Stores into the viewModel field inherited from the superclass; bit 5 then makes the next
        // executeBindings re-read all five LiveData values and swap the watchers.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        // Notifies observers of this binding that variable 15 changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field n is the LiveData registered in slot n below; it sets dirty bit n.
        if (localFieldId < 0 || localFieldId > 4 || fieldId != 0) {
            // Returns false for slots outside 0 to 4 or for a specific property id, since LiveData
            // changes arrive as fieldId 0.
            return false;
        }
        synchronized (this) {
            // For example, the password LiveData sits in slot 3, so a change sets 1L << 3 = 0x8,
            // and the next pass refreshes only footerText.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a change that lands during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ProfileViewModel viewModel = this.viewModel;
        // A new view model or a full rebind refreshes everything; a LiveData change only its view.
        long all = 0x60L;
        // all covers bits 5 and 6; dirtyFlags 0x40 from invalidateAll passes all five of these
        // tests, while 0x2 passes only the phone test.
        if ((dirtyFlags & (all | 0x1L)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.getNickname() : null;
            // Re-registers slot 0 on the current LiveData and drops the old one; with a null view
            // model, the slot is left unregistered and the text is set from null.
            updateLiveDataRegistration(0, data);
            TextViewBindingAdapter.setText(titleText, data != null ? data.getValue() : null);
        }
        if ((dirtyFlags & (all | 0x2L)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.getPhone() : null;
            updateLiveDataRegistration(1, data);
            TextViewBindingAdapter.setText(noticeText, data != null ? data.getValue() : null);
        }
        if ((dirtyFlags & (all | 0x4L)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.getOldPassword() : null;
            updateLiveDataRegistration(2, data);
            TextViewBindingAdapter.setText(errorText, data != null ? data.getValue() : null);
        }
        if ((dirtyFlags & (all | 0x8L)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.getPassword() : null;
            updateLiveDataRegistration(3, data);
            TextViewBindingAdapter.setText(footerText, data != null ? data.getValue() : null);
        }
        if ((dirtyFlags & (all | 0x10L)) != 0) {
            LiveData<Boolean> data = viewModel != null ? viewModel.getSaveEnabled() : null;
            updateLiveDataRegistration(4, data);
            // safeUnbox turns a null Boolean into false, so the button stays disabled until
            // saveEnabled holds true.
            btnSend.setEnabled(ViewDataBinding.safeUnbox(data != null ? data.getValue() : null));
        }
        // Watchers are attached once per view model, like the generated afterTextChanged setter.
        if ((dirtyFlags & 0x20L) != 0) {
            // Old watchers are removed before new ones are added, so even setting the same view
            // model twice leaves each field with only one watcher from this binding.
            if (mNicknameWatcher != null) {
                codeEdit.removeTextChangedListener(mNicknameWatcher);
            }
            if (mPhoneWatcher != null) {
                passwordEdit.removeTextChangedListener(mPhoneWatcher);
            }
            // Cleared first so that a null view model leaves no watcher recorded, and the next
            // swap has nothing to remove.
            mNicknameWatcher = null;
            mPhoneWatcher = null;
            if (viewModel != null) {
                TextWatcher nicknameWatcher = viewModel.getNicknameWatcher();
                TextWatcher phoneWatcher = viewModel.getPhoneWatcher();
                // The nickname watcher goes on codeEdit and the phone watcher on passwordEdit;
                // both references are kept so the next view model change can detach exactly these
                // objects.
                codeEdit.addTextChangedListener(nicknameWatcher);
                passwordEdit.addTextChangedListener(phoneWatcher);
                mNicknameWatcher = nicknameWatcher;
                mPhoneWatcher = phoneWatcher;
            }
        }
    }
}
