package cn.ellevel.user.module.fragment

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.R
import cn.ellevel.user.activity.AttentionActivity
import cn.ellevel.user.activity.MyFundVoteActicity
import cn.ellevel.user.activity.PositionActivity
import cn.ellevel.user.activity.TodoListActivity
import cn.ellevel.user.activity.TradeRecordActivity
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.StyleFreedomDialog
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.DeviceInfo
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.getScreenHeight
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MineAssetInfo
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.load
import cn.ellevel.user.extend.loadCircle
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.CustomerServiceHelpDialog
import cn.ellevel.user.widget.CircleIndicator
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.util.ArrayList

//我的页面
class MineFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener {

    private var mineAssetInfo: MineAssetInfo? = null
    override val isRegisterEventBus = true

    private val pictureList = ArrayList<View>()
    private var urlList: List<Activities> = ArrayList()

    /**
     * 请求活动广告
     */
    private fun getAdvertisement() {
        FundApi.service.getActivities("FP5")
                .subscribe(Consumer { activitiesBean ->
                    if (activitiesBean.FP5 != null && !activitiesBean.FP5!!.isEmpty()) {
                        //如果有活动的话显示
                        val newActivities: List<Activities> = activitiesBean.FP5!!
                        // The list is replaced only when FP5 is non-empty. Otherwise the previous
                        // ads stay in place.
                        urlList = newActivities
                        getPicFormUrl(urlList)
                    }
                }, IgnoreErrorConsumer)
    }

    private fun requestNewMessageCount() {
        ApiModel.getUnreadMessageCount().subscribe(Consumer{ count ->
            if(count > 0) {
                message_count.visibility = View.VISIBLE
                // Counts of 100 or more are capped for display. For example, 150 shows "99+" and 7
                // shows "7". Zero or a negative count hides the badge.
                message_count.text = if(count >= 100) "99+" else count.toString()
            } else {
                message_count.visibility = View.GONE            }
        }, getCommonErrorConsumer())
    }

    //基金资产
    private fun requestTotalData() {
        FundApi.service.getMineAssetInfo() //
                .doOnSubscribe(Consumer {
                    // A pull-to-refresh already shows the swipe spinner, so the loading dialog is
                    // only shown for other refreshes.
                    if (!IsHeaderRefresh) {
                        if (null == dialog) {
                            dialog = if (activity != null) ToastUtil.createProgressDialog(activity!!) else null
                            dialog?.show()
                        } else {
                            if (!dialog!!.isShowing) {
                                dialog!!.show()
                            }
                        }
                    }
                })
                .doFinally {
                    dialog?.dismiss()
                    swipe_container.isRefreshing = false
                }
                .subscribe(Consumer { assetInfo ->
                    mineAssetInfo = assetInfo
                    setData()
                }, Consumer {
                    setNoData()
                })
    }

    //有数据时
    private fun setData() {
        val asset = mineAssetInfo
        tv_totalmoney_gsm.text = asset!!.totalWorthValue
        if (OpenOrClose % 2 != 0) {
            tv_totalmoney_gsm.text = "*****"
        }
        tv_zuo_gsm.text = asset.totalDayIncome
        tv_lei_gsm.text = asset.totalAccuIncome

        val info = LoginInfo.getInstance()
        if (info != null) {
            val avatarImg = img_me
            avatarImg.loadCircle(info.img,
                    R.drawable.my_default_avatar,
                    R.drawable.my_default_avatar)
        }
        // compareTo is used because BigDecimal.equals also compares scale. With equals, "0.00"
        // would not match ZERO; with compareTo it does.
        if (StringUtil.isEmpty(asset.tjbAsset) || BigDecimal(asset.tjbAsset).compareTo(BigDecimal.ZERO) == 0) {
            layoutNo.visibility = View.GONE
            tv_rate.text = asset.yield
            tv_one_right.text = ""
        } else {
            layoutNo.visibility = View.GONE
            tv_one_right.text = generateCenterSpannableText(Utils.formatMoney2(BigDecimal(asset.tjbAsset)) + "元")
        }
        if (!StringUtil.isEmpty(asset.gmAsset)) {
            tv_two_right.text = generateCenterSpannableText(Utils.formatMoney2(BigDecimal(asset.gmAsset)) + "元")
        } else {
            tv_two_right.text = ""
        }
        if (asset.checkPlanNum()) {
            tv_three_right.text = """${asset.userInvestmentPlanNum}个"""
        } else {
            tv_three_right.text = ""
        }

        if (asset.todoList != null && !asset.todoList.isEmpty()) {
            tv_five_right.text = generateCenterSpannableText("""${asset.todoList.size}个""")
        } else {
            tv_five_right.text = ""
        }
    }


    //没有数据时
    private fun setNoData() {
        // On failure the figures fall back to zero text instead of keeping the earlier values.
        tv_totalmoney_gsm.text = "0.00"
        tv_zuo_gsm.text = "0.00"
        tv_lei_gsm.text = "0.00"
        tv_one_right.text = ""
        tv_two_right.text = ""
        tv_three_right.text = ""
    }

    override fun initView() {
        move_icon.setOnClickListener(this)
        img_me.setOnClickListener(this)
        message.setOnClickListener(this)
        rl_top_zz.setOnClickListener(this)
        ll_bugfund.setOnClickListener(this)
        ll_traderecord.setOnClickListener(this)
        rl_one.setOnClickListener(this)
        rl_two.setOnClickListener(this)
        rl_three.setOnClickListener(this)
        rl_four.setOnClickListener(this)
        rl_five.setOnClickListener(this)
        rl_six.setOnClickListener(this)
        tv_upload.setOnClickListener(this)
        iv_shownum.setOnClickListener(this)
        iv_advertisement.setOnClickListener(this)
        // The spinner starts 80 px above the top, out of sight, and rests 200 px down.
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        move_icon.setOnTouchListener(this)
        refresh()
    }

    override fun layout(): Int = R.layout.fragment_mine

    private var isclick = false
    override fun onClick(v: View) {
        // Repeated taps in quick succession are dropped, so one tap cannot open the same page
        // twice.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            // 头像点击事件
            R.id.img_me -> activity?.let {
                PageRouter.toMePage(it) { code: Int, map: Map<String, Any>? ->
                    val info = LoginInfo.getInstance()
                    if (info != null) {
                        val avatarImg = img_me
                        avatarImg.loadCircle(info.img,
                                R.drawable.my_default_avatar,
                                R.drawable.my_default_avatar)
                    }
                }
            }

            //搜索
            R.id.iv_topsearch -> activity?.let { PageRouter.toFundSearchPage(it) }

            //消息 -- 浮动小球
            R.id.message -> PageRouter.toWebPage(activity, "https://app.wealth.example/mobile-h5/#/push?deviceId=" + DeviceInfo.getDeviceId() + (if (LoginInfo.getInstance() != null && !StringUtil.isEmpty(LoginInfo.getInstance()!!.mobile)) "&userName=" + LoginInfo.getInstance()!!.mobile else "") + "&platform=0", "消息中心", 2, null)

            //我的钱包
            R.id.rl_top_zz -> if (!Utils.isClientIdPresent()) {
                DialogTool.showOpenAccountDialog(activity!!)
            } else {
                activity?.let { PageRouter.toWalletPage(it) }
            }

            //交易记录
            R.id.ll_traderecord -> startActivity(Intent(activity, TradeRecordActivity::class.java))

            //持仓
            R.id.rl_one -> //本地跳转
                startActivity(Intent(activity, PositionActivity::class.java))

            //关注
            R.id.rl_two -> startActivity(Intent(activity, AttentionActivity::class.java))

            //我的投票
            R.id.rl_four -> {
                //本地跳转
                val intent = Intent(activity, MyFundVoteActicity::class.java)
                activity?.startActivity(intent)
            }

            //查看待办
            R.id.rl_five -> {
                //本地跳转
                val intent = Intent(activity, TodoListActivity::class.java)
                // This is null until the first asset request succeeds; after that it holds the
                // last successful result.
                intent.putExtra("mineAssetInfo", mineAssetInfo);
                startActivity(intent)
            }

            //客服和帮助
            R.id.rl_six -> {
                val helpDialog = CustomerServiceHelpDialog()
                helpDialog.show(fragmentManager!!, "")
            }


            //点击隐藏  显示
            R.id.iv_shownum -> {
                // An even counter means the figures are shown now, so this click hides the total;
                // an odd counter restores it.
                if (OpenOrClose % 2 == 0) {
                    iv_shownum.setImageResource(R.drawable.img_edit_closeeye)
                    tv_totalmoney_gsm.text = "*****"
                } else {
                    iv_shownum.setImageResource(R.drawable.img_edit_openeye)
                    tv_totalmoney_gsm.text = mineAssetInfo?.totalWorthValue ?: "0.00"
                }
                OpenOrClose++
            }

            //上传证件
            R.id.tv_upload -> {
                activity?.let { PageRouter.toUploadIdCardPage(it, null) }
            }

            R.id.iv_closedialog -> {
                StyleFreedomDialog.getInstance()?.dismiss()
            }

            R.id.image_id -> {
                val data = v.tag as Activities?
                if (data != null && data.title != null)
                    ToastUtil.showToast(activity, data.title!!)
            }

            R.id.iv_advertisement -> {
                val freedomDialog = StyleFreedomDialog.getInstance()
                freedomDialog?.showDialog(activity, R.layout.mine_advan,
                        { view, position ->
                            val vp_char = view?.findViewById<ViewPager>(R.id.pager1)
                            val indicator = view?.findViewById<CircleIndicator>(R.id.indicator)
                            view?.findViewById<ImageView>(R.id.iv_closedialog)?.let { it.setOnClickListener(this@MineFragment) }

                            vp_char?.let {
                                it.setAdapter(
                                        object : PagerAdapter() {

                                            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                                                container.removeView(pictureList[position])
                                            }

                                            override fun getCount(): Int {
                                                return pictureList.size
                                            }

                                            // A View can have only one parent, and pictureList is
                                            // reused each time the dialog opens. Any earlier
                                            // parent is emptied before the image is added again.
                                            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                                                val v = pictureList[position]
                                                val image = v as? ImageView
                                                (image?.getParent() as? ViewGroup)?.removeAllViewsInLayout()
                                                // pictureList and urlList share indices because
                                                // getPicFormUrl builds one image per entry of
                                                // urlList. The tag is what the image_id click reads
                                                // back.
                                                image?.setTag(urlList[position])
                                                container.addView(image)
                                                return image!!
                                            }

                                            override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
                                                // instantiateItem returns the page view itself, so
                                                // identity is the right match.
                                                return arg0 === arg1
                                            }
                                        })
                            }
                            indicator?.setViewPager(vp_char)
                        }, R.style.dialogAssTip, getScreenHeight() * 4 / 5, true, true, 1)
            }
        }


    }


    private var startTime: Long = 0
    private var endTime: Long = 0
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val metric = resources.displayMetrics
        val screenWidth = metric.widthPixels     // 屏幕宽度（像素）
        // The bottom limit stops 200 px short of the full height, so the button cannot be dragged
        // into that strip.
        val screenHeight = metric.heightPixels - 200  // 屏幕高度（像素）
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isclick = false
                startTime = System.currentTimeMillis()
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Any move marks the gesture as a drag, so the MOVE events are consumed.
                isclick = true
                val dx = event.rawX.toInt() - lastX
                val dy = event.rawY.toInt() - lastY
                var left = v.left + dx
                var top = v.top + dy
                var right = v.right + dx
                var bottom = v.bottom + dy

                if (left < 0) {
                    left = 0
                    right = left + v.width
                }
                if (top < 0) {
                    top = 0
                    bottom = top + v.height
                }
                // Keeps the button on screen without changing its size. With a width of 1080 and a
                // view 150 wide, a left of 1000 gives right 1150, which is clamped to right 1080
                // and left 930.
                if (right > screenWidth) {
                    right = screenWidth
                    left = right - v.width
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight
                    top = bottom - v.height
                }
                v.layout(left, top, right, bottom)


                // Drag deltas are measured from the previous event, not from ACTION_DOWN, so the
                // last point must be stored after each move.
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                v.postInvalidate()
            }
            MotionEvent.ACTION_UP -> {
                endTime = System.currentTimeMillis()

                // Returning true consumes the event, so the view's OnClickListener does not fire
                // for it. A press held longer than 100 ms returns true; a quicker tap returns
                // false, so the click goes through to onClick.
                isclick = (endTime - startTime) > 100.0
                println("执行顺序up")
            }

            else -> isclick = false
        }
        return isclick
    }

    private var OpenOrClose = 0

    private var IsHeaderRefresh = false

    internal var lastX: Int = 0
    internal var lastY: Int = 0

    override fun onVisible() {
        super.onVisible()
        // Coming back into view counts as a normal refresh, so the loading dialog may appear.
        IsHeaderRefresh = false
        refresh()
    }

    fun refresh() {

        requestTotalData()
        requestNewMessageCount()
        getAdvertisement()

        if (LoginInfo.checkIsLogined()) {
            if (LoginInfo.checkIsOpenAcount()) {
                FundApi.service.getUserCertInfo()
                        .subscribe(Consumer { result1 ->
                            var message: String = ""
                            // An account with complete information and status other than 1 adds no
                            // anti-money-laundering notice, though a status line may still follow.
                            if (LoginInfo.getInstance()?.isPerfectInformation() == true && result1.status != 1) {
                                message += ""
                            } else {
                                message += "根据反洗钱规定，请完善相关信息，\n避免影响后续交易"
                            }

                            // Each status line goes on a new line only when text is already there.
                            // This keeps the message from starting with a blank line.
                            if (result1.status == 3 || result1.status == 6) {
                                message += if (message.isBlank()) "" else "\n"
                                message += "您的开户证件审核失败，请重新上传；"
                            } else if (result1.status == 4 || result1.status == 7 || result1.status == 8) {
                                message += if (message.isBlank()) "" else "\n"
                                message += "您的证件有效期过期，请重新上传；"
                            }

                            if (!message.isBlank()) {
                                ll_upload_tips.visibility = View.VISIBLE
                                tv_upload_tips.text = message
                            } else {
                                ll_upload_tips.visibility = View.GONE
                            }
                        }, LogErrorConsumer)

            } else {
                ll_upload_tips.visibility = View.VISIBLE
                tv_upload_tips.text = "根据反洗钱规定，请完善相关信息，\n避免影响后续交易"
            }
        } else {
            ll_upload_tips.visibility = View.GONE
        }
    }

    /**
     * 刷新消息提醒个数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun result(result: EventBusType.Notifition) {
        requestNewMessageCount()
    }

    /**
     * 登录状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginStatusChangeUpdate(result: EventBusType.LoginStateChange) {
        // Only a successful login change triggers a refresh. It goes through onRefresh, so no
        // loading dialog is shown.
        if (result.isSuccess()) {
            onRefresh()
        }
    }

    //监听登录接口
    private val onLoginListener = { code: Int ->
            val info = LoginInfo.getInstance()
            if (info != null) {
                val avatarImg = img_me
                avatarImg.loadCircle(info.img,
                        R.drawable.my_default_avatar,
                        R.drawable.my_default_avatar)
            }
    }


    //生成广告图片列表
    fun getPicFormUrl(activities: List<Activities>) {
        // Cleared first so a repeated fetch rebuilds the pages instead of adding duplicates.
        pictureList.clear()
        var image: ImageView?
        for (i in activities.indices) {
            val item = activities[i]
            image = ImageView(activity).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setOnClickListener(this@MineFragment)
                // Every ad image shares this id, so onClick sends them all to the image_id branch.
                id = R.id.image_id
            }
            image.load(item.imageUrl, 0, 0)
            pictureList.add(image)
        }
    }

    private fun generateCenterSpannableText(text: String): SpannableString {
        val s = SpannableString(text)
        // Only the last character gets the grey colour, for example only "元" in "1,234.56元".
        // Callers always end the text with "元" or "个", so it is never empty.
        s.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), s.length - 1, s.length, 0)
        return s
    }

    companion object {

        private object IgnoreErrorConsumer: Consumer<Throwable> {
            override fun accept(throwable: Throwable?) {

            }
        }

        /**
         * Records a debug entry that does not include the throwable's details.
         */
        private object LogErrorConsumer: Consumer<Throwable> {
            override fun accept(throwable: Throwable?) {
                LogHelper.debug("")
            }
        }
    }

    /**
     * 当下拉刷新动作开始时被调用
     */
    override fun onRefresh() {
        // Set before refresh() so requestTotalData skips the loading dialog during a swipe.
        IsHeaderRefresh = true
        refresh()
    }
}
