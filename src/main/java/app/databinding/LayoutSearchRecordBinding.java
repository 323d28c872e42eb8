package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the search-record bar (item_list_search_history) as the record list shows it:
 * the filter title and the filter text.
 */
public final class LayoutSearchRecordBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvFilterTitle;

    @NonNull
    public final TextView tvFilterContent;

    public LayoutSearchRecordBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvFilterTitle,
            @NonNull TextView tvFilterContent) {
        this.rootView = rootView;
        this.tvFilterTitle = tvFilterTitle;
        this.tvFilterContent = tvFilterContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each required child in a fixed order; the first missing one is named in the
     * exception.
     */
    @NonNull
    public static LayoutSearchRecordBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.tv_search_record_title;
            TextView tvFilterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFilterTitle == null) {
                break missingId;
            }

            id = R.id.tv_search_record;
            TextView tvFilterContent = ViewBindings.findChildViewById(rootView, id);
            if (tvFilterContent == null) {
                break missingId;
            }

            return new LayoutSearchRecordBinding((ConstraintLayout) rootView, tvFilterTitle, tvFilterContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
