/*
 * Holds the views of a tabbed home screen: a floating action button, a TabLayout, a ViewPager2 and
 * a nested SearchHistoryItemBinding, all under a ConstraintLayout root. The constructor only
 * stores the references it is given, and getRoot returns that root so the screen can attach it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class HomeTabsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final SearchHistoryItemBinding contentBinding;

    @NonNull
    public final ViewPager2 viewPager;

    public HomeTabsBinding(@NonNull ConstraintLayout rootView, @NonNull FloatingActionButton fab,
            @NonNull TabLayout tabLayout, @NonNull SearchHistoryItemBinding contentBinding,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.fab = fab;
        this.tabLayout = tabLayout;
        this.contentBinding = contentBinding;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
