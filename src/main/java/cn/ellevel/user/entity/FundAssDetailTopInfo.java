/*
 * Holds one fund position's figures and turns them into display strings and permission checks. The
 * two income getters format BigDecimal amounts with a sign, IsCanSale tests the available balance,
 * and IsCanConvert and IsCanFixAllot combine a minimum amount with a flag string. Both flag checks
 * write "1" back into their flag field when it is empty, so after the first call an empty flag
 * reads as "1" for every later reader of the field.
 */
package cn.ellevel.user.entity;

import android.text.TextUtils;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.module.common.Utils;

import java.math.BigDecimal;

public class FundAssDetailTopInfo extends SerializableBase {
	//持仓收益
	public BigDecimal opsitionGainAndLoss;
	//持仓收益率
	public BigDecimal opsitionGainAndLossRate;
	//累计收益
	public BigDecimal accumulateIncome;
	//今日收益
	public BigDecimal todayIncome;
	//基金最新净值
	public BigDecimal nav;
	//基金交易代码
	public String fundCode;
	//基金缩写
	public String fundNameAbbr;
	//风险等级
	public String fundRiskLevel;
	//基金类型名称
	public String fundTypeName;
	//基金类型代码
	public String fundType;
	//投资市值,
	public BigDecimal worthValue;
	//累计申购金额
	public BigDecimal applicationAmount;
	public String availBalance;//可用余额
	public String clientId;//基金账户客户号
	public String tranCode;//基金交易代码
	public String accountId;//基金账户号
	public String bankCode;//银行代码
	public String totalBalance;//账面余额
	public BigDecimal nvDailyGrowthRate;//最新净值日增长率
	public BigDecimal unconfirmAsset;// 基金文件未确认金额
	public String createTime;//成交确认日期
	public String orderDate;//	订单日期
	public String orderStatus;//	业务状态（订单状态）
	public String fundStatus;//	基金状态
	public String navDate;//	净值日期
	public String showFixAllot;//	是否可购买
	public String showConvert;//是否可转换（0：不支持，1支持）
	public BigDecimal minFixAllot;//	最小定投金额
	public BigDecimal minConvert;//	最小转换金额
    /**
     * 判断能否转换
     * @return
     */
    public boolean IsCanConvert(){
    	// Without a minimum conversion amount the result is false before the flag is examined or
    	// defaulted.
    	if(minConvert==null){
    		return false;   		
    	}
        showConvert = TextUtils.isEmpty(showConvert)?"1":showConvert;
        // Zero counts as a valid minimum: minConvert 0 with showConvert "1" gives true.
        boolean canTran = minConvert.compareTo(BigDecimal.ZERO) >= 0 && "1".equals(showConvert);
        return canTran;
    }
    /**
     * 判断能否定投
     * @return
     */
    public boolean IsCanFixAllot(){
    		showFixAllot = TextUtils.isEmpty(showFixAllot)?"1":showFixAllot;
    	    // For example, minFixAllot 100 with an empty showFixAllot gives true, because the flag
    	    // has just been defaulted to "1"; a null minFixAllot gives false.
    	    boolean canTran = showFixAllot!=null && minFixAllot!=null && minFixAllot.compareTo(BigDecimal.ZERO) >= 0 && "1".equals(showFixAllot);
	        return canTran;
    }

    public boolean IsCanSale() {
        // availBalance must parse as a number: "0" gives false, "0.01" gives true, and a
        // non-numeric string throws NumberFormatException.
        return (!StringUtil.isEmpty(availBalance) && new BigDecimal(availBalance).compareTo(BigDecimal.ZERO) > 0);
    }
    /**
     * Null and zero both give "0.00", positive amounts get a "+" before the parseMoney2 text, and
     * negative amounts are passed to parseMoney2 with no prefix.
     */
    public String getAccumulateIncome(){
    	String val = "0.00";
    	if(accumulateIncome!=null){
    		if(accumulateIncome.compareTo(BigDecimal.ZERO)>0){
    			val = "+"+ Utils.parseMoney2(accumulateIncome);
    		}else if(accumulateIncome.compareTo(BigDecimal.ZERO)==0){
    			val = "0.00";
    		}else{
                val = Utils.parseMoney2(accumulateIncome);
    		}
    	}
    	return val;
    }
    public int getFundRiskLevelInt(){
        // -1 marks a missing risk level; a non-integer string throws NumberFormatException.
        return StringUtil.isEmpty(fundRiskLevel)?-1:Integer.parseInt(fundRiskLevel);
    }
    /**
     * Follows the same sign rules as getAccumulateIncome, applied to todayIncome.
     */
    public String getTodayIncome(){
    	String val = "0.00";
    	if(todayIncome!=null){
    		if(todayIncome.compareTo(BigDecimal.ZERO)>0){
    			val = "+"+ Utils.parseMoney2(todayIncome);
    		}else if(todayIncome.compareTo(BigDecimal.ZERO)==0){
    			val = "0.00";
    		}else{
                val = Utils.parseMoney2(todayIncome);
    		}
    	}
    	return val;
    }
}
