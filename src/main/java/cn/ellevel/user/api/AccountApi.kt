/*
 * Declares the Retrofit endpoints for mobile registration, captcha checks, bank card signing and
 * account opening, each returned as an RxJava Observable of a BaseRespOrigin wrapper. Every path
 * except bank/list sits under v213/user. Calls that touch bank or account data carry the session
 * in a "token" header. requestSmsSign, verifyAccountSign and openAccount share the customer, ID
 * card, bank and mobile fields, and the last two also take serialNo and mobileCode.
 */
package cn.ellevel.user.api

import cn.ellevel.user.entity.AccountOpenResult
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.BankLimitInfo
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MessageSign
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountApi {

    @GET("v213/user/checkMoblieExist")
    fun checkMobileExist(@Query("mobile") mobile: String): Observable<BaseRespOrigin<Any>>

    /**
     * Returns the BankLimitInfo for one card number, and unlike getBankList it always requires the
     * token header.
     */
    @GET("v213/user/bank/limit")
    fun getBankLimit(
        @Query("bankAaccountNumber") bankAaccountNumber: String,
        @Header("token") token: String
    ): Observable<BaseRespOrigin<BankLimitInfo>>

    @GET("v213/user/checkCaptcha")
    fun checkCaptcha(
        @Query("mobile") mobile: String,
        @Query("uniqueCode") uniqueCode: String,
        @Query("mobileCode") mobileCode: String
    ): Observable<BaseRespOrigin<Any>>


    /**
     * All fields travel as query parameters of the POST; invitationCode is sent under the key
     * parentInvitationCode, and Retrofit leaves that key out when it is null.
     */
    @POST("v213/user/register")
    fun registerUser(
        @Query("mobile") mobile: String,
        @Query("password") password: String,
        @Query("uniqueCode") uniqueCode: String,
        @Query("mobileCode") mobileCode: String,
        @Query("parentInvitationCode") invitationCode: String?
    ): Observable<BaseRespOrigin<LoginInfo>>

    @POST("v213/user/account/smsSign")
    fun requestSmsSign(
        @Query("customerName") customerName: String,
        @Query("idCard") idCard: String,
        @Query("bankAccount") bankAccount: String,
        @Query("bankNo") bankNo: String,
        @Query("mobile") mobile: String,
        @Query("openType") openType: String?,
        @Header("token") token: String
    ): Observable<BaseRespOrigin<MessageSign>>

    @POST("v213/user/account/verify")
    fun verifyAccountSign(
        @Query("customerName") customerName: String,
        @Query("idCard") idCard: String,
        @Query("bankAccount") bankAccount: String,
        @Query("bankNo") bankNo: String,
        @Query("serialNo") serialNo: String,
        @Query("mobile") mobile: String,
        @Query("mobileCode") mobileCode: String,
        @Query("openType") openType: String?,
        @Header("token") token: String
    ): Observable<BaseRespOrigin<MessageSign>>

    /**
     * The four trailing address and branch fields are nullable and omitted when null, while every
     * other field and the token header are required.
     */
    @POST("v213/user/account/open")
    fun openAccount(
        @Query("customerName") customerName: String,
        @Query("idCard") idCard: String,
        @Query("bankNo") bankNo: String,
        @Query("bankName") bankName: String,
        @Query("bankAccount") bankAccount: String,
        @Query("mobile") mobile: String,
        @Query("mobileCode") mobileCode: String,
        @Query("serialNo") serialNo: String,
        @Query("tradePwd") tradePwd: String,
        @Query("provinceCode") provinceCode: String?,
        @Query("cityNo") cityNo: String?,
        @Query("openBankName") openBankName: String?,
        @Query("branchBank") branchBank: String?,
        @Header("token") token: String
    ): Observable<BaseRespOrigin<AccountOpenResult>>

    @POST("bank/list")
    fun getBankList(
        @Header("token") token: String?
    ): Observable<BaseRespOrigin<MutableList<BankInfo>>>

}
