/*
 * Shows a vertical list of AssetFund rows, each with a name, code, type name and percentage, and
 * opens a fund's detail when a row is tapped. setData rebuilds every row from the given list.
 * createItemView tags each row with its AssetFund so that onClick can recover it. The fund-type
 * label gets a background from a drawables list that is fetched once at construction and picked by
 * row position.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.common.AccountUtil;
import cn.ellevel.user.model.AssetFund;

import java.util.List;

public class FundsofFundsDetaillListLay extends LinearLayout implements View.OnClickListener{
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;
	private List<AssetFund> items;
	/**
	 * Comes from AccountUtil.getFundKindDrawables and is indexed by row number, not by fund kind.
	 */
	private List<Drawable> drawables;;

	public FundsofFundsDetaillListLay(Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initLayout();
	}

	private void initLayout(){
		setOrientation(VERTICAL);
		container = createContainer();
		addView(container);
		drawables = AccountUtil.getFundKindDrawables(context);
	}
	
	public void setData(List<AssetFund> items){
		// Empty input hides the view and leaves the earlier rows in place.
		if (items == null || items.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.items = items;
		
		setVisibility(VISIBLE);
		container.removeAllViews();
		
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
	
	private View createItemView(int index){
		View item = inflater.inflate(R.layout.item_asset_detail, null);
		AssetFund data = items.get(index);
		
		
		TextView fundNameTV = (TextView) item.findViewById(R.id.txtFundName);
		TextView fundCodeTV= (TextView) item.findViewById(R.id.txtFundCode);
		TextView fundKindTV= (TextView) item.findViewById(R.id.txtFundKind);
		TextView yearROITV= (TextView) item.findViewById(R.id.txtAssetPercent);
		item.setOnClickListener(this);
		// The plain tag holds the row index; the keyed tag holds the AssetFund that onClick reads.
		item.setTag(index);
		item.setTag(R.id.item_view, data);
		fundNameTV.setText(data.fundName);
		 fundCodeTV.setText(data.fundCode);
		 fundKindTV.setText(data.fundTypeName);
		 
		 // rows beyond the available drawables fall back to the default background
		 fundKindTV.setBackgroundDrawable(index < drawables.size()?drawables.get(index):context.getResources().getDrawable(R.drawable.btn_corner_d7d2c5));
		 // A percent sign is appended to ratio, so a ratio of 12.5 shows as 12.5%.
		 yearROITV.setText(data.ratio+"%");
		 return item;
	}

	private View getSplitLine(){
		return inflater.inflate(R.layout.solid_line_colord8, null);
	}
	
	@Override
	public void onClick(View view) {
		
		// Only a view with the id R.id.item_view opens a detail screen, using the fund code and
		// type of the AssetFund tagged under that same id.
		switch (Integer.valueOf(view.getId())) {
		case R.id.item_view:
			AssetFund fund = (AssetFund)view.getTag(R.id.item_view);
			AccountUtil.openFundDetail(fund.fundCode, fund.fundType, context);
			break;

		default:
			break;
		}
		
	}
}
