package com.norlabex.mars.mpchart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.sandbox.smart.cn.R;

import h2.d;

import o2.e_2;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
    public Entry entry;
    public d highlight;
    public String content = "";
    public final TextView contentView;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public e_2 getOffset() {

        // Centres the marker horizontally over the point and places it above: a width of 120 gives
        // (-60, -height).
        return new e_2(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, d highlight) {
        // The stored content is shown, not text derived from the entry.
        contentView.setText(content);
        this.entry = e;
        this.highlight = highlight;
        super.refreshContent(e, highlight);
    }

    /**
     * This refreshes with the last entry and highlight, which are both null until refreshContent
     * has run once.
     */
    public void setTvContent(String content) {
        this.content = content;
        super.refreshContent(entry, highlight);
    }
}
