/*
 * Binds a layout by looking up each required child and failing fast when one is missing. It keeps
 * typed references to a confirm button, two custom spinner views, a nested header binding and a
 * text view. The static bind method is the entry point: it builds the nested DialogHeaderBinding
 * from the header child and hands the root, cast to ConstraintLayout, to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.mars.decorators.SpinnerBeanProcess;
import com.norlabex.mars.decorators.SpinnerBeanRegion;
import com.sandbox.smart.cn.R;

public final class NoteDialogBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button confirmButton;
    @NonNull
    public final SpinnerBeanRegion regionSpinner;
    @NonNull
    public final SpinnerBeanProcess processSpinner;
    @NonNull
    public final DialogHeaderBinding headerBinding;
    @NonNull
    public final TextView titleView;

    /**
     * Stores the views unchanged; the header arrives already wrapped in its own binding rather
     * than as a bare view.
     */
    public NoteDialogBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull Button confirmButton,
            @NonNull SpinnerBeanRegion regionSpinner,
            @NonNull SpinnerBeanProcess processSpinner,
            @NonNull DialogHeaderBinding headerBinding,
            @NonNull TextView titleView) {
        this.rootLayout = rootLayout;
        this.confirmButton = confirmButton;
        this.regionSpinner = regionSpinner;
        this.processSpinner = processSpinner;
        this.headerBinding = headerBinding;
        this.titleView = titleView;
    }

    @NonNull
    public static NoteDialogBinding bind(@NonNull View view) {
        int id = R.id.btn_note_confirm;
        final Button confirmButton = ViewBindings.findChildViewById(view, R.id.btn_note_confirm);
        if (confirmButton != null) {
            id = R.id.ly_note_bean_region_area;
            final SpinnerBeanRegion regionSpinner = ViewBindings.findChildViewById(view, R.id.ly_note_bean_region_area);
            if (regionSpinner != null) {
                id = R.id.ly_note_bean_region_process;
                final SpinnerBeanProcess processSpinner = ViewBindings.findChildViewById(view, R.id.ly_note_bean_region_process);
                if (processSpinner != null) {
                    id = R.id.ly_note_content;
                    // The content layout must exist for binding to succeed, but no reference to it
                    // is kept.
                    final android.widget.LinearLayout contentLayout = ViewBindings.findChildViewById(view, R.id.ly_note_content);
                    if (contentLayout != null) {
                        id = R.id.ly_note_header;
                        final View headerView = ViewBindings.findChildViewById(view, R.id.ly_note_header);
                        if (headerView != null) {
                            final DialogHeaderBinding headerBinding = DialogHeaderBinding.bind(headerView);
                            id = R.id.tv_note_profile_name;
                            final TextView profileNameView = ViewBindings.findChildViewById(view, R.id.tv_note_profile_name);
                            if (profileNameView != null) {
                                // The root is cast without a check, so a root that is not a
                                // ConstraintLayout throws ClassCastException.
                                return new NoteDialogBinding(
                                        (ConstraintLayout) view,
                                        confirmButton,
                                        regionSpinner,
                                        processSpinner,
                                        headerBinding,
                                        profileNameView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
