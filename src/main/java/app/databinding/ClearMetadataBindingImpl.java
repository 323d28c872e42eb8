/*
 * Binds a layout for clearing and writing metadata by mapping its views into the ActionPadBinding
 * fields, and tracks rebinds with one flag word. The constructor maps views by id, passes them up,
 * tags the root and marks everything dirty. setVariable stores nothing, so executeBindings only
 * clears the flag.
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

import com.sandbox.smart.cn.R;

public final class ClearMetadataBindingImpl extends ActionPadBinding {
    @Nullable
    public static final SparseIntArray viewIdMap;

    public long pendingFlags;

    static {
        // Each id's number is its slot in the array that mapBindings returns; slot 0 holds the
        // root layout.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_tunnel_clear, 1);
        viewIdMap.put(R.id.tv_inside_clear, 2);
        viewIdMap.put(R.id.ed_clear_value, 3);
        viewIdMap.put(R.id.ed_write_metadata, 4);
        viewIdMap.put(R.id.btn_clear_write_metadata, 5);
        viewIdMap.put(R.id.tv_metadata0, 6);
        viewIdMap.put(R.id.tv_metadata1, 7);
        viewIdMap.put(R.id.tv_metadata2, 8);
        viewIdMap.put(R.id.tv_metadata3, 9);
    }

    public ClearMetadataBindingImpl(@NonNull View view,
            @Nullable final DataBindingComponent component) {
        // Asks for 10 slots: the root at 0 plus one for each mapped id from 1 to 9.
        this(view, component, ViewDataBinding.mapBindings(component, view, 10, null, viewIdMap));
    }

    private ClearMetadataBindingImpl(View view, DataBindingComponent component, Object[] bindings) {
        // Arguments follow the superclass constructor order, not slot order: the button in slot 5
        // comes first and tv_tunnel_clear in slot 1 comes last.
        super(component, view, (Button) bindings[5],
            (EditText) bindings[3], (EditText) bindings[4], (TextView) bindings[2], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[1]);
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        pendingFlags = -1;

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single dirty bit rather than OR-ing it in; requestRebind then schedules
            // executeBindings instead of running it now.
            pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            pendingFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and keeps no value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
