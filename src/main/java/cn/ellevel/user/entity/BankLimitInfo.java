/*
 * Holds the per-transaction, daily and monthly limits for one bank as strings, e.g. "1000.00",
 * plus bank codes and a short name.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

/**
 * 银行，限额属性
 */
public class BankLimitInfo  extends SerializableBase {

    /**
     * id : 111
     * bankCode : 100346
     * otherBankCode : 1234
     * bankShortName : 工农
     * singleLimit : 1000.00
     * dayLimit : 5000.00
     * monthLimit : 100000.00
     */

    public String id;
    public String bankCode;
    public String otherBankCode;
    public String bankShortName;
    public String singleLimit;
    public String dayLimit;
    public String monthLimit;

}
