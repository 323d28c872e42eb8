/*
 * An integer picker that sits between less and more buttons around a text field. Each button press
 * reads the current text, adds its delta of -1 or +1, clamps the result into min..max and writes
 * it back. min and max start at 0 until setMin and setMax are called, and text typed by hand is
 * not clamped until the next press.
 */
package com.norlabex.mars.decorators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sandbox.smart.cn.R;

public class HorizontalNumberPicker extends LinearLayout
{
    public final EditText editText;
    public int min;
    public int max;

    public HorizontalNumberPicker(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.numberpicker_horizontal, this);

        editText = findViewById(R.id.et_number);

        Button btn_less = findViewById(R.id.btn_less);
        btn_less.setOnClickListener(new StepClickListener(-1));

        Button btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new StepClickListener(1));
    }

    public void setMax(int maxValue)
    {
        max = maxValue;
    }

    public int getMax()
    {
        return max;
    }

    public void setMin(int minValue)
    {
        min = minValue;
    }

    public int getMin()
    {
        return min;
    }

    public int getValue()
    {
        // Empty or non-numeric text reads as 0.
        int value = 0;
        if (editText != null)
        {
            try
            {
                value = Integer.parseInt(editText.getText().toString());
            }
            catch (NumberFormatException e)
            {
                e.toString();
            }

        }
        return value;
    }

    public void setValue(int value)
    {
        if (editText != null)
        {
            editText.setText(String.valueOf(value));
        }
    }

    public final class StepClickListener implements OnClickListener
    {
        public final int delta;

        public StepClickListener(int delta)
        {
            this.delta = delta;
        }

        @Override
        public final void onClick(View view)
        {
            int value = getValue() + delta;
            // The lower bound is checked first. Example with min 1 and max 10: "10" plus 1 gives
            // 10, "0" minus 1 gives 1, and "abc" reads as 0, so adding 1 gives 1.
            if (value >= min)
            {
                if (value > max)
                {
                    value = max;
                }
            }
            else
            {
                value = min;
            }
            editText.setText(String.valueOf(value));
        }
    }
}
