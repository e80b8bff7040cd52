/*
 * Shows a vertical list of FundManager rows, each with a round portrait, name, score and detail
 * line, and passes the tapped manager to an OnManagerClickListener. The constructor prepares
 * display options once for all portraits. setData then rebuilds every row. createItemView tags
 * each row with its FundManager under R.id.fund_manager for onClick to read back.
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
import cn.ellevel.user.model.FundManager;
import cn.ellevel.user.image.ImageListener;

import com.galberia.library.widget.RoundImageView;
import com.d.a.b.c_2;
import com.d.a.b.d_2;

import java.util.List;

public class ManagerListLay extends LinearLayout implements OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;
	private OnManagerClickListener listener;
	/**
	 * Built once in the constructor, referencing R.drawable.me_log, and shared by every row.
	 */
	private c_2 displayOptions;
	private List<FundManager> items;
	private d_2 imageLoader = d_2.a();

	private com.d.a.b.f.a_2 imageListener = new ImageListener();
	public ManagerListLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.displayOptions = new c_2.a_2()
		.c(R.drawable.me_log)
		.d(R.drawable.me_log)
		.a(com.d.a.b.a.d.IN_SAMPLE_INT)
		.b(true)
		.c(true)
		.d();
		initLayout();
	}

	private void initLayout() {
		setOrientation(VERTICAL);

		container = createContainer();
		addView(container);
	}

	@Override
	public void onClick(View view) {
		// Taps that AccountUtil.isFastClick judges too soon after the previous one are ignored.
		if (AccountUtil.isFastClick()) {
			return;
		}
		if (listener != null) {
			// Reads the tag that createItemView set on the row root, so a tap anywhere on the row
			// reports its manager.
			FundManager selectedManager = (FundManager) view
					.getTag(R.id.fund_manager);
			listener.onManagerClick(selectedManager);
		}
	}

	/**
	 * A null or empty list hides the view. Otherwise the container's rows are replaced.
	 */
	public void setData(List<FundManager> items) {
		if (items == null || items.size() == 0) {
			setVisibility(GONE);
			return;
		}

		this.items = items;

		setVisibility(VISIBLE);
		// Rows are cleared only after the empty check, so a hidden view still holds the previous
		// rows.
		container.removeAllViews();
		
		for (int i = 0; i < items.size(); i++) {
				container.addView(createItemView(i));
		}
	}

	public void setOnManagerClickListener(OnManagerClickListener listener) {
		this.listener = listener;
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
		View view = this.inflater.inflate(R.layout.item_list_manager, null);
		final FundManager item = items.get(index);
		view.setTag(R.id.fund_manager, item);
		RoundImageView img_manager = (RoundImageView)view.findViewById(R.id.img_manager);
		TextView tv_Name = (TextView)view.findViewById(R.id.tv_Name);
		TextView tv_score = (TextView)view.findViewById(R.id.tv_score);
		TextView tv_detail = (TextView)view.findViewById(R.id.tv_detail);
		
		// Every row passes its img, its portrait view, the shared displayOptions and the shared
		// imageListener to imageLoader.a.
		imageLoader.a(item.img, img_manager,displayOptions,imageListener);
		tv_Name.setText(item.managerName);
		tv_score.setText(item.getDtPoint());
		// Joins experience time and average return around a bar; for example, "5" and "10%" give
		// "从业 5 | 年均回报10%".
		tv_detail.setText("从业 "+item.getExperiencetime()+" | 年均回报"+item.getAverageReport());
	
		view.setOnClickListener(this);
		return view;
	}

	public interface OnManagerClickListener {
		/**
		 * Receives the FundManager of the tapped row.
		 */
		public void onManagerClick(FundManager manager);
	}

}
