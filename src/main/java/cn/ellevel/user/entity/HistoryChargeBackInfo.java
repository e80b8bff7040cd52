/*
 * Record of one order's status, bank, dates and amount. The amount getter turns the BigDecimal
 * into text.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

import java.math.BigDecimal;

public class HistoryChargeBackInfo extends SerializableBase {
	public String currentStatus;
	public String orderStatus;
	public String bankCode;
	public String orderStatusName;
	public String createTime;
	public String tranCode;
	public String orderDate;
	public String accountId;
	public BigDecimal applicationAmount;

	/**
	 * A missing amount stays null instead of becoming the text "null"; otherwise the BigDecimal's
	 * own toString is used.
	 */
	public String getApplicationAmount() {
		if(applicationAmount == null){
			return null;
		}
		return "" + applicationAmount;
	}
	
}
