/*
 * Wraps the drum-speed control's root ConstraintLayout and its five children, which bind finds by
 * id. There is no inflate method here, so callers pass bind a view that already exists. The four
 * get accessors return the same objects as the public fields, so code using either name works on
 * the same views; the title has no getter.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

/**
 * View binding for the drum-speed column of the control dialogs: title, minus and plus buttons,
 * the value field and its seek bar. The control-point dialog reads the same views by their id
 * names (btnLessDrum, edDrum, ...), which the getters give.
 */
public final class DrumControlBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView drumMinus;

    @NonNull
    public final ImageView drumPlus;

    @NonNull
    public final SeekBar drumSeekBar;

    @NonNull
    public final TextView drumTitle;

    @NonNull
    public final EdittextValue drumValue;

    /**
     * Stores the views as given, with no null checks; bind is the path that checks each view
     * before calling this.
     */
    public DrumControlBinding2(@NonNull ConstraintLayout rootLayout, @NonNull ImageView drumMinus,
            @NonNull ImageView drumPlus, @NonNull SeekBar drumSeekBar, @NonNull TextView drumTitle,
            @NonNull EdittextValue drumValue) {
        this.rootLayout = rootLayout;
        this.drumMinus = drumMinus;
        this.drumPlus = drumPlus;
        this.drumSeekBar = drumSeekBar;
        this.drumTitle = drumTitle;
        this.drumValue = drumValue;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Alias of drumMinus; like getBtnPlusDrum, getEdDrum and getSbDrum, it adds no state or
     * checks.
     */
    @NonNull
    public ImageView getBtnLessDrum() {
        return drumMinus;
    }

    @NonNull
    public ImageView getBtnPlusDrum() {
        return drumPlus;
    }

    @NonNull
    public EdittextValue getEdDrum() {
        return drumValue;
    }

    @NonNull
    public SeekBar getSbDrum() {
        return drumSeekBar;
    }

    /**
     * Looks up each required child in a fixed order; the first missing one is named in the
     * exception.
     */
    @NonNull
    public static DrumControlBinding2 bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in the order minus, plus, seek bar, title, value; id stops on the first
            // one not found, so only that id is reported even when several are absent.
            id = R.id.btn_less_drum;
            ImageView drumMinus = ViewBindings.findChildViewById(rootView, id);
            if (drumMinus == null) {
                break missingId;
            }

            id = R.id.btn_plus_drum;
            ImageView drumPlus = ViewBindings.findChildViewById(rootView, id);
            if (drumPlus == null) {
                break missingId;
            }

            id = R.id.sb_drum;
            SeekBar drumSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (drumSeekBar == null) {
                break missingId;
            }

            id = R.id.tv_drum_title;
            TextView drumTitle = ViewBindings.findChildViewById(rootView, id);
            if (drumTitle == null) {
                break missingId;
            }

            id = R.id.ed_drum;
            EdittextValue drumValue = ViewBindings.findChildViewById(rootView, id);
            if (drumValue == null) {
                break missingId;
            }

            // The root passed in must be a ConstraintLayout; any other type throws
            // ClassCastException.
            return new DrumControlBinding2((ConstraintLayout) rootView, drumMinus, drumPlus,
                    drumSeekBar, drumTitle, drumValue);
        }
        // The message carries the full resource name; when the seek bar is absent, it ends in
        // id/sb_drum.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
