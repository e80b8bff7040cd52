/*
 * Shows either a fund's dividend records or its split records as a table: a header row, a divider
 * line, then one row per record. setData and setSplitData each store their list and set mode to 0
 * or 1 before building anything. createHeader and createItemRow then branch on that mode to choose
 * the column titles and fields. Split mode fills three columns and hides the fourth.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.model.BonusShare;
import cn.ellevel.user.model.SplitShare;

import java.util.List;

public class ShareTableListLay extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;

	private List<BonusShare> shareList;
	private List<SplitShare> splitList;
	/**
	 * 0 selects the dividend list and four columns, and 1 selects the split list and three
	 * columns. Any other value leaves the inflated header and rows unfilled.
	 */
	private int mode;

	public ShareTableListLay(Context context, AttributeSet attrs) {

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

	public void setData(List<BonusShare> data) {

		// Null or empty input hides the whole widget and returns early, so rows from an earlier
		// call stay in the container but are not shown.
		if (data == null || data.size() == 0) {

			this.setVisibility(View.GONE);

			return;
		}

		this.shareList = data;
		
		// Must be set before any rows are built, since createItemRow reads mode to choose which
		// list to index.
		mode = 0;

		this.setVisibility(View.VISIBLE);

		container.removeAllViews();

		container.addView(createHeader());

		container.addView(getSplitLine());
		
		for (int i = 0; i < data.size(); i++) {

			container.addView(createItemRow(i));
		}
	}
	
	public void setSplitData(List<SplitShare> data) {

		if (data == null || data.size() == 0) {

			this.setVisibility(View.GONE);

			return;
		}

		this.splitList = data;
		
		mode = 1;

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

		View view = inflater.inflate(R.layout.header_grid_fundshare, null);

		TextView txtKind1 = (TextView) view.findViewById(R.id.kindTitle1);
		TextView txtKind2 = (TextView) view.findViewById(R.id.kindTitle2);
		TextView txtKind3 = (TextView) view.findViewById(R.id.kindTitle3);
		
		TextView txtKind4 = (TextView) view.findViewById(R.id.kindTitle4);
		
		if(mode == 0){
			
			txtKind1.setText("权益登记日");
			txtKind2.setText("除息日");
			txtKind3.setText("每份分红");
			txtKind4.setText("分红发放日");
		}else if(mode == 1){
			
			txtKind1.setText("拆分折算日");
			txtKind2.setText("拆分类型");
			txtKind3.setText("拆分折算比例");
			// GONE removes the fourth title from the layout entirely, just as each split row does
			// with its fourth cell.
			txtKind4.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Index is a position in whichever list the mode selects. The method is only called from loops
	 * bounded by that list's size.
	 */
	private View createItemRow(int index) {
		
		View item = inflater.inflate(R.layout.item_grid_fundshare, null);
		
		TextView txtItem1 = (TextView) item.findViewById(R.id.txtItem1);
		TextView txtItem2 = (TextView) item.findViewById(R.id.txtItem2);
		TextView txtItem3 = (TextView) item.findViewById(R.id.txtItem3);
		
		TextView txtItem4 = (TextView) item.findViewById(R.id.txtItem4);
		
		if(mode == 0){
			
			BonusShare share = shareList.get(index);
			
			txtItem1.setText(share.recordDate);
			txtItem2.setText(share.dividendDate);
			txtItem3.setText(share.getUnitShare());
			txtItem4.setText(share.issueDate);
		}else if(mode == 1){

			SplitShare share = splitList.get(index);
			
			txtItem1.setText(share.convertDate);
			txtItem2.setText(share.splitType);
			txtItem3.setText(share.getSplitRatio());
			
			txtItem4.setVisibility(View.GONE);
		}
		
		return item;
	}

	private View getSplitLine() {
		
		return inflater.inflate(R.layout.solid_line_colord8, null);
	}
	
}
