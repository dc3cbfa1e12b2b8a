/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry; a renderer): a bar chart view.
 * One rectangle per bar entry (several data sets share each x slot as a group); a tap in a bar's
 * column selects that bar.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the full column behind each bar in the set's shadow colour. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    private RectF barRect(int setIndex, BarEntry e) {
        int sets = data.getDataSets().size();
        float groupSpace = sets > 1 ? data.getGroupSpace() / 100f : 0f;
        float unit = 1f / (sets + groupSpace);
        float left = e.getXIndex() - 0.5f + (groupSpace / 2f + setIndex) * unit;
        float inset = unit * ((BarDataSet) data.getDataSets().get(setIndex)).getBarSpace() / 2f;
        return new RectF(xPx(left + inset), yPx(Math.max(e.getVal(), 0f)),
                xPx(left + unit - inset), yPx(Math.min(e.getVal(), 0f)));
    }

    @Override
    protected void drawData(Canvas c, RectF r) {
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < data.getDataSets().size(); j++) {
            BarDataSet set = (BarDataSet) data.getDataSets().get(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(j, e);
                if (drawBarShadow) {
                    paint.setColor(set.getBarShadowColor());
                    c.drawRect(bar.left, r.top, bar.right, r.bottom, paint);
                }
                paint.setColor(set.getColor(i));
                c.drawRect(bar, paint);
                if (set.isHighlightEnabled() && highlighted != null && highlighted.getDataSetIndex() == j
                        && highlighted.getXIndex() == e.getXIndex()) {
                    // The selection is always marked in black at alpha 120; the library takes the
                    // colour and alpha from the data set's highlight settings.
                    paint.setColor(0x78000000);
                    c.drawRect(bar, paint);
                }
                if (data.isDrawValuesEnabled()) {
                    // Value labels always sit above the bar's top edge, even for negative values,
                    // which the library draws below the bar.
                    c.drawText(formatValue(set, e, j, e.getVal()), bar.centerX(), bar.top - dp(3), valuePaint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(RectF r, float x, float y) {
        if (!r.contains(x, y)) {
            return null;
        }
        for (int j = 0; j < data.getDataSets().size(); j++) {
            BarDataSet set = (BarDataSet) data.getDataSets().get(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                RectF bar = barRect(j, set.getEntryForIndex(i));
                if (x >= bar.left && x <= bar.right) {
                    return new Highlight(set.getEntryForIndex(i).getXIndex(), j);
                }
            }
        }
        return null;
    }
}
