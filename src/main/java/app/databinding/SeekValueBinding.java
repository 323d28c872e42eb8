/*
 * Declares an abstract data-binding base for a layout with two images, an EdittextValue field and
 * a SeekBar. The static bind method attaches it to an already inflated view through the default
 * binding component.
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

public abstract class SeekValueBinding extends ViewDataBinding {
  /**
   * Assigned once, to 0, in the static initializer below.
   */
  public static final int DEFAULT_VALUE;

  @NonNull
  public final ImageView imageA;

  @NonNull
  public final ImageView imageB;

  @NonNull
  public final EdittextValue valueEdit;

  @NonNull
  public final SeekBar seekBar;

  static {
    DEFAULT_VALUE = 0;
  }

  public SeekValueBinding(Object _bindingComponent, View _root,
      ImageView imageA, ImageView imageB, EdittextValue valueEdit, SeekBar seekBar) {
    // Passes zero observed-field slots, so no observable fields are tracked.
    super(_bindingComponent, _root, 0);
    this.imageA = imageA;
    this.imageB = imageB;
    this.valueEdit = valueEdit;
    this.seekBar = seekBar;
  }

  /**
   * Binds a view inflated from column_control_drum; the mapper builds the concrete binding.
   */
  @NonNull
  public static SeekValueBinding bind(@NonNull View view) {
    // The cast holds only if the binding built for column_control_drum extends this class.
    return (SeekValueBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.column_control_drum);
  }
}
