/*
 * A weight picker built from an inflated seek bar and plus and minus image buttons that together
 * edit one double value. The integer part of the value follows the seek bar, while dragging keeps
 * its fractional part. The buttons move the value by step, both on a single click and through the
 * RepeatTouchListener, which calls updateAddOrSubtract. The drag and button paths clamp the value
 * into the range from step up to max. Button steps change only the value field; the seek bar is
 * moved only through setProgress.
 */
package com.norlabex.mars.decorators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.norlabex.mars.MarsApplication;
import com.sandbox.smart.cn.R;

/**
 * Slide rider view.
 */
public class BeanWeightSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, RepeatTouchListener.AddOrSubtractListener 
{
    public           interface WeightChangeListener{}
    public           double  min;
    public           double  value;
    public           double  max;
    /**
     * Equal to ten to the power of minus the precision resource, e.g. a precision of 1 gives 0.1
     * and a precision of 2 gives 0.01.
     */
    public final     double  step;
    public final     SeekBar seekBar;

    /**
     * Instantiates a new Slide rider view.
     *
     * @param context the context
     * @param as      the as
     */
    public BeanWeightSeekBar ( Context context, @Nullable AttributeSet as )
    {
        super(context, as);

        inflate( context, R.layout.seekbar_beans_weight, this );

        min = context.getResources().getInteger(R.integer.beans_weight_min);
        max = context.getResources().getInteger(R.integer.beans_weight_max);

        int step_angle = context.getResources().getInteger(R.integer.beans_weight_double_precise);
        step = 1.0 / Math.pow( 10, step_angle );

        seekBar = findViewById( R.id.seekbar_bean_weight );

        ImageView plus = findViewById( R.id.btn_plus_bean_weight );
        ImageView util = findViewById( R.id.btn_minus_bean_weight );

        seekBar.setOnSeekBarChangeListener( this );
        plus.setOnClickListener( this );
        util.setOnClickListener( this );

        // One RepeatTouchListener, built with the application's brIdMap, serves both buttons, so
        // holding a button steps repeatedly through updateAddOrSubtract, in addition to the
        // onClick path.
        RepeatTouchListener rtl = new RepeatTouchListener( ((MarsApplication)context.getApplicationContext()).brIdMap, this );
        rtl.attachTo( plus );
        rtl.attachTo( util );

        // value starts at 0, so the onProgressChanged this triggers sets value to the default with
        // no fraction; the callback fires only if the default differs from the bar's current
        // progress.
        seekBar.setProgress( context.getResources().getInteger( R.integer.beans_weight_default ) );
    }

    /**
     * Sets max.
     *
     * @param max the max
     */
    public synchronized void setMax(double max){
        // Negative limits are silently ignored.
        if(max <0)
            return;
        this.max = max;
        // The bar's max is the floor of max, e.g. 12.7 gives 12, so dragging cannot pass the
        // integer part; onProgressChanged still clamps the value to the exact max.
        if(seekBar != null)
            seekBar.setMax((int) Math.floor(max));
    }

    /**
     * Sets min.
     *
     * @param min the min
     */
    public synchronized void setMin(double min){
        if(min <0)
            return;
        // min is only stored; the clamps in this class use step as their lower bound.
        this.min = min;
    }

    /**
     * Gets max.
     *
     * @return the max
     */
    public synchronized double getMax(){
        return max;
    }

    /**
     * Gets min.
     *
     * @return the min
     */
    public synchronized double getMin(){
        return min;
    }


    /**
     * Gets progress.
     *
     * @return the progress
     */
    public synchronized double getProgress(){
        return value;
    }

    /**
     * Sets progress.
     *
     * @param value the value
     */
    public synchronized void setProgress(double value){
        this.value = value;
        if(seekBar!=null)
            seekBar.setProgress((int)Math.floor(value));
    }

    @Override
    public void onProgressChanged ( SeekBar seekBar, int i, boolean b )
    {
        // Keeps the fractional part when the integer part changes, e.g. 7.3 dragged to 9 becomes
        // 9.3. Values at or below 0 become step, and values at or above max become max.
        double fv= value - Math.floor(value);
        value = i + fv;

        if ( value <= 0.0 )
            value = step;
        if ( max <= value )
            value = max;
    }

    @Override
    public void onStartTrackingTouch ( SeekBar seekBar )
    {

    }

    @Override
    public void onStopTrackingTouch ( SeekBar seekBar )
    {

    }

    @Override
    public void onClick ( View view )
    {
        int id = view.getId();

        double forward = step;

        if (id == R.id.btn_minus_bean_weight)
            value=value-forward;
        else if (id == R.id.btn_plus_bean_weight)
            value=value+forward;

        // Clamp example with step 0.1: 0.05 minus one step is -0.05, which is replaced by 0.1; any
        // sum at or above max becomes max.
        if ( value <= 0.0 )
            value = forward;
        if ( max <= value )
            value = max;
    }

    @Override
    public void updateAddOrSubtract ( int checkedId )
    {
        double forward = step;

        // Same stepping and clamping as onClick, driven by the repeat listener's view id.
        if (checkedId == R.id.btn_minus_bean_weight)
            value=value-forward;
        else if (checkedId == R.id.btn_plus_bean_weight)
            value=value+forward;

        if ( value <= 0.0 )
            value = forward;
        if ( max <= value )
            value = max;
    }

    /**
     * Sets callback.
     *
     * @param listener the listener
     */
    public void setCallback(WeightChangeListener listener)
    {
    }
}
