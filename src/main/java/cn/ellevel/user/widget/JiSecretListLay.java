/*
 * Lists InfoMessage entries as rows with a title, a summary and a thumbnail, and passes the tapped
 * entry to an OnItemClickListener. setData replaces all rows. createItemView stores each
 * InfoMessage on its row under R.id.jisecret_list, and onClick reads it back from there.
 * Thumbnails go through the shared imageLoader, using display options built once in the
 * constructor and a single shared imageListener.
 */
package cn.ellevel.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.common.AccountUtil;
import cn.ellevel.user.common.Logger;
import cn.ellevel.user.model.InfoMessage;
import cn.ellevel.user.image.ImageListener;

import com.d.a.b.c_2;
import com.d.a.b.d_2;

import java.util.List;

public class JiSecretListLay extends LinearLayout implements OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout container;
	private OnItemClickListener listener;
	private List<InfoMessage> items;
	/**
	 * Built once in the constructor and reused for every row's thumbnail.
	 */
	private c_2 displayOptions;
	private d_2 imageLoader = d_2.a();
	private static String imageSuffix = "_100x100";

	private com.d.a.b.f.a_2 imageListener = new ImageListener();
	public JiSecretListLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.displayOptions = new c_2.a_2()
		.c(R.mipmap.img_null_small)
		.d(R.mipmap.img_null_small)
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
		// Taps that AccountUtil.isFastClick judges too rapid are ignored.
		if (AccountUtil.isFastClick()) {
			return;
		}
		if (listener != null) {
			// The tag sits on the row root, so a tap anywhere on the row reports its InfoMessage.
			InfoMessage selectedInfoMessage = (InfoMessage) view
					.getTag(R.id.jisecret_list);
			listener.onItemClick(selectedInfoMessage);
		}
	}

	public void setData(List<InfoMessage> items) {
		// Logs the incoming size, with 0 for null, before the empty check.
		Logger.debug("lei","setData>>>"+(items == null ? 0 : items.size()));
		// An empty list hides the view, but because this returns first, the old rows stay.
		if (items == null || items.size() == 0) {
			setVisibility(GONE);
			return;
		}
		container.removeAllViews();
		this.items = items;
		
		
		setVisibility(VISIBLE);
		
		for (int i = 0; i < items.size(); i++) {
			container.addView(createItemView(i));
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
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
		View view = this.inflater.inflate(R.layout.jisecret_item_list, null);
		final InfoMessage item = items.get(index);
		view.setTag(R.id.jisecret_list,item);
		TextView tvTop = (TextView) view.findViewById(R.id.tv_top);
		tvTop.setText(item.messageTitle);
		TextView tvBottom = (TextView) view.findViewById(R.id.tv_bottom);
		tvBottom.setText(item.messageSummary);
		ImageView ivpic = (ImageView) view.findViewById(R.id.iv_pic);
		View lineBottom = (View) view.findViewById(R.id.line_bottom);
		// no divider under the last item
		if(index == items.size()-1){
			lineBottom.setVisibility(View.INVISIBLE);
		}else{
			lineBottom.setVisibility(View.VISIBLE);
		}
		// Rows without a small image address skip the image call, so the ImageView keeps whatever
		// the layout gives it.
		if (item.messageImgSmall!=null) {
			imageLoader.a(item.messageImgSmall, ivpic,displayOptions,imageListener);
		}
		
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Receives the InfoMessage of the tapped row.
	 */
	public interface OnItemClickListener {
		public void onItemClick(InfoMessage item);
	}

}
