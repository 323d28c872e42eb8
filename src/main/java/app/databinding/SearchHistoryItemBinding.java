/*
 * Declares an abstract data-binding base for a list row with a ConstraintLayout root and two text
 * views. The static bind method attaches it to an already inflated row view through the default
 * binding component.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public abstract class SearchHistoryItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView recordText;

  @NonNull
  public final TextView titleText;

  public SearchHistoryItemBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout, TextView recordText, TextView titleText) {
    // Passes zero observed-field slots, so no observable fields are tracked.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.recordText = recordText;
    this.titleText = titleText;
  }

  public static SearchHistoryItemBinding bind(@NonNull View view) {
    // Uses the default component and the item_list_search_history layout id; the cast holds only
    // if the binding built for that layout extends this class.
    return (SearchHistoryItemBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(),
        view, R.layout.item_list_search_history);
  }
}
