package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlabex.mars.mpchart.HistoryResultLineChart;

/**
 * Holds the views of the history screen. Every field is final and set once in the constructor.
 */
@SuppressWarnings("unchecked")
public final class HistoryFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  /**
   * This is a nested binding, not a view. Reach its views through its own fields.
   */
  @NonNull
  public final ToolbarDataBinding toggleBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A nested data binding. Its views belong to HeatPowerBaseBinding.
   */
  @NonNull
  public final HeatPowerBaseBinding heatPowerPanel;

  @NonNull
  public final HistoryResultLineChart chart;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView titleView;

  /**
   * Arguments are positional. Swapping two of the same type compiles but wires the wrong view.
   */
  public HistoryFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull ToolbarDataBinding toggleBar,
      @NonNull ConstraintLayout contentLayout, @NonNull HeatPowerBaseBinding heatPowerPanel,
      @NonNull HistoryResultLineChart chart, @NonNull RecyclerView recycler,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.fab = fab;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.toggleBar = toggleBar;
    this.contentLayout = contentLayout;
    this.heatPowerPanel = heatPowerPanel;
    this.chart = chart;
    this.recycler = recycler;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // The root contains every other view held here.
    return rootView;
  }

}
