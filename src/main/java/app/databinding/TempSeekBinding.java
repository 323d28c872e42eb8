/*
 * Abstract data binding for a temperature control with minus and plus image buttons, a value input
 * and a seek bar; a concrete subclass passes the views in. The static bind method looks up the
 * binding for the column_control_time layout through the data-binding library's default component.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

public abstract class TempSeekBinding extends ViewDataBinding {

    public static final int DEFAULT_INDEX = 0;

    @NonNull
    public final ImageView minusButton;

    @NonNull
    public final ImageView plusButton;

    @NonNull
    public final EdittextValue tempInput;

    @NonNull
    public final SeekBar tempSeekBar;

    public TempSeekBinding(Object  _bindingComponent, View _root, ImageView minusButton, ImageView plusButton, EdittextValue edInput, SeekBar seekBar) {
        // DEFAULT_INDEX, which is 0, is passed as the local field count, so this binding tracks no
        // observable fields.
        super(_bindingComponent, _root, DEFAULT_INDEX);
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.tempInput = edInput;
        this.tempSeekBar = seekBar;
    }

    /**
     * Binds a view inflated from column_control_time; the mapper builds the concrete binding.
     */
    @NonNull
    public static TempSeekBinding bind(@NonNull View view) {
        // The layout id selects the concrete generated subclass, and the result is cast to this
        // base type.
        return (TempSeekBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.column_control_time);
    }
}
