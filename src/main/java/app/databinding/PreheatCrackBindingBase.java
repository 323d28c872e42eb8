package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for the first-crack page of a new profile: the column holding the control
 * columns and the included preheat column. mDirtyFlags is shared with the subclass.
 */
public abstract class PreheatCrackBindingBase extends ViewDataBinding {
  @NonNull
  public final LinearLayout controlColumns;

  @NonNull
  public final HeatPowerBaseBinding preheatControl;

  public long mDirtyFlags = -1L;

  public PreheatCrackBindingBase(Object _bindingComponent, View _root,
      LinearLayout controlColumns, HeatPowerBaseBinding preheatControl) {
    super(_bindingComponent, _root, 0);
    this.controlColumns = controlColumns;
    this.preheatControl = preheatControl;
  }
}
