/*
 * Turns the activity_new_profile_create layout into a typed holder. Either inflate overload builds
 * the tree and hands it to bind, which finds the ten child views by id in a fixed order and
 * returns them with the root. A lookup that finds nothing ends bind with a NullPointerException
 * naming that id, so a returned binding has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * Binds activity_new_profile_create: the step indicators, one title per wizard step and the
 * close/previous/next/save buttons around the wizard's navigation host.
 */
public final class ActivityNewProfileCreateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView stepOne;

    @NonNull
    public final TextView stepTwo;

    @NonNull
    public final TextView stepThree;

    /** Title of step one (bean data). */
    @NonNull
    public final TextView stepOneView;

    @NonNull
    public final TextView selectProfileTitle;

    @NonNull
    public final TextView settingDataTitle;

    @NonNull
    public final Button btnClose;

    @NonNull
    public final Button btnPrevious;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final Button btnSave;

    /**
     * Parameter order matches the field order, and bind passes the views in the order it looks
     * them up. Most parameters share the TextView or Button type, so a swapped argument still
     * compiles but wires the wrong view.
     */
    public ActivityNewProfileCreateBinding(@NonNull LinearLayout rootView,
                                           @NonNull TextView stepOne, @NonNull TextView stepTwo,
                                           @NonNull TextView stepThree, @NonNull TextView stepOneView,
                                           @NonNull TextView selectProfileTitle,
                                           @NonNull TextView settingDataTitle,
                                           @NonNull Button btnClose, @NonNull Button btnPrevious,
                                           @NonNull Button btnNext, @NonNull Button btnSave) {
        this.rootView = rootView;
        this.stepOne = stepOne;
        this.stepTwo = stepTwo;
        this.stepThree = stepThree;
        this.stepOneView = stepOneView;
        this.selectProfileTitle = selectProfileTitle;
        this.settingDataTitle = settingDataTitle;
        this.btnClose = btnClose;
        this.btnPrevious = btnPrevious;
        this.btnNext = btnNext;
        this.btnSave = btnSave;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNewProfileCreateBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach, so no parent layout parameters are
        // applied to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewProfileCreateBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when the caller asks to attach, so inflate
        // returns the layout's own root rather than the parent. The root is then added by hand
        // below and passed to bind.
        View root = inflater.inflate(R.layout.activity_new_profile_create, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks the views up by id; the first missing one is named in the exception. */
    @NonNull
    public static ActivityNewProfileCreateBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a failed lookup it names the view that
        // was missing.
        int id;
        missingId:
        {
            // Lookups run in a fixed order, which only decides which id is reported when several
            // views are absent.
            id = R.id.tv_step_one;
            TextView stepOne = ViewBindings.findChildViewById(rootView, id);
            if (stepOne == null) {
                break missingId;
            }
            id = R.id.tv_step_two;
            TextView stepTwo = ViewBindings.findChildViewById(rootView, id);
            if (stepTwo == null) {
                break missingId;
            }
            id = R.id.tv_step_three;
            TextView stepThree = ViewBindings.findChildViewById(rootView, id);
            if (stepThree == null) {
                break missingId;
            }
            id = R.id.tv_title_bean_data;
            TextView stepOneView = ViewBindings.findChildViewById(rootView, id);
            if (stepOneView == null) {
                break missingId;
            }
            id = R.id.tv_title_select_profile;
            TextView selectProfileTitle = ViewBindings.findChildViewById(rootView, id);
            if (selectProfileTitle == null) {
                break missingId;
            }
            id = R.id.tv_title_setting_data;
            TextView settingDataTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingDataTitle == null) {
                break missingId;
            }
            id = R.id.btn_create_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.btn_create_previous;
            Button btnPrevious = ViewBindings.findChildViewById(rootView, id);
            if (btnPrevious == null) {
                break missingId;
            }
            id = R.id.btn_create_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }
            id = R.id.btn_create_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }
            // Reached only when all ten lookups succeeded; the cast requires the layout root to be
            // a LinearLayout.
            return new ActivityNewProfileCreateBinding((LinearLayout) rootView, stepOne, stepTwo,
                    stepThree, stepOneView, selectProfileTitle, settingDataTitle, btnClose,
                    btnPrevious, btnNext, btnSave);
        }
        // getResourceName turns the numeric id into its package:type/entry name. For example, if
        // only the save button is absent, the message ends with the id/btn_create_save entry.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
