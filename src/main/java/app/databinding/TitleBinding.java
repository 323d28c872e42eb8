/*
 * Abstract data-binding base for a title header with a cancel button and a title label. It also
 * offers a static bind that turns an inflated header view into its binding, and declares no
 * observed local fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public abstract class TitleBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final TextView titleView;

  public TitleBinding(Object _bindingComponent, View _root,
      ImageButton cancelButton, TextView titleView) {
    // Zero local-field slots, so no LiveData or observable field can be registered for this
    // binding.
    super(_bindingComponent, _root, 0);
    this.cancelButton = cancelButton;
    this.titleView = titleView;
  }

  public static final int layoutId;

  static {
    layoutId = 0;
  }

  /**
   * Binds an included item_dialog_subscription_header; the mapper builds its TitleBindingImpl.
   */
  @NonNull
  public static TitleBinding bind(@NonNull View view) {
    return (TitleBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_dialog_subscription_header);
  }
}
