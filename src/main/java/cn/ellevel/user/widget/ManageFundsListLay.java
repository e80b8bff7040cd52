/*
 * Lists ManagedFund rows with a name, bracketed code, type name and an optional review value,
 * separated by divider lines, and hands the tapped fund to an OnFundClickListener. setData
 * rebuilds the rows and dividers from the list. Each row's inner layManagerFund layout carries its
 * ManagedFund as its plain tag, which onClick reads back. The context passed to setData replaces
 * the constructor's one and is used for the review text colour.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.common.AccountUtil;
import cn.ellevel.user.model.ManagedFund;

import com.galberia.library.util.StringUtil;

import java.util.List;

public class ManageFundsListLay extends LinearLayout implements
		OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;
	private OnFundClickListener listener;
	private List<ManagedFund> items;

	public void setOnFundClickListener(OnFundClickListener listener) {
		this.listener = listener;
	}

	public ManageFundsListLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initLayout();
	}

	private void initLayout() {
		setOrientation(VERTICAL);

		container = createContainer();
		addView(container);
	}

	public void setData(Context context, List<ManagedFund> items) {
		// Stored before the empty check, so even a call that hides the view updates the context
		// used by later rows.
		this.context = context;
		if (items == null || items.size() == 0) {
			setVisibility(GONE);
			return;
		}

		this.items = items;
		container.removeAllViews();

		setVisibility(VISIBLE);

		// Dividers go above the first row and between rows, but not after the last: 3 funds give
		// line, row, line, row, line, row, which is six views.
		container.addView(getSplitLine());
		for (int i = 0; i < items.size(); i++) {
			container.addView(createItemView(i));
			if (i != items.size() - 1) {
				container.addView(getSplitLine());
			}
		}
	}

	private LinearLayout createContainer() {
		LinearLayout container = new LinearLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		container.setLayoutParams(layoutParams);
		container.setOrientation(LinearLayout.VERTICAL);
		return container;
	}

	private View createItemView(int index) {
		View item = inflater.inflate(R.layout.item_managefunds, null);
		ManagedFund data = items.get(index);

		RelativeLayout layManagerFund = (RelativeLayout) item
				.findViewById(R.id.layManagerFund);
		TextView tv_fundName = (TextView) item.findViewById(R.id.tv_fundName);
		TextView fund_code = (TextView) item.findViewById(R.id.fund_code);
		TextView tv_fundKind = (TextView) item.findViewById(R.id.tv_fundKind);
		TextView tv_reviews = (TextView) item.findViewById(R.id.tv_review_value);

		tv_fundName.setText(data.fundNameAbbr);
		// The code is wrapped in brackets, so 000001 shows as (000001).
		fund_code.setText("(" + data.fundCode + ")");
		tv_fundKind.setText(data.fundTypeName);
		// With an empty backReport, the review view keeps its layout text and colour.
		if (!StringUtil.isEmpty(data.backReport)) {
			tv_reviews.setText(data.getBackReport());
			tv_reviews.setTextColor(data.getBackReportColor(context));
		}
		layManagerFund.setOnClickListener(this);
		// Only layManagerFund listens and carries the tag, so taps on parts of the row outside it
		// are not reported.
		layManagerFund.setTag(data);
		return item;
	}

	@Override
	public void onClick(View view) {
		// Repeat taps that AccountUtil.isFastClick judges too close together are dropped.
		if (AccountUtil.isFastClick()) {
			return;
		}
		if (listener != null) {
			// Reads the plain tag that createItemView set on layManagerFund.
			ManagedFund selectedFund = (ManagedFund) view.getTag();
			listener.onFundClick(selectedFund);
		}
	}

	private View getSplitLine() {
		return this.inflater.inflate(R.layout.solid_line_colorcc, null);
	}

	public interface OnFundClickListener {
		public void onFundClick(ManagedFund fund);
	}
}
