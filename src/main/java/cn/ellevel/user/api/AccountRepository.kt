/*
 * Builds each account call from AccountApi, adding the current token where the endpoint takes one.
 * It then keeps the whole BaseRespOrigin after statuFilter() or unwraps the body with
 * getOriginData(). Only registerAccount touches local state: it writes the returned LoginInfo into
 * the cache, which the token getter reads on every later call. getBankList alone subscribes by
 * itself and hands back the Disposable.
 */
package cn.ellevel.user.api

import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.entity.AccountOpenResult
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.BankLimitInfo
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MessageSign
import cn.ellevel.user.extend.async
import cn.ellevel.user.extend.getOriginData
import cn.ellevel.user.extend.statuFilter
import cn.ellevel.user.module.common.APPURL
import cn.ellevel.user.network.NetMgr
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The v213 account calls (phone check, register, real-name card binding, account opening) over
 * AccountApi, with the cached user's token filled in.
 */
object AccountRepository {

    private val api: AccountApi by lazy { NetMgr.get(AccountApi::class.java, APPURL.baseUrl) }

    /**
     * Read again on each call, so a user saved after start is picked up; with no cached user "" is
     * sent.
     */
    private val token: String
        get() = LoginInfo.getInstance()?.token ?: ""

    /**
     * Returns the object itself, for callers written against AccountRepository.instance.
     */
    val instance: AccountRepository
        get() = this

    /**
     * statuFilter() keeps the whole BaseRespOrigin for callers that read more than the body.
     */
    fun checkPhoneExists(mobile: String): Observable<BaseRespOrigin<Any>> =
        api.checkMobileExist(mobile).async().statuFilter()

    fun verifyMsgCode(mobile: String, uniqueCode: String, mobileCode: String): Observable<BaseRespOrigin<Any>> =
        api.checkCaptcha(mobile, uniqueCode, mobileCode).async().statuFilter()

    /**
     * doOnNext writes the cache before the subscriber receives the LoginInfo, so the next token
     * read already sees the new user.
     */
    fun registerAccount(
        mobile: String, password: String, uniqueCode: String, mobileCode: String, invitationCode: String?
    ): Observable<LoginInfo> =
        api.registerUser(mobile, password, uniqueCode, mobileCode, invitationCode).async().getOriginData()
            .doOnNext { LoginInfo.SaveCache(JsonUtils.toJson(it)) }

    fun queryBankLimit(bankAccount: String): Observable<BankLimitInfo> =
        api.getBankLimit(bankAccount, token).async().getOriginData()

    fun sendValidCode(
        customerName: String, idCard: String, bankAccount: String, bankNo: String, mobile: String, openType: String?
    ): Observable<MessageSign> =
        api.requestSmsSign(customerName, idCard, bankAccount, bankNo, mobile, openType, token).async().getOriginData()

    fun submitIdentity(
        customerName: String, idCard: String, bankAccount: String, bankNo: String, serialNo: String,
        mobile: String, mobileCode: String, openType: String?
    ): Observable<MessageSign> =
        api.verifyAccountSign(customerName, idCard, bankAccount, bankNo, serialNo, mobile, mobileCode, openType, token)
            .async().getOriginData()

    /**
     * The three nulls fill endpoint fields this method does not take; branchBank may be null as
     * well.
     */
    fun openAccount(
        customerName: String, idCard: String, bankNo: String, bankName: String, bankAccount: String,
        mobile: String, mobileCode: String, serialNo: String, tradePwd: String, branchBank: String?
    ): Observable<AccountOpenResult> =
        api.openAccount(
            customerName, idCard, bankNo, bankName, bankAccount, mobile, mobileCode, serialNo, tradePwd,
            null, null, null, branchBank, token
        ).async().getOriginData()

    /**
     * Subscribes at once; the caller keeps the returned Disposable to stop the request or its
     * callbacks.
     */
    fun getBankList(onNext: Consumer<List<BankInfo>>, onError: Consumer<Throwable>): Disposable =
        api.getBankList(token).async().getOriginData().subscribe(onNext, onError)
}
