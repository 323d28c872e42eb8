/*
 * Gathers in final fields the views of a constraint-layout screen for one shared profile: a save
 * button, a progress bar, a RecyclerView for planned heats, and TextViews for the profile name,
 * share time, bean details, model voltage, preheat value and two crack sets. The constructor
 * stores each view it receives in the order of its parameters, and getRoot returns the layout.
 * Nothing here fills in text or wires listeners; whoever holds the binding does that.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a shared profile's detail: save button, the planned heats list, progress bar
 * and the profile texts.
 */
public final class ShareProfileDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final RecyclerView plannedHeatsRecycleView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvBeanProcess;

    @NonNull
    public final TextView tvBeanRegionAndCountry;

    @NonNull
    public final TextView tvModelVoltageValue;

    @NonNull
    public final TextView tvProfileName;

    @NonNull
    public final TextView tvRawBeansWeight;

    @NonNull
    public final TextView tvShareTime;

    /**
     * The Crack1 fields here and the Crack2 fields below form two matching sets of four value
     * views: Drum, Fan, Heat and Time.
     */
    @NonNull
    public final TextView tvValueCrack1Drum;

    @NonNull
    public final TextView tvValueCrack1Fan;

    @NonNull
    public final TextView tvValueCrack1Heat;

    @NonNull
    public final TextView tvValueCrack1Time;

    @NonNull
    public final TextView tvValueCrack2Drum;

    @NonNull
    public final TextView tvValueCrack2Fan;

    @NonNull
    public final TextView tvValueCrack2Heat;

    @NonNull
    public final TextView tvValueCrack2Time;

    @NonNull
    public final TextView tvValuePreheatTemp;

    /**
     * Parameters are positional and most share the TextView type, so swapping two arguments still
     * compiles and only shows up as text in the wrong view.
     */
    public ShareProfileDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnSave,
            @NonNull RecyclerView plannedHeatsRecycleView,
            @NonNull ProgressBar progressBar,
            @NonNull TextView tvBeanProcess,
            @NonNull TextView tvBeanRegionAndCountry,
            @NonNull TextView tvModelVoltageValue,
            @NonNull TextView tvProfileName,
            @NonNull TextView tvRawBeansWeight,
            @NonNull TextView tvShareTime,
            @NonNull TextView tvValueCrack1Drum,
            @NonNull TextView tvValueCrack1Fan,
            @NonNull TextView tvValueCrack1Heat,
            @NonNull TextView tvValueCrack1Time,
            @NonNull TextView tvValueCrack2Drum,
            @NonNull TextView tvValueCrack2Fan,
            @NonNull TextView tvValueCrack2Heat,
            @NonNull TextView tvValueCrack2Time,
            @NonNull TextView tvValuePreheatTemp) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.plannedHeatsRecycleView = plannedHeatsRecycleView;
        this.progressBar = progressBar;
        this.tvBeanProcess = tvBeanProcess;
        this.tvBeanRegionAndCountry = tvBeanRegionAndCountry;
        this.tvModelVoltageValue = tvModelVoltageValue;
        this.tvProfileName = tvProfileName;
        this.tvRawBeansWeight = tvRawBeansWeight;
        this.tvShareTime = tvShareTime;
        this.tvValueCrack1Drum = tvValueCrack1Drum;
        this.tvValueCrack1Fan = tvValueCrack1Fan;
        this.tvValueCrack1Heat = tvValueCrack1Heat;
        this.tvValueCrack1Time = tvValueCrack1Time;
        this.tvValueCrack2Drum = tvValueCrack2Drum;
        this.tvValueCrack2Fan = tvValueCrack2Fan;
        this.tvValueCrack2Heat = tvValueCrack2Heat;
        this.tvValueCrack2Time = tvValueCrack2Time;
        this.tvValuePreheatTemp = tvValuePreheatTemp;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout
     * methods without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
