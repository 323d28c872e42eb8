/*
 * Abstract data binding for the heat-control column. It holds the minus and plus image buttons,
 * the value input and the seek bar, and passes 0 observed fields to the base class. The static
 * bind uses the default component, and the cast holds only when the mapper returns a binding of
 * this type for column_control_heat.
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

public abstract class ColumnControlHeatBinding extends ViewDataBinding {
    public static final int FIELD_COUNT = 0;
    @NonNull
    public final ImageView minusButton;
    @NonNull
    public final ImageView plusButton;
    @NonNull
    public final EdittextValue valueInput;
    @NonNull
    public final SeekBar seekBar;

    public ColumnControlHeatBinding(Object obj, View view, ImageView imageView, ImageView imageView2, EdittextValue edittextValue, SeekBar seekBar) {
        // 0 matches FIELD_COUNT, so no observable fields are tracked for this layout.
        super(obj, view, 0);
        this.minusButton = imageView;
        this.plusButton = imageView2;
        this.valueInput = edittextValue;
        this.seekBar = seekBar;
    }

    /**
     * Binds a view inflated from column_control_heat; the mapper builds the concrete binding.
     */
    @NonNull
    public static ColumnControlHeatBinding bind(@NonNull View view) {
        return (ColumnControlHeatBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.column_control_heat);
    }
}
