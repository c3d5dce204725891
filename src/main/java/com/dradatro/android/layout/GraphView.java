/*
 * Draws a chart of up to three float series over four horizontal grid lines, with Y labels at the
 * sides and five X labels along the bottom. Callers push data through setData and setXMax, and
 * each call stores the array and rebuilds its label strings in updateLabels at once. onDraw reads
 * those fields, places the Y labels according to which series are enabled, and draws each series
 * through drawSeries, or series 0 as bars when currentMode equals distanceMode. Labels and drawn
 * shapes both scale between maxValue and minValue of the same array, and minValue skips negative
 * values and, if asked, zeros.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutUiHelper;

/**
 * Series are addressed by index 0, 1 and 2 throughout, and updateLabels treats index 3 as the X
 * axis.
 */
public class GraphView extends View
{
    /**
     * Copied into currentMode by initPaints, so a change here only affects views constructed
     * afterwards.
     */
    public static int defaultMode;
    /**
     * onDraw draws series 0 as bars instead of a path only when currentMode equals this value.
     */
    public static int distanceMode;
    private static int axisTextColor = Color.DKGRAY;
    private static int gridColor = Color.GRAY;
    private static int axisColor = Color.BLACK;
    private static final int BLUE_COLOR = Color.rgb(69, 114, 167);
    private static final int GREEN_COLOR = Color.rgb(137, 165, 78);
    private static final int ORANGE_COLOR = Color.rgb(200, 100, 70);
    /**
     * Color of series index 1, switched between blue and green by setColor and tested by
     * isSecondaryColor.
     */
    private int seriesColor;
    private String[] labels1;
    private String[] labels2;
    private String[] labels3;
    private String[] xLabels;
    /**
     * Integer values of the Y labels, index 0 at the top, handed to getSeriesPaint together with
     * each label.
     */
    private int[] labelValues1;
    private int[] labelValues2;
    private int[] labelValues3;
    private final Paint gridPaint;
    private Paint.Style seriesStyle1;
    private Paint.Style seriesStyle2;
    private Paint.Style seriesStyle3;
    private final int largeTextSize;
    private final int smallTextSize;
    private final float seriesStrokeWidth;
    private final float axisStrokeWidth;
    private final int padding;
    private final int paddingLeft;
    private final int labelOffset;
    /**
     * Kept per series so that onDraw recomputes the same minimum that updateLabels used for the
     * labels.
     */
    private boolean excludeZero1;
    private boolean excludeZero2;
    private boolean excludeZero3;
    private int currentMode;
    private boolean metric;
    private boolean distanceBased;
    private boolean forceZeroMinimum;
    private boolean hasSeries1;
    private String titleY1;
    private final Paint titleY1Paint;
    private final Paint labelY1Paint;
    private float[] values1;
    private boolean hasSeries2;
    private String titleY2;
    private final Paint titleY2Paint;
    private final Paint labelY2Paint;
    private float[] values2;
    private boolean hasSeries3;
    private String titleY3;
    private final Paint titleY3Paint;
    private final Paint labelY3Paint;
    private float[] values3;
    private String titleX;
    private final Paint titleXPaint;
    private final Paint labelXPaint;
    private int colorY1;
    
    static {
        GraphView.distanceMode = 1;
    }
    
    public GraphView(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
        this.gridPaint = new Paint();
        this.seriesColor = GraphView.BLUE_COLOR;
        this.hasSeries1 = false;
        this.titleY1 = "";
        this.titleY1Paint = new Paint();
        this.labelY1Paint = new Paint();
        this.values1 = null;
        this.hasSeries2 = false;
        this.titleY2 = "";
        this.titleY2Paint = new Paint();
        this.labelY2Paint = new Paint();
        this.values2 = null;
        this.hasSeries3 = false;
        this.titleY3 = "";
        this.titleY3Paint = new Paint();
        this.labelY3Paint = new Paint();
        this.values3 = null;
        this.titleX = "";
        this.titleXPaint = new Paint();
        this.labelXPaint = new Paint();
        this.colorY1 = -7829368;
        this.largeTextSize = SessionUtils.dpToPx(context, 12.0f);
        this.smallTextSize = SessionUtils.dpToPx(context, 10.0f);
        this.seriesStrokeWidth = SessionUtils.dpToPx(context, 3.5f);
        this.axisStrokeWidth = SessionUtils.dpToPx(context, 0.33f);
        this.padding = SessionUtils.dpToPx(context, 12.0f);
        // The left margin is twice the padding to leave room for right-aligned Y labels drawn just
        // left of the grid.
        this.paddingLeft = this.padding * 2;
        this.labelOffset = SessionUtils.dpToPx(context, 2.0f);
        // Must run last, after every Paint and the dp-derived sizes above exist, because it reads
        // largeTextSize, smallTextSize, axisStrokeWidth and colorY1.
        this.initPaints();
    }
    
    public GraphView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }
    
    public GraphView(final Context context) {
        this(context, null);
    }
    
    private void initPaints() {
        this.currentMode = GraphView.defaultMode;
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setColor(Color.DKGRAY);
        this.gridPaint.setStrokeWidth(this.axisStrokeWidth);
        this.titleY1Paint.setAntiAlias(true);
        this.titleY1Paint.setTextAlign(Paint.Align.LEFT);
        this.titleY1Paint.setTextSize((float)this.largeTextSize);
        this.titleY1Paint.setColor(this.colorY1);
        this.labelY1Paint.setAntiAlias(true);
        this.labelY1Paint.setTextAlign(Paint.Align.RIGHT);
        this.labelY1Paint.setTextSize((float)this.smallTextSize);
        this.labelY1Paint.setColor(this.colorY1);
        this.titleY2Paint.setAntiAlias(true);
        this.titleY2Paint.setTextAlign(Paint.Align.RIGHT);
        this.titleY2Paint.setTextSize((float)this.largeTextSize);
        this.titleY2Paint.setColor(this.seriesColor);
        this.labelY2Paint.setAntiAlias(true);
        this.labelY2Paint.setTextAlign(Paint.Align.LEFT);
        this.labelY2Paint.setTextSize((float)this.smallTextSize);
        this.labelY2Paint.setColor(this.seriesColor);
        this.titleY3Paint.setAntiAlias(true);
        this.titleY3Paint.setTextAlign(Paint.Align.CENTER);
        this.titleY3Paint.setTextSize((float)this.largeTextSize);
        this.titleY3Paint.setColor(GraphView.ORANGE_COLOR);
        this.labelY3Paint.setAntiAlias(true);
        this.labelY3Paint.setTextAlign(Paint.Align.RIGHT);
        this.labelY3Paint.setTextSize((float)this.smallTextSize);
        this.labelY3Paint.setColor(GraphView.ORANGE_COLOR);
        this.titleXPaint.setAntiAlias(true);
        this.titleXPaint.setTextAlign(Paint.Align.CENTER);
        this.titleXPaint.setTextSize((float)this.largeTextSize);
        this.titleXPaint.setColor(GraphView.axisTextColor);
        this.labelXPaint.setAntiAlias(true);
        this.labelXPaint.setTextAlign(Paint.Align.CENTER);
        this.labelXPaint.setTextSize((float)this.smallTextSize);
        this.labelXPaint.setColor(GraphView.axisTextColor);
        // Every series starts as FILL_AND_STROKE, which drawSeries renders as a translucent filled
        // area.
        final Paint.Style fillAndStroke = Paint.Style.FILL_AND_STROKE;
        this.seriesStyle2 = fillAndStroke;
        this.seriesStyle1 = fillAndStroke;
        this.seriesStyle3 = fillAndStroke;
        this.distanceBased = false;
        this.metric = true;
        this.forceZeroMinimum = false;
    }
    
    public void setDistanceBased(final boolean distanceBased) {
        this.distanceBased = distanceBased;
    }
    
    public void setMetric(final boolean metric) {
        this.metric = metric;
    }
    
    /**
     * Builds the five X labels from the range 0 to xMax; onDraw draws nothing but grid and titles
     * until this has been called.
     */
    public void setXMax(final float xMax) {
        this.updateLabels(new float[] { 0.0f, xMax }, 3, false);
    }
    
    public void setData(final int series, final float[] values) {
        this.setData(series, values, false);
    }
    
    /**
     * values must not be null, since updateLabels reads its length right away; for index 3 nothing
     * is stored but the X labels are rebuilt from values.
     */
    public void setData(final int series, final float[] values, final boolean excludeZero) {
        switch (series) {
            case 0: {
                this.values1 = values;
                this.excludeZero1 = excludeZero;
                break;
            }
            case 1: {
                this.values2 = values;
                this.excludeZero2 = excludeZero;
                break;
            }
            case 2: {
                this.values3 = values;
                this.excludeZero3 = excludeZero;
                break;
            }
            default: {
                break;
            }
        }
        // Providing data also enables the series, so a later setSeriesEnabled(series, false) is
        // needed to hide it.
        this.setSeriesEnabled(series, true);
        this.updateLabels(values, series, excludeZero);
    }
    
    /**
     * A series enabled before it has data has no labels, so onDraw then skips all labels and
     * series until setData is called.
     */
    public void setSeriesEnabled(final int series, final boolean enabled) {
        switch (series) {
            case 0: {
                this.hasSeries1 = enabled;
                break;
            }
            case 1: {
                this.hasSeries2 = enabled;
                break;
            }
            case 2: {
                this.hasSeries3 = enabled;
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * FILL and FILL_AND_STROKE draw the translucent area under the curve, and any other style
     * draws only the line.
     */
    public void setSeriesStyle(final int series, final Paint.Style style) {
        switch (series) {
            case 0: {
                this.seriesStyle1 = style;
                break;
            }
            case 1: {
                this.seriesStyle2 = style;
                break;
            }
            case 2: {
                this.seriesStyle3 = style;
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Labels are built once here from the data, so later changes to forceZeroMinimum or setColor
     * only show after the next setData or setXMax.
     */
    private void updateLabels(final float[] values, final int series, final boolean excludeZero) {
        final float maxValue = this.maxValue(values);
        final float minValue = this.minValue(values, excludeZero);
        switch (series) {
            case 0: {
                this.labels1 = new String[4];
                this.labelValues1 = new int[4];
                // Three steps give four evenly spaced labels; with min 0 and max 10 the step is
                // 3.33 and the truncated labels from bottom to top are 0, 3, 6 and 10.
                final float step = (maxValue - minValue) / 3.0f;
                // labels run from the top (maximum) to the bottom (minimum)
                int index = 3;
                int stepCount = 0;
                while (index >= 0) {
                    final int labelValue = (int)(stepCount * step + minValue);
                    this.labels1[index] = String.format("%d", new Object[] { labelValue });
                    this.labelValues1[index] = labelValue;
                    --index;
                    ++stepCount;
                }
                break;
            }
            case 1: {
                this.labels2 = new String[4];
                this.labelValues2 = new int[4];
                final float step = (maxValue - minValue) / 3.0f;
                int index = 3;
                int stepCount = 0;
                while (index >= 0) {
                    // setColor must be called before setData for index 1 for this format to apply,
                    // since the choice is made only here.
                    if (this.isSecondaryColor()) {
                        final float labelValue = stepCount * step + minValue;
                        // The whole part is written before the colon and the fraction as sixtieths
                        // after it, so 5.5 becomes 5:30.
                        this.labels2[index] = String.format("%d:%02d", new Object[] { (int)labelValue, (int)(60.0f * labelValue) % 60 });
                    }
                    else {
                        final float labelValue = stepCount * step + minValue;
                        this.labelValues2[index] = (int)labelValue;
                        // Steps under 1 switch to one decimal, so a narrow range does not repeat
                        // the same integer.
                        if (step >= 1.0f) {
                            this.labels2[index] = String.format("%d", new Object[] { Math.round(labelValue) });
                        }
                        else {
                            // For example min 2 and max 3 give a step of 0.33 and labels 2.0, 2.3,
                            // 2.7 and 3.0 from bottom to top.
                            this.labels2[index] = String.format("%.1f", labelValue);
                        }
                    }
                    --index;
                    ++stepCount;
                }
                break;
            }
            case 2: {
                this.labels3 = new String[4];
                this.labelValues3 = new int[4];
                final float step = (maxValue - minValue) / 3.0f;
                int index = 3;
                int stepCount = 0;
                while (index >= 0) {
                    final int labelValue = (int)(stepCount * step + minValue);
                    this.labels3[index] = String.format("%d", new Object[] { labelValue });
                    this.labelValues3[index] = labelValue;
                    --index;
                    ++stepCount;
                }
                break;
            }
            case 3: {
                this.xLabels = new String[5];
                // Four steps give five X labels; with xMax 1000 from setXMax the label values are
                // 0, 250, 500, 750 and 1000.
                final float step = (maxValue - minValue) / 4.0f;
                for (int l = 0; l < 5; ++l) {
                    if (this.distanceBased) {
                        this.xLabels[l] = WorkoutUiHelper.formatDistanceLabel((float)l * step + minValue, this.getContext());
                    }
                    else if (maxValue < 3600000.0f) {
                        // Cuts the first three characters, which with the %02d:%02d:%02d pattern
                        // is the first field and its colon, leaving two fields.
                        this.xLabels[l] = LocationUtil.formatDuration((long)((l * step + minValue) / 1000.0f), "%02d:%02d:%02d").substring(3);
                    }
                    else {
                        this.xLabels[l] = LocationUtil.formatDuration((long)((l * step + minValue) / 1000.0f), "%02d:%02d:%02d");
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        final float height = this.getHeight();
        final float right = this.getWidth() - this.padding;
        // The grid spans 2*padding to height-2*padding vertically; with height 400 and padding 24
        // the four lines fall at 48, 149.3, 250.7 and 352.
        final float graphHeight = height - this.padding * 4;
        // graphWidth equals the span from paddingLeft to right-padding, the same right end that
        // drawGridLines uses.
        final float graphWidth = this.getWidth() - this.padding * 4;
        this.drawGridLines(canvas, graphHeight, this.paddingLeft, right);
        canvas.drawText(this.titleX, this.paddingLeft + graphWidth / 2.0f, height - 4.0f, this.titleXPaint);
        // Titles are drawn on every frame, even before any data, with baselines at 1.5 times the
        // padding.
        canvas.drawText(this.titleY1, (float)this.paddingLeft, (float)(int)(this.padding * 1.5), this.titleY1Paint);
        canvas.drawText(this.titleY2, this.paddingLeft + graphWidth, (float)(int)(this.padding * 1.5), this.titleY2Paint);
        canvas.drawText(this.titleY3, this.paddingLeft + graphWidth / 2.0f, (float)(int)(this.padding * 1.5), this.titleY3Paint);
        // Everything below needs the X labels and, for each enabled series, its Y labels, so a
        // partly set up view shows only grid and titles.
        if (this.xLabels != null && (!this.hasSeries1 || this.labels1 != null) && (!this.hasSeries2 || this.labels2 != null) && (!this.hasSeries3 || this.labels3 != null)) {
            if (this.hasSeries1 || this.hasSeries2 || this.hasSeries3) {
                // Every Y label array holds four entries, so whichever exists gives the same
                // count.
                int labelCount;
                if (this.labels1 != null) {
                    labelCount = this.labels1.length;
                }
                else if (this.labels2 != null) {
                    labelCount = this.labels2.length;
                }
                else {
                    labelCount = this.labels3.length;
                }
                for (int i = 0; i < labelCount; ++i) {
                    // Uses the same spacing as drawGridLines so each label lines up with a grid
                    // line, index 0 at the top.
                    final float y = graphHeight / (labelCount - 1) * i + this.padding * 2;
                    // Text alignment is reset on every frame because the same paint is drawn on
                    // the left in some layouts and on the right in others.
                    if (this.hasSeries1 && this.hasSeries2 && this.hasSeries3) {
                        this.labelY2Paint.setTextAlign(Paint.Align.LEFT);
                        this.labelY3Paint.setTextAlign(Paint.Align.RIGHT);
                        // With all three series, series 0 and 2 share the left side, series 0
                        // sitting below each line and series 2 above it by labelOffset.
                        canvas.drawText(this.labels1[i], (float)(this.paddingLeft - this.labelOffset), this.smallTextSize + y, this.getSeriesPaint(0, this.labelY1Paint, this.labelValues1[i]));
                        // Adding smallTextSize/2.5 lowers the baseline, so with 30 px text the
                        // label drops 12 px and straddles the line.
                        canvas.drawText(this.labels2[i], this.paddingLeft + graphWidth + this.labelOffset, (int)(this.smallTextSize / 2.5) + y, this.getSeriesPaint(1, this.labelY2Paint, this.labelValues2[i]));
                        canvas.drawText(this.labels3[i], (float)(this.paddingLeft - this.labelOffset), y - this.labelOffset, this.labelY3Paint);
                    }
                    else if (this.hasSeries1 && this.hasSeries2) {
                        this.labelY2Paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(this.labels1[i], (float)(this.paddingLeft - this.labelOffset), (int)(this.smallTextSize / 2.5) + y, this.getSeriesPaint(0, this.labelY1Paint, this.labelValues1[i]));
                        canvas.drawText(this.labels2[i], this.paddingLeft + graphWidth + this.labelOffset, y + (int)(this.smallTextSize / 2.5), this.getSeriesPaint(1, this.labelY2Paint, this.labelValues2[i]));
                    }
                    else if (this.hasSeries1 && this.hasSeries3) {
                        this.labelY3Paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(this.labels1[i], (float)(this.paddingLeft - this.labelOffset), (int)(this.smallTextSize / 2.5) + y, this.getSeriesPaint(0, this.labelY1Paint, this.labelValues1[i]));
                        canvas.drawText(this.labels3[i], this.paddingLeft + graphWidth + this.labelOffset, y + (int)(this.smallTextSize / 2.5), this.getSeriesPaint(2, this.labelY3Paint, this.labelValues3[i]));
                    }
                    else if (this.hasSeries2 && this.hasSeries3) {
                        this.labelY2Paint.setTextAlign(Paint.Align.RIGHT);
                        this.labelY3Paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(this.labels2[i], (float)(this.paddingLeft - this.labelOffset), (int)(this.smallTextSize / 2.5) + y, this.getSeriesPaint(1, this.labelY2Paint, this.labelValues2[i]));
                        canvas.drawText(this.labels3[i], this.paddingLeft + graphWidth + this.labelOffset, y + (int)(this.smallTextSize / 2.5), this.getSeriesPaint(2, this.labelY3Paint, this.labelValues3[i]));
                    }
                    else if (this.hasSeries1) {
                        canvas.drawText(this.labels1[i], (float)(this.paddingLeft - this.labelOffset), y + (int)(this.smallTextSize / 2.5), this.getSeriesPaint(0, this.labelY1Paint, this.labelValues1[i]));
                    }
                    else if (this.hasSeries2) {
                        this.labelY2Paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(this.labels2[i], (float)(this.paddingLeft - this.labelOffset), y + (int)(this.smallTextSize / 2.5), this.getSeriesPaint(1, this.labelY2Paint, this.labelValues2[i]));
                    }
                    else if (this.hasSeries3) {
                        this.labelY3Paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(this.labels3[i], (float)(this.paddingLeft - this.labelOffset), y + (int)(this.smallTextSize / 2.5), this.getSeriesPaint(2, this.labelY3Paint, this.labelValues3[i]));
                    }
                }
            }
            final int xSteps = this.xLabels.length - 1;
            for (int j = 0; j < this.xLabels.length; ++j) {
                // With graphWidth 400 and paddingLeft 48 the five labels sit at 48, 148, 248, 348
                // and 448.
                final float x = graphWidth / xSteps * j + this.paddingLeft;
                // The end labels are aligned inward so their text stays within the grid's
                // horizontal span.
                if (j == this.xLabels.length - 1) {
                    this.labelXPaint.setTextAlign(Paint.Align.RIGHT);
                }
                else if (j == 0) {
                    this.labelXPaint.setTextAlign(Paint.Align.LEFT);
                }
                else {
                    this.labelXPaint.setTextAlign(Paint.Align.CENTER);
                }
                canvas.drawText(this.xLabels[j], x, height - this.padding - this.labelOffset, this.labelXPaint);
            }
            // In this branch only series 0 is drawn, and series 1 and 2 are not drawn even if
            // enabled.
            if (this.currentMode == GraphView.distanceMode && this.hasSeries1 && this.values1 != null) {
                // first series drawn as bars
                if (this.maxValue(this.values1) != this.minValue(this.values1, this.excludeZero1)) {
                    // right-2*padding equals graphWidth, so the bars divide the grid width evenly
                    // among the values.
                    final float barWidth = (right - this.padding * 2) / this.values1.length;
                    for (int k = 0; k < this.values1.length; ++k) {
                        // The value at the minimum gets height 0 and the maximum gets the full
                        // graphHeight.
                        final float barHeight = (this.values1[k] - this.minValue(this.values1, this.excludeZero1)) / (this.maxValue(this.values1) - this.minValue(this.values1, this.excludeZero1)) * graphHeight;
                        final float barX = k * barWidth;
                        // Each bar is one pixel narrower than its slot so neighbours stay apart,
                        // and it takes gridPaint's color, which drawGridLines last set to
                        // axisColor.
                        canvas.drawRect(this.paddingLeft + barX, this.padding - barHeight + graphHeight, barX + this.paddingLeft + (barWidth - 1.0f), height - (this.padding - 1), this.gridPaint);
                    }
                }
            }
            else {
                // Series are drawn in index order, so series 2 is painted over 1 and 1 over 0.
                if (this.hasSeries1) {
                    this.drawSeries(canvas, 0, this.colorY1, this.values1, right, this.minValue(this.values1, this.excludeZero1), this.maxValue(this.values1) - this.minValue(this.values1, this.excludeZero1), graphHeight, this.seriesStyle1);
                }
                if (this.hasSeries2) {
                    this.drawSeries(canvas, 1, this.seriesColor, this.values2, right, this.minValue(this.values2, this.excludeZero2), this.maxValue(this.values2) - this.minValue(this.values2, this.excludeZero2), graphHeight, this.seriesStyle2);
                }
                if (this.hasSeries3) {
                    this.drawSeries(canvas, 2, GraphView.ORANGE_COLOR, this.values3, right, this.minValue(this.values3, this.excludeZero3), this.maxValue(this.values3) - this.minValue(this.values3, this.excludeZero3), graphHeight, this.seriesStyle3);
                }
            }
        }
    }
    
    private void drawGridLines(final Canvas canvas, final float graphHeight, final float left, final float right) {
        for (int i = 0; i < 4; ++i) {
            // With i from 0 to 3 the lines divide graphHeight into three equal bands; the last
            // one, i equal to 3, is the bottom axis.
            final float y = graphHeight / 3.0f * i + this.padding * 2;
            if (i == 3) {
                this.gridPaint.setColor(GraphView.axisColor);
            }
            else {
                this.gridPaint.setColor(GraphView.gridColor);
            }
            canvas.drawLine(left, y, right - this.padding, y, this.gridPaint);
        }
    }
    
    /**
     * width is the caller's right edge, getWidth minus padding, and range is max minus min for the
     * same array.
     */
    private void drawSeries(final Canvas canvas, final int series, final int color, final float[] values, final float width, final float min, final float range, final float graphHeight, final Paint.Style style) {
        // When every counted value equals the minimum the range is zero, which would divide by
        // zero below, so nothing is drawn.
        if (this.maxValue(values) != min) {
            // Subtracting 3*padding from the right edge gives graphWidth, so stepWidth is
            // graphWidth divided by the number of values.
            final float stepWidth = (width - this.padding * 3) / values.length;
            final float halfStep = stepWidth / 2.0f;
            final float baseY = graphHeight + this.padding * 2;
            // path outlines the filled area down to the baseline, while path2 holds only the line
            // through the points.
            final Path path = new Path();
            final Path path2 = new Path();
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(this.seriesStrokeWidth);
            paint.setStyle(style);
            // Called before the loop, so the shadow color comes from the color set just above.
            this.applyPaintEffects(paint, series, this.paddingLeft, this.padding, this.getWidth(), graphHeight + this.padding, min, min + range);
            // The area starts on the baseline at the left edge and rises to the first point.
            path.moveTo((float)this.paddingLeft, baseY);
            for (int i = 0; i < values.length; ++i) {
                // getSeriesColor does not look at the value, so every iteration sets the same
                // color, and only the last call matters because the path is drawn once after the
                // loop.
                paint.setColor(this.getSeriesColor(values[i], series));
                float offset;
                // Values below the minimum, such as zeros left out by excludeZero, are clamped so
                // they sit on the baseline.
                if ((offset = values[i] - min) < 0.0f) {
                    offset = 0.0f;
                }
                final float scaledHeight = offset / range * graphHeight;
                if (i == 0) {
                    final float startX = this.paddingLeft;
                    final float startY = baseY - scaledHeight;
                    path2.moveTo(startX, startY);
                    path.lineTo((float)this.paddingLeft, startY);
                }
                if (i > 0) {
                    // Points after the first are centred in their slot; with stepWidth 100,
                    // halfStep 50 and paddingLeft 48, point 1 lands at 199 and point 2 at 299.
                    final float x = i * stepWidth + (this.paddingLeft + 1) + halfStep;
                    float y = baseY - scaledHeight;
                    if (y > baseY) {
                        y = baseY;
                    }
                    // A negative value after the first point drops the area to the baseline at
                    // that x and ends both paths, so later values are not drawn.
                    if (values[i] < 0.0f) {
                        path.lineTo(x, graphHeight + this.padding * 2);
                        break;
                    }
                    // A point is left out when either coordinate rounds to 0.
                    if (Math.round(x) != 0 && Math.round(y) != 0) {
                        path.lineTo(x, y);
                        path2.lineTo(x, y);
                    }
                    if (i != values.length - 1) {
                        continue;
                    }
                    // After the last point the area falls back to the baseline just to its right,
                    // so the implicit close of a filled path runs along the bottom.
                    path.lineTo(1.0f + x, baseY);
                    path.lineTo(x + 2.0f, baseY);
                }
            }
            if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
                paint.setStyle(Paint.Style.FILL);
                // Set after the loop because each setColor call also sets alpha; 110 of 255 makes
                // the area translucent.
                paint.setAlpha(110);
                canvas.drawPath(path, paint);
            }
            else {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path2, paint);
            }
        }
    }
    
    public void applyPaintEffects(final Paint paint, final int series, final int left, final int top, final float right, final float bottom, final float min, final float max) {
        // Rounds the joins of the path with a 57 px radius, for both the area and the line.
        paint.setPathEffect(new CornerPathEffect(57.0f));
        // Series 0 gets no shadow; the others get a two-pixel downward shadow in their own color
        // at alpha 100.
        if (series != 0) {
            paint.setShadowLayer(1.0f, 0.0f, 2.0f, Color.argb(100, Color.red(paint.getColor()), Color.green(paint.getColor()), Color.blue(paint.getColor())));
        }
    }
    
    private float maxValue(final float[] values) {
        // An empty array gives 0, which drawSeries then compares with the minimum, also 0 for an
        // empty array.
        if (values.length == 0) {
            return 0.0f;
        }
        // Starts at Integer.MIN_VALUE as a float, so any value in the array replaces it, negatives
        // included.
        float max = Integer.MIN_VALUE;
        for (final float value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
    
    private float minValue(final float[] values, final boolean excludeZero) {
        // With forceZeroMinimum set every array's minimum is 0, so both labels and shapes start at
        // zero.
        if (values.length == 0 || this.forceZeroMinimum) {
            return 0.0f;
        }
        float min = Integer.MAX_VALUE;
        for (final float value : values) {
            // Negative values never count, and with excludeZero zeros do not count either; for 0,
            // 4, -2 and 7 the result is 0 without excludeZero and 4 with it.
            if (value < min && (!excludeZero && value >= 0.0f || (excludeZero && value > 0.0f))) {
                min = value;
            }
        }
        // If no value qualifies, for example when all are negative, the result stays at
        // Integer.MAX_VALUE as a float.
        return min;
    }
    
    public void setTitleY1(final String titleY1) {
        this.titleY1 = titleY1;
    }
    
    public void setTitleY2(final String titleY2) {
        this.titleY2 = titleY2;
    }
    
    public void setTitleY3(final String titleY3) {
        this.titleY3 = titleY3;
    }
    
    public void setTitleX(final String titleX) {
        this.titleX = titleX;
    }
    
    /**
     * Only series index 1 and its title and label paints change; drawSeries picks up the new color
     * through getSeriesColor on the next draw.
     */
    public void setColor(final boolean secondary) {
        if (secondary) {
            this.seriesColor = GraphView.GREEN_COLOR;
        }
        else {
            this.seriesColor = GraphView.BLUE_COLOR;
        }
        this.titleY2Paint.setColor(this.seriesColor);
        this.labelY2Paint.setColor(this.seriesColor);
    }
    
    public boolean isSecondaryColor() {
        return this.seriesColor == GraphView.GREEN_COLOR;
    }
    
    /**
     * The value is not consulted, and any index other than 1 or 2 falls back to colorY1.
     */
    public int getSeriesColor(final float value, final int series) {
        switch (series) {
            default: {
                return this.colorY1;
            }
            case 0: {
                return this.colorY1;
            }
            case 1: {
                return this.seriesColor;
            }
            case 2: {
                return GraphView.ORANGE_COLOR;
            }
        }
    }
    
    public int getColorY1() {
        return this.colorY1;
    }
    
    /**
     * Only drawSeries and getSeriesColor see the new color; the title and label paints keep the
     * color set in initPaints.
     */
    public void setColorY1(final int colorY1) {
        this.colorY1 = colorY1;
    }
    
    /**
     * Takes effect on the next draw for the shapes, but Y labels only change once setData runs
     * again.
     */
    public void setForceZeroMinimum(final boolean forceZeroMinimum) {
        this.forceZeroMinimum = forceZeroMinimum;
    }
    
    /**
     * Returns the paint it was given, so each Y label keeps that paint's color whatever its value.
     */
    public Paint getSeriesPaint(final int series, final Paint paint, final int value) {
        return paint;
    }
}
