/*
 * View binding for the history_fragment layout, reached through inflate or bind. inflate builds
 * the view tree without attaching it, adds it to the parent if asked, then hands the root to bind.
 * bind resolves nine children of the ConstraintLayout root and wraps two included layouts in their
 * own bindings before building the instance. The finished object holds only view references and
 * keeps no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlabex.mars.mpchart.HistoryResultLineChart;
import com.sandbox.smart.cn.R;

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

  @NonNull
  public final ToolbarDataBinding toggleBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final HeatPowerBaseBinding heatPowerPanel;

  @NonNull
  public final HistoryResultLineChart chart;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView titleView;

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
    return rootView;
  }

  @NonNull
  public static HistoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is not attached, and the inflater has no parent from
    // which to build the root's layout parameters.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates history_fragment, the profile editor's page (chart, preheat column, control-point
   * list and its buttons).
   */
  @NonNull
  public static HistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the inflater returns the new root rather than the
    // parent, and bind receives the layout's own root.
    View root = inflater.inflate(R.layout.history_fragment, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each part by id in a fixed order; the first missing one is named in the exception.
   */
  @NonNull
  public static HistoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.fab_add_step;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.btn_remove_step;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.btn_save_profile;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.include_toolbar;
      // The included toolbar is fetched as a plain View and then wrapped by
      // ToolbarDataBinding.bind, so its own children are resolved by that class.
      View toggleBarView = ViewBindings.findChildViewById(rootView, id);
      if (toggleBarView == null) {
        break missingId;
      }
      ToolbarDataBinding toggleBar = ToolbarDataBinding.bind(toggleBarView);

      id = R.id.ly_chart;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ly_preheat_sitting;
      View heatPowerPanelView = ViewBindings.findChildViewById(rootView, id);
      if (heatPowerPanelView == null) {
        break missingId;
      }
      // The preheat include is bound through HeatPowerBaseBinding.bind; an exception thrown there
      // propagates as is and does not pass through the missingId path.
      HeatPowerBaseBinding heatPowerPanel = HeatPowerBaseBinding.bind(heatPowerPanelView);

      id = R.id.mpchart_edit_profile;
      HistoryResultLineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.rv_profile_control;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_yellow_point;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. primaryButton comes from btn_remove_step and
      // secondaryButton from btn_save_profile, in the constructor's argument order.
      return new HistoryFragmentBinding((ConstraintLayout) rootView, fab, primaryButton,
          secondaryButton, toggleBar, contentLayout, heatPowerPanel, chart, recycler, titleView);
    }
    // id still holds the last lookup tried; for example, a missing rv_profile_control yields a
    // message ending in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
