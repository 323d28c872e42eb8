/*
 * A labelled number editor combining a title, a unit, a text field, a seek bar and two step
 * buttons that all edit one double value shown with one decimal. The seek bar shows the rounded
 * value minus min. Dragging keeps the fractional part and updates the text and the listener. The
 * buttons and the repeat listener go through stepValue, which moves the value by 0.1. Typed text
 * is parsed when the field loses focus or on the IME Done action; it is clamped to min and max,
 * applied through setText, and then reported with onValueConfirmed.
 */
package com.norlabex.mars.decorators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norlabex.mars.MarsApplication;
import com.sandbox.smart.cn.R;

import java.util.Objects;

/**
 * Slide rider view.
 */
public class BeanWeightSeekBar2 extends LinearLayout implements SeekBar.OnSeekBarChangeListener, 
                                                                View.OnClickListener, 
                                                                RepeatTouchListener.AddOrSubtractListener 
{
    /**
     * onValueChanged reports each new value from dragging, stepping or setProgress.
     * onValueConfirmed follows once a typed value has been parsed and applied.
     */
    public interface      ValueListener {
        void onValueChanged ( double value );

        void onValueConfirmed ( );
    }
    public final         TextView   titleView;
    public final         TextView   unitView;
    public               EditText   edValue;
    public final         SeekBar    seekBar;
    public               double     min;
    public               double     value;
    public               double     max;
    public final         double     step;
    public               ValueListener listener;

    public BeanWeightSeekBar2 ( Context context, @Nullable AttributeSet as )
    {
        super(context, as);

        inflate( context, R.layout.seekbar_beans_weight2, this );

        min = context.getResources().getInteger(R.integer.beans_weight_min);
        max = context.getResources().getInteger(R.integer.beans_weight_max);

        // A fixed tenth step matches the one-decimal "%.1f" display.
        step = 1 / 10.0;

        titleView = findViewById( R.id.tv_title );
        unitView = findViewById( R.id.tv_unit );
        edValue = findViewById( R.id.ed_value );
        seekBar = findViewById( R.id.sb_contral );

        // stepValue picks the direction by view id, not by the variable a button is held in.
        ImageView plus = findViewById( R.id.btn_less );
        ImageView util = findViewById( R.id.btn_plus );

        seekBar.setOnSeekBarChangeListener( this );
        plus.setOnClickListener( this );
        util.setOnClickListener( this );

        RepeatTouchListener rtl = new RepeatTouchListener( ((MarsApplication)context.getApplicationContext()).brIdMap, this );
        rtl.attachTo( plus );
        rtl.attachTo( util );

        // This programmatic change arrives in onProgressChanged with fromUser false and is
        // ignored, so value stays 0 and the text stays empty until setProgress or setText is
        // called.
        seekBar.setProgress( context.getResources().getInteger( R.integer.beans_weight_default ) );

        edValue.setOnFocusChangeListener( new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange ( View view, boolean hasFocus )
            {
                if(!hasFocus)
                {
                    // Empty text is ignored. Unparseable text returns early and leaves the field
                    // as typed. A comma is read as a decimal point, so "12,5" gives 12.5.
                    if ( !edValue.getText().toString().equals( "" ))
                    {
                        Double val;
                        try {
                            val = Double.parseDouble( edValue.getText().toString().replace( ',', '.' ) );
                        } catch ( NumberFormatException e ) {
                            return;
                        }
                        // Clamp example with min 5 and max 30: typing 42 applies 30, and typing 2
                        // applies 5.
                        val= ( val < getMin() ) ? getMin() : val;
                        val= ( val > getMax() ) ? getMax() : val;
                        setText( val );
                        listener.onValueConfirmed();
                    }
                }
            }
        } );

        edValue.setOnEditorActionListener( new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction ( TextView textView, int actionId, KeyEvent keyEvent )
            {
                Objects.toString(keyEvent);

                // Only the Done action applies the text. Returning false leaves the event
                // unconsumed, so the IME still runs its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if ( !textView.getText().toString().equals( "" ) )
                    {
                        Double val;
                        try {
                            val = Double.parseDouble( edValue.getText().toString().replace( ',', '.' ) );
                        } catch ( NumberFormatException e ) {
                            return false;
                        }
                        val = ( val < getMin() ) ? getMin() : val;
                        val = ( val > getMax() ) ? getMax() : val;
                        setText( val );
                        listener.onValueConfirmed();
                    }
                }
                return false;
            }
        } );
    }

    public void setTitle(String s)
    {
        titleView.setText( s );
    }

    public void setUnit(String s)
    {
        unitView.setText( s );
    }

    /**
     * Sets max.
     *
     * @param max the max
     */
    public synchronized void setMax(double max){
        if(max <0)
            return;
        this.max = max;
        if(seekBar != null)
            seekBar.setMax((int) Math.ceil( max - min ));
    }
    /**
     * Sets min.
     *
     * @param min the min
     */
    public synchronized void setMin(double min){
        if(min <0)
            return;
        // Only stored; the seek bar's max is recomputed only by setMax.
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
     * @param val the value
     */
    public synchronized void setProgress( double val){
        // String.format uses the default locale, so the text may use a comma as decimal separator,
        // which both parse handlers accept.
        edValue.setText(String.format("%.1f", val ));
        this.value = val;
        listener.onValueChanged( val );
        if(seekBar != null)
            if(min <= (int)Math.round(value) )
            {
                int progressValue = (int) ( (int)Math.round( value) - min );
                seekBar.setProgress(progressValue);
            }
    }

    public synchronized void setText( Double val){
        edValue.setText( String.format( "%.1f", val ));
        setProgress( val );
    }

    @Override
    public void onProgressChanged ( SeekBar seekBar, int i, boolean b )
    {
        // Only user drags change the value; programmatic setProgress calls come back with fromUser
        // false and leave the value as set.
        if(b)
        {
            // fv is the fractional part, raised to min when it is smaller. With min 0, 12.6
            // dragged to 8 gives 8.6. With min 5, fv becomes 5, so progress 8 gives 13, undoing
            // the offset that setProgress subtracts.
            double fv= value - Math.floor( value );
            fv = fv < min ? min : fv;
            value = i + fv;
            // A negative value becomes step and anything above max becomes max; 0 itself is kept.
            value = value < 0.0 ? step : value;
            value = max < value ? max : value;
            edValue.setText( String.format( "%.1f", value ) );
            if ( listener != null )
                listener.onValueChanged( value );
        }
    }

    @Override
    public void onStartTrackingTouch ( SeekBar seekBar )
    {

    }

    @Override
    public void onStopTrackingTouch ( SeekBar seekBar )
    {

    }

    public final void stepValue( int cid )
    {
        double vt = step;

        // Any other id leaves the value unchanged but still clamps and notifies. Only the value
        // and the listener are updated here; the text field and the seek bar are left as they
        // were.
        if (cid == R.id.btn_less)
            value = value-vt;
        else if (cid == R.id.btn_plus)
            value = value+vt;

        value = (value < 0.0)    ? vt : value;
        value = (max < value)  ? max : value;

        if ( listener != null )
            listener.onValueChanged( value );
    }

    @Override
    public void onClick ( View view )
    {
        stepValue(view.getId());
    }

    @Override
    public void updateAddOrSubtract ( int cid )
    {
        stepValue(cid);
    }

    /**
     * Sets callback.
     *
     * @param listener the listener
     */
    public void setCallback(ValueListener listener) {
        this.listener = listener;
    }

}
