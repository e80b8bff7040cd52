/*
 * Turns navigation flags from banners, ads and links into PageRouter calls, reshapes information
 * lists into InformationGroup objects, and gates trading behind a certificate check. clickEvent
 * and adEvent hand internal-protocol flags to orientationEvent, which maps each known string to
 * one PageRouter destination; every route is skipped when the Activity is null.
 * getInformationHeaderGroup and getInformationGroupList split one list into a header group and
 * date groups, with getHeaderSeries and groupingInformationByPublishedDate as plain aliases. check
 * fires an asynchronous certInfo request and reacts to its status by toasting, showing a dialog,
 * routing to a setup page or calling onNext.
 */
package cn.ellevel.user.module.common

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.AdBean
import cn.ellevel.user.entity.Information
import cn.ellevel.user.entity.InformationGroup
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.api.FundApi

object BusinessTool {

    /**
     * 协议点击事件
     */
    fun orientationEvent(context: Activity?, orientationFlag: String, fundCode: String?, fundType: Int?) {
        // Unknown flags fall through with no action; the four tab flags pass toMain indices 0 to
        // 3, and each Growth_charts variant passes a fixed type code string to toRoseListPage.
        when (orientationFlag) {
            "PublicModule_Public_offering" -> {
                context?.let {
                    PageRouter.toMain(it, 2)
                }
            }
            "PublicModule_my" -> {
                context?.let {
                    PageRouter.toMain(it, 3)
                }
            }
            "PublicModule_senior" -> {
                context?.let {
                    PageRouter.toMain(it, 1)
                }
            }
            "PublicModule_Home_page" -> {
                context?.let {
                    PageRouter.toMain(it, 0)
                }
            }
            "PublicModule_Good_fund_list" -> {
                context?.let {
                    PageRouter.toGreatListPage(it)
                }
            }
            "PublicModule_Hot_list" -> {
                context?.let {
                    PageRouter.toHotListPage(it)
                }
            }
            "PublicModule_rating_list" -> {
                context?.let {
                    PageRouter.toRatingListPage(it)
                }
            }
            "PublicModule_Growth_charts" -> {
                context?.let {
                    // fundType?.toString() hands toRoseListPage a null, not the text "null", when
                    // fundType is absent.
                    PageRouter.toRoseListPage(it, fundType?.toString())
                }
            }
            "PublicModule_Growth_charts_all" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "0")
                }
            }
            "PublicModule_Growth_charts_stock" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "1")
                }
            }
            "PublicModule_Growth_charts_currency" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "2")
                }
            }
            "PublicModule_Growth_charts_index" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "3")
                }
            }
            "PublicModule_Growth_charts_bond" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "5")
                }
            }
            "PublicModule_Growth_charts_qdii" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "4")
                }
            }
            "PublicModule_Growth_charts_hybrid" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "8")
                }
            }
            "PublicModule_Growth_charts_financial" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "7")
                }
            }
            "PublicModule_Growth_charts_break_even" -> {
                context?.let {
                    PageRouter.toRoseListPage(it, "6")
                }
            }
            "PublicModule_Information_research_report" -> {
                context?.let {
                    PageRouter.toInformationPage(it)
                }
            }
            "/PublicModule_fund_detail_private" -> {

            }
            "/PublicModule_fund_detail_public", "PublicModule_fund_detail_public" -> {
                // Banners and ads pass this flag with its slash, deep links without it. A null
                // fundType reaches toFundDetail as the text "null".
                context?.let {
                    PageRouter.toFundDetail(it, fundCode, fundType.toString())
                }
            }
        }
    }

    /**
     * 跳转事件
     * @param redirectionFlag: 1：链接 2：内部协议 3：产品详情
     */
    fun clickEvent(
        context: Activity?,
        redirectionFlag: Int,
        redirectionLink: String,
        fundCode: String?,
        fundType: Int?
    ) {
        // Flag 1 opens redirectionLink as a URL, flag 2 treats it as an orientationEvent flag
        // string, and flag 3 opens fund detail; any other value does nothing.
        when (redirectionFlag) {
            1 -> {
                context?.let {
                    PageRouter.openPageByUrl(it, redirectionLink)
                }
            }
            2 -> {
                orientationEvent(context, redirectionLink, fundCode, fundType)
            }
            3 -> {
                // Flag 3 needs a non-blank fundCode and a non-null fundType, otherwise the click
                // is dropped silently; fundType 5, for example, reaches toFundDetail as "5".
                if (
                    !fundCode.isNullOrBlank()
                    && fundType != null
                ) {
                    context?.let {
                        PageRouter.toFundDetail(it, fundCode, fundType.toString())
                    }
                }
            }
        }
    }

    /**
     * 产品详情跳转
     * @param redirectionFlag: 1：链接 2：公募产品详情 3：私募产品详情
     */
    fun adClickEvent(
        context: FragmentActivity?,
        redirectionFlag: Int,
        redirectionLink: String,
        fundCode: String?,
        fundType: Int?
    ) {
        // Flag 2 opens public fund detail without checking fundCode or fundType, so a null
        // fundType arrives as "null"; flag 3 opens private fund detail with the code alone.
        when (redirectionFlag) {
            1 -> {
                context?.let {
                    PageRouter.openPageByUrl(it, redirectionLink)
                }
            }
            2 -> {
                context?.let {
                    PageRouter.toFundDetail(it, fundCode, fundType.toString())
                }
            }
            3 -> {
                context?.let {
                    PageRouter.toPrivateFundDetail(it, fundCode)
                }
            }
        }
    }

    /**
     * 广告事件
     */
    fun adEvent(context: Activity?, it: AdBean, toNext: () -> Unit) {
        // toNext runs for actions 1 and 3 regardless of context, for action 2 only when context is
        // non-null, and never for any other action.
        when (it.action) {
            1 -> {
                //内部协议
                orientationEvent(context, it.linkId ?: "", null, null)
                toNext.invoke()
            }
            2 -> {
                //外部链接
                context?.let { activity ->
                    PageRouter.openPageByUrl(activity, it.linkId)
                    toNext.invoke()
                }
            }
            3 -> {
                //none
                toNext.invoke()
            }
        }
    }

    fun getHeaderSeries(informationList: List<Information?>?) = getInformationHeaderGroup(informationList)

    fun groupingInformationByPublishedDate(informationList: List<Information>?, currentIndex: Int) =
        getInformationGroupList(informationList, currentIndex)

    /**
     * 最新资讯数据转换
     */
    fun getInformationHeaderGroup(informationList: List<Information?>?): InformationGroup {
        val informationGroup = InformationGroup()
        if (
            !informationList.isNullOrEmpty()
        ) {
            // Only item 0 goes into the header group, and only when it is non-null; a null or
            // empty list yields an empty group.
            informationList[0]?.let {
                informationGroup.addInformation(
                    it
                )
            }
        }
        return informationGroup
    }

    /**
     * 全部资讯数据转换
     */
    fun getInformationGroupList(
        informationList: List<Information>?,
        currentIndex: Int
    ): MutableList<InformationGroup> {
        val informationGroupList = ArrayList<InformationGroup>()

        if (
            !informationList.isNullOrEmpty()
        ) {
            // map links each messageCreateDate string to its group's index in
            // informationGroupList, so equal dates share a group even when not adjacent and groups
            // keep first-seen order; when currentIndex is 1 iteration starts at index 1, leaving
            // out item 0, the item getInformationHeaderGroup takes.
            val map = HashMap<String, Int>()
            (if (currentIndex == 1) 1 else 0).until(informationList.size).forEach { index ->
                val info = informationList[index]
                // Items with a null messageCreateDate are dropped. Example: dates A, B, A give
                // [item0, item2] and [item1]; with currentIndex 1 the result is [item1] and
                // [item2].
                info.messageCreateDate?.let {
                    if (map.containsKey(it)) {
                        val groupIndex = map[it]
                        informationGroupList[groupIndex!!].addInformation(info)
                    } else {
                        val informationGroup = InformationGroup()
                        informationGroup.addInformation(info)
                        informationGroupList.add(
                            informationGroup
                        )
                        // Stored after add, so size - 1 is the new group's index; the !! above
                        // relies on every key having an entry here.
                        map[it] = informationGroupList.size - 1
                    }
                }
            }

        }

        return informationGroupList
    }

    /**
     * The Boolean is true on every call and is returned before certInfo answers, so callers learn
     * the outcome only through toasts, dialogs, routes or onNext.
     */
    @JvmStatic
    fun check(
        context: Context,
        riskLevel: String?,
        onNext: (() -> Unit)?
    ): Boolean {
        //获取信息
        FundApi.ApiService.certInfo()
            .subscribe({

                // Statuses not listed here produce no feedback at all.
                when (it.status) {
                    2 -> {
                        ToastUtil.showToast("平台正在审核您的证件，通过后方可交易")
                    }
                    3, 6 -> {
                        DialogTool.showTipsDialog(
                            context,
                            "友情提示",
                            "您的证件审核已驳回，避免影响交易，请重新上传",
                            "前往上传",
                            "取消",
                            {
                                PageRouter.toLoginPage(context, null)
                                false
                            },
                            {
                                // Here it is the callback's own nullable dialog parameter,
                                // shadowing the certInfo response, and dismiss runs only while
                                // that dialog is showing.
                                it?.takeIf { dialog -> dialog.isShowing }?.dismiss()
                                false
                            })
                    }
                    4, 7, 8 -> {
                        DialogTool.showTipsDialog(
                            context,
                            "友情提示",
                            "您的证件有效期已过期，避免影响交易，请重新上传",
                            "前往上传",
                            "取消",
                            {
                                PageRouter.toLoginPage(context, null)
                                false
                            },
                            {
                                it?.takeIf { dialog -> dialog.isShowing }?.dismiss()
                                false
                            })
                    }
                    1, 5 -> {
                        // Checks run in order, so a user missing both an account and tax info is
                        // sent to account opening first; with both done, status 5 calls onNext
                        // while status 1 routes to ID upload.
                        when {
                            //已开户
                            !LoginInfo.checkIsOpenAcount() -> {
                                ToastUtil.showToast(context, "请先开户")
                                PageRouter.toRealBindCard(context)
                            }
                            //税收居民身份信息已完善
                            !LoginInfo.checkHasTaxInfo() -> {
                                ToastUtil.showToast(context, "请先完善税收居民信息")
                                PageRouter.toTaxInfo(context)
                            }
                            //证件信息已完善
                            it.status == 1 -> {
                                ToastUtil.showToast(context, "请先上传证件信息")
                                PageRouter.toUploadID(context)
                            }
                            else -> {
                                onNext?.invoke()
                            }
                        }
                    }

                }

            }, {
                // On a failed request the same account and tax checks run, but onNext is never
                // called and a fully set-up user only sees the failure toast.
                when {
                    //已开户
                    !LoginInfo.checkIsOpenAcount() -> {
                        ToastUtil.showToast(context, "请先开户")
                        PageRouter.toRealBindCard(context)
                    }
                    //税收居民身份信息已完善
                    !LoginInfo.checkHasTaxInfo() -> {
                        ToastUtil.showToast(context, "请先完善税收居民信息")
                        PageRouter.toTaxInfo(context)
                    }
                    else -> {
                        ToastUtil.showToast("获取验证信息失败")
                    }
                }
            })
        return true
    }
}
