/*
 * Abstract data-binding base for the preheat column. Its minus and plus image buttons, value
 * input, seek bar, unit label and button are final fields, each set once by the constructor.
 * bind() turns a view that is already inflated into the concrete binding for its layout, and the
 * base watches zero observable local fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

@SuppressWarnings("unchecked")
public abstract class HeatPowerBaseBinding extends ViewDataBinding {

    public static final int defaultFlag;

    @NonNull
    public final ImageView minusButton;

    @NonNull
    public final ImageView plusButton;

    @NonNull
    public final EdittextValue valueInput;

    @NonNull
    public final SeekBar powerSeekBar;

    @NonNull
    public final TextView unitText;

    /**
     * Shows or hides the seek bar.
     */
    @NonNull
    public final Button preheatButton;

    static {
        defaultFlag = 0;
    }

    public HeatPowerBaseBinding(Object bindingComponent, View root, ImageView minusButton, ImageView plusButton, EdittextValue valueInput, SeekBar powerSeekBar, TextView unitText, Button preheatButton) {
        // A local field count of 0 means this base registers no observable object for change
        // callbacks.
        super(bindingComponent, root, 0);
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.valueInput = valueInput;
        this.powerSeekBar = powerSeekBar;
        this.unitText = unitText;
        this.preheatButton = preheatButton;
    }

    /**
     * Binds a view inflated from column_control_preheat; the mapper builds the concrete binding.
     */
    @NonNull
    public static HeatPowerBaseBinding bind(@NonNull View view) {
        // The binding found for R.layout.column_control_preheat is cast to this class, so that
        // layout's binding must extend HeatPowerBaseBinding.
        return (HeatPowerBaseBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.column_control_preheat);
    }
}
