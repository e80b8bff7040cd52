/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, and Retrofit generates the
 * implementation at runtime. Each method maps one verb and relative path to a typed response.
 * Every argument goes out as a URL query parameter, except the certificate lookup, which sends its
 * token as a header, so even the POST calls carry an empty body. Every method returns an RxJava 2
 * Observable of a BaseRespOrigin wrapper, and nothing is sent until a caller subscribes; each new
 * subscription issues a fresh call. The interface holds no state: callers pass the token on every
 * call that takes one.
 */
package cn.ellevel.user.api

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

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit can only build this interface if its builder has an RxJava 2 call adapter for
 * Observable and a converter that can read BaseRespOrigin payloads. Paths have no leading slash,
 * so they resolve against the base URL's path, and that base must end with a slash: a base ending
 * in /api/ turns fund/detail into /api/fund/detail. Non-2xx responses reach subscribers through
 * onError, not as a wrapper.
 */
interface UserApi {

  /**
   * version is an Int?, so passing null drops the key entirely instead of sending an empty value.
   * Passing 3 requests app/resouces/loading?version=3.
   */
  @GET("app/resouces/loading") fun getAppInitData(
    @Query("version") version: Int?
  ): Observable<BaseRespOrigin<AppInitData>>

  //sms
  @POST("sms/code/send") fun sendSmsCode(
    @Query("mobile") mobile: String?,
    @Query("token") token: String?,
    @Query("type") type: String?,
    @Query("system") system: String?
  ): Observable<BaseRespOrigin<MessageBean>>

  /**
   * Sent as GET, so all three values travel in the URL, each percent-encoded by Retrofit and left
   * out when null. The payload type is Any, so callers have no typed result to read.
   */
  @GET("sms/code/verify") fun verifySmsCode(
    @Query("mobile") mobile: String?,
    @Query("uniqueCode") uniqueCode: String?,
    @Query("mobileCode") mobileCode: String?
  ): Observable<BaseRespOrigin<Any>>

  /**
   * Only the token is sent; with a null token the URL has no query string at all.
   */
  @GET("user/initialProperties") fun getInitialProperties(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<ProperList>>

  //user
  @POST("user/logout") fun logout(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>

  /**
   * Uses GET, while updatePassword and resetTradePassword use POST, so keep the verb as declared
   * when editing. Retrofit writes the three keys in declaration order.
   */
  @GET("user/password/reset") fun resetPassword(
    @Query("mobile") mobile: String?,
    @Query("password") password: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>

  /**
   * Unlike most methods here, token is a non-null String, so Kotlin rejects null at compile time
   * and the key is always present. The payload is a LoginInfo, the same type login and
   * registerUser return.
   */
  @POST("user/refreshAuthInfo") fun refreshAuthInfo(
    @Query("token") token: String
  ): Observable<BaseRespOrigin<LoginInfo>>

  /**
   * Six query keys are written in the listed order. Any null value is dropped rather than sent
   * blank, so the server receives fewer keys instead of empty ones.
   */
  @POST("user/tradePwd/reset") fun resetTradePassword(
    @Query("idCard") idCard: String?,
    @Query("uniqueCode") uniqueCode: String?,
    @Query("mobileCode") mobileCode: String?,
    @Query("mobile") mobile: String?,
    @Query("password") password: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>

  /**
   * Returns a LoginInfo rather than Any, the same type login yields. Each field passed as null is
   * omitted, so a caller can send only the fields it sets.
   */
  @POST("user/updatePersonInfoExt") fun updatePersonInfo(
    @Query("ofundProfCode") ofundProfCode: String?,
    @Query("education") education: String?,
    @Query("address") address: String?,
    @Query("marriageStatus") marriageStatus: String?,
    @Query("clientGender") clientGender: String?,
    @Query("email") email: String?,
    @Query("certValidDate") certValidDate: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<LoginInfo>>
  /**
   * Like login, it has no token parameter. parentInvitationCode is nullable and is omitted when
   * null.
   */
  @POST("user/register") fun registerUser(
    @Query("mobile") mobile: String?,
    @Query("password") password: String?,
    @Query("uniqueCode") uniqueCode: String?,
    @Query("mobileCode") mobileCode: String?,
    @Query("parentInvitationCode") parentInvitationCode: String?
  ): Observable<BaseRespOrigin<LoginInfo>>
  /**
   * The request holds only warningType, fundCode and token. With fundCode null, the URL carries
   * just warningType and token.
   */
  @POST("user/checkStatus") fun checkUserStatus(
    @Query("warningType") warningType: String?,
    @Query("fundCode") fundCode: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * The nine nullable parameters map one-to-one to query keys of the same names, written in
   * declaration order from customerName to token. Values with spaces or non-ASCII characters are
   * percent-encoded.
   */
  @POST("user/account/verify") fun verifyBankAccount(
    @Query("customerName") customerName: String?,
    @Query("idCard") idCard: String?,
    @Query("bankAccount") bankAccount: String?,
    @Query("bankNo") bankNo: String?,
    @Query("serialNo") serialNo: String?,
    @Query("mobile") mobile: String?,
    @Query("mobileCode") mobileCode: String?,
    @Query("openType") openType: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Takes the same identity and card keys as verifyBankAccount, minus serialNo and mobileCode, and
   * returns a MessageSign payload instead of Any.
   */
  @POST("user/account/smsSign") fun signBankAccountBySms(
    @Query("customerName") customerName: String?,
    @Query("idCard") idCard: String?,
    @Query("bankAccount") bankAccount: String?,
    @Query("bankNo") bankNo: String?,
    @Query("mobile") mobile: String?,
    @Query("openType") openType: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<MessageSign>>
  /**
   * The branch fields provinceCode, cityNo, openBankName and branchBank use the same keys as
   * openTradeAccount. The phone number goes under bankTel rather than mobile.
   */
  @POST("user/account/add") fun addBankAccount(
    @Query("bankNo") bankNo: String?,
    @Query("bankAccount") bankAccount: String?,
    @Query("bankTel") bankTel: String?,
    @Query("mobileCode") mobileCode: String?,
    @Query("serialNo") serialNo: String?,
    @Query("tradePwd") tradePwd: String?,
    @Query("provinceCode") provinceCode: String?,
    @Query("cityNo") cityNo: String?,
    @Query("openBankName") openBankName: String?,
    @Query("branchBank") branchBank: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Identifies the card by the tradeAccount key, not bankAccount.
   */
  @POST("user/account/defCard/settings") fun setDefaultCard(
    @Query("tradeAccount") tradeAccount: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>

  /**
   * The widest request here, with twenty-one query keys. It combines the identity keys of
   * verifyIdCard, the branch keys of addBankAccount and the profile keys of updatePersonInfo.
   * Because all of it travels in the URL, long values such as address add to the URL length.
   */
  @POST("user/account/open") fun openTradeAccount(
    @Query("customerName") customerName: String?,
    @Query("idCard") idCard: String?,
    @Query("tradePwd") tradePwd: String?,
    @Query("bankNo") bankNo: String?,
    @Query("bankName") bankName: String?,
    @Query("bankAccount") bankAccount: String?,
    @Query("mobile") mobile: String?,
    @Query("mobileCode") mobileCode: String?,
    @Query("serialNo") serialNo: String?,
    @Query("provinceCode") provinceCode: String?,
    @Query("cityNo") cityNo: String?,
    @Query("openBankName") openBankName: String?,
    @Query("branchBank") branchBank: String?,
    @Query("ofundProfCode") ofundProfCode: String?,
    @Query("education") education: String?,
    @Query("address") address: String?,
    @Query("marriageStatus") marriageStatus: String?,
    @Query("clientGender") clientGender: String?,
    @Query("email") email: String?,
    @Query("certValidDate") certValidDate: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Takes no token and returns LoginInfo. This and registerUser are the only user/ calls with no
   * token argument.
   */
  @POST("user/login") fun login(
    @Query("mobile") mobile: String?,
    @Query("password") password: String?
  ): Observable<BaseRespOrigin<LoginInfo>>
  /**
   * Sends the same three keys as updateTradePassword, so only the path tells the two requests
   * apart.
   */
  @POST("user/password/update") fun updatePassword(
    @Query("oldPwd") oldPwd: String?,
    @Query("newPwd") newPwd: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  @POST("user/tradePwd/update") fun updateTradePassword(
    @Query("oldPwd") oldPwd: String?,
    @Query("newPwd") newPwd: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * warningCode is a non-null Int, so it is always sent; passing 0 writes warningCode=0. Every
   * other field is a nullable String that is dropped when null. The profile keys here are
   * occupation, marryStatus and sex, not the ofundProfCode, marriageStatus and clientGender keys
   * of updatePersonInfo and openTradeAccount.
   */
  @POST("user/noticeWarningInfo") fun submitNoticeWarningInfo(
    @Query("mobile") mobile: String?,
    @Query("clientId") clientId: String?,
    @Query("warningType") warningType: String?,
    @Query("warningContent") warningContent: String?,
    @Query("warningCode") warningCode: Int,
    @Query("whichSelected") whichSelected: String?,
    @Query("fundCode") fundCode: String?,
    @Query("occupation") occupation: String?,
    @Query("education") education: String?,
    @Query("address") address: String?,
    @Query("marryStatus") marryStatus: String?,
    @Query("sex") sex: String?,
    @Query("email") email: String?,
    @Query("certValidDate") certValidDate: String?,
    @Query("password") password: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * img is a String query value, not a multipart body part, so Retrofit writes it into the URL
   * like any other key. The response is typed as LoginInfo.
   */
  @POST("user/upload/img") fun uploadImg(
    @Query("img") img: String?,
    @Query("imgType") imgType: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<LoginInfo>>
  /**
   * Sends only the name, the ID number and the token, and returns an untyped Any payload.
   */
  @POST("user/idCard/verify") fun verifyIdCard(
    @Query("customerName") customerName: String?,
    @Query("idCard") idCard: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Returns List<BankInfo>, the same payload type as queryBankList and initFundPlan.
   */
  @POST("user/signBank") fun signBank(
    @Query("clientId") clientId: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<BankInfo>>>
  /**
   * Sits under the sms/ path but takes no mobile. The query key is imgeToken exactly as annotated;
   * renaming the Kotlin parameter would not change the key.
   */
  @POST("sms/imageCode/verify") fun verifyImageCode(
    @Query("captcha") captcha: String?,
    @Query("imgeToken") imgeToken: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * All four values are nullable Strings, and Retrofit omits whichever are null.
   */
  @POST("user/eventTodo") fun handleEventTodo(
    @Query("todoSerialNo") todoSerialNo: String?,
    @Query("doType") doType: String?,
    @Query("password") password: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>

  //资产
  @POST("asset/queryAssetGMDetail") fun queryAssetGmDetail(
    @Query("fundCode") fundCode: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<FundAssDetail>>
  /**
   * A token-only POST returning MineAssetInfo; the neighbouring asset calls differ only in path
   * and payload type.
   */
  @POST("asset/queryUserAsset") fun queryUserAsset(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<MineAssetInfo>>
  /**
   * Same token-only shape as queryUserAsset, but the payload is PositionInfoBean.
   */
  @POST("asset/queryUserGMAsset") fun queryUserGmAsset(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PositionInfoBean>>
  /**
   * Returns WalletInfo, as queryWallet does, but through POST asset/queryUserTjbAsset instead of
   * GET fund/wallet.
   */
  @POST("asset/queryUserTjbAsset") fun queryUserTjbAsset(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<WalletInfo>>

  //交易
  @POST("trade/queryTransactionSummary") fun queryTransactionSummary(
    @Query("pageIndex") pageIndex: Int,
    @Query("pageSize") pageSize: Int,
    @Query("tradeType") tradeType: String,
    @Query("dateType") dateType: String,
    @Query("productType") productType: String,
    @Query("status") status: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<TradeRecordInfo>>>
  /**
   * fundCode is non-null, so its key is always present; a null token simply disappears from the
   * URL.
   */
  @POST("trade/redeem/init") fun initRedeem(
    @Query("fundCode") fundCode: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<FundTradeInfo>>
  /**
   * isSelectYes is nullable, so with null the request carries only fundCode and token.
   * initInvestmentPlan takes the same three keys and returns the same FundTradeInfo type under
   * another path.
   */
  @POST("trade/payment/init") fun initPayment(
    @Query("fundCode") fundCode: String,
    @Query("isSelectYes") isSelectYes: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<FundTradeInfo>>
  /**
   * orderNo and tradePwd are non-null Strings, so both keys are always sent.
   */
  @POST("trade/undo") fun undoTrade(
    @Query("orderNo") orderNo: String,
    @Query("tradePwd") tradePwd: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Returns a List of FundTradeDateInfo for one fundCode, with no paging wrapper.
   */
  @POST("trade/queryTradeDateInfo") fun queryTradeDateInfo(
    @Query("fundCode") fundCode: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<FundTradeDateInfo>>>
  /**
   * Every trade field, including applyAmount, is a non-null String, so all eight keys are always
   * present and only token can be dropped. The caller formats the amount: a value formatted as
   * 1000.5 is sent as applyAmount=1000.5, unchanged.
   */
  @POST("trade/payment") fun submitPayment(
    @Query("fundCode") fundCode: String,
    @Query("payType") payType: String,
    @Query("applyAmount") applyAmount: String,
    @Query("bankCode") bankCode: String,
    @Query("bankAccount") bankAccount: String,
    @Query("tradePwd") tradePwd: String,
    @Query("shareType") shareType: String,
    @Query("intoType") intoType: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<TradeSuccessInfo>>
  /**
   * All fields except fastRedeemFlag and token are non-null, so largeRedemptionFlag must always be
   * given, while fastRedeemFlag is omitted when null. The share count goes under applicationVol.
   */
  @POST("trade/redeem") fun submitRedeem(
    @Query("fundCode") fundCode: String,
    @Query("outType") outType: String,
    @Query("applicationVol") applicationVol: String,
    @Query("bankCode") bankCode: String,
    @Query("transAccountId") transAccountId: String,
    @Query("tradePwd") tradePwd: String,
    @Query("shareType") shareType: String,
    @Query("bankAccount") bankAccount: String,
    @Query("largeRedemptionFlag") largeRedemptionFlag: String,
    @Query("fastRedeemFlag") fastRedeemFlag: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<TradeSuccessInfo>>

  //fund
  @POST("fund/ranktrend") fun queryRankTrend(
    @Query("fundCode") fundCode: String,
    @Query("dateType") dateType: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<RanktRendTableBean>>
  /**
   * Paging values are Int?, so null skips those keys. For example, queryFunds("abc", 1, 20, null)
   * requests fund/queryFund?input=abc&pageIndex=1&pageSize=20.
   */
  @POST("fund/queryFund") fun queryFunds(
    @Query("input") input: String?,
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<FundItem>>>
  /**
   * Takes no parameters, so the call is a bare POST to the path with an empty body.
   */
  @POST("fund/queryFundTypeList") fun queryFundTypeList(): Observable<BaseRespOrigin<List<ListCategory>>>
  /**
   * A GET with no token; a null fundCode leaves a bare path.
   */
  @GET("fund/queryFundCompany") fun queryFundCompany(
    @Query("fundCode") fundCode: String?
  ): Observable<BaseRespOrigin<FundCompanyResultDTO>>
  /**
   * No token; paging is Int? and is omitted when null.
   */
  @GET("fund/queryFundNoticeList") fun queryFundNotices(
    @Query("fundCode") fundCode: String?,
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?
  ): Observable<BaseRespOrigin<PageBean<FundNotice>>>
  /**
   * Paging is non-null Int here, unlike queryFunds, so both keys are always sent; the tag value
   * goes under the key code.
   */
  @POST("fund/queryFundDetailPageListByTag") fun queryFundDetailByTag(
    @Query("pageIndex") pageIndex: Int,
    @Query("pageSize") pageSize: Int,
    @Query("code") code: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<FundItem>>>
  /**
   * A GET with no token; passing null for fundCode sends the path with no query.
   */
  @GET("fund/queryFundFeeRates") fun queryFundFeeRates(
    @Query("fundCode") fundCode: String?
  ): Observable<BaseRespOrigin<FundFeeRates>>
  /**
   * The token is the only key, and it is nullable.
   */
  @GET("fund/queryHotLableList") fun queryHotLabels(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<SearchHotTag>>>
  /**
   * Needs no token; fundCode alone forms the query.
   */
  @GET("fund/share") fun getFundShareInfo(
    @Query("fundCode") fundCode: String?
  ): Observable<BaseRespOrigin<FundShareInfo>>
  /**
   * Paging values are Strings here, not Ints, so the caller passes text such as "1" and "20",
   * which Retrofit writes unchanged.
   */
  @GET("fund/manager") fun queryFundManagers(
    @Query("pageIndex") pageIndex: String?,
    @Query("pageSize") pageSize: String?,
    @Query("sortFlag") sortFlag: String?,
    @Query("category") category: String?
  ): Observable<BaseRespOrigin<PageBean<FundDirectorInfoDTO>>>
  /**
   * Returns pages of FundHistoryNavDTO, the same item type as queryFundGroupNavHistory, which is
   * keyed by planCode instead of fundCode.
   */
  @GET("fund/history") fun queryFundHistoryNav(
    @Query("fundCode") fundCode: String?,
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?
  ): Observable<BaseRespOrigin<PageBean<FundHistoryNavDTO>>>

  /**
   * Shares fundCode and dateType with queryFundNav, but this POST returns FundMillionIncome and
   * also sends a token.
   */
  @POST("fund/fundNavHistory") fun queryFundNavHistory(
    @Query("fundCode") fundCode: String,
    @Query("dateType") dateType: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<FundMillionIncome>>
  /**
   * Returns a plain List of IncreaseRank with no paging wrapper.
   */
  @GET("fund/increaserank") fun queryIncreaseRank(
    @Query("fundCode") fundCode: String?
  ): Observable<BaseRespOrigin<List<IncreaseRank>>>
  /**
   * Only a non-null fundCode is sent, with no token.
   */
  @POST("fund/wenjiResult") fun queryWenjiResult(
    @Query("fundCode") fundCode: String
  ): Observable<BaseRespOrigin<WenjiResult>>
  /**
   * Both keys are non-null and no token is sent.
   */
  @GET("fund/nav") fun queryFundNav(
    @Query("fundCode") fundCode: String,
    @Query("dateType") dateType: String
  ): Observable<BaseRespOrigin<FundNavResultDTO>>
  /**
   * shares, password, isSelectYes and fundExceedFlag must be non-null. fundCode, targetFundCode
   * and transAccountId may be null and are then left out of the URL.
   */
  @POST("fund/convertTrade") fun convertFundTrade(
    @Query("fundCode") fundCode: String?,
    @Query("shares") shares: String,
    @Query("targetFundCode") targetFundCode: String?,
    @Query("transAccountId") transAccountId: String?,
    @Query("password") password: String,
    @Query("isSelectYes") isSelectYes: String,
    @Query("fundExceedFlag") fundExceedFlag: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * isSelectYes is non-null here, while initPayment and initInvestmentPlan accept it as nullable.
   */
  @POST("fund/convertInit") fun initConvert(
    @Query("fundCode") fundCode: String,
    @Query("isSelectYes") isSelectYes: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<TransformsInitInfo>>
  /**
   * fundCode is required; a null token leaves it as the only key.
   */
  @POST("fund/rate") fun queryFundRate(
    @Query("fundCode") fundCode: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<FundTradeFreeInfo>>
  /**
   * fundCode is required and always present, and the payload is a FundDetailInfo.
   */
  @POST("fund/detail") fun queryFundDetail(
    @Query("fundCode") fundCode: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<FundDetailInfo>>
  /**
   * All five filters are nullable, so any combination can be sent; a null sortFlag just drops that
   * key.
   */
  @POST("fund/list/increase") fun queryIncreaseFundList(
    @Query("fundType") fundType: String?,
    @Query("sortFlag") sortFlag: String?,
    @Query("profitType") profitType: String?,
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?
  ): Observable<BaseRespOrigin<PageBean<FundItem>>>
  /**
   * Same paging shape as queryIncreaseFundList, but with only fundType as a filter.
   */
  @POST("fund/list/star") fun queryStarFundList(
    @Query("fundType") fundType: String?,
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?
  ): Observable<BaseRespOrigin<PageBean<FundItem>>>
  /**
   * Shares the fund/list path with queryFundListByCategory. Retrofit tells them apart only by verb
   * (GET here, POST there), and this one sends no token.
   */
  @GET("fund/list") fun queryFundList(
    @Query("category") category: String?
  ): Observable<BaseRespOrigin<List<FundItem>>>
  /**
   * The POST counterpart of queryFundList on the same path, adding a token key.
   */
  @POST("fund/list") fun queryFundListByCategory(
    @Query("category") category: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<FundItem>>>
  /**
   * Both keys are nullable and are omitted when null.
   */
  @GET("fund/accIncome") fun queryAccIncome(
    @Query("fundCode") fundCode: String?,
    @Query("dateType") dateType: String?
  ): Observable<BaseRespOrigin<AccIncome>>
  /**
   * managerCode is non-null, so the key is always present.
   */
  @GET("fund/manager/detail") fun queryFundManagerDetail(
    @Query("managerCode") managerCode: String
  ): Observable<BaseRespOrigin<FundManagerDetail>>
  /**
   * Takes paging arguments but returns a plain List of WalletNavInfo, not a PageBean, so the
   * caller gets no page wrapper.
   */
  @POST("fund/wallet/queryPurseProfitList") fun queryPurseProfitList(
    @Query("pageIndex") pageIndex: Int,
    @Query("pageSize") pageSize: Int,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<WalletNavInfo>>>
  /**
   * Returns WalletInfo via GET, the same payload as queryUserTjbAsset.
   */
  @GET("fund/wallet") fun queryWallet(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<WalletInfo>>

  //fundPlan
  @POST("fundPlan/beforeInit") fun beforeInitFundPlan(
    @Query("planCode") planCode: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * planCode, payType, totalAmount, tradePassword and plan are required Strings. bankCode,
   * bankAccount, bankName and tradeAcc may be null and are then left out.
   */
  @POST("fundPlan/groupFundTradeAllot") fun allotGroupFundTrade(
    @Query("planCode") planCode: String,
    @Query("payType") payType: String,
    @Query("totalAmount") totalAmount: String,
    @Query("bankCode") bankCode: String?,
    @Query("bankAccount") bankAccount: String?,
    @Query("bankName") bankName: String?,
    @Query("tradeAcc") tradeAcc: String?,
    @Query("tradePassword") tradePassword: String,
    @Query("plan") plan: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<CombinationFundInfo>>
  /**
   * Keyed by plan, not planCode, the same key allotGroupFundTrade uses.
   */
  @POST("fundPlan/getMinBuyAmount") fun queryMinBuyAmount(
    @Query("plan") plan: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Returns List<BankInfo>, the same type as signBank and queryBankList.
   */
  @POST("fundPlan/init") fun initFundPlan(
    @Query("planCode") planCode: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<BankInfo>>>
  /**
   * Paging is Int? and is dropped when null.
   */
  @GET("fundPlan/list") fun queryFundPlanList(
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<FundOfFundInfo>>>
  /**
   * Paging is non-null Int here, so both keys are always written.
   */
  @GET("fundPlan/queryFundGroupNavHistoryList") fun queryFundGroupNavHistory(
    @Query("planCode") planCode: String,
    @Query("pageIndex") pageIndex: Int,
    @Query("pageSize") pageSize: Int,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<FundHistoryNavDTO>>>
  /**
   * Only planCode is sent, with no token.
   */
  @POST("fundPlan/queryFundPlandetail") fun queryFundPlanDetail(
    @Query("planCode") planCode: String
  ): Observable<BaseRespOrigin<FundPlanDetail>>
  /**
   * dateType is nullable, so a null value requests the trend with planCode alone.
   */
  @GET("fundPlan/queryFundGroupProfitTrend") fun queryFundGroupProfitTrend(
    @Query("planCode") planCode: String,
    @Query("dateType") dateType: String?
  ): Observable<BaseRespOrigin<PlanFundChartData>>
  /**
   * Returns a plain List of FundGroupAdjustHis.
   */
  @GET("fundPlan/queryFundGroupAdjustHis") fun queryFundGroupAdjustHistory(
    @Query("planCode") planCode: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<FundGroupAdjustHis>>>

  //myConcern
  @POST("myConcern/addConcern") fun addConcern(
    @Query("type") type: String?,
    @Query("code") code: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Sends the same three keys as addConcern, so the type and code pair given there is what this
   * call sends back.
   */
  @POST("myConcern/cancelConcernByUserId") fun cancelConcern(
    @Query("type") type: String?,
    @Query("code") code: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Uses the same paging and token keys as queryAttentionFundPlans; only the path and the page
   * item type differ.
   */
  @POST("myConcern/listFund") fun queryAttentionFunds(
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<AttentionSelectInfo>>>
  /**
   * Mirrors queryAttentionFunds, with AttentionInvestInfo as the page item.
   */
  @POST("myConcern/listFundPlan") fun queryAttentionFundPlans(
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<AttentionInvestInfo>>>

  //automaticInvestmentPlan
  @POST("automaticInvestmentPlan/fixallotTrade") fun submitFixedAllotTrade(
    @Query("fundCode") fundCode: String,
    @Query("tradeAcco") tradeAcco: String,
    @Query("amount") amount: String,
    @Query("bankNo") bankNo: String,
    @Query("protocolFixDay") protocolFixDay: String,
    @Query("tradePassword") tradePassword: String,
    @Query("protocolPeriodUnit") protocolPeriodUnit: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * Same keys and payload type as initPayment under a different path.
   */
  @POST("automaticInvestmentPlan/init") fun initInvestmentPlan(
    @Query("fundCode") fundCode: String,
    @Query("isSelectYes") isSelectYes: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<FundTradeInfo>>
  /**
   * status is non-null, so it is always sent.
   */
  @POST("automaticInvestmentPlan/queryByStatus") fun queryInvestmentPlansByStatus(
    @Query("status") status: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<VoteItemInfo>>>
  /**
   * All paging and identity keys are non-null. The account key is tradeAcco, as in
   * submitFixedAllotTrade.
   */
  @POST("automaticInvestmentPlan/historyDebit") fun queryHistoryDebit(
    @Query("pageIndex") pageIndex: Int,
    @Query("pageSize") pageSize: Int,
    @Query("fundCode") fundCode: String,
    @Query("tradeAcco") tradeAcco: String,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<PageBean<HistoryChargeBackInfo>>>
  /**
   * id is a non-null Long, so a value such as 42 is always sent as id=42, while
   * updateInvestmentPlanStatus passes its id as a nullable String. The password and tradePassword
   * keys are separate and can each be null.
   */
  @POST("automaticInvestmentPlan/updateContent") fun updateInvestmentPlanContent(
    @Query("status") status: String?,
    @Query("id") id: Long,
    @Query("amount") amount: String?,
    @Query("password") password: String?,
    @Query("protocolFixDay") protocolFixDay: String?,
    @Query("tradePassword") tradePassword: String?,
    @Query("protocolPeriodUnit") protocolPeriodUnit: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>
  /**
   * id is a nullable String here, so a null id drops the key.
   */
  @POST("automaticInvestmentPlan/updateStatus") fun updateInvestmentPlanStatus(
    @Query("status") status: String?,
    @Query("id") id: String?,
    @Query("password") password: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<Any>>

  /**
   * items is a single String, not a collection, so Retrofit writes exactly one items key.
   */
  @GET("home/adContent") fun getAdContent(
    @Query("items") items: String?
  ): Observable<BaseRespOrigin<ActivitiesBean>>
  /**
   * Takes no parameters, so the call is a bare POST with an empty body.
   */
  @POST("skinBtn/getSkinBtn") fun getSkinButtons(): Observable<BaseRespOrigin<TabBottomSkinBean>>
  /**
   * Token-only call returning List<BankInfo>.
   */
  @POST("bank/list") fun queryBankList(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<BankInfo>>>
  /**
   * Token-only call returning List<ProvinceInfo>.
   */
  @POST("bank/province") fun queryProvinceList(
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<ProvinceInfo>>>
  /**
   * provinceCode and bankNo are nullable and are omitted when null.
   */
  @POST("bank/province/city") fun queryCityList(
    @Query("provinceCode") provinceCode: String?,
    @Query("bankNo") bankNo: String?,
    @Query("token") token: String?
  ): Observable<BaseRespOrigin<List<CityBankInfo>>>
  /**
   * Shares its path and verb with queryInformationListByType; the two differ only in parameter
   * types and the extra typeSecond key. Here paging is Int? and typeFirst is non-null.
   */
  @POST("strategy/information/list") fun queryInformationList(
    @Query("pageIndex") pageIndex: Int?,
    @Query("pageSize") pageSize: Int?,
    @Query("typeFirst") typeFirst: String
  ): Observable<BaseRespOrigin<PageBean<Information>>>
  /**
   * Paging is String? here and typeFirst may be null, so calling with all nulls sends a bare POST
   * to strategy/information/list.
   */
  @POST("strategy/information/list") fun queryInformationListByType(
    @Query("pageIndex") pageIndex: String?,
    @Query("pageSize") pageSize: String?,
    @Query("typeFirst") typeFirst: String?,
    @Query("typeSecond") typeSecond: String?
  ): Observable<BaseRespOrigin<PageBean<Information>>>
  /**
   * The only method that sends token as an HTTP header instead of a query key. Because the
   * parameter is a non-null String, the header is always present. The v311/ prefix still resolves
   * relative to the base URL.
   */
  @POST("v311/user/getCert") fun queryUserCert(
    @Header("token") token: String
  ): Observable<BaseRespOrigin<UserCertInfo>>
}
