/*
 * Renders a fund's stock holdings as a table: a three-column header, a divider, then one row per
 * StockHolding in list order. setData hides the widget for null or empty input. Otherwise it
 * stores the list, clears the container and rebuilds all rows, using the same header and row
 * layouts as the bond table.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.model.StockHolding;

import java.util.List;

public class TableStockHoldListLay extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;

	private List<StockHolding> stockList;

	public TableStockHoldListLay(Context context, AttributeSet attrs) {

		super(context, attrs);

		this.context = context;

		inflater = LayoutInflater.from(context);

		init();

	}

	private void init() {

		setOrientation(VERTICAL);

		container = this.createContainer();

		this.addView(container);
	}

	public void setData(List<StockHolding> data) {

		// Returning here leaves earlier rows in place, only hidden, until non-empty data arrives.
		if (data == null || data.size() == 0) {

			this.setVisibility(View.GONE);

			return;
		}

		// createItemRow reads rows from this field by index, so it has to be assigned before the
		// loop.
		this.stockList = data;

		this.setVisibility(View.VISIBLE);

		container.removeAllViews();

		container.addView(createHeader());

		container.addView(getSplitLine());

		for (int i = 0; i < data.size(); i++) {

			container.addView(createItemRow(i));
		}
	}

	private LinearLayout createContainer() {

		LinearLayout lay = new LinearLayout(context);

		lay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		lay.setOrientation(VERTICAL);

		return lay;

	}

	private View createHeader() {

		View view = inflater.inflate(R.layout.header_grid_heavy, null);

		TextView txtKind1 = (TextView) view.findViewById(R.id.kindTitle1);
		TextView txtKind2 = (TextView) view.findViewById(R.id.kindTitle2);
		TextView txtKind3 = (TextView) view.findViewById(R.id.kindTitle3);

		txtKind1.setText("持仓股");
		txtKind2.setText("持仓市值");
		txtKind3.setText("占净资产比");

		return view;
	}

	/**
	 * The stock code is wrapped in parentheses, and the market value goes into the view with id
	 * txtDayUp. The ratio comes from getStockRatio with "%" appended, so a ratio of 4.1 shows as
	 * "4.1%".
	 */
	private View createItemRow(int index) {

		View view = inflater.inflate(R.layout.item_grid_heavy, null);

		StockHolding bond = stockList.get(index);

		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtCode = (TextView) view.findViewById(R.id.txtCode);
		TextView txtMarketValue = (TextView) view.findViewById(R.id.txtDayUp);
		TextView txtAssetPercent = (TextView) view
				.findViewById(R.id.txtAssetPercent);

		txtTitle.setText(bond.stockName);
		txtCode.setText("(" + bond.stockCode + ")");
		txtMarketValue.setText(bond.stockValue);
		txtAssetPercent.setText(bond.getStockRatio() + "%");

		return view;
	}

	private View getSplitLine() {

		return inflater.inflate(R.layout.solid_line_colord8, null);
	}
}
