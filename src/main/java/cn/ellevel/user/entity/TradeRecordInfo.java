/*
 * Holds one trade record and turns its fields into list display values: a signed amount or share
 * text, whether that value shows as positive, a cancel-confirmation prompt, a reformatted creation
 * date and a status color. The methods only read the public fields and share no other state, so
 * the fields must be filled in before any method is called. tradeFlag drives three of the methods,
 * and each has its own switch table of codes. The tables group codes differently: "H" and "ZI"
 * show as positive, yet getApplicationAmountStr formats "H" as shares and "ZI" from
 * confirmedAmount. A new code therefore has to be added to every switch that should handle it.
 */
package cn.ellevel.user.entity;

import android.content.Context;

import cn.ellevel.user.R;
import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

/**
 * 交易记录
 */
public class TradeRecordInfo extends SerializableBase {

    /**
     * <p>
     * 交易类型 -- O(认购),I(申购),V(转换),Y(转换),W(智能投顾-买入),S(智能投顾-卖出),H(指数定投),R(赎回),
     * ZI(组合买入),ZO(组合卖出),C(撤单),YW(撤单),CW(撤单),T(撤单),F(份额冻结),KSZC(金额冻结)
     * </p>
     */
    public String tradeFlag;

    /**
     * 请求类型名称
     */
    public String tradeFlagName;

    /**
     * 订单编号
     */
    public String orderNo;

    /**
     * 是否能撤销 "0"-不可撤销，"1"可撤销
     */
    public String isCancel;

    /**
     * 基金名称
     */
    public String fundNameAbbr;

    /**
     * 基金代码
     */
    public String fundCode;

    /**
     * 当前状态名称
     */
    public String currentStateName;

    /**
     * 当前状态码cureent_state -- A-初始化，1-已提交上送，2-可疑单，3-人工审核通过，4-人工审核拒绝，5-投资者取消，6-排队中，7-最终未成功，8-最终成功，9-撤单中，10-部分成功，31-已解析
     */
    public String currentState;

    /**
     * 申请金额
     */
    public BigDecimal applicationAmount;

    /**
     * 申请份额
     */
    public BigDecimal applicationVol;

    /**
     * 查询时使用，表示实际到账时间
     */
    public String transactionTime;

    /**
     * 按月分组时使用
     */
    public String transactionMonth;

    /**
     * 按月分组时使用
     */
    public String createMonth;

    /**
     * 收益率图标使用
     */
    public String transactionCfmDate;

    /**
     * 手续费
     */
    public BigDecimal charge;

    /**
     * 确认日期
     */
    public String navDate;

    /**
     * 净值
     */
    public BigDecimal nav;

    /**
     * 确认金额
     */
    public BigDecimal confirmedAmount;

    /**
     * 确认份额
     */
    public BigDecimal confirmedVol;

    /**
     * 银行名称
     */
    public String bankName;

    /**
     * 银行短名
     */
    public String bankShortName;

    /**
     * 银行卡号
     */
    public String cardNo;

    /**
     * 预约时间(年月日)
     */
    public String createTime;

    /**
     * 回显订单时间（年月日 时分秒）
     */
    public String undoTime;

    /**
     * 预计确认日期
     */
    public String expectConfirmedTime;
    /**
     * 支付状态,N:未支付支付 Y:已支付
     */
    public String payStatus;
    /**
     * 订单状态,N:未生效 Y:已生效
     */
    public String orderStatus;

    /**
     * Returns true only when isCancel is exactly "1". An empty value, "0" or any other text
     * returns false. The name differs from the field only in its first letter's case.
     */
    public boolean IsCancel() {
        if (StringUtil.isEmpty(isCancel)) {
            return false;
        } else if (isCancel.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 交易记录 交易状态下面的金额或份额显示
     */
    public String getApplicationAmountStr() {

        // The empty check comes before the switch because switching on a null String throws
        // NullPointerException.
        if (StringUtil.isEmpty(tradeFlag)) {
            return "";
        }

        String strBlank = "";

        // Codes fall through in groups. The first group formats applicationAmount in 元, the second
        // formats applicationVol in 份, and "ZI" alone formats confirmedAmount. Any unlisted code
        // reaches the default and returns "".
        switch (tradeFlag) {

            // 基金认购
            case "O":

                // 基金申购
            case "I":

                // 转换 - 转出
            case "V":

                // 转换 - 转入
            case "Y":

                // 撤单
            case "YW":

                // 智能投顾-买入
            case "W":

                // 智能投顾-卖出
            case "S":
                // A missing amount shows as zero instead of failing inside the formatter.
                if (applicationAmount == null) {
                    return "0.00元";
                }

                // Zero and positive values get a "+" prefix; for example, an amount of 0 becomes
                // "+" followed by the formatted zero and "元". Negative values get no added prefix.
                if (applicationAmount.compareTo(BigDecimal.ZERO) >= 0) {
                    return "+" + Utils.parseMoney2(applicationAmount) + "元";
                } else {
                    return Utils.parseMoney2(applicationAmount) + "元";
                }

            // 赎回
            case "R":

                // 组合卖出
            case "ZO":

                // 撤单
            case "C":

                // 撤单
            case "CW":

                // 撤单
            case "T":

                // 份额冻结
            case "F":

                // 指数定投
            case "H":

                // 金额冻结
            case "KSZC":
                // Uses the same null fallback and sign rule as the amount branch, but on
                // applicationVol with the 份 unit.
                if (applicationVol == null) {
                    return "0.00份";
                }

                if (applicationVol.compareTo(BigDecimal.ZERO) >= 0) {
                    return "+" + Utils.parseMoney2(applicationVol) + "份";
                } else {
                    return Utils.parseMoney2(applicationVol) + "份";
                }

            // 组合买入
            case "ZI":
                // For combination buys, the displayed figure is the confirmed amount, not the
                // applied amount.
                if (confirmedAmount == null) {
                    return "0.00元";
                }

                if (confirmedAmount.compareTo(BigDecimal.ZERO) >= 0) {
                    return "+" + Utils.parseMoney2(confirmedAmount) + "元";
                } else {
                    return Utils.parseMoney2(confirmedAmount) + "元";
                }

            default:
                break;
        }

        return strBlank;
    }

    /**
     * 交易类型对应的金额或份额是否按正向显示
     */
    public boolean getApplicationAmountStrPlusOrMinus() {

        // An empty flag counts as positive display, which matches the fallback for unknown codes
        // at the end.
        if (StringUtil.isEmpty(tradeFlag)) {
            return true;
        }

        // Buy-side codes return true. Redemption, cancel and freeze codes return false. Any code
        // not listed falls out of the switch and also returns true.
        switch (tradeFlag) {

            // 基金认购
            case "O":

                // 基金申购
            case "I":

                // 转换 - 转出
            case "V":

                // 转换 - 转入
            case "Y":

                // 智能投顾-买入
            case "W":

                // 智能投顾-卖出
            case "S":

                // 指数定投
            case "H":

                // 组合买入
            case "ZI":

                // 撤单
            case "YW":
                return true;

            // 赎回
            case "R":

                // 组合卖出
            case "ZO":

                // 撤单
            case "C":

                // 撤单
            case "CW":

                // 撤单
            case "T":

                // 份额冻结
            case "F":

                // 金额冻结
            case "KSZC":
                return false;
        }

        return true;
    }

    /**
     * String concatenation turns a null field into the text "null"; for example, a null cardNo
     * gives the bank short name followed by "|null".
     */
    public String getBankInfo() {
        return bankShortName + "|" + cardNo;
    }

    /**
     * 交易弹出框提示语显示
     */
    public String getDialogStr() {
        String strBlank = "";
        if (StringUtil.isEmpty(tradeFlag)) {
            return strBlank;
        }
        // Cancel-type, redemption and combination codes get a plain confirmation question.
        // Purchase-type codes get a notice about refund timing. "KSZC" and unknown codes get "".
        switch (tradeFlag) {
            // 撤单
            case "C":
            case "CW":
            case "T":
            case "F":
            case "R":
            case "ZO":
            case "ZI":
                return "是否确定撤单？";
            case "I":
            case "V":
            case "Y":
            case "O":
            case "YW":
            case "S":
            case "W":
            case "H":
                return "撤单后，退款预计2-3个工作日划出，具体到账时间以银行实际到账为准";
        }
        return strBlank;
    }

    /**
     * 交易记录列表 - 交易状态字段下面的时间
     */
    public String getProcessTime() {

        // createTime is parsed with Utils.dateTimeFormat and printed with Utils.DATE_FORMAT. Empty
        // or unparsable text gives "" rather than an exception.
        if (StringUtil.isEmpty(createTime)) {
            return "";
        }

        try {
            Date date = Utils.dateTimeFormat.parse(createTime);
            return Utils.DATE_FORMAT.format(date);
        } catch (ParseException ex) {
            return "";
        }
    }

    /**
     * 交易记录一级页面颜色显示
     */
    public int getcurrentStateColor(Context context) {

        // Returns -1 when the state is empty. As an ARGB color int, -1 is 0xFFFFFFFF.
        if (StringUtil.isEmpty(currentState)) {
            return -1;
        }

        // States "1", "2", "6", "7" and "8" get color_cca25d. States "5", "3" and "9" get
        // color_ed462f. Any other state, such as "4", "A" or "10", gets color_9c9c9c.
        if (!currentState.equals("1") && !currentState.equals("2") && !currentState.equals("6") && !currentState.equals("7") && !currentState.equals("8")) {
            if (currentState.equals("5") || currentState.equals("3") || currentState.equals("9")) {
                return context.getResources().getColor(R.color.color_ed462f);
            } else {
                return context.getResources().getColor(R.color.color_9c9c9c);
            }
        } else {
            return context.getResources().getColor(R.color.color_cca25d);
        }

    }
}
