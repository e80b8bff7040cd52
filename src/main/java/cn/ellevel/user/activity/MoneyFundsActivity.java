/*
 * Shows one fund's detail screen: it reads a fund code from the launching intent, posts a detail
 * request, and on success fills the header, the tags, the chart fragment and three paged fragments
 * from the returned base info. Every request goes through ApiClient with a request code. The
 * callbacks onRequestStart, onResponse and onRequestFinish switch on that code to show progress,
 * bind data or continue a flow. Buying and plan investing pass login and account-opened checks
 * first. Scroll callbacks move the tab strip between two containers, and the pager's height
 * follows the current fragment's content.
 */
package cn.ellevel.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellevel.user.R;
import cn.ellevel.user.adapter.FundPagerAdapter;
import cn.ellevel.user.common.AccountUtil;
import cn.ellevel.user.common.BaseActivity;
import cn.ellevel.user.common.DialogUtils;
import cn.ellevel.user.common.Logger;
import cn.ellevel.user.common.ShareHelper;
import cn.ellevel.user.fragment.DirectorFragment;
import cn.ellevel.user.fragment.FundArchiveFragment;
import cn.ellevel.user.fragment.FundChartFragment;
import cn.ellevel.user.fragment.FundConfigFragment;
import cn.ellevel.user.fragment.LoginDialogFragment;
import cn.ellevel.user.http.RequestParams;
import cn.ellevel.user.listener.ActionCallback;
import cn.ellevel.user.model.FundBaseInfo;
import cn.ellevel.user.model.FundDetail;
import cn.ellevel.user.model.FundItem;
import cn.ellevel.user.model.FundTipHolder;
import cn.ellevel.user.net.ApiClient;
import cn.ellevel.user.net.ApiRequest;
import cn.ellevel.user.response.ApiResponse;
import cn.ellevel.user.response.AuthInfoResponse;
import cn.ellevel.user.response.FundDetailResponse;
import cn.ellevel.user.widget.ConfirmDialog;
import cn.ellevel.user.widget.LoadingView;
import cn.ellevel.user.widget.TagFlowLayout.TagAdapter;
import cn.ellevel.user.widget.TagFlowLayout.TagFlowItem;
import cn.ellevel.user.widget.TagFlowLayout.TagFlowLayout;
import cn.ellevel.user.widget.topFloatScrollView;

import com.galberia.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header and bottom buttons, the scroll listener of the custom
 * scroll view and the page listener of the view pager, so all of those callbacks run on this one
 * instance.
 */
public class MoneyFundsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,cn.ellevel.user.widget.OnScrollListener {
    private Toolbar toolbar;

    private ImageView backButton, shareButton;
    // 基金基本信息
    private TextView fundNameText, fundCodeText, percentText, sevenDayNameText, oneYearIncreaseText, riskText, startMoneyText, netWorthDateText, riskTipsText;
    // 收藏按钮
    private LinearLayout collectionLayout;


    private topFloatScrollView scrollView;
    // scrollView 中整个基本信息头部
    private LinearLayout topDetailLayout;
    // 点击进入历史净值
    private RelativeLayout topCenterLayout;
    // scrollView 中基金标签流布局
    private TagFlowLayout tagFlowLayout;

    private ImageView collectionImage;
    private TextView collectionText, planPayButton, buyButton;

    // viewPager 三个功能界面
    private FundChartFragment chartFragment;
    private FundArchiveFragment archiveFragment;
    private DirectorFragment managerFragment;
    private FundConfigFragment investConfigFragment;
    private LinearLayout topLayout, bottomLayout;
    // tab 悬浮时所在的布局
    private LinearLayout topFloatOutLayout;
    // tab 未悬浮时所在的布局
    private LinearLayout topFloatInLayout;
    // tab 悬浮时在 topFloatInLayout 中占位的视图
    private View spacerView;
    /**
     * Bottom edge of topLayout in pixels, captured in onWindowFocusChanged; scroll distances above
     * it float the tab strip. It stays 0 until the window first gains focus, so before then any
     * positive scroll floats the tabs.
     */
    private  int topBarBottom;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Key for every request here; taken from the FundItem extra when present, otherwise from the
     * FundCode string extra.
     */
    private String fundCode;

    private LoadingView loadingView;
    private FundItem fundItem;
    private FundDetail fundDetail;
    private LayoutInflater inflater;
    /**
     * Base info of the loaded detail; null until a successful detail response, and the buy,
     * favorite, share and history paths read it afterwards.
     */
    private FundBaseInfo fundBaseInfo;
    private FundPagerAdapter pagerAdapter;
    private List<View> views;
    /**
     * Pager pages in tab order: manager, archive, invest config; adjustPagerHeight indexes into
     * this list by page position.
     */
    private List<Fragment> fragments;
    private List<String> tagList;
    private ConfirmDialog confirmDialog;

    /**
     * Holds codeBuy or codePlanPay across the asynchronous account refresh so
     * proceedAfterAccountCheck can resume the same action.
     */
    private int pendingAction; // 需要做的事:买入/定投
    /**
     * Last position passed to b, read by HeightSyncTask; starts at 0, the first page.
     */
    private int currentPage; // viewPager 当前选中页

    /**
     * Request codes: each request carries one, and the request callbacks and the login dialog
     * callback branch on it. The values must stay distinct, since codeBuy and codePlanPay also
     * serve as login action codes next to codeConcern.
     */
    private final int codeLoadDetail = 1;
    private final int codeConcern = 2;//注册，登录后关注
    private final int codeBuy = 3;
    private final int codePlanPay = 12;
    private final int codeAddConcern = 4;//添加关注
    private final int codeCancelConcern = 5;//取消关注
    private final int codeRefreshAuth = 6;//更新账户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneyfundsdetail);
        setTitleBar(false);
        // The serialized FundItem takes priority; the plain FundCode extra is read only when no
        // FundItem was passed.
        fundItem = (FundItem) getIntent().getSerializableExtra("FundItem");
        if (null != fundItem) {
            fundCode = fundItem.fundCode;
        } else {
            fundCode = getIntent().getStringExtra("FundCode");
        }
        // Registered before the empty-code check, so the receiver is already registered when
        // finish() leads to onDestroy, whose unregisterReceiver throws IllegalArgumentException
        // for a receiver that was never registered.
        registerOpenAccountReceiver();
        if (TextUtils.isEmpty(fundCode)) {
            DialogUtils.showError(context, "基金代码不可为空");
            finish();
            return;
        }
        // Views are bound, and the detail requested, only for a non-empty code.
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(openAccountReceiver);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.actionBar);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        scrollView = (topFloatScrollView) findViewById(R.id.scrollView_fundDetail);
        topDetailLayout = (LinearLayout) findViewById(R.id.layout_topDetail);
        backButton = (ImageView) findViewById(R.id.iv_back);
        sevenDayNameText = (TextView) findViewById(R.id.tv_sevenDayName);
        oneYearIncreaseText = (TextView) findViewById(R.id.oneYearIncrease);
        riskTipsText = (TextView) findViewById(R.id.tv_risk_tips);
        netWorthDateText = (TextView) findViewById(R.id.tv_netWorth_date);

        tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        fundNameText = (TextView) findViewById(R.id.tv_funds_name);
        fundCodeText = (TextView) findViewById(R.id.tv_funds_code);
        percentText = (TextView) findViewById(R.id.percent);
        startMoneyText = (TextView) findViewById(R.id.tv_startMoney);
        planPayButton = (TextView) findViewById(R.id.btn_planPay);
        topCenterLayout = (RelativeLayout) findViewById(R.id.laytopCenter);
        riskText = (TextView) findViewById(R.id.tv_risk);
        topLayout = (LinearLayout) findViewById(R.id.layout_top);

        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        topFloatInLayout = (LinearLayout) findViewById(R.id.layout_topFloat_in);
        topFloatOutLayout = (LinearLayout) findViewById(R.id.layout_topFloat_out);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        collectionText = (TextView) findViewById(R.id.txt_collection);
        buyButton = (TextView) findViewById(R.id.btn_buy);
        collectionImage = (ImageView) findViewById(R.id.img_collection);
        shareButton = (ImageView) findViewById(R.id.im_share);
        collectionLayout = (LinearLayout) findViewById(R.id.layout_collection);

        // planPayButton gets no listener here; bindFundDetail attaches one only when the fund's
        // minFixAllot allows plan investing.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topDetailLayout.setOnClickListener(this);
        scrollView.setOnScrollListener(this); // 添加滚动监听

        buyButton.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);

        topCenterLayout.setOnClickListener(this);
        // The chart fragment lives in its own container outside the pager and receives the base
        // info in bindFundDetail.
        chartFragment = new FundChartFragment();
        FragmentTransaction chartFT = getSupportFragmentManager().beginTransaction();
        chartFT.a(R.id.fragment_content_splinetable, chartFragment);
        chartFT.i();

        fragments = new ArrayList<>();
        archiveFragment = new FundArchiveFragment();
        managerFragment = new DirectorFragment();
        investConfigFragment = new FundConfigFragment();
        fragments.add(managerFragment);
        fragments.add(archiveFragment);
        fragments.add(investConfigFragment);
        List<String> titles = new ArrayList<>();
        titles.add("基金经理");
        titles.add("基金档案");
        titles.add("投资配置");
        pagerAdapter = new FundPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // A limit of 3 with three pages keeps every fragment alive, so adjustPagerHeight can
        // measure any page's view after a switch.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(this);
        tabLayout.setupWithViewPager(viewPager);

        Logger.print("");
        // Starts the detail request; its response drives bindFundDetail through onResponse.
        loadFundDetail();
    }

    private void registerOpenAccountReceiver() {
        IntentFilter inFilter = new IntentFilter();
        // This action must match the check in openAccountReceiver, which also reads the same
        // string as the name of a boolean extra.
        inFilter.addAction("broadCastOpenAccountSuccess");
        registerReceiver(openAccountReceiver, inFilter);
    }

    //获取基金详情
    private void loadFundDetail() {
        RequestParams params = new RequestParams();
        params.put("fundCode", fundCode);
        // FundDetailResponse is the parse target, which lets onResponse cast the response to it
        // for codeLoadDetail.
        ApiRequest req = new ApiRequest(codeLoadDetail, "fund/detail", params, new FundDetailResponse(), this);
        ApiClient.post(this, params, req);
    }

    //关注
    private void onCollectClick() {
        // Logged-out users go through the login dialog with codeConcern, whose success callback
        // calls toggleConcern directly.
        boolean isLogin = AccountUtil.isLogin();
        if (!isLogin) {
            showLoginDialog(codeConcern);
            return;
        }
        toggleConcern();
    }
    /**
     * 关注基金
     */
    private void toggleConcern() {
        String action;
        int actionCode;
        // Only the exact string "1" counts as favorited; null, empty or any other value sends an
        // add. Example: isFavorite "0" gives addConcern with codeAddConcern, and "1" gives
        // cancelConcernByUserId with codeCancelConcern.
        if (TextUtils.isEmpty(fundBaseInfo.isFavorite) || !fundBaseInfo.isFavorite.equals("1")) {
            action = "myConcern/addConcern";
            actionCode = codeAddConcern;
        } else {
            action = "myConcern/cancelConcernByUserId";
            actionCode = codeCancelConcern;
        }
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("code", fundBaseInfo.fundCode);
        // onResponse updates the icon and writes the new flag into fundBaseInfo.isFavorite, so the
        // next tap picks the opposite endpoint.
        ApiRequest actionReq = new ApiRequest(actionCode, action, params, new ApiResponse(), this, true);
        ApiClient.post(this, params, actionReq);
    }

    // 更新用户账户信息
    private void refreshAuthInfo() {
        RequestParams infoParams = new RequestParams();
        // Sent without parameters; on success onResponse calls proceedAfterAccountCheck, which
        // reads the refreshed local account state.
        ApiRequest infoReq = new ApiRequest(codeRefreshAuth, "user/refreshAuthInfo", infoParams, new AuthInfoResponse(), this);
        ApiClient.post(this, infoParams, infoReq);
    }

    /**
     * Picks the next step for a buy or plan request: logged in with an opened account goes
     * straight to the purchase screen, logged in without one refreshes account data first, and
     * logged out shows the login dialog with the action code. pendingAction is stored first so the
     * refresh path can resume it.
     */
    private void runAction(int action) {
        pendingAction = action;
        boolean isLogin = AccountUtil.isLogin();
        if (isLogin) {
            boolean openAccount = AccountUtil.isAccountOpened();
            if (openAccount) {
                startBuyOrVote(action);
            } else {
                refreshAuthInfo(); // 先刷新账号信息
            }
        } else {
            showLoginDialog(action);
        }
    }


    private void showRiskWarning(final int action) {
        // The fund's risk level name and the user's level fill the warning text. The confirm label
        // is set only for codeBuy or codePlanPay; any other action keeps the dialog's default
        // label.
        String risk1 = AccountUtil.getRiskLevelName(fundBaseInfo.fundRiskLevel);
        String risk2 = AccountUtil.getUserRiskLevel();

        String tip = "当前所选基金风险等级为\"" + risk1 + "\",您的风险等级为\"" + risk2 + "\",超出您当前的风险承受能力";

        confirmDialog = new ConfirmDialog(this, "风险提示", tip);
        if (action == codeBuy) {
            confirmDialog.setConfirmText("继续购买");
        } else if (action == codePlanPay) {
            confirmDialog.setConfirmText("继续定投");
        }

        confirmDialog.setCancelText("取消");
        confirmDialog.setCanceledOnTouchOutside(true);

        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm() {
                // Confirming proceeds to the purchase screen for the same action.
                startBuyOrVote(action);
                return false;
            }
        });
        confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
            @Override
            public boolean onCancel() {
                confirmDialog.dismiss();
                return false;
            }
        });
        confirmDialog.show();
    }

    /**
     * 买入或定投
     */
    private void startBuyOrVote(int action) {
        // 已开户
        if (fundBaseInfo == null || TextUtils.isEmpty(fundBaseInfo.fundCode)) {
            // The base info is checked again here because callers can arrive before a detail was
            // bound.
            DialogUtils.showError(context, "基金Code不可为空");
            return;
        }

        Intent toActivity = null;
        // codeBuy opens FundsBuyActivity and codePlanPay opens VoteActivity; either screen
        // receives only the fund code as the fundCode extra.
        if (action == codeBuy) {
            toActivity = new Intent(this, FundsBuyActivity.class);
        } else if (action == codePlanPay) {
            toActivity = new Intent(this, VoteActivity.class);
        }
        toActivity.putExtra("fundCode", fundBaseInfo.fundCode);
        startActivity(toActivity);
    }

    // 开户(数据获取本地的用户信息)
    private void proceedAfterAccountCheck() {
        // Runs after refreshAuthInfo succeeds. If the refreshed flag says opened, runAction runs
        // again with pendingAction and now reaches startBuyOrVote; otherwise the user is sent to
        // OpenAccountActivity.
        boolean openAccount = AccountUtil.isAccountOpened();
        if (openAccount) {
            runAction(pendingAction);
        } else {
            Intent intent = new Intent(this, OpenAccountActivity.class);
            startActivity(intent);
        }
    }


    // 监听到开户成功,重新更新
    private BroadcastReceiver openAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a true extra triggers a reload of the detail; the pending action is not resumed
            // here.
            if (intent.getAction().equals("broadCastOpenAccountSuccess")) {
                boolean isAccountOpenSuccess = intent.getBooleanExtra("broadCastOpenAccountSuccess", false);
                if (isAccountOpenSuccess) {
                    loadFundDetail();
                }
            }
        }
    };

    // 登录/注册
    private void showLoginDialog(int action) {
        // The action code passed in comes back to onSuccess. A concern login resumes the toggle at
        // once. A buy or plan login only reloads the detail, and the purchase does not start on
        // its own. Failures do nothing.
        LoginDialogFragment.newInstance(action, new ActionCallback() {
            @Override
            public void onFailure(int actionCode) {
            }

            @Override
            public void onSuccess(int actionCode) {
                switch (actionCode) {
                    case codeConcern:
                        toggleConcern();
                        break;

                    case codeBuy:
                    case codePlanPay:
                        loadFundDetail();
                        break;
                }
            }
        }, null).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onClick(View view) {
        // Every action except back is ignored until a detail response has set fundDetail.
        switch (view.getId()) {
            // 返回键
            case R.id.iv_back:
                finish();
                break;
            // 分享
            case R.id.im_share:
                if (fundDetail != null) {
                    // The title is the abbreviated name, the text is the brief plus a fixed
                    // slogan, and the link is ApiClient.shareBaseUrl followed by the fund code;
                    // show receives bottomLayout.
                    ShareHelper.ShareParams params = new ShareHelper.ShareParams(fundBaseInfo.fundNameAbbr, fundBaseInfo.getBrief() + "识基-让你更懂基金", null, null,
                            ApiClient.shareBaseUrl + fundBaseInfo.fundCode, "识基-让你更懂基金");
                    ShareHelper.create(this, params).show(bottomLayout);
                }
                break;
            //点击关注
            case R.id.layout_collection:
                if (fundDetail != null) {
                    onCollectClick();
                }
                break;
            // 点击定投
            case R.id.btn_planPay:
                if (fundDetail != null) {
                    runAction(codePlanPay);
                }
                break;
            //  购买
            case R.id.btn_buy:
                if (fundDetail != null) {
                    runAction(codeBuy);
                }
                break;
            // 查看历史净值
            case R.id.laytopCenter:
                if (fundDetail != null) {
                    // The history screen gets the fund code and fund type as the FundCode and
                    // FundType extras.
                    Intent intent = new Intent();
                    intent.setClass(this, FundsNetValueHistoryActivity.class);
                    intent.putExtra("FundCode", fundBaseInfo.fundCode);
                    intent.putExtra("FundType", fundBaseInfo.fundType);

                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获得焦点时记录头部布局的底部位置
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // getBottom is meaningful only after layout, which has happened by the time the window
            // has focus; the value is re-read on every regain of focus.
            int topbarHeight = topLayout.getBottom();
            topBarBottom = topbarHeight;
        }
    }

    @Override
    public void onScrollChanged(int upDistance) {
        // When the scroll passes topBarBottom, the tab strip moves to the outer container and a
        // spacer takes its place in the inner one; scrolling back reverses this. The parent checks
        // make each move run once per crossing. Example: with topBarBottom 600, a distance of 601
        // floats the tabs, and 600 or less docks them.
        if (upDistance > topBarBottom) {
            if (tabLayout.getParent() != topFloatOutLayout) {
                topFloatInLayout.removeView(tabLayout);
                // A new spacer is inflated on each float; its reference is kept so the dock branch
                // removes that same view.
                spacerView = createSolidSpacer();
                topFloatInLayout.addView(spacerView);
                topFloatOutLayout.addView(tabLayout);
            }
        } else {
            if (tabLayout.getParent() != topFloatInLayout) {
                topFloatOutLayout.removeView(tabLayout);
                topFloatInLayout.removeView(spacerView);
                topFloatInLayout.addView(tabLayout);
            }
        }
    }

    /**
     * 标签显示流布局
     */
    private void showTags(List<String> tagList2) {
        // At most the first three tags are shown, and the minimum-amount text is hidden while tags
        // exist. Example: five tags show the first three. A null or empty list hides the tag
        // layout and shows the minimum amount followed by 元起投 instead.
        tagList = new ArrayList<>();
        if (null != tagList2 && tagList2.size() > 0) {
            tagFlowLayout.setVisibility(View.VISIBLE);
            startMoneyText.setVisibility(View.GONE);
            if (tagList2.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    String tag = tagList2.get(i);
                    tagList.add(tag);
                }
            } else {
                tagList.addAll(tagList2);
            }
            TagAdapter<String> tagAdapter = new TagAdapter<String>(tagList) {
                @Override
                public View getView(TagFlowItem item, int position, String tagContent) {
                    // Each tag is inflated from layout_tagfund without a parent, and its fund_tag
                    // text view gets the tag string.
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_tagfund, null);
                    TextView v = (TextView) view.findViewById(R.id.fund_tag);
                    v.setText(tagContent);
                    return view;
                }

            };

            tagFlowLayout.setAdapter(tagAdapter);

        } else {
            tagFlowLayout.setVisibility(View.GONE);
            startMoneyText.setVisibility(View.VISIBLE);
            startMoneyText.setText(fundBaseInfo.getMinThrandAllot() + "元起投");
        }
    }

    // 基金详情绑定
    private void bindFundDetail() {
        // Runs after each successful detail response. fundBaseInfo is replaced by the new base
        // info, so a null base info leaves the views unchanged but still sets the field to null.
        if (fundDetail != null) {
            fundBaseInfo = fundDetail.fundDetailBaseInfoDTO;
            if (fundBaseInfo != null) {
                fundNameText.setText(fundBaseInfo.fundNameAbbr); //基金简称（上半部分）
                fundCodeText.setText(fundBaseInfo.fundTypeName + fundBaseInfo.fundCode);//基金类型 + 基金代码（上半部分）
                // The percent sign shows only when a profit value exists.
                percentText.setVisibility(StringUtil.isEmpty(fundBaseInfo.profitValue) ? View.GONE : View.VISIBLE);// %显示判断,判空
                sevenDayNameText.setText(fundBaseInfo.getProfitName());//收益名称
                oneYearIncreaseText.setText(fundBaseInfo.getProfitValue());//收益值
                if (!StringUtil.isEmpty(fundBaseInfo.profitValue)) {
                    // compareTo ignores scale, so "0", "0.00" and "-0.0" all count as zero and
                    // turn grey; any other value turns gold. The string must parse as a decimal,
                    // or the constructor throws NumberFormatException.
                    BigDecimal bigDecimal = new BigDecimal(fundBaseInfo.profitValue);
                    if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
                        oneYearIncreaseText.setTextColor(getResources().getColor(R.color.color_999999));
                        percentText.setTextColor(getResources().getColor(R.color.color_999999));
                    } else {
                        oneYearIncreaseText.setTextColor(getResources().getColor(R.color.color_gold));
                        percentText.setTextColor(getResources().getColor(R.color.color_gold));
                    }
                }
                netWorthDateText.setText(fundBaseInfo.millionIncome);

                //是否关注
                if (null != fundBaseInfo.isFavorite && fundBaseInfo.isFavorite.equals("1")) {
                    setFavoriteState(true);
                } else {
                    setFavoriteState(false);
                }
                //基金状态为"a", "9", "3", "5", "4", "2", "E" 不可购买
                disableBuyIfSuspended();
                chartFragment.setFundInfo(fundDetail.fundDetailBaseInfoDTO);
                riskText.setText(AccountUtil.getRiskLevelName(fundBaseInfo.fundRiskLevel)); // 风险等级
                showTags(fundBaseInfo.tagList);
                archiveFragment.setFundInfo(fundBaseInfo);
                managerFragment.setDirectorList(fundBaseInfo.fundDirectorList);

                // 定投按钮是否可用
                if (!TextUtils.isEmpty(fundBaseInfo.minFixAllot)) {
                    // Any parsable value above -1 keeps plan investing enabled, for example "0" or
                    // "100". "-1" or lower greys the button with color_b2b2b2, and an empty value
                    // greys it with color_ccc. A non-numeric value makes Float.valueOf throw
                    // NumberFormatException.
                    if (Float.valueOf(fundBaseInfo.minFixAllot) > -1) {
                        planPayButton.setOnClickListener(this);
                    } else {
                        planPayButton.setOnClickListener(null);
                        planPayButton.setTextColor(getResources().getColor(R.color.white));
                        planPayButton.setBackgroundColor(getResources().getColor(R.color.color_b2b2b2));
                    }
                } else {
                    planPayButton.setOnClickListener(null);
                    planPayButton.setTextColor(getResources().getColor(R.color.white));
                    planPayButton.setBackgroundColor(getResources().getColor(R.color.color_ccc));
                }
                // All three pager fragments are fed from the same base info; the invest config
                // also gets the fund type and the separate config result.
                investConfigFragment.setConfigData(fundBaseInfo.fundType, fundDetail.fundConfigResultDTO);
            }
        }
        // Started even when fundDetail or its base info is null; after one second the pager takes
        // the height of the current page, so the fragments fed above can update their views before
        // being measured.
        new HeightSyncTask().execute();

        // The risk tip comes from FundTipHolder.current(), not from the response; a missing holder
        // or an empty tip clears the text.
        FundTipHolder tipHolder = FundTipHolder.current();
        String tip = null;
        if (null != tipHolder) {
            tip = tipHolder.fundRiskTip;
        }
        riskTipsText.setText(StringUtil.isEmpty(tip) ? "" : tip);

    }

    /**
     * 基金状态为"a", "9", "3", "5", "4", "2", "E" 不可购买
     */
    private void disableBuyIfSuspended() {
        // A null or empty status leaves the button as it is; a listed status replaces its text,
        // removes its listener and greys it.
        if (!TextUtils.isEmpty(fundBaseInfo.fundStatus)) {
            if (fundBaseInfo.fundStatus.equals("2") || fundBaseInfo.fundStatus.equals("3") || fundBaseInfo.fundStatus.equals("4")
                    || fundBaseInfo.fundStatus.equals("5") || fundBaseInfo.fundStatus.equals("9") || fundBaseInfo.fundStatus.equals("a")
                    || fundBaseInfo.fundStatus.equals("E")) {
                buyButton.setText("暂停购买");
                buyButton.setOnClickListener(null);
                buyButton.setBackgroundColor(getResources().getColor(R.color.color_ccc));
            }
        }
    }

    // 延迟一秒后按当前页内容调整 viewPager 高度
    public class HeightSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps on a background thread so the main thread stays free; an interrupt is
                // only printed, and the resize still happens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, where layout params may be changed, and it
            // uses currentPage as of the end of the delay, so a page change during that second is
            // respected.
            adjustPagerHeight(currentPage);
        }
    }


    @Override
    public boolean onRequestStart(int requestCode) {
        // The detail load uses the full-screen loading view. Favorite and account refresh requests
        // share one loading dialog, created on first use and shown only if not already showing.
        // Other codes show nothing.
        if (requestCode == codeLoadDetail) {
            loadingView.showLoading();
        } else if (requestCode == codeAddConcern || requestCode == codeCancelConcern || requestCode == codeRefreshAuth) {
            if (null == loadingDialog) {
                loadingDialog = DialogUtils.createLoadingDialog(this);
                loadingDialog.show();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        return super.onRequestStart(requestCode);
    }



    @Override
    public boolean onResponse(ApiResponse response, int requestCode) {
        // On failure, an expired-login code goes to AccountUtil.handleLoginExpired with this fund
        // code; any other failure becomes a toast of the server message.
        if (response.isSuccess()) {
            switch (requestCode) {
                case codeLoadDetail:
                    // The cast holds because only the detail request was built with
                    // FundDetailResponse.
                    fundDetail = ((FundDetailResponse) response).getFundDetail();
                    bindFundDetail();
                    break;
                case codeAddConcern:
                    // Add and cancel results update the icon, the text and the stored flag,
                    // keeping toggleConcern's next choice in step.
                    setFavoriteState(true);
                    break;

                case codeCancelConcern:
                    setFavoriteState(false);
                    break;
                case codeRefreshAuth:
                    proceedAfterAccountCheck();
                    break;
            }
        } else {
            if (AccountUtil.isLoginExpired(response.getCode())) { // 登录异常
                AccountUtil.handleLoginExpired(response.getCode(), response.getMessage(), "1", fundCode, this);
            } else {
                DialogUtils.showToast(context, response.getMessage());
            }
        }
        return super.onResponse(response, requestCode);
    }

    @Override
    public boolean onRequestError(Throwable arg0, String arg1, int arg2) {
        return super.onRequestError(arg0, arg1, arg2);
    }

    /**
     * 请求结束
     */
    @Override
    public boolean onRequestFinish(int requestCode) {
        // Hides the loading view only for the detail load, but dismisses the loading dialog after
        // any request that finishes while it is showing.
        if (requestCode == codeLoadDetail) {
            loadingView.hideLoading();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        return super.onRequestFinish(requestCode);
    }

    /**
     * Writes "1" or "0" back into fundBaseInfo.isFavorite along with the icon and label, so
     * fundBaseInfo must be non-null when this runs.
     */
    private void setFavoriteState(boolean favor) {
        String collectionTextString;
        int imageResource;
        if (favor) {
            imageResource = R.drawable.icon_collection_yes;
            fundBaseInfo.isFavorite = "1";
            collectionTextString = "已关注";
        } else {
            imageResource = R.drawable.icon_collection_no;
            fundBaseInfo.isFavorite = "0";
            collectionTextString = "关注";
        }
        collectionImage.setImageResource(imageResource);
        collectionText.setText(collectionTextString);
    }

    // 弹窗显示(不需要)
    private void showFavoritePopup(boolean added) {
        // Shows an add or delete image in a dialog. Tapping it, unless AccountUtil.isFastClick
        // returns true, dismisses the loading dialog and sets it to null, ignoring any exception
        // from the dismiss.
        ImageView imageView = new ImageView(this);
        if (added) {
            imageView.setImageResource(R.drawable.favorite_add);
        } else {
            imageView.setImageResource(R.drawable.favorite_delete);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!AccountUtil.isFastClick()) {
                    if (null != loadingDialog) {
                        try {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        });
        DialogUtils.showViewDialog(this, imageView);
    }


    private View createSolidSpacer() {

        // The inflater field is reassigned on every call and read only here.
        inflater = getLayoutInflater();

        return inflater.inflate(R.layout.solid_height_50, null);
    }

    // viewPager 监听
    @Override
    public void a(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        // Stores the position for HeightSyncTask and resizes the pager to that page's content.
        // When the pager's top equals topBarBottom, a floating tab strip is docked back into the
        // inner container and its spacer is removed. The switch on position has no effect.
        currentPage = position;
        adjustPagerHeight(position);
        if (viewPager.getTop() == topBarBottom) {
            if (tabLayout.getParent() != topFloatInLayout) {
                topFloatOutLayout.removeView(tabLayout);
                topFloatInLayout.removeView(spacerView);
                topFloatInLayout.addView(tabLayout);
            }
        }
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    public void adjustPagerHeight(int index) {
        // index must be a position in fragments, 0 to 2. A fragment whose view is not created yet
        // is skipped.
        Fragment fragment = fragments.get(index);
        View view = fragment.getView();
        if (null == view) {
            return;
        }
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the view
        // reports the height its content wants rather than the pager's current height.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        // The cast requires the pager's parent to be a LinearLayout; the measured height replaces
        // any earlier fixed height.
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = height;
        Logger.log("wx", ">>Height>>" + height);
        viewPager.setLayoutParams(params);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4144 is handled. With data, a whichSelected of "1" reloads the detail,
        // and any other value or an empty one finishes the activity; null data leaves the screen
        // as it is.
        if (requestCode == 4144) {

            if (data != null) {
                String whichSelected = data.getStringExtra("whichSelected");
                if (!TextUtils.isEmpty(whichSelected)) {

                    String writeAction = "1";
                    if (whichSelected.equals(writeAction)) {
                        loadFundDetail();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            }
        }
    }
}
