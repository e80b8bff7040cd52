/*
 * Holds the app's network addresses as string constants: absolute HTTPS links for web pages, and
 * relative endpoint paths that a caller joins to a base address. Everything sits in the companion
 * object of an interface, so each value is read as APPURL.name with no instance or implementing
 * class. Because they are const val, they also work where Kotlin needs a compile-time constant,
 * such as annotation arguments. Nothing here builds a request; callers do the joining, and
 * constants ending in "/", "?" or "=" expect a value appended.
 */
package cn.ellevel.user.module.common

/**
 * 统一 API 路径常量
 * 含相对路径（与基础地址拼接用）、H5 完整 URL
 */
interface APPURL {
    companion object {
        // 基础地址与 H5 页面地址
        const val baseUrl = "https://api.fundservice.example/"
        const val fundAppBaseUrl = "https://app.fundservice.example/fund-app/"
        /**
         * The portal-h5 routes below repeat this prefix in full instead of being built from it;
         * securityUrl equals legacyH5BaseUrl + "security". Editing this value therefore does not
         * move them.
         */
        const val legacyH5BaseUrl = "https://app.fundservice.example/portal-h5/app/index.html#/"
        /**
         * Likewise, the fund-h5 links from riskAssessmentUrl onward spell out this prefix
         * themselves. Everything after "#" is a URL fragment, which a browser does not send to the
         * server, so the route and any query text after it are read by the page's own script.
         */
        const val h5BaseUrl = "https://app.fundservice.example/fund-h5/#/"
        /**
         * Uses a different host from the other H5 links. The trailing "/" expects an identifier
         * appended, as do policyDetailsUrl, groupDetailsUrl and noticeDetailsUrl.
         */
        const val fundInfoWebUrl = "https://m.fundservice.example/fund-web-app/customer/fund.html#/info/"
        const val policyDetailsUrl = "https://app.fundservice.example/portal-h5/app/index.html#/policyDetails/"
        const val securityUrl = "https://app.fundservice.example/portal-h5/app/index.html#/security"
        const val helpCenterUrl = "https://app.fundservice.example/portal-h5/app/index.html#/helpCenter"
        const val groupDetailsUrl = "https://app.fundservice.example/portal-h5/app/index.html#/groupDetails/"
        const val changeIntoIntroUrl = "https://app.fundservice.example/portal-h5/app/index.html#/changeIntoIntro"
        const val turnOutIntroUrl = "https://app.fundservice.example/portal-h5/app/index.html#/turnOutIntro"
        const val noticeDetailsUrl = "https://app.fundservice.example/portal-h5/app/index.html#/notice-details/"
        const val changeIntoRiskTipUrl = "https://app.fundservice.example/portal-h5/app/index.html#/changeIntoRiskTip"
        const val fundContractUrl = "https://app.fundservice.example/portal-h5/app/index.html#/fund-contract"
        const val prospectusUrl = "https://app.fundservice.example/portal-h5/app/index.html#/prospectus"
        const val transformationUrl = "https://app.fundservice.example/portal-h5/app/index.html#/transformation"
        const val entryClauseUrl = "https://app.fundservice.example/portal-h5/app/index.html#/entryClause"
        const val openProtocolUrl = "https://app.fundservice.example/portal-h5/app/index.html#/openProtocol"
        const val riskAssessmentUrl = "https://app.fundservice.example/fund-h5/#/riskAssessment"
        const val riskAssessmentStartUrl = "https://app.fundservice.example/fund-h5/#/riskAssementStart"
        /**
         * Ends with "fundCode=", so the caller appends only the code. Since it follows "#", that
         * parameter belongs to the fragment and reaches the page, not the server.
         */
        const val feeUrl = "https://app.fundservice.example/fund-h5/#/fee?fundCode="
        const val regProtocolUrl = "https://app.fundservice.example/fund-h5/#/regProtocol"
        /**
         * Already carries a query parameter, so further parameters must be added with "&". By
         * contrast, pushUrl ends with "?" and takes its first parameter directly.
         */
        const val profitDetailUrl = "https://app.fundservice.example/fund-h5/#/proDetail?type=profit"
        const val pushUrl = "https://app.fundservice.example/fund-h5/#/push?"
        const val aboutUsUrl = "https://app.fundservice.example/fund-h5/#/about-us"
        const val ratingRulesUrl = "https://app.fundservice.example/fund-h5/#/ratingRules"
        const val investmentNewsUrl = "https://app.fundservice.example/fund-h5/#/investmentNews"

        /**
         * From here on, values are relative paths for the API host in baseUrl.
         */
        const val appHtmlUrl = "fundapp/app/htmlUrl"
        /**
         * The path already ends with a fixed segment, so it is used as is with nothing appended.
         */
        const val appVerInfo = "fundapp/app/verInfo/4"
        const val deviceLogin = "fundapp/app/device/login"
        const val deviceStart = "fundapp/app/device/start"
        const val loadingResource = "app/resouces/loading"

        const val homeBanner = "fundapp/home/banner"
        const val homeNews = "fundapp/home/news"
        const val homePublicFeatured = "fundapp/home/publicFeatured"
        const val homePrivateFeatured = "fundapp/home/privateFeatured"

        const val privateFundBanner = "fundapp/privatefund/banner"
        const val publicFundBanner = "fundapp/publicfund/banner"
        const val privateFundDetail = "fundapp/privatefund/detail"
        const val privateFundQualified = "fundapp/privatefund/qualified"
        const val privateFundAppointment = "fundapp/privatefund/makeAppointment"
        const val privateFundBrowseRecord = "fundapp/privatefund/user/browse/record"
        const val privateFundList = "fundapp/privatefund/list"

        const val recommendMain = "fundapp/publicfund/recommend/main"
        const val recommendModule = "fundapp/publicfund/recommend/module"
        const val recommendList = "fundapp/publicfund/recommend/list"

        const val registerEvaAd = "fundapp/home/register_eva/ad"
        const val adContent = "home/adContent"
        /**
         * Paths prefixed "v213/" or "v311/" sit beside unprefixed ones, e.g. register and
         * registerV213, or accountOpen and accountOpenV213. They are different request paths, so
         * picking one constant over the other picks the endpoint.
         */
        const val registerV213 = "v213/user/register"
        const val login = "user/login"
        const val logout = "user/logout"
        const val smsCodeSend = "sms/code/send"
        const val smsCodeVerify = "sms/code/verify"
        const val register = "user/register"
        const val resetPassword = "user/password/reset"
        const val updatePassword = "user/password/update"
        const val initialProperties = "user/initialProperties"
        const val checkCaptcha = "v213/user/checkCaptcha"
        const val uploadImg = "user/upload/img"
        const val idCardVerify = "user/idCard/verify"
        const val accountOpen = "user/account/open"
        const val updateTradePwd = "user/tradePwd/update"
        const val resetTradePwd = "user/tradePwd/reset"
        const val accountSmsSign = "user/account/smsSign"
        const val accountVerify = "user/account/verify"
        const val signBank = "user/signBank"
        const val refreshAuthInfo = "user/refreshAuthInfo"
        const val updatePersonInfoExt = "user/updatePersonInfoExt"
        const val defCardSettings = "user/account/defCard/settings"
        const val noticeWarningInfo = "user/noticeWarningInfo"
        const val checkStatus = "user/checkStatus"
        const val addAccount = "user/account/add"
        const val accountOpenV213 = "v213/user/account/open"
        const val accountVerifyV213 = "v213/user/account/verify"
        const val accountSmsSignV213 = "v213/user/account/smsSign"
        const val bankLimitV213 = "v213/user/bank/limit"
        const val checkMobileExist = "v213/user/checkMoblieExist"


        /**
         * fundListPath holds the same string, but each constant is separate, so editing one leaves
         * callers of the other unchanged. The same holds for informationList and
         * strategyInformationList, adContent and homeAdContentPath, and fundAccIncome and
         * accIncome.
         */
        const val fundList = "fund/list"
        const val fundListPath = "fund/list"
        const val hotLabelList = "fund/queryHotLableList"

        const val groupFundTradeAllot = "fundPlan/groupFundTradeAllot"
        const val fundWallet = "fund/wallet"

        const val starFundList = "fund/list/star"
        const val increaseFundList = "fund/list/increase"
        const val informationList = "strategy/information/list"
        const val strategyInformationList = "strategy/information/list"
        const val fundNoticeList = "fund/queryFundNoticeList"
        const val fundAccIncome = "fund/accIncome"
        const val fundRankTrend = "fund/ranktrend"
        const val fundIncreaseRank = "fund/increaserank"
        const val fundManager = "fund/manager"
        const val fundManagerDetail = "fund/manager/detail"
        const val fundFeeRates = "fund/queryFundFeeRates"

        const val convertInit = "fund/convertInit"
        const val convertTrade = "fund/convertTrade"
        const val bankList = "bank/list"
        const val bankProvince = "bank/province"
        const val bankProvinceCity = "bank/province/city"

        const val tradeUndo = "trade/undo"
        const val tradeDateInfo = "trade/queryTradeDateInfo"

        const val fundDetailPageListByTag = "fund/queryFundDetailPageListByTag"

        const val smsImageCode = "sms/imageCode"
        const val smsImageCodeVerify = "sms/imageCode/verify"

        const val groupNavHistoryList = "fundPlan/queryFundGroupNavHistoryList"
        const val groupProfitTrend = "fundPlan/queryFundGroupProfitTrend"
        const val groupAdjustHistory = "fundPlan/queryFundGroupAdjustHis"

        const val planList = "fundPlan/list"
        const val planDetail = "fundPlan/queryFundPlandetail"
        const val planBeforeInit = "fundPlan/beforeInit"
        const val planInit = "fundPlan/init"
        const val minBuyAmount = "fundPlan/getMinBuyAmount"

        const val operationAdCheck = "fundapp/operation_ad/check"
        const val operationAdInfo = "fundapp/operation_ad/info"
        const val operationAdReportData = "fundapp/operation_ad/report/data"

        /**
         * guideWinPath uses "guidewin" while the next two use "guideWin". URL paths are
         * case-sensitive, so each string is sent exactly as written.
         */
        const val guideWinPath = "fundapp/push_msg/guidewin"
        const val guideWinActionData = "fundapp/push_msg/guideWin/action_data"
        const val pushUnreadMessage = "fundapp/push_msg/message/unread"
        const val guideWinPermissionData = "fundapp/push_msg/guideWin/permession_data"

        const val fundCompany = "fund/queryFundCompany"
        const val newsList = "fundapp/news/list"
        const val assetGmDetail = "asset/queryAssetGMDetail"
        const val userAsset = "asset/queryUserAsset"

        const val checkFofFundCode = "fundapp/publicfund/checkFOFFundCode"

        const val paymentInit = "trade/payment/init"
        const val payment = "trade/payment"
        const val accIncome = "fund/accIncome"
        const val fundHistory = "fund/history"
        const val redeem = "trade/redeem"
        const val redeemInit = "trade/redeem/init"

        const val fundRate = "fund/rate"
        const val queryFund = "fund/queryFund"
        const val fundDetail = "fund/detail"
        const val newMessageCount = "message/findNewMessageCount"
        const val planHistoryDebit = "automaticInvestmentPlan/historyDebit"

        const val fundNav = "fund/nav"
        const val eventTodo = "user/eventTodo"

        const val queryPlanByStatus = "automaticInvestmentPlan/queryByStatus"
        const val planUpdateContent = "automaticInvestmentPlan/updateContent"
        const val planUpdateStatus = "automaticInvestmentPlan/updateStatus"
        /**
         * Shares the final "init" segment with planInit but sits under a different prefix, so the
         * two constants are not interchangeable.
         */
        const val planAutoInit = "automaticInvestmentPlan/init"
        const val fixallotTrade = "automaticInvestmentPlan/fixallotTrade"


        const val fundShare = "fund/share"
        const val fundNavHistory = "fund/fundNavHistory"
        const val wenjiResult = "fund/wenjiResult"
        const val userTjbAsset = "asset/queryUserTjbAsset"
        const val userGmAsset = "asset/queryUserGMAsset"
        const val skinButton = "skinBtn/getSkinBtn"
        const val getCert = "v311/user/getCert"

        const val homeAdContentPath = "home/adContent"

        const val queryFundTypeList = "fund/queryFundTypeList"
        const val queryTransactionSummary = "trade/queryTransactionSummary"

        // 我的关注
        const val listConcernFund = "myConcern/listFund"
        const val listConcernFundPlan = "myConcern/listFundPlan"
        const val addConcern = "myConcern/addConcern"
        const val cancelConcern = "myConcern/cancelConcern"
        const val cancelConcernByUserId = "myConcern/cancelConcernByUserId"

        /**
         * Extends the same "fund/wallet" path that fundWallet holds, but is written out in full
         * rather than built from fundWallet, so changing one does not change the other.
         */
        const val queryPurseProfitList = "fund/wallet/queryPurseProfitList"
    }

}
