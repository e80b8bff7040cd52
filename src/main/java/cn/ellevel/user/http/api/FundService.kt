package cn.ellevel.user.http.api

import cn.ellevel.user.api.FundApi
import cn.ellevel.user.entity.WalletInfo
import io.reactivex.Observable

/**
 * The wallet screen's entry to the fund backend; the call itself is FundApi's.
 */
object FundService {

    fun getWalletInfo(): Observable<WalletInfo> = FundApi.getWalletInfo()
}
