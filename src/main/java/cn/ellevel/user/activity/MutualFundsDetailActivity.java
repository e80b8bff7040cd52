/*
 * Shows the detail page for one fund, identified by a FundItem or a FundCode extra on the
 * launching Intent. onCreate checks the code, registers a receiver for the open-account broadcast
 * and builds the views; loadFundDetail then posts a request whose reply reaches onResponse and is
 * bound by bindFundDetail to the header, tags, spider-web charts, stability bars and the three
 * paged fragments. Buy and regular-investment taps go through checkLoginThen, which records the
 * action in pendingAction and then opens the next screen, refreshes auth info or shows a login
 * dialog; the auth reply continues in openAccount. A scroll listener moves the TabLayout between
 * an in-content container and a floating container once scrolling passes topOffset, which is read
 * when the window gains focus. The ViewPager's height is set to the measured height of a page
 * fragment's view.
 */
package cn.ellevel.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ak;
import android.support.v4.app.z;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.adapter.FundPagerAdapter;
import cn.ellevel.user.net.ApiClient;
import cn.ellevel.user.net.ApiRequest;
import cn.ellevel.user.common.BaseActivity;
import cn.ellevel.user.common.AccountUtil;
import cn.ellevel.user.common.DialogUtils;
import cn.ellevel.user.common.Logger;
import cn.ellevel.user.common.ShareHelper;
import cn.ellevel.user.model.FundAbilityInfo;
import cn.ellevel.user.model.FundBaseInfo;
import cn.ellevel.user.model.FundDetail;
import cn.ellevel.user.model.FundItem;
import cn.ellevel.user.model.FundStyleInfo;
import cn.ellevel.user.model.FundTipHolder;
import cn.ellevel.user.listener.ActionCallback;
import cn.ellevel.user.params.RequestParams;
import cn.ellevel.user.fragment.DirectorFragment;
import cn.ellevel.user.fragment.FundArchiveFragment;
import cn.ellevel.user.fragment.FundChartFragment;
import cn.ellevel.user.fragment.FundConfigFragment;
import cn.ellevel.user.fragment.HelpDialogFragment;
import cn.ellevel.user.fragment.LoginDialogFragment;
import cn.ellevel.user.response.ApiResponse;
import cn.ellevel.user.response.AuthInfoResponse;
import cn.ellevel.user.response.FundDetailResponse;
import cn.ellevel.user.widget.LoadingView;
import cn.ellevel.user.widget.ConfirmDialog;
import cn.ellevel.user.widget.SpiderChart.CircularLayout;
import cn.ellevel.user.widget.SpiderChart.CircularValueLayout;
import cn.ellevel.user.widget.SpiderChart.SpiderWebScoreView;
import cn.ellevel.user.widget.TagFlowLayout.TagAdapter;
import cn.ellevel.user.widget.TagFlowLayout.TagFlowItem;
import cn.ellevel.user.widget.TagFlowLayout.TagFlowLayout;
import cn.ellevel.user.widget.topFloatScrollView;

import com.galberia.library.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * This instance serves as the click listener, the scroll listener of the scroll view, the pager
 * listener, and the callback passed to every ApiRequest, whose results arrive in onRequestStart,
 * onResponse and onRequestFinish.
 */
public class MutualFundsDetailActivity extends BaseActivity implements
		ViewPager.f, View.OnClickListener, cn.ellevel.user.widget.OnScrollListener {

	/**
	 * Bottom edge of layoutTop in pixels, refreshed on every window focus gain; it stays 0 until
	 * then, so any positive scroll counts as past it.
	 */
	private int topOffset;
	private TextView tvFundName, tvFundCode, tvNetWorthTitle, tvNetWorthDate;
	private TextView tvPercent;
	private LinearLayout layoutTop,layoutBottom,
			 layoutYoushi, layoutThreeTitle;

	/**
	 * 顶部浮起位置
	 */
	private LinearLayout layoutTopFloatIn,
			layoutTopFloatOut;
	/**
	 * A new placeholder is inflated each time the tab bar floats; it is kept here so that the same
	 * instance can be removed when the bar docks again.
	 */
	private View placeholderView;
	/**
	 * 能力图表标题栏、净值区域
	 */
	private RelativeLayout  layoutFiveTitle,
			layTopCenter;
	/**
	 * 蜘蛛网图表布局
	 */
	private FrameLayout laySpiderWebFive, laySpiderWebThree;// 蜘蛛网图表Layout
	/**
	 * 收藏布局及状态
	 */
	private LinearLayout layoutCollection;
	private ImageView imgCollection, ivBack, ivHelp, imgShare;
	private TextView tvCollection, btnPlanPay;// 收藏状态btn
	/**
	 * Held as a field so the cancel listener can dismiss the dialog it belongs to.
	 */
	private ConfirmDialog riskDialog;
	/**
	 * 主题标签布局
	 */
	private TagFlowLayout tagLayout;// 标签布局
	/**
	 * Rebuilt by bindTags on each call and holds at most three tags.
	 */
	private List<String> tagList;// 标签集合
	/**
	 * 自定义view
	 */
	private SpiderWebScoreView spiderWebOne , spiderWebTwo;
	private CircularLayout circularLayoutOne, circularLayoutTwo;
	private CircularValueLayout circularValueLayout;
	private TextView tvOneYearTitle, tvOneYearValue,
	tvRiskTips;// 操作提示
	/**
	 * 稳健星级Layout
	 */
	private LinearLayout layoutStyleScore;

	/**
	 * 实例化布局
	 */
	private LayoutInflater layoutInflater;
	/**
	 * 进度条
	 */
	private LoadingView loadingView;
	/**
	 * 购买模块
	 */
	private TextView btnBuy;// 购买
	private TextView tvRisk, tvStyleScore, tvStartMoney;// 风险等级,风格系数，起投金额

	// 背景灰色和金色
	private View vOne, vTwo, vThree, vFour, vFive;

	/**
	 * 基金档案
	 */
	private FundArchiveFragment fundInfoFragment;
	/**
	 * 基金经理
	 */
	private DirectorFragment directorFragment;
	/**
	 * 投资配置
	 */
	private FundConfigFragment configFragment;
	/**
	 * 净值走势曲线
	 */
	private FundChartFragment splineFragment;
	private ViewPager viewPager;// 分页
	private TabLayout tabLayout;// 分页标题

	/**
	 * 基金Code
	 */
	private String fundCode;
	/**
	 * Null when the screen was started with a plain FundCode string instead of an item.
	 */
	private FundItem fundItem;// 上一个页面带过来的item
	/**
	 * Null until the first successful detail load; onClick ignores every data-dependent button
	 * while it is null.
	 */
	private FundDetail fundResult;// 返回的数据栈
	/**
	 * Taken from fundResult.fundDetailBaseInfoDTO, so it can stay null even after fundResult is
	 * set when the reply has no base info.
	 */
	private FundBaseInfo fundDetail;// 具体的信息
	private FundPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundsdetail);
		setActionBarEnabled(false);
		// The FundItem extra wins when both extras are present; the FundCode string is only read
		// when no item was passed.
		fundItem = (FundItem) getIntent().getSerializableExtra("FundItem");// 取出Item
		if (fundItem != null) {
			fundCode = fundItem.fundCode;
		} else {
			fundCode = getIntent().getStringExtra("FundCode");// 取出基金
		}
		// Returning here skips the receiver registration; onDestroy repeats the same emptiness
		// test so it only unregisters what was registered.
		if (TextUtils.isEmpty(fundCode)) {
			DialogUtils.showError(mContext, "基金代码不可为空");
			finish();
			return;
		}
		/**
		 * 注册广播
		 */
		registerOpenAccountReceiver();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, and registration only happens when fundCode is non-empty.
		if (!TextUtils.isEmpty(fundCode)) {
			unregisterReceiver(openAccountReceiver);
		}
	}

	/**
	 * Looks up all views, wires listeners, creates the chart fragment and the pager pages, and
	 * starts the load last, so every view and fragment that bindFundDetail touches already exists
	 * when the reply arrives.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);

		/**
		 * 头部控件
		 */
		ivBack = (ImageView) findViewById(R.id.iv_back);// 返回键
		tvFundName = (TextView) findViewById(R.id.tv_funds_name);// 基金名称
		tvFundCode = (TextView) findViewById(R.id.tv_funds_code);// 基金代码
		tvPercent = (TextView) findViewById(R.id.percent);// 百分号显示判断
		tvStartMoney = (TextView) findViewById(R.id.tv_startMoney);// 起投金额
		topFloatScrollView scrollView = (topFloatScrollView) findViewById(R.id.scrollView_fundDetail);
		/**
		 * 净值模块
		 */
		tvNetWorthTitle = (TextView) findViewById(R.id.tv_netWorth_title);
		tvNetWorthDate = (TextView) findViewById(R.id.tv_netWorth_date);
		/**
		 * 基金标签
		 */
		tvStyleScore = (TextView) findViewById(R.id.tv_styleScore);
		tagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		/**
		 * 收藏可点击状态
		 */
		imgCollection = (ImageView) findViewById(R.id.img_collection);
		/**
		 * 操作提示
		 */
		tvRiskTips = (TextView) findViewById(R.id.tv_risk_tips);
		tvCollection = (TextView) findViewById(R.id.tv_collection);
		/**
		 * 近一年收益
		 */
		tvOneYearTitle = (TextView) findViewById(R.id.oneYearIncreaseTitle);
		tvOneYearValue = (TextView) findViewById(R.id.oneYearIncrease);
		tvRisk = (TextView) findViewById(R.id.tv_risk);
		/**
		 * 收藏布局
		 */
		layoutCollection = (LinearLayout) findViewById(R.id.layout_collection);
		btnBuy = (TextView) findViewById(R.id.btn_buy);// 购买点击

		/**
		 * 图表标题
		 */
		layoutYoushi = (LinearLayout) findViewById(R.id.layoutYoushi);// 优势布局标识
		layoutFiveTitle = (RelativeLayout) findViewById(R.id.layoutFiveTitle);
		layoutThreeTitle = (LinearLayout) findViewById(R.id.layoutThreeTitle);
		/**
		 * 蜘蛛网图表
		 */
		laySpiderWebFive = (FrameLayout) findViewById(R.id.laySpiderWebFive);// 五条件
		laySpiderWebThree = (FrameLayout) findViewById(R.id.laySpiderWebThree);// 三条件
		/**
		 * 稳健星级布局
		 */
		layoutStyleScore = (LinearLayout) findViewById(R.id.layStyleScore);

		/**
		 * 稳健星级背景
		 */
		vOne = findViewById(R.id.v_one);
		vTwo = findViewById(R.id.v_two);
		vFive = findViewById(R.id.v_five);
		vThree = findViewById(R.id.v_three);
		vFour = findViewById(R.id.v_four);

		/**
		 * 根布局
		 */
		layTopCenter = (RelativeLayout) findViewById(R.id.layTopCenter);// 顶部约束布局
		layoutTop = (LinearLayout) findViewById(R.id.layout_top);// 顶部折叠布局
		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);//分享快照屏幕截图

		layoutTopFloatIn = (LinearLayout) findViewById(R.id.layout_topFloat_in);// 顶部浮起占位置
		layoutTopFloatOut = (LinearLayout) findViewById(R.id.layout_topFloat_out);// scrollView里顶部
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		imgShare = (ImageView) findViewById(R.id.im_share);

		// 浮动按键
		ivHelp = (ImageView) findViewById(R.id.img_help);// 帮助
		btnPlanPay = (TextView) findViewById(R.id.btn_planPay);// 定投

		/**
		 * 进度条
		 */
		loadingView = (LoadingView) findViewById(R.id.loadingView);

		/**
		 * 蜘蛛网图表及外圈布局
		 */
		spiderWebOne = (SpiderWebScoreView) findViewById(R.id.spiderWeb_mainActivity_1);// 总外框
		spiderWebTwo = (SpiderWebScoreView) findViewById(R.id.spiderWeb_mainActivity_2);
		circularLayoutOne = (CircularLayout) findViewById(R.id.layout_mainActivity_circular1);
		circularValueLayout = (CircularValueLayout) findViewById(R.id.layout_mainActivity_circular11);
		circularLayoutTwo = (CircularLayout) findViewById(R.id.layout_mainActivity_circular2);

		layTopCenter.setOnClickListener(this);// 净值
		imgShare.setOnClickListener(this);// 分享
		btnBuy.setOnClickListener(this);// 购买
		layoutCollection.setOnClickListener(this);// 收藏
		ivBack.setOnClickListener(this);// 返回
		ivHelp.setOnClickListener(this);// 帮助
		scrollView.setOnScrollListener(this);

		// 稳健星级
		stableViews = new ArrayList<View>();
		stableViews.add(vOne);
		stableViews.add(vTwo);
		stableViews.add(vThree);
		stableViews.add(vFour);
		stableViews.add(vFive);
		// 装入基金图表
		splineFragment = new FundChartFragment();
		ak transaction = j().a();
		transaction.a(R.id.fragment_content_splinetable, splineFragment);
		transaction.i();

		// 分页按钮
		pageFragments = new ArrayList<z>();
		fundInfoFragment = new FundArchiveFragment();
		directorFragment = new DirectorFragment();
		configFragment = new FundConfigFragment();
		pageFragments.add(directorFragment);
		pageFragments.add(fundInfoFragment);
		pageFragments.add(configFragment);
		List<String> titles = new ArrayList<String>();
		titles.add("基金经理");
		titles.add("基金档案");
		titles.add("投资配置");

		pagerAdapter = new FundPagerAdapter(j(),
				pageFragments, titles);
		// With three pages, a limit of 3 keeps every page retained, so adjustPagerHeight can
		// usually find a created view for any position.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.a(this);
		tabLayout.setupWithViewPager(viewPager);
		loadFundDetail();
	}

	/**
	 * The ACTION_LOAD code makes onRequestStart and onRequestFinish show and hide loadingView, and
	 * makes onResponse store the result and call bindFundDetail.
	 */
	private void loadFundDetail() {
		RequestParams params = new RequestParams();
		params.put("fundCode", fundCode);
		ApiRequest request = new ApiRequest(ACTION_LOAD, "fund/detail", params,
				new FundDetailResponse(), this);
		ApiClient.post(this, params, request);
	}

	/**
	 * When logged out, the login dialog is opened with ACTION_LOGIN, and its success callback
	 * calls toggleConcern, so the follow request still goes out after login.
	 */
	private void onFavoriteClick() {
		if (AccountUtil.isLogin()) {
			toggleConcern();
		} else {
			showLoginDialog(ACTION_LOGIN);
		}
	}

	/**
	 * A current isFavorite of "1" selects the remove request and anything else the add request;
	 * the icon only changes after onResponse sees a successful reply. Needs fundDetail to be
	 * loaded.
	 */
	private void toggleConcern() {
		int action;
		String url;
		if (!TextUtils.isEmpty(fundDetail.isFavorite)
				&& fundDetail.isFavorite.equals("1")) {
			action = ACTION_CONCERN_REMOVE;
			url = "myConcern/cancelConcernByUserId";
		} else {
			action = ACTION_CONCERN_ADD;
			url = "myConcern/addConcern";
		}
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("code", fundDetail.fundCode);
		ApiRequest request = new ApiRequest(action, url, params,
				new ApiResponse(), this);
		ApiClient.post(this, params, request);
	}

	/**
	 * The reply comes back with ACTION_REFRESH_AUTH, and onResponse continues with openAccount
	 * using the refreshed account state.
	 */
	private void refreshAuthInfo() {
		RequestParams params = new RequestParams();
		ApiRequest request = new ApiRequest(ACTION_REFRESH_AUTH,
				"user/refreshAuthInfo", params, new AuthInfoResponse(), this,
				true);
		ApiClient.post(this, params, request);
	}

	/**
	 * pendingAction is stored before branching so openAccount can resume the same action. Example:
	 * logged in but no account opened, so refreshAuthInfo runs; on reply, openAccount calls this
	 * again with pendingAction if the account is now open, which reaches goToAction, and otherwise
	 * opens OpenAccountActivity.
	 */
	private void checkLoginThen(int action) {
		pendingAction = action;
		if (AccountUtil.isLogin()) {
			if (AccountUtil.isAccountOpened()) {
				goToAction(action);
			} else {
				refreshAuthInfo();
			}
		} else {
			showLoginDialog(action);
		}
	}

	/**
	 * Stops with an error when details have not loaded; otherwise starts FundsBuyActivity for
	 * ACTION_BUY or VoteActivity for ACTION_VOTE, passing the fund code.
	 */
	private void goToAction(int action) {
		if (fundDetail == null || TextUtils.isEmpty(fundDetail.fundCode)) {
			DialogUtils.showError(mContext, "基金Code不可为空");// 数据没加载完不能购买定投
			return;
		}
		Intent intent = null;
		if (action == ACTION_BUY) {
			intent = new Intent(MutualFundsDetailActivity.this,
					FundsBuyActivity.class);
		} else if (action == ACTION_VOTE) {
			intent = new Intent(MutualFundsDetailActivity.this,
					VoteActivity.class);
		}

		intent.putExtra("fundCode", fundDetail.fundCode);
		startActivity(intent);
	}

	/**
	 * 风险提示
	 * 
	 * @param action
	 */
	private void showRiskWarning(final int action) {
		// Combines the fund's risk level name with the user's level. The confirm text follows the
		// action, so one dialog serves both buying and regular investment, and confirming calls
		// goToAction with that same action.
		String warningText = "当前所选基金风险等级为\""
				+ AccountUtil.getRiskLevelName(fundDetail.fundRiskLevel) + "\","
				+ "您的风险等级为\"" + AccountUtil.getUserRiskLevel() + "\",超出您当前的风险承受能力";

		riskDialog = new ConfirmDialog(this, "风险提示", warningText);
		if (action == ACTION_BUY) {
			riskDialog.setConfirmText("继续购买");
		} else if (action == ACTION_VOTE) {
			riskDialog.setConfirmText("继续定投");
		}
		riskDialog.setCancelText("取消");
		riskDialog.setCanceledOnTouchOutside(true);
		riskDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public boolean onConfirm() {
				goToAction(action);
				return false;
			}
		});
		riskDialog.setCancelListener(new ConfirmDialog.CancelListener() {
			@Override
			public boolean onCancel() {
				riskDialog.dismiss();
				return false;
			}
		});
		riskDialog.show();
	}

	/**
	 * Only reached from the auth-refresh reply, after checkLoginThen has already set
	 * pendingAction.
	 */
	private void openAccount() {
		if (AccountUtil.isAccountOpened()) {
			checkLoginThen(pendingAction);
		} else {
			Intent intent = new Intent(this, OpenAccountActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * 注册开户广播
	 */
	private void registerOpenAccountReceiver() {
		IntentFilter filter = new IntentFilter();
		// This action string must match the one the receiver checks in onReceive.
		filter.addAction("broadCastOpenAccountSuccess");
		registerReceiver(openAccountReceiver, filter);
	}

	/**
	 * 开户后刷新数据
	 */
	private void refreshAfterOpen() {
		// Reloads only when no detail has been loaded yet; if fundResult is already set, this does
		// nothing.
		if (fundResult == null) {
			loadFundDetail();
		}
	}

	private void showLoginDialog(int action) {
		// On success, buy and regular-investment logins only reload missing details and do not
		// open the next screen themselves, while ACTION_LOGIN sends the follow toggle. Failure
		// does nothing.
		LoginDialogFragment.newInstance(action, new ActionCallback() {
			@Override
			public void onFail(int action) {
			}

			@Override
			public void onSuccess(int action) {
				switch (action) {
				case ACTION_BUY:
				case ACTION_VOTE:
					refreshAfterOpen();
					break;
				case ACTION_LOGIN:// 关注基金
					toggleConcern();
					break;
				}
			}
		}, null).a(j(), null);
	}

	/****************************** 供用户手动开户通过广播通知开户成功 *******************************/
	private BroadcastReceiver openAccountReceiver = new BroadcastReceiver() {
		/**
		 * broadCastOpenAccountSuccess true 成功 false 不成功 不做任何操作
		 * */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the boolean extra with the same name is true; a missing extra
			// defaults to false and is ignored.
			if (intent.getAction().equals("broadCastOpenAccountSuccess")) {
				if (intent.getBooleanExtra("broadCastOpenAccountSuccess",
						false)) {// true时 刷新数据
					refreshAfterOpen();
				}
			}
		}
	};

	/**
	 * 顶部浮起时的占位View
	 * 
	 * @return
	 */
	private View createPlaceholderView() {
		// Each call inflates a fresh instance; onScroll keeps the one it adds so it can later
		// remove that same view.
		layoutInflater = getLayoutInflater();
		return layoutInflater.inflate(R.layout.solid_height_50, null);
	}

	/**
	 * One axis of a score chart: the value, an optional drawable resource shown at the end of its
	 * label (0 means none, as both bind methods check), and the label text.
	 */
	public static class ScoreEntry {

		public float value;
		public int iconRes;
		public String label;


		public ScoreEntry(float value, int iconRes, String label) {
			this.value = value;
			this.iconRes = iconRes;
			this.label = label;
		}


		/**
		 * Leaves iconRes at 0 and label at null, so entries built this way carry no label text.
		 */
		public ScoreEntry(float value) {
			this.value = value;
		}
	}

	/**
	 * 获取三分数值
	 * 
	 * @param entryList
	 */
	private void bindSpiderWebs(SpiderWebScoreView spiderWebView,
			CircularLayout circularLayout,
			CircularValueLayout circularValueLayout,
			ScoreEntry... entryList) {

		// Both the web and the value ring get the same values, in the order the entries were
		// passed.
		spiderWebView.setScores(1, getScores(entryList));
		circularValueLayout.setScores(1, getScores(entryList));

		// 外层
		circularLayout.removeAllViews();
		for (ScoreEntry entry : entryList) {
			TextView tv1 = (TextView) LayoutInflater.from(getBaseContext())
					.inflate(R.layout.layout_score, circularLayout, false);
			tv1.setText(entry.label);
			if (entry.iconRes != 0) {
				tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, entry.iconRes,
						0);
			}
			circularLayout.addView(tv1);
		}

		// 内层
		for (ScoreEntry entry : entryList) {
			TextView tv1 = (TextView) LayoutInflater.from(getBaseContext())
					.inflate(R.layout.layout_score, circularLayout, false);
			// new BigDecimal(float) keeps the exact binary value, for example 0.1f becomes
			// 0.100000001490116119384765625, so formatDecimal decides the rounding that is shown.
			tv1.setText(AccountUtil.formatDecimal(new BigDecimal(entry.value)).toString());
			tv1.setTextColor(getResources().getColor(R.color.white));
			if (entry.iconRes != 0) {
				tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, entry.iconRes,0);
			}
			circularValueLayout.addView(tv1);
		}
	}

	/**
	 * Fills a spider web and its outer label ring from the entries; with isGrade each label reads
	 * as a level whose number is coloured gold.
	 */
	private void bindScoreChart(SpiderWebScoreView spiderWebView,
			CircularLayout circularLayout,boolean isGrade, ScoreEntry... scoreEntries) {

		// 蜘蛛网内层显示
		spiderWebView.setScores(5, getScores(scoreEntries));

		// 蜘蛛网外层圆圈
		circularLayout.removeAllViews();
		for (ScoreEntry entry : scoreEntries) {
			TextView tv1 = (TextView) LayoutInflater.from(getBaseContext())
					.inflate(R.layout.layout_score, circularLayout, false);
			// Default text is the raw float, so 3f shows as "3.0"; the isGrade branch below
			// replaces it.
			tv1.setText(entry.value + "");

			if (entry.iconRes != 0) {
				tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, entry.iconRes,
						0);
			}
			if(isGrade){//需要显示颜色
				// The cast truncates, so a value of 3.7 with label "选股能力" gives "选股能力3级"; the span
				// then runs from the label length (4) to the end (6), colouring only "3级".
				String text = entry.label + (int) entry.value + "级";
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
				int start = entry.label.length();
				int end = text.length();
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_gold));
				builder.setSpan(foregroundColorSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv1.setText(builder);
			}
			circularLayout.addView(tv1);
		}

	}

	/**
	 * 基金标签
	 */
	private void bindTags(List<String> labelStingArrays) {
		// A null or empty list hides the tag row and shows the minimum investment text instead;
		// otherwise the row shows at most the first three tags and that text is hidden.
		tagList = new ArrayList<String>();
		if (labelStingArrays != null && labelStingArrays.size() > 0) {
			tagLayout.setVisibility(View.VISIBLE);
			tvStartMoney.setVisibility(View.GONE);
			if (labelStingArrays.size() > 3) {// 限制只显示3个
				for (int i = 0; i < 3; i++) {
					String tag = labelStingArrays.get(i);
					tagList.add(tag);
				}
			} else {
				tagList.addAll(labelStingArrays);
			}
			// 适配器
			tagLayout.setAdapter(new TagAdapter<String>(tagList) {
				@Override
				public View getView(TagFlowItem parent, int position, String s) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.layout_tagfund, null);
					TextView fundLabelTv = (TextView) view
							.findViewById(R.id.fund_tag);
					fundLabelTv.setText(s);
					return view;
				}
			});
		} else {
			tagLayout.setVisibility(View.GONE);
			tvStartMoney.setVisibility(View.VISIBLE);
			// 显示最小投资金额
			tvStartMoney.setText(fundDetail.getMinThrandAllot() + "元起投");
		}
	}

	/**
	 * 根据后台可接收的各项显示不同的图表
	 */
	private void bindFundDetail() {
		// With no fundResult, only the deferred pager sizing and the risk tip below run. Without
		// base info, the header, buttons and configuration page are left untouched, but the charts
		// and stability bars are still bound.
		if (fundResult != null) {
			if (fundResult.fundDetailBaseInfoDTO != null) {
				fundDetail = fundResult.fundDetailBaseInfoDTO;
				// 先画出曲线图
				splineFragment.setFundInfo(fundDetail);
				/** 中心标题 */
				tvFundName.setText(fundDetail.fundNameAbbr);
				tvFundCode.setText(fundDetail.fundTypeName + fundDetail.fundCode);

				/**
				 * 净值显示及样式
				 */
				tvNetWorthTitle.setText("最新净值 " + fundDetail.getNavDate());
				tvNetWorthDate.setText(fundDetail.getNav());

				// An empty profitValue means the fund has no yield figure, so the percent sign is
				// hidden and no colour is applied.
				boolean isNonstandardFund = StringUtils.isEmpty(fundDetail.profitValue);// 是否有收益率

				tvPercent.setVisibility(isNonstandardFund ? View.GONE
						: View.VISIBLE);// 是否显示百分比
				tvOneYearTitle.setText(fundDetail.getProfitName());// 标题显示

				tvOneYearValue.setText(fundDetail.getProfitValue());// 后面数字显示

				/**
				 * 如果是非标，非标没有收益率
				 */
				if(!isNonstandardFund){
					// compareTo ignores scale, so "0.00" counts as zero and turns grey, while
					// "1.5" or "-0.3" turn gold; equals would treat "0.00" and ZERO as different.
					BigDecimal aa = new BigDecimal(fundDetail.profitValue);
					BigDecimal bb=BigDecimal. ZERO;
					if(aa.compareTo(bb)==0){
						tvOneYearValue.setTextColor(getResources().getColor(R.color.color_999999));
						tvPercent.setTextColor(getResources().getColor(R.color.color_999999));
					}else{
						tvOneYearValue.setTextColor(getResources().getColor(R.color.color_gold));
						tvPercent.setTextColor(getResources().getColor(R.color.color_gold));
					}
				}
				// 风险等级
				tvRisk.setText(AccountUtil.getRiskLevelName(fundDetail.fundRiskLevel));
				// 是否关注
				if (fundDetail.isFavorite != null
						&& fundDetail.isFavorite.equals("1")) {
					setFavoriteState(true);
				} else {
					setFavoriteState(false);
				}
				// 基金标签
				bindTags(fundDetail.tagList);
				// 基金档案
				fundInfoFragment.setFundInfo(fundDetail);
				// 基金经理
				directorFragment.setDirectorList(fundDetail.fundDirectorList);

				// 定投点击权限
				if (!TextUtils.isEmpty(fundDetail.minFixAllot)) {
					// Any value above -1, for example "0" or "100", enables the regular-investment
					// button; "-1" or below, like an empty value, removes the listener and greys
					// it out.
					if (Float.valueOf(fundDetail.minFixAllot) > -1) {
						btnPlanPay.setOnClickListener(this);
					} else {// 定投不可点击
						btnPlanPay.setOnClickListener(null);
						btnPlanPay.setTextColor(getResources().getColor(
								R.color.white));
						btnPlanPay.setBackgroundColor(getResources().getColor(
								R.color.color_ccc));
					}
				} else {
					btnPlanPay.setOnClickListener(null);
					btnPlanPay.setTextColor(getResources().getColor(
							R.color.white));
					btnPlanPay.setBackgroundColor(getResources().getColor(
							R.color.color_ccc));
				}

				// Runs after the other header bindings; it can only turn the buy button off and
				// never turns it back on.
				disableBuyIfSuspended();// 购买按钮不可点击
				
			}

			// 五条件蜘蛛网数据
			FundAbilityInfo favorite = fundResult.fundAbilityDTO;
			// All five strings must be non-empty before any of them is parsed; otherwise the whole
			// five-axis block, including its title and the advantage layout, is hidden.
			if (favorite != null
					&& !TextUtils.isEmpty(favorite.fundSelectAbility)
					&& !TextUtils.isEmpty(favorite.fundRiskControlAbility)
					&& !TextUtils.isEmpty(favorite.fundOrgPossessRate)
					&& !TextUtils.isEmpty(favorite.fundSuperRiseAbility)
					&& !TextUtils.isEmpty(favorite.fundResilienceAbility)) {
				bindScoreChart(spiderWebTwo,circularLayoutTwo,true,
						new ScoreEntry(Float.valueOf(favorite.fundSelectAbility),
								0, "选股能力"),
						new ScoreEntry(Float
								.valueOf(favorite.fundRiskControlAbility), 0,
								"风控能力"), 

						new ScoreEntry(Float
								.valueOf(favorite.fundSuperRiseAbility), 0,
								"超涨能力"),
						new ScoreEntry(Float
								.valueOf(favorite.fundResilienceAbility), 0,
								"抗跌能力"),
						new ScoreEntry(Float
								.valueOf(favorite.fundOrgPossessRate), 0,
								"机构参与度"));

			} else {// ViewHide
				layoutFiveTitle.setVisibility(View.GONE);
				laySpiderWebFive.setVisibility(View.GONE);
				layoutYoushi.setVisibility(View.GONE);
			}

			// 风格
			FundStyleInfo favorite1 = fundResult.fundStyleDTO;

			// Type "5" selects the three bond-index axes and any other type the three board axes;
			// in both cases one empty value hides the three-axis chart, its title and the
			// stability row.
			if (favorite1 != null && !StringUtils.isEmpty(favorite1.type)) {
				if (favorite1.type.equals("5")) {
					if (!TextUtils.isEmpty(favorite1.zzzzValue)
							&& !TextUtils.isEmpty(favorite1.zzxyValue)
							&& !TextUtils.isEmpty(favorite1.zzgzValue)) {
						bindSpiderWebs(spiderWebOne, circularLayoutOne,circularValueLayout,
								new ScoreEntry(Float.valueOf(favorite1.zzzzValue), 0,
										"中证转债"),
								new ScoreEntry(Float.valueOf(favorite1.zzxyValue), 0,
										"中证信用"),
								new ScoreEntry(
										Float.valueOf(favorite1.zzgzValue), 0,
										"中证国债"));

					} else {// ViewHide
						layoutThreeTitle.setVisibility(View.GONE);
						laySpiderWebThree.setVisibility(View.GONE);
						layoutStyleScore.setVisibility(View.GONE);
					}
				} else {
					if (!TextUtils.isEmpty(favorite1.cybzValue)
							&& !TextUtils.isEmpty(favorite1.zxbzValue)
							&& !TextUtils.isEmpty(favorite1.hs300Value)) {
						bindSpiderWebs(spiderWebOne, circularLayoutOne, circularValueLayout,
								new ScoreEntry(Float.valueOf(favorite1.cybzValue), 0,
										"创业板"), new ScoreEntry(
										Float.valueOf(favorite1.zxbzValue), 0,
										"中小板"),
								new ScoreEntry(
										Float.valueOf(favorite1.hs300Value), 0,
										"沪深300"));

					} else {// ViewHide
						layoutThreeTitle.setVisibility(View.GONE);
						laySpiderWebThree.setVisibility(View.GONE);
						layoutStyleScore.setVisibility(View.GONE);
					}
				}
			} else {// ViewHide
				layoutThreeTitle.setVisibility(View.GONE);
				laySpiderWebThree.setVisibility(View.GONE);
				layoutStyleScore.setVisibility(View.GONE);
			}
			/****
			 * 稳健星级展示
			 */
			if (favorite1 != null && !TextUtils.isEmpty(favorite1.stableLevel)
					&& Integer.parseInt(favorite1.stableLevel) > 0) {
				layoutStyleScore.setVisibility(View.VISIBLE);
				tvStyleScore.setText(favorite1.stableLevel + "分");
				// 金色布局
				int levelValue = Integer.valueOf(favorite1.stableLevel);
				for (int i = 0; i < levelValue; i++) {
					if (i == 0) {// 第一个
						stableViews.get(i).setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.bg_gold_left_corner));
					} else if (i == 4) {// 第五个
						stableViews.get(i).setBackgroundDrawable(
								getResources().getDrawable(
										R.drawable.bg_gold_right_corner));
					} else {
						stableViews.get(i).setBackgroundColor(
								getResources().getColor(R.color.color_gold60));
					}
				}
			} else {
				layoutStyleScore.setVisibility(View.GONE);
			}

			// Reads fundDetail.fundType, so it runs only when fundDetailBaseInfoDTO was
			// present.
			if (fundDetail != null) {
				configFragment.setConfigData(fundDetail.fundType,
						fundResult.fundConfigResultDTO);// 投资配置,分页
			}

			// 判断股票债券是否有数据
			hasHoldings = hasStockAndBondHoldings();
		}
		// 延时调整分页高度
		new LoadDelayTask().execute();
		/**
		 * 获取操作提示
		 */
		FundTipHolder tipHolder = FundTipHolder.current();
		String riskTipString = null;
		if (tipHolder != null) {
			riskTipString = tipHolder.fundRiskTip;
		}
		tvRiskTips.setText(StringUtils.isEmpty(riskTipString) ? "" : riskTipString);// 判空设置
	}

	/**
	 * doInBackground only sleeps, and onPostExecute runs on the main thread, where resizing the
	 * pager is allowed.
	 */
	public class LoadDelayTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adjustPagerHeight(0);
		}

	}

	/**
	 * True only when both the stock and the bond holding lists are non-null and non-empty.
	 */
	private boolean hasStockAndBondHoldings() {
		return fundResult.fundConfigResultDTO.stockHoldList != null
				&& fundResult.fundConfigResultDTO.stockHoldList.size() > 0
				&& fundResult.fundConfigResultDTO.bondHoldList != null
				&& fundResult.fundConfigResultDTO.bondHoldList.size() > 0;
	}

	/**
	 * 暂停交易
	 */
	private void disableBuyIfSuspended() {
		// If fundStatus matches one of the listed codes, the buy button is relabelled, greyed and
		// loses its listener; an empty or other status leaves it as it is.
		if (!TextUtils.isEmpty(fundDetail.fundStatus)) {
			if (fundDetail.fundStatus.equals("2")
					|| fundDetail.fundStatus.equals("3")
					|| fundDetail.fundStatus.equals("4")
					|| fundDetail.fundStatus.equals("5")
					|| fundDetail.fundStatus.equals("9")
					|| fundDetail.fundStatus.equals("a")
					|| fundDetail.fundStatus.equals("E")) {
				btnBuy.setText("暂停购买");
				btnBuy.setOnClickListener(null);
				btnBuy.setBackgroundColor(getResources()
						.getColor(R.color.color_ccc));
			}
		}
	}


	@Override
	public boolean onRequestStart(int requestCode) {
		// Only the detail load shows the loading view; follow and auth requests run without it.
		if (requestCode == ACTION_LOAD) {
			loadingView.showLoading();
		}
		return super.onRequestStart(requestCode);
	}

	@Override
	public boolean onResponse(ApiResponse response, int requestCode) {
		// Each successful reply is handled by its request code. Follow state only changes on
		// success, so a failed toggle leaves the icon as it was.
		if (response.isSuccess()) {
			switch (requestCode) {
			case ACTION_LOAD:
				fundResult = ((FundDetailResponse) response).getFundDetail();// 获取基金
				bindFundDetail(); // 数据加载完成
				break;
			case ACTION_CONCERN_ADD:
				setFavoriteState(true);
				break;
			case ACTION_CONCERN_REMOVE:
				setFavoriteState(false);
				break;
			case ACTION_REFRESH_AUTH:
				openAccount();
				break;
			}
		} else {
			// Auth failures go to AccountUtil.handleAuthError together with this fund's code;
			// every other failure is shown as a toast of the server message.
			if (AccountUtil.isAuthError(response.getCode())) {
				AccountUtil.handleAuthError(response.getCode(), response.getMessage(), "1", fundCode, this);
			} else {
				DialogUtils.showToast(mContext, response.getMessage());
			}
		}
		return super.onResponse(response, requestCode);
	}

	@Override
	public boolean onRequestFinish(int requestCode) {
		if (requestCode == ACTION_LOAD) {
			loadingView.hideLoading();
		}
		return super.onRequestFinish(requestCode);
	}

	/**
	 * Writes "1" or "0" back into fundDetail.isFavorite so that the next toggleConcern picks the
	 * opposite request. Requires fundDetail to be non-null.
	 */
	private void setFavoriteState(boolean isFavorite) {
		String favoriteState;
		int resId;
		if (isFavorite) {
			fundDetail.isFavorite = "1";
			resId = R.drawable.icon_collection_yes;
			favoriteState = "已关注";
		} else {
			fundDetail.isFavorite = "0";
			resId = R.drawable.icon_collection_no;
			favoriteState = "关注";
		}
		imgCollection.setImageResource(resId);
		tvCollection.setText(favoriteState);
	}

	private void showFavoriteTip(boolean isFavorite) {
		ImageView contentView = new ImageView(this);
		if (isFavorite) {
			contentView.setImageResource(R.drawable.favorite_add);
		} else {
			contentView.setImageResource(R.drawable.favorite_delete);
		}
		// A tap dismisses and clears mDialog unless AccountUtil.isFastClick reports a rapid
		// repeat, in which case it is ignored.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AccountUtil.isFastClick()) {

				} else {
					if (mDialog != null) {
						try {
							mDialog.dismiss();
							mDialog = null;
						} catch (Exception ignored) {
						}
					}
				}
			}
		});

		DialogUtils.showViewTip(this, contentView);
	}

	/**
	 * Copies the values in argument order; no entries give an empty array.
	 */
	private float[] getScores(ScoreEntry... entries) {
		float[] scoreArray = new float[entries.length];
		for (int i = 0; i < entries.length; i++) {
			scoreArray[i] = entries[i].value;
		}
		return scoreArray;
	}

	private List<View> stableViews; // 稳健五星
	/**
	 * Last action passed to checkLoginThen, replayed by openAccount after the auth refresh.
	 */
	private int pendingAction;
	/**
	 * Final int fields with constant initializers are constant variables, which is what lets them
	 * appear as switch case labels; each value is distinct so replies and login callbacks can be
	 * told apart.
	 */
	private final int ACTION_LOAD = 1;
	private final int ACTION_LOGIN = 2;
	private final int ACTION_BUY = 3;
	private final int ACTION_VOTE = 12;// 定投action
	private final int ACTION_CONCERN_ADD = 4;// 收藏
	private final int ACTION_CONCERN_REMOVE = 5;// 移除
	private final int ACTION_REFRESH_AUTH = 6;
	private boolean hasHoldings; // 股票债券是否都有数据

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.im_share:
			// Share, follow, buy, regular investment and net-value history all wait for
			// fundResult; back and help work at any time.
			if (null != fundResult) {
				// 分享
				ShareHelper.ShareParams params = new ShareHelper.ShareParams(fundDetail.fundNameAbbr,
						StringUtils.isEmpty(fundDetail.getBrief())?"识基-让你更懂基金":fundDetail.getBrief(), null, null,
						ApiClient.SHARE_URL + fundDetail.fundCode,
						"识基-让你更懂基金");
				ShareHelper.with(this, params).show(layoutBottom);
			}
			break;
		case R.id.layout_collection:
			if (null != fundResult) {
				onFavoriteClick();
			}
			break;
		case R.id.btn_planPay:
			if (null != fundResult) {
				// 定投
				checkLoginThen(ACTION_VOTE);
			}
			break;
		case R.id.btn_buy:
			if (null != fundResult) {
				checkLoginThen(ACTION_BUY);
			}
			break;
		case R.id.layTopCenter:
			if (null != fundResult) {
				Intent intent = new Intent();
				intent.setClass(this, FundsNetValueHistoryActivity.class);
				intent.putExtra("FundCode", fundDetail.fundCode);
				intent.putExtra("FundType", fundDetail.fundType);// 基金类型
				startActivity(intent);
			}
			break;
		case R.id.img_help:// 帮助
			HelpDialogFragment.newInstance().a(j(), null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 获取固定布局高度顺便初始化原始位置(与顶部距离)
		if (hasFocus) {
			// Read on focus gain rather than in onCreate because the layout has positions only
			// after it has been laid out.
			topOffset = layoutTop.getBottom();
		}
	}

	/**
	 * Each move is guarded by a parent check, so it happens once per crossing; adding a view that
	 * already has a parent throws IllegalStateException. Past topOffset, the tab bar moves into
	 * layoutTopFloatOut and a placeholder takes its place in layoutTopFloatIn; back above, the
	 * reverse happens.
	 */
	@Override
	public void onScroll(int scrollY) {
		// 滑动到固定位置
		if (scrollY > topOffset) {
			if (tabLayout.getParent() != layoutTopFloatOut) {
				layoutTopFloatIn.removeView(tabLayout);
				placeholderView = createPlaceholderView();
				layoutTopFloatIn.addView(placeholderView);
				layoutTopFloatOut.addView(tabLayout);
			}
		} else {
			if (tabLayout.getParent() != layoutTopFloatIn) {
				layoutTopFloatOut.removeView(tabLayout);
				layoutTopFloatIn.removeView(placeholderView);
				layoutTopFloatIn.addView(tabLayout);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// With no data the result is ignored; whichSelected "1" reloads missing details, and any
		// other value, including none, closes this screen.
		case 4144:
			if (null == data) {
				return;
			}
			String whichSelected = data.getStringExtra("whichSelected");// 取得返回的value代表返回哪一页
			if (!TextUtils.isEmpty(whichSelected) && whichSelected.equals("1")) {
				refreshAfterOpen();
			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void a(int state) {

	}

	@Override
	public void a(int position, float offset, int offsetPixels) {

	}

	private List<z> pageFragments;

	@Override
	public void b(int position) {
		// Resizes the pager for the given page before checking where the tab bar should be docked.
		adjustPagerHeight(position);
		Logger.debug("wx",
				">>mViewPager.getTop>>" + viewPager.getTop()
						+ ">>layout_topFloat_in>>"
						+ layoutTopFloatIn.getBottom());
		// When the pager top lines up with the bottom of layoutTopFloatIn, the tab bar is moved
		// back in if it sits elsewhere; otherwise it is redocked, with its placeholder removed,
		// only when the pager top is above topOffset.
		if (viewPager.getTop() == layoutTopFloatIn.getBottom()) {
			// 顶部浮到最顶端
			if (tabLayout.getParent() != layoutTopFloatIn) {
				layoutTopFloatOut.removeView(tabLayout);
				layoutTopFloatIn.addView(tabLayout);
			}
		} else {
			// 如果分页在topFloatLayout底部以下，需要显示固定位置
			Logger.debug("wx",
					">>mViewPager.getTop>>" + viewPager.getTop()
							+ ">>topFloatLayoutTop>>" + topOffset);
			if (tabLayout.getParent() != layoutTopFloatIn
					&& viewPager.getTop() < topOffset) {
				layoutTopFloatOut.removeView(tabLayout);
				layoutTopFloatIn.removeView(placeholderView);
				layoutTopFloatIn.addView(tabLayout);
			}
		}
		switch (position) {
		case 2:

			break;

		default:
			break;
		}
	}

	/**
	 * ViewPager内容高度自适应
	 * 
	 * @param position
	 */
	public void adjustPagerHeight(int position) {
		// The value for this page is cast to View; when it is null the pager keeps its current
		// height.
		View fragmentView = (View) pageFragments.get(position).J();
		if (null != fragmentView) {
			// 动态设置viewPager高度
			fragmentView.measure(0, 0);
			int height = fragmentView.getMeasuredHeight();

			// The cast needs the pager's parent to be a LinearLayout; other layout params would
			// throw ClassCastException.
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) viewPager
					.getLayoutParams();
			mLayoutParams.height = height;
			Logger.debug("wx", ">>Height>>" + height);
			viewPager.setLayoutParams(mLayoutParams);
		}
	}
}
