/*
 * Binds a fan-setting layout by finding its child views by resource id and wrapping them in an
 * immutable holder. bind checks each required view in turn and, at the first one missing, throws
 * with that view's resource name; otherwise it builds the holder with the root cast to
 * ConstraintLayout. getRoot hands back that root so callers can attach it to a parent.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

public final class FanSettingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView btnLessFan;
    @NonNull
    public final ImageView btnPlusFan;
    @NonNull
    public final EdittextValue edFan;
    @NonNull
    public final SeekBar sbFan;
    @NonNull
    public final TextView tvFanSpeedUnit;

    public FanSettingBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView btnLessFan,
            @NonNull ImageView btnPlusFan, @NonNull EdittextValue edFan,
            @NonNull SeekBar sbFan, @NonNull TextView tvFanSpeedUnit) {
        this.rootLayout = rootLayout;
        this.btnLessFan = btnLessFan;
        this.btnPlusFan = btnPlusFan;
        this.edFan = edFan;
        this.sbFan = sbFan;
        this.tvFanSpeedUnit = tvFanSpeedUnit;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FanSettingBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so when a lookup fails and the block is left, it still
        // names the missing view; for example, if btn_plus_fan is absent, the exception reports
        // that id.
        int id;
        // Labelled block: any break skips the return and falls through to the error path below, so
        // a binding is built only when every view is found.
        missingId:
        {
            // The barrier is only checked for presence and is not stored in the binding.
            id = R.id.barrier_btn;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.btn_less_fan;
            ImageView btnLessFan = ViewBindings.findChildViewById(rootView, id);
            if (btnLessFan == null) {
                break missingId;
            }

            id = R.id.btn_plus_fan;
            ImageView btnPlusFan = ViewBindings.findChildViewById(rootView, id);
            if (btnPlusFan == null) {
                break missingId;
            }

            id = R.id.ed_fan;
            EdittextValue edFan = ViewBindings.findChildViewById(rootView, id);
            if (edFan == null) {
                break missingId;
            }

            id = R.id.sb_fan;
            SeekBar sbFan = ViewBindings.findChildViewById(rootView, id);
            if (sbFan == null) {
                break missingId;
            }

            // This title view is likewise required but not kept.
            id = R.id.tv_fan_speed_tilte;
            TextView tvFanSpeedTilte = ViewBindings.findChildViewById(rootView, id);
            if (tvFanSpeedTilte == null) {
                break missingId;
            }

            id = R.id.tv_fan_speed_unit;
            TextView tvFanSpeedUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvFanSpeedUnit == null) {
                break missingId;
            }

            // The root itself is cast, so the layout's top view must be a ConstraintLayout or the
            // cast fails.
            return new FanSettingBinding((ConstraintLayout) rootView, btnLessFan, btnPlusFan, edFan,
                    sbFan, tvFanSpeedUnit);
        }
        // Reached only through a break; getResourceName turns the numeric id into its readable
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
