/*
 * Holds the views of the roast-record list page as final fields, assigned once by the constructor.
 * The constructor is the only way to set them, so every view, including the nested lySearchRecord
 * binding, comes from the caller. getRoot hands back the rootView it was given.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import soup.neumorphism.NeumorphImageButton;

/**
 * View binding for the roast-record list page.
 */
public final class FragHistoryListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final NeumorphImageButton btnClose;

    @NonNull
    public final FloatingActionButton btnMore;

    @NonNull
    public final Button btnResultsExport;

    @NonNull
    public final Button btnResultsVs;

    /**
     * This is a second ConstraintLayout, separate from rootView; getRoot returns rootView, not
     * this one.
     */
    @NonNull
    public final ConstraintLayout layout;

    /**
     * A nested binding, not a view; its own fields give access to that sub-layout's children.
     */
    @NonNull
    public final LayoutSearchRecordBinding lySearchRecord;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView ryviewList;

    @NonNull
    public final SwipeRefreshLayout swipRefresh;

    @NonNull
    public final TabLayout tabHistory;

    @NonNull
    public final TextView tvMineNum;

    /**
     * tvNullList and tvMineNum are independent TextViews; nothing in this class switches between
     * the list and the empty text.
     */
    @NonNull
    public final TextView tvNullList;

    /**
     * Stores each argument with no checks; a null passed here shows up later, wherever that field
     * is used.
     */
    public FragHistoryListBinding(@NonNull ConstraintLayout rootView,
            @NonNull NeumorphImageButton btnClose,
            @NonNull FloatingActionButton btnMore,
            @NonNull Button btnResultsExport,
            @NonNull Button btnResultsVs,
            @NonNull ConstraintLayout layout,
            @NonNull LayoutSearchRecordBinding lySearchRecord,
            @NonNull ProgressBar progressBar,
            @NonNull RecyclerView ryviewList,
            @NonNull SwipeRefreshLayout swipRefresh,
            @NonNull TabLayout tabHistory,
            @NonNull TextView tvMineNum,
            @NonNull TextView tvNullList) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnMore = btnMore;
        this.btnResultsExport = btnResultsExport;
        this.btnResultsVs = btnResultsVs;
        this.layout = layout;
        this.lySearchRecord = lySearchRecord;
        this.progressBar = progressBar;
        this.ryviewList = ryviewList;
        this.swipRefresh = swipRefresh;
        this.tabHistory = tabHistory;
        this.tvMineNum = tvMineNum;
        this.tvNullList = tvNullList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
