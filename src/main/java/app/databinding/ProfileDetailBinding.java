/*
 * Plain view binding for a profile detail screen, holding the root ConstraintLayout plus three
 * buttons, five section layouts, a progress bar, a recycler view and ten text views. The
 * constructor takes all twenty-one views as non-null arguments and stores them unchanged, and
 * getRoot returns the root for the caller to attach. The class neither inflates nor looks up views
 * itself, so whoever constructs it must already have found every view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ProfileDetailBinding implements ViewBinding {

    /**
     * The top-level view of the layout; getRoot hands out this same instance.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final Button shareButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ConstraintLayout chartLayout;

    @NonNull
    public final ConstraintLayout detailLayout;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView weightText;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final TextView levelText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView summaryText;

    /**
     * Arguments are matched by position only: the five ConstraintLayout parameters and the ten
     * TextView parameters share types, so a caller who swaps two of them binds the wrong view
     * without any compile error.
     */
    public ProfileDetailBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull Button shareButton, @NonNull Button saveButton, @NonNull Button deleteButton,
            @NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout chartLayout, @NonNull ConstraintLayout detailLayout,
            @NonNull ConstraintLayout infoLayout, @NonNull ConstraintLayout footerLayout, @NonNull ProgressBar progressBar,
            @NonNull RecyclerView recyclerView, @NonNull TextView titleText, @NonNull TextView valueText, @NonNull TextView dateText,
            @NonNull TextView weightText, @NonNull TextView typeText, @NonNull TextView levelText, @NonNull TextView noteText,
            @NonNull TextView timeText, @NonNull TextView statusText, @NonNull TextView summaryText) {
        this.rootView = rootView;
        this.shareButton = shareButton;
        this.saveButton = saveButton;
        this.deleteButton = deleteButton;
        this.headerLayout = headerLayout;
        this.chartLayout = chartLayout;
        this.detailLayout = detailLayout;
        this.infoLayout = infoLayout;
        this.footerLayout = footerLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.valueText = valueText;
        this.dateText = dateText;
        this.weightText = weightText;
        this.typeText = typeText;
        this.levelText = levelText;
        this.noteText = noteText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.summaryText = summaryText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the stored root, which the ViewBinding interface treats as the view to attach.
        return rootView;
    }

}
