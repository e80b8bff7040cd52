/*
 * Renders a list of SelectItem choices as rows of four tappable buttons, highlights one, and
 * reports the chosen item through OnReservingListener. setData rebuilds every row from scratch: it
 * inflates one row layout per group of four and fills the row's buttons from the items in order.
 * Each filled button is added to itemViews and carries its item under one of four tag keys, chosen
 * by its column. onClick and refreshSelection both walk itemViews and read the item back from
 * those tags, so they only see the buttons built by the latest setData. The type passed to setData
 * decides which text field of each item is shown.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.common.AccountUtil;
import cn.ellevel.user.common.Logger;
import cn.ellevel.user.model.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class FilterSelectItemLay extends LinearLayout implements OnClickListener{
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;
	private List<SelectItem> items;
	/**
	 * Selects the SelectItem field used as button text: 1 is time, 2 productStyle, 3 businessStyle
	 * and 4 currentStyle; any other value leaves the row layout's own text.
	 */
	private int type;
	/**
	 * createRowView fills exactly four buttons per row, and both the row count and the index
	 * arithmetic depend on this value.
	 */
	private int itemsPerRow = 4;
	/**
	 * Holds the filled buttons of all rows in display order, so one pass can reset or highlight
	 * every button.
	 */
	private List<TextView> itemViews = new ArrayList<TextView>();
	private int pageCount;
	private OnReservingListener listener = null;
	public FilterSelectItemLay(Context context, AttributeSet attrs) {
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
	
	public void setData(List<SelectItem> items,int type){
		// Empty input only hides the view; the previous rows, items and type stay in place.
		if (items == null || items.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.items = items;
		this.type = type;
		setVisibility(VISIBLE);
		container.removeAllViews();
		itemViews.clear();
		pageCount = 0;
		// Ceiling division: 10 items give 10/4 = 2 full rows, plus 1 row for the remainder of 2,
		// so 3 rows; 8 items give exactly 2.
		pageCount = this.items.size()/this.itemsPerRow;
		if (this.items.size() % this.itemsPerRow >0) {
			pageCount += 1;
		}
		for (int i = 0; i < pageCount; i++) {
				container.addView(createRowView(i));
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
	private View createRowView(int page){
		View moreView = this.inflater.inflate(R.layout.item_tjb_select, null);
		TextView left = (TextView)moreView.findViewById(R.id.btn_left);
		TextView two = (TextView)moreView.findViewById(R.id.btn_two);
		TextView three = (TextView)moreView.findViewById(R.id.btn_three);
		TextView right = (TextView)moreView.findViewById(R.id.btn_right);
			for (int i = 0; i < itemsPerRow; i++) {
				// Maps the column to a position in the full list; for example, page 2, column 1
				// gives index 9. The break leaves the later buttons of a short last row untouched.
				int index = i + page * itemsPerRow;
				if (index >= items.size()) {
					break;
				}
				final SelectItem item = items.get(index);
				// when this is the last item, the remaining buttons of the row are hidden
				switch (i) {
				case 0:
					if(type==1){
					left.setText(item.time);
					}else if(type == 2){
						left.setText(item.productStyle);
					}else if(type == 3){
						left.setText(item.businessStyle);
					}else if(type == 4){
						left.setText(item.currentStyle);
					}
					if (item.IsSelect) {
						left.setBackgroundResource(R.drawable.tjb_select_btn_press);
						left.setTextColor(getResources().getColor(R.color.white));
					}else{
						left.setBackgroundResource(R.drawable.tjb_select_btn_def);
						left.setTextColor(getResources().getColor(R.color.color_666));
					}
					// Each column stores its item under its own tag key, which is why every reader
					// of the tag tries all four keys in turn.
					left.setTag(R.id.tjb_select_item_one, item);
					itemViews.add(left);
					if(index == items.size()-1){
						two.setVisibility(View.INVISIBLE);
						three.setVisibility(View.INVISIBLE);
						right.setVisibility(View.INVISIBLE);
					}
					left.setOnClickListener(this);
					
					break;
				case 1:
					if(type==1){
					two.setText(item.time);
					}else if(type == 2){
						two.setText(item.productStyle);
					}else if(type == 3){
						two.setText(item.businessStyle);
					}else if(type == 4){
						two.setText(item.currentStyle);
					}
					// With 10 items the last row holds indices 8 and 9, so column 1 sees index 9
					// as the last item and hides three and right while keeping two visible.
					if(index == items.size()-1){
						two.setVisibility(View.VISIBLE);
						three.setVisibility(View.INVISIBLE);
						right.setVisibility(View.INVISIBLE);
					}
					if (item.IsSelect) {
						two.setBackgroundResource(R.drawable.tjb_select_btn_press);
						two.setTextColor(getResources().getColor(R.color.white));
					}else{
						two.setBackgroundResource(R.drawable.tjb_select_btn_def);
						two.setTextColor(getResources().getColor(R.color.color_666));
					}
					two.setTag(R.id.tjb_select_item_two, item);
					itemViews.add(two);
					two.setOnClickListener(this);
					
					break;
				case 2:
					if(type==1){
					three.setText(item.time);
					}else if(type == 2){
						three.setText(item.productStyle);
					}else if(type == 3){
						three.setText(item.businessStyle);
					}else if(type == 4){
						three.setText(item.currentStyle);
					}
					if(index == items.size()-1){
						two.setVisibility(View.VISIBLE);
						three.setVisibility(View.VISIBLE);
						right.setVisibility(View.INVISIBLE);
					}
					if (item.IsSelect) {
						three.setBackgroundResource(R.drawable.tjb_select_btn_press);
						three.setTextColor(getResources().getColor(R.color.white));
					}else{
						three.setBackgroundResource(R.drawable.tjb_select_btn_def);
						three.setTextColor(getResources().getColor(R.color.color_666));
					}
					three.setTag(R.id.tjb_select_item_three, item);
					itemViews.add(three);
					three.setOnClickListener(this);
					
					break;
				case 3:
					if(type==1){
					right.setText(item.time);
					}else if(type == 2){
						right.setText(item.productStyle);
					}else if(type == 3){
						right.setText(item.businessStyle);
					}else if(type == 4){
						right.setText(item.currentStyle);
					}
					if (item.IsSelect) {
						right.setBackgroundResource(R.drawable.tjb_select_btn_press);
						right.setTextColor(getResources().getColor(R.color.white));
					}else{
						right.setBackgroundResource(R.drawable.tjb_select_btn_def);
						right.setTextColor(getResources().getColor(R.color.color_666));
					}
					right.setTag(R.id.tjb_select_item_four, item);
					itemViews.add(right);
					right.setOnClickListener(this);
				
					break;
				default:
					break;
				}
			}

		return moreView;
	}
	
	/**
	 * Highlights every button whose item has IsTotle set and resets the rest, notifying the
	 * listener once for each highlighted item; IsSelect is not consulted here.
	 */
	public void refreshSelection() {
		for (TextView view:itemViews) {
			SelectItem item = (SelectItem)view.getTag(R.id.tjb_select_item_one);
			if (item == null) {
				item = (SelectItem)view.getTag(R.id.tjb_select_item_two);
			}
			if (item == null) {
				 item = (SelectItem)view.getTag(R.id.tjb_select_item_three);
			}
			if (item == null) {
				item = (SelectItem)view.getTag(R.id.tjb_select_item_four);
			}
			
			// Every button in itemViews received one of the four tags in createRowView, so one of
			// the lookups above finds its item.
			if(item.IsTotle){
				view.setBackgroundResource(R.drawable.tjb_select_btn_press);
				view.setTextColor(getResources().getColor(R.color.white));
				if(listener != null) listener.onReserving(item);
			}else{
				view.setBackgroundResource(R.drawable.tjb_select_btn_def);
				view.setTextColor(getResources().getColor(R.color.color_666));
			}
			
		}
	}
	@Override
	public void onClick(View view) {
		// Clicks that AccountUtil.isFastClick judges too close to the previous one are dropped.
		if (AccountUtil.isFastClick()) {
			return;
		}
		// Without a listener, a click changes nothing, not even the highlight.
		if(listener != null){
		SelectItem item = (SelectItem)view.getTag(R.id.tjb_select_item_one);
		if (item == null) {
			item = (SelectItem)view.getTag(R.id.tjb_select_item_two);
		}
		if (item == null) {
			 item = (SelectItem)view.getTag(R.id.tjb_select_item_three);
		}
		if (item == null) {
			item = (SelectItem)view.getTag(R.id.tjb_select_item_four);
		}
		
		// Single selection: the clicked button gets the pressed style and every other button,
		// across all rows, gets the default style; the item's IsSelect flag is left as it was.
		for(TextView tv:itemViews){
			if(tv==view){
				tv.setBackgroundResource(R.drawable.tjb_select_btn_press);
				tv.setTextColor(getResources().getColor(R.color.white));
			}else{
				tv.setBackgroundResource(R.drawable.tjb_select_btn_def);
				tv.setTextColor(getResources().getColor(R.color.color_666));
			}
		}
		
		Logger.debug("wx", ">>onReserving(item)>>"+item.timeValue);
		listener.onReserving(item);
		}
	}
	public void setOnReservingListener(OnReservingListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the SelectItem of a clicked button, and during refreshSelection each item that has
	 * IsTotle set.
	 */
	public interface OnReservingListener {
		public void onReserving(SelectItem item);
	}
}
