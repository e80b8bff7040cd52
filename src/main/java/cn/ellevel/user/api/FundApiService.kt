/*
 * Declares the Retrofit endpoints of the fund app: banners, news, public and private fund listings
 * and details, ad and push-notification reporting, device start and login records, version checks
 * and file download. Apart from downloadFile, every path sits under fundapp/ and every response is
 * wrapped in BaseRespBean rather than the BaseRespOrigin that AccountApi uses. Identity travels as
 * a "token" header, a device query value, or a userName query that some methods fill from a
 * parameter named userToken. Retrofit omits null query and header values, which lets callers
 * without a session use the token-optional listings.
 */
package cn.ellevel.user.api

import cn.ellevel.user.entity.AdBean
import cn.ellevel.user.entity.AdCheckBean
import cn.ellevel.user.entity.AdRegisterEvaBean
import cn.ellevel.user.entity.AdReportReqBean
import cn.ellevel.user.entity.Banner
import cn.ellevel.user.entity.BaseRespBean
import cn.ellevel.user.entity.InformationItem
import cn.ellevel.user.entity.InformationListBean
import cn.ellevel.user.entity.PrivateFundDetailInfo
import cn.ellevel.user.entity.PrivateFundItem
import cn.ellevel.user.entity.PublicFundItem
import cn.ellevel.user.entity.PublicItem
import cn.ellevel.user.entity.PublicMainItem
import cn.ellevel.user.entity.RecommendList
import cn.ellevel.user.entity.ReqNotificationClick
import cn.ellevel.user.entity.ReqNotificationReport
import cn.ellevel.user.entity.RespNotificationStyle
import cn.ellevel.user.entity.VersionInfo
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FundApiService {

    @GET("fundapp/home/banner")
    fun getHomeBanners(): Observable<BaseRespBean<List<Banner>>>

    @GET("fundapp/publicfund/recommend/module")
    fun getRecommendModule(@Query("moduleType") moduleType: Int): Observable<BaseRespBean<PublicItem>>

    /**
     * pageNum and pageSize pass through unchanged, and the interface sets no paging base or limit.
     */
    @GET("fundapp/news/list")
    fun getInformationPage(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int,
    ): Observable<BaseRespBean<InformationListBean>>

    /**
     * The device number and account number are both required query values, with isLogin and
     * deviceType chosen by the caller.
     */
    @POST("fundapp/app/device/login")
    fun recordLoginInfo(
        @Query("isLogin") isLogin: Int,
        @Query("deviceType") deviceType: Int,
        @Query("deviceNumber") deviceNumber: String,
        @Query("accountNumber") accountNumber: String,
    ): Observable<BaseRespBean<Boolean>>

    @POST("fundapp/app/device/start")
    fun startDevice(
        @Query("deviceType") deviceType: Int,
        @Query("deviceNumber") deviceNumber: String,
    ): Observable<BaseRespBean<Boolean>>

    /**
     * The report object is written as the request body by the configured converter, and the reply
     * carries an AdBean.
     */
    @POST("fundapp/operation_ad/report/data")
    fun reportAdData(@Body adActionDataVo: AdReportReqBean): Observable<BaseRespBean<AdBean>>

    @POST("fundapp/push_msg/guideWin/action_data")
    fun reportNotificationClick(@Body openNotificationWinClick: ReqNotificationClick): Observable<BaseRespBean<Any>>

    @POST("fundapp/push_msg/guideWin/permession_data")
    fun reportNotificationPermission(@Body guideWinData: ReqNotificationReport): Observable<BaseRespBean<Any>>

    @GET("fundapp/operation_ad/info")
    fun getAdInfo(@Query("adId") adId: Int?): Observable<BaseRespBean<AdBean>>

    /**
     * tag defaults to "A" for Kotlin callers that omit it, while passing null explicitly drops the
     * tag key.
     */
    @GET("fundapp/app/verInfo/4")
    fun getVersionInfo(
        @Query("versionCode") versionCode: Int?,
        @Query("tag") tag: String? = "A",
    ): Observable<BaseRespBean<VersionInfo>>

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String?): Observable<ResponseBody>?

    @GET("fundapp/push_msg/guidewin")
    fun getNotificationStyle(
        @Query("deviceId") deviceId: String,
        @Query("userName") userToken: String?,
    ): Observable<BaseRespBean<RespNotificationStyle>>

    /**
     * id may be null and is then omitted, but fundCode and the token header are always sent.
     */
    @GET("fundapp/privatefund/detail")
    fun getPrivateFundDetail(
        @Query("id") id: String?,
        @Query("fundCode") fundCode: String,
        @Header("token") token: String,
    ): Observable<BaseRespBean<PrivateFundDetailInfo>>

    /**
     * The product, name and phone go as query values of the POST, together with the required
     * token.
     */
    @POST("fundapp/privatefund/makeAppointment")
    fun postAppointmentPrivateFund(
        @Query("productId") productId: String,
        @Query("userName") userName: String,
        @Query("phoneNumber") phoneNumber: String,
        @Header("token") token: String,
    ): Observable<BaseRespBean<Any>>

    @GET("fundapp/publicfund/banner")
    fun getPublicBanners(): Observable<BaseRespBean<List<Banner>>>

    @GET("fundapp/home/register_eva/ad")
    fun getRegisterEvaAd(@Query("location") location: Int?): Observable<BaseRespBean<AdRegisterEvaBean>>

    @POST("fundapp/privatefund/qualified")
    fun checkPrivateFundQualified(
        @Header("token") token: String,
    ): Observable<BaseRespBean<Any>>

    /**
     * userName and deviceId are each dropped when null, so the check can run with either, both or
     * neither.
     */
    @GET("fundapp/operation_ad/check")
    fun checkAd(
        @Query("userName") userName: String?,
        @Query("deviceId") deviceId: String?,
    ): Observable<BaseRespBean<List<AdCheckBean>>>

    /**
     * The userToken argument is sent under the query key userName, and only platform is mandatory.
     */
    @GET("fundapp/push_msg/message/unread")
    fun getUnreadMessageCount(
        @Query("deviceId") deviceId: String?,
        @Query("userName") userToken: String?,
        @Query("platform") platform: String,
    ): Observable<BaseRespBean<Int>>

    @GET("fundapp/privatefund/banner")
    fun getPrivateBanners(): Observable<BaseRespBean<List<Banner>>>

    @GET("fundapp/app/htmlUrl")
    fun getHtmlUrl(@Query("param") param: String): Observable<BaseRespBean<String>>

    //记录私募基金浏览记录
    @POST("fundapp/privatefund/user/browse/record")
    fun recordPrivateDetailBrowse(
        @Query("fundCode") fundCode: String,
        @Query("recordId") recordId: String?,
        @Header("token") token: String,
    ): Observable<BaseRespBean<String>>

    @GET("fundapp/publicfund/recommend/main")
    fun getPublicRecommendMain(): Observable<BaseRespBean<List<PublicMainItem>>>

    /**
     * The token header disappears when null, the same pattern as getPrivateFundList and
     * getPrivateFeatured.
     */
    @GET("fundapp/home/publicFeatured")
    fun getPublicFeatured(@Header("token") token: String?): Observable<BaseRespBean<PublicFundItem>>

    @GET("fundapp/home/news")
    fun getHomeNews(): Observable<BaseRespBean<List<InformationItem>>>

    @GET("fundapp/privatefund/list")
    fun getPrivateFundList(@Header("token") token: String?): Observable<BaseRespBean<List<PrivateFundItem>>>


    @GET("fundapp/publicfund/recommend/list")
    fun getPublicRecommendList(): Observable<BaseRespBean<RecommendList>>

    @GET("fundapp/home/privateFeatured")
    fun getPrivateFeatured(@Header("token") token: String?): Observable<BaseRespBean<List<PrivateFundItem>>>

    @GET("fundapp/publicfund/checkFOFFundCode")
    fun checkFofFundCode(@Query("fundCode") fundCode: String): Observable<BaseRespBean<String>>
}
