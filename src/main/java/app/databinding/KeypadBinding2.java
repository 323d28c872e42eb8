/*
 * View binding for a LinearLayout holding sixteen buttons, keyButton0 through keyButton15. The
 * constructor only stores each reference and getRoot returns the layout. Nothing here looks views
 * up, so callers must supply all seventeen views themselves, each non-null as annotated.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KeypadBinding2 implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button keyButton0;

    @NonNull
    public final Button keyButton1;

    @NonNull
    public final Button keyButton10;

    @NonNull
    public final Button keyButton11;

    @NonNull
    public final Button keyButton12;

    @NonNull
    public final Button keyButton13;

    @NonNull
    public final Button keyButton14;

    @NonNull
    public final Button keyButton15;

    @NonNull
    public final Button keyButton2;

    @NonNull
    public final Button keyButton3;

    @NonNull
    public final Button keyButton4;

    @NonNull
    public final Button keyButton5;

    @NonNull
    public final Button keyButton6;

    @NonNull
    public final Button keyButton7;

    @NonNull
    public final Button keyButton8;

    @NonNull
    public final Button keyButton9;

    /**
     * Parameters follow the string order of their names (0, 1, 10 to 15, then 2 to 9), not numeric
     * order, so positional callers must keep that sequence; for example the fourth argument
     * becomes keyButton10.
     */
    public KeypadBinding2(@NonNull LinearLayout rootView, @NonNull Button keyButton0,
            @NonNull Button keyButton1, @NonNull Button keyButton10, @NonNull Button keyButton11,
            @NonNull Button keyButton12, @NonNull Button keyButton13, @NonNull Button keyButton14,
            @NonNull Button keyButton15, @NonNull Button keyButton2, @NonNull Button keyButton3,
            @NonNull Button keyButton4, @NonNull Button keyButton5, @NonNull Button keyButton6,
            @NonNull Button keyButton7, @NonNull Button keyButton8, @NonNull Button keyButton9) {
        this.rootView = rootView;
        this.keyButton0 = keyButton0;
        this.keyButton1 = keyButton1;
        this.keyButton10 = keyButton10;
        this.keyButton11 = keyButton11;
        this.keyButton12 = keyButton12;
        this.keyButton13 = keyButton13;
        this.keyButton14 = keyButton14;
        this.keyButton15 = keyButton15;
        this.keyButton2 = keyButton2;
        this.keyButton3 = keyButton3;
        this.keyButton4 = keyButton4;
        this.keyButton5 = keyButton5;
        this.keyButton6 = keyButton6;
        this.keyButton7 = keyButton7;
        this.keyButton8 = keyButton8;
        this.keyButton9 = keyButton9;
    }

    /**
     * Returns the stored LinearLayout itself, the same object passed in as rootView.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
