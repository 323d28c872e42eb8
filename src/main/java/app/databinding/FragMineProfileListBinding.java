/*
 * Holds the my-profiles page views, set once by the constructor and never changed; the constructor
 * is their only source, so the caller supplies each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for the my-profiles page: create button, tabs, the search-record bar and the pager.
 */
public final class FragMineProfileListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * A nested SearchHistoryItemBinding rather than a view; its children are reached through its
     * own fields.
     */
    @NonNull
    public final SearchHistoryItemBinding contentBinding;

    /**
     * The pager and tabLayout are held separately; any link between them is made outside this
     * class.
     */
    @NonNull
    public final ViewPager2 viewPager;

    public FragMineProfileListBinding(@NonNull ConstraintLayout rootView,
            @NonNull FloatingActionButton fab,
            @NonNull TabLayout tabLayout,
            @NonNull SearchHistoryItemBinding contentBinding,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.fab = fab;
        this.tabLayout = tabLayout;
        this.contentBinding = contentBinding;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
