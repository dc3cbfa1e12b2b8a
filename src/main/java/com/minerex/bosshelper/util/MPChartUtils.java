/*
 * Static helpers that fill an MPAndroidChart pie, bar, grouped bar or line chart from a list of
 * bean objects and style it in one call. Each chart helper first sets up the view, the axes and
 * the empty-data text. It then copies the beans into parallel label and entry lists keyed by list
 * index, wraps them in a data set and data object, and attaches that with setData before setting
 * the visible range and starting an animation. The two width helpers return a per-screen bar count
 * from ScreenUtil's screen width.
 */
package com.minerex.bosshelper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.minerex.bosshelper.beans.MPBarLineChartDataBean;
import com.minerex.bosshelper.beans.MPMutilBarChartDataBean;
import com.minerex.bosshelper.beans.MPPieChartDataBean;

import java.util.ArrayList;

public class MPChartUtils {

	/**绘制饼形图的方法
	 * @param pieChart
	 * @param pieData
	 * @param holeRadius 圆环的宽度
	 * @param showPercentValues 是否显示百分百
	 * @param drawvalues 是否显示value
	 * @param showLegend 是否显示 右侧的标识
	 * @param centerText 圆的中心文字
	 * @param centertextSize  中心文字的大小
	 */
	public static void showPieChart(PieChart pieChart, ArrayList<MPPieChartDataBean> pieData ,float holeRadius , boolean showPercentValues , boolean drawvalues , 
			boolean showLegend , String centerText  , float centertextSize  ){
		// The transparent circle gets the same radius as the hole, so the two coincide and no
		// extra translucent band shows between the hole and the slices.
		pieChart.setHoleColor(Color.TRANSPARENT);
		pieChart.setHoleRadius(holeRadius);
		pieChart.setTransparentCircleRadius(holeRadius);
		pieChart.setDescription(null);
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(0);
		// disable rotation of the chart by touch
		pieChart.setRotationEnabled(false);
		// display percentage values
		pieChart.setUsePercentValues(showPercentValues);
		// Slice label text is off, so the labels from xValues appear only through the legend, and
		// only when showLegend is true.
		pieChart.setDrawSliceText(false);
		pieChart.setCenterText(centerText);
		pieChart.setCenterTextSize(centertextSize);
		pieChart.setCenterTextTypeface(Typeface.DEFAULT);

		pieChart.setNoDataTextDescription("");
		pieChart.setNoDataText("暂无图表数据！");
		
		// Three parallel lists are filled in one pass: the label, entry and color at position i
		// describe the same slice, and i is also the entry's x index, which links it to its label.
		// An empty pieData gives an empty data set.
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();

		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int i = 0; i < pieData.size(); i++) {

			MPPieChartDataBean pieChartData = pieData.get(i);
			xValues.add(pieChartData.getxValue());
			// The bean's object is stored as the entry's data, so it can be read back from the
			// entry later.
			yValues.add(new Entry(pieChartData.getyValue(), i ,pieChartData.getObject()));
			colors.add(pieChartData.getColor());
		}

		PieDataSet pieDataSet = new PieDataSet(yValues,"");
		pieDataSet.setSliceSpace(0.5f);

		pieDataSet.setColors(colors);
		// A selection shift of 1 moves a tapped slice out only slightly.
		pieDataSet.setSelectionShift(1.0f);

		PieData data = new PieData(xValues,pieDataSet);

		data.setDrawValues(drawvalues);
		data.setValueTextSize(16);
		data.setValueTextColor(Color.WHITE);

		pieChart.setData(data);

		Legend l = pieChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
		
		l.setTextSize(12);
		
		l.setEnabled(showLegend);
		
		// Animates both axes for 1000 ms each, after the data is attached so there is something to
		// animate.
		pieChart.animateXY(1000, 1000);
	}

	/**绘制饼形图的方法
	 * @param pieChart
	 * @param pieData
	 * @param holeRadius 圆环的宽度
	 * @param showPercentValues 是否显示百分百
	 * @param drawvalues 是否显示value
	 * @param showLegend 是否显示 右侧的标识
	 * @param centerText 圆的中心文字
	 * @param centertextSize  中心文字的大小
	 */
	public static void showPieChart2(PieChart pieChart, ArrayList<MPPieChartDataBean> pieData ,float holeRadius , boolean showPercentValues , boolean drawvalues , 
			boolean showLegend , String centerText  , float centertextSize  ){
		// Same setup as showPieChart except for a start angle of 15 degrees, a PercentFormatter
		// when showPercentValues is true, 12-point black value text, and a legend placed beside
		// the chart rather than on its centre line.
		pieChart.setHoleColor(Color.TRANSPARENT);
		pieChart.setHoleRadius(holeRadius);
		pieChart.setTransparentCircleRadius(holeRadius);
		pieChart.setDescription(null);
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(15);
		// disable rotation of the chart by touch
		pieChart.setRotationEnabled(false);
		// display percentage values
		pieChart.setUsePercentValues(showPercentValues);
		pieChart.setDrawSliceText(false);
		pieChart.setCenterText(centerText);
		pieChart.setCenterTextSize(centertextSize);
		pieChart.setCenterTextTypeface(Typeface.DEFAULT);

		pieChart.setNoDataTextDescription("");
		pieChart.setNoDataText("暂无图表数据！");
		
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();

		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int i = 0; i < pieData.size(); i++) {

			MPPieChartDataBean pieChartData = pieData.get(i);
			xValues.add(pieChartData.getxValue());
			yValues.add(new Entry(pieChartData.getyValue(), i ,pieChartData.getObject()));
			colors.add(pieChartData.getColor());
		}

		PieDataSet pieDataSet = new PieDataSet(yValues,"");
		pieDataSet.setSliceSpace(0.5f);

		pieDataSet.setColors(colors);
		pieDataSet.setSelectionShift(1.0f);
		
		// With percent values on, the formatter appends a percent sign to each computed share;
		// showPieChart shows the bare number.
		if(showPercentValues)
		pieDataSet.setValueFormatter(new PercentFormatter());

		PieData data = new PieData(xValues,pieDataSet);

		data.setDrawValues(drawvalues);
		data.setValueTextSize(12);
		data.setValueTextColor(Color.BLACK);

		pieChart.setData(data);

		Legend l = pieChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
		
		l.setTextSize(12);
		
		l.setEnabled(showLegend);
		
		pieChart.animateXY(1000, 1000);
	}

	/**绘制柱状图的方法
	 * @param barChart
	 * @param data
	 * @param background  背景颜色
	 * @param barShadow  是否显示背景色
	 * @param minRange	单屏显示的数量最小值
	 * @param maxRange	单屏显示的最大数量
	 * @param barColor	柱状图的颜色
	 * @param barShadowColor	背景色
	 * @param barSpacePercent	柱状图的间距
	 * @param integerValue	true：y轴的值是整数， false：float型
	 */
	public static void showBarChart(BarChart barChart,ArrayList<MPBarLineChartDataBean> data,int background ,boolean barShadow ,float minRange,
			float maxRange,int barColor , int barShadowColor ,float barSpacePercent , boolean integerValue ){


		// Zoom is horizontal only: pinch zoom and Y scaling are off, so the user can widen or
		// narrow the visible bar range while bars keep their full height.
		barChart.setPinchZoom(false);
		barChart.setScaleXEnabled(true);
		barChart.setScaleYEnabled(false);
		barChart.setDrawBorders(false);
		
		barChart.setDescription(null);
		Paint paint = barChart.getPaint(7);
		paint.setTextSize(28);
		paint.setColor(barColor);
		
		barChart.setNoDataTextDescription("");
		barChart.setNoDataText("暂无图表数据！");
		
		barChart.setDrawGridBackground(true);
		barChart.setGridBackgroundColor(background);
		barChart.setDrawBarShadow(barShadow);

		
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10);
		xAxis.setDrawGridLines(false);
		// Skipping zero labels puts a label under every bar, even when the labels crowd.
		xAxis.setLabelsToSkip(0);
		
		
		//隐藏右边的 y轴
		barChart.getAxis(YAxis.AxisDependency.RIGHT).setEnabled(false);


		YAxis leftAxis = barChart.getAxis(YAxis.AxisDependency.LEFT);
		// The left axis starts at 0 and has 20 percent headroom above the tallest bar, which
		// leaves room for the value text.
		leftAxis.setAxisMinValue(0);
		leftAxis.setDrawGridLines(true);
		leftAxis.setSpaceTop(20);

		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();

		// Label i and entry i come from the same bean, and the entry's x index is i, so bars
		// appear in list order. The bean's object is kept as entry data.
		for (int i = 0; i < data.size(); i++) {
			MPBarLineChartDataBean barChartDataBean = data.get(i);
			xValues.add(barChartDataBean.getxValue());
			yValues.add(new BarEntry((float) barChartDataBean.getyValue(), i , barChartDataBean.getObject()));
		}
		// The data set has no label because the legend is turned off further down.
		BarDataSet barDataSet = new BarDataSet(yValues, null);
		barDataSet.setColor(barColor);
		barDataSet.setBarShadowColor(barShadowColor);//阴影，背景色
		barDataSet.setBarSpacePercent(barSpacePercent);
		// Highlighting is off, so a tap does not mark a bar.
		barDataSet.setHighlightEnabled(false);
		
		ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
		barDataSets.add(barDataSet);
		
		BarData barData = new BarData(xValues,barDataSets);

		// With integerValue, %.0f rounds, so 12.6 shows as 13; otherwise %.2f shows 12.60.
		// String.format uses the default locale, so the decimal separator follows the device
		// setting.
		if(integerValue)
		barData.setValueFormatter(new ValueFormatter() {  
			@Override  
			public String getFormattedValue(float value, Entry entry,  
					int dataSetIndex, ViewPortHandler viewPortHandler) {  
				return String.format("%.0f", value);  
			}  
		});  
		else
			barData.setValueFormatter(new ValueFormatter() {  
				@Override  
				public String getFormattedValue(float value, Entry entry,  
						int dataSetIndex, ViewPortHandler viewPortHandler) {  
					return String.format("%.2f", value);  
				}  
			});  

		// setData has to come before the visible-range calls, because those scale against the x
		// range of the data just attached.
		barChart.setData(barData);
		barChart.setVisibleXRangeMinimum(minRange);//设置显示的最小x轴范围
		barChart.setVisibleXRangeMaximum(maxRange);
		barChart.moveViewToX(-1);//移动到第一个位置
        barChart.invalidate(); //刷新
        
        barChart.getLegend().setEnabled(false);
        
        barChart.setExtraOffsets(5, 10, 5, 20);
        barChart.animateX(500);
        barChart.animateY(500);

	}

	/**绘制多分组 柱状图的方法
	 * @param barChart
	 * @param data
	 * @param background  背景颜色
	 * @param barShadow  是否显示背景色
	 * @param minRange	单屏显示的数量最小值
	 * @param maxRange	单屏显示的最大数量
	 * @param barShadowColor	背景色
	 * @param barSpacePercent	   分组 里的柱状体的宽度占比
	 * @param groupSpace	    分组之间的间距的宽度与整个图标的宽度占比 分组之间的间隔没有 y轴的显示
	 * @param integerValue	true：y轴的值是整数， false：float型
	 */
	public static void showMutilBarChart(BarChart barChart,ArrayList<MPMutilBarChartDataBean> data,int background ,boolean barShadow ,float minRange,
			float maxRange, int barShadowColor ,float barSpacePercent , float groupSpace, boolean integerValue ){

		// Same chart setup as showBarChart, except that vertical x grid lines are drawn,
		// horizontal y grid lines are not, and the paint fetched with index 7 gets only its size.
		barChart.setPinchZoom(false);
		barChart.setScaleXEnabled(true);
		barChart.setScaleYEnabled(false);
		barChart.setDrawBorders(false);
        
		
		barChart.setDescription(null);
		Paint paint = barChart.getPaint(7);
		paint.setTextSize(28);
		
		barChart.setNoDataTextDescription("");
		barChart.setNoDataText("暂无图表数据！");
		
		barChart.setDrawGridBackground(true);
		barChart.setGridBackgroundColor(background);
		barChart.setDrawBarShadow(barShadow);
		
		
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10);
		xAxis.setDrawGridLines(true);
		xAxis.setLabelsToSkip(0);
		
		//隐藏右边的 y轴
		barChart.getAxis(YAxis.AxisDependency.RIGHT).setEnabled(false);

		
		YAxis leftAxis = barChart.getAxis(YAxis.AxisDependency.LEFT);
		leftAxis.setAxisMinValue(0);
		leftAxis.setDrawGridLines(false);
		leftAxis.setGridLineWidth(1f);
		leftAxis.setSpaceTop(20);
		
		// With an empty list the method returns after styling, without calling setData or
		// invalidate, so the chart keeps whatever data it held before.
		if(data.size() <= 0 )
			return ;
		
		ArrayList<String> xValues = new ArrayList<String>();
		
		// There is one entry list per series. The number of series is the size of the first bean's
		// color list, and later beans are read with the same layout.
		ArrayList<ArrayList<BarEntry>> yValues = new ArrayList<ArrayList<BarEntry>>();
		
		for (int i = 0; i < data.get(0).getColors().size(); i++) {
			ArrayList<BarEntry> yDatas = new ArrayList<BarEntry>();
			yValues.add(yDatas);
		}
		
		for (int i = 0; i < data.size(); i++) {
			MPMutilBarChartDataBean barChartDataBean = data.get(i);
			xValues.add(barChartDataBean.getxValue());
			// Value j of bean i goes into series j at x index i. Each bean must have no more
			// values than the first bean has colors, or yValues.get(j) throws
			// IndexOutOfBoundsException, and each value must be a Double for the cast. For
			// example, three beans with two values each and two colors give two series of three
			// bars, drawn as three groups of two.
			for (int j = 0; j < barChartDataBean.getyValues().size(); j++) {
				yValues.get(j).add(new BarEntry((float) ((Double) barChartDataBean.getyValues().get(j)).doubleValue(), i));
			}
			
		}
		
		ArrayList<IBarDataSet> mDataSets = new ArrayList<IBarDataSet>();
		
		// Only the first bean's colors are used: series i takes color i.
		MPMutilBarChartDataBean barLineChartDataBean = data.get(0);
		for (int i = 0; i < barLineChartDataBean.getColors().size(); i++) {
			BarDataSet dataSet = new BarDataSet(yValues.get(i), null);
			dataSet.setBarShadowColor(barShadowColor);//阴影，背景色
			dataSet.setColor(((Integer) barLineChartDataBean.getColors().get(i)).intValue());
			dataSet.setBarSpacePercent(barSpacePercent);
			dataSet.setHighlightEnabled(false);
			mDataSets.add(dataSet);
		}
		
		BarData barData = new BarData(xValues, mDataSets);

		// groupSpace sets the gap between groups, and barSpacePercent the gap between bars inside
		// a group.
		barData.setGroupSpace(groupSpace);
		
		// Value labels use the same two formats as showBarChart.
		if(integerValue)
		barData.setValueFormatter(new ValueFormatter() {  
			@Override  
			public String getFormattedValue(float value, Entry entry,  
					int dataSetIndex, ViewPortHandler viewPortHandler) {  
				return String.format("%.0f", value);  
			}  
		});  
		else
			barData.setValueFormatter(new ValueFormatter() {  
				@Override  
				public String getFormattedValue(float value, Entry entry,  
						int dataSetIndex, ViewPortHandler viewPortHandler) {  
					return String.format("%.2f", value);  
				}  
			});  
		
		// As in showBarChart, the range calls follow setData so they scale against the new data.
		barChart.setData(barData);
		barChart.setVisibleXRangeMinimum(minRange);//设置显示的最小x轴范围
		barChart.setVisibleXRangeMaximum(maxRange);
		barChart.moveViewToX(-1);//移动到第一个位置
        barChart.invalidate(); //刷新
        
        barChart.getLegend().setEnabled(false);
        
        barChart.setExtraOffsets(5, 10, 5, 20);
        barChart.animateX(500);
        barChart.animateY(500);
	}
	
	
	/**绘制贝塞尔曲线的方法
	 * @param lineChart
	 * @param data
	 * @param bg	背景色
	 * @param lineColor		线条颜色
	 * @param fillColor		填充色
	 * @param fillAlpha	背景色 透明度
	 * @param visiableRang 当前屏幕 显示的数量
	 * @param cubic   是否绘制成曲线
	 * @param circleRadioi	每一个点的半径
	 * @param integerValue   true：y轴的值是整数， false：float型
	 */
	public static void showCubicLineChart(LineChart lineChart,ArrayList<MPBarLineChartDataBean> data,int bg, int lineColor , int fillColor , int fillAlpha , float visiableRang ,
			boolean cubic ,int circleRadioi , boolean integerValue){
		
		// Touch is enabled, but only horizontal scaling is allowed, so the user zooms along x
		// only.
		lineChart.setTouchEnabled(true);
		lineChart.setPinchZoom(false);
		lineChart.setScaleXEnabled(true);
		lineChart.setScaleYEnabled(false);
		lineChart.setDrawBorders(false);
		
		lineChart.setDescription(null);
		Paint paint = lineChart.getPaint(7);
		paint.setTextSize(28);
		paint.setColor(Color.rgb(122, 43, 23));
		lineChart.setNoDataTextDescription("");
		lineChart.setNoDataText("暂无图表数据！");
		
		
		lineChart.setDrawGridBackground(true);
		lineChart.setGridBackgroundColor(bg);
		
		
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10);
		xAxis.setDrawGridLines(false);
		xAxis.setLabelsToSkip(0);
		// Pulls the first and last x labels inward so they are not cut off at the chart edges.
		xAxis.setAvoidFirstLastClipping(true);
		// Starting the x axis at -0.5 leaves half a slot before the first point at index 0, so its
		// circle and value are not drawn on the left border.
		xAxis.setAxisMinValue(-0.5f);
		
		//隐藏右边的 y轴
		lineChart.getAxis(YAxis.AxisDependency.RIGHT).setEnabled(false);
		
		
		YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
		leftAxis.setAxisMinValue(0);
		leftAxis.setDrawGridLines(true);
		leftAxis.setSpaceTop(20);
		
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		
		for (int i = 0; i < data.size(); i++) {
			MPBarLineChartDataBean barChartDataBean = data.get(i);
			xValues.add(barChartDataBean.getxValue());
			// The entries are BarEntry objects, a subclass of Entry, so they fit the line data
			// set; x index i ties each point to label i.
			yValues.add(new BarEntry((float) barChartDataBean.getyValue(), i , barChartDataBean.getObject()));
		}
		
		LineDataSet dataSet = new LineDataSet(yValues, null);
		// When cubic is true the line is smoothed with intensity 0.2 instead of drawn as straight
		// segments.
		dataSet.setDrawCubic(cubic);            
		dataSet.setCircleRadius(circleRadioi);  
		
		dataSet.setCubicIntensity(0.2f);

		dataSet.setDrawFilled(true);         
		dataSet.setDrawCircles(true);           
		
		dataSet.setHighLightColor(lineColor);
		dataSet.setColor(lineColor);        
		
		dataSet.setFillColor(fillColor);      
		dataSet.setFillAlpha(fillAlpha);
		dataSet.setDrawHorizontalHighlightIndicator(false);
		// The fill baseline is y = -10, below the axis minimum of 0, so the filled area reaches
		// the bottom of the visible plot instead of stopping at a line.
		dataSet.setFillFormatter(new FillFormatter() {
			@Override
			public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
				return -10;
			}
		});
		
		dataSet.setCircleRadius(2f);
		dataSet.setCircleColor(lineColor);
		// The circle hole takes the background color, so each point shows as a ring.
		dataSet.setCircleColorHole(bg);
		
		LineData lineData = new LineData(xValues, dataSet);
		
		lineData.setValueTextSize(9f);
		lineData.setDrawValues(true);
		
		if(integerValue)
		lineData.setValueFormatter(new ValueFormatter() {  
			@Override  
			public String getFormattedValue(float value, Entry entry,  
					int dataSetIndex, ViewPortHandler viewPortHandler) {  
				return String.format("%.0f", value);  
			}  
		});
		else
			lineData.setValueFormatter(new ValueFormatter() {  
				@Override  
				public String getFormattedValue(float value, Entry entry,  
						int dataSetIndex, ViewPortHandler viewPortHandler) {  
					return String.format("%.2f", value);  
				}  
			});  
		
		lineChart.setData(lineData);
		// The visible window is at least 3 points wide and at most visiableRang; as in the bar
		// helpers, these calls follow setData.
		lineChart.setVisibleXRangeMinimum(3);//设置显示的最小x轴范围 
		lineChart.setVisibleXRangeMaximum(visiableRang);
		lineChart.moveViewToX(-1);//移动到第一个位置
        lineChart.invalidate(); //刷新
        lineChart.getLegend().setEnabled(false);
        
        lineChart.setExtraOffsets(5, 10, 5, 20);
        
        // Only an X animation runs, drawing the line from left to right over 500 ms.
        lineChart.animateX(500);
	}
	
	/**
	 * Bars per screen by width: 720 or more gives 6, 480 to 719 gives 5, and below that 4, so a
	 * width of 1080 returns 6. If the width lookup throws, the stack trace is printed and 4 is
	 * returned.
	 */
	public static int getMaxBarNum(Context context){
		int nums = 4;
		try {
			int width = ScreenUtil.getScreenWidth(context);
			if (width >= 720) {
				nums = 6;
			} else if (width >= 480) {
				nums = 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nums;
	}
	
	/**
	 * Same thresholds for grouped bars, with higher counts of 10, 8 or 6; a width of 600 returns
	 * 8. A failure keeps 6.
	 */
	public static int getMaxMutilBarNum(Context context){
		int max = 6;
		try {
			int w = ScreenUtil.getScreenWidth(context);
			if (w >= 720) {
				max = 10;
			} else if (w >= 480) {
				max = 8;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return max;
	}
}
