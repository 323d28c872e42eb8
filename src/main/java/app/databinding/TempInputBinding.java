/*
 * Plain view binding for a temperature input row: minus and plus image buttons, a text field, a
 * seek bar and a unit label inside a root ConstraintLayout. The constructor stores each view as
 * given and getRoot returns the root. Nothing here links the text field to the seek bar; any
 * listeners have to be wired by the code that uses this binding.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TempInputBinding implements ViewBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final ImageView minusButton;

    @NonNull
    public final ImageView plusButton;

    @NonNull
    public final EditText tempInput;

    @NonNull
    public final SeekBar tempSeekBar;

    @NonNull
    public final TextView tempUnit;

    public TempInputBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull ImageView minusButton, @NonNull ImageView plusButton, @NonNull EditText tempInput, @NonNull SeekBar tempSeekBar, @NonNull TextView tempUnit) {
        this.rootView = rootView;
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.tempInput = tempInput;
        this.tempSeekBar = tempSeekBar;
        this.tempUnit = tempUnit;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
