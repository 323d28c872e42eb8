/*
 * View-binding holder for a list page: a swipe-refresh list of profiles, two progress bars, an
 * empty-list text, recommend and research buttons with their constraint groups, a grade-reject
 * layout and an included search-record binding. It only stores and exposes the references given to
 * its constructor; no visibility or listener logic lives here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class ListPageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnMemberPlan;

    @NonNull
    public final MaterialButton btnRecommend;

    @NonNull
    public final MaterialButton btnResearch;

    /**
     * A ConstraintLayout Group applies a visibility change to every view it references, so hiding
     * groupRecommend hides all of its referenced views in one call.
     */
    @NonNull
    public final Group groupRecommend;

    @NonNull
    public final Group groupResearch;

    @NonNull
    public final ConstraintLayout lyGradeReject;

    /**
     * Nested binding of an included layout; its child views are reached through this object rather
     * than as fields here.
     */
    @NonNull
    public final SearchHistoryItemBinding lySearchRecord;

    @NonNull
    public final RecyclerView profilesListView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * A second, distinct ProgressBar, so one indicator can be shown while the other is hidden.
     */
    @NonNull
    public final ProgressBar progressBarGetProfileData;

    @NonNull
    public final SwipeRefreshLayout swiprefreshly;

    @NonNull
    public final TextView tvNullList;

    /**
     * Thirteen view arguments, several sharing a type (two MaterialButtons, two Groups, two
     * ProgressBars, two ConstraintLayouts), so the argument order must match the parameter names
     * exactly.
     */
    public ListPageBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnMemberPlan,
            @NonNull MaterialButton btnRecommend, @NonNull MaterialButton btnResearch,
            @NonNull Group groupRecommend, @NonNull Group groupResearch,
            @NonNull ConstraintLayout lyGradeReject, @NonNull SearchHistoryItemBinding lySearchRecord,
            @NonNull RecyclerView profilesListView, @NonNull ProgressBar progressBar,
            @NonNull ProgressBar progressBarGetProfileData, @NonNull SwipeRefreshLayout swiprefreshly,
            @NonNull TextView tvNullList) {
        this.rootView = rootView;
        this.btnMemberPlan = btnMemberPlan;
        this.btnRecommend = btnRecommend;
        this.btnResearch = btnResearch;
        this.groupRecommend = groupRecommend;
        this.groupResearch = groupResearch;
        this.lyGradeReject = lyGradeReject;
        this.lySearchRecord = lySearchRecord;
        this.profilesListView = profilesListView;
        this.progressBar = progressBar;
        this.progressBarGetProfileData = progressBarGetProfileData;
        this.swiprefreshly = swiprefreshly;
        this.tvNullList = tvNullList;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
