/*
 * Turns UserApi endpoints into Observables for the screens, adding the token of the cached
 * LoginInfo wherever the endpoint takes one. Every request ends in one of three chains: data() for
 * the unwrapped body, checked() for the whole BaseRespOrigin, or saveLogin(). saveLogin() also
 * writes the returned user into the LoginInfo cache that the token getter reads, so later requests
 * carry the new token. The nested ApiService object holds further endpoints and forwards many
 * calls back to the outer methods, and many names on both levels are aliases of one request. Some
 * names are overloaded across different endpoints, so the argument list, not the name, decides
 * which request is sent.
 */
package cn.ellevel.user.api

import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.entity.AccIncome
import cn.ellevel.user.entity.ActivitiesBean
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.AttentionInvestInfo
import cn.ellevel.user.entity.AttentionSelectInfo
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.CityBankInfo
import cn.ellevel.user.entity.CombinationFundInfo
import cn.ellevel.user.entity.FundAssDetail
import cn.ellevel.user.entity.FundCompanyResultDTO
import cn.ellevel.user.entity.FundDetailInfo
import cn.ellevel.user.entity.FundDirectorInfoDTO
import cn.ellevel.user.entity.FundFeeRates
import cn.ellevel.user.entity.FundGroupAdjustHis
import cn.ellevel.user.entity.FundHistoryNavDTO
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.FundManagerDetail
import cn.ellevel.user.entity.FundMillionIncome
import cn.ellevel.user.entity.FundNavResultDTO
import cn.ellevel.user.entity.FundNotice
import cn.ellevel.user.entity.FundOfFundInfo
import cn.ellevel.user.entity.FundPlanDetail
import cn.ellevel.user.entity.FundShareInfo
import cn.ellevel.user.entity.FundTradeDateInfo
import cn.ellevel.user.entity.FundTradeFreeInfo
import cn.ellevel.user.entity.FundTradeInfo
import cn.ellevel.user.entity.HistoryChargeBackInfo
import cn.ellevel.user.entity.IncreaseRank
import cn.ellevel.user.entity.Information
import cn.ellevel.user.entity.ListCategory
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MessageBean
import cn.ellevel.user.entity.MessageSign
import cn.ellevel.user.entity.MineAssetInfo
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.entity.PlanFundChartData
import cn.ellevel.user.entity.PositionInfoBean
import cn.ellevel.user.entity.ProperList
import cn.ellevel.user.entity.ProvinceInfo
import cn.ellevel.user.entity.RanktRendTableBean
import cn.ellevel.user.entity.SearchHotTag
import cn.ellevel.user.entity.TabBottomSkinBean
import cn.ellevel.user.entity.TradeRecordInfo
import cn.ellevel.user.entity.TradeSuccessInfo
import cn.ellevel.user.entity.TransformsInitInfo
import cn.ellevel.user.entity.UserCertInfo
import cn.ellevel.user.entity.VoteItemInfo
import cn.ellevel.user.entity.WalletInfo
import cn.ellevel.user.entity.WalletNavInfo
import cn.ellevel.user.entity.WenjiResult
import cn.ellevel.user.extend.async
import cn.ellevel.user.extend.getOriginData
import cn.ellevel.user.extend.statuFilter
import cn.ellevel.user.module.common.APPURL
import cn.ellevel.user.network.NetMgr
import io.reactivex.Observable

/**
 * The screens' way to UserApi: the token of the cached LoginInfo is filled in, the call runs off
 * the main thread, and the reply is unwrapped (or only code-checked where callers read head/body).
 */
object FundApi {

    /**
     * Created on first use, not when FundApi is loaded.
     */
    private val api: UserApi by lazy { NetMgr.get(UserApi::class.java, APPURL.baseUrl) }

    /**
     * Read on every call and null when no user is cached. It is passed on as null, except in
     * getLoginInfo and certInfo, which send "" instead.
     */
    private val token: String?
        get() = LoginInfo.getInstance()?.token

    /**
     * Chains async() and then getOriginData(); used where callers need only the body.
     */
    private fun <T> Observable<BaseRespOrigin<T>>.data(): Observable<T> = async().getOriginData()

    /**
     * Applies the same async() first, then statuFilter() instead, so callers keep head and body.
     */
    private fun <T> Observable<BaseRespOrigin<T>>.checked(): Observable<BaseRespOrigin<T>> = async().statuFilter()

    /** Login, register and refresh replace the cached user, so later calls carry the new token. */
    private fun Observable<BaseRespOrigin<LoginInfo>>.saveLogin(): Observable<LoginInfo> =
        data().doOnNext { LoginInfo.SaveCache(JsonUtils.toJson(it)) }

    /**
     * All four accessors return the same nested object; which one a caller uses changes nothing.
     */
    val service: ApiService
        get() = ApiService

    val apiService: ApiService
        /**
         * Without the JvmName, this getter would compile to getApiService(), a JVM signature the
         * function below already takes.
         */
        @JvmName("apiService") get() = ApiService

    fun getApiService(): ApiService = ApiService

    /**
     * saveToFile() runs before AppInitData.reset(), and both run before the subscriber sees the
     * data.
     */
    fun getAppInitData(version: Int?): Observable<AppInitData> =
        api.getAppInitData(version).data().doOnNext {
            it.saveToFile()
            AppInitData.reset()
        }

    fun getTabBottomSkin(): Observable<TabBottomSkinBean> = api.getSkinButtons().data()

    /**
     * Refreshes the cached user with its own token. saveLogin then writes the reply back, so the
     * next token read sees any new value.
     */
    fun getLoginInfo(): Observable<LoginInfo> = api.refreshAuthInfo(token ?: "").saveLogin()

    /**
     * Sends no token; the reply replaces the cached user, so every later call here carries the new
     * token.
     */
    fun login(mobile: String?, password: String?): Observable<LoginInfo> = api.login(mobile, password).saveLogin()

    /**
     * Sends the current token, or null when nobody is logged in, alongside the phone number.
     */
    fun sendValidCode(mobile: String?, type: String?, system: String?): Observable<MessageBean> =
        api.sendSmsCode(mobile, token, type, system).data()

    /**
     * An alias of sendValidCode; like the other one-line forwards in this object, it sends the
     * identical request.
     */
    fun getValidCode(mobile: String?, type: String?, system: String?): Observable<MessageBean> =
        sendValidCode(mobile, type, system)

    /**
     * Only checked(), so the caller gets the raw response, not a body.
     */
    fun submitVerification(mobile: String?, uniqueCode: String?, mobileCode: String?): Observable<BaseRespOrigin<Any>> =
        api.verifySmsCode(mobile, uniqueCode, mobileCode).checked()

    fun verifyImageCode(captcha: String?, imgeToken: String?): Observable<BaseRespOrigin<Any>> =
        api.verifyImageCode(captcha, imgeToken).checked()

    /**
     * Both passwords are sent as given, with the token; the reply is only checked.
     */
    fun updateTradePassword(oldPwd: String?, newPwd: String?): Observable<BaseRespOrigin<Any>> =
        api.updateTradePassword(oldPwd, newPwd, token).checked()

    /**
     * Uses signBank with a clientId; ApiService.getBankList is a different endpoint,
     * queryBankList.
     */
    fun getBankList(clientId: String?): Observable<List<BankInfo>> = api.signBank(clientId, token).data()

    fun setDefaultBank(tradeAccount: String?): Observable<BaseRespOrigin<Any>> =
        api.setDefaultCard(tradeAccount, token).checked()

    /**
     * ApiService.walletInfo forwards here.
     */
    fun getWalletInfo(): Observable<WalletInfo> = api.queryWallet(token).data()

    // trade
    fun queryFundTrade(fundCode: String, isSelectYes: String?): Observable<FundTradeInfo> =
        api.initPayment(fundCode, isSelectYes, token).data()

    /**
     * Forwards to queryFundTrade, which calls initPayment. getFundTradeInfo below calls
     * initRedeem, and its two-argument overload further down calls initInvestmentPlan.
     */
    fun queryFundTradeInfo(fundCode: String, isSelectYes: String?): Observable<FundTradeInfo> =
        queryFundTrade(fundCode, isSelectYes)

    /**
     * With one argument this prepares a redemption; getFundTradeInfo(fundCode, isSelectYes) with
     * two starts an investment plan instead.
     */
    fun getFundTradeInfo(fundCode: String): Observable<FundTradeInfo> = api.initRedeem(fundCode, token).data()

    fun submitBuy(
        fundCode: String, payType: String, applyAmount: String, bankCode: String, bankAccount: String,
        tradePwd: String, shareType: String, intoType: String
    ): Observable<TradeSuccessInfo> =
        api.submitPayment(fundCode, payType, applyAmount, bankCode, bankAccount, tradePwd, shareType, intoType, token).data()

    /**
     * This eight-argument buyFund forwards to submitBuy. The seven-argument buyFund further down
     * goes to submitFixedAllotTrade and returns only a checked response.
     */
    fun buyFund(
        fundCode: String, payType: String, applyAmount: String, bankCode: String, bankAccount: String,
        tradePwd: String, shareType: String, intoType: String
    ): Observable<TradeSuccessInfo> =
        submitBuy(fundCode, payType, applyAmount, bankCode, bankAccount, tradePwd, shareType, intoType)

    /**
     * Redemption through submitRedeem; fastRedeemFlag is the only optional argument.
     */
    fun sellFund(
        fundCode: String, outType: String, applicationVol: String, bankCode: String, transAccountId: String,
        tradePwd: String, shareType: String, bankAccount: String, largeRedemptionFlag: String, fastRedeemFlag: String?
    ): Observable<TradeSuccessInfo> =
        api.submitRedeem(
            fundCode, outType, applicationVol, bankCode, transAccountId, tradePwd, shareType, bankAccount,
            largeRedemptionFlag, fastRedeemFlag, token
        ).data()

    /**
     * The same request as sellFund, under another name.
     */
    fun transferOut(
        fundCode: String, outType: String, applicationVol: String, bankCode: String, transAccountId: String,
        tradePwd: String, shareType: String, bankAccount: String, largeRedemptionFlag: String, fastRedeemFlag: String?
    ): Observable<TradeSuccessInfo> =
        sellFund(fundCode, outType, applicationVol, bankCode, transAccountId, tradePwd, shareType, bankAccount,
            largeRedemptionFlag, fastRedeemFlag)

    /**
     * Only status may be null. TradeRecordActivity passes "" for every filter left at 全部.
     */
    fun queryTransactionSummary(
        pageIndex: Int, pageSize: Int, tradeType: String, dateType: String, productType: String, status: String?
    ): Observable<PageBean<TradeRecordInfo>> =
        api.queryTransactionSummary(pageIndex, pageSize, tradeType, dateType, productType, status, token).data()

    /**
     * Returns the checked response; TradeRecordActivity reloads page 1 when it succeeds.
     */
    fun undoTrade(orderNo: String, tradePwd: String): Observable<BaseRespOrigin<Any>> = api.undoTrade(orderNo, tradePwd, token).checked()

    fun getTradeDate(fundCode: String): Observable<List<FundTradeDateInfo>> = api.queryTradeDateInfo(fundCode, token).data()

    // fund
    fun getRankTable(fundCode: String, dateType: String): Observable<RanktRendTableBean> =
        api.queryRankTrend(fundCode, dateType, token).data()

    /**
     * Sends no token, like several other fund data calls here: fee rates, share info, increase
     * rank, nav and company.
     */
    fun getFundNotices(fundCode: String?, pageIndex: Int?, pageSize: Int?): Observable<PageBean<FundNotice>> =
        api.queryFundNotices(fundCode, pageIndex, pageSize).data()

    /**
     * The fund code may be null and is passed on unchanged.
     */
    fun fetchFundFeeRates(fundCode: String?): Observable<FundFeeRates> = api.queryFundFeeRates(fundCode).data()

    fun getFundShareInfo(fundCode: String?): Observable<FundShareInfo> = api.getFundShareInfo(fundCode).data()

    fun getKnowPersonList(pageIndex: String?, pageSize: String?, sortFlag: String?, category: String?): Observable<PageBean<FundDirectorInfoDTO>> =
        api.queryFundManagers(pageIndex, pageSize, sortFlag, category).data()

    /**
     * Reads queryFundNavHistory, not queryFundNav; getHistoryMillionIncome is an alias.
     */
    fun getMillionIncome(fundCode: String, dateType: String): Observable<FundMillionIncome> =
        api.queryFundNavHistory(fundCode, dateType, token).data()

    fun getHistoryMillionIncome(fundCode: String, dateType: String): Observable<FundMillionIncome> =
        getMillionIncome(fundCode, dateType)

    fun getIncreaseRank(fundCode: String?): Observable<List<IncreaseRank>> = api.queryIncreaseRank(fundCode).data()

    fun fetchWenjiResult(fundCode: String): Observable<WenjiResult> = api.queryWenjiResult(fundCode).data()

    /**
     * getPublicHistoryNav is the same request under another name.
     */
    fun getFundNav(fundCode: String, dateType: String): Observable<FundNavResultDTO> = api.queryFundNav(fundCode, dateType).data()

    fun getPublicHistoryNav(fundCode: String, dateType: String): Observable<FundNavResultDTO> = getFundNav(fundCode, dateType)

    /**
     * The endpoint takes isSelectYes before fundExceedFlag, the reverse of this method's
     * parameters. The swap happens here, so callers follow this signature.
     */
    fun transform(
        fundCode: String?, shares: String, targetFundCode: String?, transAccountId: String?, password: String,
        fundExceedFlag: String, isSelectYes: String
    ): Observable<BaseRespOrigin<Any>> =
        api.convertFundTrade(fundCode, shares, targetFundCode, transAccountId, password, isSelectYes, fundExceedFlag, token).checked()

    /**
     * Returns the TransformsInitInfo whose targetList ChoicenessIntoFundActivity offers for
     * choice.
     */
    fun transformsInit(fundCode: String, isSelectYes: String): Observable<TransformsInitInfo> =
        api.initConvert(fundCode, isSelectYes, token).data()

    /**
     * Fee data for trading one fund, sent with the token; getFundTradeInfo above is a different
     * endpoint.
     */
    fun getFundTradeFree(fundCode: String): Observable<FundTradeFreeInfo> = api.queryFundRate(fundCode, token).data()

    /**
     * Fund detail with the token, unlike getFundShareInfo and the fee rates, which send none.
     */
    fun getFundDetail(fundCode: String): Observable<FundDetailInfo> = api.queryFundDetail(fundCode, token).data()

    /**
     * Ranking by increase, with the sort and profit type passed through; getRatingList below pages
     * star-rated funds instead.
     */
    fun getFundRankList(fundType: String?, sortFlag: String?, profitType: String?, pageIndex: Int?, pageSize: Int?): Observable<PageBean<FundItem>> =
        api.queryIncreaseFundList(fundType, sortFlag, profitType, pageIndex, pageSize).data()

    fun getRatingList(fundType: String?, pageIndex: Int?, pageSize: Int?): Observable<PageBean<FundItem>> =
        api.queryStarFundList(fundType, pageIndex, pageSize).data()

    /**
     * ApiService.getFundList(category) and ApiService.getHotFundList both forward here;
     * SearchActivity asks for category "3" as its hot list.
     */
    fun getFundList(category: String?): Observable<List<FundItem>> = api.queryFundList(category).data()

    /**
     * Same shape as getFundList but a different endpoint, which also sends the token.
     */
    fun queryFeaturedFunds(category: String?): Observable<List<FundItem>> = api.queryFundListByCategory(category, token).data()

    fun getAccIncome(fundCode: String?, dateType: String?): Observable<AccIncome> = api.queryAccIncome(fundCode, dateType).data()

    /**
     * getHistoryHS300Income is the same request as getAccIncome.
     */
    fun getHistoryHS300Income(fundCode: String?, dateType: String?): Observable<AccIncome> = getAccIncome(fundCode, dateType)

    /**
     * Takes a manager code, not a fund code, and sends no token.
     */
    fun queryFundManagerDetail(managerCode: String): Observable<FundManagerDetail> = api.queryFundManagerDetail(managerCode).data()

    // fund plans
    fun buyFundGroup(
        planCode: String, payType: String, totalAmount: String, bankCode: String?, bankAccount: String?,
        bankName: String?, tradeAcc: String?, tradePassword: String, plan: String
    ): Observable<CombinationFundInfo> =
        api.allotGroupFundTrade(planCode, payType, totalAmount, bankCode, bankAccount, bankName, tradeAcc, tradePassword, plan, token).data()

    /**
     * Sends the plan string to queryMinBuyAmount and returns the checked reply.
     */
    fun submitInvestment(plan: String): Observable<BaseRespOrigin<Any>> = api.queryMinBuyAmount(plan, token).checked()

    /**
     * Loads the bank list from initFundPlan for one plan code.
     */
    fun queryBankList(planCode: String): Observable<List<BankInfo>> = api.initFundPlan(planCode, token).data()

    /**
     * Paged plan nav history with the token; ApiService.getFundHistory pages a single fund's nav
     * without one.
     */
    fun getFundHistoryNav(planCode: String, pageIndex: Int, pageSize: Int): Observable<PageBean<FundHistoryNavDTO>> =
        api.queryFundGroupNavHistory(planCode, pageIndex, pageSize, token).data()

    /**
     * Plan detail is fetched without a token.
     */
    fun getPlanDetail(planCode: String): Observable<FundPlanDetail> = api.queryFundPlanDetail(planCode).data()

    fun getPlanFundChart(planCode: String, dateType: String?): Observable<PlanFundChartData> =
        api.queryFundGroupProfitTrend(planCode, dateType).data()

    /**
     * getPlanFundHistoryNav returns the same chart as getPlanFundChart.
     */
    fun getPlanFundHistoryNav(planCode: String, dateType: String?): Observable<PlanFundChartData> = getPlanFundChart(planCode, dateType)

    /**
     * Adjustment history of one plan, sent with the token.
     */
    fun fetchFundHis(planCode: String): Observable<List<FundGroupAdjustHis>> = api.queryFundGroupAdjustHistory(planCode, token).data()

    // watchlist: type "1" a fund, "2" a plan
    fun addFavorite(type: String?, code: String?): Observable<BaseRespOrigin<Any>> = api.addConcern(type, code, token).checked()

    /**
     * ApiService.addAttention and cancelAttention forward to these two.
     */
    fun removeFavorite(type: String?, code: String?): Observable<BaseRespOrigin<Any>> = api.cancelConcern(type, code, token).checked()

    // auto-invest plans
    fun buyFund(
        fundCode: String, tradeAcco: String, amount: String, bankNo: String, protocolFixDay: String,
        tradePassword: String, protocolPeriodUnit: String
    ): Observable<BaseRespOrigin<Any>> =
        api.submitFixedAllotTrade(fundCode, tradeAcco, amount, bankNo, protocolFixDay, tradePassword, protocolPeriodUnit, token).checked()

    /**
     * Same name as the one-argument getFundTradeInfo above, but this overload calls
     * initInvestmentPlan.
     */
    fun getFundTradeInfo(fundCode: String, isSelectYes: String?): Observable<FundTradeInfo> =
        api.initInvestmentPlan(fundCode, isSelectYes, token).data()

    /**
     * The status string is passed through unchanged to pick which plans come back.
     */
    fun getVoteList(status: String): Observable<List<VoteItemInfo>> = api.queryInvestmentPlansByStatus(status, token).data()

    /**
     * Pages past debits for one fund and trade account.
     */
    fun getHistoryChargeBacks(pageIndex: Int, pageSize: Int, fundCode: String, tradeAcco: String): Observable<PageBean<HistoryChargeBackInfo>> =
        api.queryHistoryDebit(pageIndex, pageSize, fundCode, tradeAcco, token).data()

    /**
     * id is a Long here, while updateStatus below takes it as a String; password and tradePassword
     * are separate fields.
     */
    fun modifyVote(
        status: String?, id: Long, amount: String?, password: String?, protocolFixDay: String?,
        tradePassword: String?, protocolPeriodUnit: String?
    ): Observable<BaseRespOrigin<Any>> =
        api.updateInvestmentPlanContent(status, id, amount, password, protocolFixDay, tradePassword, protocolPeriodUnit, token).checked()

    /**
     * updateVoteStatus forwards here with the same three arguments.
     */
    fun updateStatus(status: String?, id: String?, password: String?): Observable<BaseRespOrigin<Any>> =
        api.updateInvestmentPlanStatus(status, id, password, token).checked()

    fun updateVoteStatus(status: String?, id: String?, password: String?): Observable<BaseRespOrigin<Any>> =
        updateStatus(status, id, password)

    /**
     * ApiService.getActivities forwards here.
     */
    fun getActivities(items: String?): Observable<ActivitiesBean> = api.getAdContent(items).data()

    // news
    fun getInformationPage(pageIndex: Int?, pageSize: Int?, typeFirst: String): Observable<PageBean<Information>> =
        api.queryInformationList(pageIndex, pageSize, typeFirst).data()

    /**
     * This overload takes String paging plus a second type and calls queryInformationListByType.
     * The Int overload above calls queryInformationList, which is what
     * ApiService.getInformationList reaches.
     */
    fun getInformationPage(pageIndex: String?, pageSize: String?, typeFirst: String?, typeSecond: String?): Observable<PageBean<Information>> =
        api.queryInformationListByType(pageIndex, pageSize, typeFirst, typeSecond).data()

    /** Reached as FundApi.ApiService, FundApi.apiService, FundApi.getApiService() and FundApi.service. */
    object ApiService {

        fun sendSmsCode(mobile: String?, type: String?, system: String?): Observable<MessageBean> =
            sendValidCode(mobile, type, system)

        fun checkImageCode(captcha: String?, imgeToken: String?): Observable<BaseRespOrigin<Any>> =
            verifyImageCode(captcha, imgeToken)

        // The nested object uses the outer api and token getter, so both levels send the same
        // token.
        fun getProperList(): Observable<ProperList> = api.getInitialProperties(token).data()

        fun queryProperList(): Observable<ProperList> = getProperList()

        // Sends the token to logout; nothing in this chain touches the cached LoginInfo.
        fun postLogout(): Observable<BaseRespOrigin<Any>> = api.logout(token).checked()

        // Resets the login password by mobile, sending the token too.
        fun resetPassword(mobile: String?, password: String?): Observable<BaseRespOrigin<Any>> =
            api.resetPassword(mobile, password, token).checked()

        // Each read calls getLoginInfo() and returns a new Observable. refreshAuthInfo,
        // getUserInfo and queryLoginInfo below do the same.
        val loginInfo: Observable<LoginInfo>
            get() = getLoginInfo()

        fun refreshAuthInfo(): Observable<LoginInfo> = getLoginInfo()

        fun getUserInfo(): Observable<LoginInfo> = getLoginInfo()

        fun queryLoginInfo(): Observable<LoginInfo> = getLoginInfo()

        // Resetting the trade password needs the ID card, the SMS pair and the mobile.
        fun forgotTradePassword(idCard: String?, uniqueCode: String?, mobileCode: String?, mobile: String?, password: String?): Observable<BaseRespOrigin<Any>> =
            api.resetTradePassword(idCard, uniqueCode, mobileCode, mobile, password, token).checked()

        // The reply is a LoginInfo that saveLogin writes to the cache, so later reads of LoginInfo
        // see the updated profile.
        fun updateUserInfo(
            ofundProfCode: String?, education: String?, address: String?, marriageStatus: String?,
            clientGender: String?, email: String?, certValidDate: String?
        ): Observable<LoginInfo> =
            api.updatePersonInfo(ofundProfCode, education, address, marriageStatus, clientGender, email, certValidDate, token).saveLogin()

        // The same registerUser request as AccountRepository.registerAccount, and it also caches
        // the returned user.
        fun register(mobile: String?, password: String?, uniqueCode: String?, mobileCode: String?, parentInvitationCode: String?): Observable<LoginInfo> =
            api.registerUser(mobile, password, uniqueCode, mobileCode, parentInvitationCode).saveLogin()

        fun login(mobile: String?, password: String?): Observable<LoginInfo> = FundApi.login(mobile, password)

        fun checkStatus(warningType: String?, fundCode: String?): Observable<BaseRespOrigin<Any>> =
            api.checkUserStatus(warningType, fundCode, token).checked()

        // Returns the checked response of verifyBankAccount.
        fun accountVerify(
            customerName: String?, idCard: String?, bankAccount: String?, bankNo: String?, serialNo: String?,
            mobile: String?, mobileCode: String?, openType: String?
        ): Observable<BaseRespOrigin<Any>> =
            api.verifyBankAccount(customerName, idCard, bankAccount, bankNo, serialNo, mobile, mobileCode, openType, token).checked()

        // Same endpoint as accountVerify, but unwrapped to the body instead of the checked
        // response.
        fun requestAccountVerify(
            customerName: String?, idCard: String?, bankAccount: String?, bankNo: String?, serialNo: String?,
            mobile: String?, mobileCode: String?, openType: String?
        ): Observable<Any> =
            api.verifyBankAccount(customerName, idCard, bankAccount, bankNo, serialNo, mobile, mobileCode, openType, token).data()

        // Uses signBankAccountBySms; AccountRepository.sendValidCode reaches requestSmsSign on
        // AccountApi instead.
        fun messageSign(
            customerName: String?, idCard: String?, bankAccount: String?, bankNo: String?, mobile: String?, openType: String?
        ): Observable<MessageSign> =
            api.signBankAccountBySms(customerName, idCard, bankAccount, bankNo, mobile, openType, token).data()

        fun requestSmsCode(
            customerName: String?, idCard: String?, bankAccount: String?, bankNo: String?, mobile: String?, openType: String?
        ): Observable<MessageSign> = messageSign(customerName, idCard, bankAccount, bankNo, mobile, openType)

        // Checked response of addBankAccount; requestAddBankCard below sends the same request but
        // unwraps the body.
        fun addBankCard(
            bankNo: String?, bankAccount: String?, bankTel: String?, mobileCode: String?, serialNo: String?, tradePwd: String?,
            provinceCode: String?, cityNo: String?, openBankName: String?, branchBank: String?
        ): Observable<BaseRespOrigin<Any>> =
            api.addBankAccount(bankNo, bankAccount, bankTel, mobileCode, serialNo, tradePwd, provinceCode, cityNo, openBankName, branchBank, token).checked()

        fun requestAddBankCard(
            bankNo: String?, bankAccount: String?, bankTel: String?, mobileCode: String?, serialNo: String?, tradePwd: String?,
            provinceCode: String?, cityNo: String?, openBankName: String?, branchBank: String?
        ): Observable<Any> =
            api.addBankAccount(bankNo, bankAccount, bankTel, mobileCode, serialNo, tradePwd, provinceCode, cityNo, openBankName, branchBank, token).data()

        // Parameters arrive in this order but go to openTradeAccount starting with customerName
        // and idCard. The mapping is by position and exists only here, so callers follow this
        // signature.
        fun openAccount(
            address: String?, mobile: String?, tradePwd: String?, bankNo: String?, bankName: String?, bankAccount: String?,
            email: String?, education: String?, marriageStatus: String?, provinceCode: String?, cityNo: String?,
            openBankName: String?, branchBank: String?, mobileCode: String?, idCard: String?, serialNo: String?,
            ofundProfCode: String?, certValidDate: String?, customerName: String?, clientGender: String?
        ): Observable<BaseRespOrigin<Any>> =
            api.openTradeAccount(
                customerName, idCard, tradePwd, bankNo, bankName, bankAccount, mobile, mobileCode, serialNo,
                provinceCode, cityNo, openBankName, branchBank, ofundProfCode, education, address, marriageStatus,
                clientGender, email, certValidDate, token
            ).checked()

        // Changes the login password; the trade password has its own call, updateTradePassword.
        fun modifyLoginPassword(oldpass: String?, newpass: String?): Observable<BaseRespOrigin<Any>> =
            api.updatePassword(oldpass, newpass, token).checked()

        // warningCode is the only Int here; every other field may be null.
        fun submitRequest(
            mobile: String?, clientId: String?, warningType: String?, warningContent: String?, warningCode: Int,
            whichSelected: String?, fundCode: String?, occupation: String?, education: String?, address: String?,
            marryStatus: String?, sex: String?, email: String?, certValidDate: String?, password: String?
        ): Observable<BaseRespOrigin<Any>> =
            api.submitNoticeWarningInfo(
                mobile, clientId, warningType, warningContent, warningCode, whichSelected, fundCode, occupation,
                education, address, marryStatus, sex, email, certValidDate, password, token
            ).checked()

        // The avatar upload also answers with a LoginInfo, which replaces the cache.
        fun uploadAvatar(img: String?, imgType: String?): Observable<LoginInfo> = api.uploadImg(img, imgType, token).saveLogin()

        // Checks a name and ID card pair, with the token.
        fun checkIdCard(customerName: String?, idCard: String?): Observable<BaseRespOrigin<Any>> =
            api.verifyIdCard(customerName, idCard, token).checked()

        // Sends a to-do serial number, action and password, with the token.
        fun submitTodo(todoSerialNo: String?, doType: String?, password: String?): Observable<BaseRespOrigin<Any>> =
            api.handleEventTodo(todoSerialNo, doType, password, token).checked()

        // Asset detail for one fund; getMineAssetInfo and getPositionInfo below take only the
        // token.
        fun getFundAssDetail(fundCode: String?): Observable<FundAssDetail> = api.queryAssetGmDetail(fundCode, token).data()

        fun getMineAssetInfo(): Observable<MineAssetInfo> = api.queryUserAsset(token).data()

        fun getPositionInfo(): Observable<PositionInfoBean> = api.queryUserGmAsset(token).data()

        // Each read calls the outer getWalletInfo() again.
        val walletInfo: Observable<WalletInfo>
            get() = getWalletInfo()

        // SearchActivity calls this with page 1 and size 30.
        fun queryFundList(input: String?, pageIndex: Int?, pageSize: Int?): Observable<PageBean<FundItem>> =
            api.queryFunds(input, pageIndex, pageSize, token).data()

        fun queryHotLabels(): Observable<List<SearchHotTag>> = api.queryHotLabels(token).data()

        fun getFundCategories(): Observable<List<ListCategory>> = api.queryFundTypeList().data()

        // Alias of getFundCategories.
        fun getFundCategoryList(): Observable<List<ListCategory>> = getFundCategories()

        // Company data for a fund, sent without a token.
        fun getFundCompany(fundCode: String?): Observable<FundCompanyResultDTO> = api.queryFundCompany(fundCode).data()

        // Paged by hot tag with the token; the one-argument getFundList below is unpaged and goes
        // by category.
        fun getFundList(pageIndex: Int, pageSize: Int, hotTag: String?): Observable<PageBean<FundItem>> =
            api.queryFundDetailByTag(pageIndex, pageSize, hotTag, token).data()

        fun getFundList(category: String?): Observable<List<FundItem>> = FundApi.getFundList(category)

        // The same request as getFundList(category); this object has no separate hot-fund
        // endpoint.
        fun getHotFundList(category: String?): Observable<List<FundItem>> = FundApi.getFundList(category)

        fun getFundManagerPage(pageIndex: String?, pageSize: String?, sortFlag: String?, category: String?): Observable<PageBean<FundDirectorInfoDTO>> =
            getKnowPersonList(pageIndex, pageSize, sortFlag, category)

        // Paged nav history of one fund, sent without a token.
        fun getFundHistory(fundCode: String?, pageIndex: Int?, pageSize: Int?): Observable<PageBean<FundHistoryNavDTO>> =
            api.queryFundHistoryNav(fundCode, pageIndex, pageSize).data()

        fun getWenjiResult(fundCode: String): Observable<WenjiResult> = fetchWenjiResult(fundCode)

        // Paged plan list, sent with the token.
        fun getFinancialPlanningList(pageIndex: Int?, pageSize: Int?): Observable<PageBean<FundOfFundInfo>> =
            api.queryFundPlanList(pageIndex, pageSize, token).data()

        // Uses the type codes noted above addFavorite.
        fun addAttention(type: String?, code: String?): Observable<BaseRespOrigin<Any>> = addFavorite(type, code)

        fun cancelAttention(type: String?, code: String?): Observable<BaseRespOrigin<Any>> = removeFavorite(type, code)

        // Paged watchlist of funds; attentionInvestList below pages the watched plans.
        fun getAttentionList(pageIndex: Int?, pageSize: Int?): Observable<PageBean<AttentionSelectInfo>> =
            api.queryAttentionFunds(pageIndex, pageSize, token).data()

        fun attentionInvestList(pageIndex: Int?, pageSize: Int?): Observable<PageBean<AttentionInvestInfo>> =
            api.queryAttentionFundPlans(pageIndex, pageSize, token).data()

        // Returns a plain list even though it takes page arguments.
        fun getWalletChart(pageIndex: Int, pageSize: Int): Observable<List<WalletNavInfo>> =
            api.queryPurseProfitList(pageIndex, pageSize, token).data()

        fun getActivities(items: String?): Observable<ActivitiesBean> = FundApi.getActivities(items)

        // queryBankList with the token; the outer getBankList(clientId) uses signBank instead.
        fun getBankList(): Observable<List<BankInfo>> = api.queryBankList(token).data()

        fun getProvinces(): Observable<List<ProvinceInfo>> = api.queryProvinceList(token).data()

        // Cities for a province and bank, fetched after getProvinces.
        fun getCities(provinceCode: String?, bankNo: String?): Observable<List<CityBankInfo>> =
            api.queryCityList(provinceCode, bankNo, token).data()

        // Reaches the Int overload of getInformationPage, which calls queryInformationList.
        fun getInformationList(pageIndex: Int?, pageSize: Int?, typeFirst: String): Observable<PageBean<Information>> =
            getInformationPage(pageIndex, pageSize, typeFirst)

        // Like getLoginInfo, this sends "" when no user is cached.
        fun certInfo(): Observable<UserCertInfo> = api.queryUserCert(token ?: "").data()

        // Alias of certInfo.
        fun getUserCertInfo(): Observable<UserCertInfo> = certInfo()
    }
}
