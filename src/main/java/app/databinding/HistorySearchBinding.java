/*
 * Gives the roast-history search page's seven child views and its root as final fields. inflate
 * creates the tree from frag_search_user_history and passes its root to bind. bind looks the
 * children up by id in field order and either builds a full binding or throws, naming the first
 * missing id. Four Spinners, two Buttons and one TextView make up the children, and the root must
 * be a ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the roast-history search page (frag_search_user_history): device model, time
 * interval, bean region and process pickers, the bean-weight text and the search and clear buttons.
 */
public final class HistorySearchBinding implements ViewBinding {
    /**
     * Cast from bind's argument last, so a wrong root type shows up as ClassCastException only
     * when every child was found.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnClear;

    @NonNull
    public final Button btnSearch;

    @NonNull
    public final Spinner spDeviceModel;

    @NonNull
    public final Spinner spRoastBeanProcessValue;

    @NonNull
    public final Spinner spRoastBeanRegionValue;

    @NonNull
    public final Spinner spTimeIntervalValue;

    @NonNull
    public final TextView tvRoastBeanWeightValue;

    public HistorySearchBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnClear,
            @NonNull Button btnSearch,
            @NonNull Spinner spDeviceModel,
            @NonNull Spinner spRoastBeanProcessValue,
            @NonNull Spinner spRoastBeanRegionValue,
            @NonNull Spinner spTimeIntervalValue,
            @NonNull TextView tvRoastBeanWeightValue) {
        this.rootView = rootView;
        this.btnClear = btnClear;
        this.btnSearch = btnSearch;
        this.spDeviceModel = spDeviceModel;
        this.spRoastBeanProcessValue = spRoastBeanProcessValue;
        this.spRoastBeanRegionValue = spRoastBeanRegionValue;
        this.spTimeIntervalValue = spTimeIntervalValue;
        this.tvRoastBeanWeightValue = tvRoastBeanWeightValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root stays detached and its layout_ attributes produce no LayoutParams.
     */
    @NonNull
    public static HistorySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistorySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the call returns the layout's root, which bind expects;
        // passing true would return the parent instead.
        View root = inflater.inflate(R.layout.frag_search_user_history, parent, false);
        // A true flag with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order; the first missing one is named in the
     * exception.
     */
    @NonNull
    public static HistorySearchBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its last value survives a break and can name the
        // missing view.
        int id;
        // break missingId skips the return at the end of the block, so the code after the block is
        // reached only through a break.
        missingId:
        {
            id = R.id.btn_clear;
            Button btnClear = ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.btn_search;
            Button btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            // For example, with both buttons present but sp_device_model absent, id holds
            // R.id.sp_device_model when the break fires, and the four later lookups never run.
            id = R.id.sp_device_model;
            // The generic lookup casts to Spinner, so a view with this id but of another class
            // throws ClassCastException instead of taking the missing-id path.
            Spinner spDeviceModel = ViewBindings.findChildViewById(rootView, id);
            if (spDeviceModel == null) {
                break missingId;
            }

            id = R.id.sp_roast_bean_process_value;
            Spinner spRoastBeanProcessValue = ViewBindings.findChildViewById(rootView, id);
            if (spRoastBeanProcessValue == null) {
                break missingId;
            }

            id = R.id.sp_roast_bean_region_value;
            Spinner spRoastBeanRegionValue = ViewBindings.findChildViewById(rootView, id);
            if (spRoastBeanRegionValue == null) {
                break missingId;
            }

            id = R.id.sp_time_interval_value;
            Spinner spTimeIntervalValue = ViewBindings.findChildViewById(rootView, id);
            if (spTimeIntervalValue == null) {
                break missingId;
            }

            id = R.id.tv_roast_bean_weight_value;
            TextView tvRoastBeanWeightValue = ViewBindings.findChildViewById(rootView, id);
            if (tvRoastBeanWeightValue == null) {
                break missingId;
            }

            // Reached only after all seven lookups return non-null.
            return new HistorySearchBinding((ConstraintLayout) rootView, btnClear, btnSearch, spDeviceModel, spRoastBeanProcessValue, spRoastBeanRegionValue, spTimeIntervalValue, tvRoastBeanWeightValue);
        }
        // Gives the package:id/entry form; in the case above the message ends in
        // id/sp_device_model.
        String missingId = rootView.getResources().getResourceName(id);
        // Not caught here, so it propagates through inflate to that method's caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
