package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.norlabex.mars.mpchart.ResultVsChart;

/**
 * Holds the chart, four switches and two text views. The constructor order is root, chart,
 * switches first to fourth, then textView and textView2.
 */
public final class ChartSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ResultVsChart chart;

  @NonNull
  public final SwitchMaterial firstSwitch;

  @NonNull
  public final SwitchMaterial secondSwitch;

  @NonNull
  public final SwitchMaterial thirdSwitch;

  @NonNull
  public final SwitchMaterial fourthSwitch;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Swapping two arguments of the same type still compiles, so callers must keep this order.
   */
  public ChartSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ResultVsChart chart, @NonNull SwitchMaterial firstSwitch,
      @NonNull SwitchMaterial secondSwitch, @NonNull SwitchMaterial thirdSwitch,
      @NonNull SwitchMaterial fourthSwitch, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.chart = chart;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
    this.fourthSwitch = fourthSwitch;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
