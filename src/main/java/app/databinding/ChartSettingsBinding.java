/*
 * Exposes the views of a chart settings layout under a root ConstraintLayout: a ResultVsChart,
 * four switches and two labels. The constructor keeps each reference as passed and getRoot returns
 * the root, so all views must come from that one inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.norlabex.mars.mpchart.ResultVsChart;

public final class ChartSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ResultVsChart chart;

  /**
   * The switches here are named aProfileSwitch and so on, unlike the switchAProfile style in
   * ChartPanelBinding, so code shared between the two classes cannot match switches by name.
   */
  @NonNull
  public final SwitchMaterial aProfileSwitch;

  @NonNull
  public final SwitchMaterial aValueSwitch;

  @NonNull
  public final SwitchMaterial bProfileSwitch;

  @NonNull
  public final SwitchMaterial bValueSwitch;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  public ChartSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ResultVsChart chart, @NonNull SwitchMaterial aProfileSwitch,
      @NonNull SwitchMaterial aValueSwitch, @NonNull SwitchMaterial bProfileSwitch,
      @NonNull SwitchMaterial bValueSwitch, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.chart = chart;
    this.aProfileSwitch = aProfileSwitch;
    this.aValueSwitch = aValueSwitch;
    this.bProfileSwitch = bProfileSwitch;
    this.bValueSwitch = bValueSwitch;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
