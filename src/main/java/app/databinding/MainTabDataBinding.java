/*
 * Declares the three views of the share inbox layout as final fields and leaves the binding logic
 * to a concrete subclass. inflate returns whatever binding DataBindingUtil produces for
 * frag_share_inbox_list, typed as this base class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sandbox.smart.cn.R;

/**
 * Abstract base for the share inbox page: a tab bar over a pager.
 */
public abstract class MainTabDataBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public MainTabDataBinding(Object _bindingComponent, View _root, ConstraintLayout rootLayout,
      TabLayout tabLayout, ViewPager2 viewPager) {
    // The 0 tells ViewDataBinding that this binding watches no observable fields.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Inflates frag_share_inbox_list with the default component.
   */
  @NonNull
  public static MainTabDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The generic result is cast to MainTabDataBinding on return, so the layout's binding must be
    // a subclass of it or the call fails with ClassCastException.
    return DataBindingUtil.inflate(inflater, R.layout.frag_share_inbox_list, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
