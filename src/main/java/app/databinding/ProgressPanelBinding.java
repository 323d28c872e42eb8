package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

/**
 * Abstract base for the horizontal time column (column_control_time_horizontal): title, minus and
 * plus buttons, the seconds field and its seek bar. The control-point dialog reads the same views
 * by their id names (btnLessSeconds, edSeconds, ...), which the getters give.
 */
public abstract class ProgressPanelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView timeMinus;

  @NonNull
  public final ImageView timePlus;

  @NonNull
  public final SeekBar timeSeekBar;

  @NonNull
  public final TextView timeTitle;

  @NonNull
  public final EdittextValue timeValue;

  public ProgressPanelBinding(Object _bindingComponent, View _root, ImageView timeMinus,
      ImageView timePlus, SeekBar timeSeekBar, TextView timeTitle, EdittextValue timeValue) {
    super(_bindingComponent, _root, 0);
    this.timeMinus = timeMinus;
    this.timePlus = timePlus;
    this.timeSeekBar = timeSeekBar;
    this.timeTitle = timeTitle;
    this.timeValue = timeValue;
  }

  @NonNull
  public ImageView getBtnLessSeconds() {
    return timeMinus;
  }

  @NonNull
  public ImageView getBtnPlusSeconds() {
    return timePlus;
  }

  @NonNull
  public EdittextValue getEdSeconds() {
    return timeValue;
  }

  @NonNull
  public SeekBar getSbSeconds() {
    return timeSeekBar;
  }

  @NonNull
  public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.column_control_time_horizontal, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view inflated from column_control_time_horizontal; the cast fails for any other
   * layout.
   */
  public static ProgressPanelBinding bind(@NonNull View view) {
    return (ProgressPanelBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.column_control_time_horizontal);
  }
}
