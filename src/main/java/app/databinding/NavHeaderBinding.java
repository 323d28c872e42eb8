/*
 * Data binding class for nav_header with no variables and no expressions. The public constructor
 * maps the inflated tree into a twelve-slot array through sViewsWithIds. The private constructor
 * copies those slots into typed fields, tags the root and marks everything dirty. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the binding's own lock:
 * invalidation sets it and a rebind clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

/**
 * Binds the drawer header (nav_header): avatar, name, role, VIP expiry and the member, VIP and
 * teaching buttons. It has no expressions; HomeActivity's user observer fills the views.
 */
public class NavHeaderBinding extends ViewDataBinding {

    /**
     * Maps each view id to the slot mapBindings fills; for example, tv_nav_role lands in
     * bindings[5] and becomes roleText.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so the ids use slots 1 to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_avatar, 1);
        sViewsWithIds.put(R.id.tv_nav_name, 2);
        sViewsWithIds.put(R.id.divider_top, 3);
        sViewsWithIds.put(R.id.ly_account_info, 4);
        sViewsWithIds.put(R.id.tv_nav_role, 5);
        sViewsWithIds.put(R.id.ly_vip_info, 6);
        sViewsWithIds.put(R.id.tv_vip_expiry, 7);
        sViewsWithIds.put(R.id.ly_renew, 8);
        sViewsWithIds.put(R.id.btn_nav_member, 9);
        sViewsWithIds.put(R.id.btn_nav_vip, 10);
        sViewsWithIds.put(R.id.btn_nav_teach, 11);
    }

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final View topDivider;

    @NonNull
    public final LinearLayout accountInfoLayout;

    @NonNull
    public final TextView roleText;

    @NonNull
    public final LinearLayout vipInfoLayout;

    @NonNull
    public final TextView expiryText;

    @NonNull
    public final LinearLayout renewLayout;

    @NonNull
    public final Button memberButton;

    @NonNull
    public final Button vipButton;

    @NonNull
    public final Button teachButton;

    /**
     * Overwritten with 1 by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NavHeaderBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // The 12 slots are the root plus the eleven mapped views; null means the layout has no
        // included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private NavHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
            Object[] bindings) {
        // Zero observable local fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        this.avatarImage = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.topDivider = (View) bindings[3];
        this.accountInfoLayout = (LinearLayout) bindings[4];
        this.roleText = (TextView) bindings[5];
        this.vipInfoLayout = (LinearLayout) bindings[6];
        this.expiryText = (TextView) bindings[7];
        this.renewLayout = (LinearLayout) bindings[8];
        this.memberButton = (Button) bindings[9];
        this.vipButton = (Button) bindings[10];
        this.teachButton = (Button) bindings[11];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Leaves a rebind scheduled, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now.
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
        // Returns false for every id, because the binding accepts no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so a change notification never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a rebind only clears the flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Binds a header view already inflated from nav_header, e.g. NavigationView's header.
     */
    @NonNull
    public static NavHeaderBinding bind(@NonNull View view) {
        // The cast fails with ClassCastException if the library returns a binding of another class
        // for this view.
        return (NavHeaderBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.nav_header);
    }

    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.nav_header, root, attachToRoot);
    }

    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.nav_header, null, false);
    }
}
