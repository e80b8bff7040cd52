/*
 * Holds one bank's limits as doubles next to their display strings, e.g. 200 and "200元", plus the
 * bank name and hotline.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class BankLimitListInfo extends SerializableBase {

    /**
     * bankCode : 012
     * bankName : 中国工商银行
     * bankHotline : 95566
     * singleLimit : 200
     * dayLimit : 200
     * monthLimit : 7500
     * singleLimitName : 200元
     * dayLimitName : 200元
     * monthLimitName : 7500元
     */

    public String bankCode;
    public String bankName;
    public String bankHotline;
    public double singleLimit;
    public double dayLimit;
    public double monthLimit;
    public String singleLimitName;
    public String dayLimitName;
    public String monthLimitName;

    /**
     * These underscore-suffixed fields stand beside the plain ones; nothing in this class links
     * the two sets.
     */
    public String singleLimitName_;
    public String dayLimitName_;
    public String monthLimitName_;

    public double singleLimit_;
    public double dayLimit_;
}
