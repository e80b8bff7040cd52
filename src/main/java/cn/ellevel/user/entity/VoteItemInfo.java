/*
 * Holds a fixed-investment plan record and converts its coded fields into Chinese labels: risk
 * level, fee class, and period plus investment day. The static WEEK_NAMES table is shared by
 * getTradePeriodAndFixDay and getWeekDay to turn weekly day codes into weekday characters. The
 * helpers only read fields and that table. They return null or "" for unknown codes rather than
 * throwing, except where noted below.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VoteItemInfo extends SerializableBase {

    public long id;
    /**
     * localBank
     * 回扣账号
     */
    public String account;

    /**
     * 账户确认状态(TS0)(0未签约，1签约、2、已冻结、3注销、4已作废、5失效、6待提交、7已导入、8已导出选定期)
     */
    public String bankAccountId;

    /**
     * true银行代码
     */
    public String bankCode;

    /**
     * true基金代码
     */
    public String fundCode;

    /**
     * false待提交：6
     * 待确认：0,1,6(别的状态)
     * 定投中：TS2
     * 定投暂停（局部交易状况）：true : X
     * 定投暂停（全局交易状况）：1
     * 定投结束：TS2、KSTS
     */
    public String protocolStatus;

    /**
     * true配号
     */
    public String allotNo;

    public String bankSign;

    /**
     * false匹配下面的银行缩写
     */
    public String bankName;

    public String clientId;

    /**
     * true基金名称
     */
    public String fundName;

    /**
     * false认购、申购、、日期+时间
     */
    public String updateTime;

    /**
     * localFund
     * 基金风险等级(0，无风险1,低风险2,中风险3,高风险)
     */
    public String risk;

    /**
     * true每期定投金额最低下限
     */
    public BigDecimal minFixAllot;

    /**
     * undefine
     * 手机号
     */
    public String mobileTelno;

    /**
     * true定投周期长度
     */
    public String tradePeriod;

    /**
     * localFund
     * 基金类型
     */
    public String fundTypeName;

    /**
     * false定投周期单位：0:每月，1：每周
     */
    public String protocolPeriodUnit;

    /**
     * true交易源
     */
    public String tradeSource;

    /**
     * false上一期投资时间
     */
    public String createTime;

    /**
     * true钱包余额
     */
    public BigDecimal balance;

    /**
     * true定投开始时间
     */
    public String firstExchdate;

    /**
     * true销户方式
     */
    public String capitalMode;

    /**
     * localFund
     * 份额类别
     */
    public String shareClass;

    /**
     * false定投日（定投周期：每月=1，每周=2）其中下一期定投交易申请时间年月日 MM月DD日
     */
    public String protocolFixDay;

    /**
     * true交易账户
     */
    public String tradeAcco;

    /**
     * undefine
     * 下面（几月，按周交易）
     */
    public String nextFixDay;

    /**
     * true智能定投协议编号
     */
    public String scheduledProtocolId;

    /**
     * undefine
     * 前一天时间 yyyy-MM-dd
     */
    public String nextFixDayN10;

    /**
     * false单日累计购买限额起点金额
     */
    public BigDecimal limitAmountDay;


    /**
     * false单日累计购买限额终点金额
     */
    public String limitAmountDayName;

    /**
     * false定投日不区分（1）显示到期日,用于前端进行定投日显示
     */
    public String expiryDate;
    /**
     * false单笔投资限额起点金额
     */
    public BigDecimal limitAmountSingle;

    /**
     * false单笔投资限额终点金额
     */
    public String limitAmountSingleName;

    /**
     * 基金类型
     */
    public String shareType;

    /**
     * 订单号
     */
    public String orderNo;

    /**
     * This map is static and mutable, so all instances share it. Codes "2" to "6" map to one
     * through five, which is the code minus one. Codes such as "1" or "7" have no entry, so a
     * lookup returns null.
     */
    public static Map<String, String> WEEK_NAMES = new HashMap<String, String>();

    static {
        WEEK_NAMES.put("2", "一");
        WEEK_NAMES.put("3", "二");
        WEEK_NAMES.put("4", "三");
        WEEK_NAMES.put("5", "四");
        WEEK_NAMES.put("6", "五");
    }

    /**
     * Only "1", "2" and "3" get labels. "0" and any other value return null.
     */
    public String getRisk() {
        if ("1".equals(risk)) {
            return "低风险";
        } else if ("2".equals(risk)) {
            return "中风险";
        } else if ("3".equals(risk)) {
            return "高风险";
        } else {
            return null;
        }
    }

    /**
     * Only "A" and "B" map to fee labels; anything else returns null.
     */
    public String getShareClass() {
        if ("A".equals(shareClass)) {
            return "前端收费";
        } else if ("B".equals(shareClass)) {
            return "后端收费";
        } else {
            return null;
        }
    }

    /**
     * 定投详情 - 定投周期 + 定投日 - 中间部分
     */
    public String getTradePeriodAndFixDay() {
        StringBuilder strTradePeriodAndFixDay = new StringBuilder("");

        // A null unit returns "". A unit other than "0" or "1" also ends up as "" through the
        // empty builder.
        if (protocolPeriodUnit == null) {
            return "";
        }

        // 每月定投
        if (protocolPeriodUnit.equals("0")) {
            strTradePeriodAndFixDay.append("每月");
            // The day is appended as-is: "15" gives "每月15日", and a null day gives "每月null日".
            strTradePeriodAndFixDay.append(protocolFixDay + "日");
        }
        // 每周定投
        else if (protocolPeriodUnit.equals("1")) {
            strTradePeriodAndFixDay.append("每周");

            // StringBuilder appends a null lookup as the text "null". So day "3" gives "每周二", but
            // day "7" gives "每周null".
            strTradePeriodAndFixDay.append(WEEK_NAMES.get(protocolFixDay));
        }

        return strTradePeriodAndFixDay.toString();
    }

    /**
     * An empty code returns "". A non-empty code that is not in WEEK_NAMES returns null.
     */
    public String getWeekDay(String fixDay) {
        if (StringUtil.isEmpty(fixDay)) {
            return "";
        }

        return WEEK_NAMES.get(fixDay);
    }
}
