/*
 * A room temperature picker made of a seek bar and plus and minus buttons, for an integer range
 * that may start below zero. The seek bar works in 0..range, and offset maps between the two:
 * temperature equals progress minus offset, with offset equal to minus the minimum. Drags, clicks
 * and repeat-touch steps all end with the TemperatureListener receiving the temperature. setMin
 * shifts offset while keeping the current temperature where it was.
 */
package com.norlabex.mars.decorators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.core.view.inputmethod.SharedCallbackAdapter;

import com.norlabex.mars.MarsApplication;
import com.sandbox.smart.cn.R;

/**
 * Slide rider view.
 */
public class TemperatureSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, RepeatTouchListener.AddOrSubtractListener 
{
    public interface TemperatureListener{
        /** Reports the bar's value (the room temperature) after each change. */
        void updateRoomTemperature(int room);
    }
    /**
     * Negated minimum temperature, e.g. a minimum of -10 gives 10, so progress 0 means -10
     * degrees.
     */
    public           int     offset;
    /**
     * Degrees between the minimum and the maximum; the maximum temperature is range minus offset.
     */
    public           int     range;
    public final     SeekBar seekBar;

    public TemperatureListener listener;

    /**
     * Instantiates a new Slide rider view.
     *
     * @param context the context
     * @param as      the as
     */
    public TemperatureSeekBar ( Context context, @Nullable AttributeSet as )
    {
        super(context, as);
        inflate( context, R.layout.seekbar_temperature, this );

        int smallestCelcius = context.getResources().getInteger(R.integer.room_temperature_celsius_min);
        int bigestCelcius = context.getResources().getInteger(R.integer.room_temperature_celsius_max);
        int defaultCelcius = context.getResources().getInteger(R.integer.room_temperature_celsius_default);

        offset = 0 - smallestCelcius;
        range = bigestCelcius - smallestCelcius;

        seekBar = findViewById( R.id.seekbar_temperature );
        ImageView plus = findViewById( R.id.btn_plus_temperature );
        ImageView util = findViewById( R.id.btn_minus_temperature );

        seekBar.setOnSeekBarChangeListener( this );
        plus.setOnClickListener( this );
        util.setOnClickListener( this );

        RepeatTouchListener rtl = new RepeatTouchListener( ((MarsApplication)context.getApplicationContext()).brIdMap, this);
        rtl.attachTo( plus );
        rtl.attachTo( util );

        seekBar.setMax(range);
        // Example: min 5, max 30 and default 22 give offset -5, range 25 and initial progress 17.
        seekBar.setProgress(defaultCelcius + offset);
    }

    /**
     * Sets max.
     *
     * @param max the max
     */
    public synchronized void setMax(int max)
    {
        // The current minimum is recovered as minus offset; a max below it is ignored. E.g. min 5
        // and a new max of 35 give range 30.
        int Min = 0 - offset;
        if(Min>max)
            return;
        else
        {
            range = (max - Min )+ 0;
            seekBar.setMax(range);
        }
    }

    /**
     * Sets min.
     *
     * @param min the min
     */
    public synchronized void setMin(int min)
    {
        // The current maximum is range minus offset. The temperature is read before offset changes
        // and written back after, e.g. min 5 to 0 with max 30: 22 degrees stays 22, offset becomes
        // 0, range 30 and progress 22.
        int Max = range - offset;
        if(min>Max)
            return;
        else
        {
            int current = getProgress();
            offset = 0 - min;
            range = Max - min;
            seekBar.setMax(range);
            seekBar.setProgress(current + offset);
        }
    }

    /**
     * Gets max.
     *
     * @return the max
     */
    public synchronized double getMax(){
        // Both getters report the seek bar's scale (0 and range), not temperatures.
        return range;
    }

    /**
     * Gets min.
     *
     * @return the min
     */
    public synchronized double getMin(){
        return 0;
    }


    /**
     * Gets progress.
     *
     * @return the progress
     */
    public synchronized int getProgress(){
        // Converts progress back to degrees, e.g. progress 17 with offset -5 gives 22.
        return seekBar.getProgress() - offset;
    }

    /**
     * Sets progress.
     *
     * @param value the value
     */
    public synchronized void setProgress(int value){
        if(seekBar!=null)
            seekBar.setProgress(value + offset);
    }


    @Override
    public void onProgressChanged ( SeekBar v, int progresValue, boolean fromUser )
    {
        // Fires for programmatic changes too, so setProgress and setMin also notify the listener.
        if(listener != null)
            listener.updateRoomTemperature(getProgress());
    }

    @Override
    public void onStartTrackingTouch ( SeekBar seekBar )
    {

    }

    @Override
    public void onStopTrackingTouch ( SeekBar seekBar )
    {

    }

    public final void stepByButton(int cid)
    {
        int forward = 1;

        if (cid == R.id.btn_minus_temperature)
            seekBar.setProgress(seekBar.getProgress()-forward);
        else if (cid == R.id.btn_plus_temperature)
            seekBar.setProgress(seekBar.getProgress()+forward);

        // Notifies even when the bar was already at an end and the step changed nothing; when
        // progress did change, onProgressChanged has already reported it once.
        if(listener != null)
            listener.updateRoomTemperature(getProgress());
    }

    @Override
    public void onClick ( View v )
    {
        stepByButton(v.getId());
    }

    @Override
    public void updateAddOrSubtract ( int cid )
    {
        stepByButton(cid);
    }

    public void setCallback(TemperatureListener listener)
    {
        this.listener=listener;
    }

}
