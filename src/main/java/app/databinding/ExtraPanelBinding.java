/*
 * Holds the root and eleven text views of the record detail panel, built from an existing view
 * through bind. bind searches the given root for each detail id and stops at the first one not
 * found, throwing with that id's resource name. When all are found, it casts the root to
 * ConstraintLayout and passes the texts to the constructor in lookup order. Callers then fill in
 * the texts through the public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the roast-record detail panel (layout_result_detail_panel): the texts that show
 * a record's model, weights, bean origin, times, cracks, turning point, room temperature, loss and
 * device. Included by the history detail, the shared result detail and the two-record compare.
 */
public final class ExtraPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView modelText;

    @NonNull
    public final TextView rawWeightText;

    @NonNull
    public final TextView regionText;

    @NonNull
    public final TextView processText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView crack1Text;

    @NonNull
    public final TextView crack2Text;

    @NonNull
    public final TextView turningPointText;

    @NonNull
    public final TextView roomText;

    @NonNull
    public final TextView lossText;

    @NonNull
    public final TextView deviceText;

    /**
     * Parameter order matches the lookup order in bind: model, raw weight, region, process, time,
     * the two cracks, turning point, room, loss, device. Adding a text means extending both this
     * signature and the call in bind at the same position.
     */
    public ExtraPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView modelText, @NonNull TextView rawWeightText, @NonNull TextView regionText, @NonNull TextView processText, @NonNull TextView timeText, @NonNull TextView crack1Text, @NonNull TextView crack2Text, @NonNull TextView turningPointText, @NonNull TextView roomText, @NonNull TextView lossText, @NonNull TextView deviceText) {
        this.rootView = rootView;
        this.modelText = modelText;
        this.rawWeightText = rawWeightText;
        this.regionText = regionText;
        this.processText = processText;
        this.timeText = timeText;
        this.crack1Text = crack1Text;
        this.crack2Text = crack2Text;
        this.turningPointText = turningPointText;
        this.roomText = roomText;
        this.lossText = lossText;
        this.deviceText = deviceText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each text in a fixed order; the first missing one is named in the exception.
     */
    @NonNull
    public static ExtraPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Order matters only for the error: if tv_detail_crack1 and tv_detail_crack2 are both
            // absent, the first break fires at crack1 and the message names only that id.
            id = R.id.tv_detail_model;
            // findChildViewById searches the children of rootView, so these ids must belong to
            // views inside the panel, not to the panel root itself.
            TextView modelText = ViewBindings.findChildViewById(rootView, id);
            if (modelText == null) {
                break missingId;
            }

            id = R.id.tv_detail_raw_weight;
            TextView rawWeightText = ViewBindings.findChildViewById(rootView, id);
            if (rawWeightText == null) {
                break missingId;
            }

            id = R.id.tv_detail_region;
            TextView regionText = ViewBindings.findChildViewById(rootView, id);
            if (regionText == null) {
                break missingId;
            }

            id = R.id.tv_detail_process;
            TextView processText = ViewBindings.findChildViewById(rootView, id);
            if (processText == null) {
                break missingId;
            }

            id = R.id.tv_detail_time;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.tv_detail_crack1;
            TextView crack1Text = ViewBindings.findChildViewById(rootView, id);
            if (crack1Text == null) {
                break missingId;
            }

            id = R.id.tv_detail_crack2;
            TextView crack2Text = ViewBindings.findChildViewById(rootView, id);
            if (crack2Text == null) {
                break missingId;
            }

            id = R.id.tv_detail_turning_point;
            TextView turningPointText = ViewBindings.findChildViewById(rootView, id);
            if (turningPointText == null) {
                break missingId;
            }

            id = R.id.tv_detail_room;
            TextView roomText = ViewBindings.findChildViewById(rootView, id);
            if (roomText == null) {
                break missingId;
            }

            id = R.id.tv_detail_loss;
            TextView lossText = ViewBindings.findChildViewById(rootView, id);
            if (lossText == null) {
                break missingId;
            }

            // This is the last lookup; reaching the return below means all eleven texts were
            // found.
            id = R.id.tv_detail_device;
            TextView deviceText = ViewBindings.findChildViewById(rootView, id);
            if (deviceText == null) {
                break missingId;
            }

            // The panel root must be a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new ExtraPanelBinding((ConstraintLayout) rootView, modelText, rawWeightText, regionText, processText, timeText, crack1Text, crack2Text, turningPointText, roomText, lossText, deviceText);
        }
        // Reached only by a break, with id still holding the id that was not found; the
        // NullPointerException message carries its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
