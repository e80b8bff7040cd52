/*
 * Describes one fund for list, search and watch screens and formats its fields for display. The
 * getters parse profitValue, fundRiskLevel and fundAttention on every call and cache nothing.
 * Identity rests on fundCode alone, so equals and hashCode agree and the class works in hash-based
 * collections.
 */
package cn.ellevel.user.entity;

import android.text.TextUtils;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FundItem extends SerializableBase {

    /**
     * fundStar: 星级（2星、3星、4星、5星）
     * fundType:基金类型
     * fundCode:基金编号
     * wenjiFlag:是否可以转文吉
     * fundManager:投顾名称
     * fundName:基金名称
     * fundManangerImg:投顾头像
     * fundTypeName:基金类型名称（货币型、股票型、债券型、混合型、QDII、其他）
     * fundNameAbbr:基金名称简称
     * fundAttention:基金关注度
     * FundYearIncomerate:string七日年化（货币型）
     * profitType:关注页返回，盈亏类型（2日累计、10日累计、20日累计）
     * profitValue:关注页返回，涨跌幅/盈亏
     * backReport:回报(从成立到现在的回报)
     * fundDate:String 成立日期
     * fundDesc:基金简介
     * fundRiskLevel:基金风格(1：保守，2：稳健，3：平衡，4：成长，5：进取)
     * tagList:标签
     * shareClass:认购份额分类，A：前端，B:后端
     */
    public String fundStar;
    public String fundType;
    public String fundCode;
    public String wenjiFlag;
    public String fundManager;
    public String fundName;
    public String fundManangerImg;
    public String fundTypeName;
    public String fundNameAbbr;
    public BigDecimal fundAttention;
    public String nav;
    public String navDate;
    public String profitName;
    public String profitType;
    public String profitValue;
    public BigDecimal FundYearIncomerate;
    public BigDecimal backReport;
    public String fundDate;
    public String fundDesc;
    public String fundRiskLevel;
    public ArrayList<String> tagList;
    public BigDecimal minConvert;
    public BigDecimal minAccountbalance;
    public String minFixAllot;
    public String minAllot;
    public String shareClass;
    public String shareClassName;

    /**
     * Empty text gives -1. Other non-integer text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getFundRiskLevelInt() {
        if(StringUtil.isEmpty(fundRiskLevel)){
            return -1;
        }
        return Integer.parseInt(fundRiskLevel);
    }
    /**
     * Hands the raw level text to Utils.getRiskLevelTxt for mapping.
     */
    public String getFundRiskLevel() {
        return Utils.getRiskLevelTxt(fundRiskLevel);
    }

    /**
     * Empty or "--" input returns "--". Decimal places come from fundType: "2" uses four and any
     * other value uses two. compareTo > -1 means zero or more, so zero also gets a "+": "0" gives
     * "+0.00%". With fundType "2", "1.23456" gives "+1.2346%". With fundType "1", "-0.5" gives
     * "-0.50%".
     */
    public String getProfitValue() {
        if (StringUtil.isEmpty(profitValue)||profitValue.equals("--")) {
            return "--";
        }
        String ptype = "%.2f";
        if ("2".equals(fundType)) {
            ptype = "%.4f";
        }
        BigDecimal profitBig= new BigDecimal(profitValue);
        if (profitBig.compareTo(BigDecimal.ZERO) > -1) {
            return "+"+ String.format(ptype, profitBig) + "%";
        }
        return String.format(ptype, profitBig)+ "%";
    }

    /**
     * Empty text counts as non-negative. There is no "--" check here, so "--" reaches the
     * BigDecimal constructor, which throws NumberFormatException.
     */
    public boolean IsProfitValuePlus() {
        if (TextUtils.isEmpty(profitValue))
        {
            return true;
        }

        BigDecimal bigDecimal = new BigDecimal(profitValue);
        return (bigDecimal.compareTo(BigDecimal.ZERO) >= 0);
    }


    /**
     * A positive value keeps its raw text with a "+" in front. Zero of any scale gives "0.00%". A
     * negative value goes through Utils.parseMoney2. compareTo only returns -1, 0 or 1, so "== 1"
     * means greater than zero.
     */
    public String getSearchProfitValue() {
        if (TextUtils.isEmpty(profitValue)||profitValue.equals("--")) {
            return "--";
        }
        BigDecimal profitBig= new BigDecimal(profitValue);
        if (profitBig.compareTo(BigDecimal.ZERO) == 1) {
            return "+"+ profitValue + "%";
        }
        if (profitBig.compareTo(BigDecimal.ZERO) == 0) {
            return "0.00%";
        }
        return Utils.parseMoney2(profitBig)+ "%";
    }

    /**
     * Null gives an empty string, and values under 10000 print plainly. From 10000 up, the count
     * is shown in units of 10000 with one decimal, and the remainder modulo 1000 picks the
     * rounding: under 100 rounds half down, otherwise it rounds up. 12050 has remainder 50, so
     * 1.205 rounds half down to "1.2万". 12350 has remainder 350, so 1.235 rounds up to "1.3万".
     */
    public String getFundAttention() {
        if (fundAttention == null) {
            return "";
        }
        if (fundAttention.compareTo(new BigDecimal("10000")) > -1) {
            BigDecimal[] bs =fundAttention.divideAndRemainder(new BigDecimal("1000"));

            if (bs[1].compareTo(new BigDecimal("100"))<0) {
                return fundAttention.divide(new BigDecimal("10000"),1,BigDecimal.ROUND_HALF_DOWN).toString()+ "万";
            }
            return fundAttention.divide(new BigDecimal("10000"),1,BigDecimal.ROUND_UP).toString()+ "万";
        }
        return fundAttention.toString();
    }

    /**
     * "A" maps to the front-end charging text and "B" to the back-end charging text. Any other
     * value, including null, returns null.
     */
    public String getShareClass() {
        if ("A".equals(shareClass)) {
            return "前端收费";
        }
        if ("B".equals(shareClass)) {
            return "后端收费";
        }
        return null;
    }

    /**
     * 判断是否可以加入文吉
     */
    public boolean IsCanInWenji() {
        // Only exactly "1" counts as true. Empty, null or any other text gives false.
        if (StringUtil.isEmpty(wenjiFlag)) {
            return false;
        }

        return wenjiFlag.equals("1");
    }

    /**
     * Two items are equal when their fundCode strings match, whatever their other fields hold. The
     * argument's fundCode is dereferenced, so a null code on it throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (!(o instanceof FundItem)) {
            return false;
        } else {
            return ((FundItem) o).fundCode.equals(fundCode);
        }
    }

    /**
     * Hashes fundCode only, which keeps it consistent with equals. A null fundCode throws
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        return fundCode.hashCode();
    }
}
