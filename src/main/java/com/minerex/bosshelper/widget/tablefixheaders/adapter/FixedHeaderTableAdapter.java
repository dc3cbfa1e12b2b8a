/*
 * Adapts string rows to a table whose first row holds column headers and first column row headers;
 * index -1 addresses those headers, since each row and column is shifted by one into data. Column
 * widths come from measuring header text in a view inflated from the cell layout. Each width is
 * raised to the larger of a minimum and an equal share of the screen, and the header column is
 * capped at a maximum. Row heights come from measuring the row header at the header column's
 * width. Both measurements are cached by the text's byte length, so texts of equal byte length
 * share one size.
 */
package com.minerex.bosshelper.widget.tablefixheaders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerex.bosshelper.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class FixedHeaderTableAdapter extends BaseTableAdapter {

    /**
     * Bounds in dp; the constructors convert them to pixels once.
     */
    private int minWidthDp = 70;
    private int maxWidthDp = 100;
    private int maxWidthPx, minWidthPx;
    /**
     * Keyed by byte length in the default charset, not by the text itself.
     */
    private HashMap<Integer, Integer> widthHash = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> heightHash = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> columnWidthHash = new HashMap<Integer, Integer>();

    private Context context;
    private List<List<String>> data;
    private int layoutId;
    private int widgetId;

    private LayoutInflater inflater;
    /**
     * Detached view used only for measuring text, never shown.
     */
    private TextView textView;
    private int screenWidth;

    public FixedHeaderTableAdapter(Context context, List<List<String>> data, int layoutId, int widgetId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.widgetId = widgetId;
        this.inflater = LayoutInflater.from(context);

        textView = (TextView) inflater.inflate(layoutId, null).findViewById(widgetId);

        maxWidthPx = dip2px(context, maxWidthDp);
        minWidthPx = dip2px(context, minWidthDp);
        screenWidth = getScreenWidth(this.context);
    }


    public FixedHeaderTableAdapter(Context context, List<List<String>> data, int layoutId, int widgetId, int minWidthDp, int maxWidthDp) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.widgetId = widgetId;
        this.inflater = LayoutInflater.from(context);

        this.minWidthDp = minWidthDp;
        this.maxWidthDp = maxWidthDp;
        textView = (TextView) inflater.inflate(layoutId, null).findViewById(widgetId);

        maxWidthPx = dip2px(context, maxWidthDp);
        minWidthPx = dip2px(context, minWidthDp);
        screenWidth = getScreenWidth(this.context);
    }

    private int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 70 dp at density 2.75 is 192.5, giving 193.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getRowCount() {
        // The header row is not counted.
        return data != null ? data.size() - 1 : 0;
    }

    @Override
    public int getColumnCount() {
        // The header column is not counted; null or empty data gives 0.
        return data != null && data.size() > 0 && data.get(0) != null ? data.get(0).size() - 1 : 0;
    }

    @Override
    public View getView(int row, int column, View converView, ViewGroup parent) {
        if (converView == null) {
            converView = inflater.inflate(layoutId, null);
        }
        TextView text = (TextView) converView.findViewById(widgetId);
        // Data is offset by one so row and column 0 map past the headers.
        text.setText(data.get(row + 1).get(column + 1));
        return converView;
    }

    @Override
    public int getWidth(int column) {
        int bestWidth;
        // Equal share of the screen over all columns including the header: 1080 px with 5 data
        // columns gives 180.
        int defWidth = screenWidth / (getColumnCount() + 1);
        // For column -1 this reads the corner cell.
        String text = data.get(0).get(column + 1);
        if (StringUtils.isStrEmpty(text)) return minWidthPx;
        if (widthHash.containsKey(text.getBytes().length))
            bestWidth = widthHash.get(text.getBytes().length);
        else {
            textView.setText(text);
            // getMode(0) is UNSPECIFIED and a zero spec is also unspecified, so the text is
            // measured at its natural size.
            textView.measure(View.MeasureSpec.getMode(0), 0);
            bestWidth = textView.getMeasuredWidth();
            widthHash.put(text.getBytes().length, bestWidth);
        }
        // Order matters: with minimum 193 and share 180, a measured 150 returns 193; the header
        // column's cap at the maximum returns before the share is applied.
        if (bestWidth < minWidthPx) return minWidthPx;
        if (column == -1 && bestWidth > maxWidthPx) return maxWidthPx;
        if (bestWidth < defWidth) return defWidth;
        return bestWidth;
    }

    @Override
    public int getHeight(int row) {
        int bestHeight;
        String text = data.get(row + 1).get(0);
        // An empty row header gets a fixed 50 px.
        if (StringUtils.isStrEmpty(text)) return 50;
        if (heightHash.containsKey(text.getBytes().length))
            return heightHash.get(text.getBytes().length);
        else {
            textView.setText(text);
            // The header column's width is computed first so the text wraps as it will on screen.
            textView.setWidth(getWidth(-1));
            textView.measure(View.MeasureSpec.getMode(0), 0);
            bestHeight = textView.getMeasuredHeight();
            heightHash.put(text.getBytes().length, bestHeight);
        }
        return bestHeight;
    }

    @Override
    public boolean isRowSelectable(int row) {
        // No row can be selected.
        return false;
    }

    @Override
    public Object getItem(int row, int column) {
        // Indexes data without the one-cell shift used by getView, so (0, 0) is the corner cell.
        if (row <= getRowCount() && column <= getColumnCount())
            return data.get(row).get(column);
        return null;
    }

    @Override
    public long getItemId(int row, int column) {
        return 0;
    }

    @Override
    public int getBackgroundResId(int row, int column) {
        return 0;
    }

    @Override
    public int getBackgroundHighlightResId(int row, int column) {
        return 0;
    }
}
