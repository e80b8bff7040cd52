/*
 * Draws a fee-rate table from FeeRate entries: a header whose titles depend on type, a divider,
 * then one row per entry showing its key, its discounted rate and a struck-through standard rate.
 * setData always clears and shows the view. With no entries it falls back to a single empty-state
 * row whose message also depends on type. type must be set before the header or the empty view is
 * built, since both read the field.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.model.FeeRate;

import java.util.List;

public class RateTableListLay extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;
	
	private List<FeeRate> items;
	/**
	 * 0 means rates by purchase amount and 1 means rates by holding time; other values leave the
	 * layout defaults in both the header and the empty message.
	 */
	private int type; 

	public RateTableListLay(Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initLayout();
	}

	private void initLayout(){
		setOrientation(VERTICAL);
		 
		container = createContainer();
		addView(container);
	}
	
	public void setData(List<FeeRate> items,int type){
		// Empty input does not hide this view; an empty-state row is shown instead.
		container.removeAllViews();
		setVisibility(View.VISIBLE);
		// Assigned before the empty branch because getEmptyView reads it.
		this.type = type;
		if (items == null || items.size() == 0) {
			container.addView(getEmptyView());
			return;
		}
		this.items = items;
		
		
		container.addView(createHeaderView());
		container.addView(getSplitLine());
		for (int i = 0; i < items.size(); i++) {
				container.addView(createItemView(i));
		}
	}
	
	private LinearLayout createContainer(){
		LinearLayout container = new LinearLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		container.setLayoutParams(layoutParams);
		container.setOrientation(LinearLayout.VERTICAL);
		return container;
	}
	
	private View createHeaderView() {
		View header = inflater.inflate(R.layout.header_grid_fundrate, null);
		TextView kindTitle1 = (TextView) header.findViewById(R.id.kindTitle1);
		TextView kindTitle2 = (TextView) header.findViewById(R.id.kindTitle2);

		// Any type other than 0 or 1 keeps the header layout's own titles.
		if (type == 0) {
			kindTitle1.setText("买入金额(M)");
			kindTitle2.setText("费率");
		} else if (type == 1) {
			kindTitle1.setText("持有时间");
			kindTitle2.setText("费率");
		}

		return header;
	}
	private View createItemView(int index){
		View item = inflater.inflate(R.layout.item_grid_fundrate, null);
		final FeeRate data = items.get(index);
		
		
		TextView item1 = (TextView) item.findViewById(R.id.txtItem1);
		TextView item2= (TextView) item.findViewById(R.id.txtItem2);
		TextView item2_unused = (TextView) item.findViewById(R.id.txtItem2_unuse);
		
		item1.setText(data.key);
		item2.setText(data.discountRate);
		// the original rate is shown struck through
		item2_unused.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		item2_unused.setText(data.commRate1Str);
			
		return item;
	}
	
	private View getEmptyView() {
		View emptyView = inflater.inflate(R.layout.item_empty_fundrate, null);
		TextView tv = (TextView) emptyView.findViewById(R.id.txtNoData);
		// Uses the same type choices as the header; other values leave the empty layout's own
		// text.
		switch (type) {
		case 0:
			tv.setText("暂无此收费方式");
			break;
		case 1:
			tv.setText("暂无");
			break;
		default:
			break;
		}
		return emptyView;
	}
	private View getSplitLine(){
		return inflater.inflate(R.layout.solid_line_colord8, null);
	}
}
