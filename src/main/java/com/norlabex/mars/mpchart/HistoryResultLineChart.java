/*
 * Renders a finished roast as a combined chart: temperature, value-label and rate-of-rise lines,
 * plus scatter symbols for cracks, turning points and markers. initView configures the axes,
 * taking Celsius or non-Celsius bounds from Common.isCelsius and storing them in static fields
 * that every instance shares. It also sets the static compactMode, which the create*Set helpers
 * read for their text sizes, so it should run before setDataList. setDataList clears the instance
 * entry lists, refills them from Heat records for the current unit, builds every set through
 * CreateCrackSet, CreateRoastSet and the helpers, and installs a new CombinedData. CrackOccur adds
 * dashed limit lines to the axes separately from the data sets.
 */
package com.norlabex.mars.mpchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;
import com.norlabex.mars.Common;
import com.norlabex.mars.beans.HeatInfo;
import com.norlabex.mars.beans.roast.Heat;
import com.sandbox.smart.cn.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryResultLineChart extends CombinedChart {

    /**
     * These Celsius-side limits are copied into the static axis fields by initView when Common.isCelsius
     * is true.
     */
    public final float leftMaxValue = 250f;
    public final float leftGranularityValue = 50f;
    /**
     * Right-axis top for the rate-of-rise scale. The non-Celsius path passes it through Common.a
     * instead of using it directly.
     */
    public final float rightMaxValue = 50f;
    public final float rightMaxTempValue = 50f;
    public final float rightGranularityValue = 10f;


    public static float X_MIN = 0f;
    /**
     * X bounds in seconds, chosen by setXAxisMax. Data ending at or below each *_DEPENDS value
     * (900, 1500, 2100) picks the matching X_MAX (1500, 1800, 2100).
     */
    public static float X_MAX1 = 1500f;
    public static float X_MAX2 = 1800f;
    public static float X_MAX3 = 2100f;
    public static float X_MAX1_DEPENDS = 15 * 60f;
    public static float X_MAX2_DEPENDS = 25 * 60F;
    public static float X_MAX3_DEPENDS = 35 * 60F;


    /**
     * Sets for both units are rebuilt on every setDataList call, but only the three matching
     * Common.isCelsius are placed in lineData.
     */
    public LineDataSet celsiusTempSet;
    public LineDataSet celsiusMarkerSet;
    public LineDataSet fahrenheitTempSet;
    public LineDataSet fahrenheitMarkerSet;
    public LineDataSet celsiusRorSet;
    public LineDataSet fahrenheitRorSet;

    /**
     * Assigned by CreateCrackSet and read back by setDataList when it builds the ScatterData.
     */
    public ScatterDataSet crackSet;
    public ScatterDataSet turningPointSet;
    /**
     * Holds the yellow circle scatter set for markers, not the line set of the same role.
     */
    public ScatterDataSet markerSet;
    public LineData lineData;
    public MyMarkerView mMarkerView;
    public List<Entry> values;

    /**
     * The Celsius temperature line: readings plus crack, turning-point and marker points, sorted
     * by x before use. setDataList clears all nine lists at its start.
     */
    public final ArrayList<Entry> allEntries = new ArrayList<>();
    /**
     * Celsius readings only; these feed the Celsius value-label line.
     */
    public final ArrayList<Entry> celsiusEntries = new ArrayList<>();
    /**
     * The non-Celsius counterpart of allEntries, sorted by x before use.
     */
    public final ArrayList<Entry> fahrenheitEntries = new ArrayList<>();
    /**
     * Non-Celsius readings only; these feed the non-Celsius value-label line.
     */
    public final ArrayList<Entry> fahrenheitTempEntries = new ArrayList<>();

    /**
     * Per-reading temperature differences, filled by setDataList and read directly by
     * CreateRoastSet.
     */
    public final ArrayList<Entry> celsiusRorEntries = new ArrayList<>();
    public final ArrayList<Entry> fahrenheitRorEntries = new ArrayList<>();
    public final ArrayList<Entry> crackEntries = new ArrayList<>();
    public final ArrayList<Entry> turningEntries = new ArrayList<>();
    public final ArrayList<Entry> markerEntries = new ArrayList<>();
    public final Context context;

    public HistoryResultLineChart(Context context) {
        super(context);
        this.context = context;
    }

    public HistoryResultLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HistoryResultLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Static, so the value set by the latest initView call applies to the sets built afterwards by
     * every instance.
     */
    public static boolean compactMode = false;

    /**
     * Marks a crack with a vertical limit line at the time and a horizontal one at the temperature.
     */
    public HeatInfo CrackOccur(double time, double tempe) {
        // Starts as a placeholder result; both of its fields are overwritten with the crack's time
        // and temperature before it is returned.
        HeatInfo res = new HeatInfo(0f, 0);

        YAxis leftAxis = getAxisLeft();
        XAxis bottomAxis = getXAxis();

        // Time goes on the x axis and temperature on the left axis, both narrowed to float.
        float realTime = (float) time;
        float realTemp = (float) tempe;

        //vertival line
        Common.j((int) realTime);
        LimitLine ll1 = new LimitLine(realTime, "");
        ll1.setLineWidth(1f);
        ll1.enableDashedLine(10f, 5f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll1.setTextSize(5f);
        ll1.setLineColor(Color.BLACK);

        //crack
        String.valueOf((int) realTemp);
        LimitLine ll2 = new LimitLine(realTemp, "");
        ll2.setLineWidth(1f);
        ll2.enableDashedLine(10f, 5f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.setTextSize(5f);
        ll2.setLineColor(Color.BLACK);
        // Limit lines accumulate on the axes. Each call adds two more, and nothing here removes
        // the earlier ones.
        bottomAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        res.setTimeline(realTime);
        res.setTemperature(realTemp);

        return res;
    }

    /**
     * Builds the crack scatter set (X symbols, no values, no highlight) over data and stores it in
     * the crackSet field. It does not attach the set to the chart; setDataList does that.
     */
    public void CreateCrackSet(ArrayList<Entry> data) {
        String prefix = String.format("%s/%s", getResources().getString(R.string.crack1), getResources().getString(R.string.crack2));
        ScatterDataSet crackSet = new ScatterDataSet(data, "");
        crackSet.setColor(getResources().getColor(R.color.irish_coffee, null));
        crackSet.setScatterShape(ScatterChart.ScatterShape.X);
        crackSet.setScatterShapeSize(20f);
        crackSet.setDrawValues(false);
        crackSet.setHighlightEnabled(false);
        this.crackSet = crackSet;

    }

    /**
     * Builds the temperature, value-label and rate-of-rise sets for both units and stores them in
     * fields. data and tempFahrenheitData become the temperature lines, and tempCelsiusData and
     * fahrenheitTempData become the value-label lines. The rate-of-rise sets read
     * celsiusRorEntries and fahrenheitRorEntries directly, so those lists must be filled first.
     */
    public void CreateRoastSet(ArrayList<Entry> data, ArrayList<Entry> tempCelsiusData, ArrayList<Entry> tempFahrenheitData, ArrayList<Entry> fahrenheitTempData, boolean rorEnable) {

        LineDataSet celsiusTempSet = createTempSet(data, R.string.unit_celsius);
        LineDataSet celsiusMarkerSet = createMarkerSet(tempCelsiusData);
        this.celsiusTempSet = celsiusTempSet;
        this.celsiusMarkerSet = celsiusMarkerSet;

        LineDataSet fahrenheitTempSet = createTempSet(tempFahrenheitData, R.string.unit_fahrenheit);
        LineDataSet fahrenheitMarkerSet = createMarkerSet(fahrenheitTempData);
        this.fahrenheitTempSet = fahrenheitTempSet;
        this.fahrenheitMarkerSet = fahrenheitMarkerSet;

        LineDataSet celsiusRorSet = createRorSet(celsiusRorEntries, R.string.ror_profile);
        LineDataSet fahrenheitRorSet = createRorSet(fahrenheitRorEntries, R.string.ror_profile);


        this.celsiusRorSet = celsiusRorSet;
        this.fahrenheitRorSet = fahrenheitRorSet;
        // rorEnable only toggles visibility; the rate-of-rise sets stay in the data either way.
        celsiusRorSet.setVisible(rorEnable);
        fahrenheitRorSet.setVisible(rorEnable);
    }


    /**
     * Static, and overwritten by each initView call, so every instance shares the bounds of the
     * most recent call. LEFT_MAX_TEMP and LEFT_MIN_TEMP are written only on the non-Celsius path.
     */
    public static float LEFT_MAX = 250;
    public static float LEFT_MIN = 0;
    public static float LEFT_MAX_TEMP = 250f;
    public static float LEFT_MIN_TEMP = 61f;
    public static float LEFT_GRANULARITY = 50f;

    public static float RIGHT_MAX = 50f;
    public static float RIGHT_MIN = 0f;
    public static float RIGHT_MAX_TEMP = 50f;
    public static float RIGHT_MIN_TEMP = 0f;
    public static float RIGHT_GRANULARITY = 10f;

    /**
     * Sets up the marker view, touch and all three axes. dataxmax is the data's end time in
     * seconds and is handed to setXAxisMax. compactMode selects smaller text and skips the entry
     * animation.
     */
    public void initView(boolean compactMode, int dataxmax) {
        mMarkerView = new MyMarkerView(context, R.layout.custom_marker_view2);
        setMarker(mMarkerView);
        HistoryResultLineChart.compactMode = compactMode;
        setTouchEnabled(true);
        setPinchZoom(false);
        getDescription().setEnabled(false);
        /**
         *
         * config bottom axis
         *
         */
        boolean X_FLAG = true;
        boolean LEFT_FLAG = true;
        boolean RIGHT_FLAG = true;
        setDragEnabled(false);
        setScaleEnabled(false);
        // This later call wins, so pinch zoom ends up enabled while scaling stays disabled.
        setPinchZoom(true);
        setDrawBorders(false);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        if (compactMode) {
            xAxis.setTextSize(8f);
        } else {
            xAxis.setTextSize(11f);

        }
        xAxis.setYOffset(3f);
        xAxis.setGridColor(context.getColor(R.color.vanilla));
        // The x maximum follows dataxmax, while the minimum is always X_MIN.
        setXAxisMax(dataxmax);
        xAxis.setAxisMinimum((X_MIN));
        xAxis.setGranularityEnabled(X_FLAG);
        xAxis.setGranularity((SingleTapLineChart.X_GRANULARITY));

        xAxis.setDrawAxisLine(X_FLAG);
        xAxis.setDrawLabels(X_FLAG);
        // Asks for up to 15 labels, spaced no closer than the granularity taken from
        // SingleTapLineChart.
        xAxis.setLabelCount(15);
        //x轴小格子备注文字
        xAxis.setValueFormatter(new TimeAxisFormatter());
        /**
         *left axis
         */

        if (Common.isCelsius) {
            // Celsius bounds come from the instance constants: left 0 to 250 in steps of 50, right
            // 0 to 50 in steps of 10.
            LEFT_MAX = leftMaxValue;
            LEFT_MIN = 0f;
            LEFT_GRANULARITY = leftGranularityValue;
            RIGHT_MAX = rightMaxValue;
            RIGHT_MIN = 0f;
            RIGHT_MAX_TEMP = rightMaxTempValue;
            RIGHT_MIN_TEMP = 0f;
            RIGHT_GRANULARITY = rightGranularityValue;

        } else {
            // The non-Celsius left axis is fixed at 0 to 500 in steps of 100. The right bounds are
            // the Celsius constants passed through Common.a.
            LEFT_MAX = 500f;
            LEFT_MIN = 0f;
            LEFT_MAX_TEMP = 500f;
            LEFT_MIN_TEMP = 0f;
            LEFT_GRANULARITY = 100f;
            RIGHT_MAX = (float) Common.a(rightMaxValue);
            RIGHT_MIN = 0f;
            RIGHT_MAX_TEMP = (float) Common.a(rightMaxTempValue);
            RIGHT_MIN_TEMP = 0f;
            // Splits the right axis into five steps; a RIGHT_MAX of 100 would give a granularity
            // of 20.
            RIGHT_GRANULARITY = (RIGHT_MAX - RIGHT_MIN) / 5f;
        }
        YAxis leftAxis = getAxisLeft();
        YAxis.YAxisLabelPosition position = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        leftAxis.setPosition(position);
        // Both ends are fixed, so the left axis does not autoscale to the data.
        leftAxis.setAxisMaximum(LEFT_MAX);
        leftAxis.setAxisMinimum(LEFT_MIN);
        leftAxis.setGranularity(LEFT_GRANULARITY);
        leftAxis.setYOffset(6f);
        leftAxis.setGridColor(context.getColor(R.color.vanilla));
        leftAxis.setDrawAxisLine(LEFT_FLAG);
        leftAxis.setDrawLabels(LEFT_FLAG);
        leftAxis.setDrawGridLines(LEFT_FLAG);
        leftAxis.setDrawZeroLine(false);

        if (compactMode) {
            leftAxis.setTextSize(8f);
        } else {
            leftAxis.setTextSize(11f);
            // Only the full-size chart animates in, over 1000 ms along x.
            animateX(1000);
        }


        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Common.isCelsius is read each time a label is drawn, not at setup. The unit
                // string resource is the format, and the value truncated to an integer is its
                // argument, so 187.9 is passed as "187".
                return String.format(Common.isCelsius ?
                                getResources().getString(R.string.unit_temp_celsius) : getResources().getString(R.string.unit_temp_fahrenheit),
                        String.valueOf((int) value));
            }
        });
        /**
         *right axis
         */

        YAxis rightAxis = getAxisRight();
        rightAxis.setPosition(position);
        // Uses the granularity and bounds that the unit branch above just stored.
        rightAxis.setGranularity(RIGHT_GRANULARITY);
        rightAxis.setYOffset(6f);
        rightAxis.setGridColor(context.getColor(R.color.vanilla));
        rightAxis.setAxisMaximum(RIGHT_MAX);
        rightAxis.setAxisMinimum(RIGHT_MIN);
        rightAxis.setDrawAxisLine(RIGHT_FLAG);
        rightAxis.setDrawLabels(RIGHT_FLAG);
        rightAxis.setDrawGridLines(RIGHT_FLAG);

        // Setting the form has no visible effect, because the legend is disabled at the end of
        // this method.
        getLegend().setForm(Legend.LegendForm.DEFAULT);
        if (compactMode) {
            rightAxis.setTextSize(8f);
        } else {
            rightAxis.setTextSize(11f);
        }
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Same formatting as the left axis, so rate-of-rise labels carry the temperature
                // unit string as well.
                return String.format(Common.isCelsius ?
                                getResources().getString(R.string.unit_temp_celsius) :
                                getResources().getString(R.string.unit_temp_fahrenheit),
                        String.valueOf((int) value));
            }
        });
        // get rid of legends
        getLegend().setEnabled(false);

    }

    /**
     * Applies no rounding, so 120f becomes "2.0m" and 100f becomes "1.6666666m".
     */
    static class TimeAxisFormatter extends ValueFormatter {
        // 返回字符串
        @Override
        public String getFormattedValue(float value) {

            // The x value in seconds is converted to minutes before "m" is appended, so 90f is shown as "1.5m".
            return String.valueOf(value / 60f).concat("m");
        }
    }

    /**
     * Builds a grey rate-of-rise line on the right axis, smoothed with horizontal Bezier, with a
     * value drawn at every point through RorValueFormatter. The set's label always comes from the
     * ror_profile string. Text and form sizes follow compactMode.
     */
    public final LineDataSet createRorSet(ArrayList<Entry> rorEntries, int label) {
        LineDataSet rorSet = new LineDataSet(rorEntries, getResources().getString(R.string.ror_profile));
        rorSet.setAxisDependency(YAxis.AxisDependency.RIGHT);



        rorSet.disableDashedLine();
        rorSet.disableDashedHighlightLine();
        rorSet.setDrawCircles(false);
        rorSet.setLineWidth(1f);
        rorSet.setFormLineWidth(1f);

        rorSet.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));// 虚线

        if (compactMode) {
            rorSet.setFormSize(7f);
            rorSet.setValueTextSize(6f);
        } else {
            rorSet.setFormSize(15f);
            rorSet.setValueTextSize(10f);
        }

        rorSet.setColor(Color.parseColor("#585757"));
        rorSet.setHighlightEnabled(false);
        rorSet.setDrawFilled(false);
        rorSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        rorSet.setDrawValues(true);
        rorSet.setValueFormatter(new RorValueFormatter());
        return rorSet;
    }

    /**
     * Builds a line set used for its point values rather than its line. Circles and highlight are
     * off, a zero line width is requested, and each value is drawn through MarkerValueFormatter
     * with a unit suffix.
     */
    public final LineDataSet createMarkerSet(ArrayList<Entry> localEvents) {
        LineDataSet markerSet = new LineDataSet(localEvents, "");
        markerSet.disableDashedLine();
        markerSet.disableDashedHighlightLine();
        markerSet.setDrawCircles(false);
        markerSet.setLineWidth(0f);
        markerSet.setFormLineWidth(0f);
        markerSet.setHighlightEnabled(false);
        markerSet.setDrawFilled(false);
        markerSet.setColor(0xffffFFFF);
        markerSet.setDrawValues(true);
        markerSet.setValueFormatter(new MarkerValueFormatter());
        if (compactMode) {
            markerSet.setFormSize(9f);
            markerSet.setValueTextSize(6f);
        } else {
            markerSet.setFormSize(15f);
            markerSet.setValueTextSize(10f);
        }
        return markerSet;
    }


    /**
     * Builds the main temperature curve: a cubic Bezier in the chart_temp_line_red colour with no
     * circles, values or highlight. Its label is the given string resource.
     */
    public final LineDataSet createTempSet(ArrayList<Entry> data, int label) {
        LineDataSet tempSet = new LineDataSet(data, getResources().getString(label));
        tempSet.setCircleColor(0);
        tempSet.setDrawCircleHole(false);
        tempSet.setColor(getResources().getColor(R.color.chart_temp_line_red, null));

        tempSet.setDrawCircles(false);
        tempSet.setLineWidth(1f);
        tempSet.setFormLineWidth(1f);
        tempSet.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0)); // 虚线
        tempSet.setHighlightEnabled(false);
        tempSet.setDrawFilled(false);
        tempSet.setDrawValues(false);
        tempSet.setValueFormatter(new TempValueFormatter());
        tempSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        if (compactMode) {
            tempSet.setFormSize(9f);
            tempSet.setValueTextSize(4f);
        } else {
            tempSet.setFormSize(15f);
            tempSet.setValueTextSize(10f);
        }
        return tempSet;
    }


    /**
     * Rebuilds every set from scratch. On both paths, readings with a null time or
     * temperature are skipped. Crack and turning-point entries are merged into the temperature
     * line so that line passes through them.
     */
    public void setDataList(List<Heat> tempValues,
                            List<Heat> crackValues,
                            List<Heat> turningValues,
                            List<Heat> markerValues,
                            boolean showData) {
        // Clearing first keeps repeated calls from stacking old points onto the new ones.
        allEntries.clear();
        celsiusEntries.clear();
        fahrenheitEntries.clear();
        fahrenheitTempEntries.clear();
        celsiusRorEntries.clear();
        fahrenheitRorEntries.clear();
        crackEntries.clear();
        turningEntries.clear();
        markerEntries.clear();


        if (Common.isCelsius) {
            for (int i = 0; i < tempValues.size(); i++) {
                if (tempValues.get(i).getTemperature() != null && tempValues.get(i).getTimeline() != null) {
                    // Each valid reading goes into both the combined line list and the
                    // readings-only list.
                    Entry temp = new Entry(tempValues.get(i).getTimeline().floatValue(),
                            tempValues.get(i).getTemperature().floatValue());
                    allEntries.add(temp);
                    celsiusEntries.add(temp);
                    // Rate of rise is the difference of the integer parts of this reading and the
                    // previous one, placed at this reading's time: 180.7 after 178.2 gives 180 -
                    // 178 = 2. The first reading, and any reading after one with a null
                    // temperature, gets no point.
                    if (i > 0 && tempValues.get(i - 1).getTemperature() != null) {
                        double temp1 = tempValues.get(i).getTemperature().intValue();
                        double temp2 = tempValues.get(i - 1).getTemperature().intValue();
                        double ror = temp1 - temp2;
                        Entry ext1 = new Entry(tempValues.get(i).getTimeline().floatValue(),
                                (float) ror);
                        celsiusRorEntries.add(ext1);
                    }
                }
            }
        } else {
            for (int i = 0; i < tempValues.size(); i++) {
                if (tempValues.get(i).getTemperature() == null || tempValues.get(i).getTimeline() == null) continue;
                // Readings pass their integer part to Common.a, while the crack, turning and
                // marker loops below pass doubleValue.
                Entry temp = new Entry(tempValues.get(i).getTimeline().floatValue(),
                        (float) Common.a(tempValues.get(i).getTemperature().intValue()));
                fahrenheitEntries.add(temp);
                fahrenheitTempEntries.add(temp);
                if (i > 0 && tempValues.get(i - 1).getTemperature() != null) {
                    // Same differencing as the Celsius path, taken after Common.a has been applied
                    // to both readings.
                    double temp1 = Common.a(tempValues.get(i).getTemperature().intValue());
                    double temp2 = Common.a(tempValues.get(i - 1).getTemperature().intValue());
                    double ror = temp1 - temp2;
                    Entry ext2 = new Entry(tempValues.get(i).getTimeline().floatValue(),
                            (float) ror);
                    fahrenheitRorEntries.add(ext2);
                }
            }
        }


        if (Common.isCelsius) {
            for (Heat tempWrapper : crackValues) {
                Gson gson = new Gson();
                gson.toJson(tempWrapper);
                if (tempWrapper != null && tempWrapper.getTimeline() != null && tempWrapper.getTemperature() != null) {
                    // Crack x values are truncated to whole seconds by intValue, so 125.8 becomes
                    // 125, while readings keep their fraction.
                    crackEntries.add(new Entry(tempWrapper.getTimeline().intValue(), tempWrapper.getTemperature().floatValue()));
                    allEntries.add(new Entry(tempWrapper.getTimeline().intValue(), tempWrapper.getTemperature().floatValue()));
                }
            }
        } else {
            for (Heat tempWrapper : crackValues) {
                if (tempWrapper != null && tempWrapper.getTimeline() != null && tempWrapper.getTemperature() != null) {
                    // Non-Celsius crack points are merged into fahrenheitEntries instead of
                    // allEntries.
                    crackEntries.add(new Entry(tempWrapper.getTimeline().intValue(),
                            (float) Common.a(tempWrapper.getTemperature().doubleValue())));
                    fahrenheitEntries.add(new Entry(tempWrapper.getTimeline().intValue(),
                            (float) Common.a(tempWrapper.getTemperature().doubleValue())));
                }
            }
        }

        // crackEntries is complete at this point, so the scatter set can be built before turning
        // points are read.
        CreateCrackSet(crackEntries);

        if (Common.isCelsius) {
            for (Heat tempWrapper : turningValues) {
                Gson gson = new Gson();
                gson.toJson(tempWrapper);
                // Unlike the crack loops, this check skips only null elements.
                if (tempWrapper != null) {
                    turningEntries.add(new Entry(tempWrapper.getTimeline().intValue(), tempWrapper.getTemperature().floatValue()));
                    allEntries.add(new Entry(tempWrapper.getTimeline().intValue(), tempWrapper.getTemperature().floatValue()));
                }
            }
        } else {
            for (Heat tempWrapper : turningValues) {
                if (tempWrapper != null) {
                    turningEntries.add(new Entry(tempWrapper.getTimeline().intValue(),
                            (float) Common.a(tempWrapper.getTemperature().doubleValue())));
                    fahrenheitEntries.add(new Entry(tempWrapper.getTimeline().intValue(),
                            (float) Common.a(tempWrapper.getTemperature().doubleValue())));
                }
            }
        }

        // Turning points are shown as red triangles, with no values and no highlight.
        ScatterDataSet turningPointSet = new ScatterDataSet(turningEntries, "");
        turningPointSet.setColor(getResources().getColor(R.color.chart_turning_point_red, null));
        turningPointSet.setScatterShape(ScatterChart.ScatterShape.TRIANGLE);
        turningPointSet.setScatterShapeSize(20f);
        turningPointSet.setDrawValues(false);
        turningPointSet.setHighlightEnabled(false);
        this.turningPointSet = turningPointSet;

        if (Common.isCelsius) {
            for (Heat tempWrapper : markerValues) {
                Gson gson = new Gson();
                gson.toJson(markerValues);
                // Markers at time 0 are skipped. Any other marker becomes a yellow circle and also
                // a point on the temperature line.
                if (tempWrapper.getTimeline().intValue() != 0) {
                    markerEntries.add(new Entry(tempWrapper.getTimeline().intValue(), tempWrapper.getTemperature().floatValue()));
                    allEntries.add(new Entry(tempWrapper.getTimeline().intValue(), tempWrapper.getTemperature().floatValue()));
                }
            }
        } else {
            for (Heat tempWrapper : markerValues) {

                if (tempWrapper.getTimeline().intValue() != 0) {
                    markerEntries.add(new Entry(tempWrapper.getTimeline().intValue(), (float) Common.a(tempWrapper.getTemperature().doubleValue())));
                    fahrenheitEntries.add(new Entry(tempWrapper.getTimeline().intValue(), (float) Common.a(tempWrapper.getTemperature().doubleValue())));
                }
            }
        }

        ScatterDataSet markerPointSet = new ScatterDataSet(markerEntries, "");
        markerPointSet.setColor(getResources().getColor(R.color.yellow, null));
        markerPointSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        markerPointSet.setScatterShapeSize(20f);
        markerPointSet.setDrawValues(false);
        markerPointSet.setHighlightEnabled(false);
        this.markerSet = markerPointSet;

        int mainSize = celsiusEntries.size();

        // line entries are drawn in x order
        if (Common.isCelsius) {
            // Readings come first and the extra points are appended after them, so sorting by x is
            // what restores time order for the line. List.sort is stable, so entries with equal x
            // keep their relative order.
            allEntries.sort((o1, o2) -> Float.compare(o1.getX(), o2.getX()));
            // In this branch fahrenheitEntries and fahrenheitTempEntries are empty, so the
            // non-Celsius sets are built but left out of lineData.
            CreateRoastSet(allEntries, celsiusEntries, fahrenheitEntries, fahrenheitTempEntries, showData);
            lineData = new LineData(celsiusTempSet, celsiusMarkerSet, celsiusRorSet);
        } else {
            fahrenheitEntries.sort((o1, o2) -> Float.compare(o1.getX(), o2.getX()));

            // allEntries and celsiusEntries stay empty on this path, so the Celsius sets are empty
            // and go unused.
            CreateRoastSet(allEntries, celsiusEntries, fahrenheitEntries, fahrenheitTempEntries, showData);
            lineData = new LineData(fahrenheitTempSet, fahrenheitMarkerSet, fahrenheitRorSet);
        }

        // The three scatter sets are added in the order crack, turning point, marker, all from the
        // fields just assigned.
        ScatterData scatterData = new ScatterData(crackSet);
        scatterData.addDataSet(turningPointSet);
        scatterData.addDataSet(markerPointSet);

        CombinedData combinedData = new CombinedData();

        combinedData.setData(scatterData);
        // A CombinedData holds one scatter and one line layer, so both setData calls are needed
        // for the symbols and the lines to appear together.
        combinedData.setData(lineData);
        int rorSize = celsiusRorEntries.size();
        setData(combinedData);
        // notifyDataSetChanged recomputes the data bounds after setData, and invalidate requests
        // the redraw.
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Snaps the axis end to one of three fixed lengths: 600 s of data gives 1500, 1000 gives 1800,
     * and 2000 gives 2100. Above 2100 no branch runs, and the axis maximum stays as it was.
     */
    public void setXAxisMax(float max) {
        XAxis bottomAxis = getXAxis();
        if (max <= X_MAX1_DEPENDS) {
            bottomAxis.setAxisMaximum(X_MAX1);
        } else if (max <= X_MAX2_DEPENDS) {
            bottomAxis.setAxisMaximum(X_MAX2);
        } else if (max <= X_MAX3_DEPENDS) {
            bottomAxis.setAxisMaximum(X_MAX3);
        }
    }

    static class TempValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float v) {
            // Truncates toward zero, so 99.9 is shown as "99".
            return String.valueOf((int) v);
        }
    }

    ;

    static class MarkerValueFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {
            // Rounds to whole degrees and appends a unit chosen at format time: 212.6 with
            // Common.isCelsius false gives "213 F".
            return String.format("%.0f", value) + (Common.isCelsius ? " C" : " F");
        }
    }

    ;


    static class RorValueFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {

            // Rounds to a whole number with no unit, so 2.4 gives "2" and a negative difference
            // keeps its sign.
            return String.format("%.0f", value);
        }

    }


}
