/*
 * View binding for the heat-power row. bind() looks up seven children of a ConstraintLayout root
 * by id and stops at the first lookup that returns null. On success it stores the root and five of
 * those views in final fields. Each break leaves the labeled block missingId and skips the return,
 * so the lines after the block run only on failure, with id still set to the lookup that failed.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

@SuppressWarnings("unchecked")
public final class HeatPowerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView lessButton;

  @NonNull
  public final ImageView plusButton;

  @NonNull
  public final EdittextValue valueInput;

  @NonNull
  public final SeekBar powerSeekBar;

  @NonNull
  public final TextView unitText;

  /**
   * bind passes only views it has found under the root and checked for null.
   */
  public HeatPowerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView lessButton,
      @NonNull ImageView plusButton, @NonNull EdittextValue valueInput,
      @NonNull SeekBar powerSeekBar, @NonNull TextView unitText) {
    this.rootView = rootView;
    this.lessButton = lessButton;
    this.plusButton = plusButton;
    this.valueInput = valueInput;
    this.powerSeekBar = powerSeekBar;
    this.unitText = unitText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeatPowerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.barrier_btn;
      Barrier barrierBtn = ViewBindings.findChildViewById(rootView, id);
      if (barrierBtn == null) {
        break missingId;
      }

      id = R.id.btn_less_heatPower;
      ImageView lessButton = ViewBindings.findChildViewById(rootView, id);
      if (lessButton == null) {
        break missingId;
      }

      id = R.id.btn_plus_heatPower;
      ImageView plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.ed_heatPower;
      EdittextValue valueInput = ViewBindings.findChildViewById(rootView, id);
      if (valueInput == null) {
        break missingId;
      }

      id = R.id.sb_heatPower;
      SeekBar powerSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (powerSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_heat_power_title;
      TextView tvHeatPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeatPowerTitle == null) {
        break missingId;
      }

      id = R.id.tv_heat_power_unit;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout or this cast throws ClassCastException; the
      // children are searched below it.
      return new HeatPowerBinding((ConstraintLayout) rootView, lessButton, plusButton, valueInput,
          powerSeekBar, unitText);
    }
    // Example: if sb_heatPower is absent, the first four lookups succeed, id equals
    // R.id.sb_heatPower here, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
