/*
 * Binds a layout of a key text and a value text inside a ConstraintLayout. The constructor maps
 * the views through the static id table, clears the layout's tag, records the binding on the root
 * and schedules a first pass. With no variables, setVariable accepts any id without storing it,
 * and executeBindings only clears the dirty flags.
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

public final class KeyValueBindingImpl extends KeyValueBindingBase  {
	@Nullable
	public static final SparseIntArray viewIdIndex;

	// field id marked as dirty
	public long dirtyFlags = -1L;

	// Constructor
	public KeyValueBindingImpl(@NonNull View boundView, @Nullable DataBindingComponent bindingComponent) {
		super(bindingComponent, boundView);

		// Three slots: 0 holds the root layout, and 1 and 2 hold the key and value texts found
		// through viewIdIndex.
		final Object[] bindings = mapBindings(bindingComponent, boundView, 3, null, viewIdIndex);

		// ----------------------------------------- find & init views ---------------------------------------------


		final TextView keyText = (TextView) bindings[1];
		final TextView valueText = (TextView) bindings[2];

		final ConstraintLayout constraintLayout3 = (ConstraintLayout) bindings[0];
		// The layout's binding tag is not needed once the view has been mapped, and setRootTag
		// then records this binding on the root view.
		constraintLayout3.setTag(null);
		setRootTag(boundView);

		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 0x1 is the only flag here; setting it makes hasPendingBindings report true until
			// executeBindings runs.
			dirtyFlags = 0x1L;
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

	static {
		viewIdIndex = new SparseIntArray();
		viewIdIndex.put(R.id.textKey, 1);
		viewIdIndex.put(R.id.textValue, 2);
	}
}
