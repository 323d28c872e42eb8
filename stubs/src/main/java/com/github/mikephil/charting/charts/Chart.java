/*
 * Stand-in for the unserved MPAndroidChart library: only the members this app calls, written from
 * its callers. The plain View all charts share: it holds the data, the axes, legend and marker,
 * maps values to the plotted area and draws everything with Canvas.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A chart view: x axis, left and right y axes, data sets drawn as lines or shapes, limit lines,
 * an optional legend and a marker at the value a touch selected. The whole x range is shown; there
 * is no zoom or pan.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    /** Value labels are left out when a set has more visible points than this. */
    private static final int MAX_VISIBLE_VALUE_COUNT = 100;

    protected T mData;
    /**
     * Held for callers but never drawn in this stub, unlike MPAndroidChart, which draws the
     * description text at the lower right of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private Entry highlightEntry;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean drawBorders = false;
    private float[] viewPortOffsets;
    private float phaseX = 1f;

    private final RectF content = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ------------------------------------------------------------------ settings

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The marker drawn at the selected value; the chart becomes its chart view. */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
        if (marker != null) {
            marker.setChartView(this);
        }
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** With touch off, a touch selects no value (clicks still reach the click listener). */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Kept for the app's settings; this chart always shows the whole range and never pans. */
    public void setDragEnabled(boolean enabled) {
        // MPAndroidChart pans a zoomed chart on drag when this is on; this stub only stores the
        // flag.
        this.dragEnabled = enabled;
    }

    /** Kept for the app's settings; this chart always shows the whole range and never zooms. */
    public void setScaleEnabled(boolean enabled) {
        // MPAndroidChart zooms on double tap and pinch when scaling is on; this stub only stores
        // the flag.
        this.scaleEnabled = enabled;
    }

    /** Kept for the app's settings; this chart never zooms. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Draws a frame around the plotted area. */
    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    /** Fixes the gaps (px) between the view's edges and the plotted area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        this.viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    // ------------------------------------------------------------------ data

    /** Shows [data]; any selection is cleared. */
    public void setData(T data) {
        this.mData = data;
        this.highlight = null;
        this.highlightEntry = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Takes changed entries into the ranges and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    /** Draws the data from left to right over [durationMillis]. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseX = 0f;
        animator.start();
    }

    // ------------------------------------------------------------------ mapping

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private YAxis axisFor(DataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    private float toPixelX(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return content.left + (x - xAxis.getAxisMinimum()) / range * content.width();
    }

    private float toPixelY(YAxis axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return content.bottom - (y - axis.getAxisMinimum()) / range * content.height();
    }

    /** Highest x drawn at the current animation phase. */
    private float visibleXLimit() {
        float min = mData.getXMin();
        return min + (mData.getXMax() - min) * phaseX;
    }

    private void computeAxes() {
        xAxis.computeRange(mData.getXMin(), mData.getXMax(), 0f);
        axisLeft.computeRange(mData.getYMin(YAxis.AxisDependency.LEFT),
                mData.getYMax(YAxis.AxisDependency.LEFT), 0.1f);
        axisRight.computeRange(mData.getYMin(YAxis.AxisDependency.RIGHT),
                mData.getYMax(YAxis.AxisDependency.RIGHT), 0.1f);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float widestLabel(YAxis axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        for (float v : axis.getLabelValues()) {
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return widest;
    }

    private void computeContent() {
        if (viewPortOffsets != null) {
            content.set(viewPortOffsets[0], viewPortOffsets[1],
                    getWidth() - viewPortOffsets[2], getHeight() - viewPortOffsets[3]);
            return;
        }
        float minGap = dp(10f);
        float left = minGap, right = minGap, top = minGap, bottom = minGap;
        if (showsLabels(axisLeft)) {
            left += widestLabel(axisLeft) + dp(axisLeft.getXOffset());
        }
        if (showsLabels(axisRight)) {
            right += widestLabel(axisRight) + dp(axisRight.getXOffset());
        }
        if (showsLabels(xAxis)) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            float labelHeight = textPaint.getFontSpacing() + dp(xAxis.getYOffset());
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += labelHeight;
            } else {
                top += labelHeight;
            }
        }
        if (legend.isEnabled()) {
            textPaint.setTextSize(dp(legend.getTextSize()));
            bottom += textPaint.getFontSpacing() + dp(legend.getYOffset());
        }
        content.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub leaves the view blank, whereas MPAndroidChart draws its no-data
        // text in the middle of the view.
        if (mData == null || mData.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeAxes();
        computeContent();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawLimitLines(canvas);
        List<? extends DataSet<?>> sets = mData.getDataSets();
        int save = canvas.save();
        canvas.clipRect(content);
        for (DataSet<?> set : sets) {
            if (set == null || !set.isVisible()) continue;
            if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set);
            } else if (set instanceof ScatterDataSet) {
                drawScatter(canvas, (ScatterDataSet) set);
            }
        }
        for (DataSet<?> set : sets) {
            if (set != null && set.isVisible()) {
                drawValues(canvas, set);
            }
        }
        canvas.restoreToCount(save);
        if (drawBorders) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);
            linePaint.setStrokeWidth(dp(1f));
            linePaint.setColor(Color.BLACK);
            canvas.drawRect(content, linePaint);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        drawHighlight(canvas);
    }

    private void strokePaint(int color, float widthPx) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(widthPx);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : xAxis.getLabelValues()) {
            float px = toPixelX(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                strokePaint(xAxis.getGridColor(), dp(1f));
                canvas.drawLine(px, content.top, px, content.bottom, linePaint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                float textY = bottom
                        ? axisY + dp(xAxis.getYOffset()) + textPaint.getTextSize()
                        : axisY - dp(xAxis.getYOffset());
                canvas.drawText(xAxis.getFormattedLabel(v), px, textY, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            strokePaint(Color.GRAY, dp(1f));
            canvas.drawLine(content.left, axisY, content.right, axisY, linePaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? content.left - dp(axis.getXOffset()) : content.right + dp(axis.getXOffset());
        for (float v : axis.getLabelValues()) {
            float py = toPixelY(axis, v);
            if (axis.isDrawGridLinesEnabled()) {
                strokePaint(axis.getGridColor(), dp(1f));
                canvas.drawLine(content.left, py, content.right, py, linePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(v), textX,
                        py + textPaint.getTextSize() / 2.5f + dp(axis.getYOffset()) - dp(5f), textPaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
            strokePaint(Color.GRAY, dp(1f));
            float zero = toPixelY(axis, 0f);
            canvas.drawLine(content.left, zero, content.right, zero, linePaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            strokePaint(Color.GRAY, dp(1f));
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        drawLimitLines(canvas, xAxis, null);
        drawLimitLines(canvas, axisLeft, axisLeft);
        drawLimitLines(canvas, axisRight, axisRight);
    }

    private void drawLimitLines(Canvas canvas, AxisBase axis, YAxis yAxis) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            strokePaint(line.getLineColor(), dp(line.getLineWidth()));
            linePaint.setPathEffect(line.getDashPathEffect());
            float x1, y1, x2, y2;
            if (yAxis == null) {
                x1 = x2 = toPixelX(line.getLimit());
                y1 = content.top;
                y2 = content.bottom;
            } else {
                y1 = y2 = toPixelY(yAxis, line.getLimit());
                x1 = content.left;
                x2 = content.right;
            }
            Path path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            canvas.drawPath(path, linePaint);
            String label = line.getLabel();
            if (label != null && !label.isEmpty()) {
                textPaint.setTextSize(dp(line.getTextSize()));
                textPaint.setColor(line.getTextColor());
                boolean leftTop = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
                float gap = dp(line.getXOffset());
                if (yAxis == null) {
                    textPaint.setTextAlign(leftTop ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    float tx = leftTop ? x1 - gap : x1 + gap;
                    float ty = leftTop ? content.top + textPaint.getTextSize() + gap : content.bottom - gap;
                    canvas.drawText(label, tx, ty, textPaint);
                } else {
                    textPaint.setTextAlign(leftTop ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float tx = leftTop ? content.left + gap : content.right - gap;
                    float ty = leftTop ? y1 - gap : y1 + textPaint.getTextSize() + gap;
                    canvas.drawText(label, tx, ty, textPaint);
                }
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        YAxis axis = axisFor(set);
        float limit = visibleXLimit();
        Path path = new Path();
        float firstX = 0f, lastX = 0f;
        Entry prevPrev = null, prev = null;
        int drawn = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e == null || e.getX() > limit) continue;
            float x = toPixelX(e.getX());
            float y = toPixelY(axis, e.getY());
            if (prev == null) {
                path.moveTo(x, y);
                firstX = x;
            } else {
                float px = toPixelX(prev.getX());
                float py = toPixelY(axis, prev.getY());
                switch (set.getMode()) {
                    case HORIZONTAL_BEZIER: {
                        float mid = (px + x) / 2f;
                        path.cubicTo(mid, py, mid, y, x, y);
                        break;
                    }
                    case CUBIC_BEZIER: {
                        Entry next = i + 1 < entries.size() && entries.get(i + 1) != null ? entries.get(i + 1) : e;
                        Entry before = prevPrev != null ? prevPrev : prev;
                        float intensity = 0.2f;
                        float c1x = px + (x - toPixelX(before.getX())) * intensity;
                        float c1y = py + (y - toPixelY(axis, before.getY())) * intensity;
                        float c2x = x - (toPixelX(next.getX()) - px) * intensity;
                        float c2y = y - (toPixelY(axis, next.getY()) - py) * intensity;
                        path.cubicTo(c1x, c1y, c2x, c2y, x, y);
                        break;
                    }
                    default:
                        path.lineTo(x, y);
                }
            }
            lastX = x;
            prevPrev = prev;
            prev = e;
            drawn++;
        }
        if (drawn == 0) return;
        if (set.isDrawFilledEnabled() && drawn > 1) {
            Path fill = new Path(path);
            fill.lineTo(lastX, content.bottom);
            fill.lineTo(firstX, content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(set.getColor());
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }
        if (set.getLineWidth() > 0f) {
            strokePaint(set.getColor(), dp(set.getLineWidth()));
            linePaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, linePaint);
        }
        if (set.isDrawCirclesEnabled()) {
            float radius = dp(set.getCircleRadius());
            for (Entry e : entries) {
                if (e == null || e.getX() > limit) continue;
                float x = toPixelX(e.getX());
                float y = toPixelY(axis, e.getY());
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, fillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    fillPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, fillPaint);
                }
            }
        }
    }

    private void drawScatter(Canvas canvas, ScatterDataSet set) {
        YAxis axis = axisFor(set);
        float limit = visibleXLimit();
        float half = dp(set.getScatterShapeSize()) / 2f;
        for (Entry e : set.getEntries()) {
            if (e == null || e.getX() > limit) continue;
            float x = toPixelX(e.getX());
            float y = toPixelY(axis, e.getY());
            switch (set.getScatterShape()) {
                case X:
                    strokePaint(set.getColor(), dp(1.5f));
                    canvas.drawLine(x - half, y - half, x + half, y + half, linePaint);
                    canvas.drawLine(x - half, y + half, x + half, y - half, linePaint);
                    break;
                case TRIANGLE: {
                    Path triangle = new Path();
                    triangle.moveTo(x, y - half);
                    triangle.lineTo(x + half, y + half);
                    triangle.lineTo(x - half, y + half);
                    triangle.close();
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(set.getColor());
                    canvas.drawPath(triangle, fillPaint);
                    break;
                }
                // Every shape other than X and TRIANGLE is drawn here as a filled circle, the
                // default SQUARE among them; MPAndroidChart draws each shape as named, so squares
                // come out as squares.
                default:
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(set.getColor());
                    canvas.drawCircle(x, y, half, fillPaint);
            }
        }
    }

    private void drawValues(Canvas canvas, DataSet<?> set) {
        if (!set.isDrawValuesEnabled()) return;
        float limit = visibleXLimit();
        int visible = 0;
        for (Entry e : set.getEntries()) {
            if (e != null && e.getX() <= limit) visible++;
        }
        if (visible == 0 || visible > MAX_VISIBLE_VALUE_COUNT) return;
        YAxis axis = axisFor(set);
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : set.getEntries()) {
            if (e == null || e.getX() > limit) continue;
            canvas.drawText(set.getFormattedValue(e), toPixelX(e.getX()),
                    toPixelY(axis, e.getY()) - dp(5f), textPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = content.left;
        float baseline = getHeight() - dp(legend.getYOffset());
        for (DataSet<?> set : mData.getDataSets()) {
            if (set == null || set.getLabel() == null || set.getLabel().isEmpty()) continue;
            float size = dp(Float.isNaN(set.getFormSize()) ? 8f : set.getFormSize());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size, x + size, baseline, fillPaint);
            x += size + dp(4f);
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + dp(8f);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlightEntry == null) return;
        List<? extends DataSet<?>> sets = mData.getDataSets();
        if (highlight.getDataSetIndex() >= sets.size()) return;
        DataSet<?> set = sets.get(highlight.getDataSetIndex());
        if (!set.isVisible()) return;
        float x = toPixelX(highlightEntry.getX());
        float y = toPixelY(axisFor(set), highlightEntry.getY());
        highlight.setDraw(x, y);
        // Only line sets get the cross-hair lines in this stub; MPAndroidChart draws highlight
        // lines for scatter sets as well.
        if (set instanceof LineDataSet) {
            strokePaint(Color.rgb(255, 187, 115), dp(0.5f));
            linePaint.setPathEffect(((LineDataSet) set).getHighlightDashPathEffect());
            Path lines = new Path();
            lines.moveTo(x, content.top);
            lines.lineTo(x, content.bottom);
            lines.moveTo(content.left, y);
            lines.lineTo(content.right, y);
            canvas.drawPath(lines, linePaint);
        }
        if (marker != null) {
            marker.refreshContent(highlightEntry, highlight);
            marker.draw(canvas, x, y);
        }
    }

    // ------------------------------------------------------------------ touch

    /**
     * A tap (with touch on) selects the visible value nearest to it, tells the selection listener
     * and redraws; the click listener is called as for any view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && mData != null && event.getAction() == MotionEvent.ACTION_UP) {
            selectNearest(event.getX(), event.getY());
        }
        return super.onTouchEvent(event) || touchEnabled;
    }

    /**
     * The nearest value by screen distance is chosen however far away the tap is, and a tap on the
     * value already selected selects it again. In MPAndroidChart a tap that finds the selected
     * value, or none within the highlight distance, clears the selection instead.
     */
    private void selectNearest(float touchX, float touchY) {
        if (mData.isEmpty() || content.width() <= 0) return;
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        List<? extends DataSet<?>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            DataSet<?> set = sets.get(s);
            if (set == null || !set.isVisible() || !set.isHighlightEnabled()) continue;
            YAxis axis = axisFor(set);
            for (Entry e : set.getEntries()) {
                if (e == null) continue;
                float dx = toPixelX(e.getX()) - touchX;
                float dy = toPixelY(axis, e.getY()) - touchY;
                float distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = s;
                }
            }
        }
        if (best == null) {
            highlight = null;
            highlightEntry = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            highlightEntry = best;
            if (selectionListener != null) selectionListener.onValueSelected(best, highlight);
        }
        invalidate();
    }
}
