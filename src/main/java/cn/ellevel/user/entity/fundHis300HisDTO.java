/*
 * Serializable row of four string values keyed by tradingdate, with no parsing or helpers.
 */
package cn.ellevel.user.entity;

import java.io.Serializable;

public class fundHis300HisDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized rows readable after class edits, as
     * long as this value stays the same.
     */
    private static final long serialVersionUID = -2995327447916104741L;
    public String tradingdate;
    public String nvdailygrowthrate;
    public String hs300changepct;
    public String unitNV;

}
