/*
 * Holds one dated asset scale point, with both the date and the amount kept as strings.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class AssetScopeInfoDTO extends SerializableBase {
    /**
     * 	开始日期
     */
    public String assetDate;
    /**
     * 	金额
     */
    public String assetScale;
}
