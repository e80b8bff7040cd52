/*
 * String constants naming the app's routable pages and fragments, kept in one place so callers
 * share the same route values.
 */
package cn.ellevel.user.module.common

/**
 * 页面名
 */
object RouterPaths {

    const val wenjiPage : String = "/wenjiPage"
    const val walletPage : String = "/walletPage"
    const val mePage : String = "/mePage"
    const val fundSearchPage : String = "/fundSearchPage"
    const val fundBuyPage :String= "/fundBuyPage"

    /**
     * Route values are not uniform: some end with '/', some have no leading '/', and some differ
     * only in letter case. Copy each value exactly as it is written.
     */
    const val registerCodePage : String = "/registerCodePage/"
    const val forgetPwdPage : String = "/forgetPwdPage/"
    const val mainPage : String = "/main"
    const val loginPage : String = "/loginPage/"
    const val loginPwdPage : String = "/loginPwdPage"
    const val authenticationPage : String = "authenticationPage"
    const val identityInfo1Page : String = "identityInfo1Page"
    const val addTaxInfoPage : String = "addTaxInfoPage"
    const val uploadIDCardPage : String = "uploadIDCardPage"
    const val taxInfoPage : String = "/TaxInfoPage"
    const val taxIntroPage : String = "/TaxIntroPage"
    const val authSucceedPage : String = "/authSucceedPage"
    const val updateAddressPage : String = "updateAddressPage"
    const val themeDetailPage : String = "/themeDetailPage"
    const val fundThemePage : String = "/fundThemePage"
    const val autoInvestListPage : String = "/autoInvestListPage"
    const val deepKnowFundPage : String = "/deepKnowFundPage"
    const val qrScanPage : String = "/QRScanPage"
    /**
     * This is a snake_case fragment name rather than a slash path.
     */
    const val fragmentMainPublicFund : String = "fragment_main_public_fund"

    /**
     * Holds the same "/main" value as mainPage, so both constants name one route.
     */
    const val mainHome : String = "/main"
    const val webview : String = "/webview"

    const val roseListPage : String = "/roseListPage"
    const val hotListPage : String = "/hotListPage"
    const val greatListPage : String = "/greatListPage"
    const val ratingListPage : String = "/ratingListPage"
    const val informationPage : String = "/informationPage"

    /**
     * Both detail routes end with '/', so they differ from the other paths in this group that have
     * no trailing slash.
     */
    const val publicFundDetail: String = "/publicFund/fundDetail/"
    const val privateFundDetail :String= "/privateFund/fundDetail/"


}
