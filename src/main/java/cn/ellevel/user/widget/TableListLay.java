/*
 * Renders a fund's bond holdings as a table: a three-column header, a divider, then one row per
 * BondHolding. setData is the only entry point. It hides the widget for a null or empty list;
 * otherwise it stores the list, clears old rows and rebuilds every row in list order.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.model.BondHolding;

import java.util.List;

public class TableListLay extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;

	private List<BondHolding> bondList;

	public TableListLay(Context context, AttributeSet attrs) {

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

	public void setData(List<BondHolding> data) {

		// The early return skips removeAllViews, so earlier rows stay in the container while the
		// widget is hidden.
		if (data == null || data.size() == 0) {

			this.setVisibility(View.GONE);

			return;
		}

		// Must be stored before the loop, since createItemRow reads rows from this field rather
		// than from the parameter.
		this.bondList = data;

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

		txtKind1.setText("持仓债券");
		txtKind2.setText("持仓市值");
		txtKind3.setText("占净资产比");

		return view;
	}

	/**
	 * Each row shows the bond name and the code wrapped in parentheses. The market value goes into
	 * the view with id txtDayUp, and bondWorth gets a percent sign appended, so a worth of 3.2
	 * shows as "3.2%".
	 */
	private View createItemRow(int index) {

		View view = inflater.inflate(R.layout.item_grid_heavy, null);

		BondHolding bond = bondList.get(index);

		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtCode = (TextView) view.findViewById(R.id.txtCode);
		TextView txtMarketValue = (TextView) view.findViewById(R.id.txtDayUp);
		TextView txtAssetPercent = (TextView) view
				.findViewById(R.id.txtAssetPercent);

		txtTitle.setText(bond.bondName);
		txtCode.setText("(" + bond.bondCode + ")");
		txtMarketValue.setText(bond.bondValue);
		txtAssetPercent.setText(bond.bondWorth + "%");

		return view;
	}

	private View getSplitLine() {

		return inflater.inflate(R.layout.solid_line_colord8, null);
	}
}
