package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * 详细风格的持仓情况
 */
public class FundStyleDTO extends SerializableBase {
    /**
     * type:报告类型：01代表年报，02代表季报
     * fundCode:基金code
     * fundStyle	String	基金风格
     * stableLevel	String	  稳定性
     * hs300Value	String	  和沪深300匹配度
     * zxbzValue	String	  和中小板匹配度
     * cybzValue	String	  和创业板匹配度
     * zzzzValue	String	  和中证100匹配度
     * zzxyValue	String	  信用债占比
     * zzgzValue	String	  利率债占比
     * quarterOfYear	String	03代表第一季度，06代表第二季度，09代表第三季度,12代表第四季度
     *
     */
    public String fundStyle;
    /**
     * type and quarterOfYear hold coded strings such as "01" or "03". Reading them as integers
     * would drop the leading zero.
     */
    public String type;
    public String fundCode;
    public String stableLevel;
    public String hs300Value;
    public String zxbzValue;
    public String cybzValue;
    public String zzzzValue;
    public String zzxyValue;
    public String zzgzValue;
    public String quarterOfYear;

}
