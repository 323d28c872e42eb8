/*
 * Draws a chart marker as a white callout box with a dark outline and a small arrow that points at
 * the highlighted value, with the inflated layout drawn inside the box. getOffsetForDrawingAtPoint
 * and draw use the same tests on posX and posY, so the outline path and the layout always land in
 * the same place. The box goes below the point when the point is near the top of the chart and
 * above it otherwise. It is shifted left near the right edge, centred past half its width, and
 * left-aligned otherwise. refreshContent stores the entry and highlight that setTvContent later
 * reuses.
 */
package com.norlabex.mars.mpchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sandbox.smart.cn.R;

public class XYMarkerView extends MarkerView {

    /**
     * Pixel gap between the point and the box, and the width of the arrow base; ARROW_SIZE / 2 is
     * integer division, giving 15.
     */
    public final static int ARROW_SIZE = 30;
    public final TextView tvIndex;
    public String index = "";
    public final TextView tvContent;
    public String content = "";
    /**
     * Kept so that setTvContent can rerun the base refresh without a new entry.
     */
    public Entry lastEntry;
    public Highlight lastHighlight;

    public XYMarkerView(Context context) {
        super(context, R.layout.custom_marker_view2);
        tvIndex = findViewById(R.id.tv_index);
        tvContent = findViewById(R.id.tv_content);
        ImageButton ibLeft = findViewById(R.id.btn_left);
        ImageButton ibRight = findViewById(R.id.btn_right);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        //(1)创建其它的线条画笔
        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(getResources().getColor(R.color.stroke_dark_brown, null));
        //(2)创建填充画笔(用于设置背景色)
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        View v = getChartView();
        float w = getWidth();
        float h = getHeight();
        // The same offset moves both the path and the canvas, so the outline matches the drawn
        // layout.
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        // 提前保存当前画布，画完之后会恢复
        int save = canvas.save();

        Path path = new Path();

        // With h = 100, any point with posY <= 130 gets the box below it, with an up-pointing
        // arrow whose tip sits 20 pixels above the box top.
        if (posY <= h + ARROW_SIZE) { // if the entry is to the top in its bounds, draw the picture to the bottom
            // arrow
            path = new Path();
            path.moveTo(0, 0); // origin
            // For a chart 1000 wide and w = 200, posX = 900 is past 800, so the arrow sits at the
            // box's right corner, matching offset.x = -w.
            if (posX > v.getWidth() - w) {
                path.lineTo(0 + w - ARROW_SIZE, 0);
                path.lineTo(0 + w, -20);
                path.lineTo(0 + w, 0);


            } else if (posX > w / 2) {
                // visible 像中间
                path.lineTo(0 - ARROW_SIZE / 2 + w / 2, 0);
                path.lineTo(0 + w / 2, -20);
                path.lineTo(0 + ARROW_SIZE / 2 + w / 2, 0);

            } else {
                path.lineTo(0, -20);
                path.lineTo(ARROW_SIZE, 0);
            }

            path.lineTo(0 + w, 0);
            path.lineTo(0 + w, 0 + h);
            path.lineTo(0, 0 + h);
            path.lineTo(0, 0);
            // Path coordinates are relative to the box's top-left corner until this shift.
            path.offset(posX + offset.x, posY + offset.y);
        } else {
            // arrow
            path = new Path();
            path.moveTo(0, 0); // origin
            path.lineTo(0 + w, 0);
            path.lineTo(0 + w, 0 + h);


            // The downward arrow tip is ARROW_SIZE - 10 = 20 pixels below the box bottom.
            if (posX > v.getWidth() - w) {
                path.lineTo(0 + w, 0 + h + ARROW_SIZE - 10);
                path.lineTo(0 + w - ARROW_SIZE, 0 + h);
                path.lineTo(0, 0 + h);
            } else if (posX > w / 2) {
                path.lineTo(0 + w / 2 + ARROW_SIZE / 2, 0 + h);
                path.lineTo(0 + w / 2, 0 + h + ARROW_SIZE - 10);
                path.lineTo(0 + w / 2 - ARROW_SIZE / 2, 0 + h);
                path.lineTo(0, 0 + h);

            } else {
                path.lineTo(0 + ARROW_SIZE, 0 + h);
                path.lineTo(0, 0 + h + ARROW_SIZE - 10);
                path.lineTo(0, 0 + h);
                String valueOf = Float.valueOf(0) + "";
                String valueOf1 = Float.valueOf(posX) + "";
            }

            path.lineTo(0, 0);
            path.offset(posX + offset.x, posY + offset.y);
        }

        // The fill is drawn first so that the outline stays visible on top of it.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        // translate to the correct position and draw
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        // Undoes the translate above, so later chart drawing is not shifted.
        canvas.restoreToCount(save);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

        // The offset point returned by getOffset is written into and returned.
        MPPointF offset = getOffset();

        View view = getChartView();

        float w = getWidth();
        float h = getHeight();

        if (posY <= h + ARROW_SIZE) {
            offset.y = ARROW_SIZE;
        } else {
            // The extra 2 pixels leave room for the outline below the box.
            offset.y = -h - ARROW_SIZE - 2;
        }

        if (posX > view.getWidth() - w) {
            offset.x = -w;
        } else {
            offset.x = 0;
            if (posX > w / 2) {
                // Centres the box on posX; for w = 200 and posX = 150, offset.x is -100.
                offset.x = -(w / 2);
            }
        }

        return offset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        lastEntry = e;
        lastHighlight = highlight;
        // The text is set before the base refresh, so the base measure and layout size the marker
        // for the new strings.
        tvIndex.setText(index);
        tvContent.setText(content);
        super.refreshContent(e, highlight);
    }

    public void setTvContent(String index, String content) {
        this.index = index;
        this.content = content;
        // This only stores the strings and reruns the base refresh; the text views show them on
        // the next refreshContent call.
        super.refreshContent(lastEntry, lastHighlight);
    }
}
