/*
 * Describes one bank branch: its name and code, plus the city and province codes and names it
 * belongs to.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class CityBankInfo  extends SerializableBase {
    /**
     * 	银行开户网点名称
     */
    public String openBankName;
    /**
     * 	银行开户网点代码
     */
    public String openBankNo;
    /**
     * 	城市代码
     */
    public String cityNo;
    /**
     * 	城市名称
     */
    public String cityName;
    /**
     * 	id
     */
    public String id;
    /**
     * 	所属省份代码
     */
    public String provinceCode;
    /**
     * 	所属省份名称
     */
    public String provinceName;

}
