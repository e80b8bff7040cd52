/*
 * Translates a trade record's state code and trade flag into one TransactionRecordStatus. It looks
 * up a "state_flag" key in a static HashMap that the static block fills once.
 * getTransactionRecordStatus is the only lookup path and returns TransactionRecordStatusOthers for
 * any pair the table lacks. The two arrays list the nine state codes and 19 trade flags. main
 * walks them to print one empty map.put line per combination, a template for extending the table.
 */
package cn.ellevel.user.entity;

import java.util.HashMap;
import java.util.Map;

public class TradeItemLocator {
    /**
     * The nine state codes. Only main reads them; lookups never check input against this array.
     */
    private static String[] currentStateArray = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * The 19 trade flags, also read only by main. P and W appear here but in no map key, so with
     * any state they resolve to Others.
     */
    private static String[] tradeFlagArray = new String[] {"O", "I", "R", "T", "V", "P", "CD", "NI", "ZI", "ZO", "Y", "C", "F", "W", "H", "S", "KSZC", "YW", "CW"};

    /**
     * Keys take the form state code, underscore, flag, for example "2_R". Static initializers run
     * top to bottom, so this map exists before the static block below fills it. No other code in
     * the class writes to it.
     */
    private static Map<String, TransactionRecordStatus> map = new HashMap<>();

    /**
     * Nineteen outcomes, each the value of at least one map key. Others is also what lookups
     * return for any missing key.
     */
    public enum TransactionRecordStatus {
        TransactionRecordStatusBuyConfirming,// 申购确认中
        TransactionRecordStatusBuyConfirmSuccess,// 申购确认成功
        TransactionRecordStatusBuyConfirmFail,// 申购确认失败
        TransactionRecordStatusDeductMoneying,// 申购确认中(扣款)
        TransactionRecordStatusDeductMoneyFail,// 申购(扣款)失败
        TransactionRecordStatusSaleConfirming,// 赎回确认中
        TransactionRecordStatusSaleConfirmSuccess,// 赎回成功
        TransactionRecordStatusSaleConfirmFail,// 赎回失败
        TransactionRecordStatusBuyRevokeSuccess,// 撤回
        TransactionRecordStatusSaleRevokeSuccess,// 撤回
        TransactionRecordStatusCashBonus,//现金分红
        TransactionRecordStatusRedProfit,//红利再投
        TransactionRecordStatusOthers,//其他
        TransactionRecordStatusSubscriptionDeductMoneying,//认购(扣款)中
        TransactionRecordStatusSubscriptionChargeConfirming,//认购确认中
        TransactionRecordStatusSubscriptionConfirmSuccess,//认购确认成功
        /**
         * Reached only through key "8_S".
         */
        TransactionRecordStatusSubscriptionShareConfirmSuccess,//份额已确认
        /**
         * Reached only through key "9_S".
         */
        TransactionRecordStatusSubscriptionShareConfirmFail,//份额确认失败
        /**
         * Reached only through key "2_F". Flag F with any other state falls back to Others.
         */
        TransactionRecordsStatusForceSaleConfirmSuccess,//强制赎回确认成功
    }

    /**
     * The key puts currentState first even though tradeFlag is the first parameter, so swapped
     * arguments build a key like "R_2" and silently yield Others. Matching is exact and
     * case-sensitive. A null argument becomes the text "null" inside the key and also yields
     * Others. Example: tradeFlag "T" with currentState "2" gives "2_T", SaleConfirmSuccess, while
     * currentState "6" gives "6_T", which is absent, so Others.
     */
    public static TransactionRecordStatus getTransactionRecordStatus(String tradeFlag, String currentState) {
        String key = currentState + "_" + tradeFlag;
        // Checking containsKey first means an absent key returns Others instead of the null that
        // get would give.
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return TransactionRecordStatus.TransactionRecordStatusOthers;
    }

    static {

        // TransactionRecordStatusBuyConfirming
        map.put("1_O", TransactionRecordStatus.TransactionRecordStatusBuyConfirming);
        // Buy-side flags O, I, V and ZI follow the state: confirming in 1, success in 2, failure
        // in 3, revoked in 4, debit failure in 5 and debiting in 7. State 6, 8 or 9 with these
        // flags falls back to Others.
        map.put("1_I", TransactionRecordStatus.TransactionRecordStatusBuyConfirming);
        map.put("1_V", TransactionRecordStatus.TransactionRecordStatusBuyConfirming);
        map.put("1_ZI", TransactionRecordStatus.TransactionRecordStatusBuyConfirming);

        // TransactionRecordStatusSaleConfirming
        map.put("1_R", TransactionRecordStatus.TransactionRecordStatusSaleConfirming);
        // Sale-side flags R, T, ZO and KSZC map only in states 1 to 4: confirming, success,
        // failure, revoked. In states 5 to 9 they fall back to Others.
        map.put("1_T", TransactionRecordStatus.TransactionRecordStatusSaleConfirming);
        map.put("1_ZO", TransactionRecordStatus.TransactionRecordStatusSaleConfirming);
        map.put("1_KSZC", TransactionRecordStatus.TransactionRecordStatusSaleConfirming);

        // TransactionRecordStatusCashBonus
        map.put("1_CD", TransactionRecordStatus.TransactionRecordStatusCashBonus);
        // Flags CD, NI, Y, YW, C and CW each map to one fixed result in every state from 1 to 7,
        // so the state does not change their outcome there. States 8 and 9 give Others for them.
        map.put("2_CD", TransactionRecordStatus.TransactionRecordStatusCashBonus);
        map.put("3_CD", TransactionRecordStatus.TransactionRecordStatusCashBonus);
        map.put("4_CD", TransactionRecordStatus.TransactionRecordStatusCashBonus);
        map.put("5_CD", TransactionRecordStatus.TransactionRecordStatusCashBonus);
        map.put("6_CD", TransactionRecordStatus.TransactionRecordStatusCashBonus);
        map.put("7_CD", TransactionRecordStatus.TransactionRecordStatusCashBonus);

        // TransactionRecordStatusRedProfit
        map.put("1_NI", TransactionRecordStatus.TransactionRecordStatusRedProfit);
        // Entry order is irrelevant in a HashMap, so listing 6 before 2 changes nothing.
        map.put("6_NI", TransactionRecordStatus.TransactionRecordStatusRedProfit);
        map.put("7_NI", TransactionRecordStatus.TransactionRecordStatusRedProfit);
        map.put("5_NI", TransactionRecordStatus.TransactionRecordStatusRedProfit);
        map.put("4_NI", TransactionRecordStatus.TransactionRecordStatusRedProfit);
        map.put("3_NI", TransactionRecordStatus.TransactionRecordStatusRedProfit);
        map.put("2_NI", TransactionRecordStatus.TransactionRecordStatusRedProfit);

        // TransactionRecordStatusBuyRevokeSuccess
        map.put("1_Y", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        // Y and YW both give BuyRevokeSuccess in states 1 to 7.
        map.put("2_Y", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("3_Y", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("4_Y", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("5_Y", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("6_Y", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("7_Y", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        // State 4 also marks buy-side flags O, I, V, ZI and the subscription flag S as revoked
        // purchases, so BuyRevokeSuccess collects keys from two kinds of flag.
        map.put("4_O", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("4_I", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("4_V", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("4_ZI", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("4_S", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("1_YW", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("2_YW", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("3_YW", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("4_YW", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("5_YW", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("6_YW", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);
        map.put("7_YW", TransactionRecordStatus.TransactionRecordStatusBuyRevokeSuccess);

        // TransactionRecordStatusSaleRevokeSuccess
        map.put("1_C", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        // C and CW both give SaleRevokeSuccess in states 1 to 7.
        map.put("2_C", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("3_C", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("4_C", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("5_C", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("7_C", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("6_C", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        // State 4 with sale-side flags R, T, KSZC and ZO is likewise a revoked sale.
        map.put("4_R", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("4_T", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("4_KSZC", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("4_ZO", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("1_CW", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("2_CW", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("3_CW", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("4_CW", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("5_CW", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("7_CW", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);
        map.put("6_CW", TransactionRecordStatus.TransactionRecordStatusSaleRevokeSuccess);

        // TransactionRecordStatusBuyConfirmSuccess
        map.put("2_O", TransactionRecordStatus.TransactionRecordStatusBuyConfirmSuccess);
        map.put("2_I", TransactionRecordStatus.TransactionRecordStatusBuyConfirmSuccess);
        map.put("2_V", TransactionRecordStatus.TransactionRecordStatusBuyConfirmSuccess);
        map.put("2_ZI", TransactionRecordStatus.TransactionRecordStatusBuyConfirmSuccess);

        // TransactionRecordStatusSaleConfirmSuccess
        map.put("2_R", TransactionRecordStatus.TransactionRecordStatusSaleConfirmSuccess);
        map.put("2_T", TransactionRecordStatus.TransactionRecordStatusSaleConfirmSuccess);
        map.put("2_ZO", TransactionRecordStatus.TransactionRecordStatusSaleConfirmSuccess);
        map.put("2_KSZC", TransactionRecordStatus.TransactionRecordStatusSaleConfirmSuccess);

        // TransactionRecordsStatusForceSaleConfirmSuccess
        map.put("2_F", TransactionRecordStatus.TransactionRecordsStatusForceSaleConfirmSuccess);

        // TransactionRecordStatusBuyConfirmFail
        map.put("3_O", TransactionRecordStatus.TransactionRecordStatusBuyConfirmFail);
        map.put("3_I", TransactionRecordStatus.TransactionRecordStatusBuyConfirmFail);
        map.put("3_V", TransactionRecordStatus.TransactionRecordStatusBuyConfirmFail);
        map.put("3_ZI", TransactionRecordStatus.TransactionRecordStatusBuyConfirmFail);
        // Flag S has an entry in every state except 6. States 1, 2, 7, 8 and 9 give
        // subscription-specific outcomes. State 3 reuses BuyConfirmFail, 4 BuyRevokeSuccess and 5
        // DeductMoneyFail, while 6_S falls back to Others.
        map.put("3_S", TransactionRecordStatus.TransactionRecordStatusBuyConfirmFail);

        // TransactionRecordStatusSaleConfirmFail
        map.put("3_ZO", TransactionRecordStatus.TransactionRecordStatusSaleConfirmFail);
        map.put("3_R", TransactionRecordStatus.TransactionRecordStatusSaleConfirmFail);
        map.put("3_T", TransactionRecordStatus.TransactionRecordStatusSaleConfirmFail);
        map.put("3_KSZC", TransactionRecordStatus.TransactionRecordStatusSaleConfirmFail);

        // TransactionRecordStatusDeductMoneyFail
        map.put("5_O", TransactionRecordStatus.TransactionRecordStatusDeductMoneyFail);
        map.put("5_I", TransactionRecordStatus.TransactionRecordStatusDeductMoneyFail);
        map.put("5_V", TransactionRecordStatus.TransactionRecordStatusDeductMoneyFail);
        map.put("5_ZI", TransactionRecordStatus.TransactionRecordStatusDeductMoneyFail);
        map.put("5_S", TransactionRecordStatus.TransactionRecordStatusDeductMoneyFail);

        // TransactionRecordStatusDeductMoneying
        map.put("7_O", TransactionRecordStatus.TransactionRecordStatusDeductMoneying);
        map.put("7_I", TransactionRecordStatus.TransactionRecordStatusDeductMoneying);
        map.put("7_V", TransactionRecordStatus.TransactionRecordStatusDeductMoneying);
        map.put("7_ZI", TransactionRecordStatus.TransactionRecordStatusDeductMoneying);
        //认购确认中
        map.put("1_S", TransactionRecordStatus.TransactionRecordStatusSubscriptionChargeConfirming);
        //认购确认成功
        map.put("2_S", TransactionRecordStatus.TransactionRecordStatusSubscriptionConfirmSuccess);
        //认购(扣款)中
        map.put("7_S", TransactionRecordStatus.TransactionRecordStatusSubscriptionDeductMoneying);
        //份额确认成功
        map.put("8_S", TransactionRecordStatus.TransactionRecordStatusSubscriptionShareConfirmSuccess);
        //份额确认失败
        map.put("9_S", TransactionRecordStatus.TransactionRecordStatusSubscriptionShareConfirmFail);
        //其他
        map.put("1_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        // H maps to Others in all nine states, which is the same result the fallback gives for a
        // missing key.
        map.put("2_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        map.put("3_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        map.put("4_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        map.put("5_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        map.put("6_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        map.put("7_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        map.put("8_H", TransactionRecordStatus.TransactionRecordStatusOthers);
        map.put("9_H", TransactionRecordStatus.TransactionRecordStatusOthers);
    }

    /**
     * Prints 9 × 19 = 171 lines such as map.put("1_O",null); one for every state-flag pair, as a
     * starting template for the static block. It neither reads nor changes map.
     */
    public static void main(String[] args) {
        for (String current : currentStateArray) {
            for (String flag : tradeFlagArray) {
                System.out.println("map.put(\"" + current + "_" + flag + "\",null);");// 输出所有状态组合的 map.put 模板
            }
        }
    }

}
