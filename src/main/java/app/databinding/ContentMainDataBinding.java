/*
 * Abstract data-binding holder for a main content screen that keeps final references to its
 * button, input field, spinner, status text, layouts and nested binding objects, so callers reach
 * each widget without looking it up. A subclass locates the views and hands them to the single
 * constructor, which stores each one once; the fields are final and never change afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ContentMainDataBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE = 0;
    @NonNull
    public final MaterialButton submitButton;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final DrumControlBinding2 infoPanel;
    @NonNull
    public final FanSettingBinding fanSettingPanel;
    @NonNull
    public final HeatPowerBinding actionButtons;
    @NonNull
    public final ProgressPanelBinding progressPanel;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final DialogHeaderBinding navigationPanel;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TempInputBinding footerPanel;
    @NonNull
    public final Spinner modeSpinner;
    @NonNull
    public final TabBarBinding spinnerPanel;
    @NonNull
    public final TextView statusText;
    public ContentMainDataBinding(Object _bindingComponent, View _root, MaterialButton btnBeginProcess,
            EditText machineSNEditText, LinearLayout mainContainer,
            DrumControlBinding2 columnControlPanels, FanSettingBinding llColumnControlFanContainer,
            HeatPowerBinding llHeatPowerContainer, ProgressPanelBinding progressLayout,
            LinearLayout progressLayoutContainer, DialogHeaderBinding titleLayout,
            LinearLayout topContainer, TempInputBinding tempInputLayout,
            Spinner spinnerCycle, TabBarBinding tablayout, TextView tvProgressTips) {
        // The third argument is the number of observable local fields the base class tracks for
        // this binding, here three.
        super(_bindingComponent, _root, 3);
        // Parameters are assigned by position, not by name: for example machineSNEditText becomes
        // inputField and tablayout becomes spinnerPanel, so a subclass must pass its views in
        // exactly this order.
        this.submitButton = btnBeginProcess;
        this.inputField = machineSNEditText;
        this.contentLayout = mainContainer;
        this.infoPanel = columnControlPanels;
        this.fanSettingPanel = llColumnControlFanContainer;
        this.actionButtons = llHeatPowerContainer;
        this.progressPanel = progressLayout;
        this.footerLayout = progressLayoutContainer;
        this.navigationPanel = titleLayout;
        this.headerLayout = topContainer;
        this.footerPanel = tempInputLayout;
        this.modeSpinner = spinnerCycle;
        this.spinnerPanel = tablayout;
        this.statusText = tvProgressTips;
    }
}
