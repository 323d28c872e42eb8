package com.norlabex.mars.mpchart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlabex.mars.Common;
import com.norlabex.mars.beans.roast.Heat;
import com.sandbox.smart.cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Chart that compares roast results. Each result is one series: its temperature line on the left
 * axis, its rate of rise (per minute) on the right axis, and its crack, turning-point and
 * yellow-point marks. A series is set by its index (0 result A, 1 result B, 2 the single result of
 * the detail screen) and found again by the record uid it was set with.
 */
public class ResultVsChart extends CombinedChart implements OnChartValueSelectedListener {

    /** One result drawn on the chart. */
    private static final class Series {
        int uid;
        int totalTime;
        LineDataSet tempSet;
        LineDataSet rorSet;
        ScatterDataSet crackSet;
        ScatterDataSet turningSet;
        ScatterDataSet yellowSet;

        List<DataSet<? extends Entry>> sets() {
            List<DataSet<? extends Entry>> sets = new ArrayList<>();
            sets.add(tempSet);
            sets.add(rorSet);
            sets.add(crackSet);
            sets.add(turningSet);
            sets.add(yellowSet);
            return sets;
        }
    }

    /** Seconds over which the rate of rise is measured. */
    private static final float ROR_WINDOW = 30f;

    private final Context context;
    /** Series by index, kept in index order so A is drawn before B. */
    private final Map<Integer, Series> seriesByIndex = new TreeMap<>();
    private boolean compactMode = false;
    private XYMarkerView markerView;

    public ResultVsChart(Context context) {
        super(context);
        this.context = context;
    }

    public ResultVsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ResultVsChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Sets up the axes, the marker and touch. compactMode gives smaller text and marks; call this
     * before setDataList, which reads it.
     */
    public void initView(boolean compactMode) {
        this.compactMode = compactMode;
        markerView = new XYMarkerView(context);
        setMarker(markerView);
        setOnChartValueSelectedListener(this);
        setTouchEnabled(true);
        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setDrawBorders(false);
        getDescription().setEnabled(false);
        getLegend().setEnabled(false);

        float textSize = compactMode ? 8f : 11f;
        int gridColor = context.getColor(R.color.vanilla);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(textSize);
        xAxis.setGridColor(gridColor);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(SingleTapLineChart.X_GRANULARITY);
        xAxis.setLabelCount(compactMode ? 6 : 10);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Common.j((int) value);
            }
        });

        YAxis leftAxis = getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextSize(textSize);
        leftAxis.setGridColor(gridColor);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(Common.isCelsius ? 250f : 500f);
        leftAxis.setGranularity(Common.isCelsius ? 50f : 100f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return temperatureText(value);
            }
        });

        // RoR is a temperature difference per minute: 50 °C/min is 90 °F/min.
        YAxis rightAxis = getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextSize(textSize);
        rightAxis.setGridColor(gridColor);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(Common.isCelsius ? 50f : 90f);
        rightAxis.setGranularity(Common.isCelsius ? 10f : 18f);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });
    }

    /** The value truncated and followed by the temperature unit, e.g. "201°C". */
    private String temperatureText(float value) {
        return String.format(context.getString(Common.isCelsius ? R.string.unit_temp_celsius
                : R.string.unit_temp_fahrenheit), String.valueOf((int) value));
    }

    /** A stored Celsius temperature in the unit of the setting. */
    private static float displayTemperature(int celsius) {
        return Common.isCelsius ? celsius : (float) Common.a(celsius);
    }

    /**
     * Draws one result as series [index], replacing what that index showed before, and keys it by
     * [uid] for the visibility calls. Readings or marks without a time or temperature are skipped.
     * The x axis ends at the longest total time of the shown results.
     */
    public void setDataList(int index, int uid, List<Heat> heatList, List<Heat> crackList,
                            List<Heat> turningList, List<Heat> yellowList, int totalTime) {
        int lineColor = getResources().getColor(index == 1 ? R.color.irish_coffee : R.color.chart_temp_line_red, null);

        ArrayList<Entry> tempEntries = new ArrayList<>();
        if (heatList != null) {
            for (Heat heat : heatList) {
                if (heat != null && heat.getTimeline() != null && heat.getTemperature() != null) {
                    tempEntries.add(new Entry(heat.getTimeline(), displayTemperature(heat.getTemperature())));
                }
            }
        }
        tempEntries.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        // RoR of a reading: the rise since the last reading at least RoR_WINDOW seconds earlier,
        // scaled to one minute. Readings in the first window have none.
        ArrayList<Entry> rorEntries = new ArrayList<>();
        int from = 0;
        for (Entry reading : tempEntries) {
            while (from + 1 < tempEntries.size() && reading.getX() - tempEntries.get(from + 1).getX() >= ROR_WINDOW) {
                from++;
            }
            Entry earlier = tempEntries.get(from);
            float seconds = reading.getX() - earlier.getX();
            if (seconds >= ROR_WINDOW) {
                rorEntries.add(new Entry(reading.getX(), (reading.getY() - earlier.getY()) * 60f / seconds));
            }
        }

        Series series = new Series();
        series.uid = uid;
        series.totalTime = totalTime;

        LineDataSet tempSet = new LineDataSet(tempEntries, context.getString(Common.isCelsius
                ? R.string.unit_celsius : R.string.unit_fahrenheit));
        tempSet.setColor(lineColor);
        tempSet.setLineWidth(compactMode ? 1f : 2f);
        tempSet.setDrawCircles(false);
        tempSet.setDrawValues(false);
        tempSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        series.tempSet = tempSet;

        LineDataSet rorSet = new LineDataSet(rorEntries, context.getString(R.string.ror_profile));
        rorSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        rorSet.setColor(Color.argb(160, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
        rorSet.setLineWidth(1f);
        rorSet.setDrawCircles(false);
        rorSet.setDrawValues(false);
        rorSet.setHighlightEnabled(false);
        rorSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        series.rorSet = rorSet;

        series.crackSet = createMarkSet(crackList, lineColor, ScatterChart.ScatterShape.X);
        series.turningSet = createMarkSet(turningList, lineColor, ScatterChart.ScatterShape.TRIANGLE);
        series.yellowSet = createMarkSet(yellowList, getResources().getColor(R.color.yellow, null),
                ScatterChart.ScatterShape.CIRCLE);

        seriesByIndex.put(index, series);
        rebuild();
    }

    /** A set of marks (cracks, turning or yellow point); their values show on roastValueVisible. */
    private ScatterDataSet createMarkSet(List<Heat> marks, int color, ScatterChart.ScatterShape shape) {
        ArrayList<Entry> entries = new ArrayList<>();
        if (marks != null) {
            for (Heat heat : marks) {
                if (heat != null && heat.getTimeline() != null && heat.getTemperature() != null) {
                    entries.add(new Entry(heat.getTimeline(), displayTemperature(heat.getTemperature())));
                }
            }
        }
        ScatterDataSet set = new ScatterDataSet(entries, "");
        set.setColor(color);
        set.setScatterShape(shape);
        set.setScatterShapeSize(compactMode ? 8f : 14f);
        set.setDrawValues(false);
        set.setValueTextSize(compactMode ? 7f : 10f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return temperatureText(value);
            }
        });
        return set;
    }

    /** Puts every series' sets into new chart data and fits the x axis to the longest result. */
    private void rebuild() {
        List<LineDataSet> lines = new ArrayList<>();
        List<ScatterDataSet> marks = new ArrayList<>();
        float maxTime = 0f;
        for (Series series : seriesByIndex.values()) {
            lines.add(series.tempSet);
            lines.add(series.rorSet);
            marks.add(series.crackSet);
            marks.add(series.turningSet);
            marks.add(series.yellowSet);
            maxTime = Math.max(maxTime, series.totalTime);
            maxTime = Math.max(maxTime, series.tempSet.getEntryCount() > 0 ? series.tempSet.getXMax() : 0f);
        }
        if (maxTime > 0f) {
            getXAxis().setAxisMaximum(maxTime);
        }
        CombinedData data = new CombinedData();
        data.setData(new LineData(lines));
        data.setData(new ScatterData(marks));
        setData(data);
    }

    /** The series set with [uid], or null. */
    private Series findSeries(int uid) {
        for (Series series : seriesByIndex.values()) {
            if (series.uid == uid) {
                return series;
            }
        }
        return null;
    }

    /** Shows or hides the whole result keyed by [uid]: its lines and marks. */
    public void roastLineVisible(boolean visible, int uid) {
        Series series = findSeries(uid);
        if (series == null) {
            return;
        }
        for (DataSet<? extends Entry> set : series.sets()) {
            set.setVisible(visible);
        }
        invalidate();
    }

    /** Shows or hides the temperature values written at the marks of the result keyed by [uid]. */
    public void roastValueVisible(boolean visible, int uid) {
        Series series = findSeries(uid);
        if (series == null) {
            return;
        }
        series.crackSet.setDrawValues(visible);
        series.turningSet.setDrawValues(visible);
        series.yellowSet.setDrawValues(visible);
        invalidate();
    }

    /**
     * Fills the marker: "A" or "B" for the compared results (nothing for the single result), then
     * the time and the temperature of the touched point.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (markerView == null || getData() == null) {
            return;
        }
        DataSet<?> touched = getData().getDataSets().get(h.getDataSetIndex());
        String label = "";
        for (Map.Entry<Integer, Series> item : seriesByIndex.entrySet()) {
            if (item.getValue().sets().contains(touched)) {
                int index = item.getKey();
                label = index == 0 ? "A" : index == 1 ? "B" : "";
            }
        }
        markerView.setTvContent(label, Common.j((int) e.getX()) + "  " + temperatureText(e.getY()));
    }

    @Override
    public void onNothingSelected() {
    }
}
