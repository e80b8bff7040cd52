/*
 * Describes a trading account or bank card tied to a holding, together with its balances and
 * quick-buy limits. The type codes SELL, BUY, BAO_SELL and TRANSFORMS choose the wording in
 * getDescArray and getDesc. Both methods read the balance through getAvailBalance, which never
 * returns null. getBankAccount picks one account number from two fields.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.util.StringUtil;

import java.math.BigDecimal;

/**
 * 持仓信息对应的交易账户
 */
public class BankInfo extends SerializableBase {
	/**
	 * 赎回
	 */
	public static int SELL = 0;
	/**
	 * 宝赎回
	 */
	public static int BAO_SELL = 2;
	/**
	 * 买入
	 */
	public static int BUY = 1;
	/**
	 * 转换
	 */
	public static int TRANSFORMS = 3;

	public String transAccountId; //交易账号
	public String subAccount; //子账号
	public String accountId; //账户id
	public String bankNo; //银行卡号
	public String bankAccount; //银行账户编号
	public String clientId; //客户号
	public String bankCode; //银行代码
	public String bankName; //银行名称
	public String defaultCardSys; //默认赎回卡(0-否，1-是)
	/**
	 * May be null; read it through getAvailBalance so that null counts as zero.
	 */
	public BigDecimal availBalance; //可用份数/可用余额
	public BigDecimal totalBalance; //总份数/总余额
	public String businessType; //交易类型(0:赎回；1-买入)
	
	/*快捷买*/
	public String bankCodeAlias;    
	public String bankSign;         
	public BigDecimal dayLimit;           
	public String beginDate;        
	public String endDate;          
	public String cardNO;
	public String bankAccountId;    
	public String tradeAcco;        
	public String shareClass;       
	public String fundCode;                             
	public String mobileTelno;      
	public String distributorCode; 
	public BigDecimal singleLimit;	
	public boolean isSelect=false;	 
	public Long id;                           
	public BigDecimal minRedemptionvol;          
	public BigDecimal minAccountbalance;         
	public String defaultCardUser;               
	public BigDecimal limitAmountSingle;         
	public String limitAmountSingleName;         
	public BigDecimal limitAmountDay;            
	public String limitAmountDayName;            
	public BigDecimal limitAmountMonth;          
	public String limitAmountMonthName;
	public String dayLimitName;//单日限额
	public String bankShortName;
	public String singleLimitName;//	单笔限额
	public String fundType; //交易账户的基金类型
	public String fundName; //基金名称
	
	/**
	 * Always returns three elements: prefix, amount, unit. With SELL and a balance of 100.5 it
	 * gives ["可赎回至该卡份额为", "100.5", "份"]. TRANSFORMS puts the unit into the second element and
	 * leaves the third empty. BUY and unknown types put getDesc's text first and leave the other
	 * two empty, so an unknown type gives three empty strings.
	 */
	public String[] getDescArray(int type) {
		String[] content = new String[3];
		if (type == SELL) {
			content[0] = "可赎回至该卡份额为";
			content[1] = getAvailBalance().toString();
			content[2] = "份";
		} else if (type == BAO_SELL) {
			content[0] = "可转至该卡";
			content[1] = getAvailBalance().toString();
			content[2] = "元";
		} else if (type == BUY) {
			content[0] = getDesc(type);
			content[1] = "";
			content[2] = "";
		} else if (type == TRANSFORMS) {
			//如果是转换的话 只显示可以转换的份额
			content[0] = "可转换份额:";
			content[1] = getAvailBalance().toString() + "份";
			content[2] = "";
		} else {
			content[0] = getDesc(type);
			content[1] = "";
			content[2] = "";
		}
		return content;
	}
	
	/*
	 描述
	 */
	public String getDesc(int type) {
		if (type == BAO_SELL) {
			return "可转至该卡" + getAvailBalance() + "元";
		} else if (type == SELL) {
			return "可赎回至该卡份额为" + getAvailBalance() + "份";
		} else if (type == BUY) {
			// Joins the two limit names with string concatenation, so a null name appears as the
			// text null.
			return "单笔"+limitAmountSingleName+",日累计"+limitAmountDayName;
		} else if (type == TRANSFORMS) {
			return "可转换份额:" + getAvailBalance() + "份";
		} else {
			return "";
		}
	}
	
	/**
	 * Prefers subAccount, then bankAccount, and returns an empty string rather than null when both
	 * are empty.
	 */
	public String getBankAccount() {

		if (!StringUtil.isEmpty(subAccount)) {
			return subAccount;
		}
		if (!StringUtil.isEmpty(bankAccount)) {
			return bankAccount;
		}
		return "";
	}

	/**
	 * Gives BigDecimal.ZERO for null, so callers can call toString or concatenate without a null
	 * check.
	 */
	public BigDecimal getAvailBalance() {
		if (availBalance == null) {
			return BigDecimal.ZERO;
		}
		return availBalance;

	}
}
