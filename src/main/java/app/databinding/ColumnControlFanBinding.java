package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

/**
 * Abstract base for the fan column: minus and plus buttons, the value field and its seek bar.
 */
public abstract class ColumnControlFanBinding extends ViewDataBinding {
  @NonNull
  public final ImageView minusButton;

  @NonNull
  public final ImageView plusButton;

  @NonNull
  public final EdittextValue valueInput;

  @NonNull
  public final SeekBar seekBar;

  public ColumnControlFanBinding(Object _bindingComponent, View _root,
      ImageView minusButton, ImageView plusButton, EdittextValue valueInput, SeekBar seekBar) {
    super(_bindingComponent, _root, 0);
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.valueInput = valueInput;
    this.seekBar = seekBar;
  }

  /**
   * Binds a view inflated from column_control_fan; the mapper builds the concrete binding.
   */
  @NonNull
  public static ColumnControlFanBinding bind(@NonNull View view) {
    return (ColumnControlFanBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.column_control_fan);
  }
}
