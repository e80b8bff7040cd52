/*
 * Wraps a RoseChart in a view. Each constructor configures the chart once. onSizeChanged gives it
 * the view's size as its drawing range, setData swaps its data source and asks for a redraw, and
 * render hands the canvas to it. Exceptions from setup and from drawing are logged under the tag
 * and never thrown.
 */
package cn.ellevel.user.widget.rosechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import cn.ellevel.user.widget.rosechart.data.PieData;
import cn.ellevel.user.widget.rosechart.shape.ChartEnums;
import cn.ellevel.user.widget.rosechart.shape.HAlign;
import cn.ellevel.user.widget.rosechart.shape.MarkerType;

import java.util.LinkedList;

public class RoseChartView extends BaseChartView
{
	private String tag = "RoseChart01View";

	private RoseChart chart = new RoseChart();
	/**
	 * Starts empty and is handed to the chart in setupChart, so the chart has a non-null source
	 * before any setData call.
	 */
	LinkedList<PieData> data = new LinkedList<PieData>();

	public RoseChartView(Context context)
	{
		super(context);

		init();

	}

	public RoseChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();

	}

	public RoseChartView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();

	}

	/**
	 * Widget组件通过此方法来初始化，仅会执行一次
	 */
	private void init()
	{
		setupChart();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// 图所占范围大小
		chart.setChartRange(w, h);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void setupChart()
	{

		try
		{
			// The four padding values are passed to setPadding in index order 0 to 3, as left,
			// top, right and bottom.
			int[] ltrb = getPieDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

			chart.disableScroll();

			chart.setDataSource(data);

			chart.hideBorder();

			chart.setTextColor(Color.BLACK);

			chart.setLabelStyle(ChartEnums.LabelPosition.BROKENLINE);

			chart.getLegend().setAlign(HAlign.RIGHT);

			chart.disablePanMode();

			chart.setPointStyle(MarkerType.HIDE);

		} catch (Exception e)
		{
			// A failure here is only logged, so the view keeps whatever settings were applied
			// before the failing call.
			Log.e(tag, e.toString());
		}

	}

	public void setData(LinkedList<PieData> data)
	{
		// The field and the chart's source are both replaced before invalidate(), so the draw that
		// invalidate schedules uses the new list.
		this.data = data;
		// 通知视图重画
		chart.setDataSource(data);
		invalidate();
	}

	@Override
	public void render(Canvas canvas)
	{
		try
		{

			// Any exception while drawing is logged and does not leave render.
			chart.render(canvas);
		} catch (Exception e)
		{
			Log.e(tag, e.toString());
		}
	}

}
