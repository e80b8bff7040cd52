/*
 * Builds a vertical search landing panel from two lists: recent fund history items and hot tags.
 * setData and setDataCompact clear one inner container and rebuild it in this order: a history
 * block with a clear button, a tag grid three to a row, then a hot-funds header, with split lines
 * between them. The compact variant drops the split line after the history block and drops the
 * hot-funds header. Taps on items and tags go to listeners that are read at click time, so
 * listeners may be set before or after the data.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.common.EventTracker;
import cn.ellevel.user.common.Logger;
import cn.ellevel.user.model.FundItem;
import cn.ellevel.user.model.HotTag;

import com.galberia.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchTopListLay extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;

	private List<FundItem> historyList;
	private List<HotTag> hotTags;
	private OnHistoryItemClickListener historyClickListener;
	private OnTagItemClickListener tagClickListener;

	private int hotTagRowCount; // 行数
	private int tagsPerRow = 3; // 每行标签数

	/**
	 * Kept as fields so that the clear button can later remove exactly these two views.
	 */
	private View headerView;
	private View splitLine;
	private boolean compact;

	public SearchTopListLay(Context context, AttributeSet attrs) {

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

	public void setData(List<FundItem> historyList, List<HotTag> hotTags) {

		this.historyList = historyList;

		this.hotTags = hotTags;

		// Without this clear, each call would append a second copy of every block.
		container.removeAllViews();

		if (null != historyList && historyList.size() > 0) {
			// This reverses a copy of the caller's list, so rows show in the reverse of the given
			// order and the caller's list is left untouched.
			this.historyList = new ArrayList<FundItem>(historyList);
			Collections.reverse(this.historyList);
			// Must come after the reversal, because getHeaderView reads the historyList field
			// rather than the parameter.
			headerView = getHeaderView();
			splitLine = getSplitLine();
			container.addView(headerView);
			container.addView(splitLine);
		}

		if (null != hotTags && hotTags.size() > 0) {
			container.addView(getHotTagView());
			container.addView(getSplitLine());
		}

		// Added on every call, even when both lists are null or empty, so the panel always shows
		// at least this header.
		container.addView(getHotFunds());
	}
	public void setDataCompact(List<FundItem> historyList, List<HotTag> hotTags,boolean compact) {
		
		this.historyList = historyList;
		
		this.hotTags = hotTags;
		this.compact = compact;
		
		container.removeAllViews();
		
		if (null != historyList && historyList.size() > 0) {
			this.historyList = new ArrayList<FundItem>(historyList);
			Collections.reverse(this.historyList);
			headerView = getHeaderView();
			container.addView(headerView);
			// In compact mode the history block is followed directly by the tag grid, with no
			// split line between them.
			if(!compact){
				splitLine = getSplitLine();
				container.addView(splitLine);
			}
			
		}
		
		if (null != hotTags && hotTags.size() > 0) {
			container.addView(getHotTagView());
			container.addView(getSplitLine());
		}
		// Compact mode ends with the tag grid and its split line, and leaves out the hot-funds
		// header.
		if(!compact){
			container.addView(getHotFunds());
		}
		
	}

	private LinearLayout createContainer() {

		LinearLayout lay = new LinearLayout(context);

		lay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		lay.setOrientation(VERTICAL);

		return lay;

	}

	private View getHeaderView() {

		View view = inflater.inflate(R.layout.item_search_history_header, null);

		TextView txtClear = (TextView) view.findViewById(R.id.btn_clear);

		LinearLayout historyContainer = (LinearLayout) view
				.findViewById(R.id.layListHistory);

		fillHistory(historyList, historyContainer);

		// Clearing only detaches views from the container and leaves the history list untouched,
		// so the next setData call shows the block again. The click reads the headerView and
		// splitLine fields when it fires, so it removes whatever the latest call stored.
		txtClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				EventTracker.track("Search_History");
				
				container.removeView(headerView);
				container.removeView(splitLine);

			}
		});

		return view;
	}

	private View getHotTagView() {

		View view = inflater.inflate(R.layout.item_search_hot_header, null);
		LinearLayout hotContainer = (LinearLayout) view
				.findViewById(R.id.layListHot);

		// The row count is the ceiling of the tag count divided by tagsPerRow. For 7 tags, 7 / 3 =
		// 2 and 7 % 3 = 1 adds one more row, giving 3 rows.
		hotTagRowCount = hotTags.size() / tagsPerRow;

		if (hotTags.size() % tagsPerRow > 0) {

			hotTagRowCount++;

		}

		for (int i = 0; i < hotTagRowCount; i++) {

			hotContainer.addView(createTagRow(i));
		}

		return view;
	}

	/**
	 * Slot i of row rowNum shows tag rowNum * tagsPerRow + i, so slot 0 of row 2 shows tag 6. The
	 * switch handles only slots 0 to 2, matching the three views in the row layout. A larger
	 * tagsPerRow would therefore count tags into rows that never display them.
	 */
	private View createTagRow(int rowNum) {

		View item = inflater.inflate(R.layout.item_search_tag, null);
		TextView txtTag1 = (TextView) item.findViewById(R.id.btn_left);
		TextView txtTag2 = (TextView) item.findViewById(R.id.btn_mid);
		TextView txtTag3 = (TextView) item.findViewById(R.id.btn_right);

		for (int i = 0; i < tagsPerRow; i++) {

			final int index = rowNum * tagsPerRow + i;

			// Slots past the end of the list are skipped. For 7 tags, row 2 sets only slot 0.
			if (index < hotTags.size()) {

				final HotTag tag = hotTags.get(index);

				switch (i) {
				case 0:
					txtTag1.setText(tag.hotTagName);
					txtTag1.setTag(R.id.search_tag_one, tag);

					// When the last tag lands in slot 0, the other two slots are made INVISIBLE
					// rather than GONE, so they keep their space and the lone tag keeps its width.
					// With 7 tags this happens in row 2.
					if (index == hotTags.size() - 1) {
						txtTag2.setVisibility(View.INVISIBLE);
						txtTag3.setVisibility(View.INVISIBLE);
					}

					txtTag1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (null != tagClickListener) {

								tagClickListener.onTagClick(tag);
							}

						}
					});

					break;

				case 1:

					txtTag2.setText(tag.hotTagName);
					txtTag2.setTag(R.id.search_tag_two, tag);

					// When the last tag lands in the middle slot, only the third slot is hidden.
					// With 8 tags this happens in row 2.
					if (index == hotTags.size() - 1) {
						txtTag2.setVisibility(View.VISIBLE);
						txtTag3.setVisibility(View.INVISIBLE);
					}

					txtTag2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (null != tagClickListener) {

								tagClickListener.onTagClick(tag);
							}

						}
					});

					break;

				case 2:

					txtTag3.setText(tag.hotTagName);
					txtTag3.setTag(R.id.search_tag_three, tag);

					txtTag3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (null != tagClickListener) {

								tagClickListener.onTagClick(tag);
							}

						}
					});

					break;
				}
			}

		}

		return item;
	}

	private View getSplitLine() {

		return inflater.inflate(R.layout.solid_height_10_cc, null);
	}
	private View getSplitLineMargin5() {
		
		return inflater.inflate(R.layout.solid_line_colorcc, null);
	}


	private View getHotFunds() {

		return inflater.inflate(R.layout.item_search_hotfunds_header, null);
	}

	/**
	 * Rebuilds the history rows with a thin line between items but not after the last index; null
	 * entries are skipped.
	 */
	private void fillHistory(List<FundItem> data, LinearLayout viewContainer) {

		viewContainer.removeAllViews();

		if (null != data && data.size() > 0) {

			Logger.debug("wx", ">>historyList.size()>>" + data.size());

			for (int i = 0; i < data.size(); i++) {

				final FundItem item = data.get(i);

				if (null != item) {

					RelativeLayout view = (RelativeLayout) inflater.inflate(
							R.layout.item_search_history, null);

					bindHistoryItem(item, view);
					viewContainer.addView(view);
					
					if (i != data.size() - 1) {

						viewContainer.addView(getSplitLineMargin5());
					}
				}

			}
		}
	}

	private void bindHistoryItem(final FundItem item, RelativeLayout view) {

		TextView txtListItem = (TextView) view.findViewById(R.id.searchName);

		// A name that StringUtils.isEmpty reports as empty is shown as blank text instead of the
		// raw value.
		txtListItem
				.setText(StringUtils.isEmpty(item.fundName) ? "" : item.fundName);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != historyClickListener) {

					historyClickListener.onItemClick(item);
				}
			}
		});
	}

	public void setOnHistoryItemClickLisener(OnHistoryItemClickListener listener) {
		this.historyClickListener = listener;
	}

	public void setOnTagItemClickListener(OnTagItemClickListener listener) {

		this.tagClickListener = listener;
	}

	public interface OnHistoryItemClickListener {
		public void onItemClick(FundItem item);
	}

	public interface OnTagItemClickListener {

		public void onTagClick(HotTag tag);
	}
}
