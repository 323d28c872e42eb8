/*
 * Declares an abstract data-binding base for a layout holding a single TabLayout. The static bind
 * method attaches it to an already inflated view through the default binding component.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.sandbox.smart.cn.R;

public abstract class TabBarBinding extends ViewDataBinding {
  /**
   * Assigned once, to 0, in the static initializer below.
   */
  public static final int DEFAULT_VALUE;

  @NonNull
  public final TabLayout tabLayout;

  static {
    DEFAULT_VALUE = 0;
  }

  public TabBarBinding(Object _bindingComponent, View _root, TabLayout tabLayout) {
    // Passes zero observed-field slots, so no observable fields are tracked.
    super(_bindingComponent, _root, 0);
    this.tabLayout = tabLayout;
  }

  /**
   * Binds a view inflated from item_preheat_crack1_2_tablayout; the mapper builds the concrete binding.
   */
  @NonNull
  public static TabBarBinding bind(@NonNull View view) {
    // The cast holds only if the binding built for that tab layout extends this class.
    return (TabBarBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_preheat_crack1_2_tablayout);
  }
}
