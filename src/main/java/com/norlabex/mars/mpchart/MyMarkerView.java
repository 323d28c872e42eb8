/*
 * Draws a popup marker whose text is held in content rather than taken from the highlighted entry.
 * refreshContent copies content into the tvContent view and remembers the entry and highlight.
 * setTvContent stores new text and reruns the base refresh with those remembered values.
 */
package com.norlabex.mars.mpchart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sandbox.smart.cn.R;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
    public Entry entry;
    public Highlight highlight;
    public String content = "";
    public final TextView contentView;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public MPPointF getOffset() {

        // Centres the marker over the point and lifts it by its full height so it sits above. With
        // integer division, a width of 101 gives an x offset of -50.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        contentView.setText(content);
        this.entry = e;
        this.highlight = highlight;
        super.refreshContent(e, highlight);
    }

    public void setTvContent(String content) {
        this.content = content;
        // Calls the base refresh directly, so contentView's text changes only on the chart's next
        // refreshContent call.
        super.refreshContent(entry, highlight);
    }
}
