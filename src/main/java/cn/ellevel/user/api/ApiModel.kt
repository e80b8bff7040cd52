/*
 * Wraps each remote data request the app makes in a call on one shared FundApiService instance.
 * Each method gets the service from getService and calls one endpoint. All methods except
 * downloadFileUrl then chain async() and getOriginData with the expected payload type, so callers
 * receive an Observable of the typed result. Login and device details are read from LoginInfo and
 * DeviceInfo on every call and are never cached here. The service is built lazily on first use, so
 * no setup call is needed first.
 */
package cn.ellevel.user.api

import cn.ellevel.user.common.util.DeviceInfo
import cn.ellevel.user.entity.AdBean
import cn.ellevel.user.entity.AdCheckBean
import cn.ellevel.user.entity.AdRegisterEvaBean
import cn.ellevel.user.entity.AdReportReqBean
import cn.ellevel.user.entity.Banner
import cn.ellevel.user.entity.InformationItem
import cn.ellevel.user.entity.InformationListBean
import cn.ellevel.user.entity.LoginInfo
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
import cn.ellevel.user.extend.async
import cn.ellevel.user.extend.getOriginData
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.NetMgr
import io.reactivex.Observable

object ApiModel {
    fun getBannerForHomePage(): Observable<List<Banner>> {
        return getService().getHomeBanners().async().getOriginData<List<Banner>>()
    }

    fun getBannerForPrivateList(): Observable<List<Banner>> {
        return getService().getPrivateBanners().async().getOriginData<List<Banner>>()
    }

    fun getBannerForPublicList(): Observable<List<Banner>> {
        return getService().getPublicBanners().async().getOriginData<List<Banner>>()
    }

    fun getInformationForHome(): Observable<List<InformationItem>> {
        return getService().getHomeNews().async().getOriginData<List<InformationItem>>()
    }

    fun getPrivateFundForHome(): Observable<List<PrivateFundItem>> {
        // The token is passed as it stands, so null reaches the endpoint when no one is logged in.
        // fetchTokenInfo and the private-fund calls further down send an empty string in that case
        // instead.
        return getService().getPrivateFeatured(LoginInfo.getInstance()?.token).async().getOriginData<List<PrivateFundItem>>()
    }

    fun getPrivateList(): Observable<List<PrivateFundItem>> {
        return getService().getPrivateFundList(LoginInfo.getInstance()?.token).async().getOriginData<List<PrivateFundItem>>()
    }

    fun getPublicFundForHome(): Observable<PublicFundItem> {
        return getService().getPublicFeatured(LoginInfo.getInstance()?.token).async().getOriginData<PublicFundItem>()
    }

    fun getUnreadMessageCount(): Observable<Int> {
        // The device id and the possibly-null token identify whose messages are counted, and the
        // third argument is a fixed string.
        return getService().getUnreadMessageCount(DeviceInfo.getDeviceId(), LoginInfo.getInstance()?.token, "0").async().getOriginData<Int>()
    }

    fun getVersionInfo(): Observable<VersionInfo> {
        return getService().getVersionInfo(Utils.versionCode).async().getOriginData<VersionInfo>()
    }

    fun getLoginProtocol(): Observable<String> {
        return getService().getHtmlUrl("privacyPolicyAgreement").async().getOriginData<String>()
    }

    fun getNotificationWinStyle(): Observable<RespNotificationStyle> {
        return getService().getNotificationStyle(DeviceInfo.getDeviceId(), LoginInfo.getInstance()?.mobile).async().getOriginData<RespNotificationStyle>()
    }

    fun fetchTokenInfo(): Observable<Any> {
        // The Elvis fallback sends an empty string when logged out, so the endpoint always gets a
        // non-null token. The payload is typed Any, so callers can use only the success or error
        // signal.
        return getService().checkPrivateFundQualified(LoginInfo.getInstance()?.token
                ?: "").async().getOriginData<Any>()
    }

    fun getPublicMainList(): Observable<List<PublicMainItem>> {
        return getService().getPublicRecommendMain().async().getOriginData<List<PublicMainItem>>()
    }

    fun getRecommendList(): Observable<RecommendList> {
        return getService().getPublicRecommendList().async().getOriginData<RecommendList>()
    }


    fun isNotificationOpen(): Observable<Boolean> {
        // The answer comes from the startDevice endpoint, called with a fixed 1 and the device id,
        // rather than from anything checked on the device.
        return getService().startDevice(1, DeviceInfo.getDeviceId()).async().getOriginData<Boolean>()
    }

    fun getInformationList(pageNum: Int, pageSize: Int, type: Int): Observable<InformationListBean> {
        return getService().getInformationPage(pageNum, pageSize, type).async().getOriginData<InformationListBean>()
    }

    fun checkFoF(fundCode: String): Observable<String> {
        return getService().checkFofFundCode(fundCode).async().getOriginData<String>()
    }

    fun downloadFileUrl(fileUrl: String?): Observable<ByteArray>? {
        // Unlike the other methods, this one skips getOriginData: the response body is mapped to
        // raw bytes before async() is applied. Every step is a safe call, so if downloadFile
        // returns null the method returns null instead of an Observable, and callers must check
        // for that.
        return getService().downloadFile(fileUrl)
                ?.map { body -> body.bytes() }
                ?.async()
    }

    fun certifyAccount(certifyType: Int, accountNumber: String): Observable<Boolean> {
        // The payload type Boolean is inferred from the declared return type, as in every later
        // method that calls getOriginData without a type argument.
        return getService().recordLoginInfo(
                certifyType, 1, DeviceInfo.getDeviceId(), accountNumber
        ).async().getOriginData()
    }

    fun getRecommendModule(moduleType:Int): Observable<PublicItem> {
        return getService().getRecommendModule(moduleType).async().getOriginData()
    }

    fun getAd(adId:Int?):Observable<AdBean> {
        return getService().getAdInfo(adId).async().getOriginData()
    }

    fun getFundCheckStatus(fundCode:String,fundName:String?):Observable<String> {
        // Calls the endpoint that records a browse of a private-fund detail. The fund name may be
        // null, and the token falls back to an empty string.
        return getService().recordPrivateDetailBrowse(fundCode,fundName, LoginInfo.getInstance()?.token?:"").async().getOriginData()
    }

    fun adCheck(userName:String?) : Observable<List<AdCheckBean>> {
        return getService().checkAd(userName, DeviceInfo.getDeviceId()).async().getOriginData()
    }

    fun adReport(action: Int, adId: Int, adType: Int, userName: String) : Observable<AdBean> {
        return getService().reportAdData(
            AdReportReqBean().apply {
                this.action = action
                this.adId = adId
                this.adType = adType
                this.userName = userName
                this.deviceId = DeviceInfo.getDeviceId()
            }
        ).async().getOriginData()
    }

    fun adRegisterEva(location: Int?) : Observable<AdRegisterEvaBean> {
        return getService().getRegisterEvaAd(location).async().getOriginData()
    }

    fun getPrivateFundDetail(fundId: String?, fundCode: String) : Observable<PrivateFundDetailInfo> {
        // fundId may be null while fundCode may not, and the token defaults to an empty string as
        // in the other private-fund calls.
        return getService().getPrivateFundDetail(
            fundId, fundCode, LoginInfo.getInstance()?.token?:""
        ).async().getOriginData()
    }

    fun postAppointmentPrivateFund(productId: String, userName: String, phoneNumber: String) : Observable<Any> {
        return getService().postAppointmentPrivateFund(
            productId, userName, phoneNumber, LoginInfo.getInstance()?.token?:""
        ).async().getOriginData()
    }

    fun openNotificationWinClick(guideWinId: Int, openStatus: Int) : Observable<Any> {
        return getService().reportNotificationClick(
            ReqNotificationClick().apply {
                // userName comes from the logged-in mobile number, so it is null when no one is
                // logged in, while the device id is always filled.
                this.userName = LoginInfo.getInstance()?.mobile
                this.deviceId = DeviceInfo.getDeviceId()
                this.guideWinId = guideWinId
                this.openStatus = openStatus
            }
        ).async().getOriginData()
    }

    fun reportNotificationStatus(status: Int) : Observable<Any> {
        return getService().reportNotificationPermission(
            ReqNotificationReport().apply {
                // Uses the same user and device pairing as openNotificationWinClick but sends only
                // the permission status.
                this.userName = LoginInfo.getInstance()?.mobile
                this.deviceId = DeviceInfo.getDeviceId()
                this.status = status
            }
        ).async().getOriginData()
    }

    /**
     * Alias for checkFoF, so both names reach the same endpoint with the same fund code.
     */
    fun getFoFCheck(fundCode: String) = checkFoF(fundCode)

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * service. NetMgr.get receives the service interface and the fixed base address.
     */
    private val serviceLazy by lazy {
        NetMgr.get(FundApiService::class.java,
                "https://appapi.service.example/")
    }

    /**
     * Every method reaches the service only through here, so changing how the service is obtained
     * means changing only this line.
     */
    private fun getService() = serviceLazy
}
