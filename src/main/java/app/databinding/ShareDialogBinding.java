/*
 * Binds the share dialog layout and its included dialog header, whose binding is kept as
 * includedLogin. The constructor hands the superclass the method-choice buttons, the member-share
 * section, the recipient edit text and the confirm button. Only the nested header needs ongoing
 * work: invalidation, pending checks, the lifecycle owner and binding execution are all forwarded
 * to it. The flags start at -1, and a full invalidate resets them to 4.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.sandbox.smart.cn.R;

public final class ShareDialogBinding extends BottomBarBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Declares that the root view in slot 0 contains the item_dialog_header include. Its
        // binding is placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
                new String[] {"item_dialog_header"},
                new int[] {1},
                new int[] {R.layout.item_dialog_header});
        // Maps the other layout view ids to slots 2–9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.LLShareMethod, 3);
        sViewsWithIds.put(R.id.btnShare_Member, 4);
        sViewsWithIds.put(R.id.btnShare_Social, 5);
        sViewsWithIds.put(R.id.LLMemberShare, 6);
        sViewsWithIds.put(R.id.tv_share_member_title, 7);
        sViewsWithIds.put(R.id.edShareTO, 8);
        sViewsWithIds.put(R.id.confirm_button, 9);
    }

    public ShareDialogBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Allocates 10 slots (0–9), including the slot for the nested header binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10
                , sIncludes, sViewsWithIds));
    }

    private ShareDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2, the divider, is mapped but not passed to the superclass.
        super(bindingComponent, root,
                (LinearLayout) bindings[6],
                (LinearLayout) bindings[3],
                (Button) bindings[4],
                (Button) bindings[5],
                (Button) bindings[9],
                (LinearLayout) bindings[0],
                (EditText) bindings[8],
                (DialogHeaderBinding) bindings[1],
                (TextView) bindings[7]);
        rootLayout.setTag(null);
        // Registers the header binding as a child, so its changes arrive through onFieldChange as
        // local field 0.
        setContainedBinding(includedLogin);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // There is nothing to bind locally, so a pass clears the flags and runs the header's
        // pending bindings.
        executeBindingsOn(includedLogin);
    }
    // dirty flag
    public long mDirtyFlags = -1L;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 4;
        }
        // Invalidates the header too, so a full rebind refreshes the header views as well.
        includedLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending work here.
        if (includedLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for variable id 10, whose value is cast to Boolean and unboxed. Any
        // other id returns false.
        if (10 == variableId) {
            ((Boolean) variable).booleanValue();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the header binding, so any LiveData it observes follows this
        // dialog's lifecycle.
        includedLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the contained header binding registered in the constructor.
                return onChangeLogin((DialogHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLogin(DialogHeaderBinding Login, int fieldId) {
        // Sets bit 0x1 for fieldId 0, which schedules a pass that calls executeBindingsOn for the
        // header.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
