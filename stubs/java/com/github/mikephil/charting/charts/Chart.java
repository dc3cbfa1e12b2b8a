/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry; a renderer): the base of the
 * chart views. It keeps the data it is given and draws it plainly; a tap on a drawn entry calls
 * onValueSelected with that entry, a tap elsewhere onNothingSelected. Animations just redraw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    /** getPaint index of the paint the no-data text is drawn with. */
    private static final int PAINT_INFO = 7;

    protected T data;
    protected Highlight highlighted;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");
    private final float[] extraOffsets = new float[4];
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private String description;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private float downX, downY;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12));
        textPaint.setTextSize(dp(9));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        onDataSet();
        invalidate();
    }

    protected void onDataSet() {
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    public void setDescription(String text) {
        description = text;
        invalidate();
    }

    public Paint getPaint(int which) {
        // Only the no-data paint is handed out; any other index, the description paint's included,
        // gives null here, whereas the library also returns its description paint.
        return which == PAINT_INFO ? infoPaint : null;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    protected boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Extra space (dp) around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    /** Lays out the area the data goes in; draws the legend too when a canvas is given. */
    protected RectF layout(Canvas c) {
        RectF r = viewPortHandler.getContentRect();
        r.set(dp(extraOffsets[0]), dp(extraOffsets[1]), getWidth() - dp(extraOffsets[2]),
                getHeight() - dp(extraOffsets[3]));
        layoutLegend(r, c);
        offsetContent(r);
        return r;
    }

    protected void offsetContent(RectF r) {
    }

    /** Legend rows: one per labelled data set. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IDataSet<?> set : data.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    private void layoutLegend(RectF r, Canvas c) {
        if (!legend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = textPaint.getTextSize();
        float row = form + dp(legend.getYEntrySpace());
        float space = dp(legend.getXEntrySpace());
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, textPaint.measureText(label));
        }
        float left = r.right - form - space - textWidth;
        // Any position other than RIGHT_OF_CHART_CENTER puts the legend at the top right beside
        // the content, so below-chart positions that the library draws under the chart are not
        // honoured.
        float top = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER
                ? r.centerY() - row * labels.size() / 2f : r.top;
        r.right = left - space;
        if (c == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            float y = top + i * row;
            textPaint.setColor(colors.get(i));
            c.drawRect(left, y, left + form, y + form, textPaint);
            textPaint.setColor(Color.BLACK);
            c.drawText(labels.get(i), left + form + space, y + form * 0.85f, textPaint);
        }
    }

    protected void prepareValuePaint() {
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setColor(data.getValueTextColor());
    }

    protected String formatValue(IDataSet<?> set, Entry e, int dataSetIndex, float value) {
        ValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(value, e, dataSetIndex, viewPortHandler) : defaultFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (!hasData()) {
            float y = getHeight() / 2f;
            c.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, y, infoPaint);
            if (!TextUtils.isEmpty(noDataTextDescription)) {
                c.drawText(noDataTextDescription, getWidth() / 2f, y + infoPaint.getTextSize() * 1.2f, infoPaint);
            }
            return;
        }
        drawChart(c, layout(c));
        if (!TextUtils.isEmpty(description)) {
            textPaint.setTextSize(dp(9));
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(description, getWidth() - dp(10), getHeight() - dp(10), textPaint);
        }
    }

    protected abstract void drawChart(Canvas c, RectF content);

    /** The drawn entry under a point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(RectF content, float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            tap(ev.getX(), ev.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        // Tapping the entry that is already selected selects it again here; in the library, that
        // tap clears the selection and reports onNothingSelected.
        highlighted = getHighlightByTouchPoint(layout(null), x, y);
        invalidate();
        if (listener == null) {
            return;
        }
        Entry e = highlighted == null ? null : data.getEntryForHighlight(highlighted);
        if (e == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(e, highlighted.getDataSetIndex(), highlighted);
        }
    }
}
